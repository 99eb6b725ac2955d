/*
 * Runs a game over jPCT with two player ships. genericInit builds a fresh World, terrain, map
 * objects, one PlayerShip per player and the missile pool. Each main call then moves the objects
 * this machine owns, lets player 0 replace missing helicopters and soldier squads, and swaps scene
 * data with the other machine. After that it renders the scene and draws the HUD. The single
 * instance comes from getInstance, and the world, frame buffer, game state and player index are
 * static. Player 0 is server and master, other players are clients, and genericInit must run
 * before main, applyControl or setPlayer.
 */
package zalrelio.game;

import zalrelio.game.objects.ArmyHut;
import zalrelio.game.objects.FuelDump;
import zalrelio.game.objects.GameObject;
import zalrelio.game.objects.GameState;
import zalrelio.game.objects.HasMovement;
import zalrelio.game.objects.Helicopter;
import zalrelio.game.objects.Missile;
import zalrelio.game.objects.NetworkIdMaker;
import zalrelio.game.objects.PlayerShip;
import zalrelio.game.objects.SoldierSquad;

import selvevio.pubsub.BasicNetworkInterface;
import selvevio.pubsub.FastByteArrayInputStream;
import selvevio.pubsub.ObjectEchoClient;
import selvevio.pubsub.ObjectEchoServer;

import com.threed.jpct.Config;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Logger;
import com.threed.jpct.Object3D;
import com.threed.jpct.RGBColor;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;
import com.threed.jpct.util.SkyBox;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

public class MyGame implements BaseGameLoop, FrameBufferAbstraction {

	/**
	 * Size handed to the SkyBox, far beyond the Config.farPlane of 1800 that genericInit sets.
	 */
	private static final float SKY_AWAY = 13000;
	public static FrameBuffer fb = null;
	/**
	 * Replaced on every genericInit. Each frame it is read, reconciled with the copy from the
	 * network and sent out again.
	 */
	public static GameState gs = null;
	public static World world = null;
	public static int KEYBOARD_HEIGHT = 128;
	public static float KEYBOARD_PERCENTAGE = 0.25F;
	
	static boolean volume = true;
	static MyGame me = new MyGame();
	
	static int PLAYERS = 2;
	/**
	 * Zero-based index into playerShips. Index 0 is the master and network server.
	 */
	public static int iAmPlayer = 0;
	
	int clicker;
	ObjectEchoClient clientNetwork;
	
	long counter;

	public boolean firePressed;

	public BasicNetworkInterface network;

	PlayerShip playerShips[];

	public PositionObjectMap pom;
	ObjectEchoServer serverNetwork;
	public Object3D terrain;
	/**
	 * Defaults to this instance, so clearScreen and display go straight to the jPCT buffer unless
	 * another implementation is assigned.
	 */
	public FrameBufferAbstraction myFb = this;
	public float fps = 100;
	public boolean textureLoaded = false;
	public boolean keyboard = true;
	public boolean android = true;
	
	int filename = 0;
	private String ipAddress = "ip addr";
	private SkyBox sky = null;
	/**
	 * Forces a send on the first frame after each genericInit, even when nothing has arrived yet.
	 */
	private boolean firstTimeNetworkSend = true;
	boolean backgroundSound = false;
	int SAMPLE_RATE = 10;
	/**
	 * Time in milliseconds of the last send. A send is forced once it is more than 2000 ms old.
	 */
	long sinceLastSend = 0;
	
	private MyGame() {
	}

	public static MyGame getInstance() {
		return me;
	}
	
