/*
 * Robolectric tests of the game screen started from the menu. The screen runs fullscreen and keeps
 * drawing. Pausing releases the music and the shared texture and halts frames, and resuming
 * rebuilds the sounds from the options. Back or Menu opens the game dialog, and its Close finishes
 * the screen but keeps the loaded models.
 */
package com.peldatix.android.soccerkick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.peldatix.android.opengl.utils.Texture;
import com.peldatix.android.soccerkick.models.Ball;
import com.peldatix.android.soccerkick.models.GoalDisplay;
import com.peldatix.android.soccerkick.models.Pegel;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.util.ReflectionHelpers;

public class GameScreenTest extends AppDriver {

	@Test
	public void startLoadsTheModelsAndTheGameScreenDrawsItsFrames() throws Exception {
		GameActivity game = startGame(launchMenu()).get();
		// FLAG_FULLSCREEN is one bit of the window flags, so the mask tests just that bit.
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

		float degree = Pegel.getInstance().getShootDegree();
		// A changed shot angle shows that the drawing loop keeps updating the slider; waitFor
		// fails the test after ten seconds otherwise.
		waitFor(() -> Pegel.getInstance().getShootDegree() != degree);
	}

	@Test
	public void pauseReleasesSoundsAndTexturesAndResumeReloadsThem() throws Exception {
		ActivityController<GameActivity> controller = startGame(launchMenu());
		MediaPlayer music = music(controller.get());
		assertEquals(State.STARTED, shadowOf(music).getState());
		assertTrue(music.isLooping());

		controller.pause();
		// END is the state a released MediaPlayer reaches, and the texture's static instance is
		// expected to be cleared.
		assertEquals(State.END, shadowOf(music).getState());
		assertNull(ReflectionHelpers.getStaticField(Texture.class, "instance"));
		int frames = framesDrawn(controller.get());
		// An equal frame count after 100 ms shows that drawing stops while paused.
		Thread.sleep(100);
		assertEquals(frames, framesDrawn(controller.get()));

		// with the music option off, resuming makes new sounds but plays no music
		PreferenceManager.getDefaultSharedPreferences(controller.get()).edit().putBoolean("background_sound", false).commit();
		controller.resume();
		// Resume is expected to build a new player; IDLE means it was never prepared or started,
		// since music is now off.
		assertNotSame(music, music(controller.get()));
		assertEquals(State.IDLE, shadowOf(music(controller.get())).getState());
		waitForFrames(controller.get());
	}

	@Test
	public void backOpensTheGameDialogResumeGoesOnAndCloseReturnsToTheMenu() throws Exception {
		StartActivity menu = launchMenu();
		ActivityController<GameActivity> controller = startGame(menu);
		GameActivity game = controller.get();

		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof GameDialog && dialog.isShowing());
		assertEquals(game.getString(R.string.game_dialog_title), shadowOf(dialog).getTitle());
		dialog.findViewById(R.id.btnResume).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(game.isFinishing());
		// Resume must leave the activity running and drawing.
		waitForFrames(game);

		// A goal scored before closing lets the next game show that the actual score starts again
		// at 0.
		GoalDisplay.getInstance().addGoal();
		Ball ball = Ball.getInstance();
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btnClose).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(game.isFinishing());
		// Drives the finished screen to destroyed, as the system would.
		controller.pause().stop().destroy();

		// a new game from the menu keeps the models and starts the actual score at 0
		assertEquals(1, actualScore());
		GameActivity again = startGame(menu).get();
		assertNotEquals(game, again);
		// The same Ball object shows that the static models outlive a closed game; only
		// freshProcess clears them, between tests.
		assertSame(ball, Ball.getInstance());
		assertEquals(0, actualScore());
	}
}
