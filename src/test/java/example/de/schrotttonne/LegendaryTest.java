/*
 * Spends legendary scrap on two upgrades in the legendary screen, then checks in the barrel game
 * that one adds 10 % to income and the other adds to the golden scrap a conversion yields.
 */
package example.de.schrotttonne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.bignum.RowRenderer;

import org.junit.Test;

public class LegendaryTest extends GameTest {

    @Test
    public void legendaryScrapBuysBarrelIncomeAndGoldenScrapPerConversion() {
        LegendaryPanel l = g.menu.legendaryPanel;
        BarrelGame b = g.menu.barrelGame;
        // Three scrap buy the first level of two upgrades at 1 each; the 1 left can't pay the next
        // level, which costs 2.
        l.scrap = 3;
        g.screenMode = 3;
        frame();
        tapMenu(7);
        assertTrue(l.open); // the legendary screen is open
        frame();

        int rows = w() / 3 + RowRenderer.rowPadding;
        tap(w() / 2, rows + 2 * (w() / 4) + w() / 8); // barrel income, 1 legendary scrap
        tap(w() / 2, rows + 3 * (w() / 4) + 1);       // golden scrap per conversion, 1
        assertEquals(1, l.level1);
        assertEquals(1, l.level2);
        assertEquals(1, l.scrap);
        tap(w() / 2, rows + 2 * (w() / 4) + w() / 8); // the next level costs 2
        assertEquals(1, l.level1);
        assertEquals(1, l.scrap);
        tap(w() / 8, w() / 12); // back
        assertFalse(l.open);

        g.buildingPanel.tonnenLevel = 150;
        tapMenu(5);
        b.barrelGrid[0][0] = 10; // 1,450 $/s without the upgrade
        b.money = 1000000;
        // One second at 1,450 $/s plus 10 % gives 1,595.
        b.update(1000, g);
        assertEquals(1000000 + 1595, b.money); // +10 %
        tap(w() * 5 / 6, h() - w() / 12); // convert tab
        frame();
        tap(w() / 2, w() / 6 + w() / 2 + b.smallScreenOffset + w() / 12);
        // Converting takes exactly the whole million and leaves the rest.
        assertEquals(1595, b.money);
        assertEquals(200 + 75, g.factoryScreen.goldenFactory.pendingGolden);
    }
}
