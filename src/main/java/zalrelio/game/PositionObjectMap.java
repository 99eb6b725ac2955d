/*
 * Builds the level from a 32 by 32 character grid spread over the terrain and keeps the registry
 * of live game objects. The registry holds an ordered list, which frames iterate and send, and a
 * map by uniqueId, which network records are matched against. Only player 0 creates map objects,
 * but every player records the 'C' cells that getNextHelicopterPosition hands out in turn. loadMap
 * creates the collections, so it must run before addCurrentObject.
 */
package zalrelio.game;

import zalrelio.game.objects.ArmyHut;
import zalrelio.game.objects.FuelDump;
import zalrelio.game.objects.GameObject;
import zalrelio.game.objects.Helicopter;
import zalrelio.game.objects.SoldierSquad;

import com.threed.jpct.Logger;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

import java.util.ArrayList;
import java.util.HashMap;

public class PositionObjectMap {

	/**
	 * Legend: c helicopter, h army hut, s soldier squad, b fuel dump, C helicopter spawn point,
	 * space empty. Columns run along x and rows along z.
	 */
	static String map[] = {
		"                                ",
		"                                ",
		"                                ",
		"                                ",
		"                                ",
		"                                ",
		"                                ",
		"                                ",
		"                                ",
		"        h          h            ",
		"                                ",
		"  C         b               C   ",
		"                                ",
		"                                ",
		"                                ",
		"                                ",
		"                                ",
		"     c                          ",
		"  C            s            C   ",
		"                                ",
		"                                ",
		"                        c       ",
		"           b              h     ",
		"                                ",
		"                                ",
		"        h              h        ",
		"  C                          C  ",
		"                                ",
		"                                ",
		"                                ",
		"                                ",
		"                                ",
	};
	
	/**
	 * Kept in step with allObjects. A repeated uniqueId replaces the map entry while the list
	 * keeps both objects.
	 */
	ArrayList<GameObject> currentObjects;
	public HashMap<Integer,GameObject> allObjects;
	public ArrayList<ArmyHut> armyHuts;
	ArrayList<SimpleVector> helicopterPositions = new ArrayList<SimpleVector>();
	int heliPositions = 0;
	public float minx;
	public float maxx;
	public float minz;
	public float maxz;
	/**
	 * Set from the last 's' cell, and only on player 0. It stays null on other players.
	 */
	public SimpleVector soldierStartPosition;
	public ArrayList<GameObject> getCurrentObjects() {
		return currentObjects;
	}
    
	public void addCurrentObject(GameObject go) {
		currentObjects.add(go);
		allObjects.put(go.uniqueId, go);
	}
	
	/**
	 * Round robin over the spawn cells. With the six 'C' cells in the grid, calls return cells 0
	 * to 5 in row order, then start again at 0.
	 */
	public SimpleVector getNextHelicopterPosition() {
		SimpleVector r = helicopterPositions.get(heliPositions);
		heliPositions++;
		if ( heliPositions >= helicopterPositions.size()) {
			heliPositions = 0;
		}
		return r;
	}
	
	public void loadMap(World w, Object3D ground, int player) {
		currentObjects = new ArrayList<GameObject>();
		allObjects = new HashMap<Integer,GameObject>();
		armyHuts = new ArrayList<ArmyHut>();
		float[] boundingBox = ground.getMesh().getBoundingBox();
		float width = boundingBox[1];
		float depth = boundingBox[5];
		// One grid cell's spacing. For a width of 3200 over 32 columns it is 100, so column 8 sits
		// at -1600 + 800 = -800.
		float stepx = width / map[0].length();
		float stepz = depth / map.length;

		// bounds inset from the edges of the terrain
		minx = (width/-2.0f)+696;
		// The inset is 696 on every side, so a width of 3200 gives minx -904 and maxx 904.
		maxx = (width/2.0f)-696;
		minz = (depth/-2.0f)+696;
		maxz = (depth/2.0f)-696;
		
		float z = depth/-2.0f;
		HashMap<String, Integer> counter = new HashMap<String, Integer>();
		for(int zi = 0;zi < map.length;zi++) {
			float x = width/-2.0f;
			for(int xi = 0; xi < map[zi].length();xi++) {
				char c = map[zi].charAt(xi);
				GameObject go = null;
				// Clients create no map objects here. They receive them as network records.
				if (player == 0 ) {
					if ( c == 'c') {
						go = new Helicopter();
					}
					if ( c == 'h') {
						ArmyHut ah = new ArmyHut(); 
						armyHuts.add(ah);
						go = ah;
					}
					if ( c == 's' ) {
						go = new SoldierSquad();
					}
					if ( c == 'b' ) {
						go = new FuelDump();
					}
				}
				// Counts each placed character for the log lines at the end of loadMap.
				if (go != null || c == 'C') {
					Integer i = counter.get(""+c);
					if ( i == null) {
						i = 0;
					}
					counter.put(""+c,i+1);
					// Every cell starts at y -900. Real objects are then dropped onto the ground,
					// while spawn points keep -900.
					SimpleVector here = new SimpleVector(x,-900f,z);
					if ( c == 's') {
						soldierStartPosition = here;
					}
					if ( c == 'C') {
						helicopterPositions.add(here);
					} else {
						go.myObject3D.setOrigin(here);
						go.myObject3D.placeOnTopOf(ground);
						go.myObject3D.startingPosition();
						// Map helicopters are moved 50 units along negative y after being placed
						// on the ground.
						if ( c == 'c') {
							go.myObject3D.translate(0,-50,0);
						}
						w.addObject(go.myObject3D);

						currentObjects.add(go);
						allObjects.put(go.uniqueId, go);
					}
				}
				x = x+stepx;
			}
			z = z + stepz;
		}

		for (String k : counter.keySet()) {
			Integer i = counter.get(k);
			Logger.log("Added " + i + " of type " + k );
		}
	}
}
