/*
 * Drives the scrap yard, where holding a press on the yard sells scrap and each sale costs 2 to
 * the power of the yard level. A hundred sales complete a level, and the yard level raises the
 * bonus factor. In golden mode, which needs bin level 200, a sale takes pending golden scrap
 * instead of score.
 */
package example.de.schrotttonne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import app.bignum.LargeNumber;

import org.junit.Test;

public class ScrapYardTest extends GameTest {

    private void holdYard() {
        touch(MotionEvent.ACTION_DOWN, w() / 2, h() / 2);
    }

    private void releaseYard() {
        touch(MotionEvent.ACTION_UP, w() / 2, h() / 2);
    }

    private void tapGoldenTab() {
        tap(w() * 3 / 4, h() - w() / 12);
    }

    @Test
    public void holdingTheYardSellsScrapForBonusLevelsAndGoldenScrapInGoldenMode() {
        SpecialPanel s = g.menu.scrapYard;
        // Level 199 is one below the level that unlocks golden mode.
        g.buildingPanel.tonnenLevel = 199;
        g.screenMode = 3;
        frame();
        tapMenu(4);
        assertTrue(s.open);
        frame();

        // With 1 sale left in level 10 and a score of 1030, a single sale costs 2^10 = 1024 and
        // leaves 6.
        s.level = 10;
        s.levelRests = 1;
        g.logic.totalScore.add(new LargeNumber(1030));
        assertEquals(0, g.getBonusFaktor()); // boost 90 = +0.9 %
        holdYard();
        s.update(50, g); // one sale for 2^10
        releaseYard();
        assertEquals(11, s.level);
        // The rest counter counts sales still needed in the level; it resets to 100 when the level
        // goes up.
        assertEquals(100, s.levelRests);
        assertEquals("6", g.logic.totalScore.format());
        // The bonus factor is 0 at 0.9 % and 1 at 1.1 %, so it drops the fraction.
        assertEquals(1, g.getBonusFaktor()); // boost 110 = +1.1 %

        tapGoldenTab(); // below bin level 200 golden mode is locked
        assertTrue(g.dialogs.isActive());
        // A tap in the corner closes the lock dialog.
        tap(1, 1);
        g.buildingPanel.tonnenLevel = 200;
        tapGoldenTab();
        frame();
        g.factoryScreen.goldenFactory.pendingGolden = 5;
        holdYard();
        s.update(50, g);
        releaseYard();
        // One golden sale takes one pending golden and its own rest counter, and leaves the score
        // at 6.
        assertEquals(4, g.factoryScreen.goldenFactory.pendingGolden);
        assertEquals(99, s.goldenRests);
        assertEquals("6", g.logic.totalScore.format());
    }

    @Test
    public void aLevelTakesHundredSalesAtTwoToTheLevelAndTooLittleScrapSellsNothing() {
        SpecialPanel s = g.menu.scrapYard;
        s.open = true;
        g.screenMode = 3;
        // The score is 203: one level-1 level costs 100 sales at 2^1 = 2, which is 200, plus 3 to
        // spare.
        g.logic.totalScore.add(new LargeNumber(100 * 2 + 3));
        holdYard();
        // After 99 sales 198 is spent, leaving 5, with 1 sale still needed.
        for (int i = 0; i < 99; i++) s.update(50, g);
        assertEquals(1, s.level);
        assertEquals(1, s.levelRests);
        assertEquals("5", g.logic.totalScore.format());
        s.update(50, g);
        assertEquals(2, s.level);
        assertEquals(100, s.levelRests);
        assertEquals("3", g.logic.totalScore.format());
        // At level 2 a sale costs 2^2 = 4, which is more than the 3 left, so nothing changes.
        s.update(50, g); // 4 needed now
        assertEquals(2, s.level);
        assertEquals(100, s.levelRests);
        assertEquals("3", g.logic.totalScore.format());
    }
}
