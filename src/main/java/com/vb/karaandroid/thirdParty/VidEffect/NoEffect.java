/*
 * A pass-through shader that samples the frame unchanged; the GLSurfaceView argument is not read.
 */
package com.vb.karaandroid.thirdParty.VidEffect;

import android.opengl.GLSurfaceView;

/** The video as it is. */
public class NoEffect implements ShaderInterface {
    @Override
    public String getShader(GLSurfaceView view) {
        return HEADER + "void main() {\n  gl_FragColor = texture2D(sTexture, vTextureCoord);\n}\n";
    }
}
