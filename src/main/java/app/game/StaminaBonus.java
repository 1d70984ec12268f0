/*
 * Holds stamina reward message strings and a cooldown that resetCooldown sets to 6000.
 */
package app.game;

/**
 * 体力奖励的提示文字与计时。
 */
public final class StaminaBonus {

    public static long staminaCooldown;

    public static final String[] messages = {
        "获得5点体力","获得 ","获得"
    };

    public static void resetCooldown(){
        staminaCooldown = 6000;
    }

}
