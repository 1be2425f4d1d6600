/*
 * Presses the shop through screen coordinates that are worked out the same way the panel lays out
 * its tabs and rows. It checks buying and refused buying, hold-to-buy, the help popup, and the
 * colored-bin tab, where an upgrade costs red bins rather than scrap and the left column selects
 * the bin color. It also checks the caps and that every price curve rises with each level.
 */
package example.de.schrotttonne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.util.function.LongFunction;

import org.junit.Test;

import app.bignum.LargeNumber;
import app.bignum.RowRenderer;

public class ShopTest extends GameTest {

    /** Middle of shop row slot (unscrolled), from ShopPanel.onTouchDown's row formula. */
    float row(int slot) {
        // Rows start below a top band of w/3 plus the padding, each row is w/4 high, and adding
        // w/8 lands on the middle of the row.
        return w() / 3 + RowRenderer.rowPadding + slot * (w() / 4) + w() / 8;
    }

    float tab(int i) {
        // Four tabs share the width, so tab i is centered at (i + 0.5) quarters.
        return (i + 0.5f) * w() / 4;
    }

    String scrap() {
        return g.logic.totalScore.format();
    }

    /** Drags the colored-bin list up by one row: row 3 then lies where row 2 was. */
    void scrollOneRow() {
        // The drag moves up by one row height (w/4), from the middle of slot 2 to the middle of
        // slot 1.
        touch(MotionEvent.ACTION_DOWN, w() / 2, row(2));
        touch(MotionEvent.ACTION_MOVE, w() / 2, row(1));
        touch(MotionEvent.ACTION_UP, w() / 2, row(1));
    }

    @Test
    public void shopTabsBuyHoldToBuyHintAndColoredBins() throws Exception {
        ShopPanel s = g.buildingPanel;
        frame();                              // the first frame, on the bin screen
        g.screenMode = 2;
        // Tabs are tapped at height w/4, inside the top band above the first row.
        tap(tab(2), w() / 4);
        assertEquals(ShopPanel.TAB_BONUS, s.tab);
        tap(tab(0), w() / 4);
        assertEquals(0, s.tab);

        g.logic.totalScore.add(new LargeNumber(150));
        // 150 buys the first bin upgrade for 100, leaving 50, which is less than the next price of
        // 260.
        tap(w() / 2, row(0));                 // better bin: 100
        assertEquals(1, s.tonnenLevel);
        assertEquals("50", scrap());
        tap(w() / 2, row(0));                 // next one costs 260
        assertEquals(1, s.tonnenLevel);
        assertEquals("50", scrap());

        tap(w() - w() / 12, row(0));          // "?"
        frame();
        assertTrue(g.dialogs.isActive());
        assertTrue(texts().contains(g.getResources().getString(R.string.hilfeTextTonne1)));
        tap(w() / 2, w() / 12);               // outside the popup closes it
        assertTrue(!g.dialogs.isActive());

        g.logic.totalScore.add(new LargeNumber(1000000000000L));
        touch(MotionEvent.ACTION_DOWN, w() / 2, row(0));   // hold
        // Keeping the press down lets the game loop repeat the purchase until at least level 10.
        runLoopUntil(() -> s.tonnenLevel >= 10);
        touch(MotionEvent.ACTION_UP, w() / 2, row(0));
        assertTrue(s.tonnenLevel >= 10);

        tap(tab(3), w() / 4);
        s.redCount = 25;
        scrollOneRow();
        String before = scrap();
        // After the scroll, slot 2 shows the red bin row; its upgrade uses 10 red bins (25 becomes
        // 15) and leaves the scrap unchanged.
        tap(w() / 2, row(2));                 // red bin upgrade: 10 red bins
        assertEquals(1, s.red2Count);
        assertEquals(15, s.redCount);
        assertEquals(before, scrap());
        tap(w() / 10, row(2));                // left column: use the red bin
        assertEquals(2, g.logic.getColorIndex());
        tap(w() / 10, row(2));                // again: back to the plain bin
        assertEquals(0, g.logic.getColorIndex());
    }

    @Test
    public void maxLevelAndTooFewColoredBinsBuyNothingAndPricesGrow() {
        ShopPanel s = g.buildingPanel;
        frame();                              // the first frame, on the bin screen
        g.screenMode = 2;
        // At the maximum level, a tap on the row buys nothing and leaves 10^40 scrap untouched,
        // and the row shows "MAX".
        s.autoKlickLevel = s.autoKlickMax;
        LargeNumber lots = new LargeNumber(10);
        lots.power(40);
        g.logic.totalScore.add(lots);
        tap(w() / 2, row(1));
        assertEquals(s.autoKlickMax, s.autoKlickLevel);
        assertEquals(lots.format(), scrap());
        assertTrue(texts().contains("MAX"));

        tap(tab(3), w() / 4);
        s.redCount = 9;                       // the first upgrade costs 10
        scrollOneRow();
        tap(w() / 2, row(2));
        assertEquals(0, s.red2Count);
        assertEquals(9, s.redCount);
        // The price is 10 + 50 * 5 = 260, capped at 100, so the 100 red bins all go.
        s.red2Count = 50;                     // 10 + 50 * 5, but never more than 100
        s.redCount = 100;
        tap(w() / 2, row(2));
        assertEquals(51, s.red2Count);
        assertEquals(0, s.redCount);
        // At binCap the upgrade is refused even with 500 red bins.
        s.red2Count = s.binCap;
        s.redCount = 500;
        tap(w() / 2, row(2));
        assertEquals(s.binCap, s.red2Count);
        assertEquals(500, s.redCount);

        // Each lambda sets the level field before calling its curve, because the curves read the
        // panel's current level; the fields are left at max - 1 afterwards.
        assertGrows(s.tonnenLevelMax, l -> { s.tonnenLevel = l; return s.tonnenCurve(); });
        assertGrows(s.autoKlickMax, l -> { s.autoKlickLevel = l; return s.autoKlickCurveFor(); });
        assertGrows(s.goldenChanceMax, l -> { s.goldenChanceLevel = l; return s.goldenChanceCurve(); });
        assertGrows(s.machineMax, l -> { s.machineLevel = l; return s.machineCurve(); });
        assertGrows(s.machine2Max, l -> { s.machine2Level = l; return s.machine2Curve(); });
        assertGrows(s.recyclerMax, l -> { s.recyclerLevel = l; return s.recyclerCurve(); });
        assertGrows(s.bonus3Max, l -> { s.bonus3Level = l; return s.bonus3Curve(); });
        assertGrows(s.mixedBinMax, l -> { s.mixedBinLevel = l; return s.mixedBinCurve(); });
    }

    private static void assertGrows(long max, LongFunction<LargeNumber> price) {
        // The price at level 0 is the baseline, and every level from 1 to max - 1 must be strictly
        // greater than the level before it.
        LargeNumber last = price.apply(0);
        for (long l = 1; l < max; l++) {
            LargeNumber p = price.apply(l);
            assertTrue("price at level " + l, p.isGreater(last));
            last = p;
        }
    }
}
