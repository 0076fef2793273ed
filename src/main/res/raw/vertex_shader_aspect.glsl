attribute vec4 a_position;
attribute vec2 a_texCoord;
uniform float u_aspect;
varying vec2 v_texCoord;

void main() {
    gl_Position = vec4(a_position.x / u_aspect, a_position.yzw);
    v_texCoord = a_texCoord;
}
