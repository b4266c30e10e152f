/*
 * Runs the start menu: four image buttons for starting the game, options, info and exit, each
 * switching to its hover image when focused or clicked. Starting the game shows a loading dialog
 * while a background thread initialises every game model, then launches GameActivity, whose
 * renderer fetches those models through getInstance. Exit and the Back key move the task to the
 * background instead of finishing it.
 */
package com.peldatix.android.soccerkick;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.peldatix.android.soccerkick.models.Arrows;
import com.peldatix.android.soccerkick.models.Ball;
import com.peldatix.android.soccerkick.models.GoalAnimation;
import com.peldatix.android.soccerkick.models.GoalDisplay;
import com.peldatix.android.soccerkick.models.GoalWall;
import com.peldatix.android.soccerkick.models.Pegel;
import com.peldatix.android.soccerkick.models.SkyBox;

public class StartActivity extends Activity implements OnClickListener, OnFocusChangeListener {
 
    private ImageView ivStart;
    private ImageView ivOptions;
    private ImageView ivInfo;
    private ImageView ivExit;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main);
        
        // The four buttons form a focus ring Start, Options, Info, Exit. Down and right step
        // forward, up and left step back, and Exit wraps to Start.
        ivStart = findViewById(R.id.imgStartGame);
	    ivStart.setOnClickListener(this);
	    ivStart.setOnFocusChangeListener(this);
	    // Start shows its hover image from the outset, so the menu opens with Start highlighted.
	    ivStart.setImageResource(R.drawable.button_start_hover);
	    ivStart.setNextFocusDownId(R.id.imgOptions);
	    ivStart.setNextFocusRightId(R.id.imgOptions);
	    ivStart.setNextFocusUpId(R.id.imgExit);
	    ivStart.setNextFocusLeftId(R.id.imgExit);
	    
		ivOptions = findViewById(R.id.imgOptions);
	    ivOptions.setOnClickListener(this);
	    ivOptions.setOnFocusChangeListener(this);
	    ivOptions.setImageResource(R.drawable.button_optionen);
	    ivOptions.setNextFocusDownId(R.id.imgInfo);
	    ivOptions.setNextFocusRightId(R.id.imgInfo);
	    ivOptions.setNextFocusUpId(R.id.imgStartGame);
	    ivOptions.setNextFocusLeftId(R.id.imgStartGame);
	    
	    ivInfo = findViewById(R.id.imgInfo);
	    ivInfo.setOnClickListener(this);
	    ivInfo.setOnFocusChangeListener(this);
	    ivInfo.setImageResource(R.drawable.button_info);
	    ivInfo.setNextFocusDownId(R.id.imgExit);
	    ivInfo.setNextFocusRightId(R.id.imgExit);
	    ivInfo.setNextFocusUpId(R.id.imgOptions);
	    ivInfo.setNextFocusLeftId(R.id.imgOptions);
	    
	    ivExit = findViewById(R.id.imgExit);
	    ivExit.setOnClickListener(this);
	    ivExit.setOnFocusChangeListener(this);
	    ivExit.setImageResource(R.drawable.button_beenden);
	    ivExit.setNextFocusDownId(R.id.imgStartGame);
	    ivExit.setNextFocusRightId(R.id.imgStartGame);
	    ivExit.setNextFocusUpId(R.id.imgInfo);
	    ivExit.setNextFocusLeftId(R.id.imgInfo);
	    
    }

	@Override
	public void onClick(View v) {
		
		// All four buttons go back to their normal images first, so at most one hover image shows
		// after the switch sets the clicked one.
		ivStart.setImageResource(R.drawable.button_start);
		ivInfo.setImageResource(R.drawable.button_info);
		ivOptions.setImageResource(R.drawable.button_optionen);
		ivExit.setImageResource(R.drawable.button_beenden);
		
		switch (v.getId()) {
			case R.id.imgStartGame:
				ivStart.setImageResource(R.drawable.button_start_hover);
				Intent gameIntent = new Intent(this, GameActivity.class);
				
				// The last argument makes the progress dialog indeterminate, since loading reports
				// no progress.
				ProgressDialog pd = ProgressDialog.show(this, 
						getResources().getString(R.string.dlg_loading_title), 
						getResources().getString(R.string.dlg_loading_text), true);
					
				// Inside the anonymous Thread, this refers to the thread, so the activity context
				// and the intent are captured as locals.
				Context activity = this;
				
				// Model loading runs off the UI thread. Every init finishes before startActivity,
				// so all models are set up before GameActivity's renderer asks for them, and the
				// dialog is dismissed only after the launch request.
				Thread thread = new Thread(){
		            @Override
		            public void run () {
		            	// init all models with static methods
		            	GoalAnimation.init(activity, -4.0f);
		            	Ball.init(activity);
		            	GoalWall.init(activity, 0, 0, -4.8f, 1.6f);
		            	SkyBox.init(activity, -4.0f, 4.0f, 5.0f, -3.0f, 1.0f, -7.0f, 
		            				"textures/left.jpg", "textures/right.jpg", 
		            				"textures/top.jpg", "textures/bottom.jpg", "", 
		            				"textures/far_center.jpg");
		            	Pegel.init(activity);
		            	Arrows.init(activity, -4.79f);
		            	GoalDisplay.init(activity, 0.0f);
		            	//start the new activity
		            	StartActivity.this.startActivity(gameIntent);
		            	//after all models are loaded, dismiss the progress dialog
		                pd.dismiss();
		            }
		        };
		        
		        thread.start();
				
			break;
			
			case R.id.imgOptions:
				ivOptions.setImageResource(R.drawable.button_optionen_hover);
				// Options and Info open their activities directly on the UI thread, with no
				// loading step.
				Intent optionIntent = new Intent(this, OptionsActivity.class);
				startActivity(optionIntent);
			break;
			
			case R.id.imgInfo:
				ivInfo.setImageResource(R.drawable.button_info_hover);
				Intent infoIntent = new Intent(this, InfoActivity.class);
				startActivity(infoIntent);
			break;
			
			case R.id.imgExit:
				ivExit.setImageResource(R.drawable.button_beenden_hover);
				// Passing true moves the task back even when this is not its root activity. The
				// activity is not finished.
				moveTaskToBack(true);
			break;
		}
	}
	
	  @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    
	        // Back mirrors the Exit button, and other keys keep their default handling.
	        switch (keyCode) {
	        	case KeyEvent.KEYCODE_BACK:
	        		moveTaskToBack(true);
					break;
	        	default:
	        		return super.onKeyDown(keyCode, event);
	        }
	        
	        return false;
	    }

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Resetting all four first means a button losing focus returns to its normal image, and
		// only the newly focused one is highlighted.
		ivStart.setImageResource(R.drawable.button_start);
		ivInfo.setImageResource(R.drawable.button_info);
		ivOptions.setImageResource(R.drawable.button_optionen);
		ivExit.setImageResource(R.drawable.button_beenden);
		
		if (hasFocus) {
			switch (v.getId()) {
				case R.id.imgStartGame:
					ivStart.setImageResource(R.drawable.button_start_hover);
				break;
				
				case R.id.imgOptions:
					ivOptions.setImageResource(R.drawable.button_optionen_hover);
				break;
				
				case R.id.imgInfo:
					ivInfo.setImageResource(R.drawable.button_info_hover);
				break;
				
				case R.id.imgExit:
					ivExit.setImageResource(R.drawable.button_beenden_hover);
				break;
			}
		}
	}
}
