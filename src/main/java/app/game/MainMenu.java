/*
 * Runs a title menu whose screen is chosen by menuState: 0 and 5 draw the cover, 2 a sound
 * settings page, 3 a page of group 12 regions, and 4 a seven-page swipe pager. loadResources must
 * run before paintMenu, because painting reads the cover and backdrop tiles it loads, and
 * releaseResources drops them again. onPointerPressed changes menuState from touches and paintMenu
 * draws whichever screen that state selects. Both read the shared GameScreen.hintsVisible and
 * pointer fields. The second half draws a dialog panel whose height opens up over several frames
 * through the shared panelRadius.
 */
package app.game;

import cn.cmgame.billing.api.GameInterface;

import com.yc.framework.core.YiCaiGameActivity;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import yc.audio.MusicManager;

public final class MainMenu {

    /**
     * Set to true at the end of every drawPanelFrame and drawPanelCard call; nothing in this class
     * sets it back to false.
     */
    public static boolean panelDrawn;
    /**
     * coverImages holds four quadrant tiles drawn at x 0 or 360 and y 0 or 640. helpImages holds
     * the seven pager pages, loaded only by the cover's second button, so state 4 must not be
     * entered any other way.
     */
    private static Image[] coverImages, helpImages;
    private static Image coverImage2, coverImage3, coverImage4, helpDotWhite, helpDotBlack;
    /**
     * Same four-quadrant layout as the cover tiles, used as the background of states 2, 3 and 4.
     */
    private static Image[] backdropTiles;
    private static byte resetFlag;
    /**
     * Values used here are 0, 2, 3, 4 and 5; 0 and 5 paint the same cover, but touches are handled
     * only in 0, 2, 3 and 4.
     */
    public static byte menuState;
    /**
     * Set to 0 when the settings page opens with music enabled and 1 when it is disabled;
     * releaseResources sets it back to 0.
     */
    public static int soundMode;
    public static Image moreGamesImage;
    public static String[] menuLabels;
    /**
     * While selectedItem is nonzero, every paintMenu call counts selectTimer down, and at zero or
     * below both are cleared and key 7 is sent to the canvas. For example, a timer of 3 fires on
     * the third paint.
     */
    public static int selectedItem = 0;
    public static int selectTimer = 0;
    /**
     * Page shown by the pager, kept in 0 to 6 by wrapping at both ends when a slide finishes.
     */
    public static byte helpPage = 0;
    private static Image[] spareImages;
    public static boolean pendingFlag;
    public static boolean pendingFlag2;
    static int cursorX;
    static int cursorY;
    static int hasPressed;
    static int touchStartX;
    static int touchStartY;
    static int hoverIndex;
    static boolean active;
    static int lastAction;
    private static int frameLimit;
    public static boolean bannerShown;
    static byte phase;
    public static int tickCount;
    private static final String[] soundLabels;
    private static int pendingIndex;
    public static short lastKey;
    static boolean layoutReady;
    static int loadCount;
    static short[] scratchPoint;
    public static boolean dirty;
    public static byte mode;
    /**
     * Starts at 8 and grows by 8 per panel draw until it reaches half the layout height. For a
     * 60-high layout, successive calls draw with 16, 24, 32, and then 30 from the fourth call on.
     */
    public static int panelRadius;
    public static int panelColor;
    public static int whiteColor;
    public static int shadowColor;
    public static byte selectedFlag;
    public static byte volume;
    /**
     * Four layouts of two rows of five ints; the panel code reads elements 1 to 4 of a row as x,
     * y, width and height.
     */
    private static int[][][] panelLayouts;
    static short[] layoutIndex;
    private static short lastX, lastY;
    private static byte lastFlag;
    public static Hashtable cacheByKey;
    public static Hashtable cacheByName;

