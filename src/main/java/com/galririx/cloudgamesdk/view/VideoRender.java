package com.galririx.cloudgamesdk.view;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of VideoGLSurfaceView. It keeps the viewport to the surface and clears it to black;
 * the listener is told when a new frame should be drawn.
 */
public class VideoRender implements GLSurfaceView.Renderer {

    private OnRenderListener mOnRenderListener;

    public interface OnRenderListener {
        void onRender();
    }

    public VideoRender(Context context) {
    }

    public void setOnRenderListener(OnRenderListener onRenderListener) {
        mOnRenderListener = onRenderListener;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        if (mOnRenderListener != null) {
            mOnRenderListener.onRender();
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
