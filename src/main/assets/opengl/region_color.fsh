// Paints selectedColor where the regions texture holds selectedRegion; the region key is the
// pixel's RGB read as a 24-bit number (r * 65536 + g * 256 + b), as the region bitmap is drawn.
#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
precision highp int;
#else
precision mediump float;
#endif
uniform sampler2D regionsTexture;
uniform vec4 selectedColor;
uniform int selectedRegion;
varying vec2 v_TexCoord;

void main() {
    vec4 pixel = texture2D(regionsTexture, v_TexCoord);
    vec3 c = floor(pixel.rgb * 255.0 + 0.5);
    float key = c.r * 65536.0 + c.g * 256.0 + c.b;
    if (pixel.a < 0.5 || abs(key - float(selectedRegion)) > 0.5) {
        discard;
    }
    gl_FragColor = selectedColor;
}
