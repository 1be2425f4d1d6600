/*
 * Shows the recycler panel: three resource counters, a header bar with a circular timer pie, a
 * fading "+level" popup after each award, and a button that opens the minigames. onTouchDown arms
 * the button, and onTouchUp fires it only if the release also lands inside the same rectangle that
 * draw places the icon in. awardRandom adds the recycler level to one randomly chosen counter and
 * starts the popup, whose remaining frames draw counts down. load and save keep the three counters
 * in shared preferences.
 */
package example.de.schrotttonne;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.text.NumberFormat;
import java.util.Random;

import app.bignum.LargeNumber;

public class CounterPanel {

    /**
     * Set by the owning screen; awardRandom starts the popup only while this is true.
     */
    boolean open = false;
    boolean pressed = false;
    /**
     * Frames left of the award popup: 50 on an award, then one less per draw call.
     */
    int flashFrames = 0;

    public long item1=0;
    public long item2=0;
    public long item3=0;
    Random random = new Random();
    private Rect bounds;

    public CounterPanel(){
        bounds = new Rect(0,0,0,0);
    }

    /**
     * Fires only after a matching onTouchDown set pressed; pressed is cleared on every release,
     * inside the button or not.
     */
    public void onTouchUp(float x, float y, int w, int h, GameView gameView) {
        int bY = h / 25;
        // Same value as the icon's top in draw, which is yOFfset minus h/25. With w=600 and h=1200
        // this is 200 + 4*160 - 48 = 792, so the band is y 792 to 892 across the full width.
        int shopTop = w/6 *2 + 4 *((h-w/6*4)/5) - bY;
        
        if (x > 0 && x < w && y > shopTop && y < w / 6 + shopTop) {
            if (pressed ) {
                gameView.minigames.active = true;
                gameView.slideOffset = h;
            }
        }
        pressed = false;
    }

    public void draw(Canvas canvas, int w, int h, GameView gameView, Paint paint) {

        int layerHeight = w / 6;
        int slotTop = h - layerHeight * 4;
        slotTop /= 5;
        // slotTop splits the height left under four w/6 rows into five. With w=600 and h=1200 it
        // is 160 and yOFfset is 840, so the counters sit at y 360, 520 and 680.
        int yOFfset = 2 * layerHeight + 4 * slotTop;



        paint.setColor(Color.DKGRAY);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize((h - layerHeight * 4) / 10);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextScaleX(1f);

        String tempS = NumberFormat.getInstance().format(item1) + " " + gameView.strings.metalLabel;
        canvas.drawText(tempS, w / 10, yOFfset - slotTop * 3, paint);

        tempS = NumberFormat.getInstance().format(item2) + " " +gameView.strings.stoneLabel;
        canvas.drawText(tempS, w / 10, yOFfset - slotTop * 2, paint);

        tempS = NumberFormat.getInstance().format(item3)+ " " + gameView.strings.woodLabel;
        canvas.drawText(tempS, w / 10, yOFfset - slotTop, paint);


        // The machine

        paint.setColor(gameView.currentColor);

        canvas.drawRect(0, w / 6, w + w, w / 6 + w / 6, paint);

        paint.setColor(Color.DKGRAY);

        int bY = w / 8;
        paint.setTextSize(bY);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextScaleX(1f);
        canvas.drawText(gameView.strings.recyclerLabel, w / 25, w / 6 + w / 6 - w / 25, paint);

        bY = w / 12;
        int bX = w / 10;
        bX = w - bX;

        paint.setARGB(255, 0, 0, 0);


        RectF rect;
        rect = new RectF(bX - w / 8 / 2, w / 6 +  bY - w / 8 / 2, bX + w / 8 / 2, w / 6 +  bY + w / 8 / 2);

        canvas.drawArc(rect, -90, 360, true, paint);
        paint.setARGB(255, 255, 255, 255);

        // progress of the timer as a pie
        rect = new RectF(bX - w/20, w / 6 + w / 12 - w/20, bX + w/20, w / 6 + w / 12 + w/20);
        // The sweep grows linearly: 10000 gives a full circle and 2500 a quarter.
        canvas.drawArc(rect, -90, gameView.timer.tenSecondAccum * 360 / 10000, true, paint);


        if (flashFrames > 0) {
            flashFrames--;
            if (flashFrames < 0)
                flashFrames = 0;
            paint.setColor(Color.DKGRAY);

            // Alpha runs from 125 at 50 frames down to 0, and the vertical shift of
            // flashFrames*w/1200 (25 px for w=600) shrinks to zero, so the text fades while
            // sliding upward.
            paint.setAlpha((int)(flashFrames * 2.5f));
            paint.setTextSize(bY);
            paint.setTextAlign(Paint.Align.CENTER);
            // Levels above 999 get a smaller font so the longer number fits.
            if(gameView.buildingPanel.recyclerLevel > 999)
                paint.setTextSize(w / 15);
            canvas.drawText(    "+" + NumberFormat.getInstance().format(gameView.buildingPanel.recyclerLevel) + "    ", bX, w / 6 + w / 12 + h / 8  + flashFrames * w / 6 / 200, paint);
            paint.setAlpha(255);
        }

        // draw shop icon
        int offset = 0;
        // A pressed icon is inset by w/100 on each side and shifted down by the same amount.
        if(pressed)
            offset = w/100;
        bounds.left = w/10 + offset;
        bounds.top = yOFfset - h / 25 + offset;
        bounds.right = w - w/10 - offset;
        bounds.bottom = bounds.top + w / 6;


        if(gameView.bottomBar.scaledIcons != null)
            canvas.drawBitmap(gameView.bottomBar.scaledIcons, gameView.bottomBar.midLowRect,bounds, paint);


        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(w/9);

        canvas.drawText(gameView.strings.miniGamesLabel, w/2, bounds.bottom - w/18, paint);

    }

