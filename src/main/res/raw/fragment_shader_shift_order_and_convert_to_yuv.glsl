precision mediump float;
uniform sampler2D u_image;
varying vec2 v_texCoord;

void main() {
    vec3 c = texture2D(u_image, v_texCoord).rgb;
    float y = dot(c, vec3(0.299, 0.587, 0.114));
    float u = 0.5 + dot(c, vec3(-0.14713, -0.28886, 0.436));
    float v = 0.5 + dot(c, vec3(0.615, -0.51499, -0.10001));
    gl_FragColor = vec4(v, u, y, 1.0);
}
