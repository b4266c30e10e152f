/*
 * Runs the game screen: a full-screen GLSurfaceView drawn by a GameRenderer, with touches passed
 * to a GestureDetector that calls back into this activity. An upward fling starts a Simulator that
 * uses the renderer's SoundManager, and Menu or Back opens a GameDialog. Pausing frees sounds and
 * textures, and resuming rebuilds them through the renderer before drawing restarts.
 */
package com.peldatix.android.soccerkick;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.peldatix.android.soccerkick.simulate.Simulator;

public class GameActivity extends Activity implements OnGestureListener {
	
	private static final String TAG = GameActivity.class.getSimpleName();
	
	private GLSurfaceView gameView;
	private GameRenderer gameRenderer;
	
	private GestureDetector gestureDetector; 
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "begin onCreate");
        // Both window changes come before setContentView, because a window feature must be
        // requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        gameView = new GLSurfaceView(this);
        
        gameRenderer = new GameRenderer(this);
        gameView.setRenderer(gameRenderer);
        
        setContentView(gameView);
        
        gestureDetector = new GestureDetector(this);
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	gameView.onPause();
    	gameRenderer.getSoundManager().dispose();
    	// This also resets the Texture singleton and its bitmap-to-id map, so textures loaded
    	// later get fresh ids.
    	gameRenderer.deleteTextures();
    	Log.d(TAG, "onPause");
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// reload creates the SoundManager that onFling and onPause use, so it must run before the
    	// view resumes drawing.
    	gameRenderer.reload();
    	gameView.onResume();
    	Log.d(TAG, "onResume");
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {

    	return gestureDetector.onTouchEvent(event);
    	
    }

    @Override
    public boolean onDown(MotionEvent e) {
    	return false;
    }

    /**
     * Screen Y grows downward, so an upward swipe ends more than 10 pixels above its start. From
     * 500 to 480 kicks, since 500 > 490, while from 500 to 495 does not. A Simulator starts only
     * while Simulator.simulate is false.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    	//upwards swipe kicks the ball
    	if (e1.getY() > e2.getY() + 10) {
    		if (!Simulator.simulate) {
	    		Simulator sim = new Simulator(gameRenderer.getSoundManager(), e1.getX(), e2.getX(), velocityX, velocityY);
	    		sim.start();
    		}
    	}
    	return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    	return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
    	return false;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    
        // Menu and Back both open the dialog without calling super, so Back does not close the
        // activity.
        switch (keyCode) {
        	case KeyEvent.KEYCODE_MENU:
        	case KeyEvent.KEYCODE_BACK:        		
        		GameDialog gd = new GameDialog(this);
        		gd.show();
				break;
        	default:
        		return super.onKeyDown(keyCode, event);
        }
        
        return false;
    }
}
