package com.peldatix.android.opengl.utils;

import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer base: sets OpenGL up, looks from (0, 1, 2) along -z and leaves the scene to draw(GL10).
 * The near plane lies at z = 1 and spans y from 0 to 2; left and right are its edges, which follow
 * the aspect ratio of the view.
 */
public abstract class AbstractRenderer implements GLSurfaceView.Renderer
{
    private static final float EYE_Y = 1f;
    private static final float EYE_Z = 2f;
    private static final float NEAR = 1f;
    private static final float FAR = 20f;

    /** The GL object of the current surface; null until the surface is created. */
    protected GL10 gl;

    /** Left edge of the view on the near plane. */
    protected float left;

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        this.gl = gl;
        gl.glClearColor(0f, 0f, 0f, 1f);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        gl.glViewport(0, 0, width, height);
        left = -(float) width / height;
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glFrustumf(left, -left, -1f, 1f, NEAR, FAR);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
    }

    @Override
    public void onDrawFrame(GL10 gl)
    {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glLoadIdentity();
        GLU.gluLookAt(gl, 0f, EYE_Y, EYE_Z, 0f, EYE_Y, 0f, 0f, 1f, 0f);
        draw(gl);
    }

    /**
     * Draws the scene; the camera is already placed.
     */
    protected abstract void draw(GL10 gl);
}
