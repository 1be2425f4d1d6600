/*
 * Runs a four-tab upgrade shop: it stores upgrade levels and colored-bin counts, draws the rows
 * and tab bar, and turns touches into purchases, help dialogs, tab switches, color choices and
 * scrolling. onTouchDown records the row, column and tab where a press starts. onTouchMove tracks
 * drag distance and scroll. onTouchUp acts only if the release hits the same slot and the finger
 * did not move far. Prices come from the *Curve methods, several of which keep one LargeNumber per
 * level. Purchases pay from context.logic.totalScore or from colored counts and set changed, which
 * buy reports to activity.onShopChanged. load and save keep the state in SharedPreferences, and
 * load also credits machine income for the seconds since the last save.
 */
package example.de.schrotttonne;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import app.bignum.LargeNumber;
import app.bignum.RowRenderer;

import java.text.NumberFormat;

/**
 * All state is in package or public fields that callers change directly, and this instance is
 * handed to RowRenderer for every row it draws.
 */
public class ShopPanel {

    /**
     * A tab number is the quarter of the screen width tapped in the tab bar, (int)(x*4/w), so the
     * leftmost quarter is tab 0, which has no named constant.
     */
    static final int TAB_FABRIK = 1;
    static final int TAB_BONUS = 2;
    static final int TAB_ALLEFARBEN = 3;

    /**
     * Price memo for bonus2Curve, valid only while bonus2Key equals bonus2Level.
     */
    LargeNumber bonus2Cache;

    /**
     * Scroll momentum in pixels: onTouchMove adds each drag delta, and draw shrinks it every frame
     * and applies it to scrollOffset while no finger is down.
     */
    int scrollAccum;

    /**
     * Decoded on the first loadShopImage call and scaled to a W by W square; imageSource covers
     * its top fifth.
     */
    public Bitmap shopImage;
    public Rect imageSource;

    /**
     * Slot numbers captured on touch down; -1 means none. leftSlot is the buy area, rightSlot the
     * hint column at the right edge, and bonusSlot the color-picker column on tab 3. onTouchUp
     * compares each one with the release slot.
     */
    public int leftSlot = -1;
    public int rightSlot = -1;
    public int bonusSlot = -1;

    /**
     * onTouchUp sets this to -20 on every release.
     */
    public int holdFrames = 0;

    /**
     * Y of the previous touch event, used by onTouchMove to get the per-event delta.
     */
    float lastTouchY = 0;
    /**
     * True between touch down and touch up; while set, draw neither eases overscroll back nor
     * applies momentum.
     */
    boolean pressed = false;

    /**
     * Vertical shift of the row list: 0 at the top, negative when scrolled down. draw eases
     * positive values back to 0.
     */
    public int scrollOffset = 0;

    int tab = 0;
    /**
     * Tab under the finger at touch down, or -1. The tab changes only if the release lands on the
     * same tab, and scrolling is held while this is set.
     */
    int pendingTab = -1;

    /**
     * Each level and its cap go together; clampLevels lowers any level above its cap, and each buy
     * method checks the cap before charging.
     */
    public long tonnenLevel = 0;
    public long tonnenLevelMax = 600;
    public long autoKlickLevel = 0;
    public long autoKlickMax = 60;

    public long goldenChanceLevel = 0;
    public long goldenChanceMax = 96;


    public long machineLevel = 0;
    public long machineMax = 1000;

    public long machine2Level = 0;
    public long machine2Max = 400;

    /**
     * Starts at 1, not 0, and load and reset use the same default.
     */
    public long bonus2Level = 1;
    public long bonus2Max = 500;

    public long bonus3Level = 0;
    public long bonus3Max = 75;

    public long giftLevel = 0;
    public long giftMax = 150;

    public long recyclerLevel = 0;
    public long recyclerMax = 1000;

    public long goldenFactoryLevel = 0;
    public long goldenFactoryMax = 500;

    public long mixedBinLevel = 0;
    public long mixedBinMax = 50;


    /**
     * Collected items of each color, raised by addCount (indices 2 to 7 in this order) and spent
     * by buyBin.
     */
    public long redCount = 0;
    public long greenCount = 0;
    public long blueCount = 0;
    public long brownCount = 0;
    public long yellowCount = 0;
    public long purpleCount = 0;

    /**
     * Number of bins bought per color, each limited by binCap; calcBinCost prices the next one
     * from this count.
     */
    public long red2Count = 0;
    public long green2Count = 0;
    public long blue2Count = 0;
    public long brown2Count = 0;
    public long yellow2Count = 0;
    public long purple2Count = 0;

    public long binCap = 100;


    /**
     * Accumulated absolute vertical movement of the current touch, plus 1 for each move event with
     * no vertical change.
     */
    int dragFrames = 0;
    /**
     * Set once dragFrames passes h/30; a release after that cancels all pending slots, so a scroll
     * never buys anything.
     */
    boolean movedEnough = false;

    /**
     * Cleared by buy and set by a buy method only after a purchase succeeds.
     */
    boolean changed = false;

    /**
     * Each Key field holds the level its Cache was computed for; the starting pair of null and -1
     * forces the first call to compute.
     */
    LargeNumber tonnenCurveCache = null;
    long tonnenCurveKey = -1;
    LargeNumber goldenChanceCache = null;
    long goldenChanceKey = -1;
    LargeNumber autoKlickCache = null;
    long autoKlickKey = -1;
    LargeNumber machine2Cache = null;
    long machine2Key = -1;
    long bonus2Key = -1;
    LargeNumber bonus3Cache = null;
    long bonus3Key = -1;
    long goldenFactoryKey = -1;
    LargeNumber goldenFactoryCache = null;
    LargeNumber giftCache = null;
    long giftKey = -1;

    // Rects reused while drawing
    public Rect barRect = new Rect(0, 0, 0, 0);
    public Rect labelRect = new Rect(0, 0, 0, 0);
    public Rect auxRect = new Rect(0, 0, 0, 0);

    /**
     * resources is not read here; the bitmap is decoded on demand by loadShopImage.
     */
    public ShopPanel(Resources resources) {
    }

