// Quad vertex shader: position and texcoord per vertex, u_Matrix places the picture.
attribute vec2 position;
attribute vec2 texcoord;
uniform mat4 u_Matrix;
varying vec2 v_TexCoord;

void main() {
    v_TexCoord = texcoord;
    gl_Position = u_Matrix * vec4(position, 0.0, 1.0);
}
