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
        tap(1, 1);
        assertFalse(g.dialogs.isActive());
    }

    @Test
    @Config(qualifiers = "w320dp-h640dp") // taller than 1.6 x its width: the rows stand 4.2 apart
    public void onATallScreenTheButtonsAnswerWhereTheyAreDrawn() {
        assertTrue(h() > 1.6 * w());
        g.screenMode = 3;
        frame();
        tap(w() / 6, w() / 6 + h() / 20 + (int) (h() * 2 / 4.2f) + w() / 3 - 2); // low in the rate button
        assertTrue(g.upgradePanel.bonusPanel.open);
    }

    @Test
    public void yardBarrelGameAndLegendaryUnlockAtTheirThresholds() {
        ButtonPanel m = g.upgradePanel;
        g.screenMode = 3;
        frame();

        g.buildingPanel.tonnenLevel = 74;
        assertLocked(4);
        assertFalse(m.specialPanel.open);
        g.buildingPanel.tonnenLevel = 75;
        tapMenu(4);
        assertTrue(m.specialPanel.open);
        tap(w() / 8, w() / 12); // back
        assertFalse(m.specialPanel.open);

        g.buildingPanel.tonnenLevel = 149;
        assertLocked(5);
        assertFalse(m.unlockPanel.open);
        g.buildingPanel.tonnenLevel = 150;
        tapMenu(5);
        assertTrue(m.unlockPanel.open);
        tap(w() / 8, w() / 12);
        assertFalse(m.unlockPanel.open);

        // once used they stay open below the thresholds (after a golden restart)
        g.buildingPanel.tonnenLevel = 0;
        m.specialPanel.level = 2;
        m.unlockPanel.money = 1;
        tapMenu(4);
        assertTrue(m.specialPanel.open);
        tap(w() / 8, w() / 12);
        tapMenu(5);
        assertTrue(m.unlockPanel.open);
        tap(w() / 8, w() / 12);

        assertLocked(7); // no legendary scrap yet
        assertFalse(m.legendaryPanel.open);
    }
}