    public void load(MainActivity act){

        // Mode 0 is Context.MODE_PRIVATE; missing keys read as 0.
        SharedPreferences pref = act.getSharedPreferences("SCHROTTGAME", 0);
        item1 = pref.getLong("ITEM1", 0);
        item2 = pref.getLong("ITEM2", 0);
        item3 = pref.getLong("ITEM3", 0);
    }

    public void save(MainActivity act){
        SharedPreferences.Editor editor = act.getSharedPreferences("SCHROTTGAME", 0).edit();
        editor.putLong("ITEM1", item1);
        editor.putLong("ITEM2", item2);
        editor.putLong("ITEM3", item3);
        // apply writes in the background and reports no failure.
        editor.apply();
    }


    public void awardRandom(GameView gameView) {

        int randomItem = random.nextInt(3);

        // Awards need a total score of at least the recycler level; the score is only compared,
        // not spent.
        if(gameView.logic.totalScore.isGreaterOrEqual(new LargeNumber((int)gameView.buildingPanel.recyclerLevel)))
        {
            if(randomItem == 0)
                item1 += gameView.buildingPanel.recyclerLevel;
            if(randomItem == 1)
                item2 += gameView.buildingPanel.recyclerLevel;
            if(randomItem == 2)
                item3 += gameView.buildingPanel.recyclerLevel;
        }
        // Set after the check, so the popup also shows when nothing was added; it is skipped when
        // the panel is closed.
        flashFrames = (open ?  50 : 0);

    }

    /**
     * Only sets pressed; onTouchUp clears it.
     */
    public void onTouchDown(float x, float y, int w, int h) {
        int bY = h / 25;
        int shopTop = w/6 *2 + 4 *((h-w/6*4)/5) - bY;

        if (x > 0 && x < w && y > shopTop && y < w / 6 + shopTop) {

            pressed = true;

        }

    }
}
