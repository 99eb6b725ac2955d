/*
 * A 20-unit cube copied from the shared static hut mesh, named and textured hut, with collision
 * checks enabled both ways.
 */
package zalrelio.game.objects;

import com.threed.jpct.Object3D;
import com.threed.jpct.Primitives;

class Hut extends Object3D{
	private static final long serialVersionUID = -1;
	static String name = "hut";
	static Object3D hut = Primitives.getCube(20);
	static{
		hut.calcTextureWrapSpherical();
	}
	
	public Hut(){
		super(hut);
		setName("hut");
		setTexture("hut");
		setCollisionMode(Object3D.COLLISION_CHECK_SELF | Object3D.COLLISION_CHECK_OTHERS);
		setVisibility(true);
		enableCollisionListeners();
		setCollisionOptimization(true);
	}
}
