/*
 * Draws one row of an upgrade-style list onto an Android Canvas, with one static method per list:
 * level upgrades, shop items priced in a LargeNumber, stat rows with a tinted icon and a use
 * button, counter rows priced in scrap, and label rows priced in money with caller-supplied text.
 * Each method first calls initMetrics. It then derives a row rectangle from the view width and row
 * index, and draws the row background, an icon, a right-hand button, the level (or given) text,
 * the upgrade label and the cost, before resetting the text scale. The static rowRect and
 * buttonRect are overwritten by every call, and view.buildingPanel.labelRect by all but
 * drawStatRow, so no call can rely on values left by an earlier one.
 */
package app.bignum;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import example.de.schrotttonne.AutoUpgradePanel;
import example.de.schrotttonne.GameView;
import example.de.schrotttonne.LegendaryPanel;
import example.de.schrotttonne.R;
import example.de.schrotttonne.ShopPanel;
import example.de.schrotttonne.BarrelGame;

import java.text.NumberFormat;

/**
 * Holds only static state, so every method draws through the same two scratch rectangles and the
 * same padding value.
 */
public class RowRenderer {

    /**
     * Row offset in pixels, reset to view width / 50 on every draw call; for a 1080-wide view that
     * is 21, added to both the top and the bottom of every row.
     */
    public static int rowPadding;
    /**
     * Scratch rectangle for the current row, created once by initMetrics; it is null until the
     * first draw call, so every method must call initMetrics before touching it.
     */
    private static Rect rowRect;
    /**
     * Scratch rectangle reused for the right-hand button and, in some rows, for icons and the use
     * button; created lazily like rowRect.
     */
    private static Rect buttonRect;

    /**
     * Reads selection state from the menu's auto-upgrade panel and colours the cost red when that
     * panel's amount is below upgradePrice; no scroll offset is added, so these rows do not
     * scroll. Worked numbers below assume a 1080 x 1920 view.
     */
    public static void drawLevelRow(Canvas canvas, Paint paint, int row, int iconX, int iconY, long currentLevel, long maxLevel, long upgradePrice, GameView view, boolean isBuyMode){
        initMetrics(view);

        AutoUpgradePanel panel = view.menu.autoUpgradePanel;

        // The left slot narrows the row and squeezes its text, while the right slot enlarges the
        // right-hand button.
        boolean isLeftSelected = (row == panel.leftSlot);
        boolean isRightSelected = (row == panel.rightSlot);

        int slashField = 0;
        // Left selection insets the row by W/40 on each side (27 px at 1080) and shifts the level
        // and cost text left by the same amount.
        if(isLeftSelected) slashField = view.getWidth()/40;

        rowRect.left = (view.getWidth()*1)/100 + slashField;
        // Rows start at 2*(W/6) and step by W/4; with integer division at 1080 x 1920, row 0 runs
        // from 360+21+21=402 to 360+270+9+21=660 and row 1 starts at 672, leaving a 12 px gap.
        rowRect.top = view.getWidth()/6*2 + row*(view.getWidth()/4) + view.getHeight()/90 + rowPadding;
        // The right edge is 110 % of the width (1188 at 1080), so the background extends past the
        // view's right edge.
        rowRect.right = (view.getWidth()*110)/100 - slashField;
        rowRect.bottom =  view.getWidth()/6*2 +view.getWidth()/4 + row*(view.getWidth()/4) + view.getHeight()/200 + rowPadding;

        //Shop Background
        canvas.drawBitmap(view.buildingPanel.shopImage, view.buildingPanel.imageSource, rowRect, paint);

        //Shop Label
        int cutout = view.buildingPanel.shopImage.getWidth()/4;
        // Picks one cell from the shop sheet, treated as a grid four cells wide and five tall; the
        // top is shifted down one cell, so iconY 0 reads the second cell row. For a 400 x 500
        // sheet with iconX 2 and iconY 1, the cell is (200,200)-(300,300).
        view.buildingPanel.labelRect.left = cutout * iconX;
        //Start pos + 1 icon
        view.buildingPanel.labelRect.top = view.buildingPanel.shopImage.getHeight()/5 + view.buildingPanel.shopImage.getHeight()/5*iconY;
        view.buildingPanel.labelRect.right = view.buildingPanel.labelRect.left + cutout;
        view.buildingPanel.labelRect.bottom = view.buildingPanel.labelRect.top + view.buildingPanel.shopImage.getHeight()/5;

        //shrink label rect
        rowRect.right = (int) (view.getWidth()/4.3f);
        // The label is drawn into a narrowed, slightly shorter row: right at W/4.3 (251 at 1080)
        // and height divided by 1.05 (258 becomes 245). The bottom is saved and restored because
        // all later text and icon positions use the full row height; the narrowed right edge is
        // not read again.
        int oldRowBottom = rowRect.bottom;
        rowRect.bottom = rowRect.top + (int) ((rowRect.bottom - rowRect.top)/1.05f);

        canvas.drawBitmap(view.buildingPanel.shopImage, view.buildingPanel.labelRect, rowRect, paint);
        rowRect.bottom = oldRowBottom;

        int selectedSlashField = 0;
        if(isRightSelected){ selectedSlashField = view.getWidth() / 100;}
        // The button is a W/10 square at the right edge, aligned with the row top. Right selection
        // grows it by W/100 on every side (at 1080: 962 to 1090, height 128). Left selection moves
        // it left, giving 959 to 1054 instead of 972 to 1080.
        buttonRect.left = view.getWidth() - view.getWidth()/10 - slashField/2 - selectedSlashField;
        buttonRect.top = rowRect.top - selectedSlashField;
        buttonRect.right = buttonRect.left + view.getWidth()/10 - slashField/2 + selectedSlashField*2;
        buttonRect.bottom = buttonRect.top + view.getWidth()/10 + selectedSlashField*2;
        canvas.drawBitmap(view.menu.achievements.bitmap, view.menu.achievements.srcRect, buttonRect, paint);

        //LEVEL TEXT
        paint.setTextSize(view.getHeight()/25);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.RIGHT);

