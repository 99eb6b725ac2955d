/*
 * A fuel dump whose instances copy one shared mesh. setFuelObject must merge the loaded parts,
 * turn them 90 degrees about x and bake the result before any FuelDump is constructed, and each
 * copy is then centred and set up for collisions.
 */
package zalrelio.game.objects;

import com.threed.jpct.Object3D;

public class FuelDump extends GameObject {

    static Object3D loadedObject;


	private static final long serialVersionUID = 1L;

	public static int idgen = 400;


	public FuelDump()
	{
		myObject3D = new BaseObject3D(loadedObject,this);
		myObject3D.centreMe();
		myObject3D.calcTextureWrap();
		myObject3D.setCollisionMode( Object3D.COLLISION_CHECK_OTHERS | Object3D.COLLISION_CHECK_SELF );
        // enable collision optimization and aid
		myObject3D.setCollisionOptimization(true);
        myObject3D.enableCollisionListeners();
        setupCollisionProxy();
 	}
		
		public static void setFuelObject(Object3D[] objs) {
			loadedObject=Object3D.mergeAll(objs);
			loadedObject.calcTextureWrap();
			loadedObject.rotateX((float) Math.toRadians(90));
			loadedObject.rotateMesh();	
			loadedObject.build();
		}


}