    /**
     * Draws a heading and a three by two grid of tinted icons with the player's colored counts.
     * Every y is based on startY, which includes scrollOffset, so the grid scrolls with the rows.
     * The three columns start at W/50, W/50 + W/3 and W/50 + 2W/3.
     */
    private void drawCounters(Canvas canvas, Paint myP, GameView context) {

        myP.setTextScaleX(1);

        // For W = 1080: 180*4 + 108 = 828, plus scrollOffset.
        int startY = context.getW()/6*4+ context.getW()/10 + scrollOffset;

        myP.setTextAlign(Paint.Align.CENTER);
        myP.setTextSize(context.getW()/18);
        myP.setColor(Color.DKGRAY);
        // The heading sits W/24 above the first icon row.
        canvas.drawText(context.getResources().getString(R.string.eigesammelteTonnen), context.getW()/2, startY-context.getW()/24, myP);

        myP.setTextSize(context.getW()/15);
        myP.setTextAlign(Paint.Align.LEFT);

        // With W = 1080 each icon is 72 wide and 1080*16/150 = 115 tall.
        barRect.left = context.getW()/50;
        barRect.right = barRect.left + context.getW()/15;
        barRect.top = startY;
        barRect.bottom = startY + context.getW()*16/150;
        // Tint indices 2 to 7 follow the same color order as addCount, so tint 2 pairs with
        // redCount.
        context.logic.drawTinted(canvas, myP, barRect, 2);
        String itemName = NumberFormat.getInstance().format(redCount);
        // The count is drawn W/12 right of the icon's left edge, with its baseline one third of
        // the icon height above the icon's bottom.
        canvas.drawText(itemName, barRect.left + context.getW()/12, barRect.bottom-(barRect.bottom-barRect.top)/3, myP);

        barRect.left += context.getW()/3;
        barRect.right = barRect.left + context.getW()/15;
        context.logic.drawTinted(canvas, myP, barRect, 3);
        itemName = NumberFormat.getInstance().format(greenCount);
        canvas.drawText(itemName, barRect.left + context.getW()/12, barRect.bottom-(barRect.bottom-barRect.top)/3, myP);

        barRect.left += context.getW()/3;
        barRect.right = barRect.left + context.getW()/15;
        context.logic.drawTinted(canvas, myP, barRect, 4);
        itemName = NumberFormat.getInstance().format(blueCount);
        canvas.drawText(itemName, barRect.left + context.getW()/12, barRect.bottom-(barRect.bottom-barRect.top)/3, myP);

        // The second row starts W*18/150 below the first, which leaves a gap of 2/150 W below
        // icons that are 16/150 W tall.
        barRect.left = context.getW()/50;
        barRect.right = barRect.left + context.getW()/15;
        barRect.top = startY+context.getW()*18/150;
        barRect.bottom = barRect.top + context.getW()*16/150;
        context.logic.drawTinted(canvas, myP, barRect, 5);
        itemName = NumberFormat.getInstance().format(brownCount);
        canvas.drawText(itemName, barRect.left + context.getW()/12, barRect.bottom-(barRect.bottom-barRect.top)/3, myP);
        
        barRect.left += context.getW()/3;
        barRect.right = barRect.left + context.getW()/15;
        context.logic.drawTinted(canvas, myP, barRect, 6);
        itemName = NumberFormat.getInstance().format(yellowCount);
        canvas.drawText(itemName, barRect.left + context.getW()/12, barRect.bottom-(barRect.bottom-barRect.top)/3, myP);

        barRect.left += context.getW()/3;
        barRect.right = barRect.left + context.getW()/15;
        context.logic.drawTinted(canvas, myP, barRect, 7);
        itemName = NumberFormat.getInstance().format(purpleCount);
        canvas.drawText(itemName, barRect.left + context.getW()/12, barRect.bottom-(barRect.bottom-barRect.top)/3, myP);



    }

    /**
     * The first int passed after myP is the row position, and it equals the slot that onTouchUp
     * computes and hands to buy. So row n of a tab is bought by index n of that tab's buy method,
     * and the price shown is the same curve that the purchase subtracts.
     */
    private void drawRows(Canvas canvas, Paint myP, GameView context) {
        if (tab == 0) {
            RowRenderer.drawItemRow(this, canvas, myP, 0, 0, 0, tonnenLevel, tonnenLevelMax, tonnenCurve(), context, false);
            RowRenderer.drawItemRow(this, canvas, myP, 1, 1, 1, autoKlickLevel, autoKlickMax, autoKlickCurveFor(), context, false);
            RowRenderer.drawItemRow(this, canvas, myP, 2, 2, 2, goldenChanceLevel, goldenChanceMax, goldenChanceCurve(), context, false);
        } else if (tab == TAB_FABRIK) {
            RowRenderer.drawItemRow(this, canvas, myP, 0, 3, 0, machineLevel, machineMax, machineCurve(), context, true);
            RowRenderer.drawItemRow(this, canvas, myP, 1, 0, 1, machine2Level, machine2Max, machine2Curve(), context, false);
            RowRenderer.drawItemRow(this, canvas, myP, 2, 2, 0, recyclerLevel, recyclerMax, recyclerCurve(), context, true);
            RowRenderer.drawItemRow(this, canvas, myP, 3, 1, 2, goldenFactoryLevel, goldenFactoryMax, goldenFactoryCurve(), context, true);
        } else if (tab == TAB_BONUS) {
            RowRenderer.drawItemRow(this, canvas, myP, 0, 1, 0, bonus2Level, bonus2Max, bonus2Curve(), context, false);
            RowRenderer.drawItemRow(this, canvas, myP, 1, 3, 1, bonus3Level, bonus3Max, bonus3Curve(), context, false);
            RowRenderer.drawItemRow(this, canvas, myP, 2, 0, 3, giftLevel, giftMax, giftCurve(), context, false);
        } else if (tab == TAB_ALLEFARBEN) {
            // The mixed-bin row is not drawn once scrollOffset reaches -W/4 or below.
            if (scrollOffset >  - context.getW()/4 ) {
                RowRenderer.drawItemRow(this, canvas, myP, 0, 0, 2, mixedBinLevel, mixedBinMax, mixedBinCurve(), context, false);
            }

            // The colored section appears only after at least one mixed bin level or one collected
            // item. onTouchMove and draw test the same condition to decide whether this tab can
            // scroll.
            if (mixedBinLevel <= 0 && coloredBins() <= 0) {
                return;
            }

            if (scrollOffset >  -context.getW()*3/4) {
                drawCounters(canvas, myP, context);
            }

            // Rows 3 to 8 match buyBin indices 3 to 8. The price shown is calcBinCost of the bins
            // already bought, which is what buyBin charges.
            RowRenderer.drawStatRow(this, canvas, myP, 3, 2, red2Count, binCap, redCount, calcBinCost(red2Count), context, false);
            RowRenderer.drawStatRow(this, canvas, myP, 4, 3, green2Count, binCap, greenCount, calcBinCost(green2Count), context, false);
            RowRenderer.drawStatRow(this, canvas, myP, 5, 4, blue2Count, binCap, blueCount, calcBinCost(blue2Count), context, false);

            // The lower rows are drawn only once scrolled past their thresholds; for W = 1080
            // these are -216, -270 and -540.
            if (scrollOffset < -context.getW() / 5) {
                RowRenderer.drawStatRow(this, canvas, myP, 6, 5, brown2Count, binCap, brownCount, calcBinCost(brown2Count), context, false);
            }
            if (scrollOffset < -context.getW()/4) {
                RowRenderer.drawStatRow(this, canvas, myP, 7, 6, yellow2Count, binCap, yellowCount, calcBinCost(yellow2Count), context, false);
            }
            if (scrollOffset < -context.getW() * 2/4) {
                RowRenderer.drawStatRow(this, canvas, myP, 8, 7, purple2Count, binCap, purpleCount, calcBinCost(purple2Count), context, false);
            }


        }

    }

