precision mediump float;
uniform sampler2D u_image;
varying vec2 v_texCoord;
uniform mat4 u_colorMatrix;
uniform vec4 u_colorOffset;
uniform vec4 u_outsideRangeRect;
uniform float u_outsideLineAspect;
uniform vec4 u_outsideLineColor;

void main() {
    vec4 color = clamp(u_colorMatrix * texture2D(u_image, v_texCoord) + u_colorOffset, 0.0, 1.0);
    bool inside = v_texCoord.x >= u_outsideRangeRect.x && v_texCoord.y >= u_outsideRangeRect.y
            && v_texCoord.x <= u_outsideRangeRect.z && v_texCoord.y <= u_outsideRangeRect.w;
    if (!inside && fract((v_texCoord.x * u_outsideLineAspect + v_texCoord.y) * 20.0) < 0.5) {
        color = mix(color, u_outsideLineColor, u_outsideLineColor.a);
    }
    gl_FragColor = color;
}
