/*
 * Soldier meshes: setSoldier merges the loaded parts once, flips them 180° about Z and bakes that
 * into the mesh. Each Soldiers instance copies that shared mesh, so setSoldier must run first.
 */
package zalrelio.game.objects;

import com.threed.jpct.Object3D;

public class Soldiers extends Object3D {
	private static final long serialVersionUID = -1L;
	static Object3D soldiers;
	static String name = "soldiers";
	
	public static void setSoldier(Object3D[] loading) {
		soldiers=Object3D.mergeAll(loading);
		soldiers.calcTextureWrap();
		soldiers.rotateZ((float)Math.toRadians(180));
		soldiers.rotateMesh();
		soldiers.build();
	}
	
	public Soldiers() {
		super(soldiers);
		
		calcTextureWrap();
		setTransparencyMode(Object3D.TRANSPARENCY_MODE_DEFAULT);
		setTransparency(999999);
		setName(name);

		setCollisionMode(Object3D.COLLISION_CHECK_OTHERS|Object3D.COLLISION_CHECK_SELF);
		setVisibility(true);
		enableCollisionListeners();
		setCollisionOptimization(true);
	}

}