    /**
     * Builds the help text for the tapped row of the current tab and shows it with showDialog type
     * 4. An index with no text returns without a dialog. On tab 3, rows 3 and 4 use type 5 and
     * return early. Some texts end with a live value: red shows 10 + 2*red2Count, so 3 bins give
     * 16. Blue shows the divisor used by getIntervalMs. Yellow shows the percent that
     * getYellowPercent returns.
     */
    private void showHint(GameView context, int index) {
        String hint = "";
        if (tab == 0) {
            if (index == 0) {
                hint = context.getResources().getString(R.string.hilfeTextTonne1);
            } else if (index == 1) {
                hint = context.getResources().getString(R.string.hilfeTextTonne2);
            } else if (index == 2) {
                // For example, goldenChanceLevel 10 appends "14%".
                hint = context.getResources().getString(R.string.hilfeTextTonne3) + " " + getGoldenChancePercent() + "%";
            } else {
                return;
            }
        } else if (tab == TAB_FABRIK) {
            if (index == 0) {
                hint = context.getResources().getString(R.string.hilfeTextFabrik1);
            } else if (index == 1) {
                hint = context.getResources().getString(R.string.hilfeTextFabrik2);
            } else if (index == 2) {
                hint = context.getResources().getString(R.string.hilfeTextRecycler);
            } else if (index == 3) {
                hint = context.getResources().getString(R.string.hilfeTextGoldeneFabrik);
            } else {
                return;
            }
        } else if (tab == TAB_BONUS) {
            if (index == 0) {
                hint = context.getResources().getString(R.string.hilfeTextBonus);
            } else if (index == 1) {
                hint = context.getResources().getString(R.string.hilfeTextBonus2);
            } else if (index == 2) {
                hint = context.getResources().getString(R.string.hilfeTextGeschenke);
            } else {
                return;
            }
        } else if (tab == TAB_ALLEFARBEN) {
            if (index == 0) {
                hint = context.getResources().getString(R.string.hilfeTextBunteTonnen);
            } else if (index == 3) {
                hint = context.getResources().getString(R.string.hilfeTextRoteTonne) + " " + (10+red2Count*2);
                context.dialogs.showDialog(true, 5, hint);
                return;
            } else if (index == 4) {
                hint = context.getResources().getString(R.string.hilfeTextGrueneTonne);
                context.dialogs.showDialog(true, 5, hint);
                return;
            } else if (index == 5) {
                hint = context.getResources().getString(R.string.hilfeTextBlaueTonne) + " " + (250+blue2Count*15);
            } else if (index == 6) {
                hint = context.getResources().getString(R.string.hilfeTextBrauneTonne);
            } else if (index == 7) {
                hint = context.getResources().getString(R.string.hilfeTextGelbeTonne) + " " + (100+yellow2Count * 100) + "%";
            } else if (index == 8) {
                hint = context.getResources().getString(R.string.hilfeTextLilaTonne);
            } else {
                return;
            }
        } else {
            return;
        }
        context.dialogs.showDialog(true, 4, hint);
    }

    /**
     * Index 0 pays totalScore for a mixed-bin level. Indices 3 to 8 spend collected items of the
     * matching color on one more bin. Example: red2Count 2 costs 20, so redCount 25 becomes 5 and
     * red2Count becomes 3.
     */
    private void buyBin(GameView context, int index) {
        boolean done = false;
        if (index == 0) {
            if (mixedBinLevel < mixedBinMax) {
                // The level rises only when subtract returns true; otherwise nothing changes and
                // changed stays false.
                if (context.logic.totalScore.subtract(mixedBinCurve())) {
                    done = true;
                    mixedBinLevel++;
                }
            }
        } else if (index == 3) {
            if (red2Count < binCap && redCount >= calcBinCost(red2Count)) {
                // The cost is taken before the count is raised, because calcBinCost depends on the
                // count and the next bin costs more.
                redCount -= calcBinCost(red2Count);
                red2Count++;
                done = true;
            }
        } else if (index == 4) {
            if (green2Count < binCap && greenCount >= calcBinCost(green2Count)) {
                greenCount -= calcBinCost(green2Count);
                green2Count++;
                done = true;
            }
        } else if (index == 5) {
            if (blue2Count < binCap && blueCount >= calcBinCost(blue2Count)) {
                blueCount -= calcBinCost(blue2Count);
                blue2Count++;
                done = true;
            }
        } else if (index == 6) {
            if (brown2Count < binCap && brownCount >= calcBinCost(brown2Count)) {
                brownCount -= calcBinCost(brown2Count);
                brown2Count++;
                done = true;
            }
        } else if (index == 7) {
            if (yellow2Count < binCap && yellowCount >= calcBinCost(yellow2Count)) {
                yellowCount -= calcBinCost(yellow2Count);
                yellow2Count++;
                done = true;
            }
        } else if (index == 8) {
            if (purple2Count < binCap && purpleCount >= calcBinCost(purple2Count)) {
                purpleCount -= calcBinCost(purple2Count);
                purple2Count++;
                done = true;
            }
        }
        if (done) {
            changed = true;
        }
    }

