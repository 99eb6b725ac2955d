/*
 * Static HUD helpers. They draw text from the "alpha" sprite sheet, fixed overlay images anchored
 * to screen corners, and text labels placed at an object's projected screen position.
 */
package zalrelio.game;

import zalrelio.game.objects.BaseObject3D;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Interact2D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

public class Hud {
	public static String copyright = "Copyright Sam Example 2012";
	/**
	 * Textures are looked up once when the class initialises, so they must already be registered
	 * in TextureManager.
	 */
	private static Texture textLetter = TextureManager.getInstance().getTexture("alpha");
	private static Texture gameover= TextureManager.getInstance().getTexture("gameover");
	private static Texture stop= TextureManager.getInstance().getTexture("stop");
	private static Texture go= TextureManager.getInstance().getTexture("go");
	private static Texture gunleft= TextureManager.getInstance().getTexture("gunleft");
	private static Texture gunright= TextureManager.getInstance().getTexture("gunright");
	/**
	 * Used to anchor images to the bottom corners.
	 */
	public static int width = 800, height = 600; // desired frame buffer size
	
	/**
	 * Digits sit at sheet x = 10·digit and letters at 99 + 10·index, so '3' maps to 30 and 'c' to
	 * 119. Glyphs are 9×24 with an 11 px advance. Other characters leave a blank gap.
	 */
	public static void blitTextNumber(FrameBuffer buffer,String text,int number, int x, int y) {
		final int textSizeWidth = 9;
		final int textSizeHeight = 24;
		// Lowercasing makes uppercase letters use the same glyphs.
		text = text.toLowerCase();
		for( int i = 0 ; i < text.length() ; i ++ ) {
			char cc = text.charAt(i);
			int c;
			if( cc >= '0' && cc <= '9' ) {
				c = ( cc - '0' );
				c *= 10;
			} else if ( cc >= 'a' && cc <= 'z' ) {
				c = ( cc - 'a' );
				c *= 10;
				c += 99;
			} else {
				x += 11;
				continue;
			}
			buffer.blit(textLetter   ,c,0,x,y,textSizeWidth,textSizeHeight,true);
			x += 11; // spacing between letters
		}
		// A negative number draws the text only; tips passes -1.
		if( number >= 0 ) {
			String digits = Integer.toString(number);
			for( int i = 0 ; i < digits.length() ; i ++ ) {
				char cc = digits.charAt(i);
				int c = ( cc - '0' );
				c *= 10;
				buffer.blit(textLetter   ,c,0,x,y,textSizeWidth,textSizeHeight,true);
				x += 11; // spacing between letters
			}
		}
	}

	public static void gameOver(FrameBuffer fb) {
		fb.blit(gameover   ,0,0,0,0,512,512,true);
	}
	
	public static void showStopAndGo(FrameBuffer fb) {
		// 64 px squares at the bottom-left and bottom-right corners.
		fb.blit(stop   ,0,0,0,height-64,64,64,true);
		fb.blit(go   ,0,0,width-64,height-64,64,64,true);
	}

	public static void guns(FrameBuffer fb) {
		fb.blit(gunleft   ,0,0,0,height-128,256,128,true);
		fb.blit(gunright   ,0,0,width-256,height-128,256,128,true);
	}
	/**
	 * Returns false and draws nothing when projection yields no point.
	 */
	public static boolean tips(FrameBuffer fb, BaseObject3D myObject3D, String help) {
		boolean ok = true;
		SimpleVector projected;
		projected = Interact2D.projectCenter3D2D(fb,myObject3D);
		if( projected == null ) {
			ok = false;
		} else {
			int x = (int) projected.x;
			int y = (int) projected.y;
			Hud.blitTextNumber(fb,help, -1, x, y);	
		}
		return ok;
	}
}
