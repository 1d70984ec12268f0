/*
 * Runs a key-sequence challenge. onInit reads prompts as triples of display text id, command
 * string id and animation id, loadSequence turns the current command string into matchTable, and
 * applyCheat compares each key with the next expected code. Completing every prompt sets done,
 * after which draw plays the closing animation or shows the hint, and then reset hides the actor.
 * inline chooses between drawing text on a bar and drawing per-prompt animations, and activePrompt
 * and inputLockEnabled are shared by all instances.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

/**
 * 按键命令输入小游戏。
 *
 *   - 按键与当前命令串逐个比对
 *   - 按序前进，全部命令完成后标记 done
 *   - 非 inline 模式下累计 6 次输入后重置进度
 */
public final class TypingPrompt extends Actor {
    public static boolean inputLockEnabled;
    public static TypingPrompt activePrompt = new TypingPrompt();
    // 闪烁颜色（两色交替）
    public static int flashColorFg = 0x2FF6EF;
    public static int flashTimer = 0;
    public static boolean scrollActive = false;
    static int scrollX = 0;
    public boolean done;
    public boolean active;
    public boolean inline;
    public short[] commandSeq;
    public short promptCount;
    public short hintMsgId;
    public byte activeSlot;
    public AnimPlayer[] animPlayers;
    int[] matchTable;
    int matchIndex;
    int wrongCount;
    int currentPrompt = 0;

    public TypingPrompt() {}

    /**
     * Places a player in the first empty slot and returns its index, or -1 when every slot is
     * taken.
     */
    private int CmdPlay(short animId, short drawId,
                        int xpos, int ypos, byte life) {
        for (int k = 0; k < animPlayers.length; k++) {
            if (animPlayers[k] == null) {
                animPlayers[k] = new AnimPlayer(animId,
                                                drawId,
                                                xpos, ypos, life);
                return k;
            }
        }
        return -1;
    }

    private void loadSequence() {
        int max = Game.strings[commandSeq[currentPrompt * 3 + 1]].length();
        int[] flow = new int[max];
        for (int i = 0; i < max; i++) {
            flow[i] = Game.strings[commandSeq[currentPrompt * 3 + 1]].charAt(i);
            // Letters a and b become codes 6 and 7; any other character keeps its char value.
            if (flow[i] == 'a') flow[i] = 6;
            if (flow[i] == 'b') flow[i] = 7;
        }
        matchTable = flow;
    }

    private void reset() {
        inputLockEnabled = false;
        setFlag(Actor.HIDDEN);
        clearFlag(Actor.VISIBLE);
        if (animPlayers != null) {
            int k = animPlayers.length;
            // The array is dropped right after this loop, so reset leaves animPlayers null, and
            // non-inline draw needs onInit to run again.
            while (--k > 0) {
                if (animPlayers[k] != null) {
                    animPlayers[k] = null;
                }
            }
        }
        animPlayers = null;
    }

    @Override
    public final void update() {
    }

    public final void draw(Graphics g) {
        AnimPlayer ta;
        if (!inline) {
            if (done) {
                // After completion, the closing player in activeSlot plays at (360, 640) and the
                // prompt resets when it finishes, or at once if the slot is empty.
                if (animPlayers[activeSlot] != null) {
                    ta = animPlayers[activeSlot];
                    ta.draw(g, 360, 640);
                    if (ta.isFinished()) {
                        reset();
                    }
                } else {
                    reset();
                }
                return;
            }
            if (animPlayers[currentPrompt] != null) {
                ta = animPlayers[currentPrompt];
                ta.draw(g, 360, 330);
            }
            return;
        }
        int baseY = Game.gameState == 0x11 ? 15 : 230;
        // The text colour switches on every seventh call, because the timer counts 0 to 6.
        if (flashTimer++ > 5) {
            flashTimer = 0;
            flashColorFg = (flashColorFg == 0x2FF6EF
                            ? -1 : 0x2FF6EF);
        }
        Collision.fillAlphaRect(g, 0, baseY, 720, TextDraw.fontSize + 10, 0xAC000000);
        StringBuffer dv = new StringBuffer();
        if (done) {
            // Once done, wrongCount counts draws instead of inputs: the hint shows for 10 draws
            // and the prompt resets on the eleventh.
            wrongCount++;
            if (wrongCount > 10) {
                reset();
            } else {
                dv.append(Game.strings[hintMsgId]);
                TextDraw.drawString(g, dv.toString(),
                                          360, baseY + 5, 0x11, flashColorFg);
            }
        } else {
            dv.append(Game.strings[commandSeq[currentPrompt * 3 + 0]]);
            String str = dv.toString();
            // 文本超出屏宽时横向滚动
            scrollActive = false;
            // Text wider than 715, measured as character count times chineseCharWidth, scrolls
            // left one unit per draw and wraps from 721 back to -720.
            if (str.length() * UiStyle.chineseCharWidth > 715) {
                scrollActive = true;
            }
            if (scrollActive) scrollX++;
            if (scrollX > 720) scrollX = -720;
            TextDraw.drawString(g, dv.toString(),
                                      scrollActive ? 360 - scrollX
                                        : 360, baseY + 5, 0x11, flashColorFg);
        }
    }

