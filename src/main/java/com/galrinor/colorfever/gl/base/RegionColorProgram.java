/*
 * Draws a textured quad through a shader pair that also takes a selected region number and a
 * selected RGBA colour, besides a projection matrix and a texture on unit 0. Callers set the
 * region, colour and matrix beforehand. draw stores the texture id and runs the base draw, whose
 * onDrawArraysPre hook uploads all of them.
 */
package com.galrinor.colorfever.gl.base;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

import static android.opengl.GLES20.*;

public class RegionColorProgram extends BaseColorProgram {

    private int uTextureLocation;
    private int uMatrixLocation;
    private int uSelectedColorLocation;
    private int uSelectedRegion;

    private float[] mSelectedColor = new float[4];


    private float[] mProjectionMatrix = null;

    public RegionColorProgram(Context context) {
        super(context,"opengl/texture_color.vsh","opengl/region_color.fsh");
    }

    private int mTextureId;
    private int mSelectedRegion;

    private float[] getProjectionMatrix(){
        if(mProjectionMatrix == null){
            mProjectionMatrix = new float[16];
            Matrix.setIdentityM(mProjectionMatrix,0);
        }
        return mProjectionMatrix;
    }

    @Override
    public void draw(int textureId, FloatBuffer vertex, FloatBuffer texture) {
        super.draw(textureId, vertex, texture);
        mTextureId = textureId;
        draw(vertex,texture);
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        // Without a prior setMatrix the lazily built identity matrix is used, so the quad's
        // coordinates pass through unchanged.
        glUniformMatrix4fv(uMatrixLocation,1,false,getProjectionMatrix(),0);
        glUniform4fv(uSelectedColorLocation,1,mSelectedColor,0);
        glUniform1i(uSelectedRegion,mSelectedRegion);
        // A texture id of 0 skips binding and leaves the regionsTexture sampler uniform unset for
        // this draw.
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
        // The uniform lookups need mProgram, which the base onInit builds, so super must run
        // first.
        super.onInit();
        uTextureLocation = GLES20.glGetUniformLocation(mProgram, "regionsTexture");
        uMatrixLocation = glGetUniformLocation(mProgram,"u_Matrix");

        uSelectedColorLocation = glGetUniformLocation(mProgram,"selectedColor");

        uSelectedRegion = glGetUniformLocation(mProgram,"selectedRegion");
    }

    @Override
    public void setMatrix(float[] matrix) {
        // The array reference is kept, not copied, so later edits by the caller show up in the
        // next draw. Passing null brings back the identity fallback.
        mProjectionMatrix = matrix;
    }

    public void setSelectedRegion(int selectedRegion) {
        mSelectedRegion = selectedRegion;
    }

    /**
     * Takes a packed RGB int and scales each byte to 0..1; for example, 0xFF8000 gives 1, 0.502
     * and 0. The top byte is ignored and alpha is always 1.
     */
    public void setSelectedRegionCololr(int selectedCololr){
        mSelectedColor[0] = ((selectedCololr >> 16) & 0xFF) /255f;
        mSelectedColor[1] = ((selectedCololr >> 8) & 0xFF) / 255f;
        mSelectedColor[2] = (selectedCololr & 0xFF) / 255f;

        mSelectedColor[3] = 1f;
    }
}
