precision mediump float;
uniform sampler2D u_image;
varying vec2 v_texCoord;

void main() {
    vec3 c = texture2D(u_image, v_texCoord).rgb;
    float y = dot(c, vec3(0.299, 0.587, 0.114));
    float cb = 0.5 + dot(c, vec3(-0.168736, -0.331264, 0.5));
    float cr = 0.5 + dot(c, vec3(0.5, -0.418688, -0.081312));
    gl_FragColor = vec4(y, cb, cr, 1.0);
}
