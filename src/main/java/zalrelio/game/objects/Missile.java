/*
 * Fixed pool of projectiles: initialise builds MAX_MISSILES and adds them to the world, and
 * getFree hands out the first one not running. Either alignWithAndFire variant places, aims and
 * launches it. Each moveMe advances a running missile speed units along its Z axis with collision
 * checks. This continues until its four-second lifetime passes or it is hit, when switchOff hides
 * it and returns it to the pool.
 */
package zalrelio.game.objects;

import com.threed.jpct.Camera;
import com.threed.jpct.Logger;
import com.threed.jpct.Object3D;
import com.threed.jpct.Primitives;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

import java.util.ArrayList;

public class Missile extends GameObject implements HasMovement {
	private static final long TIME_TO_LIVE = 4000;
	
	long timeToLive;

	boolean running = false;
	float speed = 3f;
	public boolean firedByPlayer = false;
	
	static final int colourSwapRange = 100;

	private static ArrayList<Missile> missiles;
	
	static int MAX_MISSILES = 15;
	public static int idgen = 600;

	public Missile() {
		myObject3D = new BaseObject3D(Primitives.getBox(3, 1),this);
		myObject3D.centreMe();
		myObject3D.calcTextureWrapSpherical();
		myObject3D.setTexture("red");

		myObject3D.setCollisionMode(Object3D.COLLISION_CHECK_SELF| Object3D.COLLISION_CHECK_OTHERS);
		myObject3D.setCollisionOptimization(true);
		myObject3D.enableCollisionListeners();
		
		setupCollisionProxy();
		
		radius = 6;
	}

	/**
	 * Missile-on-missile contacts are ignored; other hits explode the missile and free it.
	 */
	public void beenHit(GameObject causedBy, Object3D causeObject3d) {
		if ( causedBy instanceof Missile ) return ;
		super.beenHit(causedBy, causeObject3d);
		switchOff();
	}

	public void addToWorld(World w) {
		w.addObject(myObject3D);
	}

	public Object3D getObject3d() {
		return myObject3D;
	}

	public void alignWithAndFire(Camera camera, float offset, float bottomOfShip) {
		firedByPlayer = true;
		myObject3D.setVisibility(true);
		myObject3D.clearTranslation();
		myObject3D.clearRotation();
		
		myObject3D.align(camera);
		SimpleVector fromhere = camera.getPosition();
		// Starts at the camera shifted by bottomOfShip on y, then offset units ahead along the
		// camera's heading.
		fromhere.y += bottomOfShip;
		myObject3D.setOrigin(fromhere);

		// Set from System.currentTimeMillis, so the now passed to moveMe must come from the same
		// clock.
		timeToLive = System.currentTimeMillis() + TIME_TO_LIVE;

		SimpleVector sv = myObject3D.getZAxis();
		sv.scalarMul(offset);
		myObject3D.translate(sv);
		// Marked master so received network state does not move it while in flight.
		this.makeMasterObjectOnNetwork();
		running = true;
		myObject3D.enableCollisionListeners();
	}
	
	public void alignWithAndFire(Object3D objectFiring,Object3D fireAt, float offset ) {
		firedByPlayer = false;
		myObject3D.setVisibility(true);
		myObject3D.clearTranslation();
		myObject3D.clearRotation();
		
		// The heading is the vector from the shooter's centre to the target's; the up vector keeps
		// only its y part.
		SimpleVector sub = fireAt.getTransformedCenter();
		sub.sub(objectFiring.getTransformedCenter());
		SimpleVector up = new SimpleVector(0f,sub.y,0f);
		myObject3D.setOrientation(sub, up);
		myObject3D.setOrigin(objectFiring.getTransformedCenter());

		timeToLive = System.currentTimeMillis() + TIME_TO_LIVE;

		SimpleVector sv = myObject3D.getZAxis();
		sv.scalarMul(offset);
		myObject3D.translate(sv);
		this.makeMasterObjectOnNetwork();
		running = true;
		myObject3D.enableCollisionListeners();
	}

	@Override
	public void moveMe(long now, PlayerShip[] notRequired) {
		// Move rapidly along Z
		if (running) {
			myObject3D.setVisibility(true);
			SimpleVector fwd = myObject3D.getZAxis();
			fwd.scalarMul(speed);
			
			saveMoveFirst(fwd);
			myObject3D.translate(fwd);
			myObject3D.checkForCollisionSpherical(fwd, radius);

			if (now > timeToLive)	switchOff();
		}
	}

	private void switchOff() {
		Logger.log("Missile dead now");
		myObject3D.setVisibility(false);
		running = false;
	}

	public static void initialise(World w) {
		missiles = new ArrayList<Missile>();
		for (int i = 0; i < MAX_MISSILES; i++) {
			Missile m = new Missile();
			missiles.add(m);
			m.addToWorld(w);
		}
	}
	
	/**
	 * Returns null when all are running; initialise must have run first, since the list is only
	 * built there.
	 */
	public static Missile getFree() {
		Missile m = null;
		for (Missile mm : missiles) {
			if (mm.running == false) {
				m = mm;
				break;
			}
		}
		Logger.log("Retrieved free missile " + m);
		return m;
	}

	public static Missile[] all() {
		Missile[] missileArray = new Missile[missiles.size()];
		return missiles.toArray(missileArray);
	}
}
