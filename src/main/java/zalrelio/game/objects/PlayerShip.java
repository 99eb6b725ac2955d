/*
 * A player helicopter whose world position follows its own Camera. applyKeyboard stores key flags,
 * and moveMe turns them into rotations and pending forward or vertical steps. Each step moves the
 * camera, re-centres the mesh on it and collision-checks it. rollPositionChangeBack undoes the
 * last camera moves. The camera is serialized with the object and restored by
 * setFromExternalObject. setHelicopter must run before a non-local ship is built, because the
 * constructor reads the static mesh and animation it sets.
 */
package zalrelio.game.objects;

import zalrelio.game.ExplosionMaster;
import zalrelio.game.MyGame;
import zalrelio.game.PositionObjectMap;
import zalrelio.game.Sound;
import zalrelio.game.Terrain;
import zalrelio.game.Ticker;

import com.threed.jpct.Animation;
import com.threed.jpct.Camera;
import com.threed.jpct.Logger;
import com.threed.jpct.Object3D;
import com.threed.jpct.Primitives;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

import java.io.IOException;
import java.io.ObjectOutput;

public class PlayerShip extends GameObject implements HasMovement {
	/**
	 * Distance ahead of the camera at which missiles are launched.
	 */
	private static int firingOffsetFromShip = 120;
	public static int idgen = 100;
	public static int displayTip = 500;
	/**
	 * Shared by every non-local ship and filled only by setHelicopter.
	 */
	private static Object3D loadedObject;
	static Animation anim;
	private float cameraMoveFwd;
	/**
	 * Last forward distance the camera moved, kept so that rollPositionChangeBack can reverse it.
	 */
	private float cameraMoveFwdRollback;

	transient SimpleVector moveFwd = null;
	private float cameraMoveUp;
	transient SimpleVector moveUp = null;
	transient SimpleVector moveUpCameraRollback = null;

	boolean up;
	boolean down;
	boolean left;
	boolean right;
	boolean fire;

	Object3D cheat = Primitives.getBox(0.5f, 0.5f);
	float bladeCounter = 0f;
	int vertical = 0;
	int horizontal = 0;
	boolean thrust = false;
	public Camera camera;

	/**
	 * The local player ("me") gets a plain cube, and others get the loaded helicopter mesh with
	 * its blade animation. The mesh origin starts at the camera position.
	 */
	public PlayerShip(boolean me, String identity, World pickerWorld, float x,
			float y, float z) {
		pickerWorld.addObject(cheat);
		camera = new Camera();
		camera.setPosition(x, y, z);
		if (me) {
			myObject3D = new BaseObject3D(Primitives.getCube(10), this);
		} else {
			myObject3D = new BaseObject3D(loadedObject, this);
			myObject3D.setAnimationSequence(anim);
		}
		myObject3D.calcTextureWrap();
		myObject3D.centreMe();
		myObject3D.enableCollisionListeners();
		myObject3D.setCollisionMode(Object3D.COLLISION_CHECK_OTHERS
				| Object3D.COLLISION_CHECK_SELF);
		myObject3D.setCollisionOptimization(true);
		setupCollisionProxy();

		myObject3D.setOrigin(new SimpleVector(x, y, z));

		myObject3D.clearRotation();
		radius = 50;
		pickerWorld.addObject(myObject3D);
	}

	public static void setHelicopter(Object3D[] loading) {
		BaseHelicopter bh = new BaseHelicopter();
		bh.setHelicopter(loading);
		loadedObject = bh.loadedObject;
		anim = bh.anim;
	}

	private void behindCamera() {
		myObject3D.clearTranslation();
		float[] aabb = myObject3D.getMesh().getBoundingBox();
		myObject3D.translate(new SimpleVector(aabb[1] * .03f, 0, -10));
	}

	/**
	 * Flags are only stored here and are acted on by the next moveMe. Fire takes a pooled missile,
	 * and when the pool is empty no missile launches but the sound still plays.
	 */
	public void applyKeyboard(boolean _up, boolean _down, boolean _left,
			boolean _right, boolean _thrust, boolean _fire) {
		up = _up;
		down = _down;
		left = _left;
		right = _right;
		thrust = _thrust;
		if (_fire) {
			Missile missile = Missile.getFree();
			if (missile != null) {
				missile.alignWithAndFire(camera, firingOffsetFromShip,radius/2f);
			}
			Sound.getInstance().playerFire();
		}
	}

	/**
	 * The mesh step runs along the object's Z axis, while the camera later moves by the plain
	 * scalar along its own view direction.
	 */
	private void moveForward() {
		float move = Ticker.getForwardSpeed();
		SimpleVector imove = myObject3D.getZAxis();
		imove.scalarMul(move);
		moveFwd = imove;
		cameraMoveFwd = move;
	}

	/**
	 * The caller passes the sign: up uses -VERTICAL and down uses VERTICAL, scaling the object's Y
	 * axis.
	 */
	private void moveUp(float direction) {
		float move = Ticker.getMoveUpSpeed();
		SimpleVector imove = myObject3D.getYAxis();
		imove.scalarMul(move * direction);
		moveUp = imove;
		cameraMoveUp = move;
	}

	public void swapInCamera(World world) {
		world.setCameraTo(camera);
	}

	public void clearInertia() {
		vertical = 0;
		horizontal = 0;
	}

