/*
 * Contract for a per-frame game loop. It takes a frame buffer, a frame rate and mx/my values, and
 * moves through the INTRO, MAIN and END states.
 */
package zalrelio.game;

import com.threed.jpct.FrameBuffer;

public interface BaseGameLoop {
	void main(FrameBuffer fb, float fps, int mx, int my);
	void toggleKeyboard();
	void toggleVolume();
	boolean getKeyboard();
	void initGame();
	void setFps(float fps);
	public static enum STATE { INTRO, MAIN, END };
	STATE getGameState();
	void intro(FrameBuffer fb, float fps, int mx, int my);
	float getFps();
	void end(FrameBuffer fb, float fps, int mx, int my);
	void genericInit(int level);
}
