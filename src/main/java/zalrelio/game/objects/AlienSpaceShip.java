/*
 * Builds a saucer mesh from twelve triangles and attaches an eleven-frame explosion animation.
 * Each hull triangle lies in the z=0 plane with the "shipback" texture and is paired with a
 * triangle reaching to an apex at z=-100, textured with one of three suffixed saucer textures.
 * create fills sprite, and the constructor then copies it, so create must run first. The keyframes
 * come from repeatedly scaling the same corner vectors.
 */
package zalrelio.game.objects;

import com.threed.jpct.Animation;
import com.threed.jpct.Logger;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.TextureInfo;
import com.threed.jpct.TextureManager;

public class AlienSpaceShip {
	Animation animation;
	private Object3D sprite;
	Object3D myObject3D;
	
	public AlienSpaceShip(String playerSuffix) {
		create(playerSuffix);
		myObject3D = new Object3D( sprite );
	}
	
	void create(String suffix)
	{
		Logger.log("Start setup Saucer static now");

		// The suffix is appended to "saucer1", "saucer2" and "saucer3", so all three names must be
		// registered for each suffix used.
		TextureInfo ti=new TextureInfo(TextureManager.getInstance().getTextureID("shipback"));
		TextureInfo one = new TextureInfo(TextureManager.getInstance().getTextureID("saucer1"+suffix));
		TextureInfo two = new TextureInfo(TextureManager.getInstance().getTextureID("saucer2"+suffix));
		TextureInfo three = new TextureInfo(TextureManager.getInstance().getTextureID("saucer3"+suffix));
		
		int DEPTH_MAX = 100;
		
		Ship[] ship = new Ship[]
				{
		new Ship(new SimpleVector(-50,-50,0), new SimpleVector(0,0,0),new SimpleVector(-100,0,0),ti)
		,new Ship(new SimpleVector(0,0,-DEPTH_MAX),new SimpleVector(-50,-50,0),new SimpleVector(-100,0,0),one)
		,new Ship(new SimpleVector(50,-50,0),new SimpleVector(0,0,0),new SimpleVector(-50,-50,0),ti)
		,new Ship(new SimpleVector(0,0,-DEPTH_MAX),new SimpleVector(50,-50,0),new SimpleVector(-50,-50,0),three)
		,new Ship(new SimpleVector(100,0,0),new SimpleVector(0,0,0),new SimpleVector(50,-50,0),ti)
		,new Ship(new SimpleVector(0,0,-DEPTH_MAX),new SimpleVector(100,0,0),new SimpleVector(50,-50,0),two)
		,new Ship(new SimpleVector(-100,0,0),new SimpleVector(0,0,0),new SimpleVector(-50,50,0),ti)
		,new Ship(new SimpleVector(0,0,-DEPTH_MAX),new SimpleVector(-100,0,0),new SimpleVector(-50,50,0),two)
		,new Ship(new SimpleVector(50,50,0),new SimpleVector(-50,50,0),new SimpleVector(0,0,0),ti)
		,new Ship(new SimpleVector(-50,50,0),new SimpleVector(50,50,0),new SimpleVector(0,0,-DEPTH_MAX),one)
		,new Ship(new SimpleVector(100,0,0),new SimpleVector(50,50,0),new SimpleVector(0,0,0),ti)
		,new Ship(new SimpleVector(50,50,0),new SimpleVector(100,0,0),new SimpleVector(0,0,-DEPTH_MAX),three)
				};
		sprite = new Object3D( 100 );
		for(Ship s: ship)
		{
			s.addTriangle(sprite);
		}
		
		sprite.setName("saucer");
		
		sprite.setSpecularLighting(true);
		sprite.calcTextureWrapSpherical();	
		sprite.setCollisionMode( Object3D.COLLISION_CHECK_OTHERS | Object3D.COLLISION_CHECK_SELF );
        sprite.enableCollisionListeners();

		sprite.setCollisionOptimization(true);

        sprite.build();


		
	
		// Room for 23 keyframes, of which eleven are added below.
		animation = new Animation(23);

		Object3D theexplosion = new Object3D(100);
		
		float i = 0;
		for(Ship s: ship)
		{
			// With angle 0 the scale factors stay 1, so this first keyframe repeats the hull
			// unchanged, with its textures.
			addTriangleExploded(theexplosion,s.first,s.second,s.third,s.texture,i);
		}
		
		theexplosion.build();
		
		
		
		animation.createSubSequence( "one" );
		animation.addKeyFrame( theexplosion.getMesh() );
		for(int j=0;j<10;j++)
		{
			Object3D o = new Object3D(100);
			for(Ship s: ship)
			{
				// i rises by 0.6 per triangle and is never reset, so the angle keeps growing
				// through all ten frames; these keyframes carry no texture.
				addTriangleExploded(o,s.first,s.second,s.third,null,i);
				i = (float) (i+0.6);
			}
			o.build();
			animation.addKeyFrame( o.getMesh() );
		}
		sprite.setAnimationSequence( animation );
		
		sprite.rotateY((float) Math.toRadians(180)); 
		
		sprite.rotateMesh();

		Logger.log("End setup Saucer static now");

	}


	private static void addTriangleExploded(Object3D o, SimpleVector a,SimpleVector b,SimpleVector c,TextureInfo ti,float angle) {
		float r1 = 1.0f;
		float r2 = 1.0f;
		float r3 = 1.0f;
		if(angle > 1.0f)
		{
			// Only angles above 1 scale x by the sine and y by the cosine of the angle in degrees:
			// 1.2 gives x about 0.021 and y about 0.9998. z always keeps factor 1.
			r1 = (float) (Math.sin(Math.toRadians(angle)) * r1);
			r2 = (float) (Math.cos(Math.toRadians(angle)) * r2);
		}
		// The vectors are changed in place, so the Ship corners keep each frame's scaling and
		// later frames compound it.
		a.x= a.x * r1;
		a.y= a.y * r2;
		a.z= a.z * r3;
		b.x= b.x * r1;
		b.y= b.y * r2;
		b.z= b.z * r3;
		c.x= c.x * r1;
		c.y= c.y * r2;
		c.z= c.z * r3;
		if(ti!= null)
		{
			o.addTriangle(a,b,c,ti);
		}
		else
		{
			o.addTriangle(a,b,c);
		}
	}
}
