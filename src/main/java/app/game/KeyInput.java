/*
 * Turns key state into per-update bitmasks: update() sets the held set, the keys newly pressed and
 * released since the previous update, and a double-press mask. While replaying, the new held set
 * comes from a loaded replay script. Otherwise it comes from the head of a small ring buffer
 * filled by enqueueKey, or from replayKeys when that buffer is empty. isHeld and isPressed read
 * what the last update left, and keyToMask turns key codes into the same single-bit masks.
 */
package app.game;

import java.util.Vector;

public final class KeyInput {
    private static int logicTick;
    public static int pressedNow;
    private static int releasedNow;
    private static int doublePressed;
    private static int lastPressed;
    public static int heldKeys;
    /**
     * Ring buffer of whole key masks; one slot stays empty to tell full from empty, so it holds at
     * most five masks.
     */
    private static int[] keyQueue;
    private static int queueHead;
    private static int queueTail;
    public static int replayKeys;
    public static boolean replaying;
    /**
     * Decimal strings read in groups of four: key index, command, repeat count, loop count.
     * update() reads all four of the front group whenever the Vector is non-empty, so loaded data
     * must come in multiples of four.
     */
    private static Vector script;

    /**
     * Leaves the script and replaying alone, which lets update() call it in the middle of a replay
     * loop.
     */
    public static void reset() {
        heldKeys = 0;
        pressedNow = 0;
        releasedNow = 0;
        doublePressed = 0;
        lastPressed = 0;
        logicTick = 0;
        replayKeys = 0;
        for (int i = 0; i < 6; ++i) {
            keyQueue[i] = 0;
        }
        queueHead = 0;
        queueTail = 0;
    }

    public static void loadScript(int[] data) {
        replaying = true;
        for (int i = 0; i < data.length; ++i) {
            script.addElement(String.valueOf(data[i]));
        }
    }

    public static boolean enqueueKey(int k) {
        boolean ok;
        // Example: head 0 and tail 5 give (5 + 1) % 6 == 0, so the buffer is full and the key is
        // dropped.
        if ((KeyInput.queueTail + 1) % 6 == KeyInput.queueHead) {
            ok = false;
        } else {
            KeyInput.keyQueue[KeyInput.queueTail] = k;
            KeyInput.queueTail = (KeyInput.queueTail + 1) % 6;
            ok = true;
        }
        return ok;
    }