	/**
	 * animate is called with 0, 0.15 … 1.05 (eight values); the next increment reaches 1.2,
	 * exceeds 1.1 and wraps to 0.
	 */
	public void spinBlades() {
		myObject3D.animate(bladeCounter, 0);
		bladeCounter += 0.15f;
		if (bladeCounter > 1.1f) {
			bladeCounter = 0f;
		}
	}

	public void moveMe(long now, PlayerShip[] notRequired) {
		float HORIZONTAL = Ticker.getHorizontal();
		float VERTICAL = Ticker.getVertical();

		// The mesh and the camera turn by opposite signs of the same angle, which keeps their
		// facing in step.
		if (left) {
			myObject3D.rotateY(Ticker.spinRoundBy(-HORIZONTAL));
			camera.rotateY(Ticker.spinRoundBy(HORIZONTAL));
		}
		if (right) {
			myObject3D.rotateY(Ticker.spinRoundBy(HORIZONTAL));
			camera.rotateY(Ticker.spinRoundBy(-HORIZONTAL));
		}
		if (up) {
			moveUp(-VERTICAL);
		}
		if (down) {
			moveUp(VERTICAL);
		}
		if (thrust) {
			moveForward();
		}
		fire = false;

		if (moveFwd != null) {
			SimpleVector cameraHere = camera.getPosition();
			PositionObjectMap pom = MyGame.getInstance().pom;

			// wrap around the edges of the map
			if (cameraHere.x < pom.minx) {
				// For example, with maxx 1000, x 1010 becomes -990. Each wrap also resets height
				// to -400.
				cameraHere.x += pom.maxx * 2;
				cameraHere.y = -400f;
			}
			if (cameraHere.x > pom.maxx) {
				cameraHere.x -= pom.maxx * 2;
				cameraHere.y = -400f;
			}
			if (cameraHere.z < pom.minz) {
				cameraHere.z += pom.maxz * 2;
				cameraHere.y = -400f;
			}
			if (cameraHere.z > pom.maxz) {
				cameraHere.z -= pom.maxz * 2;
				cameraHere.y = -400f;
			}
			camera.setPosition(cameraHere);
			// The mesh is re-anchored on the camera before the check, so the collision test starts
			// from the current position.
			myObject3D.clearTranslation();
			myObject3D.setOrigin(camera.getPosition());

			myObject3D.checkForCollisionSpherical(moveFwd, radius);

			myObject3D.translate(moveFwd);

			// The distance is recorded for rollback before moveFwd is cleared, so each step is
			// applied once.
			camera.moveCamera(Camera.CAMERA_MOVEIN, cameraMoveFwd);
			cameraMoveFwdRollback = cameraMoveFwd;
			moveFwd = null;
		}

		if (moveUp != null) {
			SimpleVector cameraHere = camera.getPosition();
			// y is clamped so that it never goes below -400.
			if (cameraHere.y < -400) {
				cameraHere.y = -400f;
			}
			camera.setPosition(cameraHere);

			myObject3D.clearTranslation();
			myObject3D.setOrigin(camera.getPosition());

			myObject3D.checkForCollisionSpherical(moveUp, radius);

			myObject3D.translate(moveUp);

			// The camera moves along the same vector as the mesh, and that vector is kept for
			// rollback.
			camera.moveCamera(moveUp, cameraMoveUp);
			moveUpCameraRollback = moveUp;
			moveUp = null;
		}
	}

	/**
	 * Reverses the recorded camera moves, re-centres the mesh and zeroes the rollback state, so a
	 * second call does not move forward again.
	 */
	public void rollPositionChangeBack() {
		camera.moveCamera(Camera.CAMERA_MOVEIN, -cameraMoveFwdRollback);
		if (moveUpCameraRollback != null) {
			camera.moveCamera(moveUpCameraRollback, -cameraMoveUp);
		}

		myObject3D.clearTranslation();
		myObject3D.setOrigin(camera.getPosition());

		cameraMoveFwdRollback = 0f;
		moveUpCameraRollback = new SimpleVector();
	}

	/**
	 * The camera is written after the superclass state and read back as r_camera.
	 */
	public void writeExternal(ObjectOutput oo) throws IOException {
		super.writeExternal(oo);
		oo.writeObject(camera);
	}

	/**
	 * Position is updated only when a camera came across, but rotation is always taken.
	 */
	public void setFromExternalObject(GameObject eo) {
		camera = eo.r_camera;

		myObject3D.clearTranslation();
		if (camera != null) {
			myObject3D.setOrigin(camera.getPosition());
		}
		myObject3D.setRotationMatrix(eo.r_m);
	}

	public void useCamera(World world) {
		if (camera != null) {
			world.setCameraTo(camera);
		} else {
			Logger.log("ODD");
		}
	}

	public void clearMoves() {
		horizontal = 0;
		vertical = 0;
	}

	/**
	 * Hits on an object named Terrain.NAME are ignored. Any other hit explodes the ship and
	 * removes a life from the player derived from uniqueId.
	 */
	public void beenHit(GameObject hitter, Object3D hitee) {
		if (hitee.getName().compareTo(Terrain.NAME) != 0) {
			ExplosionMaster.me.addObjectToExplode(this);
			Logger.log(getClass().getCanonicalName() + " been hit by ["
					+ hitter + "] [" + hitee.getName() + "]");
			int playerId = NetworkIdMaker.whatPlayerAmI(uniqueId);
			MyGame.gs.oneLessLife(playerId);
		}
	}
}
