/*
 * Opens Info from the menu. The link's parent is expected to hold the heading and two instruction
 * texts as its first three children, and the link is expected to show its text with exactly one
 * URL, which a LinkMovementMethod makes followable by touch.
 */
package com.peldatix.android.soccerkick;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.text.method.LinkMovementMethod;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InfoScreenTest extends AppDriver {

	@Test
	public void infoFromTheMenuShowsTheInstructionsAndAFollowableLink() {
		StartActivity menu = launchMenu();
		menu.findViewById(R.id.imgInfo).performClick();
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class, shadowOf(menu).getNextStartedActivity())
				.setup().get();

		ViewGroup texts = (ViewGroup) info.findViewById(R.id.info_peldatix_link).getParent();
		assertEquals(info.getString(R.string.info_anleitung), ((TextView) texts.getChildAt(0)).getText().toString());
		assertEquals(info.getString(R.string.info_anleitung_text), ((TextView) texts.getChildAt(1)).getText().toString());
		assertEquals(info.getString(R.string.info_anleitung_text_2), ((TextView) texts.getChildAt(2)).getText().toString());

		TextView link = info.findViewById(R.id.info_peldatix_link);
		assertEquals(info.getString(R.string.info_peldatix), link.getText().toString());
		assertEquals(1, link.getUrls().length);
		// Without this movement method a URL span in a TextView shows but does not react to taps.
		assertEquals(LinkMovementMethod.class, link.getMovementMethod().getClass());
	}
}
