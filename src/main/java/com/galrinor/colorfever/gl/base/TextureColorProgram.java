/*
 * Draws one textured quad through a shader pair that takes a projection matrix and a sampler on
 * texture unit 0. draw stores the texture id, then the base draw's onDrawArraysPre hook uploads
 * the matrix and binds the texture.
 */
package com.galrinor.colorfever.gl.base;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

import static android.opengl.GLES20.*;

public class TextureColorProgram extends BaseColorProgram {

    private static final String TAG = "TextureColorProgram";

    private int uTextureLocation;
    private int uMatrixLocation;


    private float[] mProjectionMatrix = null;

    public TextureColorProgram(Context context) {
        super(context,"opengl/texture_color.vsh",
                "opengl/texture_color.fsh");
    }

    private float[] getProjectionMatrix(){
        // Falls back to a lazily built identity matrix when setMatrix was never called or was
        // given null.
        if(mProjectionMatrix == null){
            mProjectionMatrix = new float[16];
            Matrix.setIdentityM(mProjectionMatrix,0);
        }
        return mProjectionMatrix;
    }

    private int mTextureId;

    @Override
    public void draw(int textureId, FloatBuffer vertex, FloatBuffer texture) {
        super.draw(textureId, vertex, texture);
        mTextureId = textureId;
        draw(vertex,texture);
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        glUniformMatrix4fv(uMatrixLocation,1,false,getProjectionMatrix(),0);
        // Id 0 means no texture: nothing is bound, and the sampler uniform keeps whatever value
        // the program last had.
        if(mTextureId != 0){
            // 激活纹理单元0
            glActiveTexture(GLES20.GL_TEXTURE0);
            // 绑定纹理id
            glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
            // 把纹理的第几层给片段着色器中的 变量
            glUniform1i(uTextureLocation, 0);
        }
    }

    @Override
    protected void onInit() {
        // super.onInit builds mProgram, which the uniform lookups below need.
        super.onInit();
        uTextureLocation = GLES20.glGetUniformLocation(mProgram, "texture");
        uMatrixLocation = glGetUniformLocation(mProgram,"u_Matrix");
    }

    @Override
    public void setMatrix(float[] matrix) {
        // Only the reference is kept, so later changes to the caller's array affect the next draw.
        mProjectionMatrix = matrix;
    }

}
