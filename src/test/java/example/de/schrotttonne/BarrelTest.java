/*
 * Runs the barrel mini game through the game view: barrels spawning and earning, merges of equal
 * barrels below the top level and their legendary-scrap chance, a purchase on the upgrades tab,
 * and converting 1,000,000 $ into 200 pending golden scrap. drag turns grid cells into screen
 * points with the same layout formulas the game uses.
 */
package example.de.schrotttonne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import app.bignum.RowRenderer;

import org.junit.Test;

public class BarrelTest extends GameTest {

    /** Drags the barrel in grid cell (cx, cy) onto cell (tx, ty); cells laid out as in BarrelGame.handleGridTouch. */
    private void drag(int cx, int cy, int tx, int ty) {
        int w = w(), h = h();
        // cellH is the height of one grid cell; columns are w/4 apart and rows sy apart.
        int cellH = (h - w * 2 / 6) / 5, sx = w / 4, sy = (h - w / 6 - cellH) / 4;
        // The x of the centre of column 0, with the three column steps and a w/5 cell centred on
        // the screen.
        int left = (w - (sx * 3 + w / 5)) / 2 + sx / 2;
        // The y of the centre of row 0, below the top bar, its shadow and the vertical centring
        // gap.
        int top = w / 6 + (h - (w * 2 / 6 + w / 6 / 5 + sy * 3 + cellH)) / 2 + w / 6 / 5 + sy / 2;
        touch(MotionEvent.ACTION_DOWN, left + cx * sx, top + cy * sy);
        touch(MotionEvent.ACTION_MOVE, left + tx * sx, top + ty * sy);
        touch(MotionEvent.ACTION_UP, left + tx * sx, top + ty * sy);
    }

    private void tapConvert() {
        // The middle of the convert button, which sits w/6 + w/2 down, plus any small-screen
        // offset.
        tap(w() / 2, w() / 6 + w() / 2 + g.menu.barrelGame.smallScreenOffset + w() / 12);
    }

    @Test
    public void barrelsSpawnMergeEarnBuyUpgradesAndConvertToGoldenScrap() {
        BarrelGame b = g.menu.barrelGame;
        g.buildingPanel.tonnenLevel = 150;
        g.menu.scrapYard.goldenLevel = 201; // the golden yard's chance: 1000 per mille, every merge finds legendary scrap
        g.screenMode = 3;
        frame();
        tapMenu(5);
        assertTrue(b.open);
        frame();

        b.update(10000, g); // a barrel spawns, then it earns 1 $
        b.update(10000, g); // a second one beside it; both earn
        assertEquals(1, b.barrelGrid[0][0]);
        assertEquals(1, b.barrelGrid[1][0]);
        // The first update earns 1 $ from one barrel, and the second earns 2 $ from two.
        assertEquals(1 + 2, b.money);

        drag(0, 0, 1, 0);
        assertEquals(0, b.barrelGrid[0][0]);
        assertEquals(2, b.barrelGrid[1][0]);
        assertEquals(2, b.maxBarrel);
        // The merge found one legendary scrap, because the golden yard level set above makes every
        // merge find one.
        assertEquals(1, g.menu.legendaryPanel.scrap);
        b.update(1000, g);
        assertEquals(3 + 3, b.money); // a level 2 barrel earns 3 $/s

        b.money = 2500;
        tap(w() / 2, h() - w() / 12); // upgrades tab
        frame();
        tap(w() / 2, w() / 3 + RowRenderer.rowPadding + w() / 8); // faster spawn for 2,000 $
        assertEquals(1, b.fasterSpawnLevel);
        assertEquals(500, b.money);

        b.money = 2500000;
        tap(w() * 5 / 6, h() - w() / 12); // convert tab
        frame();
        tapConvert();
        // 2,500,000 minus the 1,000,000 conversion price.
        assertEquals(1500000, b.money);
        assertEquals(200, g.factoryScreen.goldenFactory.pendingGolden);
    }

    @Test
    public void onlyEqualBarrelsBelowTheTopLevelMergeAndAMergeCanRaiseTheBest() {
        BarrelGame b = g.menu.barrelGame;
        b.open = true;
        g.screenMode = 3;
        frame();
        b.maxBarrel = 5;
        b.barrelGrid[0][0] = b.barrelGrid[1][0] = 3;
        b.barrelGrid[2][0] = 2;
        b.barrelGrid[3][0] = 4;
        b.barrelGrid[0][1] = b.barrelGrid[1][1] = 25;
        b.barrelGrid[2][1] = b.barrelGrid[3][1] = 5;

        drag(0, 0, 1, 0);
        assertEquals(0, b.barrelGrid[0][0]);
        assertEquals(4, b.barrelGrid[1][0]);
        assertEquals(5, b.maxBarrel);

        drag(2, 0, 3, 0); // different levels: the barrel goes back
        assertEquals(2, b.barrelGrid[2][0]);
        assertEquals(4, b.barrelGrid[3][0]);

        drag(0, 1, 1, 1); // level 25 is the top
        assertEquals(25, b.barrelGrid[0][1]);
        assertEquals(25, b.barrelGrid[1][1]);

        // Two level-5 barrels make a 6, which is above the previous best and so raises maxBarrel.
        drag(2, 1, 3, 1);
        assertEquals(0, b.barrelGrid[2][1]);
        assertEquals(6, b.barrelGrid[3][1]);
        assertEquals(6, b.maxBarrel);

        // Two thousand merges with the golden yard at its default level must find no legendary
        // scrap at all.
        for (int i = 0; i < 2000; i++) { // the golden yard at level 1: no legendary scrap
            b.barrelGrid[0][2] = b.barrelGrid[1][2] = 3;
            drag(0, 2, 1, 2);
        }
        assertEquals(0, g.menu.legendaryPanel.scrap);
    }

    @Test
    public void convertingTakesOneMillionDollars() {
        BarrelGame b = g.menu.barrelGame;
        b.open = true;
        b.currentTab = b.TAB_CONVERT;
        g.screenMode = 3;
        frame();

        b.money = 999999;
        tapConvert();
        // One dollar short: nothing is taken and no golden scrap is pending.
        assertEquals(999999, b.money);
        assertEquals(0, g.factoryScreen.goldenFactory.pendingGolden);

        b.money = 1000000; // the button is no longer red
        tapConvert();
        assertEquals(0, b.money);
        assertEquals(200, g.factoryScreen.goldenFactory.pendingGolden);
    }
}
