/*
 * Runs a merge mini-game on a 4x4 grid of barrel levels that pay money every second, plus an
 * upgrades tab and a tab that turns money into pending golden scrap. update takes elapsed
 * milliseconds and spawns barrels on a timer, raises low barrels to the auto-upgrade floor, pays
 * income and repeats conversions while the convert button is held. Dragging works by lifting a
 * cell's level into heldValue and marking the cell -1; onTouchUp then moves, merges or returns it,
 * and update sends it back if the touch ends elsewhere. load and save copy the grid, money and
 * upgrade levels to and from SharedPreferences.
 */
package example.de.schrotttonne;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import app.bignum.FloatingTextManager;
import app.bignum.RowRenderer;

import java.text.NumberFormat;
import java.util.Random;

public class BarrelGame {

    /**
     * While false, update returns early unless the building level is at least 150 and money is
     * nonzero, and a held convert button is cancelled; a touch released on the top-left menu
     * corner sets it false.
     */
    boolean open = false;

    private GameView game;
    //Text and Symbol values
    public long money;
    /**
     * Counts draw calls, not milliseconds: a lucky merge sets it to LEGENDARY_DURATION, and draw
     * decrements it once per frame while the "+1" message fades.
     */
    private long legendaryTimer;
    /**
     * Set when a touch goes down in the left quarter of the top bar; the game closes only if the
     * touch also ends there, and the flag tints that area while held.
     */
    boolean menuPressed = false;
    /**
     * True from onTouchDown to onTouchUp; while false, update sends a dragged barrel back to its
     * cell and clears -1 placeholders.
     */
    boolean touchHeld = false;
    /**
     * Set by a touch down inside the convert button; update repeats conversions while it is set,
     * and onTouchUp does one more conversion if released on the button, then clears it.
     */
    boolean convertHeld = false;
    /**
     * Earliest time the next repeated conversion may fire; touch down sets it 600 ms into the
     * future so repeating begins only after a pause.
     */
    public long holdStartTime = 0;

    /**
     * Each tab index is also its slot in the bottom bar, since a touch at x maps to tab x / (W/3),
     * so this order decides which third opens which tab.
     */
    final int TAB_GRID = 0;
    final int TAB_UPGRADES = 1;
    final int TAB_CONVERT = 2;

    int currentTab = TAB_GRID;
    /**
     * Tab slot under the finger at touch down, or -1; the tab only switches if the touch ends on
     * the same slot.
     */
    int hoverTab = -1;

    /**
     * Each level shortens the spawn interval by 1000 ms, e.g. level 3 spawns every 7000 ms;
     * betterBarrelsLevel lets spawns reach level betterBarrelsLevel+1, and autoUpgradeLevel sets
     * the minimum level of any barrel.
     */
    public long fasterSpawnLevel = 0;
    public long betterBarrelsLevel = 0;
    public long autoUpgradeLevel = 0;

    /**
     * Cost arrays are indexed by the current level, giving the price of the next purchase; the
     * upgrade menu also reads the entry at the maximum level, so each array must be longer than
     * its cap.
     */
    int[] fasterSpawnCosts = {2000, 10000, 50000, 300000, 2000000, 10000000, 50000000, 200000000};
    int[] betterBarrelsCosts = {300000, 2000000, 10000000, 25000000, 100000000, 250000000, 1000000000};
    /**
     * Money at or above this is drawn in a smaller font.
     */
    final long BIG_MONEY_THRESHOLD = 1000000000;

    long[] autoUpgradeCosts = {
            30000000L,       // 30 Mio
            100000000L,      // 100 Mio
            200000000L,      // 200 Mio
            500000000L,      // 500 Mio
            1000000000L,     // 1 Mrd
            2500000000L,     // 2,5 Mrd
            6000000000L,     // 6 Mrd
            15000000000L,    // 15 Mrd
            30000000000L,    // 30 Mrd
            60000000000L,    // 60 Mrd
            140000000000L,   // 140 Mrd
            300000000000L,   // 300 Mrd
            700000000000L,   // 700 Mrd
            2000000000000L,  // 2 Bio
            5000000000000L,  // 5 Bio
            15000000000000L, // 15 Bio
            50000000000000L  // 50 Bio
    };

    /**
     * Purchase caps checked by buyUpgrade and passed to the row renderer.
     */
    private long fasterSpawnMax = 6;
    private long betterBarrelsMax = 5;
    private long autoUpgradeMax = 10;

    /**
     * Upgrade row or help button hit at touch down, or -1; the purchase or help dialog happens
     * only if touch up lands in the same row.
     */
    public int upgradeHitIndex = -1;
    public int helpHitIndex = -1;

    /**
     * Highest level produced by a merge, saved under "maxTonne"; spawns and auto upgrades do not
     * raise it.
     */
    public long maxBarrel = 0;

    /**
     * Milliseconds gathered toward the next income payment; set back to 0 after each payment, so
     * any time past 1000 ms is dropped.
     */
    private int secondTimer = 0;

    /**
     * Level of the barrel being dragged, or 0; while nonzero its origin cell holds -1 so the
     * barrel can be put back.
     */
    private int heldValue = 0;
    private int dragX = 0;
    private int dragY = 0;
    /**
     * A merge only happens while the held level is below this, so merging can produce at most
     * level 25.
     */
    private final int MAX_BARREL_LEVEL = 25;
    private final int DEFAULT_STEP = 1;

    //Barrels spawn interval
    private int BASE_SPAWN_INTERVAL = 10000;
    /**
     * Milliseconds since the last spawn; it is not reset while the grid is full, so a barrel
     * appears on the first update after a cell frees up.
     */
    private int spawnTimer = 0;

