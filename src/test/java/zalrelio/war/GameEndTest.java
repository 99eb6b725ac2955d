/*
 * Covers how play ends. When player 1 has no lives left, the ending starts and runs on a timer
 * until a fresh world and GameState replace the old ones. The menu's exit and a pause once a world
 * exists must both call System.exit(0), which is caught by a SecurityManager whose checkExit
 * throws. Pausing must also stop every looping sound stream.
 */
package zalrelio.war;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import com.threed.jpct.World;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import zalrelio.game.MyGame;
import zalrelio.game.objects.GameState;
import zalrelio.game.objects.Helicopter;

public class GameEndTest extends GameHarness {

	@Test
	public void noLivesLeftShowsGameOverThenAFreshWorld() {
		startSinglePlayer();
		GameState state = MyGame.gs;
		World world = MyGame.world;
		state.plus1PlayerScore();
		for (int i = 0; i < GameState.LIVES; i++) {
			state.oneLessLife(1);
		}
		// The helicopter is hidden so the test can see that starting the ending makes it visible
		// again.
		all(Helicopter.class).get(0).myObject3D.setVisibility(false);
		frames(2);
		assertEquals(GameState.GAME_ENDING.ENDING, state.getState());
		assertEquals(1, state.finalScores[0]);
		assertTrue(all(Helicopter.class).get(0).myObject3D.getVisibility());
		// gameEndTimer holds the time the ending runs out; it must lie more than 5 s and at most 6
		// s ahead.
		long left = (Long) ReflectionHelpers.getField(state, "gameEndTimer") - System.currentTimeMillis();
		assertTrue(left > 5000 && left <= 6000);

		// Moving the timer 1 ms into the past lets the next frame finish the ending at once. The
		// state becomes ENDED, a new World replaces the old one, and player 1 has full lives
		// again.
		ReflectionHelpers.setField(state, "gameEndTimer", System.currentTimeMillis() - 1);
		frames(1);
		assertEquals(GameState.GAME_ENDING.ENDED, state.getState());
		assertNotSame(world, MyGame.world);
		assertEquals(GameState.LIVES, MyGame.gs.getLives(1));
	}

	/** The status that System.exit was called with while the action ran, or -1. */
	private static int exitStatus(Runnable action) {
		// checkPermission allows everything, so only exits are affected. checkExit records the
		// code and throws a SecurityException, which stops the exit and is caught as a
		// RuntimeException, and the earlier manager is then put back.
		SecurityManager before = System.getSecurityManager();
		int[] status = { -1 };
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission p) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit " + code);
			}
		});
		try {
			action.run();
		} catch (RuntimeException expected) {
		} finally {
			System.setSecurityManager(before);
		}
		return status[0];
	}

	@Test
	public void exitInTheMenuEndsTheProcess() {
		startSinglePlayer();
		assertEquals(0, exitStatus(() -> shadowOf(activity).clickMenuItem(0)));
	}

	/** A SoundPool whose streams have ids of their own, apart from the ids of its samples. */
	@Implements(SoundPool.class)
	public static class Streams extends ShadowSoundPool {
		static final List<Integer> loops = new ArrayList<Integer>();
		static final List<Integer> stopped = new ArrayList<Integer>();
		private int streams = 1000;

		@Implementation
		protected int _play(int soundID, float left, float right, int priority, int loop, float rate) {
			super._play(soundID, left, right, priority, loop, rate);
			// Each play returns the next id above 1000, and a play with loop -1, the endless loop,
			// has its id recorded.
			int stream = ++streams;
			if (loop == -1) {
				loops.add(stream);
			}
			return stream;
		}

		@Implementation
		protected void stop(int streamID) {
			stopped.add(streamID);
		}
	}

	@Test
	@Config(shadows = Streams.class)
	public void pauseOnceAWorldExistsEndsTheProcess() {
		startSinglePlayer();
		frames(1);
		assertEquals(0, exitStatus(() -> controller.pause()));
		// After one frame two looping streams are playing, and the pause must stop both.
		assertEquals(2, Streams.loops.size());
		assertTrue(Streams.stopped.containsAll(Streams.loops));
	}
}
