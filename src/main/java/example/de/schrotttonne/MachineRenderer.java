package example.de.schrotttonne;

import android.graphics.Bitmap;
import android.graphics.Rect;

import app.bignum.LargeNumber;
import app.bignum.TextRenderer;

/**
 * Zeichnet die Maschine samt fallender Sprites, Einkommenstext und Kreisanzeige.
 */
public class MachineRenderer {

    /** Das Maschinenfenster ist offen; nur dann zeigt jede Sekunde die "+amount"-Animation. */
    boolean open = false;
    /** Quellrechtecke schon angelegt; sonst werden sie bei jedem Zeichnen neu gebaut. */
    public boolean rectsReady = false;
    /** Remaining frames of the "+amount" fade. */
    int flashFrames = 0;
    /** 40 falling sprites. */
    int[][] segments = new int[40][4]; // [xOffset, yOffset, spriteIdx, direction]
    /** Cached machine income, recomputed every 10 frames. */
    LargeNumber amount;
    /** Frames until the next income recalculation. */
    int refreshCounter = 0;
    /** Sprite sheet (maschine): three sprites in the top row, the machine body below. */
    public Bitmap sheet;
    private Rect cellLeft;      // top row, column 0
    private Rect cellMiddle;    // top row, column 1
    private Rect cellRight;     // top row, column 2
    private Rect bodyStrip;     // rows 1-3: the machine body
    // Reusable destination rects
    private Rect bodyDest = new Rect(0, 0, 0, 0);
    private Rect segmentDest = new Rect(0, 0, 0, 0);

    public void draw(android.graphics.Canvas canvas, int w, int h, GameView game,
                     android.graphics.Paint paint) {
        // Only recalculate the machine income every 10th frame.
        if (amount == null || refreshCounter-- <= 0) {
            amount = game.isX5BoostActive()
                    ? game.buildingPanel.buildMachineIncomeWithBonus(game)
                    : game.buildingPanel.buildMachineIncome(game);
            refreshCounter = 10;
        }
        if (sheet == null)
            sheet = android.graphics.BitmapFactory.decodeResource(game.getResources(), R.drawable.maschine);

        // Top quarter: three sprites side by side; the remaining three quarters hold the body.
        if (!rectsReady) {
            // Integer division: a 301-pixel-wide sheet gives columns 0-100, 100-200 and 200-301,
            // so the right cell takes the remainder.
            cellLeft   = new Rect(0,                  0, sheet.getWidth()/3,            sheet.getHeight()/4);
            cellMiddle = new Rect(sheet.getWidth()/3,  0, sheet.getWidth()/3*2,          sheet.getHeight()/4);
            cellRight  = new Rect(sheet.getWidth()/3*2, 0, sheet.getWidth(),              sheet.getHeight()/4);
            bodyStrip  = new Rect(0, sheet.getHeight()/4, sheet.getWidth(), sheet.getHeight());
        }

        // Body placement depends on whether the machine has been unlocked.
        long ml = game.buildingPanel.machineLevel;
        if (ml > 0) {
            // The base line is h - w/6 - h/10. For w = 900 and h = 1600 that is 1290, so the
            // unlocked body spans 615 to 1330 and the locked one starts higher, at 507.
            bodyDest.left = -w / 7; bodyDest.top = (h - w / 6 - h / 10) - (int) (w * 0.75f);
            bodyDest.right = w - w / 7; bodyDest.bottom = (h - w / 6 - h / 10) + h / 40;
        } else {
            bodyDest.left = -w / 20; bodyDest.top = (h - w / 6 - h / 10) - (int) (w * 0.87f);
            bodyDest.right = w + w / 7; bodyDest.bottom = (h - w / 6 - h / 10) + h / 40;
        }

        // Falling sprites, only once the machine is unlocked
        if (ml > 0) {
            for (int i = 0; i < segments.length; i++) {
                // x is w/2 + w/13 - w/7 plus the drift, 391 + offset for w = 900. Each sprite is a
                // w/10 square (90).
                segmentDest.left  = w / 2 + w / 13 + segments[i][0] - w / 7;
                segmentDest.top   = bodyDest.top + h / 14 - segments[i][1];
                segmentDest.right = segmentDest.left + w / 10;
                segmentDest.bottom = segmentDest.top + w / 10;
                // Newly staggered segments have negative y and stay hidden until they advance
                // above 0.
                if (segments[i][1] > 0) {
                    Bitmap bmp = sheet;
                    Rect src;
                    // Any index other than 0 or 1 uses the right cell.
                    if      (segments[i][2] == 0) src = cellLeft;
                    else if (segments[i][2] == 1) src = cellMiddle;
                    else                          src = cellRight;
                    canvas.drawBitmap(bmp, src, segmentDest, paint);
                }
            }
        }

        // Machine body
        canvas.drawBitmap(sheet, bodyStrip, bodyDest, paint);

        // Income text once unlocked, otherwise the singular name
        paint.setTextAlign(android.graphics.Paint.Align.CENTER);
        if (game.buildingPanel.machineLevel > 0) {
            paint.setColor(android.graphics.Color.DKGRAY);
            String ppsStr = amount.format() + " " + game.strings.scrapPerSecLabel;
            TextRenderer.drawText(ppsStr, w/2 - w*4/10, h/14 + w/6, w*4/5, w/15, canvas, paint, android.graphics.Paint.Align.CENTER);
        } else {
            paint.setColor(android.graphics.Color.DKGRAY);
            paint.setTextSize(w / 18);
            canvas.drawText(game.strings.buyFactoryLabel, w / 2, h / 10 + w / 6, paint);
        }

        // Cooldown circle: black disc with a white pie filled by the timer's second accumulator.
        if (game.buildingPanel.machineLevel > 0) {
            int centerX = w / 2 + w / 4;
            int centerY = h / 2;
            int bigSize  = w / 10;
            int smallSize = w / 8;
            paint.setARGB(255, 0, 0, 0);
            canvas.drawArc(new android.graphics.RectF(centerX - smallSize/2, centerY - smallSize/2,
                    centerX + smallSize/2, centerY + smallSize/2), -90, 360, true, paint);
            paint.setARGB(255, 255, 255, 255);
            canvas.drawArc(new android.graphics.RectF(centerX - bigSize/2, centerY - bigSize/2,
                    centerX + bigSize/2, centerY + bigSize/2), -90,
                    game.timer.secondAccum * 360L / 1000, true, paint);

            // "+amount" text fading out below the circle after a tap
            if (flashFrames > 0) {
                // Starting at 50, the text lasts about 17 draws. Alpha is frames × 2.5, at most
                // 125. The offset shrinks, so the text rises; at 47 frames it is 35 px for w =
                // 900.
                flashFrames -= 3;
                if (flashFrames < 0) flashFrames = 0;
                paint.setColor(android.graphics.Color.DKGRAY);
                paint.setAlpha((int)(flashFrames * 2.5f));
                String hitText = "+" + amount.format() + " ";
                int hitY = centerY + h / 8;
                TextRenderer.drawText(hitText, centerX - smallSize, hitY + flashFrames * w/6/200, w/4, w/17, canvas, paint, android.graphics.Paint.Align.CENTER);
                paint.setAlpha(255);
            }
        }
    }

    public void update(GameView game) {
        // Called every second: adds the current machine income to the total, with the x5 boost if active.
        game.logic.totalScore.add(game.isX5BoostActive() ? game.buildingPanel.buildMachineIncomeWithBonus(game) : game.buildingPanel.buildMachineIncome(game));
        // Start the "+amount" animation
        flashFrames = open ? 50 : 0;
    }

}
