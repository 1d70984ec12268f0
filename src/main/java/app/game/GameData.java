/*
 * Holds no logic: public static tables shared across the game, grouped as data arrays with
 * matching offset and width or length arrays for maps, sprites, animations, labels, descriptions
 * and hints.
 */
package app.game;

public final class GameData {
    public static short[][] mapData;
    public static short[][][] mapLayers;
    public static short[][] spriteData;
    public static short[][] spriteOffsets;
    public static short[][] animData;
    public static short[][] animOffsets;
    public static String[][] labelNames;
    public static short[][] labelOffsets;
    public static short[][] labelWidths;
    public static String[][] descriptionText;
    public static short[][] descriptionOffsets;
    public static short[][] descriptionLengths;
    public static String[][] hintText;
    public static short[][] hintOffsets;
    public static short[][] hintLengths;
}