    /**
     * Same pattern as buyTonne: the cap is checked before subtract, so an upgrade already at its
     * cap is never charged.
     */
    private void buyBonus(GameView context, int index) {
        boolean done = false;
        if (index == 0) {
            if (bonus2Level < bonus2Max) {
                if (context.logic.totalScore.subtract(bonus2Curve())) {
                    bonus2Level++;
                    done = true;
                }
            }
        } else if (index == 1) {
            if (bonus3Level < bonus3Max) {
                if (context.logic.totalScore.subtract(bonus3Curve())) {
                    bonus3Level++;
                    done = true;
                }
            }
        } else if (index == 2) {
            if (giftLevel < giftMax) {
                if (context.logic.totalScore.subtract(giftCurve())) {
                    giftLevel++;
                    done = true;
                }
            }
        }
        if (done) {
            changed = true;
        }
    }

    /**
     * Indices 0 to 3 match the tab 1 rows in drawRows: machine, machine2, recycler and golden
     * factory.
     */
    private void buyMachine(GameView context, int index) {
        boolean done = false;
        if (index == 0) {
            if (machineLevel < machineMax) {
                if (context.logic.totalScore.subtract(machineCurve())) {
                    machineLevel++;
                    done = true;
                }
            }
        } else if (index == 1) {
            if (machine2Level < machine2Max) {
                if (context.logic.totalScore.subtract(machine2Curve())) {
                    machine2Level++;
                    done = true;
                }
            }
        } else if (index == 2) {
            if (recyclerLevel < recyclerMax) {
                if (context.logic.totalScore.subtract(recyclerCurve())) {
                    recyclerLevel++;
                    done =true;
                }
            }
        } else if (index == 3) {
            if (goldenFactoryLevel < goldenFactoryMax) {
                if (context.logic.totalScore.subtract(goldenFactoryCurve())) {
                    goldenFactoryLevel++;
                    done = true;
                }
            }
        }
        if (done) {
            changed = true;
        }
    }

    /**
     * Indices 0 to 2 match the tab 0 rows. Each branch charges the price its curve gives for the
     * current level, then raises the level, so the next call prices the following level.
     */
    private void buyTonne(GameView context, int index) {
        boolean done = false;
        if (index == 0) {
            if (tonnenLevel < tonnenLevelMax) {
                if (context.logic.totalScore.subtract(tonnenCurve())) {
                    tonnenLevel++;
                    done = true;
                }
            }
        } else if (index == 1) {
            if (autoKlickLevel < autoKlickMax) {
                if (context.logic.totalScore.subtract(autoKlickCurveFor())) {
                    autoKlickLevel++;
                    done = true;
                }
            }
        } else if (index == 2) {
            if (goldenChanceLevel < goldenChanceMax) {
                if (context.logic.totalScore.subtract(goldenChanceCurve())) {
                    goldenChanceLevel++;
                    done = true;
                }
            }
        }
        if (done) {
            changed = true;
        }

    }

    /**
     * Price is 2^level * 1000, times four factors of 1000 that shrink as the level grows, times
     * 1,000,000. From level 200 the last factor becomes 1,000,000 / ((level - 199) * 2). Level 0
     * gives 10^21. At level 5 the first factor is 1000/2.0 = 500. At level 200 the last factor is
     * 500,000, and at 299 it is 5,000.
     */
    private LargeNumber goldenFactoryCurve() {
        if (goldenFactoryCache != null && goldenFactoryKey == goldenFactoryLevel) {
            return goldenFactoryCache;
        }
        goldenFactoryKey = goldenFactoryLevel;
        LargeNumber number = new LargeNumber(2);
        number.power(goldenFactoryLevel);
        number.multiplyBy(1000);
        number.multiplyBy((int)(1000 / ((float)((goldenFactoryLevel/5)+1))));
        // Unlike the float division above, these divide longs, so the steps fall at levels 30, 100
        // and 150.
        number.multiplyBy((int)(1000 / ((goldenFactoryLevel/30)+1)));
        number.multiplyBy((int)(1000 / ((goldenFactoryLevel/100)+1)));
        number.multiplyBy((int)(1000 / ((goldenFactoryLevel/150)+1)));
        if (goldenFactoryLevel >= 200) {
            number.multiplyBy((int)(1000000 / ((float)(goldenFactoryLevel+1-200)*2)));
        } else {
            number.multiplyBy(1000000);
        }
        goldenFactoryCache = number;
        return number;
    }

    /**
     * 10^level * 10^9, so level 2 costs 10^11.
     */
    private LargeNumber giftCurve() {
        if (giftCache != null && giftKey == giftLevel) {
            return giftCache;
        }
        giftKey = giftLevel;
        LargeNumber number = new LargeNumber(10);
        number.power(giftLevel);
        number.multiplyBy(1000000000L);
        giftCache = number;
        return number;
    }


    /**
     * Reads every level and counter with defaults that match the field initializers, bonus2
     * included at 1, and then credits offline income. Mode 0 is private mode.
     * mainActivity.gameView must already exist, because the offline credit goes through its logic
     * and dialogs.
     */
    public void load(MainActivity mainActivity) {
        SharedPreferences settings = mainActivity.getSharedPreferences("SCHROTTGAME", 0);

        tonnenLevel = settings.getLong("TONNENLEVEL", 0);
        machineLevel = settings.getLong("MASCHINENLEVEL", 0);
        machine2Level = settings.getLong("MASCHINENLEVEL2", 0);
        bonus2Level = settings.getLong("BONUSLEVEL2", 1);
        bonus3Level = settings.getLong("BONUSLEVEL3", 0);
        recyclerLevel = settings.getLong("RECYCLERLEVEL", 0);
        autoKlickLevel = settings.getLong("AUTOKLICK", 0);
        goldenChanceLevel = settings.getLong("GOLDENETONNECHANCE", 0);
        mixedBinLevel = settings.getLong("BUNTETONNEN", 0);
        goldenFactoryLevel = settings.getLong("GOLDENEFABRIK", 0);
        giftLevel = settings.getLong("GESCHENKE", 0);

        redCount  = settings.getLong("ROT", 0);
        greenCount  = settings.getLong("GRUEN", 0);
        blueCount  = settings.getLong("BLAU", 0);
        brownCount  = settings.getLong("BRAUN", 0);
        yellowCount  = settings.getLong("GELB", 0);
        purpleCount  = settings.getLong("LILA", 0);

        red2Count  = settings.getLong("ROT2", 0);
        green2Count  = settings.getLong("GRUEN2", 0);
        blue2Count  = settings.getLong("BLAU2", 0);
        brown2Count  = settings.getLong("BRAUN2", 0);
        yellow2Count  = settings.getLong("GELB2", 0);
        purple2Count  = settings.getLong("LILA2", 0);


        // ZEIT holds seconds since the epoch, written by save; 0 means no save yet, so no credit
        // is given.
        long saved = settings.getLong("ZEIT", 0);
        if (saved != 0) {
            // A negative delta, from a clock set earlier than the saved time, skips the credit.
            long delta = System.currentTimeMillis() / 1000 - saved;
            if (delta >= 0) {
                // This runs after the levels are read, because buildMachineIncome uses
                // machineLevel and machine2Level. Its result is multiplied by the elapsed seconds.
                // Example: 300 seconds at 80 per second adds 24,000.
                LargeNumber income = buildMachineIncome(mainActivity.gameView);
                income.multiplyBy((int) delta);
                mainActivity.gameView.logic.totalScore.add(income);
                // The popup shows only for gaps over two minutes and only when the player owns a
                // machine; shorter gaps are credited silently.
                if (delta > 120 && machineLevel > 0) {
                    mainActivity.gameView.dialogs.showTextPopup(income.format(), mainActivity.gameView.strings.scrapCollectedLabel, mainActivity.gameView.strings.scrapCollected2Label);
                }
            }
        }

    }

