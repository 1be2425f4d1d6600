/*
 * Runs a shop where legendary scrap buys two upgrades of up to maxLevel levels each. onTouchDown
 * stores the pressed row in leftSlot or rightSlot. onTouchUp buys or shows help only if the
 * release is on that same row, then clears both slots. A press and release in the left quarter of
 * the top bar sets open to false. draw loads the bin icon on first use and paints a header card
 * with the scrap count, both rows via RowRenderer, and then the top bar.
 */
package example.de.schrotttonne;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import app.bignum.RowRenderer;

import java.text.NumberFormat;

public class LegendaryPanel {

    /**
     * Row pressed in the buy area, or -1; rightSlot holds the same for the help strip at the right
     * edge.
     */
    public int leftSlot;
    public int rightSlot;

    boolean open = false;
    /**
     * Set by a press in the top bar's left quarter and cleared on every release.
     */
    private boolean touching = false;

    /**
     * scrap is the currency spent by buyUpgrade; level1 and level2 belong to rows 2 and 3.
     */
    public long
            scrap = 0,
            level1 = 0,
            level2 = 0,
            level3 = 0;
    /**
     * getCost has prices for levels 0 to 19, so a cap of 20 uses every entry.
     */
    public long maxLevel = 20;

    public Rect bounds = new Rect();
    public Rect sourceRect = new Rect();
    Paint paint;

    public Bitmap icon;

    public LegendaryPanel() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * Indices match buyUpgrade: 2 is level1's row and 3 is level2's.
     */
    private void showHelp(GameView gameView, int index) {
        switch (index) {
            case 2:
                gameView.dialogs.showDialog(true, 3, gameView.getResources().getString(R.string.legendaryupgrade1));
                break;
            case 3:
                gameView.dialogs.showDialog(true, 3, gameView.getResources().getString(R.string.legendaryupgrade2));
                break;
        }
    }

    /**
     * The cap is checked before the price. Example: level2 at 5 with 30 scrap costs 20, leaving 10
     * and level 6. The purchase callback runs only after a successful buy.
     */
    private void buyUpgrade(GameView gameView, int index) {
        switch (index) {
            case 2:
                if (level1 < maxLevel && scrap >= getCost(level1)) {
                    scrap -= getCost(level1);
                    level1++;
                } else {
                    return;
                }
                break;
            case 3:
                if (level2 < maxLevel && scrap >= getCost(level2)) {
                    scrap -= getCost(level2);
                    level2++;
                } else {
                    return;
                }
                break;
            default:
                return;
        }
        gameView.activity.onUpgradePurchased();
    }

    public void onTouchUp(float x, float y, int w, int h, GameView gameView) {
        int padding = w / 6;
        if (y < padding) { //Topbar
            if (x < w / 4) { //left
                if (touching) {
                    open = false;
                }
            }
        }

        // Row index = (y - W/3 - rowPadding) / (W/4), truncated toward zero. With W = 1200, a
        // point 950 px below W/3 + rowPadding gives 950 / 300 = 3, the level2 row.
        int buy = (int) (y - gameView.getW() / 3) - RowRenderer.rowPadding;
        buy = buy / (gameView.getW() / 4);
        //Check Left
        if (y > gameView.getW() / 6 * 2 && y < h - gameView.getW() / 6) {
            // Counts only between the header (2W/6) and the bottom bar (h - W/6).
            if (x < w - padding && buy == leftSlot) {
                buyUpgrade(gameView, buy);
            }
        }
        //Check Info
        if (y > gameView.getW() / 6 * 2 && y < h - gameView.getW() / 6) {
            // The help strip is the rightmost sixth; a release exactly on its edge does nothing.
            if (x > w - padding && buy == rightSlot) {
                showHelp(gameView, buy);
            }
        }

        // Reset on every release so a stale press cannot fire later.
        touching = false;
        leftSlot = -1;
        rightSlot = -1;
    }

    public void onTouchMove(float x, float y, int w, int h) {
    }

