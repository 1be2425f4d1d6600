/*
 * Follows the player's path from the factory screen through the recycler to the minigames, pays
 * recycler items to unlock the wheel and the tap game, plays each, and checks that coins, best
 * scores and unlocks survive a restart. The second test checks that lacking either item unlocks
 * nothing and spends nothing.
 */
package example.de.schrotttonne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.minigame.MinigameManager;

public class MinigameTest extends GameTest {

    /** Factory screen -> recycler slot -> minigames button, as the player goes there. */
    private MinigameManager openMinigames() {
        g.screenMode = 1;
        g.buildingPanel.recyclerLevel = 1;
        frame();
        tap(w() / 2, h() / 5 + w() / 6 + h() / 6 + w() / 12);
        assertTrue(g.factoryScreen.recycler.open);
        frame();
        // Mirrors the recycler screen's layout: the button is the fifth of five equal rows in the
        // height left after four w/6 bands, starting below two such bands and raised by h/25.
        int buttonTop = w() / 6 * 2 + 4 * ((h() - w() / 6 * 4) / 5) - h() / 25;
        tap(w() / 2, buttonTop + w() / 12);
        assertTrue(g.minigames.active);
        frame();
        return g.minigames;
    }

    /** Middle of the card of minigame i (MinigameManager's layout). */
    private int card(int i) {
        // Cards step by w/6 + w/5 from a start of w/6 + w/2; with w = 320, card 0 is tapped at y
        // 239 and card 1 at y 356.
        return w() / 6 + w() / 2 + w() * i / 6 + w() * i / 5 + w() / 12;
    }

    private void back() {
        tap(w() / 8, w() / 12);
        frame();
    }

    @Test
    public void minigamesUnlockWithMetalAndStoneThenWheelPaysCoinsAndTapGameKeepsItsBest() {
        // These are exactly the two unlock prices, so both counts end at zero; the other test
        // shows that one less of either item fails.
        g.factoryScreen.recycler.item1 = 50;
        g.factoryScreen.recycler.item2 = 100;
        MinigameManager m = openMinigames();

        // On a locked card the tap buys it; the game starts only on the next tap.
        tap(w() / 2, card(0));
        tap(w() / 2, card(1));
        assertTrue(m.unlocked[0] && m.unlocked[1]);
        assertEquals(0, g.factoryScreen.recycler.item1);
        assertEquals(0, g.factoryScreen.recycler.item2);

        // the wheel: every tap spins it faster, every 21st release pays a coin
        tap(w() / 2, card(0));
        assertTrue(m.wheel.active);
        frame();
        for (int i = 0; i < 21; i++)
            tap(w() / 2, h() / 2);
        frame();
        assertEquals(21, m.wheel.taps);
        // 1,150 is 150 for the first tap plus 50 for each of the other 20.
        assertEquals(150 + 20 * 50, m.wheel.highScore, 0f);
        assertEquals(1, m.coins);
        back();
        assertFalse(m.wheel.active);

        // the tap game: a 10 s round, counted by the once-a-second clock
        tap(w() / 2, card(1));
        assertTrue(m.tap.active);
        for (int i = 0; i < 3; i++)
            tap(w() / 2, h() / 2);
        for (int s = 0; s < 9; s++)
            m.tap.update(g);
        tap(w() / 2, h() / 2);
        tap(w() / 2, h() / 2);
        assertEquals(5, m.tap.highScore);
        m.tap.update(g);             // round over
        tap(w() / 2, h() / 2);       // starts a new round at 1
        frame();
        assertEquals(5, m.tap.highScore);
        // taps keeps counting across rounds (3 + 2 + 1), while the best stays that of the finished
        // round.
        assertEquals(6, m.tap.taps);
        back();
        // The first back leaves the tap game, the second leaves the minigame menu.
        back();
        assertFalse(m.active);
        assertEquals(1, m.playCounts[0]);
        assertEquals(1, m.playCounts[1]);

        restart();
        assertTrue(g.minigames.unlocked[0] && g.minigames.unlocked[1]);
        assertEquals(1, g.minigames.coins);
        assertEquals(5, g.minigames.tap.highScore);
    }

    @Test
    public void tooLittleMetalOrStoneUnlocksNothing() {
        g.factoryScreen.recycler.item1 = 49;
        g.factoryScreen.recycler.item2 = 500;
        MinigameManager m = openMinigames();
        tap(w() / 2, card(0));
        assertFalse(m.unlocked[0]);
        assertFalse(m.wheel.active);

        g.factoryScreen.recycler.item1 = 500;
        g.factoryScreen.recycler.item2 = 99;
        tap(w() / 2, card(1));
        assertFalse(m.unlocked[1]);
        assertFalse(m.tap.active);
        assertEquals(500, g.factoryScreen.recycler.item1);
        assertEquals(99, g.factoryScreen.recycler.item2);
    }
}
