/*
 * Runs the minigame menu. It keeps which minigames are unlocked, how often each was played and a
 * coin count. While the wheel or tap game is active, touches and drawing go to that game;
 * otherwise the menu handles them itself. A touch comes in two calls: onTouchDown marks the back
 * button or a card as pressed, and onTouch acts only if the release lands on that same marked
 * target, then clears every mark. Opening a locked card spends recycler items to unlock it,
 * opening an unlocked one starts its game, and triggerBonus adds a coin and starts a fading
 * animation that draw paints over every screen.
 */
package app.minigame;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import example.de.schrotttonne.GameStrings;
import example.de.schrotttonne.GameView;
import example.de.schrotttonne.MainActivity;

import java.text.NumberFormat;

public class MinigameManager {
    public boolean active = false;
    public WheelGame wheel;
    public TapGame tap;
    public boolean unlocked[];
    /**
     * count is overwritten in the constructor with ui.miniGameCount and sizes all three
     * per-minigame arrays; only the first count - 3 entries get a card on the menu.
     */
    public int playCounts[], count = 5;
    /**
     * touched[i] is set when a touch goes down on card i, and pressed when it goes down on the
     * back button; onTouch clears both after every release.
     */
    boolean touched[], pressed = false;
    /**
     * offsetY shifts every card vertically in the hit tests and in the drawing, so all these
     * places must use the same card formula; bonusTimer counts down from 1000 in steps of 50 per
     * drawn frame.
     */
    int offsetY = 0, bonusTimer;
    /**
     * Unlock prices: cost1 of recycler item1 for minigame 0, cost2 of item2 for minigame 1.
     */
    private final int cost1, cost2;
    private Rect rect = new Rect(0, 0, 0, 0);
    /**
     * Earned one at a time through triggerBonus, shown in the panel under the header and persisted
     * by save.
     */
    public long coins = 0;

    public MinigameManager(Resources res, GameStrings ui) {
        bonusTimer = 0;
        cost1 = 50;
        cost2 = 100;
        wheel = new WheelGame();
        tap = new TapGame();
        count = ui.miniGameCount;
        unlocked = new boolean[count];
        playCounts = new int[count];
        touched = new boolean[count];
        for (int i = 0; i < count; i++) {
            unlocked[i] = false;
            playCounts[i] = 0;
            touched[i] = false;
        }
    }

    /**
     * Touch down: while a game is active it receives the tap, otherwise only the pressed target is
     * recorded so onTouch can require the release to land on the same one.
     */
    public void onTouchDown(float x, float y, int screenX, int screenY) {
        if (wheel.active)
            wheel.onTap(x, y, screenX, screenY);
        else if (tap.active)
            tap.onTap(x, y, screenX, screenY);
        else {
            // Back button is the left quarter of the header, whose height is screenX / 6.
            if (y < screenX / 6 && x < screenX / 4)
                pressed = true;
            // hit test against the card of minigame i below the header
            for (int i = 0; i < count - 3; i++) {
                // Card i is screenX / 3 tall and each next card starts screenX / 6 + screenX / 5
                // lower; with screenX = 600 and offsetY = 0, card 0 covers y 400 to 600 and card 1
                // covers 620 to 820, leaving a 20 pixel gap that hits no card.
                if (y > offsetY + screenX / 6 + screenX / 2 + screenX * i / 6 + screenX * i / 5 && y < offsetY + screenX / 6 + screenX / 2 + (screenX * i + screenX * 2) / 6 + screenX * i / 5) {
                    touched[i] = true;
                }
            }
        }
    }

