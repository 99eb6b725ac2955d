package zalrelio.war;

import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;

import com.threed.jpct.Camera;
import com.threed.jpct.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import zalrelio.bluetooth.BlueTooth;
import zalrelio.game.MyGame;
import zalrelio.game.Sound;
import zalrelio.game.objects.GameObject;
import zalrelio.game.objects.GameState;
import zalrelio.game.objects.PlayerShip;

/** Starts the app the way a user does and plays the GL thread's part. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHarness {
	protected ActivityController<WarActivity> controller;
	protected WarActivity activity;
	protected final MyGame game = MyGame.getInstance();

	/** The start screen of a fresh process: the statics that a process would start with. */
	protected WarActivity launch() {
		BaseActivity.master = null;
		BaseActivity.firstTime = true;
		game.network = null;
		game.keyboard = true;
		MyGame.world = null;
		MyRenderer.game = null;
		ReflectionHelpers.setStaticField(BlueTooth.class, "device", null);
		controller = Robolectric.buildActivity(WarActivity.class).setup();
		activity = controller.get();
		return activity;
	}

	protected void tap(int id) {
		activity.findViewById(id).performClick();
	}

	protected void startSinglePlayer() {
		launch();
		tap(R.id.singlePlayer);
		surface();
	}

	protected void surface() {
		activity.getRenderer().onSurfaceChanged(null, 800, 480);
	}

	protected void frames(int n) {
		for (int i = 0; i < n; i++) {
			activity.getRenderer().onDrawFrame(null);
		}
	}

	/** Runs the main looper until the condition holds, for at most the given time. */
	protected void idleUntil(java.util.function.BooleanSupplier done, long millis)
			throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	@SuppressWarnings("unchecked")
	protected <T extends GameObject> List<T> all(Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (GameObject go : game.pom.getCurrentObjects()) {
			if (type.isInstance(go)) {
				found.add((T) go);
			}
		}
		return found;
	}

	protected PlayerShip ship(int player) {
		return all(PlayerShip.class).get(player);
	}

	protected static boolean played(int rawId) {
		SoundPool pool = ReflectionHelpers.getStaticField(Sound.class, "soundPool");
		return shadowOf(pool).wasResourcePlayed(rawId);
	}

	protected static void clearPlayed() {
		SoundPool pool = ReflectionHelpers.getStaticField(Sound.class, "soundPool");
		shadowOf(pool).clearPlayed();
	}

	/**
	 * A scene as the other player's game sends it: its GameState, then one object's id, class,
	 * visibility, centre, rotation and, for a ship, camera.
	 */
	protected static ByteArrayOutputStream scene(GameState state, int id, Class<?> type,
			Object centre, Camera camera) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(state);
		out.writeInt(id);
		out.writeUTF(type.getCanonicalName());
		out.writeBoolean(true);
		out.writeObject(centre);
		out.writeObject(new Matrix());
		if (camera != null) {
			out.writeObject(camera);
		}
		out.close();
		return bytes;
	}
}
