/*
 * Sets nearly every field the game saves in onPause to a distinct value, restarts the activity so
 * a new one loads them, and compares each. Distinct values turn a field saved under, or read from,
 * another field's key into a mismatch. The score is checked within a range because the machine can
 * produce while the activity restarts.
 */
package example.de.schrotttonne;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.bignum.LargeNumber;

import org.junit.Test;

public class PersistTest extends GameTest {

    @Test
    public void everythingSavedInOnPauseIsBackAfterARestart() {
        Sprites l = g.logic;
        l.totalScore.add(new LargeNumber(123456789L));
        l.totalHits = 11;
        l.totalClicks = 22;
        l.goldenBin = true;
        l.bonusCount = 33;
        l.bonusRounds = 44;
        // The colour index is set and read through its accessors, not through a field.
        l.setColorIndex(3);
        ShopPanel s = g.buildingPanel;
        // Listed in the same order as the assignments below and the array built at the assertion,
        // so a swapped pair fails.
        long[] levels = {5, 2, 1, 6, 7, 8, 9, 10, 11, 12, 13};
        s.tonnenLevel = 5; s.machineLevel = 2; s.machine2Level = 1; s.bonus2Level = 6; s.bonus3Level = 7;
        s.recyclerLevel = 8; s.autoKlickLevel = 9; s.goldenChanceLevel = 10; s.mixedBinLevel = 11;
        s.goldenFactoryLevel = 12; s.giftLevel = 13;
        // Twelve bin counts, in the order of the assertion further down.
        long[] bins = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
        s.redCount = 1; s.greenCount = 2; s.blueCount = 3; s.brownCount = 4; s.yellowCount = 5; s.purpleCount = 6;
        s.red2Count = 7; s.green2Count = 8; s.blue2Count = 9; s.brown2Count = 10; s.yellow2Count = 11; s.purple2Count = 12;
        ButtonPanel u = g.menu;
        u.options.soundEnabled = false;
        u.options.compactNumbersEnabled = true;
        u.options.autoClickerEnabled = false;
        u.scrapYard.level = 14; u.scrapYard.levelRests = 15;
        u.scrapYard.goldenLevel = 16; u.scrapYard.goldenRests = 17;
        // Two cells in different rows and columns, so transposed indices would not read back the
        // same values.
        u.barrelGame.barrelGrid[1][2] = 4; u.barrelGame.barrelGrid[3][0] = 2;
        u.barrelGame.money = 18; u.barrelGame.maxBarrel = 5;
        u.barrelGame.fasterSpawnLevel = 19; u.barrelGame.betterBarrelsLevel = 20; u.barrelGame.autoUpgradeLevel = 1;
        u.autoUpgradePanel.amount = 21; u.autoUpgradePanel.goldenLevel = 3; u.autoUpgradePanel.colorBinLevel = 4;
        u.legendaryPanel.scrap = 22; u.legendaryPanel.level1 = 1; u.legendaryPanel.level2 = 2; u.legendaryPanel.level3 = 3;
        u.adPanel.count = 23; u.adPanel.adsToday = 2; u.adPanel.lastAdTime = 1234567L;
        // Flags 7 and 49 are set and flag 8 is checked false later, so a neighbouring flag set by
        // mistake fails.
        u.achievements.flags[7] = true; u.achievements.flags[49] = true;
        // Only the first two games are unlocked; the assertion expects the other three of the five
        // entries to stay false.
        g.minigames.unlocked[0] = true; g.minigames.unlocked[1] = true; g.minigames.playCounts[1] = 24;
        // The float best score is compared with zero tolerance, so it must come back unchanged.
        g.minigames.coins = 25; g.minigames.wheel.taps = 26; g.minigames.wheel.highScore = 2.5f;
        g.minigames.tap.taps = 27; g.minigames.tap.highScore = 28;
        g.factoryScreen.recycler.item1 = 29; g.factoryScreen.recycler.item2 = 30; g.factoryScreen.recycler.item3 = 31;
        g.factoryScreen.goldenFactory.pendingGolden = 32; g.factoryScreen.goldenFactory.boostPercent = 33;

        restart();

        // restart() builds a new activity and GameView, so every reference is taken again; the old
        // ones still point at the first game.
        l = g.logic;
        // the machine may have paid a second or two of 2 x 2^1 (+33 %) meanwhile
        assertTrue(l.totalScore.isGreaterOrEqual(new LargeNumber(123456789L)));
        // At about 5.3 per second, the margin of 50 covers roughly nine seconds of production.
        assertFalse(l.totalScore.isGreater(new LargeNumber(123456789L + 50)));
        assertEquals(11, l.totalHits);
        assertEquals(22, l.totalClicks);
        assertTrue(l.goldenBin);
        assertEquals(33, l.bonusCount);
        assertEquals(44, l.bonusRounds);
        assertEquals(3, l.getColorIndex());
        s = g.buildingPanel;
        // The levels are compared as one array, so a failure shows every value at once.
        assertArrayEquals(levels, new long[] {s.tonnenLevel, s.machineLevel, s.machine2Level, s.bonus2Level,
                s.bonus3Level, s.recyclerLevel, s.autoKlickLevel, s.goldenChanceLevel, s.mixedBinLevel,
                s.goldenFactoryLevel, s.giftLevel});
        assertArrayEquals(bins, new long[] {s.redCount, s.greenCount, s.blueCount, s.brownCount, s.yellowCount,
                s.purpleCount, s.red2Count, s.green2Count, s.blue2Count, s.brown2Count, s.yellow2Count, s.purple2Count});
        u = g.menu;
        assertFalse(u.options.soundEnabled);
        assertTrue(u.options.compactNumbersEnabled);
        assertFalse(u.options.autoClickerEnabled);
        assertArrayEquals(new long[] {14, 15, 16, 17}, new long[] {u.scrapYard.level, u.scrapYard.levelRests,
                u.scrapYard.goldenLevel, u.scrapYard.goldenRests});
        assertEquals(4, u.barrelGame.barrelGrid[1][2]);
        assertEquals(2, u.barrelGame.barrelGrid[3][0]);
        assertArrayEquals(new long[] {18, 5, 19, 20, 1}, new long[] {u.barrelGame.money, u.barrelGame.maxBarrel,
                u.barrelGame.fasterSpawnLevel, u.barrelGame.betterBarrelsLevel, u.barrelGame.autoUpgradeLevel});
        assertArrayEquals(new long[] {21, 3, 4}, new long[] {u.autoUpgradePanel.amount, u.autoUpgradePanel.goldenLevel,
                u.autoUpgradePanel.colorBinLevel});
        assertArrayEquals(new long[] {22, 1, 2, 3}, new long[] {u.legendaryPanel.scrap, u.legendaryPanel.level1,
                u.legendaryPanel.level2, u.legendaryPanel.level3});
        assertArrayEquals(new long[] {23, 2, 1234567L}, new long[] {u.adPanel.count, u.adPanel.adsToday,
                u.adPanel.lastAdTime});
        assertTrue(u.achievements.flags[7] && u.achievements.flags[49]);
        assertFalse(u.achievements.flags[8]);
        assertArrayEquals(new boolean[] {true, true, false, false, false}, g.minigames.unlocked);
        assertEquals(24, g.minigames.playCounts[1]);
        assertArrayEquals(new long[] {25, 26, 27, 28}, new long[] {g.minigames.coins, g.minigames.wheel.taps,
                g.minigames.tap.taps, g.minigames.tap.highScore});
        assertEquals(2.5f, g.minigames.wheel.highScore, 0f);
        assertArrayEquals(new long[] {29, 30, 31}, new long[] {g.factoryScreen.recycler.item1,
                g.factoryScreen.recycler.item2, g.factoryScreen.recycler.item3});
        assertEquals(32, g.factoryScreen.goldenFactory.pendingGolden);
        assertEquals(33, g.factoryScreen.goldenFactory.boostPercent);
    }
}