        // The level reads as current over max, e.g. "3/10".
        String grade = "" + currentLevel;
        grade += "/" + maxLevel;

        // Right-aligned at W/2+W/3+W/20 minus the inset (954 at 1080), and H/60 (32) above the
        // row's vertical centre.
        canvas.drawText(grade, view.getWidth()/2 + view.getWidth()/3 + view.getWidth()/20 - slashField,
                (rowRect.top + rowRect.bottom)/2 - view.getHeight()/60, paint);

        //UPGRADE TEXT
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(view.getHeight()/21);
        paint.setTextAlign(Paint.Align.CENTER);

        // Left selection squeezes text horizontally to 90 %; the Paint is shared, so the scale is
        // set back to 1 at the end of the method.
        if(isLeftSelected){paint.setTextScaleX(0.9f);} else {paint.setTextScaleX(1);}

        String left = view.strings.upgradeLabel;
        // The buy label replaces the upgrade label only in buy mode, and only while the level is
        // 0.
        if(isBuyMode && currentLevel == 0) left = view.strings.buyLabel;

        // "- +" is a minus followed by a unary plus, so x is W/2 - W/15 (468 at 1080); the text is
        // centred there and sits H/16 (120) below the row top.
        canvas.drawText(left, view.getWidth()/2 - +view.getWidth()/15,
                rowRect.top + view.getHeight()/16, paint);

        //COST TEXT
        if(currentLevel != maxLevel && view.menu.autoUpgradePanel.amount < upgradePrice) paint.setColor(Color.rgb(200,0,0));

        // Red was chosen above only when the row is not maxed and the panel amount is short;
        // otherwise the text keeps DKGRAY. The cost's right edge is W/2+W/3+W/17 (963 at 1080),
        // which leaves room for the cost icon; at max level there is no icon, so the edge moves
        // out to W/8.5 past W/2+W/3 (1027).
        int backupCostOff = view.getWidth()/2 + view.getWidth()/3 + view.getWidth()/17 - slashField;
        if(currentLevel == maxLevel) backupCostOff = view.getWidth()/2 + view.getWidth()/3 + (int)(view.getWidth()/8.5f) - slashField;

        String count;
        // Below the max, the cost is the raw number; otherwise "MAX" is drawn at text size W/19
        // (about 56.8 at 1080) instead of H/21.
        if( currentLevel < maxLevel){ count = "" + upgradePrice;}
        else {
            paint.setTextSize(view.getWidth() / 19.0f);
            count = "MAX";
        }

        // The cost box starts at x W/3.5 (308). Its width is backupCostOff minus that (655 when
        // not maxed) and its height is a quarter of the row (64). Its y is the row centre plus a
        // ninth of the row height: for row 0, 531+28=559.
        TextRenderer.drawText(count,(int)(view.getWidth()/3.5f),
                //offset depending on row height
                (rowRect.top + rowRect.bottom)/2 + (rowRect.bottom - rowRect.top)/9,
                backupCostOff - (int)(view.getWidth()/3.5f),
                (int)((rowRect.bottom - rowRect.top)/4f), canvas, paint, Paint.Align.RIGHT);

