/*
 * Drives Bluetooth play through the activity's buttons, using Robolectric's shadow adapter,
 * devices and sockets. The cases are player 1 hosting and swapping length-prefixed scenes, player
 * 2 picking a device from a list that discovery grows, a link that arrives after single play
 * began, and two failures that must end in a retry message. Before each test an uncaught-exception
 * handler collects whatever ends a thread, and after it the earlier handler is put back.
 */
package zalrelio.war;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.threed.jpct.SimpleVector;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import zalrelio.game.MyGame;
import zalrelio.game.objects.GameState;
import zalrelio.game.objects.Missile;

public class BlueToothPlayTest extends GameHarness {
	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	/**
	 * The one remote device most tests connect to; adapterOn names it "other".
	 */
	private final BluetoothDevice other = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");

	/** What ended a thread of the game by an exception; on a device each would end the app. */
	private final List<Throwable> died = new CopyOnWriteArrayList<Throwable>();
	/**
	 * The default handler found before the test, restored after it.
	 */
	private Thread.UncaughtExceptionHandler before;

	/** An adapter that, as a device's, cannot listen while Bluetooth is off. */
	@Implements(BluetoothAdapter.class)
	public static class ListensOnlyWhenOn extends ShadowBluetoothAdapter {
		@Implementation
		protected BluetoothServerSocket listenUsingRfcommWithServiceRecord(String name, UUID uuid)
				throws IOException {
			// While disabled, listening fails with an IOException; noLinkInTimeAsksToTryAgain
			// relies on this.
			if (!isEnabled()) {
				throw new IOException("Bluetooth is off");
			}
			return super.listenUsingRfcommWithServiceRecord(name, uuid);
		}
	}

