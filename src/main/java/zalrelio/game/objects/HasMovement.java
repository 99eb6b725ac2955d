/*
 * Implemented by objects stepped each tick with the current time and the player ships.
 */
package zalrelio.game.objects;

public interface HasMovement {

	void moveMe(long now, PlayerShip[] players);

}
