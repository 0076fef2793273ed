precision mediump float;
uniform sampler2D u_image;
varying vec2 v_texCoord;
uniform vec4 u_cropRect;
uniform vec4 u_maskColor;

void main() {
    vec4 color = texture2D(u_image, v_texCoord);
    bool inside = v_texCoord.x >= u_cropRect.x && v_texCoord.y >= u_cropRect.y
            && v_texCoord.x <= u_cropRect.z && v_texCoord.y <= u_cropRect.w;
    gl_FragColor = inside ? color : mix(color, u_maskColor, u_maskColor.a);
}
