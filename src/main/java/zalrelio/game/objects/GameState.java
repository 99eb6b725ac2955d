/*
 * Holds per-player scores and lives, indexed by player number, shared between peers by
 * serialization; the local player index and justDoubled are transient and so are not sent.
 * reconcileAgainstNetwork merges a received copy into this one. endGame, run by player 0, moves
 * state from NO to ENDING once any player is out of lives, and to ENDED six seconds later. Other
 * players copy whatever state they receive.
 */
package zalrelio.game.objects;

import zalrelio.game.MyGame;

import com.threed.jpct.Logger;

import java.io.Serializable;
import java.util.Arrays;

public class GameState implements Serializable {
	public static final int LIVES = 10;
	private static final long serialVersionUID = 1L;
	transient int justDoubled = 0;
	private static final int DOUBLE_FOR_A_WHILE_IGNORING_NETWORK = 4;
	int[] playerScores;
	int[] playerLives;
	public int[] finalScores;
	long gameEndTimer;
	transient int player;
	GAME_ENDING state;
	
	
	public GameState(int players,int iAm){
		playerScores = new int[players];
		playerLives = new int[players];
		finalScores = new int[players];
		gameEndTimer = -1;
		for ( int i = 0  ; i < playerLives.length ; i++ )
			playerLives[i] = LIVES;
		player = iAm;
		state = GAME_ENDING.NO;
	}
	
	public GAME_ENDING getState(){
		return state;
	}

	public void addPlayerScore(int score){
		playerScores[player] = playerScores[player]+score;
	}
	
	public void plus1PlayerScore(){
			playerScores[player]++;
	}
	
	/**
	 * Scores keep the higher of both values. While the game runs, own lives are skipped for
	 * justDoubled merges after doubling; otherwise the lower remote value wins, or a higher one
	 * above 1.5 times local, so local 4 accepts remote 10 but not 5.
	 */
	public void reconcileAgainstNetwork(GameState gs){
		for ( int i = 0 ; i < playerScores.length ; i++ ){
				if ( gs.playerScores[i] > playerScores[i] ) playerScores[i] = gs.playerScores[i];
		}
		if ( state==GAME_ENDING.NO ){
			for ( int i = 0 ; i < playerLives.length ; i++ ){
				if ( justDoubled>0 && player == i )
					justDoubled--;
				else if ( gs.playerLives[i] < playerLives[i] )  playerLives[i] = gs.playerLives[i];
				else if ( gs.playerLives[i] > playerLives[i]*1.5f )  playerLives[i] = gs.playerLives[i];
			}
		}
		else{
			// Once ending has started, every merge holds both arrays at their starting values for
			// the next round.
			for ( int i = 0 ; i < playerLives.length ; i++ ){
				playerLives[i] = LIVES;
				playerScores[i]=0;
			}
		}
		if ( MyGame.getInstance().iAmPlayer > 0 ) state = gs.state;
		
	}

	@Override
	public String toString() {
		return "GameState [playerScores="
				+ Arrays.toString(playerScores) + ", playerLives="
				+ Arrays.toString(playerLives) + "]";
	}
	
	public int getScore(int iAmPlayer){
		return playerScores[iAmPlayer];
	}
	public int getLives(int iAmPlayer){
		return playerLives[iAmPlayer];
	}
	public void oneLessLife(int p){
		playerLives[p]--;
	}

	public enum GAME_ENDING{NO,ENDING,ENDED};
	public GAME_ENDING endGame(int iAmPlayer) {
		if ( iAmPlayer > 0 )
			return state;
		boolean startEnd = false;
		if ( gameEndTimer==-1  ){
			for ( int i = 0 ; i < playerLives.length ; i++ ){
				if ( playerLives[i] <= 0 ) startEnd = true;
			}
		}else
			startEnd = true;
		if ( startEnd ){
			// It has started
			if ( gameEndTimer==-1 ){
				// Final scores are snapshotted once, when the timer is first set; later calls only
				// compare the clock against it.
				for ( int i = 0 ; i < playerScores.length ; i++ )	
					finalScores[i] = playerScores[i];
				gameEndTimer = System.currentTimeMillis()+6000;
			}
			if ( System.currentTimeMillis()>gameEndTimer){
				gameEndTimer=-1;
				Logger.log("*************** RESET GAME *****************");
				state = GAME_ENDING.ENDED;
				return state;
			}else{
				state = GAME_ENDING.ENDING;
				return state;
			}
		}else{
			state = GAME_ENDING.NO;
			return state;
		}
	}

	/**
	 * Doubles only the local player's lives, for example 3 to 6, and shields them from the next
	 * four merges.
	 */
	public void doublePlayerLives() {
		playerLives[player] = playerLives[player] * 2;
		justDoubled = DOUBLE_FOR_A_WHILE_IGNORING_NETWORK;
	}
}
