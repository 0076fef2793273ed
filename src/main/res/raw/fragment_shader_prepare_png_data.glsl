precision mediump float;
uniform sampler2D u_image;
varying vec2 v_texCoord;

void main() {
    vec4 c = texture2D(u_image, v_texCoord);
    gl_FragColor = c.a > 0.0 ? vec4(c.rgb / c.a, c.a) : vec4(0.0);
}