    /**
     * Resets only the upgrade levels. Colored counts and bought bins stay as they are, and
     * bonus2Level returns to its starting value of 1.
     */
    void reset() {
        bonus2Level = 1;
        recyclerLevel = 0 ;
        machineLevel = 0;
        tonnenLevel = 0;
        machine2Level = 0;
        autoKlickLevel = 0;
        goldenChanceLevel = 0;
        bonus3Level = 0;
        mixedBinLevel = 0;
        goldenFactoryLevel = 0;
        giftLevel = 0;
    }

    /**
     * Every key here must match its key in load. ZEIT is written in seconds so that load can work
     * out the elapsed time. apply writes in the background.
     */
    public void save(MainActivity mainActivity) {

        SharedPreferences.Editor editor = mainActivity.getSharedPreferences("SCHROTTGAME", 0).edit();

        editor.putLong("TONNENLEVEL", tonnenLevel);
        editor.putLong("MASCHINENLEVEL", machineLevel);
        editor.putLong("MASCHINENLEVEL2", machine2Level);
        editor.putLong("BONUSLEVEL2", bonus2Level);
        editor.putLong("BONUSLEVEL3", bonus3Level);
        editor.putLong("RECYCLERLEVEL", recyclerLevel);
        editor.putLong("AUTOKLICK", autoKlickLevel);
        editor.putLong("GOLDENETONNECHANCE", goldenChanceLevel);
        editor.putLong("BUNTETONNEN", mixedBinLevel);
        editor.putLong("GOLDENEFABRIK", goldenFactoryLevel);
        editor.putLong("GESCHENKE", giftLevel);

        editor.putLong("ROT", redCount);
        editor.putLong("GRUEN", greenCount);
        editor.putLong("BLAU", blueCount);
        editor.putLong("BRAUN", brownCount);
        editor.putLong("GELB", yellowCount);
        editor.putLong("LILA", purpleCount);

        editor.putLong("ROT2", red2Count);
        editor.putLong("GRUEN2", green2Count);
        editor.putLong("BLAU2", blue2Count);
        editor.putLong("BRAUN2", brown2Count);
        editor.putLong("GELB2", yellow2Count);
        editor.putLong("LILA2", purple2Count);

        editor.putLong("ZEIT", System.currentTimeMillis() / 1000);

        editor.apply();
    }

    /**
     * Maps the press to slots. rowY is measured from the first row below the W/3 header, after
     * scroll and padding. slot = rowY / (w/4), so for w = 1080, rowY 440 gives slot 1. The rowY >
     * 0 tests matter because integer division rounds toward zero, so a rowY of -100 would
     * otherwise give slot 0.
     */
    public void onTouchDown(float x, float y, int w, int h, GameView context) {
        dragFrames = 0;
        pressed = true;
        lastTouchY = y;


        int rowY = (int)(y - w/3) - scrollOffset - RowRenderer.rowPadding;
        int slot = rowY / (w/4);
        if (tab != 3) {
            // The buy area excludes the right-hand sixth (the hint column) and the bottom bar,
            // which is W/6 high.
            if (rowY > 0 && x < w - w / 6 && y < context.getH() - context.getW() / 6) {
                leftSlot = slot;
            } else {
                leftSlot = -1;
            }
        } else {
            // On tab 3 the left fifth is kept for the color picker, so buying starts at w/5. The
            // picker reacts only for the bin rows 3 to 8.
            if (rowY > 0 && y < context.getH() - context.getW() / 6 && x < w - w / 6 && x > w / 5) {
                leftSlot = slot;
            } else {
                leftSlot = -1;
            }
            if (rowY > 0 && x < w / 5 && y < context.getH() - context.getW() / 6 && slot >= 3 && slot <= 8) {
                bonusSlot = slot;
            }
        }

        // The hint column is the right-hand sixth of the width.
        if (rowY > 0 && x > w - w/6) {
            rightSlot = slot;
        } else {
            rightSlot = -1;
        }

        // The tab bar is the band from w/6 to w/3, split into four equal tabs.
        if (y > w/6 && y < w/6*2){
            int ausgewaehlterTab = (int)(x*4 / w);
            pendingTab = ausgewaehlterTab;
        }

    }

    /**
     * Resets changed, sends the slot to the current tab's buy method, and calls
     * activity.onShopChanged only if a purchase went through. An index the tab does not use is
     * ignored.
     */
    public void buy(GameView context, int slot) {
        changed = false;
        if (tab == 0) {
            buyTonne(context, slot);

        } else if (tab == TAB_FABRIK) {
            buyMachine(context, slot);
        } else if (tab == TAB_BONUS) {
            buyBonus(context, slot);
        } else if (tab == TAB_ALLEFARBEN) {
            buyBin(context, slot);
        }
        if (changed) {
            context.activity.onShopChanged();
        }
    }

