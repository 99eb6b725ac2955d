/*
 * Plays sound effects and looped background sounds through an Android SoundPool and drives the
 * vibrator, as a singleton with static state. Nothing plays until initSounds has loaded the
 * samples and set android, and every play is also gated by MyGame.volume. stop and start pause or
 * resume the last stream each sound played in.
 */
package zalrelio.game;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import zalrelio.war.R;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class Sound {

	private static final int ONCE = 0;

	/**
	 * Keys into soundPoolMap, not SoundPool sample ids.
	 */
	public static final int TUNE = 7;
	public static final int COPTER = 1;
	public static final int DEATH = 3;
	public static final int ENEMY_DEATH = 2;
	public static final int TANK_RUMBLE = 4;
	public static final int PLAYER_HIT = 5;
	public static final int PLAYER_FIRE = 6;
	private static SoundPool soundPool;
	private static Vibrator vibrator;
	private static Context con;
	private static HashMap<Integer, Integer> soundPoolMap;
	// the stream each sound last played in, which stop and start act on
	private static ConcurrentHashMap<Integer, Integer> streams = new ConcurrentHashMap<Integer, Integer>();
	private static boolean android = false;
	
	private static Sound me = new Sound();

	public static Sound getInstance() {
		return me;
	}
	
	public static void initSounds(Activity activity, Vibrator v) {
		Sound.con = activity.getApplicationContext();
		// At most six streams play at once.
		soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
		soundPoolMap = new HashMap<Integer, Integer>();

		soundPoolMap.put(COPTER, soundPool.load(con, R.raw.copter, 1));
		soundPoolMap.put(DEATH, soundPool.load(con, R.raw.oggenemydeath, 1));
		soundPoolMap.put(ENEMY_DEATH, soundPool.load(con, R.raw.oggdeath, 1));

		soundPoolMap.put(PLAYER_HIT, soundPool.load(con, R.raw.explode, 1));
		soundPoolMap.put(PLAYER_FIRE, soundPool.load(con, R.raw.laser, 1));
		soundPoolMap.put(TUNE, soundPool.load(con, R.raw.theme, 1));

		android = true;
		vibrator = v;
		
		// A SoundPool loop count of 1 repeats once, so both sounds play twice here.
		Sound.getInstance().playSound(TUNE,1);
		Sound.getInstance().playSound(COPTER,1);
	}

	public int playSound(int sound, int loop) {
		return playSound(sound, 1f, loop, 0.025f);
	}

	/**
	 * Volume is the current music stream volume times vol, so a stream volume of 10 times 0.025
	 * gives 0.25. Returns the stream id, or 0 when sound is off or not yet initialised.
	 */
	public int playSound(int sound, float rate, int loop, float vol) {
		if (android && MyGame.volume) {
			AudioManager mgr = (AudioManager) con
					.getSystemService(Context.AUDIO_SERVICE);
			float streamVolumeCurrent = mgr
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			float volume = (streamVolumeCurrent ) * vol;
			int stream = soundPool.play(soundPoolMap.get(sound), volume,
					volume, 1, loop, rate);
			streams.put(sound, stream);
			return stream;
		} else {
			return 0;
		}
	}

	public int tune() {
		// A loop count of -1 repeats until stopped.
		return playSound(TUNE, 1.0f, -1, 0.009f);
	}

	public void death() {
		playSound(DEATH, ONCE);
	}

	public void enemyDeath() {
		playSound(ENEMY_DEATH, ONCE);
	}

	public void iAmHit(int multiples) {
		if(android && Sound.vibrator != null) {
			// Vibrates for multiples * 2 milliseconds.
			vibrator.vibrate(multiples*2);
		}
	}
	
	public void iAmHit() {
		iAmHit(1);
	}
	
	public void playerHit() {
		playSound(PLAYER_HIT, ONCE);
	}

	public void playerFire() {
		playSound(PLAYER_FIRE, 1, ONCE, 0.006f);
	}

	public int copter() {
		return playSound(COPTER, 1.0f, -1, 0.009f);
	}

	/**
	 * Does nothing before initSounds, while soundPool is still null.
	 */
	public static void stop() {
		if (soundPool != null) {
			for (Integer x : streams.values()) {
				soundPool.stop(x);
			}
		}
	}

	public static void start() {
		if (soundPool != null) {
			for (Integer x : streams.values()) {
				soundPool.resume(x);
			}
		}
	}

}
