/*
 * Bakes the factor into the shader as a literal, so each new brightness needs a new shader. Each
 * channel is capped at 1.0 and alpha is kept.
 */
package com.vb.karaandroid.thirdParty.VidEffect;

import android.opengl.GLSurfaceView;

import java.util.Locale;

/** Multiplies every colour by the brightness factor (1 leaves the video unchanged). */
public class BrightnessEffect implements ShaderInterface {
    private final float brightness;

    public BrightnessEffect(float brightness) {
        this.brightness = brightness;
    }

    @Override
    public String getShader(GLSurfaceView view) {
        // Locale.US keeps the decimal point a dot, as GLSL needs, whatever the device locale; %f
        // writes six decimals, so 1.5 becomes 1.500000.
        return HEADER + "void main() {\n"
                + "  vec4 color = texture2D(sTexture, vTextureCoord);\n"
                + String.format(Locale.US, "  gl_FragColor = vec4(min(color.rgb * %f, 1.0), color.a);\n}\n", brightness);
    }
}
