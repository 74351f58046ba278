/*
 * buildProgram compiles the vertex shader and then the fragment shader, links the two into a
 * program, and then deletes both shader objects. Each failure is logged and returns 0, so the
 * caller has only one value to check. Any shader already compiled is deleted before returning.
 */
package com.galrinor.colorfever.gl.utils;

import android.opengl.GLES20;

import com.renvovia.log.XLog;

/**
 * Compiles and links GLES 2.0 shader programs. Call with a current GL context.
 */
public class ShaderHelper {
    private static final String TAG = "ShaderHelper";

    /**
     * Returns the linked program id, or 0 when compiling or linking fails.
     */
    public static int buildProgram(String vertexShaderSource, String fragmentShaderSource) {
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource);
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource);
        if (fragmentShader == 0) {
            // No program will own the vertex shader, so it is deleted here.
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }
        // This may be 0 when linking fails; both shaders are still deleted below, and the 0 is
        // passed on.
        int program = linkProgram(vertexShader, fragmentShader);
        // The linked program keeps its own copy; the shader objects are no longer needed.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }

    private static int compileShader(int type, String source) {
        // glCreateShader returns 0 when it cannot make a shader.
        final int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            XLog.e(TAG, "Could not create new shader.");
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        // GL writes the status into the first element of this array; 0 means the compile failed.
        final int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        if (compileStatus[0] == 0) {
            XLog.e(TAG, "Compilation of shader failed: " + GLES20.glGetShaderInfoLog(shader));
            // The info log is read before the shader is deleted, since it goes away with the
            // shader.
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    private static int linkProgram(int vertexShader, int fragmentShader) {
        final int program = GLES20.glCreateProgram();
        if (program == 0) {
            XLog.e(TAG, "Could not create new program");
            return 0;
        }
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        final int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] == 0) {
            XLog.e(TAG, "Linking of program failed: " + GLES20.glGetProgramInfoLog(program));
            // The failed program is deleted so that only 0 escapes, with no handle left to clean
            // up.
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }
}