    public final void setCurrent(Actor actor) {
        activePrompt = (TypingPrompt) actor;
        // Only a call made while the lock is off loads a sequence, and it loads this instance's
        // current command rather than the new activePrompt's.
        if (inputLockEnabled == false) {
            inputLockEnabled = true;
            loadSequence();
        }
    }

    @Override
    public final void onInit() {
        active = attributes[16] == 1;
        inline = attributes[15] == 1;
        this.promptCount = attributes[17];
        // Prompt i's player, if it has one, sits in slot i; one extra slot, the last, holds the
        // slot-42 player that is added at the end.
        animPlayers = new AnimPlayer[promptCount + 1];
        this.hintMsgId = attributes[18];
        commandSeq = new short[promptCount * 3];
        for (int i = 0; i < promptCount; i++) {
            commandSeq[i * 3 + 0] = attributes[19 + i * 3];
            commandSeq[i * 3 + 1] = attributes[20 + i * 3];
            commandSeq[i * 3 + 2] = attributes[21 + i * 3];
            if (commandSeq[i * 3 + 2] > 0) {
                animPlayers[i] = new AnimPlayer(Game.effectGroup,
                                  commandSeq[i * 3 + 2], 0, 0, (byte) -1);
            }
        }
        // With promptCount 2 there are 3 slots, and slot 2 holds animation 42 at (360, 640) with
        // life 1.
        activeSlot = (byte) promptCount;
        animPlayers[activeSlot] = new AnimPlayer(Game.effectGroup, (short) 42, 360,
                          640, (byte) 1);
    }

    @Override
    public final byte[][] getCollisionMap() {
        return null;
    }

    @Override
    public final boolean isOnGround() {
        return false;
    }

    final boolean applyCheat(int k) {
        if (done) return true;
        switch (k) {
            case 1:
                // Key values 1 to 5 are remapped before comparison; any other value is compared as
                // given.
                k = 50;
                break;
            case 2:
                k = 56;
                break;
            case 3:
                k = 52;
                break;
            case 4:
                k = 54;
                break;
            case 5:
                k = 53;
                break;
            default:
                break;
        }
        // Outside inline mode every input counts, right or wrong: the sixth input since the last
        // reset sends matchIndex back to 0 before that input is compared.
        if (!inline) {
            wrongCount++;
            if (wrongCount >= 6) {
                wrongCount = 0;
                matchIndex = 0;
            }
        }
        if (k == matchTable[matchIndex]) {
            matchIndex++;
            // Finishing a command moves to the next prompt and loads its command; after the last
            // one, done is set and later inputs return true at once.
            if (matchIndex == matchTable.length) {
                matchIndex = 0;
                currentPrompt++;
                if (currentPrompt >= promptCount) {
                    done = true;
                } else {
                    loadSequence();
                }
            }
            return true;
        }

        // Only active prompts reject wrong keys; a match always returns true.
        if (active) {
            // active 模式下按错的键不被接受
            return false;
        } else {
            return true;
        }
    }
}
