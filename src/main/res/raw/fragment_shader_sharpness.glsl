precision mediump float;
uniform sampler2D u_image;
varying vec2 v_texCoord;
uniform vec2 u_pixelDimension;
uniform float u_sharpness;

void main() {
    vec4 c = texture2D(u_image, v_texCoord);
    vec2 d = 1.0 / u_pixelDimension;
    vec4 blur = (texture2D(u_image, v_texCoord + vec2(d.x, 0.0)) + texture2D(u_image, v_texCoord - vec2(d.x, 0.0))
            + texture2D(u_image, v_texCoord + vec2(0.0, d.y)) + texture2D(u_image, v_texCoord - vec2(0.0, d.y))) * 0.25;
    gl_FragColor = vec4(clamp(c.rgb + (c.rgb - blur.rgb) * u_sharpness, 0.0, 1.0), c.a);
}
