/*
 * Singleton that keeps one timed explosion per GameObject uniqueId. Each is a dummy Object3D
 * placed in MyGame.world at the object's transformed centre. On each frame, drawExplosions blits
 * textures in rings around the projected centre, shrinks each explosion by 5%, and removes it from
 * the map and the world once 3000 ms have passed.
 */
package zalrelio.game;

import zalrelio.game.objects.GameObject;
import zalrelio.game.objects.Missile;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Interact2D;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

import java.util.HashMap;

public class ExplosionMaster {
	/**
	 * Keyed by uniqueId, so a second explosion for the same id replaces the map entry.
	 */
	HashMap<Integer, Explode> explosions = new HashMap<Integer, Explode>();
	public static ExplosionMaster me = new ExplosionMaster();
	private static final int EXPLOSION_RANDOM_SEQUENCE_SIZE = 100;
	
	class Explode {
		SimpleVector here;
		float size;
		Object3D go;
		long until;
		int uniqueId;
	}
	
	private ExplosionMaster() {
		
	}
	
	public void addObjectToExplode(GameObject go) {
		// we don't want to explode bullets
		if( !( go instanceof Missile) ) {
			Explode e = new Explode();
			e.go = Object3D.createDummyObj();
			e.go.setOrigin(go.myObject3D.getTransformedCenter());
			e.until = System.currentTimeMillis() + 3000;
			e.size = 2;
			e.uniqueId = go.uniqueId;
			explosions.put(go.uniqueId, e);
			MyGame.world.addObject(e.go);
		}
	}

	public void drawExplosions(FrameBuffer fb, long now) {
		// Copies the values to an array so that removing entries inside the loop does not disturb
		// iteration over the map.
		Explode ee[] = new Explode[explosions.size()];
		explosions.values().toArray(ee);
		for( Explode e : ee ) {
			displayExplosion(e.size,fb, e.go);
			if( now > e.until ) {
				explosions.remove(e.uniqueId);
				MyGame.world.removeObject(e.go);
			}
			// The size decays geometrically, 2, 1.9, 1.805, …, so after n frames it is 2·0.95ⁿ.
			e.size *= 0.95f; // make it smaller and smaller
		}
	}

	private double [] randomSequence;
	private int randomSequenceIndex;
	public void displayExplosion(float size,FrameBuffer fb, Object3D myObject3D) {
		SimpleVector sv;
		// scatter explosion textures in rings around the projected centre
		if( fb == null ) return; // without a frame buffer we can't display an explosion
		sv = Interact2D.projectCenter3D2D(fb,myObject3D);
		if( sv == null ) return;

		int x = (int) sv.x;
		int y = (int) sv.y;
		Texture explosionTextures[] = new Texture[6];
		for (int i = 0; i < explosionTextures.length; i++) {
			explosionTextures[i] = TextureManager.getInstance().getTexture("explosion" + i);
		}
		// Restarting the fixed sequence on each call gives the same angular pattern every frame.
		randomSequenceIndex = 0;
		int i = 0;
		// Rings are 10 px apart. At size 2, r runs 5, 15, …, 195, which is 20 rings. The angle
		// step is 0–100 degrees from the sequence.
		for (float r = 5.0f; r < 100 * size; r += 10.0f) {
			for (double a = 5; a < 360; a += getRandom() * 100) {
				double angle = Math.PI * a / 180.0;
				double bx = x + (r * Math.cos(angle));
				double by = y + (r * Math.sin(angle));
				// Math.random()*1000 % 5 truncates to 0–4, so sprites are 12–16 px square.
				int r2 = (int) (Math.random() * 1000 % 5) + 12;
				// Textures cycle explosion0 through explosion5.
				fb.blit(explosionTextures[i], 0, 0, (int) bx, (int) by, r2, r2, false);
				i++;
				if (i >= explosionTextures.length) {
					i = 0;
				}
			}
		}
	}

	private double getRandom() {
		// Filled lazily once with 100 values and shared by all explosions.
		if( randomSequence == null ) {
			randomSequence = new double[EXPLOSION_RANDOM_SEQUENCE_SIZE];	
			for(int i = 0 ; i < randomSequence.length ; i ++ ) {
				randomSequence[i] = Math.random();
			}
		}
		double r = randomSequence[randomSequenceIndex];
		randomSequenceIndex++;
		if( randomSequenceIndex >= randomSequence.length ) {
			randomSequenceIndex = 0; // reusing the same sequence
		}
		return r;
	}	
}