    /**
     * Performs an action only when the release falls in the same slot, column or tab where the
     * press began. If the gesture became a drag, all slots are cleared first, so nothing fires.
     */
    public void onTouchUp(float x, float y, int w, int h, GameView context) {

        if (movedEnough) {
            leftSlot = -1;
            rightSlot = -1;
            bonusSlot = -1;
            holdFrames = -20;
        }
        movedEnough = false;
        dragFrames = 0;
        int rowY = (int)(y - context.getW()/3) - scrollOffset-RowRenderer.rowPadding;
        int slot = rowY / (context.getW()/4);
        // Buying and hints need the release inside the row area, below the tab bar at 2W/6 and
        // above the bottom bar.
        if (y > context.getW()/6*2 && y < h - context.getW()/6) {
            if (x < w - w/6) {
                if (slot == leftSlot) {
                    buy(context, slot);
                }
            }
            if (x > w - w/6) {
                if (slot == rightSlot) {
                    showHint(context, slot);
                }
            }
        }

        if (y > w/6 && y < w/6*2){
            int ausgewaehlterTab = (int)(x*4 / w);
            if (ausgewaehlterTab == pendingTab) {
                tab = ausgewaehlterTab;
            }
        }

        // Color picker: slot 3 to 8 minus 1 gives color indices 2 to 7, the same numbering as
        // addCount and drawTinted. Tapping the selected color again sets 0. Example: the yellow
        // row, slot 7, selects 6, which getYellowPercent checks.
        if (tab == 3 && rowY > 0 && x < w/5 && y < context.getH() - context.getW() / 6 && slot >= 3 && slot <= 8) {
            if (bonusSlot == slot) {
                slot = slot - 1;
                if (slot != context.logic.getColorIndex()) {
                    context.logic.setColorIndex(slot);
                } else {
                    context.logic.setColorIndex(0);
                }
            }
        }

        // Every release clears the press state and zeroes context.timer.stepCount.
        leftSlot = -1;
        rightSlot = -1;
        bonusSlot = -1;
        lastTouchY = 0;
        pressed = false;
        pendingTab = -1;
        holdFrames = -20;
        context.timer.stepCount = 0;

    }


    /**
     * Indices 2 to 7 map to red, green, blue, brown, yellow and purple; any other index is
     * ignored.
     */
    public void addCount(int i) {
        if (i == 2) {
            redCount++;
        } else if (i == 3) {
            greenCount++;
        } else if (i == 4) {
            blueCount++;
        } else if (i == 5) {
            brownCount++;
        } else if (i == 6) {
            yellowCount++;
        } else if (i == 7) {
            purpleCount++;
        }
    }

    /**
     * Clamps all levels to their maximum.
     */
    void clampLevels() {
        // draw calls this every frame, so a level that load read above its cap is lowered before
        // it is drawn or priced. Colored counts are not clamped here.
        if (tonnenLevel > tonnenLevelMax) tonnenLevel = tonnenLevelMax;
        if (machineLevel > machineMax) machineLevel = machineMax;
        if (machine2Level > machine2Max) machine2Level = machine2Max;
        if (recyclerLevel > recyclerMax) recyclerLevel = recyclerMax;
        if (bonus2Level > bonus2Max) bonus2Level = bonus2Max;
        if (autoKlickLevel > autoKlickMax) autoKlickLevel = autoKlickMax;
        if (goldenChanceLevel > goldenChanceMax) goldenChanceLevel = goldenChanceMax;
        if (bonus3Level > bonus3Max) bonus3Level = bonus3Max;
        if (mixedBinLevel > mixedBinMax) mixedBinLevel = mixedBinMax;
        if (goldenFactoryLevel > goldenFactoryMax) goldenFactoryLevel = goldenFactoryMax;
        if (giftLevel > giftMax) giftLevel = giftMax;
    }

    /**
     * Scrolling works only on tab 3 once it has content, or on tab 1 when context.getRatio() is at
     * most 1.54. The list moves only within the row area while no tab is pending. scrollAccum
     * collects the delta either way.
     */
    public void onTouchMove(float x, float y, int w, int h, GameView context) {
        float yDiff = y - lastTouchY;
        if ((tab == 3 && (mixedBinLevel > 0 || coloredBins() > 0))
                || (tab == 1 && context.getRatio() <= 1.54f)) {
            if (y > w / 6 * 2 && y < h - w / 6) {
                if (pendingTab == -1) {
                    scrollOffset += yDiff;
                }
            }
            scrollAccum += yDiff;
        }
        lastTouchY = y;
        // The delta is made positive so that movement up and down both count toward the drag
        // threshold.
        if (yDiff < 0) {
            yDiff *= -1;
        }
        dragFrames += yDiff;
        if (yDiff == 0) {
            dragFrames++;
        }
        // For h = 1920 the threshold is 64 pixels.
        if (dragFrames > h/30) {
            movedEnough = true;
        }
    }

