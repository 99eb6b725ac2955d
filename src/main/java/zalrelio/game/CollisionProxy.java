/*
 * Singleton jPCT collision listener. It maps both colliding Object3Ds to GameObjects through their
 * user objects, scores player missile hits and ship-helicopter contact in MyGame.gs, then calls
 * beenHit on each side and rolls back movement.
 */
package zalrelio.game;

import zalrelio.game.objects.FuelDump;
import zalrelio.game.objects.GameObject;
import zalrelio.game.objects.Helicopter;
import zalrelio.game.objects.Missile;
import zalrelio.game.objects.PlayerShip;

import com.threed.jpct.CollisionEvent;
import com.threed.jpct.CollisionListener;
import com.threed.jpct.Logger;
import com.threed.jpct.Object3D;

public class CollisionProxy implements CollisionListener {
	
	static CollisionProxy me = new CollisionProxy();
	
	private CollisionProxy() {
		
	}
	
	public static CollisionProxy getInstance() {
		return me;
	}
	
	@Override
	public void collision(CollisionEvent ce) {
		// Only target-type events that carry a source are handled; all others are ignored.
		if( ce.getType() == CollisionEvent.TYPE_TARGET && ce.getSource() != null ) {
			Object3D cause = ce.getObject();
			GameObject goCause = (GameObject) cause.getUserObject();
			GameObject goSource = (GameObject) ce.getSource().getUserObject();
			if( goCause != null ) {
				// A player ship touching a helicopter scores one point and undoes the ship's last
				// move.
				if( goCause instanceof PlayerShip && goSource != null && goSource instanceof Helicopter ) {
					MyGame.gs.plus1PlayerScore();
					System.out.println("I HIT SHIP");
					goCause.rollPositionChangeBack();
				}
			}
			// A missile on either side counts only if fired by the player. The other object is
			// passed on, and a null there scores nothing because instanceof is false for null.
			if( goCause instanceof Missile ) {
				Missile mm = (Missile)goCause;
				if( mm.firedByPlayer ) {
					missileHit(goSource);
				}
			} else if( goSource instanceof Missile ) {
				Missile mm = (Missile)goSource;
				if( mm.firedByPlayer ) {
					missileHit(goCause);
				}
			}
			// Each side is told about the other, along with the other's Object3D.
			if( goCause != null ) {
				goCause.beenHit(goSource, ce.getSource());
			}
			if( goSource != null ) {
				goSource.beenHit(goCause, cause);
			}
			if( goCause == null && goSource != null ) {
				goSource.rollPositionChangeBack();
			}
		} 
	}

	/**
	 * Helicopter gives +1, fuel dump +10 and doubles lives, player ship +100. The checks are
	 * independent ifs.
	 */
	private void missileHit(GameObject goSource) {
		Logger.log("***** goSource is "+goSource);
		if( goSource instanceof Helicopter ) {
			MyGame.gs.plus1PlayerScore();
			Logger.log(MyGame.gs.toString());
		}
		if( goSource instanceof FuelDump ) {
			MyGame.gs.addPlayerScore(10);
			MyGame.gs.doublePlayerLives();
			Logger.log(MyGame.gs.toString());
		}
		if( goSource instanceof PlayerShip ) {
			MyGame.gs.addPlayerScore(100);
			Logger.log(MyGame.gs.toString());
		}
	}
	
	@Override
	public boolean requiresPolygonIDs() {
		return false;
	}
}
