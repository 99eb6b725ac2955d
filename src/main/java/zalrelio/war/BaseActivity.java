/*
 * Hosts the game's OpenGL view and its options menu. On create it builds a GLSurfaceView with a
 * custom EGL config chooser and a fresh MyRenderer; while the static firstTime flag is set, a text
 * instructions screen then replaces that view as content. The first instance is kept in a static
 * field, and each later instance copies that instance's non-static declared fields by reflection
 * before super.onCreate runs. Menu items exit, switch between keyboard and tilt input, or toggle
 * volume through the static game held by MyRenderer.
 */
package zalrelio.war;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import zalrelio.game.MyGame;
import zalrelio.game.Sound;

import com.threed.jpct.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * A basic Activity for android.
 */
public class BaseActivity extends Activity {

	public static String copyright = "Copyright Alex Sample 2012";

	/**
	 * First instance of the activity. All others are copies of this instance.
	 */
	static BaseActivity master = null;

	public static boolean firstTime = true;

	public MyRenderer getRenderer() {
		return renderer;
	}

	public void setRenderer(MyRenderer renderer) {
		this.renderer = renderer;
	}

	protected TextView instructionsView;
	protected MyRenderer renderer = null;
	private GLSurfaceView mGLView;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The item ids 0, 1 and 2 given here must match the cases in onOptionsItemSelected.
		menu.add(0, 0, 0, "Exit");
		menu.add(0, 1, 1, "Keyboard / tilt");
		menu.add(0, 2, 2, "Volume on / off");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		boolean r = false;
		switch (item.getItemId()) {
		case 0:
			Sound.stop();
			// System.exit ends the whole process, not just this activity, so sound is stopped
			// first.
			System.exit(0);
			break;
		case 1:
			toggleKeyboard();
			break;
		case 2:
			toggleVolume();
			break;
		}
		return r;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Every instance field declared on the master's class is copied into this instance before
		// the framework initialises it, so later instances start from the first one's state.
		if (master != null) {
			copy(master);
		}
		super.onCreate(savedInstanceState);
		// createGLView replaces the copied mGLView and renderer with new ones, so from the master
		// only other fields such as instructionsView carry over.
		createGLView();
		if (master == null) {
			Logger.log("Saving master Activity!");
			master = this;
		}

		// When this runs, instructions() replaces the GL view as content, so the renderer's view
		// is built but not shown.
		if (this.firstTime) {
			instructions();
		}
	}

	private void createGLView() {
		mGLView = new GLSurfaceView(getApplication());

		mGLView.setEGLConfigChooser(new GLSurfaceView.EGLConfigChooser() {

			public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
				int[] attributes;
				// Up to 100 matching configs are collected, and result[0] receives how many were
				// found.
				EGLConfig[] configs = new EGLConfig[100];
				int[] result = new int[1];
				EGLConfig config = null;
				// The loop starts and ends at depth 4, so one search with a 4-bit depth buffer
				// runs.
				for (int depth = 4; depth >= 4; depth -= 4) {
					Logger.log("Searching with depth of '" + Integer.toString(depth) + "' bits.");
					attributes = new int[] { EGL10.EGL_RED_SIZE, 4,
							EGL10.EGL_GREEN_SIZE, 4,
							EGL10.EGL_BLUE_SIZE, 4,
							EGL10.EGL_ALPHA_SIZE, 0,
							EGL10.EGL_DEPTH_SIZE, depth, EGL10.EGL_NONE };

					egl.eglChooseConfig(display, attributes, configs, configs.length, result);
					for (int i = 0; i < result[0]; i++) {
						Logger.log("   Candidate " + Integer.toString(i + 1) + ":", Logger.WARNING);
					}
					if (result[0] > 0) {
						// pick a config a quarter of the way into the candidate list
						config = configs[Math.max((result[0] / 4) - 1, 0)];
						Logger.log("Picked reasonable: " + config, Logger.WARNING);
						return config;
					}
				}
				// If nothing matched, null goes back to GLSurfaceView.
				return config;
			}

		});

		renderer = new MyRenderer();
		mGLView.setRenderer(renderer);

		setContentView(mGLView);
	}

	/**
	 * Copies the fields declared on src's runtime class, skipping statics, into this instance; any
	 * reflection error is rethrown as a RuntimeException.
	 */
	private void copy(Object src) {
		try {
			Logger.log("Copying data from master Activity!");
			Field[] fs = src.getClass().getDeclaredFields();
			for (Field f : fs) {
				if (Modifier.isStatic(f.getModifiers())) {
					continue;
				}
				// Needed so private fields such as mGLView can be read and written.
				f.setAccessible(true);
				f.set(this, f.get(src));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mGLView.onPause();
		// Once a game world exists, pausing ends the process instead of keeping state for a later
		// resume; before that only the GL view pauses.
		if (MyGame.world != null) {
			Sound.stop();
			System.exit(0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGLView.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Sound.stop();
	}

	protected boolean isFullscreenOpaque() {
		return true;
	}

	public void instructions() {
		if (instructionsView == null) {
			instructionsView = new TextView(this);
		}

		// The instructions screen is locked to portrait.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(instructionsView);
		instructionsView.setText("By Alex Sample 2011");
	}

	/**
	 * Builds a new GL view and renderer, then reinitialises the static game, which must already be
	 * set.
	 */
	public void restart() {
		createGLView();
		MyRenderer.game.initGame();
	}

	public void toggleKeyboard() {
		MyRenderer.game.toggleKeyboard();
		MyRenderer.game.getKeyboard();
	}

	public void toggleVolume() {
		MyRenderer.game.toggleVolume();
	}
}
