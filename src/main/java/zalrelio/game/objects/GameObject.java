/*
 * Base for in-game entities that wrap a BaseObject3D and share collision, network sync, undoable
 * movement and missile firing. Each entity's id comes from NetworkIdMaker at construction: bit 16
 * set marks it as player 1's, and bit 16 clear marks it as player 0's. Outgoing state is written
 * by writeExternal. Incoming records are parsed by readExternal into the r_ fields and then
 * applied to a local object by setFromExternalObject, which is skipped while this side is network
 * master. Movers store each step with saveMoveFirst before translating, so that
 * rollPositionChangeBack can undo it.
 */
package zalrelio.game.objects;

import zalrelio.game.CollisionProxy;
import zalrelio.game.ExplosionMaster;
import zalrelio.game.Terrain;

import com.threed.jpct.Camera;
import com.threed.jpct.Logger;
import com.threed.jpct.Matrix;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class GameObject {

	Missile m;
	long timeSinceFiredLast;
	public SimpleVector currentTransformedCentre = new SimpleVector();
	private boolean networkMaster = false;
	float radius = 100;
	public String name = getClass().getCanonicalName();
	public BaseObject3D myObject3D;
	/**
	 * Taken while fields initialise, so name already holds the runtime subclass name and each
	 * subclass draws from its own counter; NetworkIdMaker.setPlayer must have run first for the
	 * ownership bit to be set.
	 */
	public int uniqueId = NetworkIdMaker.getId(name);
	long fireThisOften = 6000;
	float angleOfRotationLeftRight = 0;
	
	
	public GameObject() {
		
		Logger.log("Created object " + this.getClass().getCanonicalName());
	}
	
	/**
	 * Player 1 owns ids with bit 16 set and player 0 those with it clear; any other player number
	 * owns nothing.
	 */
	public boolean myObject(int player){
		return (player==1 && (uniqueId & 65536)==65536) || (player==0 && (uniqueId & 65536)==0);
	}

	public void makeRemoteAware(int player){
		if ( player==1 ) uniqueId = uniqueId | 65536;
		else{
			// Setting then XOR-ing bit 16 clears it whatever its state, so 65737 becomes 201,
			// while player 1 turns 201 into 65737.
			uniqueId = ((uniqueId | 65536) ^ 65536); 
		}
	}
	
	public float getRadius() {
		return radius;
	}

	public void setupCollisionProxy(){
		myObject3D.addCollisionListener(CollisionProxy.getInstance());
	}
	
	public void rollPositionChangeBack() {
		// Negates the stored move in place and translates by it, so a second call without a new
		// saveMoveFirst re-applies the original move.
		if ( this instanceof HasMovement && currentTransformedCentre!=null ){
			currentTransformedCentre.x = currentTransformedCentre.x * -1;
			currentTransformedCentre.y = currentTransformedCentre.y * -1;
			currentTransformedCentre.z = currentTransformedCentre.z * -1;
			myObject3D.translate(currentTransformedCentre);
		}
	}

	public void saveMoveFirst(SimpleVector move) {
		currentTransformedCentre.set(move);
	}
	
	/* External methods. */
	Camera r_camera;
	SimpleVector r_sv;
	Matrix r_m;
	public boolean r_visibility;
	public String r_name;
	public int r_uniqueId;
	
	public void readExternal(ObjectInput oi) throws IOException
    {
       // Values must be read in the order writeExternal writes them, and a Camera follows only in
       // records whose name ends in PlayerShip. A ClassNotFoundException is printed, and the
       // remaining r_ fields keep their earlier values.
       try {
			r_uniqueId = oi.readInt();
			r_name = oi.readUTF();
			r_visibility = oi.readBoolean();
			r_sv = (SimpleVector) oi.readObject();
			r_m = (Matrix) oi.readObject();
			if ( r_name.endsWith("PlayerShip") ){
				r_camera = (Camera) oi.readObject();
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
    }
	
	public void makeMasterObjectOnNetwork(){
		networkMaster = true;
	}
	
	public void resetNetworkPriority(){
		networkMaster = false;
	}
	
	public void setFromExternalObject(GameObject go){
		// While master, local state wins; otherwise a received change from visible to hidden also
		// sets off the explosion here.
		if ( networkMaster==false ){
			if ( !go.r_visibility && ( myObject3D.getVisibility()==true ) ){
				ExplosionMaster.me.addObjectToExplode(this);
			}
			myObject3D.setVisibility(go.r_visibility);
			if ( go.r_visibility ){
				myObject3D.clearTranslation();
				myObject3D.clearRotation();
				myObject3D.setOrigin(go.r_sv);
				myObject3D.setRotationMatrix(go.r_m);
			}
		}
	}
	
	public void writeExternal(ObjectOutput oo) throws IOException {
		SimpleVector sv = myObject3D.getTransformedCenter();
		Matrix m = myObject3D.getRotationMatrix();
		oo.writeInt(uniqueId);
		oo.writeUTF(name);
		oo.writeBoolean(myObject3D.getVisibility());
		oo.writeObject(sv);
		oo.writeObject(m);
	}
	
	public void beenHit(GameObject causedBy, Object3D causeObject3d) {
		// Terrain contacts are ignored; any other hit explodes and hides the object and marks it
		// master, so incoming network state is not applied over it.
		if ( causeObject3d.getName().compareTo(Terrain.NAME)==0 ) return;
		ExplosionMaster.me.addObjectToExplode(this);
		Logger.log(getClass().getCanonicalName() + " been hit by [" + causedBy + "] ["+causeObject3d.getName()+"]" );
		myObject3D.setVisibility(false);
		myObject3D.disableCollisionListeners();
		makeMasterObjectOnNetwork();
	}

	public void fireAtPlayer(long now, PlayerShip ps, float distance,
			float fireWhenThisClose) {
		// The cooldown restarts only when a missile was obtained, so with the pool empty the next
		// call tries again; the missile starts two radii ahead along this object's heading.
		if ( Math.abs(distance)<fireWhenThisClose && timeSinceFiredLast+fireThisOften<now ){
			m = Missile.getFree();
			if ( m != null ) {
				m.alignWithAndFire(this.myObject3D, ps.myObject3D,radius*2);
				timeSinceFiredLast=now;
			}
		}
	}
	
	protected float turnLeftRightAndFacePlayerMatrix(Matrix m, SimpleVector myPosition,
			SimpleVector playPos) {
		float dx = myPosition.x-playPos.x;
		float dz = myPosition.z-playPos.z;
		// Target heading in whole degrees: a target 100 along +x at equal z gives atan2(100,0) =
		// 90. The current angle moves one degree per call toward it, so turning from 0 takes 90
		// calls; the target heading, not the current one, is returned.
		float angleBetween = (float) Math.round(Math.toDegrees(Math.atan2(-dx, -dz)));
		if ( angleOfRotationLeftRight<angleBetween ) angleOfRotationLeftRight+=1;
		else if ( angleOfRotationLeftRight>angleBetween ) angleOfRotationLeftRight-=1;
		m.rotateY((float) Math.toRadians(angleOfRotationLeftRight));
		return angleBetween;
	}

	public PlayerShip closestPlayer(PlayerShip[] players) { 
		float[] distance = new float[players.length];
		for ( int i = 0 ; i < players.length ; i++ ){
			distance[i] = players[i].myObject3D.getTransformedCenter().distance(myObject3D.getTransformedCenter());
		}
		
		PlayerShip ps = null;
		float min = -1;
		int i = 0;
		// Takes the first visible player as the starting guess; if none is visible the loop ends
		// with ps at the last player, which is returned, and an empty array gives null.
		for ( ; i < players.length ; i++ ){
			ps = players[i];
			min = distance[i];
			if ( players[i].myObject3D.getVisibility() ) break;
		}
		for ( i = i+1 ; i < players.length ; i++ ){
			if ( players[i].myObject3D.getVisibility() ){
				if ( distance[i] < min || ps ==null	){
					ps = players[i];
					min = distance[i];
				}
			}
		}
		return ps;
	}

	static int theplayer;
}
