precision mediump float;
varying vec2 v_texCoord;

void main() {
    gl_FragColor = vec4(v_texCoord, 0.0, 1.0);
}
