/*
 * Builds a shader that blends two fixed colours by each pixel's luma: luma 0 gives the first
 * colour and 1 gives the second. Both colours are baked in as vec3 literals, and alpha comes from
 * the video.
 */
package com.vb.karaandroid.thirdParty.VidEffect;

import android.graphics.Color;
import android.opengl.GLSurfaceView;

import java.util.Locale;

/** Dark parts take the first colour and light parts the second, blended by luminance. */
public class DuotoneEffect implements ShaderInterface {
    private final int firstColor;
    private final int secondColor;

    public DuotoneEffect(int firstColor, int secondColor) {
        this.firstColor = firstColor;
        this.secondColor = secondColor;
    }

    private static String vec3(int color) {
        // Channels are scaled from 0-255 to 0-1 and the colour's alpha is dropped; red 255, green
        // 128, blue 0 gives vec3(1.000000, 0.501961, 0.000000). Locale.US keeps the dot as the
        // decimal separator.
        return String.format(Locale.US, "vec3(%f, %f, %f)", Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f);
    }

    @Override
    public String getShader(GLSurfaceView view) {
        return HEADER + "void main() {\n"
                + "  vec4 color = texture2D(sTexture, vTextureCoord);\n"
                + "  float luma = dot(color.rgb, " + LUMA + ");\n"
                + "  gl_FragColor = vec4(mix(" + vec3(firstColor) + ", " + vec3(secondColor) + ", luma), color.a);\n}\n";
    }
}