    public final int GRID_COLUMNS = 4;
    public final int GRID_ROWS = 4;

    /**
     * Cell and remaining frames of the merge pop animation; drawBarrelGrid counts mergeFramesLeft
     * down by one per frame.
     */
    private int mergeCol = 0;
    private int mergeRow = 0;
    private int mergeFramesLeft = 0;
    private int mergeFramesMax = 10;

    /**
     * Income per second indexed by barrel level; index 0 is an empty cell and earns nothing.
     */
    private long[] barrelValues = {
            0,
            1,
            3,
            7,
            16,
            35,
            80,
            170,
            350,
            720,
            1450,
            2900,
            6000,
            13000,
            26500,
            54000,
            110000,
            230000,
            475000,
            1000000,
            2200000,
            4500000,
            10000000,
            20000000,
            40000000,
            80000000,
            160000000,
            320000000
    };

    /**
     * Counted in draw calls, like legendaryTimer.
     */
    private final long LEGENDARY_DURATION = 60;
    /**
     * Money taken per conversion unit; convertReward is recomputed each draw from the legendary
     * panel.
     */
    private final int CONVERT_COST = 1000000;
    private int convertReward = 200;

    /**
     * Vertical shifts for short screens, set in drawConvertMenu and reused by the convert hit
     * tests and floating-text position, so touches on the convert tab use the values from the last
     * drawn frame.
     */
    int smallScreenOffset = 0;
    int narrowScreenOffset = 0;
    //holding convert button -> converting money repeatedly
    private int holdInterval = 100;
    private int holdCount = 0;


    //Drawables
    public Rect drawRect;
    public Rect spriteSrcRect;
    Paint paint;
    public Bitmap barrelBitmap;
    /**
     * Cell values: 0 is empty, -1 marks the cell whose barrel is being dragged, positive is a
     * level. Drawing and touch code index it [column][row]; the grid is square, so loops written
     * as [y][x] visit the same 16 cells.
     */
    public long[][] barrelGrid;
    FloatingTextManager floatingTexts;

    /**
     * Used for spawn levels and the legendary-scrap roll on merges.
     */
    Random random = new Random();

    public BarrelGame(GameView game) {

        this.game = game;

        drawRect = new Rect();
        spriteSrcRect = new Rect();

        paint = new Paint();
        paint.setAntiAlias(true);

        barrelGrid = new long[GRID_COLUMNS][GRID_ROWS];

        // Sprite sheet of square frames whose side is the bitmap height: frames 0 to 2 are the tab
        // icons and barrel level n uses frame n + 3.
        barrelBitmap = BitmapFactory.decodeResource(game.getResources(), R.drawable.tonnen);

        floatingTexts = new FloatingTextManager();
        floatingTexts.setScale(0.8f);
    }

    /**
     * Empty (0) and dragged (-1) cells are left alone. With autoUpgradeLevel 2, levels 1 and 2
     * become 3 and level 4 is unchanged.
     */
    private void clampBarrelValues() {
        for (int x = 0; x < GRID_COLUMNS; x++) {
            for (int y = 0; y < GRID_ROWS; y++) {

                if (barrelGrid[x][y] > 0 && barrelGrid[x][y] < autoUpgradeLevel + 1) {

                    barrelGrid[x][y] = autoUpgradeLevel + 1;
                }

            }
        }
    }
    /**
     * Converts only when money covers the whole batch and does nothing otherwise. The cost is
     * computed as long because 10000 units cost 10,000,000,000, beyond int range. Batches show
     * "+reward xN", padded with spaces to shift the text.
     */
    private void convertMoney(GameView game, int times){
        long cost = (long) CONVERT_COST*times;
        if (money>=cost){
            money-=cost;
            game.factoryScreen.goldenFactory.addPendingGolden(game, convertReward*times);
            int y = game.getW() / 6  + game.getW() * 110/120 + smallScreenOffset + narrowScreenOffset;
            int x = game.getW()*70/100;
            floatingTexts.addText(x, y, times == 1 ? "+" + convertReward : "        +" + convertReward + " x" + times, 0xFFFFFF00, 1000);

        }
    }
    /**
     * With the screen ratio at most 1.6 content moves up by W/15; at most 1.5 the shift becomes
     * W/12 and the lower part moves a further W/15. Example W = 1080, ratio 1.5: offsets -90 and
     * -72.
     */
    private void drawConvertMenu(GameView game, Canvas canvas) {


        smallScreenOffset = 0;
        narrowScreenOffset = 0;
        if (game.getRatio() <= 1.6f)
            smallScreenOffset = -game.getW()/15;

        if (game.getRatio() <= 1.5f) {
            smallScreenOffset = -game.getW() / 12;
            narrowScreenOffset = -game.getW() / 15;
        }

        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);

        paint.setTextSize(game.getW() / 12);

        if (game.getResources().getString(R.string.language).equals("DEU")) {
            canvas.drawText("Du kannst umwandeln:", game.getW() / 2, game.getW() * 23/60 + smallScreenOffset, paint);
        } else {
            canvas.drawText("You can convert:", game.getW() / 2, game.getW() * 23/60 + smallScreenOffset, paint);
        }

        // Trailing spaces leave room for the image drawTinted places at 80% of the width.
        canvas.drawText(NumberFormat.getInstance().format(CONVERT_COST) +" $ in " + convertReward + "       " , game.getW() / 2,game.getW()*3/6 + smallScreenOffset, paint);



        int h = game.getW() / 6 + game.getW() * 3/12 + game.getW() / 150 + smallScreenOffset;
        int w = (int) (game.getW() / 15);

        int hh = game.getW() / 10;

