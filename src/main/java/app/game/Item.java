/*
 * Builds items from the GameData tables and answers name, price, value, main stat and description
 * queries. Each item keeps its type in attrValues[0], its id in attrValues[1] and the packed code
 * type<<12|id in attrValues[3]. Every lookup first branches on type to pick the hint, equipment or
 * story-item table, then indexes it by id. create builds a single item, and createAll builds one
 * for each id listed in the index-8 rows of three tables.
 */
package app.game;

/** 道具类,包括剧情道具,装备和提示.用一个16位整数来表示一个道具.
 高4位表示道具的类型:0为提示,1为装备,2为剧情道具.
 低12位表示一个id号.
 */
public final class Item {
	public short attrBonus[];

	public short statBonus[];

	public short resistBonus[];

	/** 装备的属性数组
	 */
	public short attrValues[] = new short[16];

	/** 装备的基本属性数组.等于由id从数据系统取出的数组拷贝
	 */
	public short baseStats[] = new short[12];

	static String[] attrNames = {
			"生命值", "最大生命值", "魔法值",
			"最大魔法值", "攻击力", "防御力", "暴击率", "回避值",
			"幸运值","攻击加成", "防御力加成","升级经验"};

	static String[] statNames = {"力量", "敏捷", "耐力", "精准"};

	static String[] resistNames = {"抗性燃烧", "抗性冰冻",
		"抗性中毒", "抗性眩晕", "抗性减速"
	};


	/** 创建一个道具
	 *@param type 道具类型
	 *@param id 道具id
	 *@return 创建一个道具
	 */
	public static Item create(short type, short id) {
		Item item = new Item();
		item.attrValues[0] = type;
		item.attrValues[1] = id;
		// Example: type 1, id 5 gives 1<<12|5 = 4101. An id above 4095 would overlap the type
		// bits.
		item.attrValues[3] = (short)(type << 12 | id); //编号规则:0为提示,1为武器,2为剧情物品

		if (item.attrValues[0] == 1) { //武器
			// Copies 12 entries, so the source row must hold at least 12 or arraycopy throws.
			System.arraycopy(GameData.descriptionLengths[item.attrValues[1]], 0, item.baseStats, 0, (item.baseStats).length);
			item.attrValues[4] = 1;
			item.attrValues[5] = 10;
			item.attrValues[11] = -1; 	//升级需要的经验设为-1
			item.attrValues[12] = 0;
			item.attrValues[14] = 0;
		}
		else if (item.attrValues[0] == 0) { //提示
			System.arraycopy(GameData.hintLengths[item.attrValues[1]], 0,
					item.baseStats, 0, (item.baseStats).length);
			item.attrValues[4] = 1;
			item.attrValues[5] = 6;
		}
		return item;
	}

	/** 两道具是否名称相同
	 *@param item1 道具
	 *@param item2 道具
	 *@return boolean 两道具是否名称相同
	 */
	public final static boolean hasSameName(Item item1, Item item2) {
		if (item1.getName().equals(item2.getName()))
			return true;
		return false;
	}

	/** 创建所有道具.并塞到数组中返回
	 *@return 创建所有道具,Items的数组
	 */
	public final static Item[] createAll() {
		// The length is the sum of the three index-8 rows: equipment comes first, then hints, then
		// story items.
		Item[] items = new Item[GameData.animData[8].length+
			GameData.animOffsets[8].length + GameData.spriteOffsets[8].length];
		for (int i = 0, j = (GameData.animData[8]).length; i < j; i++) {
			items[i] = create((short)1,  GameData.animData[8][i]);
		}
		// Example: with 3 equipment ids and 2 hints, the hints fill slots 3 and 4 and story items
		// start at slot 5.
		for (int i = 0, j = (GameData.animOffsets[8]).length,k = (GameData.animData[8]).length; i < j; i++) {
			items[i+k] = create((short)0, GameData.animOffsets[8][i]);
		}

		for (int i = 0, j = (GameData.spriteOffsets[8]).length,k = (GameData.animData[8]).length+(GameData.animOffsets[8]).length; i < j; i++) {
			items[i+k] = create((short)2, GameData.spriteOffsets[8][i]);
		}
		return items;
	}

	/** 返回道具价格
	 *@return 道具价格
	 */
	private short getPrice() {
		// Type 0 reads hintOffsets column 1, type 1 descriptionOffsets column 1, type 2
		// labelOffsets column 6, and any other type gives -1.
		return (short)(attrValues[0] == 0 ?GameData.hintOffsets[attrValues[1]][1] : attrValues[0] ==
			1 ?GameData.descriptionOffsets[attrValues[1]][1] : attrValues[0] ==
				2 ? GameData.labelOffsets[attrValues[1]][6] : -1);
	}

	/**
	 *@return 道具id
	 */
	public final short getId() {
		return this.attrValues[1];
	}

