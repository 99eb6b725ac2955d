package zalrelio.war;

import org.junit.Test;

import zalrelio.game.MyGame;
import zalrelio.game.objects.ArmyHut;
import zalrelio.game.objects.GameObject;
import zalrelio.game.objects.Helicopter;
import zalrelio.game.objects.SoldierSquad;

/**
 * Starts the game: taps Single player on WarActivity, then does what Android's GL thread would at
 * about 60 frames a second, printing what the HUD shows every 50 frames. Not part of the test
 * run; start it with mvn -q test -Dtest=PlayGame [-Dframes=N]
 */
public class PlayGame extends GameHarness {

	@Test
	public void play() throws InterruptedException {
		int frames = Integer.getInteger("frames", 600);
		startSinglePlayer();
		for (int f = 1; f <= frames; f++) {
			frames(1);
			Thread.sleep(16);
			if (f % 50 == 0 || f == frames) {
				int enemies = 0;
				for (GameObject go : game.pom.getCurrentObjects()) {
					if ((go instanceof Helicopter || go instanceof SoldierSquad || go instanceof ArmyHut)
							&& go.myObject3D.getVisibility()) {
						enemies++;
					}
				}
				System.out.println("HUD frame " + f + ": P1 score " + MyGame.gs.getScore(0) + " lives "
						+ MyGame.gs.getLives(0) + ", P2 score " + MyGame.gs.getScore(1) + " lives "
						+ MyGame.gs.getLives(1) + ", enemies visible " + enemies + ", fps " + game.getFps()
						+ ", game "
						+ MyGame.gs.getState());
			}
		}
	}
}
