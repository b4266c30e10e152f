/*
 * Dialog over the game activity whose two buttons both dismiss it; Close then also finishes the
 * activity passed in, which ends the game screen.
 */
package com.peldatix.android.soccerkick;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * In-game dialog: Resume goes back to the game, Close ends the game screen.
 */
public class GameDialog extends Dialog implements OnClickListener {

	private Activity activity;

	public GameDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		setTitle(R.string.game_dialog_title);
		setContentView(R.layout.game_dialog);
		findViewById(R.id.btnResume).setOnClickListener(this);
		findViewById(R.id.btnClose).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// Any click that is not Close acts as Resume.
		if (v.getId() == R.id.btnClose) {
			activity.finish();
		}
	}
}
