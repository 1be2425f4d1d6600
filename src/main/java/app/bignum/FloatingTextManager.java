/*
 * Keeps a list of short-lived text labels that fade out and slide toward their anchor point.
 * addText appends a label with a life value, update subtracts elapsed time from every label's life
 * and drops any at zero or below, and draw renders what remains. Alpha and vertical offset both
 * scale with remaining life over starting life, so a label starts fully offset and nearly opaque
 * and ends at its own y, almost transparent. The scale field multiplies the offset, and update and
 * draw both work on the one items list.
 */
package app.bignum;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

import example.de.schrotttonne.GameView;

public class FloatingTextManager {
    ArrayList<FloatingText> items=new ArrayList<>();
    private float scale=1;
    class FloatingText{
        String text;
        /**
         * maxLife keeps the starting life so draw can compute the fraction of life left.
         */
        private int x,y,color,life,maxLife;
        public FloatingText(int x,int y,String text,int color,int life){
            this.x=x;
            this.y=y;
            this.text=text;
            this.color=color;
            this.life=life;
            maxLife=life;
        }
        void decay(int decayValue){
            life-=decayValue;
        }
        int getColor(){
            return color;
        }
        int getLife(){
            return life;
        }
        int getMaxLife(){
            return maxLife;
        }
        String getText(){
            return text;
        }
        int getX(){
            return x;
        }
        int getY(){
            return y;
        }

    }
    public void addText(int x,int y,String text,int color,int life){
        try{
            items.add(new FloatingText(x,y,text,color,life));
        }catch(Exception e){

        }
    }
    public void draw(GameView view,Canvas canvas,Paint paint){
        for(int i=0;i<items.size();i++) {
            FloatingText text=items.get(i);
            if(text != null) {
                paint.setColor(text.getColor());
                // Alpha falls linearly from 250; e.g. life 300 of maxLife 600 gives 125.
                paint.setAlpha(250 * text.getLife() / text.getMaxLife());

                // The box is 4/5 of the view width, centred on x; the offset runs from
                // scale*width/6 down to 0 as life drains, e.g. width 600, scale 1, half life gives
                // y+50.
                TextRenderer.drawText(text.getText(), text.getX() - 4 * view.getWidth() / 10,
                        (int) (text.getY() + text.getLife() * scale * (view.getWidth() / 6) / (text.getMaxLife())),
                        4 * view.getWidth() / 5,
                        view.getWidth() / 14, canvas, paint, Paint.Align.CENTER);
            }

        }
        // Alpha is restored so later drawing with the same paint is fully opaque.
        paint.setAlpha(255);

    }
    public int getCount(){
        return items.size();
    }
    public void setScale(float d){
        scale=d;
    }
    public void update(int time){
        try {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) != null) {
                    items.get(i).decay(time);
                    if (items.get(i).getLife() <= 0) {
                        // Decrementing i re-checks slot i, which now holds the entry that followed
                        // the removed one, so it is not skipped.
                        items.remove(i);
                        i--;
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
