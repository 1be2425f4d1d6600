package example.de.schrotttonne;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BinTest extends GameTest {

    private void hitBin() {
        tap(w() / 2, h() / 2);
    }

    @Test
    public void tappingTheBinPaysItsRewardShowsTextFillsTheBarAndCounts() {
        // 2^3 = 8 per hit.
        g.buildingPanel.tonnenLevel = 3; // 2^3 a hit
        frame();
        // The count is taken first because other floating texts may already exist.
        int texts = g.logic.floatingTexts.getCount();
        hitBin();
        assertEquals("8", g.logic.totalScore.format());
        assertEquals(texts + 1, g.logic.floatingTexts.getCount());
        assertEquals(1, g.logic.bonusCount);
        assertEquals(1, g.logic.totalHits);
        assertEquals(1, g.logic.totalClicks);

        tap(w() / 20, h() / 2); // beside the bin: a click, no hit
        assertEquals("8", g.logic.totalScore.format());
        assertEquals(1, g.logic.totalHits);
        assertEquals(2, g.logic.totalClicks);
    }

    @Test
    public void theAutoclickerHitsByItselfWhileOnAndGoldenHitsPayTenfold() {
        g.buildingPanel.tonnenLevel = 3;        // 8 a hit
        g.buildingPanel.autoKlickLevel = 10;    // a hit every 1000 ms
        g.buildingPanel.goldenChanceLevel = 96; // every hit golden
        // 999 ms is 1 ms short of an autoclick, and the next 2 ms cross it.
        g.logic.update(999, g);
        assertEquals("0", g.logic.totalScore.format());
        g.logic.update(2, g); // golden autoclicker level 0: the autoclick is a plain hit
        assertEquals("8", g.logic.totalScore.format());
        // Autoclicks pay but are not counted as hits.
        assertEquals(0, g.logic.totalHits);

        hitBin(); // a golden hit by hand pays ten times
        // 8 + 10 x 8 = 88.
        assertEquals("88", g.logic.totalScore.format());

        g.menu.autoUpgradePanel.goldenLevel = 10; // golden autoclicker: autoclicks are golden too
        g.logic.update(1000, g);
        // 88 + 80 = 168.
        assertEquals("168", g.logic.totalScore.format());

        g.menu.options.autoClickerEnabled = false;
        g.logic.update(2000, g);
        assertEquals("168", g.logic.totalScore.format());
    }

    /** Sends the next colored bin (one a minute at mixedBinLevel 1) and lets it fly ms. */
    private void flyIn(int ms) {
        // 60000 ms sends the next bin, 16 ms starts it, then it flies for ms.
        g.effects.update(60000, g);
        g.effects.update(16, g);
        g.effects.update(ms, g);
    }

    @Test
    public void aColoredBinFliesByAndATapOrTheMagnetsCollectIt() {
        g.buildingPanel.mixedBinLevel = 1;
        g.effects.update(16, g);
        flyIn(4000);
        frame();
        // where TempoAnimator.draw puts the bin
        int W = g.getWidth(), H = g.getHeight(), dw = W / 7;
        // After 4000 of 5000 ms the bin has crossed four fifths of the width.
        int travel = W + dw * 3 - (int) ((long) W * 4000 / 5000);
        int left = W - travel + dw;
        // The bin is dw wide and 1.6 dw tall, bobbing on a sine wave of height H/7.
        int top = H / 2 - (int) (dw / 2 * 1.6f) + (int) (H / 7 * Math.sin(travel / (W / 10f)));
        tap(left + dw / 2, top + (int) (dw * 1.6f) / 2);
        assertEquals(1, g.buildingPanel.coloredBins());
        assertEquals("0", g.logic.totalScore.format()); // the tap took the colored bin, not the bin

        g.effects.update(300, g); // the collected bin fades out
        g.menu.autoUpgradePanel.colorBinLevel = 10; // magnets take every bin
        flyIn(4000);
        g.effects.update(16, g);
        // With magnets at level 10 the bin is collected without a tap.
        assertEquals(2, g.buildingPanel.coloredBins());
    }

    @Test
    public void aFullBonusBarPaysBonus2LevelTimesTheRewardAndTheDiscountShortensIt() {
        g.buildingPanel.tonnenLevel = 3;   // 8 a hit
        g.buildingPanel.bonus2Level = 5;   // a bonus round pays 5 x 8
        g.buildingPanel.bonus3Level = 30;  // the bar is 70 hits long
        g.factoryScreen.goldenFactory.boostPercent = 50; // +50 % on hits and bonus
        frame();
        for (int i = 0; i < 69; i++)
            hitBin();
        assertEquals(69, g.logic.bonusCount);
        assertEquals(0, g.logic.bonusRounds);
        // 8 x 1.5 = 12 per hit.
        assertEquals("828", g.logic.totalScore.format()); // 69 x 12
        hitBin();
        // The bar empties on the 70th hit.
        assertEquals(0, g.logic.bonusCount);
        assertEquals(1, g.logic.bonusRounds);
        assertEquals("900", g.logic.totalScore.format()); // 70 x 12 + 40 + 20
        frame();
    }
}