        // Draw the cost icon.
        if(currentLevel != maxLevel) {
            // The cost icon is a W/14 square (77). Its left edge is W/16 past W/2+W/3 (967 at
            // 1080) and its top is H/100 (19) below the row centre. It is drawn from the menu's
            // buttonsBitmap using the menu's own buttonRect, not the static one.
            Rect iconRect = new Rect(view.getWidth() / 2 + view.getWidth() / 3 + view.getWidth() / 16 - slashField, (rowRect.top + rowRect.bottom) / 2 + view.getHeight() / 100,
                    view.getWidth() / 2 + view.getWidth() / 3 + view.getWidth() / 16 + view.getWidth() / 14 - slashField, (rowRect.top + rowRect.bottom) / 2 + view.getHeight() / 100 + view.getWidth() / 14);
            canvas.drawBitmap(view.menu.buttonsBitmap, view.menu.buttonRect, iconRect, paint);
        }

        // Only the scale is reset; the colour, size and alignment stay as last set on the shared
        // Paint.
        paint.setTextScaleX(1);
    }

    /**
     * Same layout as drawLevelRow but for a ShopPanel: selection comes from the passed panel, its
     * scrollOffset moves the row, the level shows only the current value, and the price is a
     * LargeNumber checked against view.logic.totalScore.
     */
    public static void drawItemRow(ShopPanel panel, Canvas canvas, Paint paint, int row, int iconX, int iconY, long currentLevel, long maxLevel, LargeNumber upgradePrice, GameView view, boolean isBuyMode){
        initMetrics(view);

        boolean isLeftSelected = (row == panel.leftSlot);
        boolean isRightSelected = (row == panel.rightSlot);

        int slashField = 0;
        if(isLeftSelected) slashField = view.getWidth()/40;

        rowRect.left = (view.getWidth()*1)/100 + slashField;
        // scrollOffset is added to top and bottom alike, so scrolling moves the row without
        // changing its height; the button, text and icon positions all derive from rowRect and
        // move with it.
        rowRect.top = view.getWidth()/6*2 + row*(view.getWidth()/4) + view.getHeight()/90 + panel.scrollOffset + rowPadding;
        rowRect.right = (view.getWidth()*110)/100 - slashField;
        rowRect.bottom =  view.getWidth()/6*2 +view.getWidth()/4 + row*(view.getWidth()/4) + view.getHeight()/200 + panel.scrollOffset + rowPadding;

        //Shop Background
        canvas.drawBitmap(view.buildingPanel.shopImage, view.buildingPanel.imageSource, rowRect, paint);

        //Shop Label
        int cutout = view.buildingPanel.shopImage.getWidth()/4;
        view.buildingPanel.labelRect.left = cutout * iconX;
        //Start pos + 1 icon
        view.buildingPanel.labelRect.top = view.buildingPanel.shopImage.getHeight()/5 + view.buildingPanel.shopImage.getHeight()/5*iconY;
        view.buildingPanel.labelRect.right = view.buildingPanel.labelRect.left + cutout;
        view.buildingPanel.labelRect.bottom = view.buildingPanel.labelRect.top + view.buildingPanel.shopImage.getHeight()/5;

        //shrink label rect
        rowRect.right = (int) (view.getWidth()/4.3f);
        int oldRowBottom = rowRect.bottom;
        rowRect.bottom = rowRect.top + (int) ((rowRect.bottom - rowRect.top)/1.05f);

        canvas.drawBitmap(view.buildingPanel.shopImage, view.buildingPanel.labelRect, rowRect, paint);
        rowRect.bottom = oldRowBottom;

        int selectedSlashField = 0;
        if(isRightSelected){ selectedSlashField = view.getWidth() / 100;}
        buttonRect.left = view.getWidth() - view.getWidth()/10 - slashField/2 - selectedSlashField;
        buttonRect.top = rowRect.top - selectedSlashField;
        buttonRect.right = buttonRect.left + view.getWidth()/10 - slashField/2 + selectedSlashField*2;
        buttonRect.bottom = buttonRect.top + view.getWidth()/10 + selectedSlashField*2;
        canvas.drawBitmap(view.menu.achievements.bitmap, view.menu.achievements.srcRect, buttonRect, paint);

        //UPGRADE TEXT
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(view.getHeight()/21);
        paint.setTextAlign(Paint.Align.CENTER);

        if(isLeftSelected){paint.setTextScaleX(0.9f);} else {paint.setTextScaleX(1);}

        String left = view.strings.upgradeLabel;
        if(isBuyMode && currentLevel == 0) left = view.strings.buyLabel;

        canvas.drawText(left, view.getWidth()/2 - +view.getWidth()/15,
                rowRect.top + view.getHeight()/16, paint);


        //LEVEL TEXT
        paint.setTextSize(view.getHeight()/25);
        paint.setTextAlign(Paint.Align.RIGHT);

        // Only the current level is shown, with no maximum. The level text sets no colour of its
        // own and inherits the DKGRAY set above for the upgrade label, which is drawn first in
        // this method.
        String grade = "" + currentLevel;

        canvas.drawText(grade, view.getWidth()/2 + view.getWidth()/3 + view.getWidth()/20 - slashField,
                (rowRect.top + rowRect.bottom)/2 - view.getHeight()/60, paint);

        //COST TEXT
        if(currentLevel != maxLevel && !view.logic.totalScore.isGreaterOrEqual(upgradePrice)) paint.setColor(Color.rgb(200,0,0));

        // Red only when the row is not maxed and isGreaterOrEqual reports totalScore below the
        // price; the price text itself comes from LargeNumber.format below.
        int backupCostOff = view.getWidth()/2 + view.getWidth()/3 + view.getWidth()/17 - slashField;
        if(currentLevel == maxLevel) backupCostOff =  view.getWidth()/2 + view.getWidth()/3 + (int)(view.getWidth()/8.5f) - slashField;

        String count;
        if( currentLevel < maxLevel){ count = upgradePrice.format();}
        else {
            paint.setTextSize(view.getWidth() / 19.0f);
            count = "MAX";
        }

        TextRenderer.drawText(count,(int)(view.getWidth()/3.5f),
                //offset depending on row height
                (rowRect.top + rowRect.bottom)/2 + (rowRect.bottom - rowRect.top)/9,
                backupCostOff - (int)(view.getWidth()/3.5f),
                (int)((rowRect.bottom - rowRect.top)/4f), canvas, paint, Paint.Align.RIGHT);

        // Draw the cost icon.
        if(currentLevel != maxLevel) {
            // This icon is narrower than in drawLevelRow: it starts W/14 (77) past W/2+W/3, is
            // W/20 wide (54) and W/14 tall, and is drawn from the logic's bin bitmap.
            Rect binRect = new Rect(view.getWidth() / 2 + view.getWidth() / 3 + view.getWidth() / 14 - slashField, (rowRect.top + rowRect.bottom) / 2 + view.getHeight() / 100,
                    view.getWidth() / 2 + view.getWidth() / 3 + view.getWidth() / 14 + view.getWidth() / 20 - slashField, (rowRect.top + rowRect.bottom) / 2 + view.getHeight() / 100 + view.getWidth() / 14);
            canvas.drawBitmap(view.logic.binBitmap, view.logic.bodyRect, binRect, paint);
        }

        paint.setTextScaleX(1);
    }

    /**
     * Variant for stat rows: the icon is tinted by view.logic.drawTinted using iconY, a use button
     * sits under it, and the cost is a long compared with scoreGoal. buttonRect is reused three
     * times here: for the icon, the use button, then the right-hand button.
     */
    public static void drawStatRow(ShopPanel panel, Canvas canvas, Paint paint, int row, int iconY, long currentLevel, long maxLevel, long scoreGoal, long upgradePrice, GameView view, boolean isBuyMode){
        initMetrics(view);

        boolean isLeftSelected = (row == panel.leftSlot);
        boolean isRightSelected = (row == panel.rightSlot);

        int slashField = 0;
        if(isLeftSelected) slashField = view.getWidth()/40;

        rowRect.left = (view.getWidth()*1)/100 + slashField;
        rowRect.top = view.getWidth()/6*2 + row*(view.getWidth()/4) + view.getHeight()/90 + panel.scrollOffset + rowPadding;
        rowRect.right = (view.getWidth()*110)/100 - slashField;
        rowRect.bottom =  view.getWidth()/6*2 +view.getWidth()/4 + row*(view.getWidth()/4) + view.getHeight()/200 + panel.scrollOffset + rowPadding;

        int selectedSlashField = 0;
        // When buildingPanel.bonusSlot names this row, the icon grows by W/50 (21 at 1080) and the
        // use button moves down by half of that.
        if(view.buildingPanel.bonusSlot == row){ selectedSlashField = view.getWidth() / 50;}
        // At 1080 with no inset, rowRect.left is 10, so the icon spans 64 to 165 (263 from W/4.1,
        // minus W/10) and is inset W/23 (46) from the top and bottom; with the bonus it spans 54
        // to 186 and extends 21 px up and 42 px down.
        buttonRect.left = rowRect.left + view.getWidth()/20 - selectedSlashField/2;
        buttonRect.right = rowRect.left + (int) (view.getWidth()/4.1f) - view.getWidth()/10 + selectedSlashField;
        buttonRect.top = rowRect.top + view.getWidth()/23 - selectedSlashField;
        buttonRect.bottom = rowRect.bottom - view.getWidth()/23 + selectedSlashField*2;

        //Shop Background
        canvas.drawBitmap(view.buildingPanel.shopImage, view.buildingPanel.imageSource, rowRect, paint);


        //Shop Label
        view.logic.drawTinted(canvas, paint, buttonRect, iconY);

        // The use button is 2W/11 wide (196). It starts at W/10 - W/11 (10 at 1080) plus the inset
        // and is W/27 tall (40); its top is the row top plus the row height / 1.4 (184 for a 258
        // row).
        buttonRect.left = view.getWidth()/10 - view.getWidth()/11 + slashField;
        buttonRect.right = buttonRect.left + view.getWidth()*2/11;
        buttonRect.top = rowRect.top + (int)((rowRect.bottom - rowRect.top)/1.4f) + selectedSlashField/2;
        buttonRect.bottom = buttonRect.top + view.getWidth()/27;

        canvas.drawBitmap(view.bottomBar.scaledIcons, view.bottomBar.midLowRect, buttonRect, paint);

        // Drawing of USE
        if(isLeftSelected){paint.setTextScaleX(0.9f);} else {paint.setTextScaleX(1);}
        paint.setColor(Color.DKGRAY);

        // The row whose index minus one equals logic.getColorIndex() shows "X" instead of the
        // localized use text; for colour index 2, that is row 3.
        if(row-1 != view.logic.getColorIndex()) TextRenderer.drawText(view.getResources().getString(R.string.use), buttonRect.left, buttonRect.top,
                buttonRect.right - buttonRect.left,
                buttonRect.bottom - buttonRect.top,
                canvas, paint, Paint.Align.CENTER);
        else TextRenderer.drawText("X", buttonRect.left, buttonRect.top,
                buttonRect.right - buttonRect.left,
                buttonRect.bottom - buttonRect.top,
                canvas, paint, Paint.Align.CENTER);

        // Reset because the value held the bonus enlargement; from here it is the right-selection
        // growth, as in the other rows.
        selectedSlashField = 0;
        if(isRightSelected){ selectedSlashField = view.getWidth() / 100;}
        buttonRect.left = view.getWidth() - view.getWidth()/10 - slashField/2 - selectedSlashField;
        buttonRect.top = rowRect.top - selectedSlashField;
        buttonRect.right = buttonRect.left + view.getWidth()/10 - slashField/2 + selectedSlashField*2;
        buttonRect.bottom = buttonRect.top + view.getWidth()/10 + selectedSlashField*2;
        canvas.drawBitmap(view.menu.achievements.bitmap, view.menu.achievements.srcRect, buttonRect, paint);

        //UPGRADE TEXT
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(view.getHeight()/21);
        paint.setTextAlign(Paint.Align.CENTER);

        if(isLeftSelected){paint.setTextScaleX(0.9f);} else {paint.setTextScaleX(1);}

        String left = view.strings.upgradeLabel;
        if(isBuyMode && currentLevel == 0) left = view.strings.buyLabel;

        canvas.drawText(left, view.getWidth()/2 - +view.getWidth()/15,
                rowRect.top + view.getHeight()/16, paint);


        //LEVEL TEXT
        paint.setTextSize(view.getHeight()/25);
        paint.setTextAlign(Paint.Align.RIGHT);

        String grade = "" + currentLevel;

        canvas.drawText(grade, view.getWidth()/2 + view.getWidth()/3 + view.getWidth()/20 - slashField,
                (rowRect.top + rowRect.bottom)/2 - view.getHeight()/60, paint);


        //COST TEXT
        NumberFormat formatter = NumberFormat.getInstance();
        // Grouped by the default locale's NumberFormat, e.g. 1234567 becomes "1,234,567" under an
        // English locale.
        String formated = formatter.format(upgradePrice);

        // Here the shortfall is measured against scoreGoal rather than a panel balance.
        if(scoreGoal < upgradePrice && currentLevel != maxLevel) paint.setColor(Color.rgb(200,0,0));

        int backupCostOff = view.getWidth()/2 + view.getWidth()/3 + view.getWidth()/17 - slashField;
        if(currentLevel == maxLevel) backupCostOff =  view.getWidth()/2 + view.getWidth()/3 + (int)(view.getWidth()/8.5f) - slashField;

        // Uses >=, so a level above maxLevel also prints "MAX".
        if(currentLevel >= maxLevel) {
            paint.setTextSize(view.getWidth() / 19.0f);
            formated = "MAX";
        }

        TextRenderer.drawText(formated,(int)(view.getWidth()/3.5f),
                //offset depending on row height
                (rowRect.top + rowRect.bottom)/2 + (rowRect.bottom - rowRect.top)/9,
                backupCostOff - (int)(view.getWidth()/3.5f),
                (int)((rowRect.bottom - rowRect.top)/4f), canvas, paint, Paint.Align.RIGHT);

        // Draw the cost icon.
        if(currentLevel != maxLevel) {
            Rect binRect = new Rect(view.getWidth() / 2 + view.getWidth() / 3 + view.getWidth() / 14 - slashField, (rowRect.top + rowRect.bottom) / 2 + view.getHeight() / 100,
                    view.getWidth() / 2 + view.getWidth() / 3 + view.getWidth() / 14 + view.getWidth() / 20 - slashField, (rowRect.top + rowRect.bottom) / 2 + view.getHeight() / 100 + view.getWidth() / 14);
            // The cost icon reuses the tinted icon from the label, placed in the same box as the
            // bin icon in drawItemRow.
            view.logic.drawTinted(canvas, paint, binRect, iconY);
        }

        paint.setTextScaleX(1);
    }

    /**
     * Variant for the legendary panel: selection comes from view.menu.legendaryPanel, rows do not
     * scroll, the cost is checked against its scrap, and an iconX of -1 replaces the sprite cell
     * with a tinted icon.
     */
    public static void drawCounterRow(Canvas canvas, Paint paint, int row, int iconX, int iconY, long currentLevel, long maxLevel, long upgradePrice, GameView view){
        initMetrics(view);

        LegendaryPanel panel = view.menu.legendaryPanel;

        boolean isLeftSelected = (row == panel.leftSlot);
        boolean isRightSelected = (row == panel.rightSlot);

        int slashField = 0;
        if(isLeftSelected) slashField = view.getWidth()/40;

        rowRect.left = view.getWidth()/100 + slashField;
        rowRect.top = view.getWidth()/6*2 + row*(view.getWidth()/4) + view.getHeight()/90 + rowPadding;
        rowRect.right = (view.getWidth()*110)/100 - slashField;
        rowRect.bottom =  view.getWidth()/6*2 +view.getWidth()/4 + row*(view.getWidth()/4) + view.getHeight()/200 + rowPadding;

        //Shop Background
        canvas.drawBitmap(view.buildingPanel.shopImage, view.buildingPanel.imageSource, rowRect, paint);

        //Shop Label
        int cutout = view.buildingPanel.shopImage.getWidth()/4;
        view.buildingPanel.labelRect.left = cutout * iconX;
        view.buildingPanel.labelRect.top = view.buildingPanel.shopImage.getHeight()/5 + view.buildingPanel.shopImage.getHeight()/5*iconY;
        view.buildingPanel.labelRect.right = view.buildingPanel.labelRect.left + cutout;
        view.buildingPanel.labelRect.bottom = view.buildingPanel.labelRect.top + view.buildingPanel.shopImage.getHeight()/5;

        //shrink label rect
        rowRect.right = (int) (view.getWidth()/4.3f);
        int oldRowBottom = rowRect.bottom;
        rowRect.bottom = rowRect.top + (int) ((rowRect.bottom - rowRect.top)/1.05f);

        // With iconX -1, the tinted icon uses colour index 1 and sits W/16 (67) inside the
        // narrowed label box horizontally and W/27 (40) inside it vertically. The bottom here is
        // still the shortened one, because the restore comes after this block.
        if(iconX == -1){
            buttonRect.right = (int) (view.getWidth()/4.3f) - view.getWidth()/16;
            buttonRect.left = rowRect.left + view.getWidth()/16;
            buttonRect.top = rowRect.top + view.getWidth()/27;
            buttonRect.bottom = rowRect.bottom - view.getWidth()/27;

            view.logic.drawTinted(canvas, paint, buttonRect, 1);
        } else {
            canvas.drawBitmap(view.buildingPanel.shopImage, view.buildingPanel.labelRect, rowRect, paint);
        }

        rowRect.bottom = oldRowBottom;

        int selectedSlashField = 0;
        if(isRightSelected){ selectedSlashField = view.getWidth() / 100;}
        buttonRect.left = view.getWidth() - view.getWidth()/10 - slashField/2 - selectedSlashField;
        buttonRect.top = rowRect.top - selectedSlashField;
        buttonRect.right = buttonRect.left + view.getWidth()/10 - slashField/2 + selectedSlashField*2;
        buttonRect.bottom = buttonRect.top + view.getWidth()/10 + selectedSlashField*2;
        canvas.drawBitmap(view.menu.achievements.bitmap, view.menu.achievements.srcRect, buttonRect, paint);


        //LEVEL TEXT
        paint.setTextSize(view.getHeight()/25);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.RIGHT);

        String grade = "" + currentLevel;
        // The shown maximum is fixed at 20, independent of maxLevel, e.g. level 7 reads "7/20".
        grade += "/20";

        canvas.drawText(grade, view.getWidth()/2 + view.getWidth()/3 + view.getWidth()/20 - slashField,
                (rowRect.top + rowRect.bottom)/2 - view.getHeight()/60, paint);


        //UPGRADE TEXT
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(view.getHeight()/21);
        paint.setTextAlign(Paint.Align.CENTER);

        if(isLeftSelected){paint.setTextScaleX(0.9f);} else {paint.setTextScaleX(1);}

        // There is no buy mode here: the label is always the upgrade label.
        canvas.drawText(view.strings.upgradeLabel, view.getWidth()/2 - +view.getWidth()/15,
                rowRect.top + view.getHeight()/16, paint);


        //COST TEXT
        if(currentLevel != maxLevel && view.menu.legendaryPanel.scrap < upgradePrice) paint.setColor(Color.rgb(200,0,0));

        int backupCostOff = view.getWidth()/2 + view.getWidth()/3 + view.getWidth()/17 - slashField;
        if(currentLevel == maxLevel) backupCostOff =  view.getWidth()/2 + view.getWidth()/3 + (int)(view.getWidth()/8.5f) - slashField;

        String count;
        if( currentLevel < maxLevel){ count = "" + upgradePrice;}
        else {
            paint.setTextSize(view.getWidth() / 19.0f);
            count = "MAX";
        }

        TextRenderer.drawText(count,(int)(view.getWidth()/3.5f),
                //offset depending on row height
                (rowRect.top + rowRect.bottom)/2 + (rowRect.bottom - rowRect.top)/9,
                backupCostOff - (int)(view.getWidth()/3.5f),
                (int)((rowRect.bottom - rowRect.top)/4f), canvas, paint, Paint.Align.RIGHT);

        // Draw the cost icon.
        if(currentLevel != maxLevel) {
            // Same geometry as drawLevelRow's cost icon, but drawn from the legendary panel's icon
            // and sourceRect.
            Rect iconRect = new Rect(view.getWidth() / 2 + view.getWidth() / 3 + view.getWidth() / 16 - slashField, (rowRect.top + rowRect.bottom) / 2 + view.getHeight() / 100,
                    view.getWidth() / 2 + view.getWidth() / 3 + view.getWidth() / 16 + view.getWidth() / 14 - slashField, (rowRect.top + rowRect.bottom) / 2 + view.getHeight() / 100 + view.getWidth() / 14);
            canvas.drawBitmap(view.menu.legendaryPanel.icon, view.menu.legendaryPanel.sourceRect, iconRect, paint);
        }
        paint.setTextScaleX(1);
    }

    /**
     * Variant for the barrel game: selection comes from its upgradeHitIndex and helpHitIndex, the
     * caller's text takes the place of the level text, and the cost is checked against its money.
     * No cost icon is drawn.
     */
    public static void drawLabelRow(Canvas canvas, Paint paint, int row, int iconX, int iconY, long currentLevel, long maxLevel, long upgradePrice, GameView view, String text){
        initMetrics(view);

        BarrelGame panel = view.menu.barrelGame;

        boolean isLeftSelected = (row == panel.upgradeHitIndex);
        boolean isRightSelected = (row == panel.helpHitIndex);

        int slashField = 0;
        if(isLeftSelected) slashField = view.getWidth()/40;

        rowRect.left = (view.getWidth()*1)/100 + slashField;
        rowRect.top = view.getWidth()/6*2 + row*(view.getWidth()/4) + view.getHeight()/90 + rowPadding;
        rowRect.right = (view.getWidth()*110)/100 - slashField;
        rowRect.bottom =  view.getWidth()/6*2 +view.getWidth()/4 + row*(view.getWidth()/4) + view.getHeight()/200 + rowPadding;

        //Shop Background
        canvas.drawBitmap(view.buildingPanel.shopImage, view.buildingPanel.imageSource, rowRect, paint);

        //Shop Label
        int cutout = view.buildingPanel.shopImage.getWidth()/4;
        view.buildingPanel.labelRect.left = cutout * iconX;
        //Start pos + 1 icon
        view.buildingPanel.labelRect.top = view.buildingPanel.shopImage.getHeight()/5 + view.buildingPanel.shopImage.getHeight()/5*iconY;
        view.buildingPanel.labelRect.right = view.buildingPanel.labelRect.left + cutout;
        view.buildingPanel.labelRect.bottom = view.buildingPanel.labelRect.top + view.buildingPanel.shopImage.getHeight()/5;

        //shrink label rect
        rowRect.right = (int) (view.getWidth()/4.3f);
        int oldRowBottom = rowRect.bottom;
        rowRect.bottom = rowRect.top + (int) ((rowRect.bottom - rowRect.top)/1.05f);

        canvas.drawBitmap(view.buildingPanel.shopImage, view.buildingPanel.labelRect, rowRect, paint);

        rowRect.bottom = oldRowBottom;

        int selectedSlashField = 0;
        if(isRightSelected){ selectedSlashField = view.getWidth() / 100;}
        buttonRect.left = view.getWidth() - view.getWidth()/10 - slashField/2 - selectedSlashField;
        buttonRect.top = rowRect.top - selectedSlashField;
        buttonRect.right = buttonRect.left + view.getWidth()/10 - slashField/2 + selectedSlashField*2;
        buttonRect.bottom = buttonRect.top + view.getWidth()/10 + selectedSlashField*2;
        canvas.drawBitmap(view.menu.achievements.bitmap, view.menu.achievements.srcRect, buttonRect, paint);

        //LEVEL TEXT
        paint.setTextSize(view.getHeight()/25);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.RIGHT);


        canvas.drawText(text, view.getWidth()/2 + view.getWidth()/3 + view.getWidth()/20 - slashField,
                (rowRect.top + rowRect.bottom)/2 - view.getHeight()/60, paint);

        //UPGRADE TEXT
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(view.getHeight()/21);
        paint.setTextAlign(Paint.Align.CENTER);

        if(isLeftSelected){paint.setTextScaleX(0.9f);} else {paint.setTextScaleX(1);}

        canvas.drawText(view.strings.upgradeLabel, view.getWidth()/2 - +view.getWidth()/15,
                rowRect.top + view.getHeight()/16, paint);

        //COST TEXT
        if(currentLevel != maxLevel && view.menu.barrelGame.money < upgradePrice) paint.setColor(Color.rgb(200,0,0));

        // With no cost icon, the cost text always uses the wider right edge (1027 at 1080),
        // whether the row is maxed or not.
        int backupCostOff = view.getWidth()/2 + view.getWidth()/3 + (int)(view.getWidth()/8.5f) - slashField;

        String count;
        // Grouped by the default locale and suffixed with "$", e.g. 1500 becomes "1,500$" under an
        // English locale.
        if( currentLevel < maxLevel){ count = NumberFormat.getInstance().format(upgradePrice) + "$";}
        else {
            paint.setTextSize(view.getWidth() / 19.0f);
            count = "MAX";
        }

        TextRenderer.drawText(count,(int)(view.getWidth()/3.5f),
                //offset depending on row height
                (rowRect.top + rowRect.bottom)/2 + (rowRect.bottom - rowRect.top)/9,
                backupCostOff - (int)(view.getWidth()/3.5f),
                (int)((rowRect.bottom - rowRect.top)/4f), canvas, paint, Paint.Align.RIGHT);

        paint.setTextScaleX(1);
    }

    /**
     * Runs at the start of every draw method. rowPadding follows the current view width, and the
     * rectangles are created only on the first call and reused afterwards, so later calls allocate
     * nothing here.
     */
    private static void initMetrics(GameView view) {
        rowPadding = view.getWidth()/50;
        if(rowRect == null)rowRect = new Rect(0,0,0,0);
        if(buttonRect == null)buttonRect = new Rect(0,0,0,0);
    }
}
