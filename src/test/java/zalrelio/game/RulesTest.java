/*
 * Checks game rules directly on their classes, without starting the app. The rules covered are
 * terrain height from digit maps, merging two players' GameStates, which player may end the game,
 * the owner bit in network ids, the saucer explosion's keyframes, and the Bluetooth reader's
 * length-prefixed framing.
 */
package zalrelio.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.threed.jpct.Animation;
import com.threed.jpct.Mesh;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.TextureManager;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import selvevio.pubsub.FastByteArrayInputStream;
import zalrelio.bluetooth.BlueToothConnectedThread;
import zalrelio.bluetooth.BlueToothReader;
import zalrelio.game.objects.AlienSpaceShip;
import zalrelio.game.objects.GameObject;
import zalrelio.game.objects.GameState;
import zalrelio.game.objects.Helicopter;
import zalrelio.game.objects.Missile;
import zalrelio.game.objects.NetworkIdMaker;

/** The rules the jobs rest on. */
public class RulesTest {

	@Test
	public void terrainAveragesDigitHeightsOverAnXZGrid() {
		// rows are z, columns x; '3' is 3 * -20 = -60
		Object3D ground = Terrain.Generate(3, 3, TextureManager.getInstance(), "land",
				new String[] { "34", "56" }, 10);
		// (-60 -80 -100 -120) / 4, and the unread last row and column count as 0
		assertEquals(-90, ground.getMesh().getBoundingBox()[2], 0.001f);
		assertEquals(Terrain.NAME, ground.getName());
		// centred: cell (0,0) spans x and z -10..0; corners -90, -50 (x+1) and -55 (z+1)
		float down = ground.calcMinDistance(new SimpleVector(-9, -500, -9), new SimpleVector(0, 1, 0), 1500);
		// At (-9, -9) the point lies a tenth of a cell from the -90 corner each way, so the ground
		// there is -90 + 0.1 * 40 + 0.1 * 35 = -82.5. A ray cast along +y from y -500 meets it
		// after 417.5.
		assertEquals(500 - 82.5f, down, 0.01f);
	}

	@Test
	public void reconcileKeepsBestScoresAndFewestLives() {
		GameState mine = new GameState(2, 0);
		GameState theirs = new GameState(2, 1);
		// Each side's score calls count for its own player: mine is player 0 and theirs is player
		// 1.
		mine.plus1PlayerScore();
		theirs.addPlayerScore(5);
		theirs.oneLessLife(0);
		mine.reconcileAgainstNetwork(theirs);
		assertEquals(1, mine.getScore(0));
		assertEquals(5, mine.getScore(1));
		assertEquals(9, mine.getLives(0));
		assertEquals(10, mine.getLives(1));

		// Player 0's doubled 18 lives outlast four reconciles against the other side's 9; the
		// fifth reconcile brings them back to 9.
		mine.doublePlayerLives();
		for (int i = 0; i < 4; i++) {
			mine.reconcileAgainstNetwork(theirs);
		}
		assertEquals(18, mine.getLives(0));
		mine.reconcileAgainstNetwork(theirs);
		assertEquals(9, mine.getLives(0));

		// Six doublings on the other side take player 1 from 10 to 640 lives, and a single
		// reconcile carries that over.
		for (int i = 0; i < 6; i++) {
			theirs.doublePlayerLives();
		}
		mine.reconcileAgainstNetwork(theirs);
		assertEquals(10 * 64, mine.getLives(1));
	}

	@Test
	public void onlyPlayerZeroStartsTheEndAndItKeepsTheFinalScores() {
		GameState host = new GameState(2, 0);
		// With lives left on both sides, the game is not ending.
		assertEquals(GameState.GAME_ENDING.NO, host.endGame(0));
		host.addPlayerScore(7);
		for (int i = 0; i < GameState.LIVES; i++) {
			host.oneLessLife(1);
		}
		// Player 1 is out of lives, yet only the call for player 0 moves the state to ENDING.
		assertEquals(GameState.GAME_ENDING.NO, host.endGame(1));
		assertEquals(GameState.GAME_ENDING.ENDING, host.endGame(0));
		// A point scored after the end began leaves finalScores at the 7 taken when it started.
		host.addPlayerScore(1);
		assertEquals(GameState.GAME_ENDING.ENDING, host.endGame(0));
		assertArrayEquals(new int[] { 7, 0 }, host.finalScores);
	}

	@Test
	public void networkIdsTellWhichPlayerOwnsAnObject() {
		NetworkIdMaker.setPlayer(1);
		// After resetId, the first Missile id for player 1 is 6001 with bit 65536 added, and the
		// first Helicopter id for player 0 is 201 with no such bit. whatPlayerAmI reads the owner
		// from that bit.
		NetworkIdMaker.resetId();
		int id = NetworkIdMaker.getId(Missile.class.getCanonicalName());
		assertEquals(6001 | 65536, id);
		assertEquals(1, NetworkIdMaker.whatPlayerAmI(id));
		NetworkIdMaker.setPlayer(0);
		assertEquals(201, NetworkIdMaker.getId(Helicopter.class.getCanonicalName()));
		assertEquals(0, NetworkIdMaker.whatPlayerAmI(201));

		// makeRemoteAware sets the owning player, and myObject is then true for that player only.
		GameObject go = new GameObject();
		go.makeRemoteAware(1);
		assertTrue(go.myObject(1));
		assertFalse(go.myObject(0));
		go.makeRemoteAware(0);
		assertTrue(go.myObject(0));
		assertFalse(go.myObject(1));
	}

	@Test
	public void saucerExplosionKeyframesStayFinite() {
		// Reads the saucer's private animation and its keyframe meshes through reflection; all 11
		// must have bounding boxes free of NaN.
		Animation explosion = ReflectionHelpers.getField(new AlienSpaceShip("1"), "animation");
		List<Mesh> keyFrames = ReflectionHelpers.getField(explosion, "keyFrames");
		assertEquals(11, keyFrames.size());
		for (Mesh frame : keyFrames) {
			for (float f : frame.getBoundingBox()) {
				assertFalse(Float.isNaN(f));
			}
		}
	}

	@Test
	public void blueToothReaderFramesMessagesAcrossSplitReads() throws Exception {
		// The connected thread gets null socket and activity and is never started; only the
		// reader's framing is exercised.
		BlueToothReader reader = new BlueToothReader(new BlueToothConnectedThread(null, null));
		// Two frames, each a 4-byte length and then the body: length 3 with body 7 8 9, then
		// length 1 with body 42. They arrive in pieces of 2, 4 and 6 bytes, which split the first
		// length and the first body.
		byte[] framed = { 0, 0, 0, 3, 7, 8, 9, 0, 0, 0, 1, 42 };
		reader.addNetworkBytes(framed, 2);
		assertNull(reader.read());
		reader.addNetworkBytes(Arrays.copyOfRange(framed, 2, 6), 4);
		assertNull(reader.read());
		reader.addNetworkBytes(Arrays.copyOfRange(framed, 6, 12), 6);
		FastByteArrayInputStream first = reader.read();
		byte[] body = new byte[5];
		// A 5-byte read returns 3, because each stream ends with its own frame's body, and the
		// next read gives -1.
		assertEquals(3, first.read(body));
		assertArrayEquals(new byte[] { 7, 8, 9 }, Arrays.copyOf(body, 3));
		assertEquals(-1, first.read());
		assertEquals(42, reader.read().read());
		assertNull(reader.read());
	}
}
