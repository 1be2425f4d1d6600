/*
 * Implements the spinning-wheel minigame. Each tap outside the back button adds spin speed, each
 * drawn frame lets that speed decay and turns a symbol by it, and every 21st release outside the
 * back button earns a bonus through the manager. Like the menu, a touch comes in two calls, onTap
 * on touch down and onTouch on release, with pending linking a back-button press to its release.
 * taps and highScore are read and written by the manager's load and save.
 */
package app.minigame;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import example.de.schrotttonne.GameView;

import java.text.NumberFormat;
import java.util.Random;

public class WheelGame {
    public boolean active = false;
    /**
     * Set by a touch down on the back button; leaving needs it still set on release.
     */
    boolean pending = false;
    float angle = 0, speed = 0;
    public float highScore = 0;
    public int taps = 0;
    /**
     * Releases left before the next bonus.
     */
    private int ticks = 20;
    Random random = new Random();
    private Rect rect = new Rect(0, 0, 0, 0);

    public void onTouch(float x, float y, int screenX, int screenY, GameView main) {
        // Leaving also stops and resets the wheel so it starts still next time.
        if (y < screenX / 6 && x < screenX / 4 && pending) {
            active = false;
            speed = 0;
            angle = 0;
        } else if (ticks > 0) {
            ticks -= 1;
        } else {
            // every 21st release outside the back button gives a bonus
            ticks = 20;
            main.minigames.triggerBonus();
        }
        pending = false;
    }

    public void draw(Canvas canvas, int screenX, int screenY, int offsetX, int offsetY, GameView main) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawColor(Color.rgb(51, 219, 165));
        rect.left = 0;
        rect.right = screenX;
        rect.top = screenX / 6;
        rect.bottom = screenX / 6 + screenX / 30;
        canvas.drawBitmap(main.bottomBar.shadow, main.bottomBar.shadowTopRect, rect, paint);
        if (offsetX > 0 || offsetY > 0)
            canvas.drawRect(0, offsetY, screenX, offsetY + screenY, paint);
        // Speed decays inside draw, once per frame: each frame removes speed / 260 plus a random 0
        // to 9, so a speed of 150 loses about 0.6 plus the random part.
        if (speed > 0) {
            speed -= (speed / 260 + random.nextInt(10));
            if (speed < 0)
                speed = 0;
            // Wrap before adding, so the angle stays below 360 plus one frame's speed.
            if (angle > 360)
                angle -= 360;
            angle += speed;
        }
        // Rotation applies only to the symbol and is undone right after, so text and header stay
        // upright.
        canvas.rotate(angle, screenX / 2, screenY / 2);
        int symbolHeight = screenY / 3, symbolWidth = screenX / 3;
        rect.left = screenX / 2 - symbolWidth / 2;
        rect.top = screenY / 2 - symbolHeight / 2;
        rect.right = screenX / 2 - symbolWidth / 2 + symbolWidth;
        rect.bottom = screenY / 2 - symbolHeight / 2 + symbolHeight;
        main.logic.drawTinted(canvas, paint, rect, 0);
        canvas.rotate(-angle, screenX / 2, screenY / 2);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(screenX / 9);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(NumberFormat.getInstance().format(taps), screenX / 2, symbolWidth, paint);
        paint.setTextSize(screenX / 11);
        canvas.drawText(NumberFormat.getInstance().format(speed), screenX / 2, screenY - screenX / 8 - screenX / 9, paint);
        canvas.drawText(main.strings.bestLabel + ": " + NumberFormat.getInstance().format(highScore), screenX / 2, screenY - screenX / 9, paint);
        paint.setColor(Color.rgb(0, 200, 83));
        canvas.drawRect(offsetX, offsetY, screenX, offsetY + screenX / 6, paint);
        rect.left = offsetX;
        rect.top = offsetY;
        rect.right = screenX;
        rect.bottom = offsetY + screenX / 6;
        canvas.drawBitmap(main.bottomBar.scaledIcons, main.bottomBar.midHighRect, rect, paint);
        canvas.drawRect(offsetX + screenX / 2, offsetY, screenX, offsetY + screenX / 6, paint);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(screenX / 12);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(main.strings.miniGameTitles[0], screenX - screenX / 22, offsetY + screenX / 6 - screenX / 25, paint);
        paint.setARGB(100, 255, 255, 255);
        if (pending)
            canvas.drawRect(offsetX, offsetY, screenX / 4, offsetY + screenX / 6, paint);
    }

    public void onTap(float x, float y, int screenX, int screenY) {
        if (y < screenX / 6 && x < screenX / 4)
            pending = true;
        else {
            // A still wheel starts at 100, so the first tap gives 150 and each later tap adds 50.
            if (speed == 0)
                speed = 100;
            speed += 50;
            // Best score is the highest speed reached, not a tap count.
            if (highScore < speed)
                highScore = speed;
            taps += 1;
        }
    }

}
