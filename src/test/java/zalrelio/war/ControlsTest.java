/*
 * Drives the ship in single play through the activity's touch handler, its menu and a shadow
 * accelerometer, then checks the ship's position and heading. Swipes steer, presses in the bottom
 * corners switch thrust, and a quick second press fires with the laser sound. Menu items switch
 * tilt control and the volume.
 */
package zalrelio.war;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;

import com.threed.jpct.SimpleVector;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import zalrelio.game.objects.Missile;

public class ControlsTest extends GameHarness {

	private boolean touch(int action, float x, float y) {
		// Down time, event time and meta state are all 0; only the action and the point change.
		return activity.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private void press(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private SimpleVector where() {
		return ship(0).camera.getPosition();
	}

	private boolean playerFired() {
		for (Missile m : all(Missile.class)) {
			if (m.firedByPlayer && m.myObject3D.getVisibility()) {
				return true;
			}
		}
		return false;
	}

	private void aboveTheGround() {
		// Draws one frame first, then puts the ship at the fixed point (-130, -350, -460) so each
		// test starts from the same place.
		frames(1);
		ship(0).camera.setPosition(-130, -350, -460);
	}

	@Test
	public void twoSwipeMovesOneWaySteer() {
		launch();
		// A touch on the start screen is still reported as handled.
		assertTrue(touch(MotionEvent.ACTION_DOWN, 400, 200));
		tap(R.id.singlePlayer);
		surface();
		aboveTheGround();
		// A first move of 6 pixels in x and y leaves heading and height unchanged. A second move,
		// 12 pixels from the down, turns the ship so its z axis has negative x, and lowers y below
		// -350.
		touch(MotionEvent.ACTION_DOWN, 400, 200);
		touch(MotionEvent.ACTION_MOVE, 394, 194);
		frames(1);
		assertEquals(0, ship(0).myObject3D.getZAxis().x, 0);
		assertEquals(-350, where().y, 0.01);

		touch(MotionEvent.ACTION_MOVE, 388, 188);
		frames(1);
		assertTrue(ship(0).myObject3D.getZAxis().x < 0);
		assertTrue(where().y < -350);
	}

	@Test
	public void bottomCornersSwitchThrust() {
		startSinglePlayer();
		float start = where().z;
		// A press in the bottom-right corner of the 800x480 surface starts thrust, moving z by
		// more than 5 in five frames. A press in the bottom-left corner stops it, so z holds still
		// over the next frame.
		press(790, 470);
		frames(5);
		assertTrue(where().z > start + 5);
		press(10, 470);
		float stopped = where().z;
		frames(1);
		assertEquals(stopped, where().z, 0);
	}

	@Test
	public void quickSecondPressFiresWithSound() {
		startSinglePlayer();
		aboveTheGround();
		clearPlayed();
		// A single press does not fire; a down that quickly follows it fires and plays
		// R.raw.laser.
		press(400, 200);
		assertFalse(playerFired());
		touch(MotionEvent.ACTION_DOWN, 400, 200);
		assertTrue(playerFired());
		assertTrue(played(R.raw.laser));
	}

	@Test
	public void menuTurnsTiltControlOn() throws InterruptedException {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadow = shadowOf(sensors);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadow.addSensor(accelerometer);
		startSinglePlayer();
		aboveTheGround();
		// Menu item 1 turns tilt control on. The second sample, 250 ms after the first, tilts hard
		// right, and the frame turns the ship to a positive z-axis x and moves it past z -460.
		shadowOf(activity).clickMenuItem(1);
		// tilted hard left, then a sample later hard right
		shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { 0, -3.0f, 0 }).setTimestamp(1).build());
		Thread.sleep(250);
		shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { 0, 3.0f, 0 }).setTimestamp(2).build());
		frames(1);
		assertTrue(ship(0).myObject3D.getZAxis().x > 0.001f);
		assertTrue(where().z > -460);
	}

	@Test
	public void menuTurnsTheVolumeOff() {
		startSinglePlayer();
		aboveTheGround();
		// Menu item 2 toggles the volume; the finally toggles it back so later tests play sound.
		shadowOf(activity).clickMenuItem(2);
		try {
			clearPlayed();
			press(400, 200);
			touch(MotionEvent.ACTION_DOWN, 400, 200);
			assertTrue(playerFired());
			assertFalse(played(R.raw.laser));
		} finally {
			shadowOf(activity).clickMenuItem(2);
		}
	}
}