	@Override
	public void genericInit(int playerNumber) {
		// The sky box is built once and kept across restarts, while the World below is disposed
		// and rebuilt each time.
		if ( sky == null ) {
			sky = new SkyBox("sky", "sky2", "sky3", "sky", "sky", "sky", SKY_AWAY);
		}
		// Ids restart with each new game, before any object of that game is created.
		NetworkIdMaker.resetId();
		iAmPlayer = playerNumber;
		Config.farPlane = 1800;
		if (world != null) {
			world.dispose();
		}
		world = new World();
		world.setFogging(1);
		world.setFogParameters(2000, 1, 10, 10);
		world.setAmbientLight(225, 230, 230);

		terrain = Terrain.Generate(32, 32, TextureManager
				.getInstance(), "land", Terrain.map, 128);
		world.addObject(terrain);
	
		pom = new PositionObjectMap();
		pom.loadMap(world, terrain, iAmPlayer);	
		playerShips = new PlayerShip[PLAYERS];
		for (int i = 0; i < PLAYERS; i++) {
			boolean me = false;
			if (i == playerNumber) {
				me = true;
			}

			// Ships are spaced 250 apart on x, so player 0 starts at x -130 and player 1 at x 120,
			// both at y -230 and z -460.
			playerShips[i] = new PlayerShip(me, "" + (i + 1), world, i * 250
					- 130, -230, -460);
			playerShips[i].makeRemoteAware(i);
			
			Logger.log("Player " + playerShips[i].uniqueId);
			pom.addCurrentObject(playerShips[i]);

		}
		// Missiles are registered in pom so they are moved, found by id and sent over the network
		// like map objects.
		Missile.initialise(world);
		for ( Missile m : Missile.all() ) {
			pom.addCurrentObject(m);
		}
		// Built after every object has been added and before the camera is attached to the local
		// ship.
		world.buildAllObjects();

		playerShips[iAmPlayer].swapInCamera(world);
		gs = new GameState(PLAYERS, iAmPlayer);
		// Clearing the flag makes the next main call start the copter and tune sounds again.
		backgroundSound = false;
		firstTimeNetworkSend = true;
		
	}

	@Override
	public void main(FrameBuffer fb, float fps, int width, int height) {
		MyGame.fb = fb;
		Hud.width = width;
		Hud.height = height;

		long now = System.currentTimeMillis();
		if ( !backgroundSound ) {
			Sound.getInstance().copter();
			Sound.getInstance().tune();
			backgroundSound = true;
		}
		for (int i = 0; i < PLAYERS; i++) {
			if (i != iAmPlayer) {
				playerShips[i].spinBlades();
			}
		}

		// Targets for the master: two visible helicopters and one visible soldier squad. Each
		// visible one counts down, so one visible helicopter leaves 1 and one new helicopter
		// spawns, while three visible leave -1 and none spawn.
		int checkVisibleHelicopters = 2;
		int soldierCounter = 1;
		/*
		 * let objects move
		 */
		for (GameObject go : pom.getCurrentObjects()) {
			// Only objects owned by this machine are moved here. The rest take their state from
			// network records.
			if ( go.myObject(iAmPlayer) && (go instanceof HasMovement)) {
				((HasMovement) go).moveMe(now, playerShips);
			}
			if ((go instanceof Helicopter) && (go.myObject3D.getVisibility())) {
				checkVisibleHelicopters--;
				((Helicopter)go).spinBlades();
			}
			if ((go instanceof SoldierSquad) && (go.myObject3D.getVisibility())) {
				soldierCounter--;
			}
		}

		/*
		 * only on master machine
		 * replace missing helicopters and soldiers so that the new
		 * objects get sent over the network
		 */
		if (iAmPlayer == 0) {
			int ii;
			for (ii = 0; ii < checkVisibleHelicopters; ii++) {
				Helicopter h = new Helicopter();
				SimpleVector here = pom.getNextHelicopterPosition();
				h.myObject3D.clearTranslation();
				h.myObject3D.clearRotation();
				h.myObject3D.setOrigin(here);

				world.addObject(h.myObject3D);
				pom.addCurrentObject(h);
			}
			// soldiers
			for (ii = 0; ii < soldierCounter; ii++) {
				SoldierSquad.resetSoldiers();
				SoldierSquad h = new SoldierSquad();
				SimpleVector here = pom.soldierStartPosition;
				h.myObject3D.clearTranslation();
				h.myObject3D.clearRotation();
				h.myObject3D.setOrigin(here);

				world.addObject(h.myObject3D);
				pom.addCurrentObject(h);
				
			}
		}

		// Order matters below: a packet is read, then the reply is sent, then the camera is
		// placed, then the scene is drawn, so each frame shows state already merged from the
		// network.
		gs.getState();

		if (network != null) {
			// A send follows a received packet, the first frame of a game, or a 2000 ms gap. For
			// example, a last send at 10000 and now at 12001 forces a sync.
			if ( readNetworkScene() || firstTimeNetworkSend || ((now - sinceLastSend) > 2000) ) {
				if ((now - sinceLastSend) > 2000) {
					Logger.log("force network sync");
				}
				firstTimeNetworkSend = false;
				sinceLastSend = now;
				sendNetworkScene();
			}
		}
		playerShips[iAmPlayer].useCamera(world);
		myFb.clearScreen(fb, RGBColor.BLUE);

		world.renderScene(fb);
		sky.render(world, fb);
		world.draw(fb);
		ExplosionMaster.me.drawExplosions(fb, now);
		
		GameState.GAME_ENDING gameEnd = gs.endGame(iAmPlayer);
		doHud(fb, gameEnd);
		
		// While the game is ending the master marks every object through makeMasterObjectOnNetwork
		// and shows it again.
		if (gameEnd == GameState.GAME_ENDING.ENDING && iAmPlayer == 0) {
			for ( GameObject go : pom.getCurrentObjects()) {
				go.makeMasterObjectOnNetwork();
				go.myObject3D.setVisibility(true);
			}
		}
		if (gameEnd == GameState.GAME_ENDING.ENDED && iAmPlayer == 0) {
			genericInit(iAmPlayer);
		}
		// Clients reset network priority and visibility on every object and wait two seconds
		// before rebuilding their own game.
		if (gameEnd == GameState.GAME_ENDING.ENDED && iAmPlayer > 0 ) {
			for ( GameObject go : pom.getCurrentObjects()) {
				go.resetNetworkPriority();
				go.myObject3D.setVisibility(true);
			}
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			genericInit(iAmPlayer);
		}
		
		myFb.display(fb);

	}

