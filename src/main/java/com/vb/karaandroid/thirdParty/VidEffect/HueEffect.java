/*
 * Bakes the cosine and sine of the angle into a shader that rotates each colour about the grey
 * axis by Rodrigues' formula, then clamps it to 0-1. 0.57735 is 1/sqrt(3), which makes k the unit
 * grey axis.
 */
package com.vb.karaandroid.thirdParty.VidEffect;

import android.opengl.GLSurfaceView;

import java.util.Locale;

/** Turns every hue by the given angle in degrees (a rotation about the grey axis). */
public class HueEffect implements ShaderInterface {
    private final float degrees;

    public HueEffect(float degrees) {
        this.degrees = degrees;
    }

    @Override
    public String getShader(GLSurfaceView view) {
        // At 120 degrees, c = -0.5 and s = 0.866025, which turns pure red (1, 0, 0) into pure
        // green (0, 1, 0).
        double radians = Math.toRadians(degrees);
        return HEADER + "void main() {\n"
                + "  vec4 color = texture2D(sTexture, vTextureCoord);\n"
                + "  vec3 k = vec3(0.57735);\n"
                + String.format(Locale.US, "  float c = %f;\n  float s = %f;\n", Math.cos(radians), Math.sin(radians))
                + "  vec3 rgb = color.rgb * c + cross(k, color.rgb) * s + k * dot(k, color.rgb) * (1.0 - c);\n"
                + "  gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);\n}\n";
    }
}
