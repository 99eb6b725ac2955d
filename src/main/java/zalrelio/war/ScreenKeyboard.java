/*
 * Turns touch gestures and accelerometer tilt into direction, thrust and fire flags and delivers
 * them to the game through passInEvents. Pressing the bottom-left or bottom-right quarter of the
 * screen turns thrust off or on. Drag steps add to horizontal and vertical counters that are
 * clamped to plus or minus SENSITIVITY. A press that starts within DOUBLE_PRESS ms of the previous
 * press's start fires. In tilt mode, readings are throttled to one every 200 ms and set left or
 * right from roll while forcing thrust on; screenTiltRegister must be called for them to arrive.
 */
package zalrelio.war;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;

import zalrelio.game.MyGame;

import com.threed.jpct.Camera;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Interact2D;
import com.threed.jpct.SimpleVector;

/**
 * Turns touch swipes and device tilt into direction, thrust and fire events
 * for the game.
 */
public class ScreenKeyboard implements SensorEventListener {
	public static String copyright = "Copyright Alex Sample 2012";

	/**
	 * Milliseconds allowed between the start times of two presses for the second one to fire.
	 */
	private static long DOUBLE_PRESS = 1000;

	/**
	 * A direction is reported only when its counter reaches this limit, so two qualifying drag
	 * steps the same way are needed.
	 */
	private static final int SENSITIVITY = 2;
	private boolean fire;
	private boolean thrust;
	private float xpos, ypos;

	private boolean pressed = false;

	private long previousTimePressed;

	private long timePressed;

	private float azimuth;

	private float pitch;
	private float roll;
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;

	/**
	 * Compared with roll after it is scaled by 18, so a raw value above about 2.78 counts as a
	 * tilt.
	 */
	private static final float ROLL_BY = 50;

	int horizontal = 0;
	int vertical = 0;

	MyGame mtg;

	public ScreenKeyboard(MyGame mtg) {
		this.mtg = mtg;
	}

	public boolean onScreenTouch(MotionEvent me) {
		fire = false;
		SimpleVector sv = null;

		if (me.getAction() == MotionEvent.ACTION_DOWN) {
			xpos = me.getX();
			ypos = me.getY();

			float width = MyGame.fb.getWidth();
			float height = MyGame.fb.getHeight();
			// Only presses in the bottom corners change thrust; presses elsewhere keep its
			// previous value.
			if (xpos < 0.25f * width && ypos > 0.75f*height)
				thrust = false;

			if (xpos > width * 0.75 && ypos > 0.75f*height)
				thrust = true;

			timePressed = System.currentTimeMillis();
			pressed = true;
			fire = false;

			// Each new press starts steering from neutral.
			onePress = false;
			horizontal = 0;
			vertical = 0;
		}

		if (me.getAction() == MotionEvent.ACTION_UP) {
			xpos = -1;
			ypos = -1;
			previousTimePressed = timePressed;
			pressed = false;
			onePress = false;
			// A release clears every direction and fire but keeps the current thrust.
			mtg.passInEvents(false, false, false, false, thrust, false, null);
		} else {

			int nowXpos = (int) me.getX();
			int nowYpos = (int) me.getY();

			// a second press soon after the last release fires
			if (timePressed - previousTimePressed < DOUBLE_PRESS) {
				fire = true;
				// Clearing the previous time stops later move events of the same press from firing
				// again.
				previousTimePressed = 0;
			}
			if (pressed) {
				float diffX = xpos - nowXpos;
				float diffY = ypos - nowYpos;
				int x = (int) diffX;
				int y = (int) diffY;

				xpos = nowXpos;
				ypos = nowYpos;

				// Each move is measured from the previous event: a 10 px drag left gives x = 10
				// and decrements horizontal, and two such steps reach -2 and report left. Steps of
				// 4 px or less are ignored.
				float moveThisMuch = 4;

				if (x > moveThisMuch)
					horizontal--;
				if (x < -moveThisMuch)
					horizontal++;

				if (y > moveThisMuch)
					vertical++;
				if (y < -moveThisMuch)
					vertical--;

				if (horizontal > SENSITIVITY)
					horizontal = SENSITIVITY;
				if (horizontal < -SENSITIVITY)
					horizontal = -SENSITIVITY;

				if (vertical > SENSITIVITY)
					vertical = SENSITIVITY;
				if (vertical < -SENSITIVITY)
					vertical = -SENSITIVITY;
			}
			boolean up, down, left, right;
			up = down = left = right = false;

			if (horizontal <= -SENSITIVITY) {
				left = true;
			}
			if (horizontal >= SENSITIVITY) {
				right = true;
			}

			if (vertical >= SENSITIVITY) {
				up = true;
			}
			if (vertical <= -SENSITIVITY) {
				down = true;
			}

			mtg.passInEvents(up, down, left, right, thrust, fire, sv);

			try {
				// Pauses the thread delivering touch events for 20 ms after each event other than
				// a release.
				Thread.sleep(20);
			} catch (InterruptedException e) {
			}
		}

		return true;
	}

	long lastUpdate;

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (!mtg.keyboard) {
			thrust = true;
			long actualTime = System.currentTimeMillis();
			// Readings closer than 200 ms to the last one handled are dropped.
			if (actualTime - lastUpdate < 200) {
				return;
			}
			lastUpdate = actualTime;

			azimuth = event.values[0];
			roll = event.values[1];
			pitch = event.values[2];
			// All three values are multiplied by 18 before they are compared.
			pitch = pitch * 18f;
			roll = roll * 18f;
			azimuth = azimuth * 18f;

			if (roll > ROLL_BY) {
				right = true;
				left = false;
			} else if (roll < -ROLL_BY) {
				left = true;
				right = false;
			} else {
				right = false;
				left = false;

			}
			// up, down and fire are sent as they stand in the fields; this method only changes
			// left, right and thrust.
			mtg.passInEvents(up, down, left, right, thrust, fire, null);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void screenTiltRegister(Activity activity) {
		mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);

		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
	}

	/**
	 * Sets fire here and on the game instance, clears the double-press time, and maps the screen
	 * point through the camera to world space; without a frame buffer it returns sv unchanged.
	 */
	private SimpleVector onScreenFirePressed(SimpleVector sv, int nowXpos, int nowYpos) {
		fire = true;
		MyGame.getInstance().firePressed = true;
		previousTimePressed = 0;

		Camera camera = MyGame.getInstance().world.getCamera();
		FrameBuffer fb = MyGame.fb;

		if (fb != null) {
			sv = Interact2D.reproject2D3DWS(camera, fb, nowXpos, nowYpos);
		}
		return sv;
	}

	boolean onePress;

	boolean up, down, left, right;
}
