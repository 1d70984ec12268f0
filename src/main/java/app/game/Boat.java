/*
 * Manages a dropped pickup through its state in attributes[3]. setPosition moves it off any
 * blocked cell and starts its pop, update seeds the pop motion, and isDying, which also counts the
 * drop's age, runs each state. In state 0 it waits, or while the hero's magnet is on it steps
 * toward the hero and is collected on contact. State 1 rises and falls back to its start height,
 * and state 2 removes it after a short delay. Collection gives an Item when speeds[14] is 0,
 * clears flags 16 and 8, sets 8192 and removes the object from Monster.drops.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

/**
 * 掉落物：出场时弹起后落地，吸附开启时追向玩家，碰到后被拾取并移除。
 * 状态(attributes[3])：0=静止/追踪 1=弹出 2=消失中
 */
public class Boat extends Actor{
    /**
     * Amount added to velocityY on each state 1 call; update sets it to 2.
     */
    public int accelY;

    /**
     * Height the pop lands at, taken from attributes[9] when update starts the pop.
     */
    public int targetY;

    PlayerCharacter scene;

    /**
     * Step applied to attributes[9] on each isDying call in state 1; it starts negative, so the
     * drop rises first.
     */
    public int velocityY;

    public static final byte stateNames[] =
{-1, 15, 2, 3, 100, 14, 6, 7, 8, 9, 10, 11};
    // 最近一次拾取生成的物品
    public static Item pickedItem;
    public static int spriteIdA = 26;
    public static int spriteIdB = 27;
    public static int spriteIdC = 28;

    /**
     * Collects the drop directly, without the distance check or the Monster.drops removal that
     * isDying does; an item is created only when speeds[14] is 0, with speeds[15] as its second
     * argument.
     */
    public void activate(PlayerCharacter playercharacter)
    {
        if(speeds[14] == 0){
            pickedItem = Item.create((short)0, speeds[15]);
            Game.hero.addToInventory(pickedItem, true, this);
        }
        clearFlag(16);
        clearFlag(8);
        setFlag(8192);
    }

    @Override
    public final void setDirection(short sAbs)
    {
        super.setDirection(sAbs);
    }

    @Override
    public final void setPosition(short sX,short sY)
    {
        // Clamps into the map by half a tile, then pulls points in the two tiles just off either
        // camera edge back onto the screen.
        if(sX < 0)
            sX = (short)(Game.collisionZone.getCellW() >> 1);
        if(sX > Game.collisionZone.getZoneWidth())
            sX = (short)(Game.collisionZone.getZoneWidth() - (Game.collisionZone.getCellW() >> 1));
        if(sY < 0)
            sY = (short)(Game.collisionZone.getCellH() >> 1);
        if(sY > Game.collisionZone.getZoneHeight())
            sY = (short)(Game.collisionZone.getZoneHeight() - (Game.collisionZone.getCellH() >> 1));
        int nCS = Game.collisionZone.getCellW();
        int nRS = Game.collisionZone.getCellH();
        //夹在左边
        if(sX <= Game.cameraX && sX > Game.cameraX - (nCS << 1)){
            // Example: with cameraX 1000 and a cell 48 wide, any x from 905 to 1000 becomes 1024,
            // half a cell inside the left edge.
            sX = (short)(Game.cameraX + (nCS >> 1));
        }//夹在右边
        else if(sX >= Game.cameraX + 720 && sX < Game.cameraX + 720 + (nCS << 1)){
            sX = (short)(Game.cameraX + 720 - (nCS >> 1));
        }

        // 落点被占用时，在周围3x3格内寻找空位
        if(Game.collisionZone.isBlocked(sX,sY)){
            // The search starts one cell right of and one below the blocked point. The inner loop
            // tests three columns moving left, and each outer pass moves back right and one row
            // up, so from (x, y) it tests (x+c, y+r), (x, y+r), (x-c, y+r), then row y without the
            // centre, then row y-r. The break comes before the leftward step, so sX and sY keep
            // the free cell. If all eight neighbours are blocked, the point ends at (x+c, y-2r).
            sX += nCS;
            sY += nRS;

            boolean found = false;
            for(int nR = 0; nR < 3; nR++){
                for(int nC = 0; nC < 3; nC++){
                    if((nR != 1 || nC != 1) && !Game.collisionZone.isBlocked(sX,sY)){
                        found = true;
                        break;
                    }
                    sX -= nCS;
                }//end for
                if(found){
                    break;
                }
                sX += nCS * 3;
                sY -= nRS;
            }//end for
        }


        super.setPosition(sX,sY);


        // Flags 8 and 16 are set here and cleared again on collection or exit; setDirection(1)
        // below starts the pop.
        setFlag(8);
        setFlag(16);
        if(scene != null)
            scene = null;

        setFlag(16);
        super.setDirection((short)1);
    }


    /**
     * Only a drop with attributes[3] equal to 0 can be touched; the test checks the other actor's
     * attributes[8]/[9] point against this drop's hit bounds rather than overlapping two boxes.
     */
    public final boolean collidesWith(Actor actor)
    {

        boolean touching = false;
        if(attributes[3]==0)
        {
            touching = Collision.isPointInRect(actor.attributes[8], actor.attributes[9], getHitBounds());
        }
        return touching;
    }

    public int[] frames = null;
    short age = 0;

    @Override
    public void onInit()
    {
        // speeds[14] decides whether collection yields an item (only when it is 0), and speeds[15]
        // is passed to Item.create; both are copied from spawn attributes 15 and 16.
        speeds = new short[17];
        speeds[14] = attributes[15];
        speeds[15] = attributes[16];
        speeds[16] = -1;
        attributes[4] = 0;
        attributes[3] = 0;

    }

