/*
 * Builds a collidable jPCT ground mesh from rows of digit characters. Generate turns each
 * character into a height, smooths each cell with its right and lower neighbours, then emits two
 * textured triangles per grid cell, with the texture stretched once across the whole grid. The
 * result is wrapped in a BaseObject3D, centred, named TERRAIN and registered with the
 * CollisionProxy listener.
 */
package zalrelio.game;

import zalrelio.game.objects.BaseObject3D;

import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.TextureInfo;
import com.threed.jpct.TextureManager;

public class Terrain {

	public static final String NAME = "TERRAIN";
	
	/**
	 * Thirty-two rows of thirty-two digit characters in the layout Generate reads: the row index
	 * is z and the character index is x.
	 */
	static String[] map = 
		{
		"00111111122222222333333330000000" ,             
	    "00000222222233333334444442221100" ,             
	    "00055555555444444333333322221000" ,             
	    "00555555552222222224444444455999" ,             
	    "06666666555555555554444444444000" ,             
	    "00888888888888855555555555555000" ,             
	    "00666666666665555555555555555500" ,             
	    "00333333333444444444445555555500" ,             
	    "00222222222222222222222222222200" ,             
	    "00111111122222222333333330000000" ,             
	    "00111111122222222333333330000000" ,             
	    "00000222222299999994444442221100" ,             
	    "00055555555499999993333322221000" ,             
	    "00555555552299999994444444455999" ,             
	    "06666666555599999994444444444000" ,             
	    "00888888888899999995555555555000" ,             
	    "00666666666665555555555555555500" ,             
	    "00333333333444444444445555555500" ,             
	    "00222222222222222222222222222200" ,             
	    "00111111122222222333333330000000" ,             
	    "00111111122222222333333330000000" ,             
	    "00000222222233333334444442221100" ,             
	    "00055555555444444333333322221000" ,             
	    "00555555552222222224444444455999" ,             
	    "06666666555555555554444444444000" ,             
	    "00888888888888855555555555555000" ,             
	    "00666666666665555555555555555500" ,             
	    "00333333333444444444445555555500" ,             
	    "00222222222222222222222222222200" ,             
	    "00111111122222222333333330000000" ,             
	    "00111111122222222333333330000000" ,             
	    "00000222222233333334444442221100" 
	    };
	
	/**
	 * Static and never reset here, so it keeps the largest height computed across all calls to
	 * Generate.
	 */
	public static float HighestPoint = 0;
	
	static String pixel = null;
	
	/**
	 * bmp needs at least Z_SIZE-1 rows of at least X_SIZE-1 characters, otherwise the lookup
	 * throws; scaleUp spaces vertices in x and z but does not scale heights.
	 */
	public static BaseObject3D Generate(int X_SIZE,int Z_SIZE,TextureManager tm,String TextureID, String[] bmp,int scaleUp) {
		
		// The last row and column are never filled from bmp and stay 0.
		float[][] terrain = new float[X_SIZE][Z_SIZE];
		
		int x;
		for(x=0;x<X_SIZE - 1;x++)
		{
			for(int z=0;z<Z_SIZE - 1;z++)
			{
				// Subtracting 48 maps '0'..'9' to 0..9, and the factor -20 gives 0 down to -180;
				// jPCT's y axis points down, so larger digits stand higher, e.g. '5' becomes -100.
				terrain[x][z] = ((float)bmp[z].charAt(x) - 48) * -20;
				if(terrain[x][z] > HighestPoint)
				{
					HighestPoint = terrain[x][z];
				}
			}
		}
		//simple average
		for(x=0;x<X_SIZE - 1;x++)
		{
			for(int z=0;z<Z_SIZE - 1;z++)
			{
				// Because x and z both increase, the right and lower neighbours are not yet
				// overwritten, so each average uses unsmoothed values: -100, -100, -100 and 0 give
				// -75. The untouched last row and column pull the edges toward 0.
				terrain[x][z] = (terrain[x][z] + terrain[x+1][z] + terrain[x][z+1] + terrain[x+1][z+1]) / 4;
			}
		}
		
		Object3D ground = new Object3D(X_SIZE * Z_SIZE * 2);
		
		float xSizeF = X_SIZE;
		float zSizeF = Z_SIZE;
		int id = tm.getTextureID(TextureID);
		
		for(x=0;x<X_SIZE - 1;x++)
		{
			for(int z=0;z<Z_SIZE - 1;z++)
			{
				TextureInfo ti = new TextureInfo(id,x/xSizeF,z/zSizeF,(x+1)/xSizeF,z/zSizeF,x/xSizeF,(z+1)/zSizeF);
				
				// The first triangle spans corners (x,z), (x+1,z) and (x,z+1); the second covers
				// the other half of the cell through (x+1,z+1).
				ground.addTriangle(new SimpleVector(x*scaleUp,terrain[x][z],z*scaleUp),new SimpleVector((x+1)*scaleUp,terrain[x+1][z],z*scaleUp),new SimpleVector(x*scaleUp,terrain[x][z+1],(z+1)*scaleUp), ti);
				TextureInfo ti1 = new TextureInfo(id,x/xSizeF,(z+1)/zSizeF,(x+1)/xSizeF,z/zSizeF,(x+1)/xSizeF,(z+1)/zSizeF);
				
				ground.addTriangle(new SimpleVector(x*scaleUp,terrain[x][z+1],(z+1)*scaleUp),new SimpleVector((x+1)*scaleUp,terrain[x+1][z],z*scaleUp),new SimpleVector((x+1)*scaleUp,terrain[x+1][z+1],(z+1)*scaleUp), ti1);
			}
		}
		BaseObject3D bo = new BaseObject3D(ground,null);
		// quite important to centre our terrain
        bo.centreMe();
        bo.enableLazyTransformations();
		// Other objects' collision checks can hit the terrain, and the listener hands those events
		// to the CollisionProxy singleton.
		bo.setCollisionMode( Object3D.COLLISION_CHECK_OTHERS);
        bo.setCollisionOptimization(true);
        bo.enableCollisionListeners();
        bo.addCollisionListener(CollisionProxy.getInstance());
        bo.setName(Terrain.NAME);
		return bo;
	}
}