        int extent = 0;


        drawRect.left = game.getW() * 80 / 100;

        drawRect.right = drawRect.left + w;
        drawRect.top = h;
        drawRect.bottom = drawRect.top + hh;

        game.logic.drawTinted(canvas, paint, drawRect, 1);

        paint.setTextSize(game.getW() / 15);

        // While the button is held it is drawn inset by W/100 on each side.
        if (convertHeld)
            extent = game.getW() / 100;

        // This rectangle must match the hit rectangle in onTouchDown and onTouchUp.
        drawRect.left  = (int) (game.getW() / 20)  + extent;
        drawRect.top   = (int) (game.getW() / 6 + game.getW() * 3/6) + extent + smallScreenOffset;
        drawRect.right = game.getW() - (int) (game.getW() / 20) - extent;
        drawRect.bottom = drawRect.top + game.getW() / 6;

        if (game.bottomBar.scaledIcons != null) {
            canvas.drawBitmap(game.bottomBar.scaledIcons, game.bottomBar.midLowRect, drawRect, paint);
        }

        paint.setColor(Color.DKGRAY);

        // Label turns red when money cannot pay for even one conversion.
        if (money < CONVERT_COST)
            paint.setColor(Color.RED);

        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText( "" + game.getResources().getText(R.string.convert) , game.getW() / 2, (float) drawRect.bottom - game.getW() / 18, paint);
        paint.setColor(Color.DKGRAY);

        canvas.drawRect ( game.getW() / 15,  + game.getW() * 58/60 + smallScreenOffset + narrowScreenOffset, game.getW() - game.getW() / 15 ,  + game.getW() * 58/60 + smallScreenOffset + narrowScreenOffset + game.getW() / 100 , paint);
        paint.setTextSize(game.getW() / 15);
        canvas.drawText(game.getResources().getText(R.string.goldenScrap) + ":" , game.getW() / 2,  game.getW() * 65/60 + smallScreenOffset + narrowScreenOffset , paint);

        // Box showing pending golden scrap; convertMoney places its floating text slightly above
        // this box's top.
        h = game.getW() / 6 + game.getW() * 115/120 + smallScreenOffset + narrowScreenOffset;

        int hhh = game.getW() / 4;


        canvas.drawRoundRect(new RectF(game.getW() / 20, h, game.getW() - game.getW() / 20, h + hhh) , game.getW() / 20, game.getW() / 20,paint);

        drawRect.left = game.getW() / 13;
        drawRect.right = game.getW() / 13 + game.getW() / 10;
        drawRect.top = h + hhh / 5;
        drawRect.bottom = h + hhh - hhh / 5;
        game.logic.drawTinted(canvas, paint, drawRect, 1);
        paint.setTextSize(game.getW() / 12);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(Color.YELLOW);

