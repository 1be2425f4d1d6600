/*
 * Runs a full-screen shop where a stored amount is spent on two levelled upgrades, each capped at
 * ten levels, with prices from getCost. onTouchDown records the pressed row in leftSlot (buy area)
 * or rightSlot (help strip at the right edge). onTouchUp acts only if the release lands on that
 * same row, then clears both slots, so dragging to another row cancels the press. A press and
 * release in the left quarter of the top bar sets open to false. draw paints a header card with
 * the amount, then both rows via RowRenderer, then the top bar over them.
 */
package example.de.schrotttonne;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import app.bignum.RowRenderer;

import java.text.NumberFormat;

public class AutoUpgradePanel {

    /**
     * Row index taken on press in the buy area, or -1; rightSlot holds the same for the help
     * strip.
     */
    public int leftSlot;
    public int rightSlot;

    boolean open = false;
    /**
     * True from a press in the top bar's left quarter until the next release; draw highlights that
     * area while it is set.
     */
    boolean touching;

    public long amount;

    public final long maxGoldenLevel = 10;
    public final long maxColorBinLevel = 10;

    public long goldenLevel;
    public long colorBinLevel;

    public Rect titleRect = new Rect();
    public Rect iconRect = new Rect();
    Paint paint;

    public AutoUpgradePanel(GameView gameView) {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * Row 2 explains the colour-bin upgrade and row 3 the golden one, matching the rows buyUpgrade
     * changes; any other row shows nothing.
     */
    private void showHelp(GameView gameView, int index) {
        switch (index) {
            case 2:
                gameView.dialogs.showDialog(true, 5, gameView.getResources().getString(R.string.hilfeTextAutoEinsammelnBunteTonnen));
                break;
            case 3:
                gameView.dialogs.showDialog(true, 5, gameView.getResources().getString(R.string.hilfeTextGoldenerAutoklicker));
                break;
        }
    }

    /**
     * The cap is checked before the price. Example: colorBinLevel 3 with amount 60 costs 50,
     * leaving 10 and level 4. onUpgradePurchased runs only after a successful buy; a capped,
     * unaffordable or unknown row returns early.
     */
    private void buyUpgrade(GameView gameView, int index) {
        switch (index) {
            case 3:
                if (goldenLevel < maxGoldenLevel && amount >= getCost(goldenLevel)) {
                    amount -= getCost(goldenLevel);
                    goldenLevel++;
                } else {
                    return;
                }
                break;
            case 2:
                if (colorBinLevel < maxColorBinLevel && amount >= getCost(colorBinLevel)) {
                    amount -= getCost(colorBinLevel);
                    colorBinLevel++;
                } else {
                    return;
                }
                break;
            default:
                return;
        }
        gameView.activity.onUpgradePurchased();
    }

    /**
     * The buy and help checks run whatever the top-bar result, and both slots are reset at the end
     * so a stale press cannot fire on a later release.
     */
    public void onTouchUp(float x, float y, int w, int h, GameView gameView) {
        int padding = w / 6;
        if (y < padding) { //Topbar
            if (x < w / 4) { //left
                if (touching) {
                    open = false;
                }
            }
        }

        // Same row formula as onTouchDown: the distance below W/3 + rowPadding, divided by the row
        // height W/4 and truncated. With W = 1200, a point 700 px below that line gives 700 / 300
        // = 2, the colour-bin row.
        int buy = (int) (y - gameView.getW() / 3) - RowRenderer.rowPadding;
        buy = buy / (gameView.getW() / 4);
        //Check Left
        if (y > gameView.getW() / 6 * 2 && y < h - gameView.getW() / 6) {
            // Rows count only between the header (2W/6) and the bottom bar (h - W/6).
            if (x < w - padding && buy == leftSlot) {
                buyUpgrade(gameView, buy);
            }
        }
        //Check Info
        if (y > gameView.getW() / 6 * 2 && y < h - gameView.getW() / 6) {
            // The help strip is the rightmost sixth; a release exactly on x = w - padding hits
            // neither branch.
            if (x > w - padding && buy == rightSlot) {
                showHelp(gameView, buy);
            }
        }

        touching = false;
        leftSlot = -1;
        rightSlot = -1;
    }

    public void onTouchMove(float x, float y, int w, int h) {
    }

    /**
     * shadowTopRect and scaledIcons are set by BottomBar's first draw; only scaledIcons is checked
     * for null here.
     */
    public void draw(Canvas canvas, int w, int h, GameView gameView) {
        // The paint is kept across frames, and the last step below leaves it at alpha 100, so it
        // is made opaque first.
        paint.setAlpha(255);
        paint.setColor(Color.DKGRAY);
        titleRect.left = 0;
        titleRect.right = gameView.getW();
        titleRect.top = gameView.getW() / 6;
        titleRect.bottom = gameView.getW() / 6 + gameView.getW() / 6 / 5;
        canvas.drawBitmap(gameView.bottomBar.shadow, gameView.bottomBar.shadowTopRect, titleRect, paint);

        //Draw field
        RectF figure = new RectF(gameView.getW() / 20, gameView.getW() / 6 + gameView.getW() / 12, gameView.getW() - gameView.getW() / 20, gameView.getW() / 6 + gameView.getW() / 12 + gameView.getW() / 4);
        // Card W/4 high, inset W/20 on both sides, starting W/12 below the top bar.
        canvas.drawRoundRect(figure, gameView.getW() / 20, gameView.getW() / 20, paint);
        //Draw icon
        titleRect.left = gameView.getW() / 13;
        titleRect.right = gameView.getW() / 13 + gameView.getW() / 4 - gameView.getW() / 4 / 3;
        titleRect.top = gameView.getW() / 6 + gameView.getW() / 12 + gameView.getW() / 4 / 6;
        titleRect.bottom = gameView.getW() / 6 + gameView.getW() / 12 + gameView.getW() / 4 - gameView.getW() / 4 / 6;
        canvas.drawBitmap(gameView.menu.buttonsBitmap, gameView.menu.buttonRect, titleRect, paint);
        paint.setTextSize(gameView.getW() / 8);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(Color.argb(255, 230, 230, 230));
        canvas.drawText(NumberFormat.getInstance().format(amount), gameView.getW() / 4, gameView.getW() / 6 + gameView.getW() / 12 + gameView.getW() / 4 / 2 + gameView.getW() / 4 / 6, paint);

        if (gameView.buildingPanel.shopImage == null) {
            gameView.buildingPanel.loadShopImage(gameView);
        }

        //Draw upgrade rows
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(w / 12);

        // Screens with a ratio below 1.52 put the heading W/20 above mid-height; taller ones put
        // it W/10 above.
        if (gameView.getRatio() < 1.52f) {
            canvas.drawText("Upgrades", w / 2, h / 2 - gameView.getW() / 20, paint);
        } else {
            canvas.drawText("Upgrades", w / 2, h / 2 - gameView.getW() / 10, paint);
        }

        // Row indices 2 and 3 are the same ones onTouchDown and onTouchUp compute from touch
        // positions.
        RowRenderer.drawLevelRow(canvas, paint, 2, 3, 2, colorBinLevel, maxColorBinLevel, getCost(colorBinLevel), gameView, true);
        RowRenderer.drawLevelRow(canvas, paint, 3, 2, 2, goldenLevel, maxGoldenLevel, getCost(goldenLevel), gameView, true);

        //Topbar
        paint.setColor(Color.rgb(0, 200, 83));
        canvas.drawRect(0, 0, w, w / 6, paint);

        titleRect.left = 0;
        titleRect.top = 0;
        titleRect.right = w;
        titleRect.bottom = w / 6;
        if (gameView.bottomBar.scaledIcons != null) {
            canvas.drawBitmap(gameView.bottomBar.scaledIcons, gameView.bottomBar.midHighRect, titleRect, paint);
        }
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(w / 9);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText("" + gameView.getResources().getText(R.string.magnets), w - w / 22, (w / 6) - w / 25, paint);

        int padding = w / 6;
        paint.setARGB(100, 255, 255, 255);
        if (touching) {
            canvas.drawRect(0, 0, w / 4, padding, paint);
        }
    }

    /**
     * Price of the next level. Levels 0 to 9 cost 10 up to 2000, so reaching level 10 costs 4320
     * in total. Any other value, level 10 included, returns 999999, which buyUpgrade never charges
     * because of the cap.
     */
    public long getCost(long level) {
        switch ((int) level) {
            case 0:
                return 10;
            case 1:
                return 20;
            case 2:
                return 40;
            case 3:
                return 50;
            case 4:
                return 100;
            case 5:
                return 200;
            case 6:
                return 400;
            case 7:
                return 500;
            case 8:
                return 1000;
            case 9:
                return 2000;
            default:
                return 999999;
        }
    }

    /**
     * Missing keys read as 0, so a first run starts with nothing; the file name matches the one
     * save writes.
     */
    public void load(MainActivity activity) {
        SharedPreferences settings = activity.getSharedPreferences("SCHROTTGAME", 0);
        amount = settings.getLong("AM", 0);
        goldenLevel = settings.getLong("GA", 0);
        colorBinLevel = settings.getLong("CB", 0);
    }

    public void save(MainActivity activity) {
        SharedPreferences settings = activity.getSharedPreferences("SCHROTTGAME", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("AM", amount);
        editor.putLong("GA", goldenLevel);
        editor.putLong("CB", colorBinLevel);
        editor.apply();
    }

    /**
     * Records the pressed row so onTouchUp can confirm the same row on release.
     */
    public void onTouchDown(float x, float y, GameView gameView) {
        if (y < gameView.getW() / 6)
            if(x < gameView.getW() / 4) {
                touching = true;
            }

        //Check menu presses
        int position = (int) (y - gameView.getW() / 3) - RowRenderer.rowPadding;
        int position2 = position / (gameView.getW() / 4);
        // position must be positive, so presses above W/3 + rowPadding select no row. Presses at
        // or below h - W/6, over the bottom bar, clear leftSlot.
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
