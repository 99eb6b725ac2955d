/*
 * A jPCT object that carries its GameObject as user object and adds placement helpers. The ground
 * helpers cast a ray along +y, which is down in jPCT, for up to 1500 units from the transformed
 * centre, and treat 1e12 as a miss.
 */
package zalrelio.game.objects;

import zalrelio.game.MyGame;
import zalrelio.game.Ticker;

import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

public class BaseObject3D extends Object3D {

	public static final float NO_GROUND = -99999f;

	SimpleVector startingPosition;

	public BaseObject3D(Object3D initial,GameObject go)
	{
		super(initial,false);
		this.setUserObject(go);
	}

	public void centreMe()
	{
		 // lets move the object so It rotates about its centre
        float[] boundingBox = getMesh().getBoundingBox();
        // gets bounding box [0]=x_min, [1]=x_max, [2]=y_min, [3]=y_max, [4]=z_min, [5]=z_max
        SimpleVector translationtoCentre = new SimpleVector((boundingBox[1]/-2)   ,(boundingBox[3]/-2)  ,(boundingBox[5]/-2)  );
        this.translate(translationtoCentre);
        
	}
	
	public void makeSureNotOnGround(float radius,SimpleVector nextMove) {
		Object3D terrain = MyGame.getInstance().terrain;
		 SimpleVector dropDown = new SimpleVector(0,  1, 0);
		 float height = terrain.calcMinDistance(this.getTransformedCenter(), dropDown, 1500);
		 // With radius 30 and ground 20 below, the move becomes straight up by the vertical speed,
		 // because negative y is up.
		 if(height != 1e12f && height < radius)
		 {
			nextMove.y = -Ticker.getVertical();
			nextMove.z = 0;
			nextMove.x = 0;
		 }
	}

	public void placeOnTopOf(Object3D onTopOf) {
		 SimpleVector dropDown = new SimpleVector(0,  1, 0);
		 float height = onTopOf.calcMinDistance(this.getTransformedCenter(), dropDown, 1500);
		 if(height != 1e12f)
		 {
			// Only y is set: the object-space centre y plus the distance, minus the bounding-box y
			// maximum. A centre of 10, a distance of 50 and a maximum of 15 give a 45-unit move.
			dropDown.scalarMul(this.getCenter().y + height);
			float[] boundingBox = getMesh().getBoundingBox();
		 //gets bounding box [0]=x_min, [1]=x_max, [2]=y_min, [3]=y_max, [4]=z_min, [5]=z_max
			dropDown.y = dropDown.y - boundingBox[3];
			this.translate( dropDown );
		 }
	}

	public SimpleVector placeOnGroundVector() {
		 Object3D terrain = MyGame.getInstance().terrain;
		 SimpleVector dropDown = new SimpleVector(0,  1, 0);
		 float height = terrain.calcMinDistance(this.getTransformedCenter(), dropDown, 1500);
		 if(height != 1e12f)
		 {
			dropDown.scalarMul(this.getCenter().y + height);
			float[] boundingBox = getMesh().getBoundingBox();
		 //gets bounding box [0]=x_min, [1]=x_max, [2]=y_min, [3]=y_max, [4]=z_min, [5]=z_max
			dropDown.y = dropDown.y - boundingBox[3];
		 }
		 else
		 {
			 // A miss is reported as y equal to NO_GROUND; x and z are 0 in both cases.
			 dropDown.y = NO_GROUND;
		 }
		 return dropDown;
	}

	public void startingPosition() {
		startingPosition = this.getTransformedCenter();	
	}
}
