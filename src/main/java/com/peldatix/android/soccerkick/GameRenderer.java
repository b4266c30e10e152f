/*
 * Draws the game scene by keeping each model singleton and calling draw on it in a fixed order
 * every frame. When the activity resumes it reloads those models and recreates the SoundManager.
 * The gl and left fields used here come from AbstractRenderer.
 */
package com.peldatix.android.soccerkick;

import android.content.Context;

import com.peldatix.android.opengl.utils.AbstractRenderer;
import com.peldatix.android.opengl.utils.Texture;
import com.peldatix.android.soccerkick.models.Arrows;
import com.peldatix.android.soccerkick.models.Ball;
import com.peldatix.android.soccerkick.models.GoalAnimation;
import com.peldatix.android.soccerkick.models.GoalDisplay;
import com.peldatix.android.soccerkick.models.GoalWall;
import com.peldatix.android.soccerkick.models.Pegel;
import com.peldatix.android.soccerkick.models.SkyBox;
import com.peldatix.android.soccerkick.utils.SoundManager;

import javax.microedition.khronos.opengles.GL10;

public class GameRenderer extends AbstractRenderer {

	private Context context;
	
	private SoundManager soundManager;
	
	private GoalWall goalWall;
	private SkyBox skyBox;
	private Pegel pegel;
	private Arrows arrows;
	
	private Ball ball;
	private GoalDisplay goalDisplay;
	
	private GoalAnimation goalAnimation;
	
	public GameRenderer(Context context) {
		this.context = context;
		goalAnimation = GoalAnimation.getInstance();
		ball = Ball.getInstance();
		goalWall = GoalWall.getInstance();
		skyBox = SkyBox.getInstance();
		pegel = Pegel.getInstance();
		goalDisplay = GoalDisplay.getInstance();
		arrows = Arrows.getInstance();
	}
	
	@Override
	protected void draw(GL10 gl) {
		goalWall.draw(gl);
		goalDisplay.draw(gl);
		skyBox.draw(gl);
		// The pegel's left edge is set again every frame from the inherited left value plus 0.05,
		// so it follows any change to left.
		pegel.setLeft(left + 0.05f); //add just a little space to the left edge
		pegel.draw(gl);
		arrows.draw(gl);
		
		ball.draw(gl);
		
		goalAnimation.draw(gl);
	}
	
	public void reload() {
		pegel.reload();
		goalWall.reload();
		skyBox.reload();
		arrows.reload();
		goalDisplay.reload();
		goalAnimation.reload();
		// A new SoundManager is made on each resume, replacing the one disposed in
		// GameActivity.onPause. The cast requires the context to be a GameActivity.
		soundManager = new SoundManager((GameActivity) context);
	}

	public SoundManager getSoundManager() {
		return soundManager;
	}

	public void deleteTextures() {
		Texture.getInstance().deleteAllTextures(gl);
	}
}
