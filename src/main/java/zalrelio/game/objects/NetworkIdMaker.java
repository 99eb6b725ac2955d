/*
 * Hands out network ids: a per-class counter in the low bits, with bit 16 added for player 1, so
 * each side's ids stay apart and whatPlayerAmI can recover the owner.
 */
package zalrelio.game.objects;

public class NetworkIdMaker {
	static int theplayer;
	static int idMaker = 0;
	
	public static void setPlayer(int player){
		theplayer = player;
		if ( player==1) idMaker = (1<<16);
		else idMaker=0;
	}
	/**
	 * Restores each counter to a fixed start value; the ownership bit is unaffected.
	 */
	public static void resetId(){
		PlayerShip.idgen = 100;
		Helicopter.idgen = 200;
		ArmyHut.idgen = 3000;
		FuelDump.idgen = 4000;
		SoldierSquad.idgen = 5000;
		Missile.idgen = 6000;
	}

	public static int getId(String name) {
		int base = 0;
		// Only the matching class's counter advances, and an unknown name gives base 0; for player
		// 1 with Helicopter.idgen at 200, the result is 201 | 65536 = 65737.
		if ( name.compareTo(PlayerShip.class.getCanonicalName())==0 ){ base = PlayerShip.idgen + 1; PlayerShip.idgen = base; }
		if ( name.compareTo(Helicopter.class.getCanonicalName())==0 ){ base = Helicopter.idgen + 1; Helicopter.idgen = base; }
		if ( name.compareTo(ArmyHut.class.getCanonicalName())==0 ){ base = ArmyHut.idgen + 1; ArmyHut.idgen = base; }
		if ( name.compareTo(FuelDump.class.getCanonicalName())==0 ){ base = FuelDump.idgen + 1; FuelDump.idgen = base; }
		if ( name.compareTo(SoldierSquad.class.getCanonicalName())==0 ){ base = SoldierSquad.idgen + 1; SoldierSquad.idgen = base; }
		if ( name.compareTo(Missile.class.getCanonicalName())==0 ){ base = Missile.idgen + 1; Missile.idgen = base; }
		return (idMaker)|base;
	}

	public static int whatPlayerAmI(int uniqueId) {
		boolean mine = (uniqueId & (1<<16))==(1<<16) ;
		if ( mine ) return 1;
		else return 0;
	}
	
}
