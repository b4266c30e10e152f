/*
 * Tests of whole kicks swiped through kick(). A shot into the hole the arrow marks scores, stores
 * the arrows highscore and returns the ball. A shot into the other hole, at the board or beside
 * the wall ends with the score reset and one sound. The highscore of play with arrows is stored
 * apart from the one without.
 */
package com.peldatix.android.soccerkick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.peldatix.android.soccerkick.models.Arrows;
import com.peldatix.android.soccerkick.models.Ball;
import com.peldatix.android.soccerkick.models.GoalDisplay;
import com.peldatix.android.soccerkick.models.Pegel;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class KickTest extends AppDriver {

	@Test
	public void anUpwardSwipeIntoTheHoleTheArrowShowsScoresAGoal() {
		GameActivity game = startGame(launchMenu()).get();
		// A new game is expected to start with arrows on, pointing right.
		assertTrue(Arrows.getInstance().isActive() && !Arrows.getInstance().isLeft());

		// A 90-pixel drift to the right is expected to carry the low shot into the right hole.
		kick(game, 100, 190);
		assertEquals(1, actualScore());
		assertEquals(1, soundsPlayed(game).size());
		waitFor(() -> savedHighscore(game, GoalDisplay.PREFERENCE_HIGHSCORE_ARROWS) == 1);
		// the ball is back at its start and the slider moves again
		assertEquals(0f, Ball.getInstance().getX(), 0f);
		assertEquals(0f, Ball.getInstance().getZ(), 0f);
		float degree = Pegel.getInstance().getShootDegree();
		waitFor(() -> Pegel.getInstance().getShootDegree() != degree);
	}

	@Test
	public void withArrowsTheOtherHoleEndsTheKickWithoutAGoal() {
		GameActivity game = startGame(launchMenu()).get();
		// A score of 2 set beforehand makes the reset to 0 on a miss visible.
		GoalDisplay.getInstance().setActGoalCount(2);
		while (!Arrows.getInstance().isLeft()) {
			// random() is drawn until the arrow points left, so the right hole becomes the wrong
			// one.
			Arrows.getInstance().random();
		}
		kick(game, 100, 190);
		assertEquals(0, actualScore());
		assertEquals(1, soundsPlayed(game).size());
		assertEquals(0, savedHighscore(game, GoalDisplay.PREFERENCE_HIGHSCORE_ARROWS));
	}

	@Test
	public void aShotAtTheBoardBouncesBackAndResetsTheScore() {
		GameActivity game = startGame(launchMenu()).get();
		GoalDisplay.getInstance().setActGoalCount(2);
		// Equal start and end x send the shot straight at the board.
		float lowestZ = kick(game, 160, 160);
		assertEquals(0, actualScore());
		assertEquals(1, soundsPlayed(game).size());
		// it never got behind the wall at z = -4.8
		assertTrue(lowestZ > -5.3f);
	}

	@Test
	public void aShotBesideTheWallResetsTheScore() {
		GameActivity game = startGame(launchMenu()).get();
		GoalDisplay.getInstance().setActGoalCount(2);
		// The wide 200-pixel drift takes the ball past the wall's side, beyond z = -5.3.
		float lowestZ = kick(game, 60, 260);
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
		waitFor(() -> savedHighscore(game, GoalDisplay.PREFERENCE_HIGHSCORE_ARROWS) == 2);

		// Turning arrows off, then pausing and resuming, is expected to load the highscore of play
		// without arrows, still 0.
		PreferenceManager.getDefaultSharedPreferences(game).edit().putBoolean("arrows", false).commit();
		controller.pause().resume();
		assertEquals(0, (int) field(GoalDisplay.getInstance(), "highscoreGoals"));
		GoalDisplay.getInstance().setActGoalCount(0);
		GoalDisplay.getInstance().addGoal();
		waitFor(() -> savedHighscore(game, GoalDisplay.PREFERENCE_HIGHSCORE) == 1);

		PreferenceManager.getDefaultSharedPreferences(game).edit().putBoolean("arrows", true).commit();
		controller.pause().resume();
		// Back with arrows, the earlier 2 returns, so each mode keeps its own stored value.
		assertEquals(2, (int) field(GoalDisplay.getInstance(), "highscoreGoals"));
		assertEquals(2, savedHighscore(game, GoalDisplay.PREFERENCE_HIGHSCORE_ARROWS));
		assertEquals(1, savedHighscore(game, GoalDisplay.PREFERENCE_HIGHSCORE));
	}
}
