/*
 * Wraps one GL ES 2.0 shader program that draws a textured quad from vertex and texture-coordinate
 * buffers supplied by the caller. The constructor only loads the two shader sources from assets.
 * create() must then run with a current GL context to compile and link them and to look up the
 * position and texcoord attributes. destroy() releases the program. Each draw binds both attribute
 * arrays, lets a subclass set its uniforms and texture through onDrawArraysPre, draws, then
 * disables the arrays and unbinds the 2D texture. Subclasses supply the public draw entry point
 * and the matrix handling; the base versions do nothing.
 */
package com.galrinor.colorfever.gl.base;

import android.content.Context;
import android.opengl.GLES20;

import com.galrinor.colorfever.gl.utils.ShaderHelper;
import com.galrinor.colorfever.util.StreamUtils;

import java.io.IOException;
import java.nio.FloatBuffer;

import static android.opengl.GLES20.*;

public abstract class BaseColorProgram {

    protected static final int POSITION_COMPONENT_COUNT = 2;
    protected static final int TEXTURE_COORDINATES_COMPONENT_COUNT = 2;
    protected int aPositionLocation;
    protected int aTextureCoordinatesLocation;
    protected int mProgram;
    protected Context context;

    protected int mOutputWidth = 0;

    protected int mOutputHeight = 0;
    protected String mVertexShader;
    protected String mFragmentShader;
    private boolean mIsInitialized;

    protected int mImgWidth = 0;
    protected int mImgHeight = 0;

    protected float mRatioHeight = 1.0f;
    protected float mRatioWidth = 1.0f;

    protected BaseColorProgram(Context context,String vertexShaderPath,String fragmentShaderPath) {
        this.context = context;
        // A missing or unreadable asset is only logged, so that shader string stays null and is
        // passed as is to the program build in onInit.
        try {
            mVertexShader = StreamUtils.read(context.getAssets().open(vertexShaderPath));
            mFragmentShader = StreamUtils.read(context.getAssets().open(fragmentShaderPath));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void disableAttribute(){
        // 释放顶点
        glDisableVertexAttribArray(aPositionLocation);
        // 释放纹理
        glDisableVertexAttribArray(aTextureCoordinatesLocation);
        // 中止对纹理的使用
        glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    private void drawArrays(){
        // Four vertices drawn as a triangle strip form one quad, so both buffers must hold at
        // least four pairs of floats.
        glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    private void preTexture(FloatBuffer textureBuffer){
        // glVertexAttribPointer reads from the buffer's current position. Rewinding to 0 makes
        // every draw start at the first coordinate pair, even if the caller left the buffer
        // advanced.
        textureBuffer.position(0);
        glVertexAttribPointer(aTextureCoordinatesLocation, TEXTURE_COORDINATES_COMPONENT_COUNT, GL_FLOAT,
                false, 0, textureBuffer);
        glEnableVertexAttribArray(aTextureCoordinatesLocation);
    }

    private void preVertex(FloatBuffer vertexBuffer){
        vertexBuffer.position(0);
        glVertexAttribPointer(aPositionLocation, POSITION_COMPONENT_COUNT, GL_FLOAT,
                false, 0, vertexBuffer);
        glEnableVertexAttribArray(aPositionLocation);
    }

    public void create(){
        onInit();
        mIsInitialized = true;
    }

    public void destroy(){
        onDestroy();
        // onDestroy runs while mProgram still names the live program, and the handle is deleted
        // only afterwards.
        glDeleteProgram(mProgram);
        mIsInitialized = false;
    }

    public void draw(int textureId,FloatBuffer vertex,FloatBuffer texture){

    }

    protected void draw(FloatBuffer vertex,FloatBuffer texture){
        // The program is made current before the init check, so a call before create() still
        // switches programs but then draws nothing.
        glUseProgram(mProgram);
        if(!mIsInitialized){
            return;
        }
        preVertex(vertex);
        preTexture(texture);
        // Subclass uniforms and texture binding go between the attribute setup and the draw call,
        // with this program already in use.
        onDrawArraysPre();
        drawArrays();
        disableAttribute();
    }

    protected void onDestroy(){

    }

    protected void onDrawArraysPre(){

    }

    public void onImgSizeChanged(int imgWidth, int imgHeight,float ratioWidth, float ratioHeight){
        mImgWidth = imgWidth;
        mImgHeight = imgHeight;

        mRatioWidth = ratioWidth;
        mRatioHeight = ratioHeight;
    }

    protected void onInit(){
        mProgram = ShaderHelper.buildProgram(mVertexShader, mFragmentShader);
        aPositionLocation = glGetAttribLocation(mProgram, "position");
        aTextureCoordinatesLocation = glGetAttribLocation(mProgram, "texcoord");
    }

    public void onOutputSizeChanged(int outputWidth,int outputHeight){
        mOutputWidth = outputWidth;
        mOutputHeight = outputHeight;
    }

    public void setMatrix(float[] matrix){

    }

}
