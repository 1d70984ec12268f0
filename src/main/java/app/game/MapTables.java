package app.game;

// Static data tables; no behavior.
public final class MapTables {
	static short[][][] tilesA;
	static short[][] tileIndex;
	static short[][][] tilesB;
	static short[][][] tilesC;
	static short[][][] tilesE;
}
