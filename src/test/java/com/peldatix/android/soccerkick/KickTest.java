package com.peldatix.android.soccerkick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.peldatix.android.soccerkick.models.Arrows;
import com.peldatix.android.soccerkick.models.Ball;
import com.peldatix.android.soccerkick.models.GoalDisplay;
import com.peldatix.android.soccerkick.models.Pegel;
import com.peldatix.android.soccerkick.simulate.Simulator;

import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class KickTest extends AppDriver {

	/** The lowest z that the ball reached in the last kick. */
	private float lowestZ;

	/**
	 * Waits for a low shot angle, then swipes upward from fromX to toX and lets the kick run to
	 * its end. A low shot rolls into the right hole when it drifts about 1.5 to the right.
	 */
	void kick(GameActivity game, float fromX, float toX) {
		waitFor(() -> Pegel.getInstance().getShootDegree() < 30);
		long down = SystemClock.uptimeMillis();
		game.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 400, 0));
		game.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 250, 0));
		game.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, toX, 100, 0));
		waitFor(() -> Simulator.simulate);
		lowestZ = 0;
		waitFor(() -> {
			lowestZ = Math.min(lowestZ, Ball.getInstance().getZ());
			return !Simulator.simulate;
		});
	}

	static int actualScore() {
		return field(GoalDisplay.getInstance(), "actGoals");
	}

	private static int savedHighscore(Context context, String mode) {
		return context.getSharedPreferences(mode, Context.MODE_PRIVATE).getInt(mode, 0);
	}

	static List<?> soundsPlayed(GameActivity game) {
		SoundPool pool = field(((GameRenderer) field(game, "gameRenderer")).getSoundManager(), "soundPool");
		return field(shadowOf(pool), "playedSounds");
	}

	@Test
	public void anUpwardSwipeIntoTheHoleTheArrowShowsScoresAGoal() {
		GameActivity game = startGame(launchMenu()).get();
		assertTrue(Arrows.getInstance().isActive() && !Arrows.getInstance().isLeft());

		kick(game, 100, 190);
		assertEquals(1, actualScore());
		assertEquals(1, soundsPlayed(game).size());
		waitFor(() -> savedHighscore(game, GoalDisplay.PREFERENCE_HICHGSCORE_ARROWS) == 1);
		// the ball is back at its start and the slider moves again
		assertEquals(0f, Ball.getInstance().getX(), 0f);
		assertEquals(0f, Ball.getInstance().getZ(), 0f);
		float degree = Pegel.getInstance().getShootDegree();
		waitFor(() -> Pegel.getInstance().getShootDegree() != degree);
	}

	@Test
	public void withArrowsTheOtherHoleEndsTheKickWithoutAGoal() {
		GameActivity game = startGame(launchMenu()).get();
		GoalDisplay.getInstance().setActGoalCount(2);
		while (!Arrows.getInstance().isLeft()) {
			Arrows.getInstance().random();
		}
		kick(game, 100, 190);
		assertEquals(0, actualScore());
		assertEquals(1, soundsPlayed(game).size());
		assertEquals(0, savedHighscore(game, GoalDisplay.PREFERENCE_HICHGSCORE_ARROWS));
	}

	@Test
	public void aShotAtTheBoardBouncesBackAndResetsTheScore() {
		GameActivity game = startGame(launchMenu()).get();
		GoalDisplay.getInstance().setActGoalCount(2);
		kick(game, 160, 160);
		assertEquals(0, actualScore());
		assertEquals(1, soundsPlayed(game).size());
		// it never got behind the wall at z = -4.8
		assertTrue(lowestZ > -5.3f);
	}

	@Test
	public void aShotBesideTheWallResetsTheScore() {
		GameActivity game = startGame(launchMenu()).get();
		GoalDisplay.getInstance().setActGoalCount(2);
		kick(game, 60, 260);
		assertEquals(0, actualScore());
		assertEquals(1, soundsPlayed(game).size());
		assertTrue(lowestZ < -5.3f);
	}

	@Test
	public void theHighscoreIsKeptApartForPlayWithAndWithoutArrows() {
		ActivityController<GameActivity> controller = startGame(launchMenu());
		GameActivity game = controller.get();
		GoalDisplay.getInstance().addGoal();
		GoalDisplay.getInstance().addGoal();
		waitFor(() -> savedHighscore(game, GoalDisplay.PREFERENCE_HICHGSCORE_ARROWS) == 2);

		PreferenceManager.getDefaultSharedPreferences(game).edit().putBoolean("arrows", false).commit();
		controller.pause().resume();
		assertEquals(0, (int) field(GoalDisplay.getInstance(), "highscoreGoals"));
		GoalDisplay.getInstance().setActGoalCount(0);
		GoalDisplay.getInstance().addGoal();
		waitFor(() -> savedHighscore(game, GoalDisplay.PREFERENCE_HICHGSCORE) == 1);

		PreferenceManager.getDefaultSharedPreferences(game).edit().putBoolean("arrows", true).commit();
		controller.pause().resume();
		assertEquals(2, (int) field(GoalDisplay.getInstance(), "highscoreGoals"));
		assertEquals(2, savedHighscore(game, GoalDisplay.PREFERENCE_HICHGSCORE_ARROWS));
		assertEquals(1, savedHighscore(game, GoalDisplay.PREFERENCE_HICHGSCORE));
	}
}
