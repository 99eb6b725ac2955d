/*
 * Soldier squads that, on every eighth visible tick, turn toward and march to the closest player
 * when within NEAR_PLAYER, or otherwise toward a target army hut shared by all squads. They fire
 * once the player is within FIRE_RANGE. Texture swaps between two frames animate marching.
 */
package zalrelio.game.objects;

import zalrelio.game.MyGame;

import com.threed.jpct.Logger;
import com.threed.jpct.Matrix;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

public class SoldierSquad extends GameObject implements HasMovement {
	private static final float FIRE_RANGE = 400;
	/**
	 * 400 * 30 = 12000 world units.
	 */
	private static final float NEAR_PLAYER = 400 * 30;
	public static int idgen = 500;
	/**
	 * Static, so every squad heads for the same hut index.
	 */
	static int hutToGoTo = 0;
	static long timeSinceLastChange = 0l;
	float normalSpeed = 3f;
	int tickerdown = 0;

	public SoldierSquad() {
		myObject3D = new BaseObject3D(new Soldiers(), this);
		myObject3D.centreMe();
		myObject3D.calcTextureWrapSpherical();
		myObject3D.setCollisionMode(Object3D.COLLISION_CHECK_OTHERS
				| Object3D.COLLISION_CHECK_SELF);
		myObject3D.setCollisionOptimization(true);
		myObject3D.enableCollisionListeners();
		setupCollisionProxy();
		fireThisOften = 6000;
		radius = 10;
	}

	public void moveMe(long now, PlayerShip[] playerShips) {

		// Textures are replaced by name globally, so all squads show the same frame.
		if (myObject3D.getVisibility()) {
			tickerdown--;
			TextureManager tm = TextureManager.getInstance();

			// alternate the soldier textures to animate marching
			Texture f1 = null;
			Texture b1 = null;
			// After a reset to 8, the decrement gives 7, 6 and 5 (frame 1), then 4 down to 0
			// (frame 2), and at 0 the squad moves.
			if (tickerdown > 4) {
				f1 = tm.getTexture("soldier_front1");
				b1 = tm.getTexture("soldier_back1");
			} else {
				f1 = tm.getTexture("soldier_front2");
				b1 = tm.getTexture("soldier_back2");
			}
			tm.replaceTexture("soldier_front", f1);
			tm.replaceTexture("soldier_back", b1);

			if (tickerdown <= 0) {
				tickerdown = 8;
				PlayerShip player = closestPlayer(playerShips);
				float dx = player.myObject3D.getTransformedCenter().distance(
						myObject3D.getTransformedCenter());
				ArmyHut hut = MyGame.getInstance().pom.armyHuts.get(hutToGoTo);
				float dh = hut.myObject3D.getTransformedCenter().distance(
						myObject3D.getTransformedCenter());

				SimpleVector centreOfInterest;
				if (dx < NEAR_PLAYER) {
					centreOfInterest = player.myObject3D
							.getTransformedCenter();
				} else {
					Logger.log("WHY WHY WHY WHY " + dx);
					centreOfInterest = hut.myObject3D.getTransformedCenter();
					// Arriving within five hut radii advances the shared target, wrapping to 0
					// past the last hut.
					if (dh < hut.radius * 5) {
						hutToGoTo++;
						if (hutToGoTo >= MyGame.getInstance().pom.armyHuts
								.size()) {
							hutToGoTo = 0;
						}
					}
				}

				SimpleVector step = moveSoldierForward(centreOfInterest,
						normalSpeed);
				// A null step means march found no ground and has already removed the squad.
				if (step != null) {
					saveMoveFirst(step);
					myObject3D.translate(step);
					float playerDistanceFromMe = player.myObject3D
							.getTransformedCenter().distance(
									myObject3D.getTransformedCenter());

					fireAtPlayer(now, player, playerDistanceFromMe, FIRE_RANGE);
				}
			}
		}
	}

	/**
	 * Sets the rotation to face the target, then marches along the new Z axis.
	 */
	private SimpleVector moveSoldierForward(SimpleVector centreOfInterest,
			float speed) {
		SimpleVector myPosition = myObject3D.getTransformedCenter();

		Matrix m = new Matrix();
		turnLeftRightAndFacePlayerMatrix(m, myPosition, centreOfInterest);
		myObject3D.setRotationMatrix(m);
		return march(speed);
	}

	private SimpleVector march(float speed) {
		SimpleVector step = myObject3D.getZAxis();
		step.scalarMul(speed);
		SimpleVector where = myObject3D.placeOnGroundVector();
		// no ground below: the squad is removed
		if (where.y == BaseObject3D.NO_GROUND) {
			beenHit(this, myObject3D);
			myObject3D.setVisibility(false);
			step = null;
		} else {
			// The step's y is taken from the ground result, and the collision check may return an
			// adjusted step.
			step.y = where.y;
			step = myObject3D.checkForCollisionSpherical(step, radius);
		}
		return step;
	}

	/**
	 * Advances the shared hut target at most once every 4000 ms, wrapping past the last hut.
	 */
	public static void resetSoldiers() {
		long now = System.currentTimeMillis();
		if (now - timeSinceLastChange > 4000) {
			timeSinceLastChange = now;
			hutToGoTo++;
			if (hutToGoTo >= MyGame.getInstance().pom.armyHuts.size()) {
				hutToGoTo = 0;
			}
		}
	}

	public void rollPositionChangeBack() {
	}
}
