/*
 * Draws animated text effects, each built with a kind code that picks its layout and motion;
 * drawAndStep draws it and then advances it by one frame. Kinds 3, 4 and 5 slide a bar with text
 * and the owner's icon in from the right into a stacked row claimed in boatSlots. Kind 17 scrolls
 * in from the left into a row claimed in textSlots, and kinds 19 and 20 scroll in from the right
 * on fixed rows. Other kinds float at a world position or centred on screen. Images load on first
 * use into shared statics.
 */
package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
FloatText: 通用飘字效果类。

使用方式：构造后每帧调用 drawAndStep(Graphics) 完成绘制和动画推进，返回true表示结束。
*/
public final class FloatText {

    public static Image hintImage,digitImage,barImage,missImage,giftImage;
    /**
     * Occupancy flags (1 = taken) for the bar rows of kinds 3, 4 and 5; an entry is freed when its
     * text finishes.
     */
    public static int[] boatSlots = new int[8];
    /**
     * Occupancy flags for kind 17 rows; clearSlots resets these but not boatSlots.
     */
    public static int[] textSlots = new int[8];

    int frame;
    String text = "";
    /**
     * Only the default kind moves y by velocity; gravity raises it each frame until it reaches -1,
     * where it stays.
     */
    int velocity = -10;
    int gravity = 1;
    /**
     * Horizontal step per frame for sliding kinds; bar kinds reduce it by decel each frame, down
     * to 1.
     */
    int speed = 18;
    int decel = 1;
    int x = 0;
    int targetX;
    int value;
    int kind;
    private Boat owner; // 提示条旁绘制其图标的对象
    private int slotIndex = 0; // 右侧提示条槽位索引
    public int y;
    int textWidth = 0;
    public int slot = 0; // 滚动文字使用的槽位索引

    public static void clearSlots(){
        for(int i=0;i<textSlots.length;i++){
            textSlots[i] = 0;
        }
    }
    public static void resetImages() {
        hintImage = null;
        digitImage = null;
        barImage = null;
        missImage = null;
    }

    private boolean isBoatKind(){
        return kind == 4 || kind == 5 || kind == 3;
    }
    private FloatText(int kind,int x,int y){
        this.kind=kind;
        // The -25 and -55 offsets shift the anchor; the sliding kinds overwrite targetX
        // afterwards.
        targetX=x-25;
        this.y=y-55;
    }

    public FloatText(int kind,String text,int x,int y,Boat owner){
        this(kind,x,y);
        this.text=text;
        this.owner=owner;
        if(isBoatKind()){
            // 计算空闲槽位
            slotIndex=0;for(int i=0;i<boatSlots.length;i++){if(boatSlots[i]==0){slotIndex=i;boatSlots[i]=1;break;}}
            if(barImage==null)barImage=Collision.loadImage("tiao");
            textWidth = app.game.UiStyle.boldFont.stringWidth(text);
            targetX = 720 - textWidth; // 目标位置：右侧
            // The bar is drawn at barX-(barWidth-textWidth-10), so its left edge starts at 730 and
            // its right edge ends at 730, whatever the text width.
            this.x = 720 + barImage.getWidth() - textWidth; // 起始位置：屏幕外右侧
        }
    }

    public FloatText(int kind,int value,int x,int y){
        this(kind,x,y);
        this.value=value;
    }

    public FloatText(int kind,String text,int x,int y){
        this(kind,x,y);
        this.text=text;

        if(kind == 17){ // 从左侧屏幕外滚入
            // 找到空闲的滚动槽位
            slot = 0;
            for(int i=0;i<textSlots.length;i++){
                if(textSlots[i]==0){slot=i;textSlots[i]=1;break;}
            }
            textWidth = app.game.UiStyle.boldFont.stringWidth(text);
            // 停留在屏幕左边缘
            targetX = 0;
            // 从左侧屏幕外开始
            this.x = 0 - app.game.UiStyle.boldFont.stringWidth("这么多字够了把。还不够你也太恶心了把 ");
            return;
        } else if(kind == 19){ // 从右侧滚到右对齐位置
            textWidth = app.game.UiStyle.boldFont.stringWidth(text);
            targetX = 720 - textWidth;
            this.x = 720 + 40; // 从右侧外开始
            // Kinds 19 and 20 use fixed rows 2 and 3 and do not mark textSlots.
            slot=2;return;
        } else if(kind == 20){ // 从右侧滚到右对齐位置
            textWidth = app.game.UiStyle.boldFont.stringWidth(text);
            targetX = 720 - textWidth;
            this.x = 720 + 40;
            slot=3;return;
        }
    }