    /**
     * Release: acts only inside a target that onTouchDown marked, so sliding off a card before
     * lifting cancels it.
     */
    public void onTouch(float x, float y, int screenX, int screenY, GameView main) {
        if (wheel.active)
            wheel.onTouch(x, y, screenX, screenY, main);
        else if (tap.active)
            tap.onTouch(x, y, screenX, screenY, main);
        else {
            // Returning from the menu just clears active.
            if (y < screenX / 6 && x < screenX / 4 && pressed)
                active = false;
            for (int i = 0; i < count - 3; i++) {
                if (y > offsetY + screenX / 6 + screenX / 2 + screenX * i / 6 + screenX * i / 5 && y < offsetY + screenX / 6 + screenX / 2 + (screenX * i + screenX * 2) / 6 + screenX * i / 5 && touched[i]) {
                    // An unlocked card starts its game and counts a play; only indices 0 and 1 map
                    // to a game, so a further unlocked card only has its play count raised.
                    if (unlocked[i]) {
                        if (i == 0)
                            wheel.active = true;
                        else if (i == 1)
                            tap.active = true;
                        playCounts[i] += 1;
                    } else {
                        // A locked card is bought when the recycler holds enough of the matching
                        // item, and buying does not start the game, a second tap does; with too
                        // little stock nothing changes.
                        if (i == 0 && main.factoryScreen.recycler.item1 >= cost1) {
                            main.factoryScreen.recycler.item1 -= cost1;
                            unlocked[i] = true;
                        } else if (i == 1 && main.factoryScreen.recycler.item2 >= cost2) {
                            main.factoryScreen.recycler.item2 -= cost2;
                            unlocked[i] = true;
                        }
                    }
                }
            }
        }
        // This reset runs after every release, including one forwarded to a game, so marks from
        // one touch cannot carry into the next.
        pressed = false;
        for (int i = 0; i < count; i++)
            touched[i] = false;
    }

