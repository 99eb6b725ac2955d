/*
 * Draws each frame by passing a FrameBuffer sized to the surface to the static game loop, calling
 * its intro, main or end step according to the game's current state. It also keeps a
 * frames-per-second average that is handed to the game. onSurfaceChanged must run before frames
 * reach the game, since gameLoop reads the buffer's size. After stop(), the next frame disposes
 * the buffer instead of drawing.
 */
package zalrelio.war;

import android.opengl.GLSurfaceView;

import zalrelio.game.BaseGameLoop;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Logger;
import com.threed.jpct.util.MemoryHelper;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MyRenderer implements GLSurfaceView.Renderer {

	public static BaseGameLoop game = null;

	public void stop() {
		stop = true;
	}

	FrameBuffer fb;

	private float fps;
	private float avgFps = 20;
	private long time = System.currentTimeMillis();
	private boolean stop = false;
	int countdown = 20;

	public int getWidth() {
		// Returns -1 until a surface has been sized.
		return fb != null ? fb.getWidth() : -1;
	}

	public int getHeight() {
		return fb != null ? fb.getHeight() : -1;
	}

	public void onSurfaceChanged(GL10 gl, int w, int h) {
		if (fb != null) {
			fb.dispose();
		}
		fb = new FrameBuffer(gl, w, h);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	public void onDrawFrame(GL10 gl) {
		try {
			if (!stop) {
				if (game != null) {
					gameLoop(gl);
				}

				long t = System.currentTimeMillis();

				// Every 3 s or more the average is recomputed from the frames counted: 90 frames
				// over 3000 ms gives 30 fps. Elapsed time is divided in whole seconds, so 3999 ms
				// counts as 3.
				if (t - time >= 3000) {
					avgFps = fps / ((t - time) / 1000);
					Logger.log(avgFps + "fps", Logger.WARNING);
					MemoryHelper.printMemory();

					fps = 0;
					time = t;
				}
				fps++;
			} else {
				if (fb != null) {
					fb.dispose();
					fb = null;
				}
			}
		} catch (Exception e) {
			Logger.log(e, Logger.MESSAGE);
		}
	}

	private void gameLoop(GL10 gl) {

		int screenWidth = fb.getWidth();
		int screenHeight = fb.getHeight();
		// The state is read once, so a state change made inside one step takes effect on the next
		// frame.
		BaseGameLoop.STATE state = game.getGameState();

		game.setFps(avgFps);

		if (state == BaseGameLoop.STATE.INTRO) {
			game.intro(fb, avgFps, screenWidth, screenHeight);
		}

		if (state == BaseGameLoop.STATE.MAIN) {
			game.main(fb, avgFps, screenWidth, screenHeight);
		}

		if (state == BaseGameLoop.STATE.END) {
			game.end(fb, avgFps, screenWidth, screenHeight);
		}

		Thread.yield();
	}
}
