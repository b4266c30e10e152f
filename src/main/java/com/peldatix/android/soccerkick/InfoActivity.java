package com.peldatix.android.soccerkick;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the instructions and the link to the maker's site.
 */
public class InfoActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
	}
}