	/** 返回道具名字
	 *@return 返回道具 名字
	 */
	public final String getName() {
		StringBuffer stringbuffer = new StringBuffer();
		// The name is column 0 of the type's text table; type 3 or any other value gets the fixed
		// fallback string.
		if (attrValues[0] == 0)
			stringbuffer.append(GameData.hintText[attrValues[1]][0]);
		else if (attrValues[0] == 1)
			stringbuffer.append(GameData.descriptionText[attrValues[1]][0]);
		else if (attrValues[0] == 2)
			stringbuffer.append(GameData.labelNames[attrValues[1]][0]);
		else
			stringbuffer.append("未命名");
		return stringbuffer.toString();
	}
	/** 返回道具内含的值
	 *@return 返回道具内含的值
	 */
	public final short getValue() {
		return (short)(attrValues[0] == 0 ?GameData.hintOffsets[attrValues[1]][3] : attrValues[0] ==
			1 ?GameData.descriptionOffsets[attrValues[1]][3] : attrValues[0] ==
				2 ? GameData.labelOffsets[attrValues[1]][1] : -1);
	}

	public final short getMainStat() {
		// For equipment this is the table's column 0 plus attrValues[12]; type 3 gives 0 and
		// unknown types give -1.
		return (short)(attrValues[0] == 0 ? GameData.hintOffsets[attrValues[1]][0] : attrValues[0] == 1 ? GameData.descriptionOffsets[attrValues[1]][0] + attrValues[12] : attrValues[0] == 2 ? GameData.labelOffsets[attrValues[1]][0] : attrValues[0] == 3 ? 0 : -1);
	}

	public final short[] getStatArray() {
		// Equipment returns its own baseStats copy, so edits touch only this item, while hints and
		// story items return the shared table row itself; other types give null.
		return (attrValues[0] == 0) ? GameData.hintLengths[attrValues[1]] : (attrValues[0] == 1) ? baseStats :(attrValues[0] == 2) ? GameData.labelWidths[attrValues[1]] : null;
	}

	public final short getCode() {
		return attrValues[3];
	}

	/** 道具类型:0为提示,1为装备,2为剧情道具,3为无名称、无描述的道具
	 * (type 3: no name or description, main stat 0, and like 2 it does not stack in
	 * PlayerCharacter.addItems)
	 */
	public final short getCategory() {
		return attrValues[0];
	}

	public Item() {}

	private static final int[][] availableStatRanges =
	{
		{ 15, 75 }, { 15, 75 }, { 10, 65 }, { 10, 55 }, { 10, 45 }, { 10, 35 }, { 10, 25 }
	};

	public final static String gemNames[] =
		{
				"攻击石", "防御石", "回避石", "暴击石", "幸运之石", "宝箱之石", "精华之石"
		};

	public final static String equipAttrNames[] = {
			"攻击力", "防御力", "回避率", "暴击率", "幸运值", "宝箱等级", "宝箱随机概率"
	};

	public static short bonusTable[] =
		{
				0, 30
		};
	public static final String upgradeEffects[] = {
			"攻击+10%", "防御+5", "回避+1", "暴击+1%", "幸运值+1", "宝箱升一级", ""
	};
	public static final String upgradeMessages[] = {
			"该装备已到顶级,不能升级了!", "宝石不足,不能升级!", "恭喜你,升级成功了!"
	};

	/**
	 * Only equipment produces text, and every other type returns an empty string. The lines are
	 * joined by '&', and the first starts with '@', then attrValues[12] and the name.
	 */
	final String getDescription() {
		StringBuffer p = new StringBuffer();


		switch (attrValues[0]) { //判断道具类型
		case 1:
			p.append("@"+attrValues[12]+getName()+"&");

			// These main-stat values take a different price line depending on
			// Game.unlocks[0][2]; for all others the plain table price is shown.
			if(getMainStat() == 3
					|| getMainStat() == 7
					|| getMainStat() == 8
					|| getMainStat() == 9
					|| getMainStat() == 12
					|| getMainStat() == 13
					|| getMainStat() == 21
					){
				// When Game.unlocks[0][2] is set, a fixed text line per main stat replaces the
				// table price; otherwise stat 21 shows a not-for-sale line and the rest use
				// getPrice.
				if(Game.unlocks[0][2]){
					switch(getMainStat()){
					case 3:
						p.append("价格:2元人民币&");
						break;
					case 7:
						p.append("价格:3元人民币&");
						break;
					case 8:
						p.append("价格:4元人民币&");
						break;
					case 9:
						p.append("价格:5元人民币&");
						break;
					case 12:
						p.append("价格:6元人民币&");
						break;
					case 13:
						p.append("价格:6元人民币&");
						break;
					case 16:
						p.append("价格:4元人民币&");
					}
				}else{
					if(getMainStat() == 21){
						p.append("试玩状态不可购买&");
					}else{
						p.append("价格:"+getPrice()+"&");
					}
				}
			}else{
				p.append("价格:"+getPrice()+"&");
			}

			// The upgrade price shows only while baseStats[3] is below 5 and is half the price by
			// integer division, so a price of 75 shows 37.
			if(baseStats[3] < 5)
				p.append("升级价格:"+getPrice()/2+"&");

			// Here attrValues[0] is 1, so the text is column 1 of descriptionText for this id.
			String text = (attrValues[0] == 0 ? GameData.hintText[attrValues[1]][1] : attrValues[0] == 1 ? GameData.descriptionText[attrValues[1]][1] :	attrValues[0] == 2 ? GameData.labelNames[attrValues[1]][1] :  "无描述");

			p.append(new StringBuilder(text).append("&").toString());
			break;
		}
		return p.toString();
	}
}
