/*
 * Runs the game's start screen and starts either a single-player game or a two-player game over
 * Bluetooth. The player 1 and player 2 buttons set the static PLAYER, start a background thread
 * that waits for the Bluetooth link, and open the server or client side of that link. The thread
 * posts PLAYGAME or TIMEDOUT to mMainHandler, which starts the game or shows a retry message on
 * the main thread. startGame builds the MyGame singleton and its textures and models once,
 * attaches any Bluetooth link, hands the game to the renderer and calls restart. Touches go to
 * ScreenKeyboard once it exists.
 */
package zalrelio.war;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import zalrelio.bluetooth.BlueTooth;
import zalrelio.game.MyGame;
import zalrelio.game.Sound;
import zalrelio.game.objects.ArmyHut;
import zalrelio.game.objects.FuelDump;
import zalrelio.game.objects.Helicopter;
import zalrelio.game.objects.NetworkIdMaker;
import zalrelio.game.objects.PlayerShip;
import zalrelio.game.objects.Soldiers;

import com.threed.jpct.Loader;
import com.threed.jpct.Logger;
import com.threed.jpct.Object3D;
import com.threed.jpct.RGBColor;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.util.BitmapHelper;
import com.threed.jpct.util.MemoryHelper;

public class WarActivity extends BaseActivity {
	String aaaa = "sensor";

	/**
	 * Stays null until the first startGame; startGameGesture and startGametilt dereference it, so
	 * they can only run after a game has been started.
	 */
	MyGame mtg = null;
	private Display mDisplay;
	private WindowManager mWindowManager;
	
	/**
	 * Created at the very end of androidInit; while it is null, onTouchEvent consumes touches
	 * without acting on them.
	 */
	ScreenKeyboard sk;

	// what is the current player
	public static int PLAYER = 0;

	/**
	 * Made visible by bogusPoller while it waits for a link, and hidden again by the handler when
	 * the wait times out.
	 */
	ProgressBar progressBar;
	/**
	 * Written on the main thread by startClient or startServer, read by the polling thread in
	 * bogusPoller, and set back to null there on timeout.
	 */
	BlueTooth bt;

