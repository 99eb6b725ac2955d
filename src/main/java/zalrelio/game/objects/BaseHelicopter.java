/*
 * Builds a helicopter from loaded parts plus a rotor animation. Four part lists are made, each
 * with the blade parts turned about y by a different angle. The first list becomes the displayed
 * mesh and the other three become keyframes.
 */
package zalrelio.game.objects;

import com.threed.jpct.Animation;
import com.threed.jpct.Object3D;

public class BaseHelicopter {
	Animation anim;
	Object3D loadedObject;
	
	public void setHelicopter(Object3D[] objs) {

		// The lists hold one part fewer than objs, so objs must contain exactly one part whose
		// name starts with "ungrouped". With none, the array overflows; with more than one, nulls
		// are left at the end.
		Object3D[] mainBody1 = new Object3D[objs.length-1];
		Object3D[] mainBody2 = new Object3D[objs.length-1];
		Object3D[] mainBody3 = new Object3D[objs.length-1];
		Object3D[] mainBody4 = new Object3D[objs.length-1];

		float r = 0;
		createAnimation(objs, mainBody1, r);
		r = 0.5f;
		createAnimation(objs, mainBody2, r);

		r = 2.0f;
		createAnimation(objs, mainBody3, r);
		r = 2.5f;
		createAnimation(objs, mainBody4, r);

		loadedObject = Object3D.mergeAll(mainBody1);
		loadedObject.build();

		anim = new Animation(4);

		anim.createSubSequence("one");

		Object3D rotated1 = Object3D.mergeAll(mainBody2);
		rotated1.rotateMesh();
		Object3D rotated2 = Object3D.mergeAll(mainBody3);
		rotated2.rotateMesh();
		Object3D rotated3 = Object3D.mergeAll(mainBody4);
		rotated3.rotateMesh();
		rotated1.build();
		rotated2.build();
		rotated3.build();
		anim.addKeyFrame(rotated1.getMesh());
		anim.addKeyFrame(rotated2.getMesh());
		anim.addKeyFrame(rotated3.getMesh());

		loadedObject.setAnimationSequence(anim);
		loadedObject.build();

		loadedObject.rotateY((float) Math.toRadians(180));
		loadedObject.rotateZ((float) Math.toRadians(180));
        
		loadedObject.rotateMesh();
	}

	private void createAnimation(Object3D[] objs, Object3D[] body, float r) {
		int i = 0;
		for (Object3D o : objs) {
			if (o.getName().startsWith("ungrouped") == false) {
				if (o.getName().startsWith("blade") == false) {
					body[i++] = o;
				} else {
					// Only blades are copied, so rotating them leaves objs untouched, while the
					// other parts are shared by all four lists. The angles are radians: 0, 0.5,
					// 2.0 and 2.5.
					body[i] = new Object3D(o); // will rotate so clone
					body[i].rotateY(r); // rotate it to ensure animates
										// properly
					body[i].rotateMesh();
					i++;
				}
			}
		}
	}
}
