precision mediump float;
uniform sampler2D u_image;
varying vec2 v_texCoord;
uniform float u_opacity;

void main() {
    gl_FragColor = texture2D(u_image, v_texCoord) * u_opacity;
}