    public void draw(Canvas canvas, GameView context) {
        // This is the negation of onTouchMove's scroll condition, so a tab that cannot scroll is
        // always drawn from the top.
        if ((tab != TAB_ALLEFARBEN || mixedBinLevel == 0 && coloredBins() == 0)
                && (context.getRatio() > 1.54f || tab != TAB_FABRIK)) {
            scrollOffset = 0;
        }

        // Clamping comes before drawRows, so every curve and row sees levels within their caps.
        clampLevels();

        loadShopImage(context);

        // A new anti-aliased Paint is made on every frame.
        Paint myP = new Paint();
        myP.setAntiAlias(true);

        // A shadow strip W/30 high sits just under the tab bar at y = W/3.
        barRect.left = 0;
        barRect.right = context.getW();
        barRect.top = context.getW() * 2/6;
        barRect.bottom = context.getW() * 2/6 + context.getW() / 6/5;
        canvas.drawBitmap(context.bottomBar.shadow, context.bottomBar.shadowTopRect, barRect, myP);

        // The rows are drawn before the tab bar, so rows scrolled upward pass under the bar.
        drawRows(canvas, myP, context);

        barRect.left = 0;
        barRect.right = context.getW();
        barRect.top = context.getW()/6;
        barRect.bottom = barRect.top + context.getW()/6;

        myP.setColor(context.greenColor);
        canvas.drawRect(barRect.left, barRect.top, barRect.right, barRect.bottom, myP);
        myP.setColor(context.brownColor);
        // The active tab's quarter is painted brown, and the pending tab is painted too while it
        // is pressed.
        canvas.drawRect(barRect.left + tab*context.getW()/4, barRect.top, (tab+1)*context.getW()/4, barRect.bottom, myP);
        if (pendingTab != -1) {
            canvas.drawRect(barRect.left + pendingTab*context.getW()/4, barRect.top, (pendingTab+1)*context.getW()/4, barRect.bottom, myP);
        }

        myP.setColor(Color.DKGRAY);
        myP.setTextSize(context.getW()/7);
        myP.setTextAlign(Paint.Align.LEFT);
        myP.setTextScaleX(1);
        canvas.drawBitmap(context.bottomBar.scaledIcons, context.bottomBar.bottomRect, barRect, myP);



        // Positive overscroll shrinks each frame by one fifth plus H/200, is clamped at 0, and
        // cancels momentum. For H = 1920 an offset of 100 becomes 71.
        if (scrollOffset > 0 && !pressed) {
            scrollOffset-=(scrollOffset/5+ context.getH() / 200);
            if (scrollOffset < 0) {
                scrollOffset = 0;
            }
            scrollAccum = 0;

        }

        // Scrollgrenze je nach Tab
        int itemCount = tab==1 ? 5 : 10;
        // The bottom limit is -itemCount*(W/4) + H - 2W/6. With W = 1080, H = 1920 and 10 items
        // this is -1140. Released at -1200, the next frame gives -1200 - (-60/4 + 9) = -1194. An
        // offset that passes the limit is set to the limit.
        if (scrollOffset < -itemCount* (context.getW()/4)+ context.getH()-context.getW()*2/6 && !pressed) {
            scrollOffset-=((scrollOffset-(-itemCount* (context.getW()/4)+ context.getH()-context.getW()*2/6)) /4+ context.getH() / 200);
            if (scrollOffset > -itemCount * (context.getW()/4)+ context.getH()-context.getW()*2/6) {
                scrollOffset = -itemCount * (context.getW()/4)+ context.getH()-context.getW()*2/6;
            }
        }


        // The int is divided by 1.2 and truncated, so momentum 10 becomes 8, then 6, 5, 4, 3, 2, 1
        // and 0.
        scrollAccum /= 1.2f;
        if (!pressed) {
            scrollOffset += scrollAccum;
        }

    }

    /**
     * Applies only while color index 6 is selected. Example: 2 yellow bins give 300.
     */
    public int getYellowPercent(GameView context) {
        if (context.logic.getColorIndex() == 6) {
            return 100 + (int) yellow2Count * 100;
        }
        return 0;
    }

    // the colored bins the player holds
    long coloredBins() {
        return redCount + greenCount + blueCount + brownCount + yellowCount + purpleCount;
    }

    /**
     * Level 0 gives no chance. Level 1 jumps to 5, and the cap of 96 gives 100.
     */
    public int getGoldenChancePercent() {
        if (goldenChanceLevel == 0) {
            return 0;
        }
        return (int) (goldenChanceLevel + 4);
    }

    /**
     * At the bonus3 cap of 75 this is 25.
     */
    public int getHitsPerBonus() {
        return (int)(100 - bonus3Level);
    }

    public int getBrown2Multiplier() {
        return (int) brown2Count + 1;
    }

    /**
     * 2^(int)(level*1.385) * 100, so level 10 uses exponent 13 and costs 819,200.
     */
    public LargeNumber autoKlickCurveFor() {

        if (autoKlickCache != null && autoKlickKey == autoKlickLevel) {
            return autoKlickCache;
        }
        autoKlickKey = autoKlickLevel;
        LargeNumber number = new LargeNumber(2);
        number.power((int)(autoKlickLevel*1.385f));
        number.multiplyBy(100);
        autoKlickCache = number;
        return number;
    }

    /**
     * 2^(int)((level+4)/4.2). Level 1 gives 2. Above 200 and above 250, extra integer factors
     * apply: level 260 multiplies by 70/10 = 7 and by 20/10 = 2.
     */
    public LargeNumber bonus2Curve() {
        if (bonus2Cache != null && bonus2Key == bonus2Level) {
            return bonus2Cache;
        }
        bonus2Key = bonus2Level;
        LargeNumber number = new LargeNumber(2);
        number.power((int)((bonus2Level+4)/4.2f));
        if (bonus2Level > 200) {
            number.multiplyBy((int)(bonus2Level-190)/10);
        }
        if (bonus2Level > 250) {
            number.multiplyBy((int)(bonus2Level-240)/10);
        }
        bonus2Cache = number;
        return number;
    }

    /**
     * 10 plus 5 per bin already owned. Level 2 costs 20, and the price reaches the 100 cap at
     * level 18.
     */
    public long calcBinCost(long currentLevel) {
        long cost = 10 + currentLevel * 5;
        // Eine Tonne darf nicht mehr als 100 Schrott kosten
        return cost > 100 ? 100 : cost;
    }

    /**
     * 2^level * 10^7 * 10^8, computed fresh on every call. 10000000*10 is 10^8, which still fits
     * in an int.
     */
    public LargeNumber mixedBinCurve() {
        LargeNumber number = new LargeNumber(2);
        number.power(mixedBinLevel);
        number.multiplyBy(10000000);
        number.multiplyBy(10000000*10);
        return number;
    }

    /**
     * 2^level * (5,000,000 + 1,500,000*level), so level 0 costs 5,000,000. Extra factors apply
     * from 50, 80, 300 and 350; level 50 multiplies by 10/5 = 2.
     */
    public LargeNumber machine2Curve() {

        if (machine2Cache != null && machine2Key == machine2Level) {
            return machine2Cache;
        }
        machine2Key = machine2Level;

        LargeNumber number = new LargeNumber(2);
        number.power((int) machine2Level);
        number.multiplyBy(5000000 + machine2Level * 1500000);
        if (machine2Level >= 50) {
            number.multiplyBy((int)(machine2Level -40)/5);
        }
        if (machine2Level >= 80) {
            number.multiplyBy((int)(machine2Level -70)/5);
        }
        if (machine2Level >= 300) {
            number.multiplyBy((int)(machine2Level -290)/5);
        }
        if (machine2Level >= 350) {
            number.multiplyBy((int)(machine2Level -340)/5);
        }
        machine2Cache = number;
        return number;
    }

