/*
 * Static string arrays that other code picks from by index, so the order within each array is what
 * callers rely on; nothing here formats or selects text.
 */
package app.game;

/**
 * 游戏文字资源
 * 包含存档菜单、提示消息、帮助文本和卡牌说明
 */
public final class TextTable {
    // ==================== 保存数据系统 ====================
    // 保存菜单选项
    // 第1组：基础存档功能
    // 第2组：添加人物血量、魔法恢复
    // 第3组：再添加10点体力恢复
    public static final String[][] saveMenuItems = {
        new String[]{" 保存游戏数据  "},
        new String[]{"保存游戏数据", "恢复人物血量", "恢复人物魔法"},
        new String[]{
            "保存游戏数据", "恢复人物血量", "恢复人物魔法", "恢复人物10点体力"
        }
    };

    // 技能学习结果提示
    public static final String[] skillMessages = {"学习成功", "金钱不足", "等级不足", "已满级"};
    /**
     * Success sits at index 0 here but at index 4 in equipMessages, so each table must be indexed
     * by its own order. Index 4 asks whether to buy a breakthrough item.
     */
    public static final String[] upgradeMessages = {"升级成功", "已满级", "金钱不足", "魔晶不足", "尚未学习装备最高等级，是否购买“突破-史诗”"};
    /**
     * Unlike its neighbours this array is not final, so it can be replaced at run time.
     */
    public static String[] equipMessages = {"已满级", "等级不足", "金钱不足", "魔晶不足", "升级成功"};
    /**
     * The two groups differ in length (six and four tips), so an index valid for the first can
     * overrun the second.
     */
    public static final String[][] helpTips = {

        // 第一组帮助提示
        {
            "技能训练师可以学习和升级技能！",
            "点击系统按钮，在技能界面配置技能！",
            "保持连续在线，及时领取礼包！",
            "点击装备升级按钮，及时升级装备！",
            "商城有很多你感兴趣的商品！",
            "多点击任务按钮，查看当前任务！"
        },

        // 第二组帮助提示
        {
            "中途退出副本，没有奖励！",
            "进入副本一次消耗5点体力！",
            "点击系统按钮，在技能界面配置技能！",
            "注意某些任务的完成对副本难度有要求！"
        }
    };

    // ==================== 卡牌说明 ====================
    // 卡牌功能描述
    public static final String[] cardDescriptions = {
        "九尾尾兽忍术释放火球攻击boss，一次攻击敌人20%血量。",
        "手里剑技能召唤手里剑，摧毁选中的非boss卡牌。",
        "“乱”字忍术可以打乱所有卡牌位置，随机重新排列。",
        "写轮眼忍术可以逆转时光，能够让所有卡牌回到上一位置。",
        "合成卡牌的等级越高，对boss的伤害值越高。",
        "使用忍术技有助于击败boss，但是使用的次数越多，通关评价越低。",
        "经典模式没有boss出场，当合成最高等级的卡牌时即可过关，过关后随机获得技能奖励。",
        "影响过关评价的是：步数、忍术技能使用次数、最高合成卡牌等级。",
        "当合成与当前关卡boss等级相同的卡牌时，boss出场。",
        "合成的卡牌等级大于等于boss等级时，卡牌可以对boss造成伤害，boss生命值为零时，关卡通过。"
    };

    /**
     * Nine entries, several of them repeats of earlier descriptions. Positions do not line up with
     * cardDescriptions, and the last entry describes four item kinds with 50 of each.
     */
    public static final String[] cardDescriptionsAlt = {
        "九尾尾兽忍术释放火球攻击boss，一次攻击敌人20%血量。",
        "手里剑技能召唤手里剑，摧毁选中的非boss卡牌。",
        "“乱”字忍术可以打乱所有卡牌位置，随机重新排列。",
        "九尾尾兽忍术释放火球攻击boss，一次攻击敌人20%血量。",
        "手里剑技能召唤手里剑，摧毁选中的非boss卡牌。",
        "“乱”字忍术可以打乱所有卡牌位置，随机重新排列。",
        "写轮眼忍术可以逆转时光，能够让所有卡牌回到上一位置。",
        "写轮眼忍术可以逆转时光，能够让所有卡牌回到上一位置。",
        "包含四种道具，每种50颗。"
    };
}
