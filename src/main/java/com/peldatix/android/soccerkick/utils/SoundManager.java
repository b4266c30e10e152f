/*
 * Plays a goal and a no-goal effect through a SoundPool and optionally loops background music
 * through a MediaPlayer, all read from the activity's assets. The constructor loads both effects
 * and then starts the music, so building the manager is enough to begin playback. Options are read
 * from OptionsActivity each time an effect is played and each time music is started, so changed
 * settings apply without recreating the manager. dispose() releases both players.
 */
package com.peldatix.android.soccerkick.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.peldatix.android.soccerkick.OptionsActivity;

public class SoundManager {

	private static final String TAG = SoundManager.class.getSimpleName();

	private Activity activity;
	private SoundPool soundPool;
	private AudioManager audioManager;
	
	private MediaPlayer mediaPlayer;

	// IDs for the sounds
	private int goalId;
	private int noGoalId;

	public SoundManager(Activity activity) {
		this.activity = activity;

		// Allows up to 10 overlapping effect streams on the music stream.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

		audioManager = (AudioManager) this.activity
				.getSystemService(Context.AUDIO_SERVICE);
		// Volume keys then adjust the music stream, the same stream the effects use and whose
		// volume they read.
		this.activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		try {
			AssetFileDescriptor afd;
			afd = this.activity.getAssets().openFd("audio/goal.mp3");
			// The returned id is what play() later uses to pick this effect.
			goalId = soundPool.load(afd, 1);
			afd.close();
			afd = this.activity.getAssets().openFd("audio/nogoal.mp3");
			noGoalId = soundPool.load(afd, 1);
			afd.close();
		} catch (Exception ex) {
			// A missing goal or no-goal sound makes the constructor fail.
			throw new RuntimeException(ex);
		}
		
		startBackgroundMusic();
	}

	public void startBackgroundMusic(){
		// The player is created even when music is off, so dispose() always has one to release.
		mediaPlayer = new MediaPlayer();
		if (OptionsActivity.hasBackgroundMusic(activity)) {
			try {
				AssetFileDescriptor afdd = activity.getAssets().openFd("audio/background.mp3");
				// the descriptor belongs to the whole package file, so offset and length select the asset
				mediaPlayer.setDataSource(afdd.getFileDescriptor(), afdd.getStartOffset(), afdd.getLength());
				afdd.close();
				// prepare() blocks until the file is ready, so start() can follow at once.
				mediaPlayer.prepare();
				mediaPlayer.setLooping(true);
				mediaPlayer.start(); 
			} catch (Exception ex) {
				ex.printStackTrace();
				throw new RuntimeException(ex);
			}
		}
	}
	
	public void playGoalSound() {
		if (OptionsActivity.hasSoundEffects(activity)) {
			int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Plays once (loop 0) at normal rate with priority 1.
			soundPool.play(goalId, volume, volume, 1, 0, 1f);
		}
	}

	public void playNoGoalSound() {
		if (OptionsActivity.hasSoundEffects(activity)) {
			int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			soundPool.play(noGoalId, volume, volume, 1, 0, 1f);
		}
	}

	/**
	 * Releases both players, after which no sound can be played through this manager.
	 */
	public void dispose() {
		soundPool.release();
		mediaPlayer.release();
	}
}
