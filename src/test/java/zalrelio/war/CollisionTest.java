/*
 * Checks what hits score and cost in single play. Each test places an object on the line of fire,
 * or near the ship, and then draws frames. It covers player missiles hitting a helicopter, a fuel
 * dump and the other ship, a helicopter firing back, the terrain stopping moves, and the tip
 * counter for a ship in view.
 */
package zalrelio.war;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.threed.jpct.SimpleVector;

import java.util.function.BooleanSupplier;

import org.junit.Test;

import zalrelio.game.MyGame;
import zalrelio.game.objects.FuelDump;
import zalrelio.game.objects.GameObject;
import zalrelio.game.objects.Helicopter;
import zalrelio.game.objects.PlayerShip;

public class CollisionTest extends GameHarness {

	/** Puts an object's centre at an offset from the player's ship, on the line its missiles take. */
	private void place(GameObject go, float x, float z) {
		// The target point is the ship's camera moved by x and z and by 25 in y. Translation and
		// rotation are cleared, and subtracting the model's own centre gives the origin that
		// places that centre exactly on the point.
		SimpleVector at = ship(0).camera.getPosition();
		at.x += x;
		at.y += 25;
		at.z += z;
		at.sub(go.myObject3D.getCenter());
		go.myObject3D.clearTranslation();
		go.myObject3D.clearRotation();
		go.myObject3D.setOrigin(at);
	}

	private void fireAt(Class<? extends GameObject> type, int which, BooleanSupplier hit) {
		startSinglePlayer();
		// Puts the target 300 along z, fires with the sixth passInEvents flag, and draws frames
		// until the hit shows or 200 have passed.
		place(all(type).get(which), 0, 300);
		game.passInEvents(false, false, false, false, false, true, null);
		for (int i = 0; i < 200 && !hit.getAsBoolean(); i++) {
			frames(1);
		}
	}

	@Test
	public void playerMissileOnHelicopterScoresOne() {
		fireAt(Helicopter.class, 0, () -> MyGame.gs.getScore(0) > 0);
		assertEquals(1, MyGame.gs.getScore(0));
		assertFalse(all(Helicopter.class).get(0).myObject3D.getVisibility());
	}

	@Test
	public void playerMissileOnFuelDumpScoresTenAndDoublesLives() {
		fireAt(FuelDump.class, 0, () -> MyGame.gs.getScore(0) > 0);
		assertEquals(10, MyGame.gs.getScore(0));
		// A fuel dump doubles the 10 starting lives to 20.
		assertEquals(20, MyGame.gs.getLives(0));
	}

	@Test
	public void playerMissileOnTheOtherShipScoresHundred() {
		fireAt(PlayerShip.class, 1, () -> MyGame.gs.getScore(0) > 0);
		assertEquals(100, MyGame.gs.getScore(0));
		// Hitting the other player's ship takes one of that player's 10 lives.
		assertEquals(9, MyGame.gs.getLives(1));
	}

	@Test
	public void helicopterInRangeFiresAndCostsALife() {
		startSinglePlayer();
		// A helicopter 400 to the side and 300 along z is in firing range; frames run, up to 300,
		// until player 0 drops below 10 lives.
		place(all(Helicopter.class).get(0), -400, 300);
		for (int i = 0; i < 300 && MyGame.gs.getLives(0) == 10; i++) {
			frames(1);
		}
		assertEquals(9, MyGame.gs.getLives(0));
		assertEquals(0, MyGame.gs.getScore(0));
	}

	/** How far below the point the terrain lies. */
	private float aboveGround(SimpleVector point) {
		return game.terrain.calcMinDistance(point, new SimpleVector(0, 1, 0), 1500);
	}

	@Test
	public void terrainRollsBackMovesAndCostsNothing() {
		startSinglePlayer();
		GameObject heli = all(Helicopter.class).get(0);
		// Moves the helicopter, and then the ship, by the distance to the ground below less 30,
		// leaving each 30 units above the terrain.
		heli.myObject3D.translate(0, aboveGround(heli.myObject3D.getTransformedCenter()) - 30, 0);
		SimpleVector hovering = heli.myObject3D.getTransformedCenter();
		SimpleVector shipAt = ship(0).camera.getPosition();
		shipAt.y += aboveGround(shipAt) - 30;
		ship(0).camera.setPosition(shipAt);
		// With the fifth event flag set, three frames must leave the helicopter exactly where it
		// hovered, still visible, and cost no life.
		game.passInEvents(false, false, false, false, true, false, null);
		frames(3);
		assertEquals(0, heli.myObject3D.getTransformedCenter().distance(hovering), 0.01);
		assertTrue(heli.myObject3D.getVisibility());
		assertEquals(10, MyGame.gs.getLives(0));
	}

	@Test
	public void hudShowsTipsOverShipsInView() {
		startSinglePlayer();
		// displayTip stays at 500 while the other ship is out of view, and drops to 499 in the
		// frame after that ship is placed 300 ahead.
		PlayerShip.displayTip = 500;
		frames(1);
		assertEquals(500, PlayerShip.displayTip);
		place(ship(1), 0, 300);
		frames(1);
		assertEquals(499, PlayerShip.displayTip);
	}
}
