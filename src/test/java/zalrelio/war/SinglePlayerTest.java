/*
 * Drives the game from its start screen into single player and checks the world it builds and how
 * the enemies behave. Each test begins with launch or startSinglePlayer, advances the game with
 * frames(n) and reads objects back through all(type), which the assertions index by list position.
 * Objects are placed by rewriting their translation and origin, so one frame is enough to bring a
 * player within an enemy's reach.
 */
package zalrelio.war;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.Button;

import com.threed.jpct.SimpleVector;
import com.threed.jpct.TextureManager;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import zalrelio.game.MyGame;
import zalrelio.game.Terrain;
import zalrelio.game.objects.ArmyHut;
import zalrelio.game.objects.FuelDump;
import zalrelio.game.objects.GameObject;
import zalrelio.game.objects.Helicopter;
import zalrelio.game.objects.Missile;
import zalrelio.game.objects.PlayerShip;
import zalrelio.game.objects.SoldierSquad;

public class SinglePlayerTest extends GameHarness {

	private String text(int id) {
		return ((Button) activity.findViewById(id)).getText().toString();
	}

	/** Puts the object 300 units from player 1's ship. */
	private void nearShip(GameObject go) {
		// Clearing the translation and setting the origin to the target minus the mesh centre
		// makes getTransformedCenter return the target; for example, a ship at (0,0,0) and a mesh
		// centre of (5,0,5) give the origin (-5,0,295), so the object sits at (0,0,300).
		SimpleVector near = ship(0).myObject3D.getTransformedCenter();
		near.z += 300;
		near.sub(go.myObject3D.getCenter());
		go.myObject3D.clearTranslation();
		go.myObject3D.setOrigin(near);
	}

	@Test
	public void startScreenOffersTheWaysToPlay() {
		launch();
		assertEquals("Player 1", text(R.id.player1));
		assertEquals("Player 2", text(R.id.player2));
		assertEquals("Single player", text(R.id.singlePlayer));
		assertNotNull(activity.findViewById(R.id.statusText));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
	}

	@Test
	public void aRecreatedActivityStartsTheGame() {
		launch();
		controller.recreate();
		// The field is reassigned so that tap reaches the recreated activity's button, not the one
		// it replaced.
		activity = controller.get();
		tap(R.id.singlePlayer);
		surface();
		assertSame(game, MyRenderer.game);
		// After the surface is set up, the renderer must share the harness's game and a world must
		// exist.
		assertNotNull(MyGame.world);
		assertEquals(2, all(PlayerShip.class).size());
	}

	@Test
	public void singlePlayerBuildsTheMappedWorldAndEnemiesMove() {
		startSinglePlayer();
		for (String t : new String[] { "land", "h2", "black_h2", "soldier_front", "fuel_top",
				"hut_front", "gunright", "sky3" }) {
			assertNotNull(t, TextureManager.getInstance().getTexture(t));
		}
		assertEquals(Terrain.NAME, game.terrain.getName());
		assertEquals(5, all(ArmyHut.class).size());
		assertEquals(2, all(FuelDump.class).size());
		assertEquals(2, all(Helicopter.class).size());
		assertEquals(1, all(SoldierSquad.class).size());
		assertEquals(2, all(PlayerShip.class).size());
		assertEquals(15, all(Missile.class).size());

		GameObject heli = all(Helicopter.class).get(0);
		GameObject squad = all(SoldierSquad.class).get(0);
		SimpleVector heliAt = heli.myObject3D.getTransformedCenter();
		SimpleVector squadAt = squad.myObject3D.getTransformedCenter();
		frames(40);
		// Forty frames are enough for both the theme and the helicopter sound to have started.
		assertTrue(played(R.raw.theme) && played(R.raw.copter));
		assertTrue(heli.myObject3D.getTransformedCenter().distance(heliAt) > 1);
		assertTrue(squad.myObject3D.getTransformedCenter().distance(squadAt) > 1);
	}

	@Test
	public void aHelicopterFliesOffWhenAPlayerComesNear() {
		startSinglePlayer();
		Helicopter heli = all(Helicopter.class).get(0);
		for (PlayerShip ps : all(PlayerShip.class)) {
			// Every ship starts more than 400 units away, so a flyAway time can only come from the
			// move below.
			assertTrue(ps.myObject3D.getTransformedCenter().distance(heli.myObject3D.getTransformedCenter()) > 400);
		}
		frames(1);
		nearShip(heli);
		frames(1);
		// flyAway is private and read by reflection; a time later than now shows the helicopter
		// has begun to leave.
		assertTrue((Long) ReflectionHelpers.getField(heli, "flyAway") > System.currentTimeMillis());
	}

	@Test
	public void playerZeroReplacesLostEnemies() {
		startSinglePlayer();
		all(Helicopter.class).get(0).myObject3D.setVisibility(false);
		all(SoldierSquad.class).get(0).myObject3D.setVisibility(false);
		frames(1);
		// Hidden objects stay listed, so each count grows by one, and the new helicopter is
		// appended at index 2.
		assertEquals(3, all(Helicopter.class).size());
		assertEquals(2, all(SoldierSquad.class).size());
		assertTrue(all(Helicopter.class).get(2).myObject3D.getVisibility());
	}

	@Test
	public void hutsFireWithinRange() {
		startSinglePlayer();
		ArmyHut hut = all(ArmyHut.class).get(0);
		nearShip(hut);
		frames(1);
		boolean fired = false;
		for (Missile m : all(Missile.class)) {
			// The 15 missiles are counted from the start, so a shot shows up as one of them within
			// 100 units of the hut.
			fired |= m.myObject3D.getTransformedCenter().distance(hut.myObject3D.getTransformedCenter()) < 100;
		}
		assertTrue(fired);
	}
}