    static {
        MainMenu.coverImages = null;
        MainMenu.coverImage2 = null;
        MainMenu.coverImage3 = null;
        MainMenu.coverImage4 = null;
        MainMenu.backdropTiles = null;
        MainMenu.helpImages = null;
        MainMenu.helpDotWhite = null;
        MainMenu.helpDotBlack = null;
        MainMenu.resetFlag = 0;
        MainMenu.menuState = 0;
        MainMenu.soundMode = 0;
        MainMenu.moreGamesImage = null;
        MainMenu.menuLabels = new String[]{"\u5f00\u59cb\u6e38\u620f", "\u7ee7\u7eed\u6e38\u620f", "\u8bbe\u7f6e", "\u5e2e\u52a9", "\u5173\u4e8e"};
        MainMenu.selectedItem = 0;
        MainMenu.selectTimer = 0;
        MainMenu.helpPage = 0;
        MainMenu.spareImages = new Image[2];
        MainMenu.pendingFlag = false;
        MainMenu.pendingFlag2 = false;
        MainMenu.cursorX = 0;
        MainMenu.cursorY = 0;
        MainMenu.hasPressed = 0;
        MainMenu.touchStartX = 0;
        MainMenu.touchStartY = 0;
        MainMenu.hoverIndex = 0;
        MainMenu.active = true;
        MainMenu.lastAction = 0;
        MainMenu.frameLimit = 21;
        MainMenu.bannerShown = false;
        MainMenu.phase = 0;
        MainMenu.tickCount = 0;
        soundLabels = new String[]{"\u58f0\u97f3\u5f00\u542f", "\u58f0\u97f3\u5173\u95ed"};
        MainMenu.pendingIndex = 0;
        MainMenu.lastKey = 0;
        MainMenu.layoutReady = true;
        MainMenu.loadCount = 0;
        MainMenu.scratchPoint = new short[2];
        MainMenu.dirty = false;
        MainMenu.mode = 0;
        MainMenu.panelRadius = 8;
        MainMenu.panelColor = -1358102484;
        MainMenu.whiteColor = 16777215;
        MainMenu.shadowColor = 2434103;
        MainMenu.selectedFlag = 0;
        MainMenu.volume = 100;
        MainMenu.layoutIndex = new short[2];
        MainMenu.lastX = 255;
        MainMenu.lastY = 255;
        MainMenu.lastFlag = 0;
        MainMenu.cacheByKey = new Hashtable();
        MainMenu.cacheByName = new Hashtable();
    }

    /**
     * Frees the game's resources and scene caches before loading the menu images. It resets the
     * pager to its first page, saves the battle record, and starts the title music only if music
     * is enabled.
     */
    public static void loadResources() {
        Game.freeResources();
        Game.sceneCache = null;
        Game.sceneCacheExtra = null;

        MainMenu.coverImages = new Image[4];
        for (int i = 0; i < MainMenu.coverImages.length; ++i) {
            // Paths are the prefix plus 1 to 4, so i = 0 loads "tupian/fengmian11".
            MainMenu.coverImages[i] = Collision.loadImageRaw("tupian/fengmian1" + (i + 1));
        }
        MainMenu.coverImage2 = Collision.loadImage("tupian/fengmian2");
        MainMenu.coverImage3 = Collision.loadImage("tupian/fengmian3");
        MainMenu.coverImage4 = Collision.loadImage("tupian/fengmian4");
        MainMenu.backdropTiles = new Image[4];
        for (int i = 0; i < MainMenu.backdropTiles.length; ++i) {
            MainMenu.backdropTiles[i] = Collision.loadImageRaw("tupian/tong" + (i + 1));
        }
        MainMenu.moreGamesImage = Collision.loadImage("tupian/moregame");
        MainMenu.helpPage = 0;
        // The battle data is written each time the menu loads, under the record name shown.
        SaveStore.save("RMS_SJF_BATTLE", SaveStore.battleData);
        if (MusicManager.musicEnabled) {
            MusicManager.playTitleMusic();
        }
    }

