/*
 * Reads a UI form resource once into static tables: named rectangles, then groups of 18-short
 * entries that give each region an animation id, action id, rectangle, text mode and badge id. It
 * loads sprite banks into two ScrollPanel players, one restarted per draw and one for badges. Draw
 * calls place an animation or text at an entry's rectangle centre minus offsetX and offsetY. The
 * badge player keeps each action's progress in animCache, so switching between badges resumes
 * where each left off. The constructor must run before any draw, since it creates animCache and
 * sets the offsets.
 */
package app.game;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public final class UiAnimator {

    /**
     * The form load must come first because it allocates spriteBanks, which loadSprites indexes.
     * Offsets of -240 and -480 mean subtracting them adds 240 and 480; a rect at x 100, width 40
     * centres at 120 + 240 = 360.
     */
    public UiAnimator() {
        loadForm(ResourcePaths.uiFormPath);
        loadSprites();
        UiAnimator.animCache = new Hashtable();
        UiAnimator.offsetX = -240;
        UiAnimator.offsetY = -480;
    }

    /**
     * Both loads skip their work when their arrays are already set, so this only reloads after
     * those fields are cleared.
     */
    public static void reloadData() {
        loadForm(ResourcePaths.uiFormPath);
        loadSprites();
    }

    /**
     * Format is a count, then for each entry a length, that many shorts and a UTF name, kept in
     * parallel arrays indexed alike.
     */
    private static void readFrameRects(final DataInputStream dataInputStream) throws IOException {
        final short count = dataInputStream.readShort();
        UiAnimator.stringNames = new String[count];
        UiAnimator.frameRects = new short[count][];
        for (int i = 0; i < count; ++i) {
            final short length = dataInputStream.readShort();
            UiAnimator.frameRects[i] = new short[length];
            for (int j = 0; j < length; ++j) {
                UiAnimator.frameRects[i][j] = dataInputStream.readShort();
            }
            UiAnimator.stringNames[i] = dataInputStream.readUTF();
        }
    }

    public static void drawCountBadgeAt(final Graphics graphics, final int group, final int index) {
        // A negative badge id (entry short 16) draws nothing, though currentAction is still
        // overwritten.
        if ((UiAnimator.currentAction = getBadgeId(group, index)) < 0) {
            return;
        }
        int x;
        int y;
        // In game state 3 the badge goes to (Game.scrollX, 1180) instead; the array starts at
        // zero, so x is just scrollX.
        if (Game.gameState == 3) {
            final short[] array = new short[4];
            array[0] += Game.scrollX;
            array[1] = 1180;
            x = array[0];
            y = array[1];
        } else {
            final short[] frameRect = getFrameRect(group, index);
            x = frameRect[0] + frameRect[2] / 2 - UiAnimator.offsetX;
            y = frameRect[1] + frameRect[3] / 2 - UiAnimator.offsetY;
        }
        UiAnimator.badgeAnimator.setOffsetX(x);
        UiAnimator.badgeAnimator.setOffsetY(y);
        final String key = "" + UiAnimator.currentAction;
        // restores the frame state this animation had when it was last shown
        if (UiAnimator.badgeAnimator.actionId != UiAnimator.currentAction) {
            UiAnimator.badgeAnimator.start(UiAnimator.currentAction);
            if (UiAnimator.animCache.get(key) != null) {
                final String s = (String) UiAnimator.animCache.get(key);
                UiAnimator.badgeAnimator.sequenceIndex = Integer.parseInt(s.substring(0, s.indexOf("|")));
                UiAnimator.badgeAnimator.tick = Integer.parseInt(s.substring(s.indexOf("|") + 1, s.length()));
            }
        }
        // AnimationLoader.spriteTable is a shared static, so it is pointed at the UI tables right
        // before each paint.
        AnimationLoader.spriteTable = UiAnimator.spriteTables;
        UiAnimator.badgeAnimator.paint(graphics);
        UiAnimator.badgeAnimator.advance();
        // Progress is saved after advancing, so the next resume continues from the following
        // frame.
        UiAnimator.animCache.put(key, new StringBuilder(String.valueOf(UiAnimator.badgeAnimator.sequenceIndex)).append("|").append(UiAnimator.badgeAnimator.tick).toString());
    }

    private static void loadSprites() {
        // Depends on loadForm having allocated spriteBanks; both players read bank 0.
        if (UiAnimator.spriteBanks[0] == null) {
            UiAnimator.renderer = new AnimationLoader();
            AnimationLoader.loadAll(ResourcePaths.uiResPath, new int[1], UiAnimator.spriteBanks, UiAnimator.spriteTables);
            UiAnimator.animator = new ScrollPanel(UiAnimator.spriteBanks[0]);
            UiAnimator.badgeAnimator = new ScrollPanel(UiAnimator.spriteBanks[0]);
        }
    }

    private static void loadForm(final String path) {
        // The 300-slot arrays are created before reading, so a failed read is printed and
        // swallowed, not retried, and frameData may stay null.
        if (UiAnimator.spriteBanks == null) {
            UiAnimator.spriteBanks = new AnimationLoader[300];
            UiAnimator.spriteTables = new SpriteSheet[300];
            try {
                final DataInputStream dataInputStream = new DataInputStream(Collision.openStream(path));
                readFrameRects(dataInputStream);
                readFrameData(dataInputStream);
                dataInputStream.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Each entry holds 18 shorts: 2 and 3 are the animation and action ids, 9 to 12 the rect, 14
     * the text mode and 16 the badge id.
     */
    private static void readFrameData(final DataInputStream dataInputStream) throws IOException {
        // Each group is an entry count followed by entries of exactly 18 shorts, which keeps the
        // fixed indexes used by the getters valid.
        final short groupCount = dataInputStream.readShort();
        UiAnimator.frameData = new short[groupCount][][];
        for (int i = 0; i < groupCount; ++i) {
            final short entryCount = dataInputStream.readShort();
            UiAnimator.frameData[i] = new short[entryCount][];
            for (int j = 0; j < entryCount; ++j) {
                UiAnimator.frameData[i][j] = new short[18];
                for (int k = 0; k < 18; ++k) {
                    UiAnimator.frameData[i][j][k] = dataInputStream.readShort();
                }
            }
        }
    }

    private static void paintAnimator(final Graphics graphics) {
        // This player advances before painting, the reverse of the badge player's
        // paint-then-advance.
        UiAnimator.animator.advance();
        UiAnimator.animator.paint(graphics);
    }

    public static void drawAnimById(final Graphics graphics, final int index) {
        // Index -1 prints a message and draws nothing; a negative animation id returns silently.
        if (index == -1) {
            System.out.println("ui\u6570\u636e\u5df2\u7ecf\u88ab\u903b\u8f91\u5220\u9664");
            return;
        }
        if (getAnimId(3, index) < 0) {
            return;
        }
        UiAnimator.currentAction = getActionId(3, index);
        if (UiAnimator.currentAction < 0) {
            // With a negative action id the message is printed, but the player still paints with
            // its previous action and position.
            System.out.println("\u52a8\u753bID\u4e0d\u5b58\u5728");
        } else {
            final short[] frameRect = getFrameRect(3, index);
            // The label offset drops by 10 only when layerDirty is false, and is clamped at 300,
            // which sets menuOpen. An offset of 305 becomes 295, then is clamped to 300.
            if (!GameScreen.layerDirty) {
                GameScreen.levelLabelOffset -= 10;
                GameScreen.layerDirty = true;
            }
            if (GameScreen.levelLabelOffset <= 300) {
                GameScreen.levelLabelOffset = 300;
                GameScreen.menuOpen = true;
            }
            UiAnimator.animator.setOffsetX(frameRect[0] + frameRect[2] / 2 - UiAnimator.offsetX + GameScreen.levelLabelOffset);
            UiAnimator.animator.setOffsetY(frameRect[1] + frameRect[3] / 2 - UiAnimator.offsetY);
            UiAnimator.animator.start(UiAnimator.currentAction);
            AnimationLoader.spriteTable = UiAnimator.spriteTables;
        }
        paintAnimator(graphics);
    }

    /**
     * Same flow as drawAnimById for any group, but shifted by Game.screenOffset instead of the
     * label offset.
     */
    public static void drawAnimAtIndex(final Graphics graphics, final int group, final int index) {
        if (index == -1) {
            System.out.println("ui\u6570\u636e\u5df2\u7ecf\u88ab\u903b\u8f91\u5220\u9664");
            return;
        }
        if (getAnimId(group, index) < 0) {
            return;
        }
        UiAnimator.currentAction = getActionId(group, index);
        if (UiAnimator.currentAction < 0) {
            System.out.println("\u52a8\u753bID\u4e0d\u5b58\u5728");
        } else {
            final short[] frameRect = getFrameRect(group, index);
            UiAnimator.animator.setOffsetX(frameRect[0] + frameRect[2] / 2 - UiAnimator.offsetX + Game.screenOffset[0]);
            UiAnimator.animator.setOffsetY(frameRect[1] + frameRect[3] / 2 - UiAnimator.offsetY + Game.screenOffset[1]);
            UiAnimator.animator.start(UiAnimator.currentAction);
            AnimationLoader.spriteTable = UiAnimator.spriteTables;
        }
        paintAnimator(graphics);
    }

    /**
     * x and y are absolute screen coordinates; the form offsets are not applied.
     */
    public static void drawAnimAt(final Graphics graphics, final short actionId, final int x, final int y) {
        UiAnimator.currentAction = actionId;
        if (UiAnimator.currentAction < 0) {
            System.out.println("\u52a8\u753bID\u4e0d\u5b58\u5728");
        } else {
            UiAnimator.animator.setOffsetX(x);
            UiAnimator.animator.setOffsetY(y);
            UiAnimator.animator.start(UiAnimator.currentAction);
            AnimationLoader.spriteTable = UiAnimator.spriteTables;
        }
        paintAnimator(graphics);
    }

    /**
     * Same as drawCountBadgeAt for group 3, plus GameScreen.levelLabelOffset so the badge follows
     * the label slide. Both methods key animCache by action id alone, so they share progress for
     * the same action.
     */
    public static void drawCountBadge(final Graphics graphics, final int index) {
        if ((UiAnimator.currentAction = getBadgeId(3, index)) < 0) {
            return;
        }
        int x;
        int y;
        if (Game.gameState == 3) {
            final short[] array = new short[4];
            array[0] += Game.scrollX;
            array[1] = 1180;
            x = array[0];
            y = array[1];
        } else {
            final short[] frameRect = getFrameRect(3, index);
            x = frameRect[0] + frameRect[2] / 2 - UiAnimator.offsetX + GameScreen.levelLabelOffset;
            y = frameRect[1] + frameRect[3] / 2 - UiAnimator.offsetY;
        }
        UiAnimator.badgeAnimator.setOffsetX(x);
        UiAnimator.badgeAnimator.setOffsetY(y);
        final String key = "" + UiAnimator.currentAction;
        if (UiAnimator.badgeAnimator.actionId != UiAnimator.currentAction) {
            UiAnimator.badgeAnimator.start(UiAnimator.currentAction);
            if (UiAnimator.animCache.get(key) != null) {
                final String s = (String) UiAnimator.animCache.get(key);
                UiAnimator.badgeAnimator.sequenceIndex = Integer.parseInt(s.substring(0, s.indexOf("|")));
                UiAnimator.badgeAnimator.tick = Integer.parseInt(s.substring(s.indexOf("|") + 1, s.length()));
            }
        }
        AnimationLoader.spriteTable = UiAnimator.spriteTables;
        UiAnimator.badgeAnimator.paint(graphics);
        UiAnimator.badgeAnimator.advance();
        UiAnimator.animCache.put(key, new StringBuilder(String.valueOf(UiAnimator.badgeAnimator.sequenceIndex)).append("|").append(UiAnimator.badgeAnimator.tick).toString());
    }

    /**
     * Returns a new array of shorts 9 to 12 (x, y, width, height) in raw form coordinates, so
     * callers may change it freely.
     */
    public static short[] getFrameRect(final int group, final int index) {
        final short[] array = new short[4];
        System.arraycopy(UiAnimator.frameData[group][index], 9, array, 0, 4);
        return array;
    }

    public static short[] getFrameRectOffset(final int group, final int index) {
        final short[] array = new short[4];
        System.arraycopy(UiAnimator.frameData[group][index], 9, array, 0, 4);
        // Compound assignment narrows back to short; with offsetX -240, a form x of 120 becomes
        // 360.
        array[0] -= UiAnimator.offsetX;
        array[1] -= UiAnimator.offsetY;
        return array;
    }

    private static short getAnimId(final int group, final int index) {
        return UiAnimator.frameData[group][index][2];
    }

    private static short getActionId(final int group, final int index) {
        return UiAnimator.frameData[group][index][3];
    }

    private static short getBadgeId(final int group, final int index) {
        return UiAnimator.frameData[group][index][16];
    }

    /**
     * Resetting Game.messageTimer restarts the message's display even when one is already showing.
     */
    public static void setCurrentText(final String pendingText) {
        UiAnimator.pendingText = pendingText;
        Game.messageVisible = true;
        Game.messageTimer = 0;
    }

    /**
     * Fixed band at y 426, 720 wide and 30 tall, with text drawn using anchor 17 (HCENTER|TOP).
     */
    public static final void drawMessage(final Graphics graphics) {
        final short[] rect = new short[4];
        rect[1] = 426;
        rect[2] = 720;
        rect[3] = 30;
        Collision.fillAlphaRect(graphics, rect[0], rect[1], rect[2], rect[3], -1308622848);
        TextRenderer.drawWrappedText(graphics, UiAnimator.pendingText, 0, rect[0], rect[1], rect[2], rect[3], 17, -1, 255);
    }

    /**
     * Entry short 14 selects the mode: 1 wraps and scrolls upward, 0 hands off to
     * drawScrollingText, and anything else draws one line.
     */
    public static final void drawTextInFrame(final Graphics graphics, final String s, final int group, final int index, final int anchor, final int color, final int outlineColor) {
        final short[] frameRect = getFrameRect(group, index);
        switch (UiAnimator.frameData[group][index][14]) {
            case 1: {
                // scrolls the text upwards once it has been shown for the delay
                if (!UiAnimator.currentText.equals(s)) {
                    UiAnimator.scrollOffset = 0;
                    UiAnimator.currentText = s;
                    UiAnimator.lastTickTime = System.currentTimeMillis();
                }
                final int textHeight = TextRenderer.drawWrappedText(graphics, s, UiAnimator.scrollOffset, frameRect[0] - UiAnimator.offsetX, frameRect[1] - UiAnimator.offsetY, frameRect[2], frameRect[3], anchor, color, outlineColor);
                // After scrollDelay ms (1500 by default) the text moves up 1 px per call, but only
                // when it is taller than the rect and scrollPaused is 0. The timestamp is not
                // reset on wrap, so later passes start without a pause.
                if (System.currentTimeMillis() - UiAnimator.lastTickTime >= UiAnimator.scrollDelay && textHeight > frameRect[3] && UiAnimator.scrollPaused == 0) {
                    --UiAnimator.scrollOffset;
                }
                // Once the text has passed out of the top it restarts from the rect's bottom. With
                // rect height 100 and text height 250, the offset runs 0 to -251, then jumps to
                // 100.
                if (-UiAnimator.scrollOffset > textHeight) {
                    UiAnimator.scrollOffset = frameRect[3];
                    break;
                }
                break;
            }
            case 0: {
                TextRenderer.drawScrollingText(graphics, s, new Rect(frameRect[0] - UiAnimator.offsetX, frameRect[1] - UiAnimator.offsetY, frameRect[2], frameRect[3]), color, outlineColor);
                break;
            }
            default: {
                final short[] textRect = getFrameRect(group, index);
                int textX = 0;
                int textY = 0;
                // Anchor 17 is HCENTER|TOP, so x is the rect's centre; other anchors use its left
                // edge.
                if (anchor == 17) {
                    textX = textRect[0] + textRect[2] / 2 - UiAnimator.offsetX;
                    textY = textRect[1] - UiAnimator.offsetY;
                } else {
                    textX = textRect[0] - UiAnimator.offsetX;
                    textY = textRect[1] - UiAnimator.offsetY;
                }
                // A negative outlineColor skips the outline; otherwise four copies offset by 1 px
                // in each direction go under the main text.
                if (outlineColor >= 0) {
                    TextDraw.drawString(graphics, s, textX + 1 + UiAnimator.textDx, textY + UiAnimator.textDy, anchor, outlineColor);
                    TextDraw.drawString(graphics, s, textX - 1 + UiAnimator.textDx, textY + UiAnimator.textDy, anchor, outlineColor);
                    TextDraw.drawString(graphics, s, textX + UiAnimator.textDx, textY + 1 + UiAnimator.textDy, anchor, outlineColor);
                    TextDraw.drawString(graphics, s, textX + UiAnimator.textDx, textY - 1 + UiAnimator.textDy, anchor, outlineColor);
                }
                TextDraw.drawString(graphics, s, textX + UiAnimator.textDx, textY + UiAnimator.textDy, anchor, color);
                break;
            }
        }
    }

    /**
     * textDx and textDy are added to every single-line text position in drawTextInFrame.
     */
    public static int textDx = 0;
    public static int textDy = 0;
    public static int scrollOffset = 0;
    /**
     * Any nonzero value stops mode-1 text from scrolling.
     */
    public static int scrollPaused = 0;
    public static int scrollDelay = 1500;
    /**
     * Subtracted from form coordinates; set to -240 and -480 by the constructor.
     */
    public static int offsetX;
    public static int offsetY;
    public static short[][][] frameData;
    public static short[][] frameRects;
    public static AnimationLoader[] spriteBanks;
    public static SpriteSheet[] spriteTables;
    public static ScrollPanel animator;
    public static AnimationLoader renderer;
    public static short currentAction;
    public static long lastTickTime;
    private static ScrollPanel badgeAnimator;
    /**
     * Maps an action id, as a string, to "sequenceIndex|tick" for the badge player.
     */
    public static Hashtable animCache;
    public static String currentText = "";
    private static String[] stringNames;
    public static String pendingText = null;
    static long defaultDelay;

    static {
        UiAnimator.textDx = 0;
        UiAnimator.textDy = 0;
        UiAnimator.scrollOffset = 0;
        UiAnimator.scrollPaused = 0;
        UiAnimator.scrollDelay = 1500;
        UiAnimator.currentText = "";
        UiAnimator.pendingText = null;
        UiAnimator.defaultDelay = 1500L;
    }
}