    @Override
    public final byte[][] getCollisionMap()
    {
        return null;
    }


    @Override
    public void paint(Graphics g, int nTX, int nTY)
    {
        // Every listed state draws the same way; any other attributes[3] value draws nothing.
        switch(this.attributes[3])
        {
            case 0:
                super.paint(g, nTX, nTY);
                break;
            case 1:
                super.paint(g, nTX, nTY);
                break;
            case 2:
                super.paint(g, nTX, nTY);
                break;
        }
    }

    @Override
    public final boolean isOnGround()
    {
        return false;
    }


    @Override
    public void update(){
        switch(this.attributes[3]){
            case 0:
                attributes[4] = 0;
                break;
            case 1: // 弹出：随机初速度向上，再落回原高度
                age = 0;
                // The start velocity is nextInt(9) - 18; if nextInt returns 0 to 8, it lies
                // between -18 and -10.
                velocityY = Collision.nextInt(9) - 18;
                accelY = 2;
                targetY = attributes[9];
                attributes[4] = 100;
                break;
            default:;
        }
    }

    @Override
    public boolean isDying()
    {
        boolean bReturn = false;
        age ++;
        // After 400 isDying calls, a drop not already vanishing switches to state 2. isDying
        // always returns false, so removal happens only through the flags and the drop list.
        if(age >= 400 && attributes[3] != 2){
            super.setDirection((short)2);
            bReturn = false;
        }
        else{
            switch(this.attributes[3]){
                case 0:
                    // The magnet engages only when it is active, a hero exists, and the hero is
                    // within 75 on either axis; one axis alone is enough.
                    if(!PlayerCharacter.magnetActive || Game.hero == null || !(Math.abs(Game.hero.attributes[9]-attributes[9]) <= 75 || Math.abs(Game.hero.attributes[8]-attributes[8]) <= 75)){
                        break;
                    }
                    // The collection point is 20 above the hero's attributes[9]; within 16 on both
                    // axes the drop is collected. No break follows, so the follow steps below
                    // still run in the same call.
                    if(Math.abs((Game.hero.attributes[9]-20)-attributes[9]) <= 16
                            && Math.abs(Game.hero.attributes[8]-attributes[8]) <= 16){
                        super.setDirection((short)2);
                        if(speeds[14] == 0){
                            pickedItem = Item.create((short)0, speeds[15]);
                            Game.hero.addToInventory(pickedItem, true, this);
                        }
                        clearFlag(16);
                        clearFlag(8);
                        setFlag(8192);
                        for(int l=0; l<Monster.drops.size(); l++)
                        {
                            Boat boat = (Boat)Monster.drops.elementAt(l);
                            // Matching by hashCode finds this object's entry, and only the first
                            // match is removed.
                            if(boat != null && boat.hashCode() == hashCode())
                            {
                                Monster.drops.removeElementAt(l);
                                break;
                            }
                        }
                    }

                    // Each axis moves a fixed 16 per call. Example: target 200 and drop at 150
                    // give 166, 182 and 198; at a gap of 2 it stops, and a later call collects it
                    // once x is also within 16.
                    if(Math.abs((Game.hero.attributes[9]-20)-attributes[9]) > 16){
                        if((Game.hero.attributes[9]-20) > attributes[9]){
                            attributes[9] += 16;
                        }
                        else if((Game.hero.attributes[9]-20) < attributes[9]){
                            attributes[9] -= 16;
                        }
                    }//end if abs Y

                    if(Math.abs(Game.hero.attributes[8]-attributes[8]) > 16){
                        if(Game.hero.attributes[8] > attributes[8]){
                            attributes[8] += 16;
                        }
                        else if(Game.hero.attributes[8] < attributes[8]){
                            attributes[8] -= 16;
                        }
                    }//end if abs X
                    break;
                case 1: // 弹出后落回targetY
                    // Skips movement while the next step would go above y=0, but the velocity still
                    // grows, so the drop falls again. The clamp below still snaps the drop to
                    // targetY once it lands.
                    if(attributes[9] + velocityY >= 0){
                        // Example: targetY 300 and velocity -14 move the drop to 286, then 274,
                        // then 264, and so on; once a step would reach 300, it stops moving and
                        // setDirection(0) ends the pop.
                        if(attributes[9] + velocityY >= targetY){
                            super.setDirection((short)0);
                        }
                        else{
                            attributes[9] += velocityY;
                        }
                    }
                    velocityY += accelY;

                    if(attributes[9] >= targetY){
                        attributes[9] = (short)targetY;
                        super.setDirection((short)0);
                    }

                    break;
                case 2: // 消失中
                    // The post-increment compares the old count, so removal waits until stateTicks
                    // is already above 10, and then also until isIdle holds.
                    if((stateTicks++) > 10){
                        if(isIdle()){
                            clearFlag(16);
                            clearFlag(8);
                            setFlag(8192);
                            for(int l=0; l<Monster.drops.size(); l++)
                            {
                                Boat boat = (Boat)Monster.drops.elementAt(l);
                                if(boat != null && boat.hashCode() == hashCode())
                                {
                                    Monster.drops.removeElementAt(l);
                                    break;
                                }
                            }
                        }
                    }

                    break;
                default:;
            }
        }
        return bReturn;
    }//end isDying

    @Override
    public final void onExit(){
        // Makes the same flag changes as collection, without giving an item or touching
        // Monster.drops.
        clearFlag(16);
        clearFlag(8);
        setFlag(8192);
    }

}
