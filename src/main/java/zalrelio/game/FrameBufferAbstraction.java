/*
 * Clearing a frame buffer to a colour, and displaying it.
 */
package zalrelio.game;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.RGBColor;

public interface FrameBufferAbstraction {
	
	void clearScreen(FrameBuffer fb, RGBColor colour);
	
	void display(FrameBuffer fb);

}