    /**
     * Touches in states 0 and 2 are ignored unless GameScreen.hintsVisible is true, while states 3
     * and 4 react regardless; any other state ignores touches.
     */
    public static void onPointerPressed(int x, int y) {
        switch (MainMenu.menuState) {
            case 0: {
                if (GameScreen.hintsVisible) {
                    // The hit box matches where drawCover draws the image, at (260, 1150) with its
                    // own size. It is tested before the buttons, so it wins where they overlap.
                    if (Collision.isPointInRect(x, y, 260, 1150, 260 + MainMenu.moreGamesImage.getWidth(), 1150 + MainMenu.moreGamesImage.getHeight())) {
                        GameInterface.viewMoreGames(YiCaiGameActivity.activity);
                        return;
                    }
                    // The six buttons are regions 4 to 9 of group 0, and only the first region hit
                    // acts. A touch in region 6 gives i = 2 and opens state 3.
                    for (int i = 0; i < 6; ++i) {
                        if (UiRenderer.isInRegion(0, i + 4, x, y)) {
                            System.out.println(i);
                            switch (i) {
                                case 0: {
                                    // The state change is skipped only while a transition is both
                                    // pending and running; continueGame is cleared either way.
                                    if (!Game.transitionPending || !Game.isTransitionRunning()) {
                                        Game.setState(30);
                                    }
                                    Game.continueGame = false;
                                    break;
                                }
                                case 1: {
                                    // Pages and dot images are reloaded on every opening, and the
                                    // scroll is reset so the pager starts at rest.
                                    MainMenu.helpImages = new Image[7];
                                    for (int i2 = 0; i2 < MainMenu.helpImages.length; ++i2) {
                                        MainMenu.helpImages[i2] = Collision.loadImage("tupian/help" + (i2 + 1));
                                    }
                                    MainMenu.helpDotWhite = Collision.loadImage("tupian/bai");
                                    MainMenu.helpDotBlack = Collision.loadImage("tupian/hei");
                                    Game.helpScrollX = 0;
                                    Game.helpSliding = false;
                                    MainMenu.menuState = 4;
                                    break;
                                }
                                case 2: {
                                    MainMenu.menuState = 3;
                                    break;
                                }
                                case 3: {
                                    MainMenu.menuState = 2;
                                    MainMenu.soundMode = (MusicManager.musicEnabled ? 0 : 1);
                                    break;
                                }
                                case 4: {
                                    ((YiCaiGameActivity) YiCaiGameActivity.activity).exitGame();
                                    break;
                                }
                                case 5: {
                                    // Unlike the first button, a blocked press here leaves
                                    // continueGame unchanged.
                                    if (!Game.transitionPending || !Game.isTransitionRunning()) {
                                        Game.setState(33);
                                        Game.continueGame = true;
                                        break;
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    break;
                }
                break;
            }
            // Region 5 goes back, 3 turns music on and 4 turns it off, each saving progress. The
            // tests have no else, so a touch inside several regions acts on each.
            case 2: {
                if (GameScreen.hintsVisible) {
                    if (UiRenderer.isInRegion(9, 5, x, y)) {
                        MainMenu.menuState = 0;
                    }
                    if (UiRenderer.isInRegion(9, 3, x, y)) {
                        MusicManager.playTitleMusic();
                        MusicManager.setMusicEnabled(true);
                        Game.saveProgress();
                    }
                    if (UiRenderer.isInRegion(9, 4, x, y)) {
                        MusicManager.pauseMusic();
                        MusicManager.setMusicEnabled(false);
                        Game.saveProgress();
                    }
                    break;
                }
                break;
            }
            case 3: {
                // Region 2 of group 12 returns to the cover.
                if (UiRenderer.isInRegion(12, 2, x, y)) {
                    MainMenu.menuState = 0;
                    break;
                }
                break;
            }
            case 4: {
                // Region 2 of group 10 returns to the cover; the loaded help pages stay in memory
                // until releaseResources.
                if (UiRenderer.isInRegion(10, 2, x, y)) {
                    MainMenu.menuState = 0;
                    break;
                }
                break;
            }
        }
    }

    /**
     * Draws the screen for menuState, then runs the select timer on every call whatever the state.
     */
    public static void paintMenu(final Graphics graphics) {
        switch (MainMenu.menuState) {
            case 0: {
                drawCover(graphics);
                break;
            }
            case 2: {
                Game.fillScreen(graphics, 0);
                graphics.drawImage(MainMenu.backdropTiles[0], 0, 0, 0);
                graphics.drawImage(MainMenu.backdropTiles[1], 360, 0, 0);
                graphics.drawImage(MainMenu.backdropTiles[2], 0, 640, 0);
                graphics.drawImage(MainMenu.backdropTiles[3], 360, 640, 0);
                GameScreen.drawLayer(graphics, 9);
                // Exactly one of regions 3 and 4 is highlighted, marking the current music
                // setting.
                if (MusicManager.musicEnabled) {
                    UiAnimator.drawCountBadgeAt(graphics, 9, 3);
                    break;
                }
                UiAnimator.drawCountBadgeAt(graphics, 9, 4);
                break;
            }
            case 3: {
                Game.fillScreen(graphics, 0);
                graphics.drawImage(MainMenu.backdropTiles[0], 0, 0, 0);
                graphics.drawImage(MainMenu.backdropTiles[1], 360, 0, 0);
                graphics.drawImage(MainMenu.backdropTiles[2], 0, 640, 0);
                graphics.drawImage(MainMenu.backdropTiles[3], 360, 640, 0);
                GameScreen.drawLayer(graphics, 12);
                // Highlights each of regions 1 to 3 that holds the pointer.
                if (GameScreen.hintsVisible) {
                    for (int i = 1; i <= 3; ++i) {
                        if (UiRenderer.isInRegion(12, i, GameScreen.pointerX, GameScreen.pointerY)) {
                            UiAnimator.drawCountBadgeAt(graphics, 12, i);
                        }
                    }
                    break;
                }
                break;
            }
            case 4: {
                Game.fillScreen(graphics, 0);
                graphics.drawImage(MainMenu.backdropTiles[0], 0, 0, 0);
                graphics.drawImage(MainMenu.backdropTiles[1], 360, 0, 0);
                graphics.drawImage(MainMenu.backdropTiles[2], 0, 640, 0);
                graphics.drawImage(MainMenu.backdropTiles[3], 360, 640, 0);
                GameScreen.drawLayer(graphics, 10);
                // Region 3 of group 10, shifted by the form offsets, is the page area. Anchor 3 is
                // HCENTER|VCENTER, so pages are centred on it.
                final short[] frameRectOffset = UiAnimator.getFrameRectOffset(10, 3);
                graphics.drawImage(MainMenu.helpImages[MainMenu.helpPage], frameRectOffset[0] + frameRectOffset[2] / 2 + Game.helpScrollX, frameRectOffset[1] + frameRectOffset[3] / 2, 3);
                // One dot per page, taken from regions 4 to 10 of group 10; the current page gets
                // the black image and the rest the white one.
                for (int i = 0; i < MainMenu.helpImages.length; ++i) {
                    final short[] dotRect = UiAnimator.getFrameRectOffset(10, i + 4);
                    if (i == MainMenu.helpPage) {
                        graphics.drawImage(MainMenu.helpDotBlack, dotRect[0], dotRect[1], 0);
                    } else {
                        graphics.drawImage(MainMenu.helpDotWhite, dotRect[0], dotRect[1], 0);
                    }
                }
                // A rightward drag shows the previous page, wrapping from 0 to 6, entering from
                // the left at the negated centre plus the scroll. For helpPage 0 and scroll 100,
                // page 6 is drawn with its centre at -cx + 100.
                if (Game.helpScrollX > 0) {
                    final int previous = MainMenu.helpPage - 1;
                    graphics.drawImage(MainMenu.helpImages[(previous < 0) ? 6 : previous], -(frameRectOffset[0] + frameRectOffset[2] / 2) + Game.helpScrollX, frameRectOffset[1] + frameRectOffset[3] / 2, 3);
                }
                // A leftward drag shows the next page, wrapping from 6 to 0, one 720-pixel width
                // to the right of the current one.
                if (Game.helpScrollX < 0) {
                    final int next = MainMenu.helpPage + 1;
                    graphics.drawImage(MainMenu.helpImages[(next > 6) ? 0 : next], frameRectOffset[0] + 720 + frameRectOffset[2] / 2 + Game.helpScrollX, frameRectOffset[1] + frameRectOffset[3] / 2, 3);
                }
                // the slide speeds up each frame until a full screen width is passed, then the page changes
                if (Game.helpSliding) {
                    // Doubling from -15 gives -30, -60, -120, -240, -480, -960, so the seventh
                    // frame moves to the next page. A positive scroll likewise moves to the
                    // previous one.
                    Game.helpScrollX *= 2;
                    if (Game.helpScrollX > 0 && Game.helpScrollX >= 720) {
                        if (--MainMenu.helpPage < 0) {
                            MainMenu.helpPage = 6;
                        }
                        Game.helpSliding = false;
                        Game.helpScrollX = 0;
                    }
                    if (Game.helpScrollX < 0 && Game.helpScrollX <= -720) {
                        if (++MainMenu.helpPage > 6) {
                            MainMenu.helpPage = 0;
                        }
                        Game.helpSliding = false;
                        Game.helpScrollX = 0;
                    }
                }
                if (GameScreen.hintsVisible) {
                    for (int i = 1; i <= 3; ++i) {
                        if (UiRenderer.isInRegion(10, i, GameScreen.pointerX, GameScreen.pointerY)) {
                            UiAnimator.drawCountBadgeAt(graphics, 10, i);
                        }
                    }
                    break;
                }
                break;
            }
            case 5: {
                drawCover(graphics);
                break;
            }
        }
        // Runs after drawing in every state, so the delayed key 7 arrives one paint after the
        // timer reaches zero.
        if (MainMenu.selectedItem != 0 && --MainMenu.selectTimer <= 0) {
            MainMenu.selectedItem = 0;
            MainMenu.selectTimer = 0;
            GameMidlet.gameCanvas.keyPressed(7);
        }
    }

    /**
     * The more-games image is drawn at the same spot onPointerPressed tests. Every region from 1
     * to 9 of group 0 that holds the pointer is highlighted.
     */
    private static void drawCover(final Graphics graphics) {
        Game.fillScreen(graphics, 0);
        graphics.drawImage(MainMenu.coverImages[0], 0, 0, 0);
        graphics.drawImage(MainMenu.coverImages[1], 360, 0, 0);
        graphics.drawImage(MainMenu.coverImages[2], 0, 640, 0);
        graphics.drawImage(MainMenu.coverImages[3], 360, 640, 0);
        GameScreen.drawLayer(graphics, 0);
        graphics.drawImage(MainMenu.moreGamesImage, 260, 1150, 0);
        if (GameScreen.hintsVisible) {
            for (int i = 1; i <= 9; ++i) {
                if (UiRenderer.isInRegion(0, i, GameScreen.pointerX, GameScreen.pointerY)) {
                    UiAnimator.drawCountBadgeAt(graphics, 0, i);
                }
            }
        }
    }

    public static void loadDialogCover() {
        Game.dialogCover = Collision.loadImage("dialogCover");
    }

    /**
     * Drops every menu image, so loadResources must run again before paintMenu. It also clears the
     * shared Collision.imageCache and Game.coverShown.
     */
    public static void releaseResources() {
        MainMenu.coverImages = null;
        MainMenu.coverImage2 = null;
        MainMenu.coverImage3 = null;
        MainMenu.coverImage4 = null;
        MainMenu.moreGamesImage = null;
        MainMenu.backdropTiles = null;
        MainMenu.helpImages = null;
        MainMenu.helpDotWhite = null;
        MainMenu.helpDotBlack = null;
        MainMenu.soundMode = 0;
        Game.coverShown = false;
        MainMenu.loadCount = 0;
        Collision.imageCache = null;
    }

    static {
        MainMenu.panelLayouts = new int[][][]{{{-1, 150, 1115, 560, 60}, {-1, 2, 1214, 103, 16}}, {{-1, 150, 1115, 560, 60}, {-1, 603, 1214, 103, 16}}, {{-1, 0, 1222, 720, 58}, {-1, 0, 1206, 16, 16}}, {{-1, 8, 576, 704, 78}, {-1, 8, 930, 320, 70}}};
    }

    /**
     * Ids 327680 to 327683 map in order to the four layouts. Any other id gives null, which
     * drawPanelById indexes without a check, so only these four may be passed.
     */
    public static final int[][] getPanelLayout(final int id) {
        switch (id) {
            case 327680: {
                return MainMenu.panelLayouts[0];
            }
            case 327681: {
                return MainMenu.panelLayouts[1];
            }
            case 327682: {
                return MainMenu.panelLayouts[2];
            }
            case 327683: {
                return MainMenu.panelLayouts[3];
            }
            default: {
                return null;
            }
        }
    }

    public static final void drawPanelById(final Graphics graphics, final int id) {
        // Uses the first row of the chosen layout.
        drawPanelFrame(graphics, getPanelLayout(id)[0]);
    }

    /**
     * Grows panelRadius, then fills the background and draws the frame from cut-outs of
     * Game.frameImage; transform 2 mirrors the right-hand pieces. The right side sits at a fixed x
     * + 712 span, whatever the layout width, and everything moves with the radius.
     */
    public static final void drawPanelFrame(final Graphics graphics, final int[] layout) {
        if (MainMenu.panelRadius < layout[4] >> 1) {
            MainMenu.panelRadius += 8;
        } else {
            MainMenu.panelRadius = layout[4] >> 1;
            MainMenu.panelDrawn = true;
        }
        // The top edge is y + h/2 - radius + 28. For the first layout (y 1115, h 60) with radius
        // 30 that gives 1143, and the fill height is radius + 25 = 55.
        Collision.fillAlphaRect(graphics, layout[1] - 4, layout[2] + layout[4] / 2 - MainMenu.panelRadius + 28, layout[3] + 8, MainMenu.panelRadius + (layout[4] / 2 - 5), MainMenu.panelColor);
        graphics.drawRegion(Game.frameImage, 0, 0, 30, 27, 0, layout[1] - 8, layout[2] + layout[4] / 2 - MainMenu.panelRadius + 28, 0);
        graphics.drawRegion(Game.frameImage, 0, 0, 30, 27, 2, layout[1] - 8 + 720 - 30, layout[2] + layout[4] / 2 - MainMenu.panelRadius - 4 + 32, 0);
        graphics.drawRegion(Game.frameImage, 29, 0, 31, 21, 0, layout[1] - 9, layout[2] + layout[4] / 2 + MainMenu.panelRadius + 6, 0);
        graphics.drawRegion(Game.frameImage, 29, 0, 31, 21, 2, layout[1] - 8 + 720 - 30, layout[2] + layout[4] / 2 + MainMenu.panelRadius + 6, 0);
        int sideCount = 16;
        // Sixteen 37-pixel top-edge pieces start at x + 18.
        for (int i = 0; i < 16; ++i) {
            graphics.drawRegion(Game.frameImage, 30, 20, 37, 3, 0, i * 37 + (layout[1] - 8 + 26), layout[2] + layout[4] / 2 - MainMenu.panelRadius - 5 + 32, 0);
        }
        // the side edge height follows the number of dialog options
        if (Game.dialogOptions != null) {
            // Two options give 2 side pieces (30 px), three give 4 (60 px), and no options give 2.
            // Any other count keeps 16 (240 px).
            switch (Game.dialogOptions.length) {
                case 2: {
                    sideCount = 2;
                    break;
                }
                case 3: {
                    sideCount = 4;
                    break;
                }
            }
        } else {
            sideCount = 2;
        }
        for (int j = 0; j < sideCount; ++j) {
            graphics.drawRegion(Game.frameImage, 60, 0, 6, 15, 0, layout[1] - 7, j * 15 + (layout[2] + layout[4] / 2 - MainMenu.panelRadius - 4 + 59), 0);
        }
        for (int k = 0; k < sideCount; ++k) {
            graphics.drawRegion(Game.frameImage, 60, 0, 6, 15, 2, layout[1] - 8 + 720 - 7, k * 15 + (layout[2] + layout[4] / 2 - MainMenu.panelRadius - 4 + 59), 0);
        }
        // Fourteen bottom pieces run leftwards in 31-pixel steps from the right corner, and five
        // run rightwards from x + 20.
        for (int l = 0; l < 14; ++l) {
            graphics.drawRegion(Game.frameImage, 65, 0, 32, 9, 0, layout[1] - 8 + 720 - 61 - l * 31, layout[2] + layout[4] / 2 + MainMenu.panelRadius + 17, 0);
        }
        for (int m = 0; m < 5; ++m) {
            graphics.drawRegion(Game.frameImage, 65, 0, 32, 9, 0, m * 31 + (layout[1] + 20), layout[2] + layout[4] / 2 + MainMenu.panelRadius + 17, 0);
        }
        // The bottom ornament is one piece at x + 288 and its mirror at x + 320.
        graphics.drawRegion(Game.frameImage, 65, 10, 38, 10, 0, layout[1] + 288, layout[2] + layout[4] / 2 + MainMenu.panelRadius + 16, 0);
        graphics.drawRegion(Game.frameImage, 65, 10, 38, 10, 2, layout[1] + 320, layout[2] + layout[4] / 2 + MainMenu.panelRadius + 16, 0);
        MainMenu.panelDrawn = true;
    }

    /**
     * Uses the second row of layout 327683 (x 8, y 930, w 320, h 70) and fills only the
     * background, with no frame. panelRadius is shared with drawPanelFrame, so after a 60-high
     * frame settles at 30 this grows to 38, then clamps to 35.
     */
    public static final void drawPanelCard(final Graphics graphics) {
        final int[] layout = getPanelLayout(327683)[1];
        if (MainMenu.panelRadius < layout[4] >> 1) {
            MainMenu.panelRadius += 8;
        } else {
            MainMenu.panelRadius = layout[4] >> 1;
            MainMenu.panelDrawn = true;
        }
        Collision.fillAlphaRect(graphics, layout[1] - 4, layout[2] + layout[4] / 2 - MainMenu.panelRadius + 28, layout[3] + 8, MainMenu.panelRadius + (layout[4] / 2 - 5), MainMenu.panelColor);
        MainMenu.panelDrawn = true;
    }

    public static void resetFlags() {
        MainMenu.resetFlag = 0;
    }
}