        // pendingGolden is the total that convertMoney adds to through addPendingGolden.
        canvas.drawText(NumberFormat.getInstance().format(game.factoryScreen.goldenFactory.pendingGolden), game.getW() / 5, h + hhh / 2 + hhh / 8 , paint);
        floatingTexts.draw(game, canvas, paint);
    }




    /**
     * Cells are W/5 wide and (H - W/3)/5 high, with a column pitch of W/4 and a row pitch from the
     * remaining height, centred on screen; each barrel is a square of the smaller side centred in
     * its cell. handleGridTouch repeats these formulas, so both must change together. Example W =
     * 1080, H = 1920: cellW 216, cellH 312, size 216, extenty 48, startX 27.
     */
    private void drawBarrelGrid(GameView game, Canvas canvas) {
        final int cellW = game.getW() / 5;
        final int cellH = (game.getH() - game.getW() * 2 / 6) / 5;

        final int spacingX = game.getW() / 4;
        final int spacingY = (game.getH() - game.getW() / 6 - cellH) / 4;

        final int totalWidth = spacingX * (GRID_COLUMNS - 1) + cellW;
        final int totalHeight = spacingY * (GRID_ROWS - 1) + cellH;

        final int startX = (game.getW() - totalWidth) / 2;
        final int startY = (game.getH() - (game.getW() * 2 / 6 + game.getW() / 6 / 5 + totalHeight) ) / 2;


        final int size = (int) (cellH > cellW? cellW : cellH);
        int extentx = (int) (cellH > cellW? 0 : (cellW - cellH) / 2);
        int extenty = (int) (cellH > cellW? (cellH - cellW) / 2 : 0);

        for (int x = 0; x < GRID_COLUMNS; x++) {
            for (int y = 0; y < GRID_ROWS; y++) {

                drawRect.left = startX + x * spacingX;
                drawRect.right = drawRect.left + cellW;
                drawRect.top = game.getW() / 6 + startY + game.getW() / 6 / 5 + y * spacingY;
                drawRect.bottom = drawRect.top + cellH;

                drawRect.left +=  extentx;
                drawRect.top +=  extenty;
                drawRect.right = drawRect.left + size;
                drawRect.bottom = drawRect.top +size;

                // The merged cell draws its sprite twice: full size, then a copy inset on each
                // side by mergeFramesLeft*cell/mergeFramesMax/5, which shrinks to zero over 10
                // frames. Example cellW 216 with 9 frames left: 9*216/10/5 = 38 px.
                if (x == mergeCol && y == mergeRow && mergeFramesLeft > 0) {
                    mergeFramesLeft--;

                    long spriteIndex = barrelGrid[x][y] + 3;
                    // A -1 cell would give frame 2, a tab icon, so it is raised to frame 3, the
                    // same frame as an empty cell.
                    if (spriteIndex < 3) spriteIndex = 3;

                    spriteSrcRect.left = (int) (spriteIndex * barrelBitmap.getHeight());
                    spriteSrcRect.top = 0;
                    spriteSrcRect.bottom = barrelBitmap.getHeight();
                    spriteSrcRect.right = spriteSrcRect.left + barrelBitmap.getHeight();

                    canvas.drawBitmap(barrelBitmap, spriteSrcRect, drawRect, paint);

                    drawRect.left = startX + x * spacingX + mergeFramesLeft*cellW/mergeFramesMax/5;

                    drawRect.top = game.getW() / 6 + startY + game.getW() / 6 / 5 + y * spacingY + mergeFramesLeft*cellH/mergeFramesMax/5;

                    drawRect.left +=  extentx;
                    drawRect.top +=  extenty;
                    drawRect.right = drawRect.left + size - 2*mergeFramesLeft*cellW/mergeFramesMax/5;
                    drawRect.bottom = drawRect.top +size - 2*mergeFramesLeft*cellH/mergeFramesMax/5;

                    canvas.drawBitmap(barrelBitmap, spriteSrcRect, drawRect, paint);
                } else {
                    long spriteIndex = barrelGrid[x][y] + 3;
                    if (spriteIndex < 3) spriteIndex = 3;
                    spriteSrcRect.left = (int) (spriteIndex * barrelBitmap.getHeight());
                    spriteSrcRect.top = 0;
                    spriteSrcRect.bottom = barrelBitmap.getHeight();
                    spriteSrcRect.right = spriteSrcRect.left + barrelBitmap.getHeight();

                    canvas.drawBitmap(barrelBitmap, spriteSrcRect, drawRect, paint);
                }
                if (barrelGrid[x][y] > 0) {
                    paint.setColor(Color.DKGRAY);
                    paint.setTextAlign(Paint.Align.CENTER);
                    // Values of a million or more use a smaller font; the label sits on the cell's
                    // top edge.
                    paint.setTextSize(barrelValue(barrelGrid[x][y]) < 1000000 ? size / 5 : size/6);
                    canvas.drawText(NumberFormat.getInstance().format(barrelValue(barrelGrid[x][y])) + " $ / s", startX + x * spacingX + cellW / 2,game.getW() / 6 + startY + game.getW() / 6 / 5 + y * spacingY, paint);
                }
            }
        }
        // The dragged barrel is centred horizontally on the touch point, with its bottom a quarter
        // of its size below it.
        if (heldValue > 0) {

            drawRect.left = dragX + extentx - size / 2;
            drawRect.top = dragY + extenty - size * 3/4;
            drawRect.right = drawRect.left + size;
            drawRect.bottom = drawRect.top + size;

            spriteSrcRect.left = (heldValue + 3) * barrelBitmap.getHeight();
            spriteSrcRect.top = 0;
            spriteSrcRect.bottom = barrelBitmap.getHeight();
            spriteSrcRect.right = spriteSrcRect.left + barrelBitmap.getHeight();

            canvas.drawBitmap(barrelBitmap, spriteSrcRect, drawRect, paint);
        }
    }
    /**
     * Three rows: faster spawn is labelled with the interval in seconds (10 - level), the other
     * two with their level. The shop image is loaded on first use.
     */
    private void drawUpgradeMenu(GameView game, Canvas canvas) {

        if (game.buildingPanel.shopImage == null)
            game.buildingPanel.loadShopImage(game);

        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(game.getW() / 12);
        canvas.drawText("Upgrades", game.getW() / 2, 2 * game.getW() / 6 - game.getW() / 60, paint);

        RowRenderer.drawLabelRow(
                canvas, paint,
                0, 1, 3,
                fasterSpawnLevel,
                fasterSpawnMax,
                fasterSpawnCost(fasterSpawnLevel),
                game,
                (10-fasterSpawnLevel) +"s"
        );


        RowRenderer.drawLabelRow(
                canvas, paint,
                1, 2, 3,
                betterBarrelsLevel,
                betterBarrelsMax,
                betterBarrelCost(betterBarrelsLevel),
                game,
                "" + betterBarrelsLevel
        );

        RowRenderer.drawLabelRow(
                canvas, paint,
                2, 3, 3,
                autoUpgradeLevel,
                autoUpgradeMax,
                autoUpgradeCost(autoUpgradeLevel),
                game,
                "" + autoUpgradeLevel
        );
    }

    /**
     * Skips -1 cells, which would be an invalid index in barrelValue, so a barrel earns nothing
     * while it is dragged.
     */
    private void addIncome() {

        for (int x = 0; x < GRID_COLUMNS; x++) {
            for (int y = 0; y < GRID_ROWS; y++) {
                if (barrelGrid[y][x] >= 0)
                    money += barrelValue(barrelGrid[y][x]);
            }
        }
    }
    /**
     * Base value raised 10% per legendary level1, with integer division: level 5 (35) with level1
     * 3 gives 35*130/100 = 45.
     */
    private long barrelValue(long level){
        return barrelValues[(int)level] * (100L + game.menu.legendaryPanel.level1*10L)/100L;
    }

    private long fasterSpawnCost(long level){
        return fasterSpawnCosts[(int)level];
    }

    private long betterBarrelCost(long level){
        return betterBarrelsCosts[(int)level];
    }

    private long autoUpgradeCost(long level){
        return autoUpgradeCosts[(int)level];
    }
    /**
     * Writes value into every -1 cell: 0 clears placeholders, and the held level puts a dragged
     * barrel back where it came from.
     */
    private void placeHeldBarrel(int value) {
        for (int x = 0; x < GRID_COLUMNS; x++) {
            for (int y = 0; y < GRID_ROWS; y++) {
                if (barrelGrid[y][x] == -1) {
                    barrelGrid[y][x] = value;
                }
            }
        }
    }
    /**
     * For row 2 the text names barrelValue(autoUpgradeLevel + 1), the value of the level
     * clampBarrelValues currently raises barrels to.
     */
    private void showHelp(GameView game, int hoveredIndex) {
        if (hoveredIndex == 0) {

            game.dialogs.showDialog(true, 4, game.getResources().getString(R.string.hilfeTextSchnellererTonnenSpawn));

            return;
        }

        if (hoveredIndex == 1) {

            game.dialogs.showDialog(true, 4, game.getResources().getString(R.string.hilfeTextBessereTonnen));

            return;
        }

        if (hoveredIndex == 2) {

            int val = (int) autoUpgradeLevel - 1;

            String text;

            if (game.getResources().getString(R.string.language).equals("DEU")) {
                text = "Durch dieses Upgrade werden alle Tonnen unter " + barrelValue(val +2) + " $/s automatisch zu " + barrelValue(val +2) + " $/s  - Tonnen verbessert";
            } else {
                text = "This Upgrade automatically upgrades every barrel below " + barrelValue(val +2) + " $/s to a " + barrelValue(val +2) + " $/s - Barrel";
            }

            game.dialogs.showDialog(true, 4, text);

            return;
        }
    }
    /**
     * Fills the first empty cell, scanning row by row under the [column][row] indexing, with a
     * level from 1 to betterBarrelsLevel+1 (level 2 gives 1..3). Returns false on a full grid so
     * update keeps the timer running.
     */
    private boolean spawnBarrel() {
        for (int x = 0; x < GRID_COLUMNS; x++) {
            for (int y = 0; y < GRID_ROWS; y++) {
                if (barrelGrid[y][x] == 0) {
                    int newLevel;
                    newLevel = random.nextInt((int) betterBarrelsLevel+1)+1;
                    barrelGrid[y][x] = newLevel;
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Both the cap and the price must pass before money is taken; only a completed purchase
     * reaches onUpgradePurchased.
     */
    private void buyUpgrade(GameView game, int index) {
        if (index == 0) {

            if (fasterSpawnLevel >= fasterSpawnMax) {
                return;
            }

            if (money < fasterSpawnCost(fasterSpawnLevel)) {
                return;
            }

            money -= fasterSpawnCost(fasterSpawnLevel);
            fasterSpawnLevel++;

        } else if (index == 1) {

            if (betterBarrelsLevel >= betterBarrelsMax)
                return;
            if (money < betterBarrelCost(betterBarrelsLevel))
                return;

            money -= betterBarrelCost(betterBarrelsLevel);
            betterBarrelsLevel++;

        } else if (index == 2) {

            if (autoUpgradeLevel >= autoUpgradeMax)
                return;
            if (money < autoUpgradeCost(autoUpgradeLevel))
                return;

            money -= autoUpgradeCost(autoUpgradeLevel);
            autoUpgradeLevel++;

        } else {
            return;
        }
        game.activity.onUpgradePurchased();
    }


    /*
    ------------------- TOUCHES   ---------------------
     */


    public void onTouchUp(float x, float y, GameView game) {
        // Closes only when the touch also started in this corner, as recorded in menuPressed.
        if (y < game.getW() / 6 && x < game.getW() / 4 && menuPressed) {
            open = false;
        }
        menuPressed = false;
        touchHeld = false;
        if (y > game.getH() - game.getW() / 6) {
            // The bottom bar is split into thirds: with W = 1080, x = 500 gives 500/360 = 1, the
            // upgrades tab.
            int hoveredTab = (int) (x / (game.getW() / 3));
            if (hoverTab == hoveredTab) {
                currentTab = hoverTab;
            }
        }

        if (currentTab == TAB_GRID) {
            handleGridTouch(game, x, y, false);
        }
        else if (currentTab == TAB_UPGRADES) {
            // Rows start W/3 + rowPadding from the top and are W/4 tall; with W = 1080, y = 360 +
            // rowPadding + 300 gives 300/270 = row 1. The right-most W/6 column holds the help
            // buttons.
            int hoveredIndex = ((int) (y - (game.getW() / 3)) - RowRenderer.rowPadding) / (game.getW() / 4);
            if (y > game.getW() / 6 * 2 && y < game.getH() - game.getW() / 6 && x < game.getW() - game.getW() / 6) {
                if (hoveredIndex == upgradeHitIndex) {
                    buyUpgrade(game, hoveredIndex);
                }
            }

            if (y > game.getW() / 6 * 2 && y < game.getH() - game.getW() / 6 && x > game.getW() - game.getW() / 6) {
                if (hoveredIndex == helpHitIndex) {
                    showHelp(game, hoveredIndex);
                }
            }
        }
        else if (currentTab == TAB_CONVERT) {
            drawRect.left = game.getW() / 20;
            drawRect.top = game.getW() / 6 + game.getW() * 3/6 + smallScreenOffset;
            drawRect.right = game.getW() - game.getW() / 20;
            drawRect.bottom = drawRect.top + game.getW() / 6;

            // One conversion on release inside the button, on top of any repeats update fired
            // while it was held.
            if (x > drawRect.left &&  y > drawRect.top && x < drawRect.right && y < drawRect.bottom)
                if (convertHeld) {
                    convertMoney(game, 1);

                }

        }

        // Per-touch state is cleared so the next touch starts fresh.
        hoverTab = -1;
        helpHitIndex = -1;
        upgradeHitIndex = -1;
        convertHeld = false;

    }
    /**
     * Hit areas are full-pitch rectangles (spacingX by spacingY) from each cell's corner, so
     * neighbours share edges. On DOWN the cell's value is lifted into heldValue, even if it is 0,
     * and the cell becomes -1. On release over an empty or placeholder cell the barrel moves, over
     * an equal level below the cap it merges, otherwise it goes back.
     */
    public void handleGridTouch(GameView game, float x, float y, boolean DOWN) {

        final int cellW = game.getW() / 5;
        final int cellH = (game.getH() - game.getW() * 2 / 6) / 5;

        final int spacingX = game.getW() / 4;
        final int spacingY = (game.getH() - game.getW() / 6 - cellH) / 4;

        final int totalWidth = spacingX * (GRID_COLUMNS - 1) + cellW;
        final int totalHeight = spacingY * (GRID_ROWS - 1) + cellH;

        final int startX = (game.getW() - totalWidth) / 2;
        final int startY = (game.getH() - (game.getW() * 2 / 6 + game.getW() / 6 / 5 + totalHeight) ) / 2;

        for (int cx = 0; cx < GRID_COLUMNS; cx++) {
            for (int cy = 0; cy < GRID_ROWS; cy++) {

                drawRect.left = startX + cx * spacingX;
                drawRect.right = drawRect.left + spacingX;
                drawRect.top = game.getW() / 6 + startY + game.getW() / 6 / 5 + cy * spacingY;
                drawRect.bottom = drawRect.top + spacingY;

                if (x >= drawRect.left && x <= drawRect.right && y >= drawRect.top && y <= drawRect.bottom) {

                    if (DOWN)
                    {
                        // Guard keeps a second pickup from replacing a barrel already being
                        // dragged.
                        if (heldValue == 0) {
                            heldValue = (int) barrelGrid[cx][cy];
                            dragX = (int) x;
                            dragY = (int) y;
                            barrelGrid[cx][cy] = -1;
                        }

                    }

                    if (!DOWN)
                    {

                        if (heldValue > 0) {
                            // The placeholder is cleared first, so the origin becomes empty; if
                            // the target is the origin itself, the barrel is simply written back.
                            if (barrelGrid[cx][cy] <= 0) {
                                placeHeldBarrel(0);
                                barrelGrid[cx][cy] = heldValue;
                                heldValue = 0;
                            } else if (barrelGrid[cx][cy] == heldValue && heldValue < MAX_BARREL_LEVEL) {
                                barrelGrid[cx][cy]++;
                                mergeCol = cx;
                                mergeRow = cy;
                                mergeFramesLeft = mergeFramesMax;
                                // Chance is scrapChance() out of 1000: a value of 5 gives 0.5% per
                                // merge.
                                if (game.menu.scrapYard.scrapChance() > random.nextInt(1000)) {
                                    game.menu.legendaryPanel.scrap++;
                                    legendaryTimer = LEGENDARY_DURATION;
                                }
                                if (barrelGrid[cx][cy] > maxBarrel)
                                    maxBarrel = barrelGrid[cx][cy];
                                placeHeldBarrel(0);
                                heldValue = 0;
                            }
                            // Still holding means neither move nor merge happened (different level
                            // or at the cap), so the barrel returns to its origin.
                            if (heldValue > 0) {
                                placeHeldBarrel(heldValue);
                                heldValue = 0;
                            }
                        }

                    }
                }
            }
        }
    }
    /**
     * Moves the point the held barrel is drawn at.
     */
    public void setDragOrigin(float x, float y, int shiftX, int shiftY) {
        dragX = (int) x;
        dragY = (int) y;
    }

    /*
    ---------------------- MAIN DRAW --------------------
     */
    public void draw(Canvas canvas, int width, int height, GameView game) {

        // Both the top bar and the bottom tab bar are W/6 high.
        final int topHeight = width/6;

        // Recomputed every frame as 200 + 75 per legendary level2, e.g. level2 2 gives 350;
        // convertMoney uses the value from the last frame.
        convertReward = 200 + (int) (game.menu.legendaryPanel.level2*75L);

        paint.setAlpha(255);
        paint.setColor(Color.DKGRAY);

        if (currentTab == TAB_GRID) {

            drawBarrelGrid(game, canvas);

        }
        else if (currentTab == TAB_UPGRADES) {

            drawUpgradeMenu(game, canvas);

        }
        else if (currentTab == TAB_CONVERT) {

            drawConvertMenu(game, canvas);

        }


        paint.setColor(Color.argb(255,100,100,100));
        canvas.drawRect(0, (float) topHeight, width, (float)topHeight + width/30, paint);
        paint.setColor(Color.argb(255,0,100,230));
        // Spawn progress: spawnTimer over the interval, e.g. 3500 of 7000 ms fills half the width.
        // The timer keeps growing while the grid is full, so the bar can run past the edge.
        canvas.drawRect(0, topHeight, ((float) spawnTimer * width /(BASE_SPAWN_INTERVAL - fasterSpawnLevel*1000) ), (float)topHeight + width/30, paint);
        drawRect.left = 0;
        drawRect.right = width;
        drawRect.top = (int) topHeight + (int) width/30;
        drawRect.bottom = (int) topHeight + topHeight / 5 + (int) width/30;

        canvas.drawBitmap(game.bottomBar.shadow, game.bottomBar.shadowTopRect, drawRect, paint);

        paint.setColor(Color.rgb(0, 200, 83));
        canvas.drawRect(0, 0, width, topHeight,paint);
        drawRect.left = 0;
        drawRect.top = 0;
        drawRect.right = width;
        drawRect.bottom = topHeight;

        if (game.bottomBar.scaledIcons != null) {
            canvas.drawBitmap(game.bottomBar.scaledIcons, game.bottomBar.midHighRect, drawRect, paint);
        }

        paint.setColor(Color.DKGRAY);

        // The legendary message replaces the money text and fades with alpha timer*255/60, e.g. 30
        // frames left gives 127.
        if (legendaryTimer > 0) {
            legendaryTimer--;

            paint.setTextSize(width / 14);
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setARGB((int) (legendaryTimer * 255 / LEGENDARY_DURATION), 100, 100, 100);
            canvas.drawText("+1 " + game.getResources().getText(R.string.legendaryscrap), width- width/22, topHeight - width/20, paint);

        } else {

            if (money<BIG_MONEY_THRESHOLD) {
                paint.setTextSize(width / 10);
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText( NumberFormat.getInstance().format(money) + " $", width- width/22, topHeight - width/25, paint);
            } else {
                paint.setTextSize(width / 12);
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText( NumberFormat.getInstance().format(money) + " $", width- width/22, topHeight - width/23, paint);
            }

        }
        paint.setARGB(100, 255,255,255);
        if (menuPressed) {
            canvas.drawRect(0, 0, width / 4, topHeight, paint);
        }

        // Shadow above the slot of the current tab.
        drawRect.left = currentTab * width / 3;
        drawRect.right = (currentTab + 1) * width / 3;
        drawRect.top = height - topHeight - topHeight / 5;
        drawRect.bottom = height - topHeight;

        canvas.drawBitmap(game.bottomBar.shadow, game.bottomBar.shadowBottomRect, drawRect, paint);

        drawRect.left = 0;
        drawRect.top = height - topHeight;
        drawRect.right = width;
        drawRect.bottom = height;

        paint.setColor(game.greenColor);
        canvas.drawRect(drawRect, paint);

        int tabSize = width / 8;

        // Darker fill over the two tabs that are not selected.
        paint.setColor(Color.argb(255,20,90,20));

        if (currentTab == TAB_GRID) {
            canvas.drawRect(width / 3, height - topHeight, width, height, paint);
        } else if (currentTab == TAB_UPGRADES) {
            canvas.drawRect(0, height - topHeight, width / 3, height, paint);
            canvas.drawRect(width * 2 / 3, height - topHeight, width, height, paint);
        }
        else if (currentTab == TAB_CONVERT) {
            canvas.drawRect(0, height - topHeight, width*2/3, height, paint);
        }

        // Tab icons are sprite frames 0, 1 and 2, in tab order.
        spriteSrcRect.left = 0;
        spriteSrcRect.top = 0;
        spriteSrcRect.bottom = barrelBitmap.getHeight();
        spriteSrcRect.right = spriteSrcRect.left + barrelBitmap.getHeight();

        drawRect.left = ((int) (width/3) - tabSize) / 2;
        drawRect.top = height - topHeight + ((int) topHeight - tabSize)/2;
        drawRect.right = drawRect.left + tabSize;
        drawRect.bottom = drawRect.top + tabSize;

        canvas.drawBitmap(barrelBitmap, spriteSrcRect, drawRect, paint);

        spriteSrcRect.left = barrelBitmap.getHeight();
        spriteSrcRect.top = 0;
        spriteSrcRect.bottom = barrelBitmap.getHeight();
        spriteSrcRect.right = spriteSrcRect.left + barrelBitmap.getHeight();

        drawRect.left = (width / 3) + ((int) (width/3) - tabSize) / 2;
        drawRect.top = height - topHeight + ((int) topHeight - tabSize)/2;
        drawRect.right = drawRect.left + tabSize;
        drawRect.bottom = drawRect.top + tabSize;

        canvas.drawBitmap(barrelBitmap, spriteSrcRect, drawRect, paint);

        spriteSrcRect.left = barrelBitmap.getHeight() * 2;
        spriteSrcRect.top = 0;
        spriteSrcRect.bottom = barrelBitmap.getHeight();
        spriteSrcRect.right = spriteSrcRect.left + barrelBitmap.getHeight();

        drawRect.left = (width * 2 / 3)   + ((int) (width/3) - tabSize) / 2;
        drawRect.top = height - topHeight + ((int) topHeight - tabSize)/2;
        drawRect.right = drawRect.left + tabSize;
        drawRect.bottom = drawRect.top + tabSize;

        canvas.drawBitmap(barrelBitmap, spriteSrcRect, drawRect, paint);

        // Highlights the slot being pressed when it is not already the current tab.
        if (hoverTab != -1 && hoverTab != currentTab) {
            paint.setColor(Color.argb(100,255,255,255));
            canvas.drawRect(hoverTab * width / 3, height - topHeight, (hoverTab + 1) * width / 3, height, paint);
            paint.setAlpha(255);
        }
    }

    // total income of all barrels on the grid per second
    public long getIncomePerSecond() {
        long income = 0;
        for (int x = 0; x < GRID_COLUMNS; x++) {
            for (int y = 0; y < GRID_ROWS; y++) {
                // Skips -1 cells for the same reason as addIncome; both sums must follow the same
                // rule.
                if (barrelGrid[y][x] >= 0)
                    income += barrelValue(barrelGrid[y][x]);
            }
        }
        return income;
    }


    /*
    -------------------- SAVE & LOAD --------------------
     */

    public void load(MainActivity activity) {
        // Uses the same file and keys as save; missing keys read as 0, so a fresh install starts
        // with an empty grid and no money. Each cell is stored under "tlx<col>y<row>".
        SharedPreferences prefs = activity.getSharedPreferences("SCHROTTGAME", android.content.Context.MODE_PRIVATE);
        maxBarrel = prefs.getLong("maxTonne", 0);
        money = prefs.getLong("tonnengeld", 0);
        fasterSpawnLevel = prefs.getLong("tupgrade1", 0);
        betterBarrelsLevel = prefs.getLong("tupgrade2", 0);
        autoUpgradeLevel = prefs.getLong("tupgrade3", 0);
        for (int x = 0; x < GRID_COLUMNS; x++) {
            for (int y = 0; y < GRID_ROWS; y++) {
                barrelGrid[x][y] = prefs.getLong("tlx" + x + "y" + y, 0);
            }
        }
    }
    /**
     * A barrel being dragged is written back into its -1 cell before saving, so saving mid-drag
     * does not lose it; apply() writes in the background.
     */
    public void save(MainActivity activity){
        SharedPreferences prefs = activity.getSharedPreferences("SCHROTTGAME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("maxTonne", maxBarrel);
        editor.putLong("tonnengeld", money);
        editor.putLong("tupgrade1", fasterSpawnLevel);
        editor.putLong("tupgrade2", betterBarrelsLevel);
        editor.putLong("tupgrade3", autoUpgradeLevel);
        for (int x = 0; x < GRID_COLUMNS; x++) {
            for (int y = 0; y < GRID_ROWS; y++) {
                if (barrelGrid[x][y] == -1 && heldValue != 0) {
                    barrelGrid[x][y] = heldValue;
                    heldValue = 0;
                }
                editor.putLong("tlx" + x + "y" + y, barrelGrid[x][y]);
            }
        }
        editor.apply();
    }
    /**
     * Steps run in a fixed order: convert repeats, floating text, spawning, the auto-upgrade
     * floor, income, then drag cleanup.
     */
    public void update(long deltaMs, GameView game) {


        // Leaving the game cancels a held convert button.
        if (convertHeld && !open)
            convertHeld = false;

        if (!open && (game.buildingPanel.tonnenLevel < 150 || money == 0)) return;

        if (convertHeld) {

            // A repeat fires once holdInterval ms have passed since holdStartTime. Batch size
            // grows with holdCount: repeats 1 to 49 convert 1 unit, 50 to 99 convert 10, 100 to
            // 299 convert 100, 300 to 449 convert 1000, after that 10000.
            if (System.currentTimeMillis() - holdStartTime > holdInterval) {

                if (holdInterval > 1)
                    holdInterval--;

                holdCount++;

                if (holdCount < 50)
                    convertMoney(game,1);
                else if (holdCount < 100)
                    convertMoney(game,10);
                else if (holdCount < 300)
                    convertMoney(game,100);
                else if (holdCount < 450)
                    convertMoney(game,1000);
                else
                    convertMoney(game,10000);



                holdStartTime = System.currentTimeMillis();
            }
        }
        if (!convertHeld) {
            holdInterval = 100;
            holdCount = 0;
        }

        floatingTexts.update((int) deltaMs);


        spawnTimer += deltaMs;
        // Interval is 10000 ms minus 1000 per faster-spawn level.
        if (spawnTimer >= BASE_SPAWN_INTERVAL - fasterSpawnLevel*1000 ) {
            if (spawnBarrel()) {
                spawnTimer = 0;
            }
        }
        // Runs after spawning so a fresh low barrel is raised before income is counted.
        clampBarrelValues();
        secondTimer += deltaMs;
        if (secondTimer >= 1000) {
            addIncome();
            secondTimer = 0;
        }

        // With no touch held, a dragged barrel returns home, and any leftover -1, such as one from
        // picking up an empty cell, is cleared.
        if (!touchHeld && heldValue > 0) {
            placeHeldBarrel(heldValue);
            heldValue = 0;
        }

        if (!touchHeld) {
            placeHeldBarrel(0);
        }
    }
    /**
     * Records what touch up must confirm: menu corner, grid pickup, upgrade or help row, convert
     * hold and tab slot.
     */
    public void onTouchDown(float x, float y, GameView game) {

        if (y < game.getW() / 6 && x < game.getW() / 4) {
            menuPressed = true;
        }
        touchHeld = true;

        if (currentTab == TAB_GRID) {
            handleGridTouch(game, x, y, true);
        } else if (currentTab == TAB_UPGRADES) {
            // y2 is negative above the first row; the y2 > 0 checks matter because integer
            // division would round small negatives to row 0.
            int y2 = (int) (y - (game.getW() / 3)) - RowRenderer.rowPadding;
            int hoveredIndex = y2 / (game.getW() / 4);
            if (y2 > 0 && x < game.getW() - game.getW() / 6 && y < game.getHeight() - game.getW() / 6) {
                upgradeHitIndex = hoveredIndex;
            } else {
                upgradeHitIndex = -1;
            }
            if (y2 > 0 && x > game.getW() - game.getW() / 6) {
                helpHitIndex = hoveredIndex;
            } else {
                helpHitIndex = -1;
            }
        } else if (currentTab == TAB_CONVERT) {
            drawRect.left = game.getW() / 20;
            drawRect.top = game.getW() / 6 + game.getW() * 3 / 6 + smallScreenOffset;
            drawRect.right = game.getW() - game.getW() / 20;
            drawRect.bottom = drawRect.top + game.getW() / 6;

            if (x > drawRect.left && y > drawRect.top && x < drawRect.right && y < drawRect.bottom) {
                convertHeld = true;
                // Repeating starts 600 ms plus holdInterval after the press.
                holdStartTime = System.currentTimeMillis() + 600;
            }
        }
        // Bottom-bar slot under the finger, confirmed or dropped by onTouchUp.
        if (y > game.getH() - game.getW() / 6) {
            hoverTab = (int) (x / (game.getW() / 3));

        }

    }

}