    public void draw(Canvas canvas, int w, int h, GameView gameView) {
        // The icon is decoded once and kept; the source rectangle is rebuilt every frame to cover
        // the whole bitmap.
        if (icon == null) {
            icon = BitmapFactory.decodeResource(gameView.getResources(), R.drawable.tonne_legendary);
        }
        sourceRect = new Rect(0, 0, icon.getWidth(), icon.getHeight());
        // The paint persists across frames and ends the previous frame at alpha 100, so it is made
        // opaque again.
        paint.setAlpha(255);
        paint.setColor(Color.DKGRAY);
        bounds.left = 0;
        bounds.right = gameView.getW();
        bounds.top = gameView.getW() / 6;
        bounds.bottom = gameView.getW() / 6 + gameView.getW() / 6 / 5;
        // shadowTopRect comes from BottomBar's first draw.
        canvas.drawBitmap(gameView.bottomBar.shadow, gameView.bottomBar.shadowTopRect, bounds, paint);

        //Draw field
        RectF figure = new RectF(gameView.getW() / 20, gameView.getW() / 6 + gameView.getW() / 12, gameView.getW() - gameView.getW() / 20, gameView.getW() / 6 + gameView.getW() / 12 + gameView.getW() / 4);
        canvas.drawRoundRect(figure, gameView.getW() / 20, gameView.getW() / 20, paint);
        //Draw icon
        bounds.left = gameView.getW() / 13;
        bounds.right = gameView.getW() / 13 + gameView.getW() / 4 - gameView.getW() / 4 / 3;
        bounds.top = gameView.getW() / 6 + gameView.getW() / 12 + gameView.getW() / 4 / 6;
        bounds.bottom = gameView.getW() / 6 + gameView.getW() / 12 + gameView.getW() / 4 - gameView.getW() / 4 / 6;
        canvas.drawBitmap(icon, sourceRect, bounds, paint);
        paint.setTextSize(gameView.getW() / 8);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(Color.argb(255, 230, 230, 230));
        canvas.drawText(NumberFormat.getInstance().format(scrap), gameView.getW() / 4, gameView.getW() / 6 + gameView.getW() / 12 + gameView.getW() / 4 / 2 + gameView.getW() / 4 / 6, paint);

        if (gameView.buildingPanel.shopImage == null) {
            gameView.buildingPanel.loadShopImage(gameView);
        }

        //Draw upgrade rows
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(w / 12);

        // Below a 1.52 ratio the heading sits W/20 above mid-height; taller screens put it W/10
        // above.
        if (gameView.getRatio() < 1.52f) {
            canvas.drawText("Upgrades", w / 2, h / 2 - gameView.getW() / 20, paint);
        } else {
            canvas.drawText("Upgrades", w / 2, h / 2 - gameView.getW() / 10, paint);
        }

        // Rows 2 and 3 are the indices the touch handlers compute.
        RowRenderer.drawCounterRow(canvas, paint, 2, 2, 3, level1, maxLevel, getCost(level1), gameView);
        RowRenderer.drawCounterRow(canvas, paint, 3, -1, 0, level2, maxLevel, getCost(level2), gameView);

        //LegendaryPanel topbar
        paint.setColor(Color.rgb(0, 200, 83));
        canvas.drawRect(0, 0, w, w / 6, paint);

        bounds.left = 0;
        bounds.top = 0;
        bounds.right = w;
        bounds.bottom = w / 6;
        // scaledIcons stays null until BottomBar has drawn once.
        if (gameView.bottomBar.scaledIcons != null) {
            canvas.drawBitmap(gameView.bottomBar.scaledIcons, gameView.bottomBar.midHighRect, bounds, paint);
        }
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(w / 14);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText("" + gameView.getResources().getText(R.string.legendaryscrap), w - w / 30, (w / 6) - w / 17, paint);

        int padding = w / 6;
        paint.setARGB(100, 255, 255, 255);
        if (touching) {
            canvas.drawRect(0, 0, w / 4, padding, paint);
        }
    }

    /**
     * Levels 0 to 19 cost 1 up to 250, 1423 scrap in total to reach 20. Any other level returns
     * 999999, which the cap in buyUpgrade keeps from ever being charged.
     */
    public long getCost(long level) {
        switch ((int) level) {
            case 0: return 1;
            case 1: return 2;
            case 2: return 5;
            case 3: return 10;
            case 4: return 15;
            case 5: return 20;
            case 6: return 25;
            case 7: return 30;
            case 8: return 40;
            case 9: return 50;
            case 10: return 60;
            case 11: return 70;
            case 12: return 80;
            case 13: return 90;
            case 14: return 100;
            case 15: return 100;
            case 16: return 125;
            case 17: return 150;
            case 18: return 200;
            case 19: return 250;
            default: return 999999;
        }
    }

    /**
     * True once any stored value, level3 included, is above zero; zero or negative values count as
     * no progress.
     */
    public boolean hasProgress() {
        return scrap > 0 || level1 > 0 || level2 > 0 || level3 > 0;
    }

    /**
     * Missing keys read as 0. The preferences file is the same one the other upgrade panel uses,
     * with different keys.
     */
    public void load(MainActivity activity) {
        SharedPreferences settings = activity.getSharedPreferences("SCHROTTGAME", 0);
        scrap = settings.getLong("ALS", 0);
        level1 = settings.getLong("LS1", 0);
        level2 = settings.getLong("LS2", 0);
        level3 = settings.getLong("LS3", 0);
    }

    public void save(MainActivity activity) {
        SharedPreferences settings = activity.getSharedPreferences("SCHROTTGAME", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("ALS", scrap);
        editor.putLong("LS1", level1);
        editor.putLong("LS2", level2);
        editor.putLong("LS3", level3);
        // apply queues the write in the background and returns before it reaches disk.
        editor.apply();
    }

    public void onTouchDown(float x, float y, GameView gameView) {
        if (y < gameView.getW() / 6)
            if(x < gameView.getW() / 4) {
                touching = true;
            }

        //Check menu presses
        int position = (int) (y - gameView.getW() / 3) - RowRenderer.rowPadding;
        int position2 = position / (gameView.getW() / 4);
        // Presses above W/3 + rowPadding leave both slots at -1; presses over the bottom bar clear
        // only leftSlot, since the help check has no lower limit.
        if(position > 0 && x < (gameView.getW() - (gameView.getW() / 6))) {
            if (y < gameView.getHeight() - (gameView.getW() / 6)) {
                leftSlot = position2;
            } else {
                leftSlot = -1;
            }
        } else {
            leftSlot = -1;
        }
        if(position > 0 && x > (gameView.getW() - (gameView.getW() / 6))) {
            rightSlot = position2;
        } else {
            rightSlot = -1;
        }
    }
}