    /**
     * Draws the active game, or else the menu in layers: background, header shadow, coin panel,
     * cards, and the header last so cards shifted by offsetY pass under it.
     */
    public void draw(Canvas canvas, int screenX, int screenY, GameView main, Paint paint) {
        if (wheel.active)
            wheel.draw(canvas, screenX, screenY, 0, 0, main);
        else if (tap.active)
            tap.draw(canvas, screenX, screenY, 0, 0, main);
        else {
            paint.setAntiAlias(true);
            paint.setARGB(255, 51, 219, 165);
            canvas.drawRect(0, 0, screenX, screenY, paint);
            rect.left = 0;
            rect.right = screenX;
            rect.top = screenX / 6;
            rect.bottom = screenX / 6 + screenX / 30;
            canvas.drawBitmap(main.bottomBar.shadow, main.bottomBar.shadowTopRect, rect, paint);
            paint.setColor(Color.DKGRAY);
            // Coin panel sizes come from the view width: it starts screenX / 12 below the header
            // and is a quarter of the width tall.
            canvas.drawRoundRect(new RectF(main.getWidth()/ 20, main.getWidth() / 6 + main.getWidth() / 12, main.getWidth() - main.getWidth() / 20, main.getWidth() / 6 + main.getWidth() / 12 + main.getWidth() / 4), main.getWidth() / 20, main.getWidth() / 20, paint);
            rect.left = main.getWidth() / 13;
            rect.right = main.getWidth() / 13 + main.getWidth() / 4 - main.getWidth() / 4 * 2 / 6;
            rect.top = main.getWidth() / 6 + main.getWidth() / 12 + main.getWidth() / 4 / 6;
            rect.bottom = main.getWidth() / 6 + main.getWidth() / 12 + main.getWidth() / 4 - main.getWidth() / 4 / 6;
            canvas.drawBitmap(main.logic.binBitmap, main.logic.rimRect, rect, paint);
            paint.setTextSize(main.getWidth() / 8);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(Color.YELLOW);
            canvas.drawText(NumberFormat.getInstance().format(coins), main.getWidth() / 4 + main.getWidth() / 40, main.getWidth() / 6 + main.getWidth() / 12 + main.getWidth() / 4 / 2 + main.getWidth() / 4 / 6, paint);
            // Price labels are rebuilt each frame from cost1 and cost2, so changing a price
            // updates both the shown text and the purchase check in onTouch.
            String metal = main.strings.costLabel + " " + cost1 + " " +  main.strings.metalLabel, stone = main.strings.costLabel + " " + cost2 + " " + main.strings.stoneLabel, cost = "";
            for (int i = 0; i < count - 3; i++) {
                paint.setColor(Color.rgb(251, 193, 131));
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRoundRect(new RectF(screenX / 20, offsetY + screenX / 6 + screenX / 2 + screenX * i / 6 + screenX * i / 5, screenX - screenX / 20, offsetY + screenX / 6 + screenX / 2 + (screenX * i + screenX * 2) / 6 + screenX * i / 5), screenX / 20, screenX / 20, paint);
                paint.setColor(Color.rgb(157, 115, 73));
                paint.setStyle(Paint.Style.STROKE);
                // Outline and divider share this stroke; the divider sits screenX / 10 below the
                // card top, between the title and the status line.
                paint.setStrokeWidth(screenX / 50);
                canvas.drawRoundRect(new RectF(screenX / 20, offsetY + screenX / 6 + screenX / 2 + screenX * i / 6 + screenX * i / 5, screenX - screenX / 20, offsetY + screenX / 6 + screenX / 2 + (screenX * i + screenX * 2) / 6 + screenX * i / 5), screenX / 20, screenX / 20, paint);
                canvas.drawLine(screenX / 20, offsetY + screenX / 6 + screenX / 2 + screenX * i / 6 + screenX * i / 5 + screenX / 10, screenX - screenX / 20, offsetY + screenX / 6 + screenX / 2 + screenX * i / 6 + screenX * i / 5 + screenX / 10, paint);
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(screenX / 14);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setColor(Color.DKGRAY);
                canvas.drawText(main.strings.miniGameTitles[i], screenX / 2, offsetY + screenX / 6 + screenX / 2 + screenX * i / 6 + screenX * i / 5 + screenX / 13, paint);
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTextSize(screenX / 16);
                paint.setColor(Color.DKGRAY);
                // Status line shows the play count once unlocked, otherwise the price, drawn green
                // when the recycler can already pay it and dark gray if not; cards past index 1
                // show an empty price.
                if (unlocked[i])
                    cost = NumberFormat.getInstance().format(playCounts[i]) + "x " + main.strings.playedLabel;
                else {
                    if (i == 0) cost = metal;
                    else if (i == 1) cost = stone;
                    else cost = "";
                    if (main.factoryScreen.recycler.item1 >= cost1 && i == 0)
                        paint.setColor(Color.rgb(0, 230, 0));
                    else if (main.factoryScreen.recycler.item2 >= cost2 && i == 1)
                        paint.setColor(Color.rgb(0, 230, 0));
                }
                canvas.drawText(cost, screenX / 30 + screenX / 20, offsetY + screenX / 6 + screenX / 2 + screenX * i / 6 + screenX * i / 5 + screenX / 13 + screenX / 10, paint);
                paint.setColor(Color.rgb(90, 90, 90));
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(screenX / 21);
                canvas.drawText(main.strings.miniGameDescriptions[i], screenX / 2, offsetY + screenX / 6 + screenX / 2 + screenX * i / 6 + screenX * i / 5 + screenX / 13 + screenX / 10 + screenX / 10, paint);
                // Translucent white overlay is the press feedback, shown until the release clears
                // touched.
                if (touched[i]) {
                    paint.setColor(Color.argb(100, 255, 255, 255));
                    canvas.drawRoundRect(new RectF(screenX / 20, offsetY + screenX / 6 + screenX / 2 + screenX * i / 6 + screenX * i / 5, screenX - screenX / 20, offsetY + screenX / 6 + screenX / 2 + (screenX * i + screenX * 2) / 6 + screenX * i / 5), screenX / 20, screenX / 20, paint);
                }

            }
            // Header is drawn after the cards so it covers any card moved up by offsetY.
            paint.setARGB(255, 0, 200, 83);
            paint.setColor(Color.rgb(0, 200, 83));
            canvas.drawRect(0, 0, screenX, screenX / 6, paint);
            rect.left = 0;
            rect.top = 0;
            rect.right = screenX;
            rect.bottom = screenX / 6;
            canvas.drawBitmap(main.bottomBar.scaledIcons, main.bottomBar.midHighRect, rect, paint);
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(screenX / 9);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(main.strings.miniGamesLabel, screenX - screenX / 22, screenX / 6 - screenX / 25, paint);
            // White at alpha 100 is the back-button press highlight.
            paint.setARGB(100, 255, 255, 255);
            if (pressed)
                canvas.drawRect(0, 0, screenX / 4, screenX / 6, paint);
        }
        // Called after either branch, so a bonus earned inside a game is animated over that game.
        drawBonusText(canvas, main, paint);
    }

