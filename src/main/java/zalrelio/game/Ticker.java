/*
 * Samples the frame rate over periods of at least five seconds and turns it into per-frame
 * movement amounts, so distance per second stays steady at any frame rate. The getters return the
 * values from the latest fpsCalc call.
 */
package zalrelio.game;

public class Ticker {

	public static int frameCounter = 0;
	
		/**
		 * Starts 3000 ms in the past, so the first sample comes about two seconds after class
		 * load.
		 */
		private static long time = System.currentTimeMillis()-3000;
		private static float fps = 60; //always start at 60
	    public static float speed = 1.5f;
	    public static float horizontal = 2f;
	    public static float vertical =  0.4f;
	    
	    public static void fpsCalc() {
			// calculation of time passed etc.....

 	              long newTime = System.currentTimeMillis();
 	             if (newTime - time >= 5000) {
 	                 // For example, 300 frames over 5000 ms gives 60 fps.
 	                 setFps((frameCounter / ((float)(newTime - time))) * 1000);
 	                 System.out.println("frames = "+frameCounter+" FPS = " + getFps() + " sample period ="
 	                       + (newTime - time));
 	                 System.out.println("SCORE " + MyGame.gs.toString());
 	             	  frameCounter = 0;
 	                 time = newTime;
 	             }
 	             // At 60 fps these give speed 4, horizontal about 3.33 and vertical 1 per frame.
 	             speed = 240f / fps;
 	             horizontal =  200f/fps;
 	             vertical = 60f/fps;
		}
	    
	    public static float spinRoundBy(float i)
	    {
	    	// Spreads a per-second amount over one frame: 90 at 60 fps gives 1.5.
	    	return i / Ticker.getFps();
	    }

		public static float getFps() {
			return fps;
		}

		public static void setFps(float fps) {
			Ticker.fps = fps;
		}
		
		public static float getForwardSpeed()
		{
			return speed;
		}
		
		public static float getMoveUpSpeed() {
			return speed;
		}
		public static float getHorizontal() {
			return horizontal;
		}
		public static float getVertical() {
			return vertical;
		}

}
