/*
 * Returns a fragment shader that puts each pixel's dot product with LUMA into red, green and blue
 * alike and keeps alpha; the view argument is not read.
 */
package com.vb.karaandroid.thirdParty.VidEffect;

import android.opengl.GLSurfaceView;

/** Grey levels from the luminance of each pixel. */
public class BlackAndWhiteEffect implements ShaderInterface {
    @Override
    public String getShader(GLSurfaceView view) {
        return HEADER + "void main() {\n"
                + "  vec4 color = texture2D(sTexture, vTextureCoord);\n"
                + "  gl_FragColor = vec4(vec3(dot(color.rgb, " + LUMA + ")), color.a);\n}\n";
    }
}