    /**
     * Advances and draws the +1 animation; the timer drops 50 per call, so a bonus from 1000 lasts
     * 20 drawn frames whatever time they take.
     */
    public void drawBonusText(Canvas canvas, GameView main, Paint paint) {
        if (bonusTimer > 0) {
            if (bonusTimer > 0)
                bonusTimer -= 50;
            // Clamp so a timer that is not a multiple of 50 stops at zero instead of going
            // negative.
            if (bonusTimer <= 0)
                bonusTimer = 0;
        }
        if (bonusTimer > 0) {
            // Offset shrinks as the timer runs: at 1000 it is cos(0) * width / 2, half the width,
            // at 50 it is cos(0.95) * width / 2, about 0.29 of the width, so the text rises as it
            // fades.
            int move = (int) (Math.cos((1000 - bonusTimer) / 1000.0) * main.getWidth() / 2.0);
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTextSize(main.getWidth() / 7);
            paint.setColor(Color.YELLOW);
            // Fades with the timer, from alpha 250 at the start down to 12 in the last frame.
            paint.setAlpha(bonusTimer / 4);
            canvas.drawText("+1  ", main.getWidth() / 2 + main.getWidth() / 10, main.getHeight() / 2 - main.getWidth() / 2 - main.getWidth() / 8 + move, paint);
            int size = main.getWidth() / 7;
            // Bin icon is a square one text size wide, just right of the centre, its bottom a
            // tenth of that size below the text baseline.
            rect.left = main.getWidth() / 2 + size / 5;
            rect.right = main.getWidth() / 2 + size + size / 5;
            rect.top = main.getHeight() / 2 - main.getWidth() / 2 - main.getWidth() / 8 + move - size + size / 10;
            rect.bottom = main.getHeight() / 2 - main.getWidth() / 2 - main.getWidth() / 8 + move + size / 10;
            canvas.drawBitmap(main.logic.binBitmap, main.logic.rimRect, rect, paint);
            // The paint belongs to the caller, so full opacity is restored.
            paint.setAlpha(255);
        }
    }

    /**
     * Keys and value types must match save, because SharedPreferences throws ClassCastException
     * when a key holds another type; keys count minigames from 1 while the arrays start at 0.
     */
    public void load(MainActivity m_activity) {
        SharedPreferences settings = m_activity.getSharedPreferences("SCHROTTGAME", Context.MODE_PRIVATE);
        wheel.taps = settings.getInt("Minispiel1_Wert1", 0);
        wheel.highScore = settings.getFloat("Minispiel1_Wert2", 0);
        tap.taps = settings.getLong("Minispiel2_Wert1", 0);
        tap.highScore = settings.getLong("Minispiel2_Wert2", 0);
        // Missing keys fall back to locked and zero plays.
        for (int i = 1; i <= count; i++) {
            unlocked[i - 1] = settings.getBoolean("Minispiel" + i, false);
            playCounts[i - 1] = settings.getInt("Minispiel" + i + "_1", 0);
        }
        coins = settings.getLong("COINS1", 0);
    }

    public void save(MainActivity m_activity) {
        SharedPreferences settings = m_activity.getSharedPreferences("SCHROTTGAME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("Minispiel1_Wert1", wheel.taps);
        editor.putFloat("Minispiel1_Wert2", wheel.highScore);
        editor.putLong("Minispiel2_Wert1", tap.taps);
        editor.putLong("Minispiel2_Wert2", tap.highScore);
        for (int i = 1; i <= count; i++) {
            editor.putBoolean("Minispiel" + i, unlocked[i - 1]);
            editor.putInt("Minispiel" + i + "_1", playCounts[i - 1]);
        }
        editor.putLong("COINS1", coins);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    public void onTouchMove(float x, float y, int screenX, int screenY) {

    }

    /**
     * Called from a game when a bonus is earned; a new bonus restarts the animation even if one is
     * still running.
     */
    public void triggerBonus() {
        bonusTimer = 1000;
        coins += 1;
    }

}
