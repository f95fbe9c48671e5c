/*
 * Renders a MediaPlayer's video onto a GLSurfaceView through an effect's fragment shader. The
 * player decodes into a SurfaceTexture bound to an external OES texture. Each decoded frame calls
 * onFrameAvailable, which sets a flag and requests a render; onDrawFrame then latches the frame,
 * rebuilds the GL program if the effect object has changed, and draws a full-screen quad. init()
 * stores the effect and, for a new player, attaches it to the texture, prepares it and starts it.
 * The player and the effect are shared between the caller's thread and the GL thread.
 */
package com.vb.karaandroid.thirdParty.VidEffect.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;

import com.vb.karaandroid.thirdParty.VidEffect.ShaderInterface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Plays a MediaPlayer's video through the fragment shader of the chosen effect. init() may be
 * called again with another effect; the GL program is rebuilt on the next frame.
 */
public class VideoSurfaceView extends GLSurfaceView {
    /**
     * Positions pass through unchanged, and each texture coordinate is multiplied by uSTMatrix,
     * the SurfaceTexture's transform, so the decoded frame is oriented and cropped before the
     * effect's fragment shader samples it.
     */
    private static final String VERTEX_SHADER = "uniform mat4 uSTMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTextureCoord;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n  gl_Position = aPosition;\n  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n}\n";

    private MediaPlayer mediaPlayer;
    /**
     * Volatile because init() writes it on the caller's thread while onDrawFrame reads it on the
     * GL thread. A change is detected by reference, so passing a different ShaderInterface object
     * triggers a rebuild even if its shader text is the same.
     */
    private volatile ShaderInterface effect;
    private VideoRenderer renderer;

    public VideoSurfaceView(Context context) {
        super(context);
        setup();
    }

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    private void setup() {
        // GLSurfaceView needs the client version set before setRenderer, and setRenderMode needs a
        // renderer already set, so these three calls must stay in this order.
        setEGLContextClientVersion(2);
        setRenderer(renderer = new VideoRenderer());
        // In this mode the GL thread draws only when requestRender runs, which here happens only
        // in onFrameAvailable. A new effect passed to init() therefore appears with the next
        // decoded frame.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /** Uses the effect; a new player (with its data source set) is prepared and started. */
    public void init(MediaPlayer mp, ShaderInterface effect) {
        this.effect = effect;
        // When the same player is passed again, only the effect changes; the player is not
        // prepared or started a second time.
        if (mediaPlayer == mp) return;
        mediaPlayer = mp;
        // If onSurfaceCreated has not run yet, attach returns without doing anything, and
        // onSurfaceCreated later attaches the player stored on the line above. Either order ends
        // with the player drawing into the texture.
        renderer.attach(mp); // the surface may already exist
        try {
            mp.prepare();
            mp.start();
        } catch (Exception e) {
            Log.e("VideoSurfaceView", "cannot play", e);
        }
    }

    /**
     * start, pause, seekTo, getCurrentPosition and getDuration call the player directly and need
     * init() to have run first; only isPlaying checks for a missing player.
     */
    public void start() {
        mediaPlayer.start();
    }

    public void pause() {
        mediaPlayer.pause();
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void seekTo(int msec) {
        mediaPlayer.seekTo(msec);
    }

    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    /**
     * Runs on the GL thread, except onFrameAvailable, which the SurfaceTexture calls, and attach,
     * which init() calls on the caller's thread.
     */
    private class VideoRenderer implements Renderer, SurfaceTexture.OnFrameAvailableListener {
        // x, y, u, v for a full-screen triangle strip
        private final FloatBuffer quad = ByteBuffer.allocateDirect(16 * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer().put(new float[]{-1, -1, 0, 0, 1, -1, 1, 0, -1, 1, 0, 1, 1, 1, 1, 1});
        /**
         * Holds the SurfaceTexture's latest transform. It starts as all zeros, so a draw before
         * the first latched frame maps every texture coordinate to (0, 0).
         */
        private final float[] stMatrix = new float[16];
        /**
         * Volatile so that attach(), called from init(), sees the texture created on the GL
         * thread.
         */
        private volatile SurfaceTexture surfaceTexture;
        /**
         * Guarded by this renderer's monitor: onFrameAvailable sets it and onDrawFrame clears it.
         */
        private boolean frameAvailable;
        /**
         * The effect the current program was linked for; null forces a rebuild on the next draw.
         */
        private ShaderInterface builtFor;
        private int program, textureId;

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // GLSurfaceView calls this each time it creates an EGL context, so the texture and the
            // SurfaceTexture are made again here and the player is reattached to the new one.
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            textureId = textures[0];
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            surfaceTexture = new SurfaceTexture(textureId);
            surfaceTexture.setOnFrameAvailableListener(this);
            attach(mediaPlayer);
            // Clearing builtFor makes the next onDrawFrame link a program in this context instead
            // of using a program id from an earlier context.
            builtFor = null;
        }

        /** Hands the player a surface on the texture, once the texture exists. */
        void attach(MediaPlayer mp) {
            // The volatile field is read once, so the null check and the Surface construction use
            // the same texture.
            SurfaceTexture texture = surfaceTexture;
            if (texture == null || mp == null) return;
            Surface surface = new Surface(texture);
            mp.setSurface(surface);
            // Only this local Surface wrapper is released once it has been handed to the player.
            surface.release();
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // This lock is the same monitor as the synchronized onFrameAvailable. A frame
            // signalled during the check is therefore either seen now or sets the flag afterwards
            // and requests another render.
            synchronized (this) {
                if (frameAvailable) {
                    // updateTexImage has to run on the thread that owns the GL context, so frames
                    // are latched here rather than in onFrameAvailable.
                    surfaceTexture.updateTexImage();
                    surfaceTexture.getTransformMatrix(stMatrix);
                    frameAvailable = false;
                }
            }
            // The volatile effect is read once, so the comparison, the build and builtFor all
            // refer to the same effect even if init() changes it during this frame.
            ShaderInterface current = effect;
            if (current == null) return;
            if (current != builtFor) {
                // A program id of 0 means none has been built yet, so there is nothing to delete.
                if (program != 0) GLES20.glDeleteProgram(program);
                program = buildProgram(current.getShader(VideoSurfaceView.this));
                builtFor = current;
            }
            GLES20.glUseProgram(program);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            // Offsets count floats within each four-float vertex: x, y start at 0 and u, v at 2.
            // For example, the second vertex gives position (1, -1) and texture coordinate (1, 0).
            attribute("aPosition", 0);
            attribute("aTextureCoord", 2);
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uSTMatrix"), 1, false, stMatrix, 0);
            // Four vertices drawn as a triangle strip form two triangles that cover the whole
            // viewport.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }

        private void attribute(String name, int offset) {
            int location = GLES20.glGetAttribLocation(program, name);
            quad.position(offset);
            // A stride of 16 bytes (4 floats of 4 bytes each) steps from one vertex to the next;
            // the buffer position set above picks the first float read.
            GLES20.glVertexAttribPointer(location, 2, GLES20.GL_FLOAT, false, 16, quad);
            GLES20.glEnableVertexAttribArray(location);
        }

        private int buildProgram(String fragmentShader) {
            int program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
            GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
            // Link status is not read back, so the effect's shader must compile against this
            // vertex shader's vTextureCoord varying.
            GLES20.glLinkProgram(program);
            return program;
        }

        private int shader(int type, String source) {
            int shader = GLES20.glCreateShader(type);
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            return shader;
        }

        @Override
        public synchronized void onFrameAvailable(SurfaceTexture texture) {
            frameAvailable = true;
            requestRender();
        }
    }
}
