precision mediump float;
uniform sampler2D u_image;
varying vec2 v_texCoord;
uniform vec2 u_pixelDimension;
uniform float u_clarity;
uniform mat4 u_colorMatrix;
uniform vec4 u_colorOffset;

void main() {
    vec4 c = texture2D(u_image, v_texCoord);
    vec2 d = 1.0 / u_pixelDimension;
    vec4 blur = (texture2D(u_image, v_texCoord + vec2(d.x, 0.0)) + texture2D(u_image, v_texCoord - vec2(d.x, 0.0))
            + texture2D(u_image, v_texCoord + vec2(0.0, d.y)) + texture2D(u_image, v_texCoord - vec2(0.0, d.y))) * 0.25;
    vec4 sharp = vec4(c.rgb + (c.rgb - blur.rgb) * u_clarity, c.a);
    gl_FragColor = clamp(u_colorMatrix * sharp + u_colorOffset, 0.0, 1.0);
}
