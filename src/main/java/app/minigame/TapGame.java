/*
 * Runs a ten-second tapping mini game. A tap below the top-left back area starts a round when none
 * is running and adds to score, the lifetime taps and highScore. update, called once a second,
 * runs the round clock down to 0. Leaving takes two steps: onTap marks a press on back as pending,
 * then the release in onTouch closes the game and stops the clock. draw shows the score, the time
 * left and the best score under a top bar.
 */
package app.minigame;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import example.de.schrotttonne.GameView;

import java.text.NumberFormat;

public class TapGame {
    public boolean active = false;
    boolean pending = false;
    public long taps = 0;
    public long highScore = 0;
    long score = 0;
    // seconds left in the running round, 0 while no round runs
    int secondsLeft = 0;
    private final int roundSeconds = 10;
    private Rect rect = new Rect(0, 0, 0, 0);

    public static String formatTime(long seconds) {
        // Formats the value as minutes:seconds with the seconds padded to two digits, so 10 gives
        // "0:10" and 65 gives "1:05".
        return seconds / 60 + ":" + (seconds % 60 < 10 ? "0" : "") + seconds % 60;
    }

    public void onTouch(float x, float y, int screenX, int screenY, GameView main) {
        // pending is set only by onTap on the back area, so a release there after a tap elsewhere
        // does not leave.
        if (y < screenX / 6 && x < screenX / 4 && pending) {
            active = false;
            secondsLeft = 0;
        }
        // Cleared on every release, so the back highlight and the intent to leave last for one
        // touch only.
        pending = false;
    }

    // called once a second: the round clock
    public void update(GameView main) {
        // Stops at 0, which marks "no round". The next tap then begins a new round.
        if (secondsLeft > 0)
            secondsLeft -= 1;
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
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(screenX / 4);
        // After the clock reaches 0, the last round's score stays on screen until the next tap
        // resets it.
        canvas.drawText(NumberFormat.getInstance().format(score), screenX / 2, screenY / 2, paint);
        paint.setTextSize(screenX / 11);
        canvas.drawText(formatTime(secondsLeft), screenX / 2, screenY - screenX / 8 - screenX / 9, paint);
        canvas.drawText(main.strings.bestLabel + ": " + NumberFormat.getInstance().format(highScore), screenX / 2, screenY - screenX / 9, paint);
        paint.setColor(Color.rgb(0, 200, 83));
        canvas.drawRect(offsetX, offsetY, screenX, offsetY + screenX / 6, paint);
        rect.left = offsetX;
        rect.top = offsetY;
        rect.right = screenX;
        rect.bottom = offsetY + screenX / 6;
        canvas.drawBitmap(main.bottomBar.scaledIcons, main.bottomBar.midHighRect, rect, paint);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(screenX / 12);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(main.strings.miniGameTitles[1], screenX - screenX / 22, offsetY + screenX / 6 - screenX / 25, paint);
        paint.setARGB(100, 255, 255, 255);
        if (pending)
            canvas.drawRect(offsetX, offsetY, screenX / 4, screenX / 6, paint);
    }

    public void onTap(float x, float y, int screenX, int screenY) {
        if (y < screenX / 6 && x < screenX / 4)
            pending = true;
        else {
            // the first tap starts a round, every tap while it runs counts
            if (secondsLeft == 0) {
                secondsLeft = roundSeconds;
                score = 0;
            }
            score += 1;
            taps += 1;
            // Checked on every tap, so the best score follows a running round live rather than at
            // its end.
            if (highScore < score)
                highScore = score;
        }
    }

}