	@Override
	public void instructions() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.main);
		
	}
	
	/**
	 * Selects on-screen keyboard controls for the running game before restarting it; firstTime is
	 * cleared so the restart is not treated as a first launch.
	 */
	public void startGameGesture(View sender) {
		mtg.keyboard = true;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		firstTime = false;
		restart();
	}
	
	/**
	 * Same as startGameGesture but turns the keyboard off, which leaves tilt control.
	 */
	public void startGametilt(View sender) {
		mtg.keyboard = false;
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		firstTime = false;
		restart();
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		mDisplay = mWindowManager.getDefaultDisplay();   
		
		// Lets the hardware volume keys change the music stream rather than the ringer while this
		// activity is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.INVISIBLE);

		// Player 2 joins as client, so PLAYER is 1; the poller starts first so the progress bar is
		// already visible while the client connects.
		Button player2Button = (Button) findViewById(R.id.player2);
		player2Button
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						// setup as client
						PLAYER = 1;
						bogusPoller();
						startClient();
					}
				});
		Button player1Button = (Button) findViewById(R.id.player1);
		player1Button
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						// setup as server
						PLAYER = 0;
						bogusPoller();
						startServer();
					}
				});

		// Single player skips Bluetooth entirely; bt stays as it was, so startGame attaches a link
		// only if an earlier two-player attempt produced one.
		Button singlePlayerButton = (Button) findViewById(R.id.singlePlayer);
		singlePlayerButton
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						PLAYER = 0;
						startGame(PLAYER);
					}
				});

		/* handles the result of the bluetooth connection poller */
		mMainHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The handler is built in onCreate on the main thread, so this runs on the UI
				// thread and may touch views. Only PLAYGAME starts the game, using the PLAYER
				// value the pressed button stored; TIMEDOUT or any other code shows the retry
				// text.
				if (msg.what == PLAYGAME) {
					startGame(PLAYER);
				} else {
					TextView t = (TextView) findViewById(R.id.statusText);
					t.setText("Please try again, could not reach other player over bluetooth");
					progressBar.setVisibility(View.INVISIBLE);
				}
			}
		};
	}

	/**
	 * Sounds are set up on every start; models, textures and the keyboard only when mtg is still
	 * null. Every call reapplies the network link, the player number for network ids and
	 * genericInit, and points the renderer at the game before restart.
	 */
	public void startGame(int player) {
		Logger.log("STARTING GAME NOW!!!!");
		firstTime = false;
		Sound.initSounds(this, null);
		
		// The game and its textures are built only on the first start. Every start takes the
		// current link, player number and network ids, as when a link arrives after a
		// single-player game began.
		if (mtg == null) {
			mtg = MyGame.getInstance();

			// androidInit loads the models and passes mtg to ScreenKeyboard, so it has to run after
			// mtg is set and before genericInit.
			androidInit();
		}

		// Only a completed link has bthr set; in single player mtg.network keeps its previous
		// value.
		if (bt != null && bt.bthr != null) {
			mtg.network = bt.bthr;
		}
		// network ids depend on which player this is
		NetworkIdMaker.setPlayer(PLAYER);
		// Runs after NetworkIdMaker.setPlayer so that ids made during initialisation already use
		// this player's numbering.
		mtg.genericInit(player);

		getRenderer();
		// The renderer reads the game through this static field, so it must be set before restart
		// begins drawing.
		MyRenderer.game = mtg;
		
		restart();
		
		
		
	}

	/**
	 * Registers every texture by name in jPCT's TextureManager and loads the OBJ models for the
	 * helicopters, soldiers, fuel dump and hut. Game code looks textures up by these exact
	 * strings, so renaming one here breaks that lookup. compress and MemoryHelper.compact are
	 * called between groups to keep the heap low while large bitmaps are decoded.
	 */
	private void androidInit() {

		Logger.log("******************** LOADING TEXTURE ***********************");
		// Empties the manager first, so every name below is added to an empty registry.
		TextureManager.getInstance().flush();
		Texture.defaultTo4bpp(true);
		TextureManager tm = TextureManager.getInstance();
		tm.compress();
		Resources resource = getResources();
		tm.addTexture("box", new Texture(resource.openRawResource(R.drawable.box)));
		tm.addTexture("red", new Texture(8, 8, new RGBColor(255, 0, 0)));
		tm.addTexture("orange", new Texture(8, 8, new RGBColor(255, 255, 0)));
		tm.addTexture("alpha", new Texture(resource.openRawResource(R.drawable.alpha)));
		tm.compress();
		MemoryHelper.compact();
		// Bitmap textures are rescaled to power-of-two sizes (256, 128, 64, 32 or 8), the
		// dimensions jPCT accepts for textures.
		tm.addTexture("land",
				new Texture(BitmapHelper.rescale(
						BitmapHelper.convert(resource.getDrawable(R.drawable.desert)), 256, 256)));

		// Six flat colour textures, each a 10 by 10 block of one RGB colour.
		tm.addTexture("explosion0", new Texture(10, 10, new RGBColor(255, 6, 105)));
		tm.addTexture("explosion1", new Texture(10, 10, new RGBColor(155, 6, 105)));
		tm.addTexture("explosion2", new Texture(10, 10, new RGBColor(55, 6, 205)));
		tm.addTexture("explosion3", new Texture(10, 10, new RGBColor(0, 6, 255)));
		tm.addTexture("explosion4", new Texture(10, 10, new RGBColor(255, 6, 255)));
		tm.addTexture("explosion5", new Texture(10, 10, new RGBColor(255, 255, 255)));

		tm.addTexture("gameover", new Texture(BitmapHelper.rescale(
				BitmapHelper.convert(resource.getDrawable(R.drawable.gameover)),
				256, 256)));

		// HELI TEXTURES
		// ***********************************************
		tm.addTexture("h1", new Texture(10, 10, new RGBColor(133, 133, 133)));
		tm.addTexture("h2", new Texture(BitmapHelper.rescale(
				BitmapHelper.convert(resource.getDrawable(R.drawable.helifront)),
				128, 128)));
		tm.addTexture("h3", new Texture(10, 10, new RGBColor(93, 93, 93)));
		tm.addTexture("h4", new Texture(10, 10, new RGBColor(133, 133, 255)));
		tm.addTexture("h5", new Texture(BitmapHelper.rescale(
				BitmapHelper.convert(resource.getDrawable(R.drawable.heliside)),
				32, 32)));
		tm.addTexture("h6", new Texture(BitmapHelper.rescale(
				BitmapHelper.convert(resource.getDrawable(R.drawable.heliside2)),
				32, 32)));

		tm.addTexture("t1", new Texture(BitmapHelper.rescale(
				BitmapHelper.convert(resource.getDrawable(R.drawable.helitail)),
				32, 32)));
		tm.addTexture("t2", new Texture(BitmapHelper.rescale(
				BitmapHelper.convert(resource.getDrawable(R.drawable.helitail)),
				32, 32)));
		tm.addTexture("t3", new Texture(10, 10, new RGBColor(51, 43, 51)));
		tm.addTexture("t4", new Texture(10, 10, new RGBColor(51, 43, 61)));
		tm.addTexture("t5", new Texture(10, 10, new RGBColor(51, 43, 61)));

		Texture blade1 = new Texture(10, 10, new RGBColor(255, 255, 255));
		Texture blade2 = new Texture(10, 10, new RGBColor(155, 155, 155));
		tm.addTexture("blade", blade1);
		tm.addTexture("blade2", blade2);

		tm.addTexture("sky", new Texture(BitmapHelper.rescale(
			BitmapHelper.convert(resource.getDrawable(R.drawable.sky)),
			128, 128)));
		
		tm.addTexture("sky2", new Texture(BitmapHelper.rescale(
			BitmapHelper.convert(resource.getDrawable(R.drawable.sky2)),
			128, 128)));
	
		tm.addTexture("sky3", new Texture(BitmapHelper.rescale(
			BitmapHelper.convert(resource.getDrawable(R.drawable.sky3)),
			128, 128)));
		
		MemoryHelper.compact();

		// Loaded with no material file and scale 1; the resulting parts go to Helicopter.
		Object3D[] objs = Loader.loadOBJ(resource.openRawResource(R.drawable.heli), null, 1);
		Helicopter.setHelicopter(objs);

		// p1 helicopter
		tm.addTexture("black_h1", new Texture(10, 10, new RGBColor(51, 43, 51)));
		tm.addTexture("black_h2", new Texture(BitmapHelper.rescale(
				BitmapHelper.convert(resource.getDrawable(R.drawable.blackhelifront)),
				128, 128)));
		tm.addTexture("black_h3", new Texture(10, 10, new RGBColor(93, 93, 93)));
		tm.addTexture("black_h4", new Texture(10, 10, new RGBColor(133, 133, 255)));

		tm.addTexture("black_h5", new Texture(10, 10, new RGBColor(21, 23, 41)));
		tm.addTexture("black_h6", new Texture(10, 10, new RGBColor(21, 13, 41)));

		tm.addTexture("black_t1", new Texture(10, 10, new RGBColor(21, 23, 11)));
		tm.addTexture("black_t2", new Texture(10, 10, new RGBColor(21, 23, 21)));
		tm.addTexture("black_t3", new Texture(10, 10, new RGBColor(31, 23, 21)));
		tm.addTexture("black_t4", new Texture(10, 10, new RGBColor(31, 23, 21)));
		tm.addTexture("black_t5", new Texture(10, 10, new RGBColor(31, 23, 21)));

		tm.addTexture("black_blade", new Texture(10, 10, new RGBColor(255, 255, 255)));
		tm.addTexture("black_blade2", new Texture(10, 10, new RGBColor(155, 155, 155)));

		
		// The player's ship loads a separate model, with the black_ textures registered just
		// above.
		PlayerShip.setHelicopter(Loader.loadOBJ(resource.openRawResource(R.raw.blackheli), null, 1));

		tm.addTexture("soldier_top", new Texture(
				BitmapHelper.rescale(
						BitmapHelper.convert(resource.getDrawable(R.drawable.trans)), 8, 8)));

		tm.addTexture("soldier_right", new Texture(
				BitmapHelper.rescale(
						BitmapHelper.convert(resource.getDrawable(R.drawable.trans)), 8, 8)));

		tm.addTexture("soldier_left", new Texture(
				BitmapHelper.rescale(
						BitmapHelper.convert(resource.getDrawable(R.drawable.trans)), 8, 8)));

		tm.addTexture("soldier_front1", new Texture(
				BitmapHelper.rescale(
						BitmapHelper.convert(resource.getDrawable(R.drawable.soldier_front1)),
						128, 128)));

		tm.addTexture("soldier_back1", new Texture(
				BitmapHelper.rescale(
						BitmapHelper.convert(resource.getDrawable(R.drawable.soldier_back1)),
						128, 128)));

		tm.addTexture("soldier_front2", new Texture(
				BitmapHelper.rescale(
						BitmapHelper.convert(resource.getDrawable(R.drawable.soldier_front2)),
						128, 128)));

		tm.addTexture("soldier_back2", new Texture(
				BitmapHelper.rescale(
						BitmapHelper.convert(resource.getDrawable(R.drawable.soldier_back2)),
						128, 128)));

		// Both names point to the same Texture objects as frame 1, so changing the frame-1 texture
		// also changes what these names show.
		tm.addTexture("soldier_front", tm.getTexture("soldier_front1"));
		tm.addTexture("soldier_back", tm.getTexture("soldier_back1"));

		tm.addTexture("soldier_bottom", new Texture(10, 10, new RGBColor(0, 0, 0)));

		MemoryHelper.compact();

		// Soldiers are loaded at scale 1.5 and the hut at 2.0, while the other models use scale 1.
		Soldiers.setSoldier(Loader.loadOBJ(
				resource.openRawResource(R.drawable.soldier), null, 1.5f));

		// FUEL DUMP
		tm.addTexture("fuel_top",
				new Texture(BitmapHelper.rescale(
						BitmapHelper.convert(resource.getDrawable(R.drawable.extralives)),
						64, 64)));

		tm.addTexture("fuel_back",
				new Texture(BitmapHelper.rescale(
						BitmapHelper.convert(resource.getDrawable(R.drawable.extralives)),
						64, 64)));

		tm.addTexture("fuel_front", new Texture(10, 10, new RGBColor(0, 0, 255)));

		tm.addTexture("fuel_right", new Texture(10, 10, new RGBColor(0, 0, 215)));

		tm.addTexture("fuel_left", new Texture(10, 10, new RGBColor(0, 0, 180)));

		tm.addTexture("fuel_bottom", new Texture(10, 10, new RGBColor(0, 0, 165)));

		FuelDump.setFuelObject(Loader.loadOBJ(resource.openRawResource(R.drawable.fuel), null, 1));

		// ARMY HUT
		tm.addTexture("hut_top",
				new Texture(BitmapHelper.rescale(
						BitmapHelper.convert(resource.getDrawable(R.drawable.hutside)),
						64, 64)));

		tm.addTexture("hut_right",
				new Texture(BitmapHelper.rescale(
						BitmapHelper.convert(resource.getDrawable(R.drawable.hutside)),
						64, 64)));

		tm.addTexture("hut_left",
				new Texture(BitmapHelper.rescale(
						BitmapHelper.convert(resource.getDrawable(R.drawable.hutside)),
						64, 64)));

		tm.addTexture("hut_front",
				new Texture(BitmapHelper.rescale(
						BitmapHelper.convert(resource.getDrawable(R.drawable.hutfront)),
						64, 64)));

		tm.addTexture("hut_back",
				new Texture(BitmapHelper.rescale(
						BitmapHelper.convert(resource.getDrawable(R.drawable.hutfront)),
						64, 64)));

		tm.addTexture("hut_bottom",
				new Texture(BitmapHelper.rescale(
						BitmapHelper.convert(resource.getDrawable(R.drawable.hutside)),
						64, 64)));

		ArmyHut.setHut(Loader.loadOBJ(resource.openRawResource(R.raw.hut), null, 2.0f));

		// HUD
		tm.addTexture("stop",
				new Texture(BitmapHelper.rescale(
						BitmapHelper.convert(resource.getDrawable(R.drawable.stop)), 64,
						64)));

		tm.addTexture("go",
				new Texture(BitmapHelper.rescale(
						BitmapHelper.convert(resource.getDrawable(R.drawable.go)), 64,
						64)));

		tm.addTexture("gunleft",
				new Texture(BitmapHelper.rescale(
						BitmapHelper.convert(resource.getDrawable(R.drawable.gun)), 256,
						128)));

		tm.addTexture("gunright",
				new Texture(BitmapHelper.rescale(
						BitmapHelper.convert(resource.getDrawable(R.drawable.gun2)), 256,
						128)));

		tm.compress();
		MemoryHelper.compact();
		
		// Needs mtg, which is why androidInit runs only after mtg is assigned. Once sk is set,
		// onTouchEvent forwards touches to it.
		sk = new ScreenKeyboard(mtg);
		sk.screenTiltRegister(this);

	}

	/**
	 * Player 2 side: enables receiving, gets and enables the adapter, sets up the client connect
	 * thread, then starts bt. The poller in bogusPoller watches for the resulting bthr.
	 */
	private void startClient() {

		bt = new BlueTooth();
		bt.enableReceive();
		bt.getAdapterAndEnable(this);

		bt.clientConnectThread();

		bt.start();

		TextView t = (TextView) findViewById(R.id.statusText);
		t.setText("Player 2 starting, trying to join player 1");
	}

	/**
	 * Player 1 side: unlike the client it first waits for the adapter to be on, which can block
	 * the calling thread for up to 4.5 s. It then opens the server socket and starts bt.
	 */
	public void startServer() {

		makeSurebluetoothEnabled();

		bt = new BlueTooth();
		bt.getAdapterAndEnable(this);
		bt.setUpServerBlueToothSocket();

		bt.start();

		TextView t = (TextView) findViewById(R.id.statusText);
		t.setText("Player 1 waiting for player 2 to join");
	}

	/**
	 * Blocks the calling thread, polling every 300 ms, until the adapter reports enabled or 15
	 * polls (4.5 s) have passed, short of the 5 s after which Android takes a busy main thread
	 * for hung.
	 */
	public void makeSurebluetoothEnabled() {
		BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
		if (!ba.isEnabled()) {
			Intent i = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			// The system enable dialog is started without waiting for a result; the loop below
			// detects success by polling isEnabled.
			startActivity(i);
			for (int polls = 0; !ba.isEnabled() && polls < 15; polls++) {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	// TODO; use service?
	Handler mMainHandler;
	/**
	 * Message codes sent in msg.what from the polling thread to mMainHandler.
	 */
	public static final int TIMEDOUT = 1;
	public static final int PLAYGAME = 2;

	/**
	 * Waits on a separate thread so its sleeps do not block the UI. After an initial 200 ms it
	 * checks every 500 ms for up to 24 polls (200 + 24 × 500 = 12.2 s) whether bt and its bthr
	 * exist. It then posts PLAYGAME if a link is present, otherwise TIMEDOUT.
	 */
	private void bogusPoller() {

		progressBar.setVisibility(View.VISIBLE);
		Runnable r = new Runnable() {
			public void run() {
				try {
					Thread.sleep(200);
					int x = 0;
					// if no connection within about 12 seconds, give up
					// TODO: add menu that allows you to close
					while (x < 24 && (bt == null || bt.bthr == null)) {
						Thread.sleep(500);
						Logger.log("Polling " + bt);
						x++;
					}
					// Checked again because the loop can end either by finding the link or by
					// reaching 24 polls.
					if (bt == null || bt.bthr == null) {
						Logger.log("TIMED OUT WAITING");
						Message toMain = mMainHandler.obtainMessage();
						// no data
						toMain.what = TIMEDOUT;
						mMainHandler.sendMessage(toMain);
						if (bt != null) {
							// Dropping bt means the next button press builds a fresh BlueTooth
							// object, and startGame will not attach this one.
							bt = null;
						}

					} else {
						Message toMain = mMainHandler.obtainMessage();
						toMain.obj = "start game";
						toMain.what = PLAYGAME;

						mMainHandler.sendMessage(toMain);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		Thread tt = new Thread(r);
		tt.start();

	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// TODO seperate controls for SD have landscape mode and
		// portait (buttons look big then)
		if (sk != null) {
			// Once loading has finished, ScreenKeyboard decides whether the touch is consumed.
			return sk.onScreenTouch(me);
		}
		else {
			return true; // consume touch events until loading is done
		}
	}

}
