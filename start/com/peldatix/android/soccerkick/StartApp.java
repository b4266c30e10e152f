/*
 * Walks the app the way a user would. open() resolves an intent to an activity and pushes its
 * controller onto a stack whose top is the screen in front. tap() presses a view or Back on that
 * screen. settle() runs the main looper, opening the screens the top one starts and popping the
 * ones that finish. show() saves the top screen and prints a line about it.
 */
package com.peldatix.android.soccerkick;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.peldatix.android.stubs.GLThreadShadow;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app on its host, Robolectric: launches the activity that the manifest names as
 * launcher, lets it settle and saves a picture of its screen to target/start-0.png. The
 * property taps (for example -Dtaps=imgStartGame,back,btnResume) names views by id, or "back"
 * for the Back key, to press one after the other; after each, the screen is saved again
 * (target/start-1.png, ...) and what it shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/**
	 * Live screens, newest on top; when a finished screen is popped, the one below it is
	 * restarted, as on a device.
	 */
	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

	@Test
	public void start() throws Exception {
		// host configuration: the media that the app plays are one second long
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		open(launcher);
		show(0);
		// An unset property gives one empty entry, which is skipped; step numbers follow
		// positions, so "a,,b" saves start-1 and start-3.
		String[] taps = System.getProperty("taps", "").split(",");
		for (int i = 0; i < taps.length; i++) {
			if (taps[i].isEmpty()) {
				continue;
			}
			tap(taps[i].trim());
			show(i + 1);
		}
	}

	private void open(Intent intent) throws Exception {
		ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, 0).activityInfo;
		if (!screens.isEmpty()) {
			// The covered screen is paused and stopped before the new one is set up, in the order
			// Android uses.
			screens.peek().pause().stop();
		}
		// The class comes from the manifest's answer to the intent, so launcher and explicit
		// intents both resolve.
		Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
		screens.push(Robolectric.buildActivity(type, intent).setup());
		settle();
	}

	private void tap(String name) throws Exception {
		Activity activity = screens.peek().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (name.equals("back")) {
			// Back goes to a showing dialog's window so the dialog handles it, otherwise to the
			// activity's window.
			View target = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
					: activity.getWindow().getDecorView();
			target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} else {
			// An unknown name gives id 0, which finds no view and ends in the exception below.
			int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
			View view = activity.findViewById(id);
			// A dialog's buttons live in its own window, not the activity's.
			if (view == null && dialog != null && dialog.isShowing()) {
				view = dialog.findViewById(id);
			}
			if (view == null) {
				throw new IllegalArgumentException("no view " + name + " on the screen");
			}
			view.performClick();
		}
		settle();
	}

	/** Runs the main looper until a second has passed with no new screen, opening started ones. */
	private void settle() throws Exception {
		long quietSince = System.currentTimeMillis();
		// The second of quiet restarts after each open or pop, so a chain of screens settles
		// fully.
		while (System.currentTimeMillis() - quietSince < 1000) {
			shadowOf(Looper.getMainLooper()).idle();
			// getNextStartedActivity removes the intent it returns, so each start is opened once.
			Intent started = shadowOf(screens.peek().get()).getNextStartedActivity();
			if (started != null) {
				open(started);
				quietSince = System.currentTimeMillis();
			} else if (screens.size() > 1 && screens.peek().get().isFinishing()) {
				screens.pop().pause().stop().destroy();
				screens.peek().restart().resume();
				quietSince = System.currentTimeMillis();
			}
			Thread.sleep(50);
		}
	}

	private void show(int step) throws Exception {
		Activity activity = screens.peek().get();
		View screen = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The path is relative to the working directory; the stream fails if target does not exist
		// there.
		File file = new File("target/start-" + step + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		StringBuilder shown = new StringBuilder(activity.getClass().getSimpleName());
		if (activity.isTaskRoot() && shadowOf(activity).isTaskMovedToBack()) {
			shown.append(", task moved to the back");
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			shown.append(", dialog open: ").append(shadowOf(dialog).getTitle());
		}
		View content = activity.findViewById(android.R.id.content);
		// The game screen's GL view is the first child of the content view, and its shadow counts
		// the frames drawn.
		View first = content instanceof ViewGroup ? ((ViewGroup) content).getChildAt(0) : null;
		if (first instanceof GLSurfaceView) {
			shown.append(", frames drawn: ").append(((GLThreadShadow) Shadow.extract(first)).getFramesDrawn());
		}
		System.out.println("START step " + step + ": " + shown + " -> " + file);
	}
}