    public final boolean drawAndStep(Graphics g){
        if(hintImage == null){ hintImage = Collision.loadImage("tishiwenzi"); }
        if(digitImage == null){ digitImage = Collision.loadImage("suzi"); }
        if(barImage == null){ barImage = Collision.loadImage("tiao"); }

        if(kind == 15){
            if(missImage == null){ missImage = Collision.loadImage("miss"); }
            g.drawImage(missImage,targetX-Game.cameraX+12,y-Game.cameraY,0);
        }

        if(this.kind == 18){
            if(giftImage == null){ giftImage = Collision.loadImage("gift"); }
            g.drawImage(giftImage,360-(app.game.UiStyle.boldFont.stringWidth(text) + giftImage.getWidth())/2,y,0);
        }

        int l=value;
        // Digits are drawn right to left from targetX+47, each a 7x10 cell of digitImage chosen by
        // the digit times 7; kinds 0 and 2 use the top row, and the others use the row at 10.
        // Example: 125 draws 5 at +47, 2 at +40 and 1 at +33. A value of 0 or less draws nothing.
        for(int i=0;l>0;i++){
            if(this.kind!=3)
            g.drawRegion(digitImage, l%10*7, this.kind==0||this.kind==2?0:10, 7, 10, 0, targetX+47-i*7-Game.cameraX, y+2-Game.cameraY,0);
            l/=10;
        }

        if(!text.equals("")){
            // 右侧提示条：在槽位固定位置显示文字和图标
            if(isBoatKind()){
                // Rows stack upward from 1216, one font height per slot index.
                int slotY = 1216 - slotIndex * app.game.UiStyle.boldFont.getHeight();
                int barX = x;

                g.drawImage(barImage,barX-(barImage.getWidth()-textWidth-10),slotY-126,0);
                if(owner != null){
                    if(this.kind == 3){
                        owner.getAnimation().paintFrame(g,owner.attributes[7],2,barX+textWidth,slotY+12-130,false);
                    }else{
                        owner.getAnimation().paintFrame(g,owner.attributes[7],0,barX+textWidth,slotY+5-124,false);
                    }
                }
                if(this.kind==4) TextDraw.drawOutlinedString(g, text,barX-10,slotY-125,0,0xFFADF9,0x5C0537);
                else TextDraw.drawOutlinedString(g, text,barX-10,slotY-125,0,0xADDFFF,0x051C5C);
            }else if(this.kind==17||this.kind==19||this.kind==20){
                // 横向滚动的文字
                int textX = x;
                // Scrolling rows sit one font height apart, starting from y=100.
                int textY = slot * app.game.UiStyle.boldFont.getHeight() + 100;
                if(this.kind==19)
                    TextDraw.drawOutlinedString(g, text, textX, textY, 20, 0xFBF3A7, -1);
                else if(this.kind==20)
                    TextDraw.drawOutlinedString(g, text, textX, textY, 20, 0xFBF3A7, -1);
                else
                    TextDraw.drawOutlinedString(g, text, textX, textY, 20, 0xADDFFF, 0x051C5C);
            }else if(this.kind==18){
                TextDraw.drawOutlinedString(g,text,360-app.game.UiStyle.boldFont.stringWidth(text)/2+giftImage.getWidth()/2+10,y-Game.cameraY+1,0,0xADDFFF,0x051C5C);
            }else if(this.kind==16){
                TextDraw.drawOutlinedString(g,text,360-app.game.UiStyle.boldFont.stringWidth(text)/2,y-Game.cameraY+1,0,0xADDFFF,0x051C5C);
            }else{
                TextDraw.drawOutlinedString(g,text,(this.kind==4||this.kind==5?targetX+58:targetX+34)-Game.cameraX,y-Game.cameraY-2,0,0xADDFFF,0x051C5C);
            }
        }
        // 更新帧
        boolean dead=false;
if(isBoatKind()){
            // 从右侧滑入到targetX，然后停留，然后消失
            if(x > targetX){
                x -= speed;
                if(x < targetX) x = targetX;
                if(speed!=1)speed-=decel;
            } else {
                frame++;
                if(frame<=30){
                    if(velocity!=-1)velocity+=gravity;
                }else{boatSlots[slotIndex]=0;dead=true;}
            }

        }else if(this.kind == 17){ // 从左滚到targetX后停留
            if(x < targetX){
                x += speed;
                if(x > targetX) x = targetX;
            } else {
                x = targetX;
                frame++;
                if(frame<=60){
                    if(velocity!=-1)velocity+=gravity;
                }else{textSlots[slot]=0;dead=true;}
            }

        }else if(this.kind == 19 || this.kind == 20){
            if(x > targetX){
                x -= speed;
                if(x < targetX) x = targetX;
            } else {
                x = targetX;
                frame++;
                // The text holds for 70 frames after arriving; no slot is freed because none was
                // claimed.
                if(frame<=70){
                    if(velocity!=-1)velocity+=gravity;
                }else{
                    dead=true;
                }
            }

        }else{
            // Example: velocity runs -10, -9 ... -1, so y rises 55 over the first 10 frames and 1
            // per frame for the next 20, 75 in all, and the text ends on frame 31.
            frame++;
            if(frame<=30){
                y+=velocity;
                if(velocity!=-1)velocity+=gravity;
            }else{
                dead=true;
            }
        }
        return dead;
    }
}
