package com.peldatix.android.soccerkick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peldatix.android.soccerkick.models.Arrows;
import com.peldatix.android.soccerkick.models.Ball;
import com.peldatix.android.soccerkick.models.GoalAnimation;
import com.peldatix.android.soccerkick.models.GoalDisplay;
import com.peldatix.android.soccerkick.models.GoalWall;
import com.peldatix.android.soccerkick.models.Pegel;
import com.peldatix.android.soccerkick.models.SkyBox;
import com.peldatix.android.soccerkick.simulate.Simulator;
import com.peldatix.android.soccerkick.utils.SoundManager;
import com.peldatix.android.stubs.GLThreadShadow;

import java.util.function.BooleanSupplier;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Drives the app on Robolectric as a user would: from the launcher, through clicks, to the
 * screens that the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {

	@Before
	public void freshProcess() {
		// host configuration: the media that the app plays are one second long
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Robolectric keeps static fields from test to test; a new process has no models yet
		GoalAnimation.dispose();
		Ball.dispose();
		GoalWall.dispose();
		SkyBox.dispose();
		Pegel.dispose();
		Arrows.dispose();
		GoalDisplay.dispose();
		Simulator.simulate = false;
	}

	static StartActivity launchMenu() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		String name = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(launcher, 0).activityInfo.name;
		assertTrue(name, name.endsWith(".StartActivity"));
		return Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
	}

	/** Clicks Start, waits for the models to load and opens the game screen that the menu starts. */
	static ActivityController<GameActivity> startGame(StartActivity menu) {
		menu.findViewById(R.id.imgStartGame).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(menu).getNextStartedActivity()) != null);
		waitFor(() -> !loading.isShowing());
		assertTrue(started[0].getComponent().getClassName().endsWith(".GameActivity"));
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, started[0]).setup();
		waitForFrames(game.get());
		return game;
	}

	static void waitForFrames(GameActivity game) {
		int frames = framesDrawn(game);
		waitFor(() -> framesDrawn(game) > frames + 5);
	}

	static int framesDrawn(GameActivity game) {
		GLSurfaceView view = (GLSurfaceView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		return ((GLThreadShadow) Shadow.extract(view)).getFramesDrawn();
	}

	/** Runs the main looper until the condition holds, ten seconds at most. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("condition not met in time", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	static int imageOf(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static <T> T field(Object owner, String name) {
		T value = ReflectionHelpers.getField(owner, name);
		assertNotNull(name, value);
		return value;
	}

	static void assertOpened(Activity from, Class<? extends Activity> screen) {
		assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Waits for a low shot angle, then swipes upward from fromX to toX and lets the kick run to
	 * its end. A low shot rolls into the right hole when it drifts about 1.5 to the right.
	 *
	 * @return the lowest z that the ball reached
	 */
	static float kick(GameActivity game, float fromX, float toX) {
		waitFor(() -> Pegel.getInstance().getShootDegree() < 30);
		long down = SystemClock.uptimeMillis();
		game.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 400, 0));
		game.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 250, 0));
		game.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, toX, 100, 0));
		waitFor(() -> Simulator.simulate);
		float[] lowestZ = { 0 };
		waitFor(() -> {
			lowestZ[0] = Math.min(lowestZ[0], Ball.getInstance().getZ());
			return !Simulator.simulate;
		});
		return lowestZ[0];
	}

	static int actualScore() {
		return field(GoalDisplay.getInstance(), "actGoals");
	}

	static int savedHighscore(Context context, String mode) {
		return context.getSharedPreferences(mode, Context.MODE_PRIVATE).getInt(mode, 0);
	}

	static SoundManager sounds(GameActivity game) {
		return ((GameRenderer) field(game, "gameRenderer")).getSoundManager();
	}

	static List<?> soundsPlayed(GameActivity game) {
		return field(shadowOf((SoundPool) field(sounds(game), "soundPool")), "playedSounds");
	}

	static MediaPlayer music(GameActivity game) {
		return field(sounds(game), "mediaPlayer");
	}
}
