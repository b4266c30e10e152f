/*
 * Shows the settings screen from the game_options XML and offers static getters that read three
 * on/off settings from the default shared preferences, each true when never set. Clicking the
 * highscore-delete preference opens a yes/no dialog. Yes resets both stored highscores, normal and
 * arrows, to zero in GoalDisplay's preference files.
 */
package com.peldatix.android.soccerkick;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;

import com.peldatix.android.soccerkick.models.GoalDisplay;

public class OptionsActivity extends PreferenceActivity 
							implements Preference.OnPreferenceClickListener {

	private static final String TAG = OptionsActivity.class.getSimpleName();
	
	/**
	 * The getters read these keys from the default shared preferences, so renaming one makes its
	 * getter fall back to the default below.
	 */
	private static final String OPT_BACKGROUND_MUSIC = "background_sound";
	private static final String OPT_HIGHSCORE_DELETE = "highscore_delete";
	private static final String OPT_SOUND_EFFECTS = "sound_effects";
	private static final String OPT_PLAY_WITH_ARROWS = "arrows";
	
	private static final boolean OPT_BACKGROUND_MUSIC_DEF = true;
	private static final boolean OPT_SOUND_EFFECTS_DEF = true;
	private static final boolean OPT_PLAY_WITH_ARROWS_DEF = true;
	
	private Preference pHighscoreDelete;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        addPreferencesFromResource(R.xml.game_options);
        
        // The XML must define a preference with key highscore_delete. It is the only preference
        // given this click listener.
        pHighscoreDelete = getPreferenceScreen().findPreference(OPT_HIGHSCORE_DELETE);
        pHighscoreDelete.setOnPreferenceClickListener(this);
    }
	
	public static boolean hasBackgroundMusic(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean(OPT_BACKGROUND_MUSIC, OPT_BACKGROUND_MUSIC_DEF);
	}
	
	public static boolean hasSoundEffects(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean(OPT_SOUND_EFFECTS, OPT_SOUND_EFFECTS_DEF);
	}
	
	public static boolean playWithArrows(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean(OPT_PLAY_WITH_ARROWS, OPT_PLAY_WITH_ARROWS_DEF);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		
		if (preference.getKey().equals(OPT_HIGHSCORE_DELETE)) {
			// One listener serves both buttons and switches on which. The dialog closes after
			// either button.
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

			    @Override
			    public void onClick(DialogInterface dialog, int which) {
			        switch (which){
			        case DialogInterface.BUTTON_POSITIVE:
			            //delete
			            SharedPreferences sp = getSharedPreferences(GoalDisplay.PREFERENCE_HIGHSCORE, Context.MODE_PRIVATE);
			            SharedPreferences.Editor editor = sp.edit();
			            editor.putInt(GoalDisplay.PREFERENCE_HIGHSCORE, 0);
			            editor.commit();
			            
			    		SharedPreferences spArrows = getSharedPreferences(GoalDisplay.PREFERENCE_HIGHSCORE_ARROWS, Context.MODE_PRIVATE);
			            SharedPreferences.Editor editorArrows = spArrows.edit();
			            editorArrows.putInt(GoalDisplay.PREFERENCE_HIGHSCORE_ARROWS, 0);
			            editorArrows.commit();
			            break;

			        case DialogInterface.BUTTON_NEGATIVE:
			        	Log.d(TAG, "no clicked, do nothing");
			            break;
			        }
			    }
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getResources().getString(R.string.really_delete_highscore))
				   .setPositiveButton(getResources().getString(R.string.dlg_yes), dialogClickListener)
				   .setNegativeButton(getResources().getString(R.string.dlg_no), dialogClickListener).show();
		}
		
		// Returns false, the API value for a click not handled, for every key.
		return false;
	}
}
