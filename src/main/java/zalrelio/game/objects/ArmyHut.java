/*
 * A stationary hut that copies a shared mesh, ignores hits from soldiers, and on each move step
 * checks every player's distance against a 400-unit firing range. setHut must run before any
 * ArmyHut is built, because the constructor copies the static hut mesh.
 */
package zalrelio.game.objects;

import com.threed.jpct.Object3D;

public class ArmyHut extends GameObject implements HasMovement {

	private static final float FIRE_RANGE = 400;

	static Object3D hut;

	public static int idgen = 300;



	public ArmyHut() {


		myObject3D = new BaseObject3D(hut,this);

		radius = 30;

		myObject3D.setName("hut");

		myObject3D.centreMe();

		myObject3D.calcTextureWrap();
		myObject3D.setCollisionMode( Object3D.COLLISION_CHECK_OTHERS | Object3D.COLLISION_CHECK_SELF );
        // enable collision optimization and aid
		myObject3D.setCollisionOptimization(true);
        myObject3D.enableCollisionListeners();
        setupCollisionProxy();

        fireThisOften = 6000;
	}

	@Override
	public void beenHit(GameObject causedBy, Object3D causeObject3d) {
		// A null cause, or any class whose canonical name contains "Soldier", leaves the hut
		// unharmed.
		if(causedBy != null && causedBy.getClass().getCanonicalName().contains("Soldier") == false)
		{
			super.beenHit(causedBy, causeObject3d);
		}
	}

	@Override
	public void moveMe(long now,PlayerShip[] players) {

		for(PlayerShip ps : players)
		{
			float distance = ps.myObject3D.getTransformedCenter().distance(myObject3D.getTransformedCenter());
			fireAtPlayer(now, ps, distance,FIRE_RANGE);
		}
	}

	public static void setHut(Object3D[] objs) {
		hut = Object3D.mergeAll(objs);
		hut.calcTextureWrap();
		hut.rotateMesh();
		hut.build();
	}
}
