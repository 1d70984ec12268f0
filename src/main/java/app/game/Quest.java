/*
 * Holds one quest's id, status, four target values, four progress counters and its display texts.
 * The static table of 127 slots and currentIndex refer to the quest in use, and the two labels
 * head the intro and reward sections.
 */
package app.game;

public final class Quest {
    public static Quest[] quests = new Quest[127];
    public static int currentIndex = -1;
    public static String introLabel = "任务简介:";
    public static String rewardLabel = "任务奖励:";

    public short questId;
    public byte status;

    public short targetA;
    public short targetB;
    public short targetC;
    public short targetD;

    public short progressA;
    public short progressB;
    public short progressC;
    public short progressD;

    public String title;
    public String intro;
    public String step;
    public String reward;

    public Quest() {
        // Progress counters start at the lowest short value, and status starts at -1.
        this.progressA = -32768;
        this.progressB = -32768;
        this.progressC = -32768;
        this.progressD = -32768;
        this.status = -1;
    }

    public final String getIntroText() {
        // Joins the label, '&', the intro and a trailing '&&' into one string; for example, intro
        // "X" gives label + "&X&&".
        return introLabel + "&" + this.intro + "&&";
    }

    public final String getStepText() {
        // String.valueOf returns "null" for a null step instead of throwing.
        return String.valueOf(this.step);
    }

    public final String getRewardText() {
        return String.valueOf(this.reward);
    }
}
