package app.game;

// Static data tables; no behavior.
public final class MapTables {
	static short[][][] bulletSets;
	static short[][] movePaths;
	static short[][][] bulletPatterns;
	static short[][][] patrolRoutes;
	static short[][][] tilesE;
}
