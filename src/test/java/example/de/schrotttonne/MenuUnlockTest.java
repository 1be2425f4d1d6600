package example.de.schrotttonne;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class MenuUnlockTest extends GameTest {

    /** A locked button shows its notice instead; a tap outside closes the notice. */
    private void assertLocked(int i) {
        tapMenu(i);
        assertTrue(g.dialogs.isActive());
        // The top-left corner lies outside the notice.
        tap(1, 1);
        assertFalse(g.dialogs.isActive());
    }

    @Test
    @Config(qualifiers = "w320dp-h640dp") // taller than 1.6 x its width: the rows stand 4.2 apart
    public void onATallScreenTheButtonsAnswerWhereTheyAreDrawn() {
        // Without this the screen wouldn't use the 4.2 spacing and the test would prove nothing.
        assertTrue(h() > 1.6 * w());
        g.screenMode = 3;
        frame();
        // Two pixels above the bottom of the rate cell at 4.2 spacing; at 4.5 spacing this point
        // would lie below the cell.
        tap(w() / 6, w() / 6 + h() / 20 + (int) (h() * 2 / 4.2f) + w() / 3 - 2); // low in the rate button
        assertTrue(g.menu.rateScreen.open);
    }

    @Test
    public void yardBarrelGameAndLegendaryUnlockAtTheirThresholds() {
        ButtonPanel m = g.menu;
        g.screenMode = 3;
        frame();

        // One below each threshold stays locked; 75 and 150 open.
        g.buildingPanel.tonnenLevel = 74;
        assertLocked(4);
        assertFalse(m.scrapYard.open);
        g.buildingPanel.tonnenLevel = 75;
        tapMenu(4);
        assertTrue(m.scrapYard.open);
        tap(w() / 8, w() / 12); // back
        assertFalse(m.scrapYard.open);

        g.buildingPanel.tonnenLevel = 149;
        assertLocked(5);
        assertFalse(m.barrelGame.open);
        g.buildingPanel.tonnenLevel = 150;
        tapMenu(5);
        assertTrue(m.barrelGame.open);
        tap(w() / 8, w() / 12);
        assertFalse(m.barrelGame.open);

        // once used they stay open below the thresholds (after a golden restart)
        g.buildingPanel.tonnenLevel = 0;
        // A yard level or any barrel money counts as used.
        m.scrapYard.level = 2;
        m.barrelGame.money = 1;
        tapMenu(4);
        assertTrue(m.scrapYard.open);
        tap(w() / 8, w() / 12);
        tapMenu(5);
        assertTrue(m.barrelGame.open);
        tap(w() / 8, w() / 12);

        assertLocked(7); // no legendary scrap yet
        assertFalse(m.legendaryPanel.open);
    }
}
