/*
 * A single start() entry point for a game.
 */
package zalrelio.game;

public interface GeneralGameInterface {

	void start();
}
