/*
 * Static tables for five rows of nine stages: stars earned, which stages are open, which are
 * beaten, and a fixed three-number entry per stage in waveTable. Only the first stage of the first
 * row starts open; every other flag starts false and every star count starts at 0.
 */
package app.game;

public final class StageConfig {
    public static int[] stageCounts = {3, 3, 3, 3};
    public static int[][] stageStars = {new int[9], new int[9], new int[9], new int[9], new int[9]};
    /**
     * Only slot 0 of row 0 starts open.
     */
    public static boolean[][] openStages = {new boolean[9], new boolean[9], new boolean[9], new boolean[9], new boolean[9]};
    public static boolean[][] beatenStages = {new boolean[9], new boolean[9], new boolean[9], new boolean[9], new boolean[9]};

    /**
     * Indexed as waveTable[row][stage][k] with k from 0 to 2, matching the 5 by 9 shape of the
     * progress arrays.
     */
    public static final short[][][] waveTable;

    static {
        openStages[0][0] = true;
        waveTable = new short[][][]{
                {{1, 30, 4}, {2, 50, 4}, {3, 80, 4}, {4, 100, 5}, {3, 120, 5}, {2, 150, 5}, {5, 150, 6},
                        {5, 200, 6}, {7, 250, 7}},
                {{6, 300, 6}, {5, 350, 6}, {7, 400, 7}, {8, 450, 6}, {7, 250, 8}, {8, 400, 7}, {1, 450, 7},
                        {4, 400, 8}, {9, 600, 8}},
                {{8, 400, 8}, {9, 800, 6}, {10, 450, 8}, {11, 500, 8}, {12, 550, 9}, {10, 400, 9}, {11, 500, 9},
                        {12, 700, 8}, {13, 600, 9}},
                {{14, 600, 8}, {15, 700, 8}, {13, 800, 7}, {14, 800, 8}, {15, 700, 9}, {16, 1000, 7}, {17, 800, 9},
                        {15, 1000, 8}, {16, 800, 10}},
                {{17, 1000, 9}, {18, 900, 10}, {7, 1000, 10}, {17, 1100, 10}, {18, 800, 11}, {19, 1200, 10},
                        {20, 1500, 10}, {19, 1300, 11}, {20, 1600, 12}}
        };
    }
}
