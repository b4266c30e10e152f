/*
 * Stand-in for the device's GL thread: a Robolectric shadow of android.opengl.GLSurfaceView,
 * registered in robolectric.properties. Robolectric's own GLSurfaceView never gets a surface, so
 * its renderer is never called. Here, as on a device, setRenderer starts a GL thread: while the
 * view is laid out in a window and not paused, it calls onSurfaceCreated and onSurfaceChanged with
 * a StandInGL10 and the view's size, then onDrawFrame about sixty times a second. onPause waits
 * until the frame being drawn is done and drops the surface, so that onResume creates it anew.
 * The thread ends when the view leaves its window or its application is no longer the running one.
 */
package com.peldatix.android.stubs;

import android.app.Application;
import android.opengl.GLSurfaceView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import javax.microedition.khronos.opengles.GL10;

@Implements(GLSurfaceView.class)
public class GLThreadShadow extends ShadowSurfaceView {

	@RealObject
	private GLSurfaceView view;

	private GLSurfaceView.Renderer renderer;
	private boolean paused;
	private boolean drawing;
	private boolean surface;
	private volatile int framesDrawn;

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
		Application application = RuntimeEnvironment.getApplication();
		Thread thread = new Thread(() -> run(application), "GLThread");
		thread.setDaemon(true);
		thread.start();
	}

	@Implementation
	protected synchronized void onPause() throws InterruptedException {
		paused = true;
		while (drawing) {
			wait();
		}
		surface = false;
	}

	@Implementation
	protected synchronized void onResume() {
		paused = false;
	}

	/** The number of frames drawn so far. */
	public int getFramesDrawn() {
		return framesDrawn;
	}

	private void run(Application application) {
		GL10 gl = StandInGL10.create();
		try {
			while (application == RuntimeEnvironment.getApplication()
					&& (view.isAttachedToWindow() || framesDrawn == 0)) {
				synchronized (this) {
					drawing = !paused && view.isAttachedToWindow() && view.getHeight() > 0;
				}
				if (drawing) {
					try {
						if (!surface) {
							renderer.onSurfaceCreated(gl, null);
							renderer.onSurfaceChanged(gl, view.getWidth(), view.getHeight());
							surface = true;
						}
						renderer.onDrawFrame(gl);
						framesDrawn++;
					} finally {
						synchronized (this) {
							drawing = false;
							notifyAll();
						}
					}
				}
				Thread.sleep(16);
			}
		} catch (InterruptedException e) {
			// the thread ends
		}
	}
}