    /**
     * Not cached and linear: 100 at level 0, then 3600 per level, so level 5 costs 18,000.
     */
    public LargeNumber machineCurve() {
        if (machineLevel == 0) {
            return new LargeNumber(100);
        }
        LargeNumber number = new LargeNumber(3600);
        number.multiplyBy((int)machineLevel);
        return number;
    }

    /**
     * 4^level * 1,000,000, so level 3 costs 64,000,000.
     */
    public LargeNumber goldenChanceCurve() {
        if (goldenChanceCache != null && goldenChanceKey == goldenChanceLevel) {
            return goldenChanceCache;
        }
        goldenChanceKey = goldenChanceLevel;
        LargeNumber number = new LargeNumber(4);
        number.power(goldenChanceLevel);
        number.multiplyBy(1000000);
        goldenChanceCache = number;
        return number;
    }

    /**
     * Not cached: 30,000,000 * (level+1) * (level/2+1), where level/2 is integer division. Level 3
     * costs 30M * 4 * 2 = 240M.
     */
    public LargeNumber recyclerCurve() {
        LargeNumber number = new LargeNumber(30000000);
        number.multiplyBy((int) recyclerLevel + 1);
        number.multiplyBy((int) recyclerLevel / 2 + 1);
        return number;
    }

    /**
     * 2^level * 10^9, steepened near the cap of 75. From 70 it multiplies by (level-69)*10, from
     * 72 also by (level-71)*40, and at 74 by another 80. Level 72 therefore adds 30 and 40.
     */
    public LargeNumber bonus3Curve() {
        if (bonus3Cache != null && bonus3Key == bonus3Level) {
            return bonus3Cache;
        }
        bonus3Key = bonus3Level;
        LargeNumber number = new LargeNumber(2);
        number.power(bonus3Level);
        number.multiplyBy(1000000000L);
        if (bonus3Level >= 70) {
            number.multiplyBy(((int) bonus3Level - 69) * 10);
        }
        if (bonus3Level >= 72) {
            number.multiplyBy(((int) bonus3Level - 71) * 40);
        }
        if (bonus3Level == 74) {
            number.multiplyBy(80);
        }
        bonus3Cache = number;
        return number;
    }

    /**
     * 2^level * (100 + 30*level), so level 0 costs 100 and level 1 costs 260. Integer factors join
     * at 50, 80, 300, 350 and 450; level 50 adds 10/5 = 2. Every ten levels from 490 to 540 add
     * one more doubling, six in all, for a factor of 64.
     */
    public LargeNumber tonnenCurve() {

        if (tonnenCurveCache != null && tonnenCurveKey == tonnenLevel) {
            return tonnenCurveCache;
        }
        tonnenCurveKey = tonnenLevel;
        LargeNumber number = new LargeNumber(2);
        number.power(tonnenLevel);
        number.multiplyBy((int)(100 + tonnenLevel * 30));
        if (tonnenLevel >= 50) {
            number.multiplyBy((int)(tonnenLevel -40)/5);
        }
        if (tonnenLevel >= 80) {
            number.multiplyBy((int)(tonnenLevel -70)/5);
        }
        if (tonnenLevel >= 300) {
            number.multiplyBy((int)(tonnenLevel -290)/5);
        }
        if (tonnenLevel >= 350) {
            number.multiplyBy((int)(tonnenLevel -340)/5);
        }
        if (tonnenLevel >= 450) {
            number.multiplyBy((int)(tonnenLevel -440)/5);
        }
        if (tonnenLevel >= 490) {
            number.multiplyBy(2);
        }
        if (tonnenLevel >= 500) {
            number.multiplyBy(2);
        }
        if (tonnenLevel >= 510) {
            number.multiplyBy(2);
        }
        if (tonnenLevel >= 520) {
            number.multiplyBy(2);
        }
        if (tonnenLevel >= 530) {
            number.multiplyBy(2);
        }
        if (tonnenLevel >= 540) {
            number.multiplyBy(2);
        }
        tonnenCurveCache = number;
        return number;
    }

    /**
     * 60000 / (250 + 15*blue2Count). No blue bins give 240, and 10 give 150; the blue hint shows
     * the same divisor.
     */
    public long getIntervalMs() {
        return (60000 / (250 + blue2Count * 15));
    }

    /** Machine yield including the bonus percentage. */
    public LargeNumber buildMachineIncome(GameView context) {
        // The base is 2^machine2Level * machineLevel; levels 3 and 10 give 80. The base times
        // getBonusFaktor, passed through divideByTen twice, is then added on top. With
        // machineLevel 0 the base is multiplied by 0.
        LargeNumber income = new LargeNumber(2);
        income.power(machine2Level);
        income.multiplyBy((int)machineLevel);
        LargeNumber bonusPart = new LargeNumber();
        bonusPart.add(income);
        bonusPart.multiplyBy(context.getBonusFaktor());
        bonusPart.divideByTen();
        bonusPart.divideByTen();
        income.add(bonusPart);
        return income;
    }

    /** Same as buildMachineIncome, multiplied by five. */
    public LargeNumber buildMachineIncomeWithBonus(GameView context) {
        // These steps repeat buildMachineIncome instead of calling it, so a change to one formula
        // must be made in the other too.
        LargeNumber number = new LargeNumber(2);
        number.power(machine2Level);
        number.multiplyBy((int)machineLevel);
        LargeNumber numberBonus = new LargeNumber();
        numberBonus.add(number);
        numberBonus.multiplyBy(context.getBonusFaktor());
        numberBonus.divideByTen();
        numberBonus.divideByTen();
        number.add(numberBonus);
        number.multiplyBy(5);
        return number;
    }

    /**
     * -1 means auto-click is off. Otherwise 10000 / level, so level 1 gives 10000 and the cap of
     * 60 gives 166.
     */
    public int getAutoKlickInterval() {
        if (autoKlickLevel == 0) {
            return -1;
        }
        return (int)(10000 / autoKlickLevel);
    }

    /**
     * Decodes and scales the bitmap once, but rebuilds imageSource on every call. For W = 1080 it
     * is Rect(0, 0, 1080, 216).
     */
    public void loadShopImage(GameView context) {
        if (shopImage == null) {
            shopImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.shop);
            // Scaled to a square W wide with filtering; the decoded original is replaced by the
            // scaled copy.
            shopImage = Bitmap.createScaledBitmap(shopImage, context.getW(), context.getW(), true);
        }
        imageSource = new Rect(0, 0, shopImage.getWidth(), shopImage.getHeight()/5);
    }

}