    public static void update() {
        int key;
        int repeat;
        int cmd;
        int loop;
        if (replaying) {
            // Ending replay returns early, so pressedNow, releasedNow and the double-press state
            // keep their previous values for this update.
            if (script.size() == 0) {
                replaying = false;
                if (Game.gameState == 8) {
                    Game.setState(Game.gameState);
                }
                return;
            }
            repeat = Integer.parseInt((String) script.elementAt(2));
            cmd = Integer.parseInt((String) script.elementAt(1));
            loop = Integer.parseInt((String) script.elementAt(3));
            switch (Integer.parseInt((String) script.elementAt(0))) {
                case 0: {
                    key = 16;
                    break;
                }
                case 1: {
                    key = 32;
                    break;
                }
                case 2: {
                    key = 1;
                    break;
                }
                case 3: {
                    key = 128;
                    break;
                }
                case 4: {
                    key = 4;
                    break;
                }
                case 5: {
                    key = 262144;
                    break;
                }
                case 6: {
                    key = 8;
                    break;
                }
                case 7: {
                    key = 2048;
                    break;
                }
                case 8: {
                    key = 2;
                    break;
                }
                case 9: {
                    key = 8192;
                    break;
                }
                case 10: {
                    key = 16384;
                    break;
                }
                case 11: {
                    key = 32768;
                    break;
                }
                default: {
                    key = -1;
                }
            }
            // Command 2 drops the key from heldKeys so it counts as a fresh press: with heldKeys
            // 16 and key 16, pressedNow becomes 16 instead of 0.
            if (cmd == 2) {
                KeyInput.heldKeys &= ~key;
            }
            // A zero repeat applies no keys, releasing all held ones. So repeat 2 with loop 0
            // holds the key for two updates, releases it on the third and removes the group then.
            if (repeat == 0) {
                key &= ~key;
                // With loops left, the group stays with repeat still 0, so each later update
                // resets and counts loop down once more before removal.
                if (loop > 0) {
                    reset();
                    script.removeElementAt(3);
                    script.insertElementAt(String.valueOf(loop - 1), 3);
                    return;
                }
                // Removing from the highest index down stops the lower indices from shifting under
                // the later removals.
                script.removeElementAt(3);
                script.removeElementAt(2);
                script.removeElementAt(1);
                script.removeElementAt(0);
            } else if (repeat > 0) {
                script.removeElementAt(2);
                script.insertElementAt(String.valueOf(repeat - 1), 2);
            }
            KeyInput.pressedNow = ~KeyInput.heldKeys & key;
            KeyInput.releasedNow = KeyInput.heldKeys & ~key;
            KeyInput.heldKeys = key;
        } else {
            // At most one queued mask is consumed per update: with the queue holding 16 and
            // replayKeys 0, one update presses 16 and the next releases it.
            key = KeyInput.queueTail == KeyInput.queueHead ? KeyInput.replayKeys : KeyInput.keyQueue[KeyInput.queueHead];
            KeyInput.pressedNow = ~KeyInput.heldKeys & key;
            KeyInput.releasedNow = KeyInput.heldKeys & ~key;
            KeyInput.heldKeys = key;
            if (KeyInput.queueTail != KeyInput.queueHead) {
                KeyInput.queueHead = (KeyInput.queueHead + 1) % 6;
            }
        }
        // A second press of the same key within four ticks counts as a double press.
        ++KeyInput.logicTick;
        if (KeyInput.pressedNow != 0) {
            // Trace: the first press sets logicTick to 0 and the next updates raise it to 1, 2, 3,
            // so a matching press by then is a double and one at 4 is not. Masks must match
            // exactly, and clearing lastPressed makes a third press start a new pair.
            if (KeyInput.lastPressed != 0 && KeyInput.logicTick < 4 && KeyInput.lastPressed == KeyInput.pressedNow) {
                KeyInput.doublePressed = KeyInput.pressedNow;
                KeyInput.lastPressed = 0;
            } else {
                KeyInput.logicTick = 0;
                KeyInput.doublePressed = 0;
                KeyInput.lastPressed = KeyInput.pressedNow;
            }
        } else if (KeyInput.doublePressed != 0) {
            KeyInput.doublePressed = 0;
        }
    }

    public static boolean isHeld(int k) {
        return (KeyInput.heldKeys & k) != 0;
    }

    public static boolean isAnyPressed() {
        return KeyInput.pressedNow != 0;
    }

    public static boolean isPressed(int k) {
        // isPressed(0) is true exactly when nothing was pressed this update; any other k checks
        // its bits against the new presses.
        return (k == 0 && KeyInput.pressedNow == 0) || (KeyInput.pressedNow & k) != 0;
    }

    /**
     * Each result is one distinct bit, or 0 for unlisted codes. Codes 48 to 57, 42 and 35 give the
     * same masks as script indices 0 to 9, 10 and 11 in update(), while 6, 7 and -1 give bits no
     * script index produces.
     */
    public static int keyToMask(int k) {
        int mask;
        switch (k) {
            case 49: {
                mask = 32;
                break;
            }
            case 1:
            case 50: {
                mask = 1;
                break;
            }
            case 5:
            case 53: {
                mask = 262144;
                break;
            }
            case 51: {
                mask = 128;
                break;
            }
            case 55: {
                mask = 2048;
                break;
            }
            case 57: {
                mask = 8192;
                break;
            }
            case 42: {
                mask = 16384;
                break;
            }
            case 48: {
                mask = 16;
                break;
            }
            case 2:
            case 56: {
                mask = 2;
                break;
            }
            case 35: {
                mask = 32768;
                break;
            }
            case 4:
            case 54: {
                mask = 8;
                break;
            }
            case 3:
            case 52: {
                mask = 4;
                break;
            }
            case 6: {
                mask = 65536;
                break;
            }
            case 7: {
                mask = 131072;
                break;
            }
            case -1: {
                mask = 524288;
                break;
            }
            default: {
                mask = 0;
            }
        }
        return mask;
    }

    static {
        KeyInput.logicTick = 0;
        KeyInput.keyQueue = new int[6];
        KeyInput.script = new Vector();
    }
}
