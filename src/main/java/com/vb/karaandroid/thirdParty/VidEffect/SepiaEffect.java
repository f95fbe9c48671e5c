/*
 * Each output channel is a weighted sum of the input RGB using one row of the sepia matrix, capped
 * at 1.0; white gives red 0.393 + 0.769 + 0.189 = 1.351, which is capped to 1.0.
 */
package com.vb.karaandroid.thirdParty.VidEffect;

import android.opengl.GLSurfaceView;

/** Warm brown tones of old photographs. */
public class SepiaEffect implements ShaderInterface {
    @Override
    public String getShader(GLSurfaceView view) {
        return HEADER + "void main() {\n"
                + "  vec4 c = texture2D(sTexture, vTextureCoord);\n"
                + "  gl_FragColor = vec4(min(vec3(dot(c.rgb, vec3(0.393, 0.769, 0.189)),\n"
                + "      dot(c.rgb, vec3(0.349, 0.686, 0.168)), dot(c.rgb, vec3(0.272, 0.534, 0.131))), 1.0), c.a);\n}\n";
    }
}