	/** A device that no socket can be made to, such as one gone out of range. */
	@Implements(BluetoothDevice.class)
	public static class Unreachable extends ShadowBluetoothDevice {
		@Implementation
		protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
			// Every attempt to open a socket to this device fails, so joining it can never
			// connect.
			throw new IOException("unreachable");
		}
	}

	@Before
	public void adapterOn() {
		shadowOf(adapter).setEnabled(true);
		shadowOf(other).setName("other");
		before = Thread.getDefaultUncaughtExceptionHandler();
		// Collects each uncaught exception in place of the default handling, so the tests can
		// assert that no thread of the game died.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> died.add(e));
	}

	@After
	public void restoreHandler() {
		Thread.setDefaultUncaughtExceptionHandler(before);
	}

	private void found(BluetoothDevice device) {
		// Broadcasts ACTION_FOUND for the device the way discovery does, then runs the main looper
		// so receivers handle it before the test goes on.
		activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String status() {
		return ((TextView) activity.findViewById(R.id.statusText)).getText().toString();
	}

	@Test
	public void player1HostsAndSwapsScenes() throws Exception {
		launch();
		tap(R.id.player1);
		assertEquals("Player 1 waiting for player 2 to join", status());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());

		// The activity keeps its listening socket in the private mmServerSocket; deviceConnected
		// makes the shadow accept a connection from other.
		BluetoothServerSocket server = ReflectionHelpers.getField(activity.bt, "mmServerSocket");
		BluetoothSocket socket = shadowOf(server).deviceConnected(other);
		// Polls the main looper for up to 5 s until the link has given the game a network.
		idleUntil(() -> game.network != null, 5000);
		// Hosting makes the Bluetooth handler bthr the game's network and makes this side player
		// 0.
		assertSame(activity.bt.bthr, game.network);
		assertEquals(0, MyGame.iAmPlayer);
		surface();

		// Reads what the game writes to the socket: a 4-byte length, then that many bytes. The
		// read blocks, so it runs as a FutureTask on its own thread while a frame is drawn.
		DataInputStream sink = new DataInputStream(shadowOf(socket).getOutputStreamSink());
		FutureTask<byte[]> sent = new FutureTask<byte[]>(() -> {
			byte[] b = new byte[sink.readInt()];
			sink.readFully(b);
			return b;
		});
		new Thread(sent).start();
		frames(1);
		// Waits at most 5 s for the frame's scene, which must start with a serialized GameState.
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(sent.get(5, TimeUnit.SECONDS)));
		assertTrue(in.readObject() instanceof GameState);

		// This id carries player 1's bit, so the object belongs to the other player.
		int id = 6001 | 65536;
		ByteArrayOutputStream scene = scene(new GameState(2, 1), id, Missile.class,
				new SimpleVector(10, -300, 20), null);
		// The scene is sent with the same framing: its size as a 4-byte int, then its bytes.
		DataOutputStream feeder = new DataOutputStream(shadowOf(socket).getInputStreamFeeder());
		feeder.writeInt(scene.size());
		scene.writeTo(feeder);
		feeder.flush();
		// Draws frames until the missile appears, up to 100 times 50 ms apart; it must then sit at
		// the sent x of 10.
		for (int i = 0; i < 100 && !game.pom.allObjects.containsKey(id); i++) {
			Thread.sleep(50);
			frames(1);
		}
		assertTrue(game.pom.allObjects.get(id) instanceof Missile);
		assertEquals(10, game.pom.allObjects.get(id).myObject3D.getTransformedCenter().x, 0.01);
	}

	@Test
	public void player2PicksAPairedDeviceAndJoins() throws Exception {
		// Pairing with other puts it in the pick list before any discovery runs.
		shadowOf(adapter).setBondedDevices(Collections.singleton(other));
		launch();
		tap(R.id.player2);
		AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("other", shadowOf(pick).getItems()[0].toString());
		// discovery adds a device with no name yet and another one also called "other"
		found(ShadowBluetoothDevice.newInstance("00:11:22:33:44:66"));
		BluetoothDevice namesake = ShadowBluetoothDevice.newInstance("00:11:22:33:44:77");
		shadowOf(namesake).setName("other");
		found(namesake);
		found(other);
		pick = ShadowAlertDialog.getLatestAlertDialog();
		// Each device is listed once. The paired other comes first, the unnamed device shows its
		// address, and the namesake shows its name, while other, found again, is not added a
		// second time.
		assertEquals("[other, 00:11:22:33:44:66, other]", Arrays.toString(shadowOf(pick).getItems()));
		// Picking the first entry joins the paired other; up to 8 s is allowed for the link.
		shadowOf(pick).clickOnItem(0);
		idleUntil(() -> game.network != null, 8000);
		assertSame(activity.bt.bthr, game.network);
		// Joining makes this side player 1.
		assertEquals(1, MyGame.iAmPlayer);
	}

	@Test
	public void aLinkThatComesAfterASinglePlayerStartIsPlayedOver() throws Exception {
		// Tapping Player 1 starts listening, and single play then begins with no network. A
		// connection that comes afterwards still becomes the game's network.
		launch();
		tap(R.id.player1);
		tap(R.id.singlePlayer);
		assertNull(game.network);
		BluetoothServerSocket server = ReflectionHelpers.getField(activity.bt, "mmServerSocket");
		shadowOf(server).deviceConnected(other);
		idleUntil(() -> game.network != null, 5000);
		assertSame(activity.bt.bthr, game.network);
	}

	@Test
	@Config(shadows = Unreachable.class)
	public void anUnreachableDeviceAsksToTryAgain() throws Exception {
		// Under the Unreachable shadow the pick cannot open a socket. Within 15 s the status must
		// ask to try again, and no thread may have died from the failure.
		shadowOf(adapter).setBondedDevices(Collections.singleton(other));
		launch();
		tap(R.id.player2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idleUntil(() -> status().startsWith("Please try again"), 15000);
		assertEquals("Please try again, could not reach other player over bluetooth", status());
		assertEquals(Collections.emptyList(), died);
	}

	/** With Bluetooth off and left off for 10 s, the tap returns sooner and the try ends as any other. */
	@Test
	@Config(shadows = ListensOnlyWhenOn.class)
	public void noLinkInTimeAsksToTryAgain() throws Exception {
		// Bluetooth starts off, and a side thread turns it on after 10 s.
		shadowOf(adapter).setEnabled(false);
		new Thread(() -> {
			try {
				Thread.sleep(10000);
			} catch (InterruptedException e) {
			}
			shadowOf(adapter).setEnabled(true);
		}).start();
		launch();
		long tapped = System.currentTimeMillis();
		tap(R.id.player1);
		// The tap must return within 5 s, without waiting on the adapter.
		assertTrue(System.currentTimeMillis() - tapped < 5000);
		idleUntil(() -> status().startsWith("Please try again"), 15000);
		assertEquals("Please try again, could not reach other player over bluetooth", status());
		// When the retry message shows, the progress bar is hidden again.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
		assertEquals(Collections.emptyList(), died);
	}
}