	/**
	 * fb2 is the same buffer that main stored in the static fb.
	 */
	private void doHud(FrameBuffer fb2, GameState.GAME_ENDING gameEnd) {
		if (gameEnd == GameState.GAME_ENDING.NO) {
			Hud.guns(fb);
			for (int i = 0; i < PLAYERS; i++) {
				Hud.blitTextNumber(fb, "P" + (i + 1) + " score", gs.getScore(i), 5, i * 16 + 2);
				Hud.blitTextNumber(fb, "P" + (i + 1) + " lives ", gs.getLives(i), 150, i * 16 + 2);
			}
			Hud.blitTextNumber(fb, "fps " + getFps(), -1, 0, 50);
			Hud.showStopAndGo(fb);
			// The shared tip counter drops by one each time Hud.tips returns true for a ship.
			if (PlayerShip.displayTip > 0) {
				// tips to help you get more points !
				for (int i = 0; i < PLAYERS; i++) {
					if (Hud.tips(fb2, playerShips[i].myObject3D, "player" + (i + 1) + " 100points")) {
						PlayerShip.displayTip--;
					}
				}
			}
		} else {
			Hud.gameOver(fb);
			// A tie still counts as winning: with final scores 30 and 30 each machine shows its
			// own player as winner.
			boolean playerWinner = true;
			int i;
			for (i = 0; i < PLAYERS; i++) {
				if (gs.finalScores[i] > gs.finalScores[iAmPlayer]) {
					playerWinner = false;
				}
			}
			for (i = 0; i < PLAYERS; i++) {
				if ( playerWinner && (iAmPlayer == i)) {
					Hud.blitTextNumber(fb, "P" + (i + 1) + " winner score", gs.finalScores[i], 5, i * 16 + 2);
				} else {
					Hud.blitTextNumber(fb, "P" + (i + 1) + " score", gs.finalScores[i], 5, i * 16 + 2);
				}
			}
		}
		
	}

	/**
	 * Packet layout is the serialized GameState followed by one writeExternal record per current
	 * object, in pom order. baos is reset and reused, and an IOException simply skips this send.
	 */
	private void sendNetworkScene() {
		baos.reset();
		try {
			ObjectOutputStream out = new ObjectOutputStream(baos);
			out.writeObject(gs);

			for (GameObject go : pom.getCurrentObjects()) {
				go.writeExternal(out);
			}
			out.close();
			network.send(baos);
		} catch (IOException e) {
		}
	}

