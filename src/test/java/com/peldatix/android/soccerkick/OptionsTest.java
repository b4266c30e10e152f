/*
 * Tests of the options screen opened from the menu. Tapping the three switch rows turns music,
 * sound effects and arrows off for the next game. The fourth row asks before setting both stored
 * highscores to 0.
 */
package com.peldatix.android.soccerkick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import com.peldatix.android.soccerkick.models.Arrows;
import com.peldatix.android.soccerkick.models.GoalDisplay;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer.State;

public class OptionsTest extends AppDriver {

	/**
	 * Clicks Options in the menu, then builds the activity from the intent that the click started.
	 */
	private static OptionsActivity openOptions(StartActivity menu) {
		menu.findViewById(R.id.imgOptions).performClick();
		return Robolectric.buildActivity(OptionsActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
	}

	/** Taps the row of the options list at the given position. */
	private static void tap(OptionsActivity options, int position) {
		ListView list = options.getListView();
		// The row is built from the adapter and passed with its position as both the position and
		// the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * Each mode keeps its highscore in its own preferences file, under a key equal to the file's
	 * name, which is how savedHighscore reads it.
	 */
	private static void saveHighscores(Context context, int plain, int arrows) {
		context.getSharedPreferences(GoalDisplay.PREFERENCE_HIGHSCORE, Context.MODE_PRIVATE).edit()
				.putInt(GoalDisplay.PREFERENCE_HIGHSCORE, plain).commit();
		context.getSharedPreferences(GoalDisplay.PREFERENCE_HIGHSCORE_ARROWS, Context.MODE_PRIVATE).edit()
				.putInt(GoalDisplay.PREFERENCE_HIGHSCORE_ARROWS, arrows).commit();
	}

	@Test
	public void theSwitchesTurnOffMusicEffectsAndArrowsInTheGame() {
		StartActivity menu = launchMenu();
		OptionsActivity options = openOptions(menu);
		// Four rows: three switches and the delete entry at position 3.
		assertEquals(4, options.getListView().getAdapter().getCount());
		tap(options, 0);
		tap(options, 1);
		tap(options, 2);
		assertFalse(OptionsActivity.hasBackgroundMusic(options));
		assertFalse(OptionsActivity.hasSoundEffects(options));
		// One tap each is expected to turn these three options off.
		assertFalse(OptionsActivity.playWithArrows(options));

		GameActivity game = startGame(menu).get();
		// IDLE: the music player exists but was never started.
		assertEquals(State.IDLE, shadowOf(music(game)).getState());
		assertFalse(Arrows.getInstance().isActive());
		// the arrow points left, yet the right hole scores, and silently
		while (!Arrows.getInstance().isLeft()) {
			Arrows.getInstance().random();
		}
		kick(game, 100, 190);
		assertEquals(1, actualScore());
		// An empty list shows that the kick played no sound with effects off.
		assertTrue(soundsPlayed(game).isEmpty());
	}

	@Test
	public void deletingTheHighscoresAsksAndYesSetsBothModesToZero() {
		StartActivity menu = launchMenu();
		saveHighscores(menu, 4, 7);
		OptionsActivity options = openOptions(menu);

		tap(options, 3);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(options.getString(R.string.really_delete_highscore), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling runs what the dialog button posted before the stored values are read.
		shadowOf(Looper.getMainLooper()).idle();
		// No keeps both values as saved.
		assertEquals(4, savedHighscore(menu, GoalDisplay.PREFERENCE_HIGHSCORE));
		assertEquals(7, savedHighscore(menu, GoalDisplay.PREFERENCE_HIGHSCORE_ARROWS));

		tap(options, 3);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, savedHighscore(menu, GoalDisplay.PREFERENCE_HIGHSCORE));
		assertEquals(0, savedHighscore(menu, GoalDisplay.PREFERENCE_HIGHSCORE_ARROWS));
		startGame(menu);
		// A new game reads the cleared highscore.
		assertEquals(0, (int) field(GoalDisplay.getInstance(), "highscoreGoals"));
	}
}
