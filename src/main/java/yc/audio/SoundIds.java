package yc.audio;

/**
 * 在这里统一管理音效id
 */
public final class SoundIds {

	public static int merge=0;
	public static int attack1=1;
	public static int attack2=2;
	public static int attack3=3;
	public static int skill1=4;
	public static int skill2=5;
	public static int skill3=6;
	public static int skill4=7;
	public static int gameOver=8;
	public static int win=9;
	public static int ui1=10;
	public static int ui2=11;
	public static int ui3=12;
	public static int ui4=13;
	public static int soundSlot3 = 3;
	public static int soundSlot4 = 4;
	public static int soundSlot5 = 5;
	public static int soundSlot6 = 6;
	public static int soundSlot11 = 11;
	public static int soundSlot12 = 12;
	public static int soundSlot13 = 13;
	public static int soundSlot14 = 14;
	public static int soundSlot15 = 15;
	public static int soundSlot16 = 16;
	public static int soundSlot17 = 17;
	public static int soundSlot18 = 18;
	public static int soundSlot19 = 19;
	public static int soundSlot20 = 20;
	public static int soundSlot21 = 21;
	public static int soundSlot22 = 22;
	public static int soundSlot23 = 23;
	public static int soundSlot24 = 24;
	public static int soundSlot25 = 25;
	public static int soundSlot26 = 26;
	public static int soundSlot27 = 27;
	public static int soundSlot28 = 28;
	public static int soundSlot29 = 29;
	public static int soundSlot30 = 30;
	public static int soundSlot31 = 31;
	public static int soundSlot32 = 32;
	public static int soundSlot33 = 33;
	public static int soundSlot34 = 34;
	public static int soundSlot35 = 35;
	public static int soundSlot36 = 36;
	public static int soundSlot37 = 37;
	public static int soundSlot38 = 38;
	public static int soundSlot39 = 39;
	public static int soundSlot40 = 40;
	public static int soundSlot41 = 41;
	public static int soundSlot42 = 42;
	public static int soundSlot43 = 43;
	public static int soundSlot44 = 44;
	public static int soundSlot45 = 45;
	public static int soundSlot46 = 46;
	public static int soundSlot47 = 47;
	public static int soundSlot48 = 48;
	public static int soundSlot49 = 49;
	public static int soundSlot50 = 50;
	public static int soundSlot51 = 51;
	public static int soundSlot52= 52;
	public static int soundSlot53 = 53;
	
}
