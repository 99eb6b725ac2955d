/*
 * Plays single-player games and checks the scenes they exchange. In the first test the game's
 * network is set up on a free loopback port and an ObjectEchoClient connects to it as the other
 * player, so scenes cross a real TCP link both ways. In the second, a stub network feeds the game
 * a scene carrying a class that is not scene data.
 */
package selvevio.pubsub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.threed.jpct.Camera;
import com.threed.jpct.SimpleVector;

import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.net.ServerSocket;

import org.junit.Test;

import zalrelio.game.objects.GameObject;
import zalrelio.game.objects.GameState;
import zalrelio.game.objects.Missile;
import zalrelio.game.objects.PlayerShip;
import zalrelio.war.GameHarness;

public class TcpPlayTest extends GameHarness {

	@Test
	public void scenesCrossBothWays() throws Exception {
		startSinglePlayer();
		int port;
		// Port 0 lets the system pick a free port; the socket is closed again before the game uses
		// that port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		game.setUpNetwork("127.0.0.1", port);
		ObjectEchoClient other = new ObjectEchoClient("127.0.0.1", port);
		other.run();

		PlayerShip ship2 = ship(1);
		Camera moved = new Camera();
		moved.setPosition(500, -300, 200);
		GameState theirs = new GameState(2, 1);
		other.send(scene(theirs, ship2.uniqueId, PlayerShip.class, new SimpleVector(), moved));
		// Polls up to 100 times, 50 ms apart, drawing a frame each time so the game applies the
		// incoming scene. It stops early once the ship's camera is at x 500 or has no camera.
		for (int i = 0; i < 100 && ship2.camera != null && ship2.camera.getPosition().x != 500; i++) {
			Thread.sleep(50);
			frames(1);
		}
		// The moved camera must also have carried the ship's model to x 500.
		assertEquals(500, ship2.myObject3D.getTransformedCenter().x, 0.01);

		FastByteArrayInputStream sent = null;
		for (int i = 0; i < 100 && sent == null; i++) {
			Thread.sleep(50);
			sent = other.read();
		}
		assertNotNull(sent);
		// The game's own scene starts with a serialized GameState and then has one record per
		// object. Records are read with readExternal until no bytes are left, and their count must
		// match the game's current objects.
		ObjectInputStream in = new ObjectInputStream(sent);
		assertTrue(in.readObject() instanceof GameState);
		GameObject reader = new GameObject();
		int objects = 0;
		while (in.available() > 0) {
			reader.readExternal(in);
			objects++;
		}
		assertEquals(game.pom.getCurrentObjects().size(), objects);
	}

	/** Not scene data: a class the game must not build from the network. */
	static class Probe implements Serializable {
		static boolean built;

		private void readObject(ObjectInputStream in) {
			built = true;
		}
	}

	@Test
	public void sceneRefusesClassesThatAreNotSceneData() throws Exception {
		startSinglePlayer();
		// 6001 | 65536 is the id of player 1's first Missile, as RulesTest shows. A Probe is
		// written where the scene carries the object's centre.
		ByteArrayOutputStream[] inbox = { scene(new GameState(2, 1), 6001 | 65536, Missile.class,
				new Probe(), null) };
		game.network = new BasicNetworkInterface() {
			public void send(ByteArrayOutputStream b) {
			}

			public FastByteArrayInputStream read() {
				// Hands the scene out once and null after that, so later frames get no message.
				ByteArrayOutputStream next = inbox[0];
				inbox[0] = null;
				return next == null ? null : new FastByteArrayInputStream(next.toByteArray(), next.size());
			}
		};
		frames(1);
		// Probe.readObject would set built, so false shows the Probe was never deserialized, and
		// no missile with that id was added.
		assertFalse(Probe.built);
		assertFalse(game.pom.allObjects.containsKey(6001 | 65536));
	}
}
