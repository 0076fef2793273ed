precision mediump float;
uniform vec4 u_color;
uniform float u_hardness;
varying vec2 v_texCoord;

void main() {
    float d = distance(v_texCoord, vec2(0.5)) * 2.0;
    gl_FragColor = u_color * (1.0 - smoothstep(u_hardness, 1.0, d));
}