	/**
	 * Scratch object refilled by every readExternal call. Its r_ fields describe only the record
	 * just read.
	 */
	GameObject goReader = new GameObject();

	ByteArrayOutputStream baos = new ByteArrayOutputStream(16384);

	/**
	 * Returns false only when no packet is waiting. Once a packet is taken it returns true, even
	 * if parsing stops early, and main then replies. The read order mirrors sendNetworkScene:
	 * GameState first, then object records until no bytes remain.
	 */
	private boolean readNetworkScene() {
		try {
			FastByteArrayInputStream bais = null;
			try {
				bais = network.read();

				if ( bais == null ) {
					return false;
				}

				// Only classes accepted by isSceneClass can be resolved. Any other class raises
				// InvalidClassException, which the IOException catch absorbs, ending this packet.
				ObjectInputStream in = new ObjectInputStream(bais) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc)
							throws IOException, ClassNotFoundException {
						if (!isSceneClass(desc.getName())) {
							throw new InvalidClassException(desc.getName(),
									"unexpected class in scene data");
						}
						return super.resolveClass(desc);
					}
				};
				GameState networkGameState = (GameState)in.readObject();
				gs.reconcileAgainstNetwork(networkGameState);
				while (in.available() > 0) {
					goReader.readExternal(in);

					// A known id updates the existing object. An unknown id creates a new object
					// below.
					GameObject goo = pom.allObjects.get(goReader.r_uniqueId);

					if (goo != null) {
						/*
						 * objects we own are only updated from the network
						 * when the network says they have gone but they are
						 * still shown locally
						 */
						if ((goo.myObject(iAmPlayer) == true)
								&& ((goReader.r_visibility == true)
								|| (goo.myObject3D.getVisibility() == false))) {
							continue;
						}

						goo.setFromExternalObject(goReader);
						continue;
					}

					GameObject go = null;
					// The type is picked by a substring of the record's name, so a name containing
					// "Missile" gives a Missile. Records whose name matches none of these are
					// skipped.
					if ( goReader.r_name.contains("Heli")) {
						go = new Helicopter();
					} else if ( goReader.r_name.contains("Missile")) {
						go = new Missile();
					} else if ( goReader.r_name.contains("FuelDump")) {
						go = new FuelDump();
					} else if ( goReader.r_name.contains("ArmyHut")) {
						go = new ArmyHut();
					} else if ( goReader.r_name.contains("SoldierSquad")) {
						go = new SoldierSquad();
					}
					if (go != null) {
						// The sender's id is kept so later records update this object instead of
						// creating another.
						go.uniqueId = goReader.r_uniqueId;
						go.setFromExternalObject(goReader);
						pom.addCurrentObject(go);
						go.myObject3D.startingPosition();
						world.addObject(go.myObject3D);
						Logger.log("Added remote object " + go);
					}
				}
				in.close();
				bais.close();
			} catch (IOException e) {
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Strips leading array brackets. An object array is checked by its element class, and a
	 * primitive array such as "[[I" is accepted. "[Ljava.lang.String;" becomes "java.lang.String"
	 * with package java.lang and passes. A lone "[" fails. zalrelio and jPCT classes match by
	 * prefix, but java.lang and java.util match only as exact packages, so java.util.concurrent
	 * classes are refused.
	 */
	private static boolean isSceneClass(String name) {
		int i = 0;
		while (i < name.length() && name.charAt(i) == '[') {
			i++;
		}
		if (i > 0) {
			if (i >= name.length() || name.charAt(i) != 'L') {
				return i < name.length();
			}
			name = name.substring(i + 1, name.length() - 1);
		}
		int dot = name.lastIndexOf('.');
		String pkg = dot < 0 ? "" : name.substring(0, dot);
		return name.startsWith("zalrelio.")
				|| name.startsWith("com.threed.jpct.")
				|| pkg.equals("java.lang") || pkg.equals("java.util");
	}

	@Override
	public void intro(FrameBuffer fb, float fps, int width, int height) {
	}

	@Override
	public void end(FrameBuffer fb, float fps, int width, int height) {
	}

	@Override
	public void clearScreen(FrameBuffer fb, RGBColor colour) {
		fb.clear(colour);
	}

	@Override
	public void display(FrameBuffer fb) {
		fb.display();
	}

	@Override
	public BaseGameLoop.STATE getGameState() {
		return BaseGameLoop.STATE.MAIN;
	}

	@Override
	public void initGame() {
	}

	@Override
	public float getFps() {
		return fps;
	}

	@Override
	public void setFps(float fps) {
		this.fps = fps;
	}

	@Override
	public void toggleKeyboard() {
		keyboard = !keyboard;
	}

	@Override
	public boolean getKeyboard() {
		return keyboard;
	}

	@Override
	public void toggleVolume() {
		// Sound.playSound reads this static flag before playing anything.
		if (volume == false) {
			volume = true;
		} else {
			volume = false;
		}

	}

	/**
	 * applyKeyboard takes up and down before left and right, so the arguments are reordered here.
	 */
	public void applyControl(boolean left, boolean right, boolean up, boolean down,
			boolean forward, boolean fire) {
		playerShips[iAmPlayer].applyKeyboard(up, down, left, right, forward,
				fire);
	}
	
	public void desktop(boolean left, boolean right, boolean up, boolean down,
			boolean forward, boolean fire) {
		playerShips[iAmPlayer].applyKeyboard(up, down, left, right, forward,
				fire);
	}

	/**
	 * Takes a one-based player number, so setPlayer(2) selects index 1 and moves the camera to
	 * that ship.
	 */
	public void setPlayer(int i) {
		iAmPlayer = i - 1;
		playerShips[iAmPlayer].swapInCamera(world);
	}

	/**
	 * Depends on iAmPlayer being set first. Player 0 listens on the port and ignores host, while
	 * any other player connects to host.
	 */
	public void setUpNetwork(String host, int port) {
		if (iAmPlayer == 0) {
			serverNetwork = new ObjectEchoServer(port);
			serverNetwork.run();
			network = serverNetwork;
			Logger.log("I AM THE SERVER");
		} else {
			clientNetwork = new ObjectEchoClient(host, port);
			clientNetwork.run();
			network = clientNetwork;
			Logger.log("I AM THE CLIENT");
		}
	}

	/**
	 * Every SAMPLE_RATE-th call writes all current objects to /tmp/recorder.N.txt with N rising.
	 * With SAMPLE_RATE 10, calls 10 and 20 write files 0 and 1.
	 */
	private void recordScene() {
		clicker++;
		if (clicker >= SAMPLE_RATE) {
			clicker = 0;
			try {
				ObjectOutputStream out;
				FileOutputStream fos = new FileOutputStream("/tmp/recorder."
						+ filename + ".txt");
				out = new ObjectOutputStream(fos);
				filename++;
				for (GameObject go : pom.getCurrentObjects()) {
					go.writeExternal(out);
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Replays the numbered files in the same sequence, updating only objects whose id is already
	 * known. Reading ends when readExternal throws an IOException, and a missing file sends
	 * numbering back to 0.
	 */
	private void readScene() {
		clicker++;
		if (clicker >= SAMPLE_RATE) {
			clicker = 0;
			try {
				ObjectInputStream in;
				FileInputStream fis = new FileInputStream("/tmp/recorder."
						+ filename + ".txt");
				in = new ObjectInputStream(fis);
				filename++;

				while (fis.available() >= 0) {
					goReader.readExternal(in);

					GameObject goo = pom.allObjects.get(goReader.r_uniqueId);

					if (goo != null) {
						goo.setFromExternalObject(goReader);
					}
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				filename = 0;
			} catch (IOException e) {
			}

		}

	}

	/**
	 * The vector argument is ignored and only the key states are passed on.
	 */
	public void passInEvents(boolean up, boolean down, boolean left, boolean right, boolean thrust, boolean fire,
			SimpleVector sv) {
		applyControl(left, right, up, down, thrust, fire);
	}

	public void setIpAddress(String myIp) {
		ipAddress = myIp;
	}


	public void clearPlayerMoves() {
		playerShips[iAmPlayer].clearMoves();
	}

}
