package com.vb.karaandroid.thirdParty.VidEffect;

import android.opengl.GLSurfaceView;

/**
 * A video effect: a GLES2 fragment shader over the video frame (samplerExternalOES sTexture at
 * vTextureCoord).
 */
public interface ShaderInterface {
    /**
     * Declares the names the vertex shader and renderer supply. Every effect's source must begin
     * with it.
     */
    String HEADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform samplerExternalOES sTexture;\n";
    /**
     * Luminance weights for red, green and blue; they sum to 1.
     */
    String LUMA = "vec3(0.299, 0.587, 0.114)";

    String getShader(GLSurfaceView view);
}
