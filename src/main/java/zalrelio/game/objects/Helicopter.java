/*
 * Enemy helicopter that chases the closest visible player, turning one degree per step, matching
 * the player's height and firing missiles within 800 units. Coming within 400 units sends it
 * toward an army hut for eight seconds. After that, twelve seconds pass before it can flee again,
 * toward the next hut. Mesh and animation are static, so setHelicopter must run before any
 * instance is built.
 */
package zalrelio.game.objects;

import zalrelio.game.MyGame;
import zalrelio.game.Ticker;

import com.threed.jpct.Animation;
import com.threed.jpct.Matrix;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

public class Helicopter extends GameObject implements HasMovement {
	private static final float FIRE_RANGE = 800f;
	static Animation anim;
	private static Object3D loadedObject;
	public static int idgen = 200;
	
	transient boolean stop=false;
	transient int timerOne = 100;
	transient int timer = 200;
	float bladeCounter = 0f;
	int hutToGoTo = 0;

	long flyAway = 0l;
	long timeSinceLastFlyAway = 0l;
	
	public Helicopter() {
		myObject3D = new BaseObject3D(loadedObject,this);
		
		myObject3D.centreMe();
		myObject3D.calcTextureWrap();
		myObject3D.setAnimationSequence(anim);

		myObject3D.setCollisionMode(Object3D.COLLISION_CHECK_SELF
				| Object3D.COLLISION_CHECK_OTHERS);
		myObject3D.setCollisionOptimization(true);
		myObject3D.enableCollisionListeners();
		
		setupCollisionProxy();
		
		radius = 50;
		fireThisOften = 6000;
	}
	
	public static void setHelicopter(Object3D[] objs) {
		BaseHelicopter bh = new BaseHelicopter();
		bh.setHelicopter(objs);
		loadedObject = bh.loadedObject;
		anim = bh.anim;
	}

	public void addToWorld(World w){
		w.addObject(myObject3D);
	}
	
	public Object3D getObject3d() {
		return myObject3D;
	}
	
	private SimpleVector pickAHutToFlyTo(){
		ArmyHut ah = MyGame.getInstance().pom.armyHuts.get(hutToGoTo);
		return ah.myObject3D.getTransformedCenter();
	}
	
 
	
	@Override
	public void moveMe(long now, PlayerShip[] players) {
		
		if ( myObject3D.getVisibility()==false ) return;
		PlayerShip ps = closestPlayer(players);
		SimpleVector playPos = ps.myObject3D.getTransformedCenter();
		SimpleVector myPosition = myObject3D.getTransformedCenter();
		float distance = playPos.distance(myPosition);
		playPos = flyAwayLogic(now, playPos, distance);
		Matrix m = new Matrix();
		float angleDiff = turnLeftRightAndFacePlayerMatrix(m, myPosition, playPos);
		myObject3D.setRotationMatrix(m);
		// Half a unit along the facing direction per step, with a vertical part from Ticker toward
		// the target's height.
		SimpleVector fwd = myObject3D.getZAxis();
		fwd.scalarMul(0.5f); 
		int py = (int) playPos.y;
		int my = (int) myPosition.y;
		if ( py<my ) fwd.y = -Ticker.getVertical();
		else if ( py>my ) fwd.y = Ticker.getVertical();
		myObject3D.makeSureNotOnGround(radius*2, fwd);
		// Stored before translating so rollPositionChangeBack can undo exactly this step.
		saveMoveFirst(fwd);
		myObject3D.translate(fwd);
		myObject3D.checkForCollisionSpherical(fwd, radius);
		// No shots while fleeing, and only when the target heading lies within 160 degrees either
		// side.
		if ( flyAway==0l && Math.abs(angleDiff)<160.0f ){
			float distanceFromPlayer = ps.myObject3D.getTransformedCenter().distance(myObject3D.getTransformedCenter());
			fireAtPlayer(now,ps,distanceFromPlayer,FIRE_RANGE);
		}	
		// Clears master status on each visible step, so the next network update for this object is
		// applied.
		resetNetworkPriority();

	}

	/**
	 * The animation index runs 0, 0.12 and so on up to about 1.08, then wraps to 0.
	 */
	public void spinBlades() {
		myObject3D.animate(bladeCounter, 0);
		bladeCounter += 0.12f;
		if ( bladeCounter>1.1f ) bladeCounter = 0f;
	}

	private SimpleVector flyAwayLogic(long now, SimpleVector playPos,
			float distance) {
		// At now=1000 within 400 units, flyAway becomes 9000 and the hut becomes the target. After
		// 9000 it clears, fleeing is barred until 21000, and the hut index wraps at the number of
		// huts. Before timeSinceLastFlyAway, the player position passes through unchanged.
		if ( timeSinceLastFlyAway<=now ){
			if ( distance < 400 && flyAway==0 ){
				flyAway = 8000 + now;
				timeSinceLastFlyAway = 0;
			}
			if ( flyAway!=0 && flyAway<now ){
				flyAway=0;
				timeSinceLastFlyAway = 12000+now;
				hutToGoTo++;
				if ( hutToGoTo >= MyGame.getInstance().pom.armyHuts.size() ) {
					hutToGoTo = 0;
				}
			}
			playPos = (flyAway!=0 && flyAway>now) ? pickAHutToFlyTo(): playPos;
		}
		return playPos;
	}

	
}
