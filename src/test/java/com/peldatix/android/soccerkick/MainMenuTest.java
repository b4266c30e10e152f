/*
 * Menu tests. The chosen button shows its hover image and opens its screen. Focus moves in a ring,
 * and touch mode clears every highlight. Exit or Back send the task to the back instead of
 * finishing the menu.
 */
package com.peldatix.android.soccerkick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;

public class MainMenuTest extends AppDriver {

	/**
	 * Each flag picks the hover image or the plain image that the button's drawable is expected to
	 * be created from.
	 */
	private static void assertHighlighted(StartActivity menu, boolean start, boolean options, boolean info, boolean exit) {
		assertEquals(start ? R.drawable.button_start_hover : R.drawable.button_start, imageOf(menu, R.id.imgStartGame));
		assertEquals(options ? R.drawable.button_optionen_hover : R.drawable.button_optionen, imageOf(menu, R.id.imgOptions));
		assertEquals(info ? R.drawable.button_info_hover : R.drawable.button_info, imageOf(menu, R.id.imgInfo));
		assertEquals(exit ? R.drawable.button_beenden_hover : R.drawable.button_beenden, imageOf(menu, R.id.imgExit));
	}

	@Test
	public void menuHighlightsTheChosenButtonAndOpensItsScreen() {
		StartActivity menu = launchMenu();
		// Start is expected to hold the focus when the menu opens.
		assertHighlighted(menu, true, false, false, false);

		menu.findViewById(R.id.imgOptions).performClick();
		assertHighlighted(menu, false, true, false, false);
		assertOpened(menu, OptionsActivity.class);

		menu.findViewById(R.id.imgInfo).performClick();
		assertHighlighted(menu, false, false, true, false);
		assertOpened(menu, InfoActivity.class);

		View exit = menu.findViewById(R.id.imgExit);
		assertTrue(exit.requestFocus());
		assertHighlighted(menu, false, false, false, true);
		// the focus ring: down from Exit is Start
		assertTrue(exit.focusSearch(View.FOCUS_DOWN).requestFocus());
		assertHighlighted(menu, true, false, false, false);
		// touching the screen takes the focus away
		menu.getWindow().getDecorView().getViewRootImpl().touchModeChanged(true);
		// Runs what the touch mode change posted before the images are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertHighlighted(menu, false, false, false, false);
	}

	@Test
	public void exitAndBackSendTheMenuToTheBack() {
		StartActivity menu = launchMenu();
		menu.findViewById(R.id.imgExit).performClick();
		assertTrue(shadowOf(menu).isTaskMovedToBack());
		// Exit is expected to leave its own button highlighted.
		assertHighlighted(menu, false, false, false, true);

		StartActivity again = launchMenu();
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(again).isTaskMovedToBack());
		// Back moves the task to the back and leaves the menu alive rather than finishing it.
		assertTrue(!again.isFinishing());
	}
}
