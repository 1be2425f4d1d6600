/*
 * Checks the bottom bar: with the game loop on its own thread, each tab switches screenMode once
 * the bar's transition ends, and with sound and the auto-clicker off and compact numbers on, the
 * tab sequence SECRET turns on the golden bin. The other tests check that the bar's scaled icons
 * stay usable on a screen as wide as their sheet, and what breaks the sequence.
 */
package example.de.schrotttonne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.bignum.LargeNumber;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

public class NavigationTest extends GameTest {

    /**
     * Seventeen taps on tabs 0 to 2; tab 3, the menu, breaks the sequence.
     */
    static final int[] SECRET = {0, 1, 2, 1, 0, 2, 0, 1, 2, 0, 1, 0, 0, 0, 0, 0, 0};

    private void tab(int i) {
        // Four equal tabs span the width, each tapped at its centre w/12 above the bottom.
        tap(w() * i / 4 + w() / 8, h() - w() / 12);
    }

    private void tabs(int[] order, int from, int to) {
        for (int i = from; i < to; i++)
            tab(order[i]);
    }

    private void secretOptions() {
        g.menu.options.soundEnabled = false;
        g.menu.options.autoClickerEnabled = false;
        g.menu.options.compactNumbersEnabled = true;
    }

    @Test
    public void theBottomBarSwitchesTheFourScreensAndTheSecretOrderUnlocksTheGoldenBin() throws Exception {
        // The loop thread finishes the switch, so the test polls; stopLoop in finally joins the
        // thread even when an assertion fails.
        startLoop();
        try {
            for (int s : new int[] {1, 2, 3, 0}) {
                tab(s);
                waitFor(() -> g.screenMode == s && !g.bottomBar.active);
                assertEquals(s, g.screenMode);
                assertEquals(s, g.bottomBar.selected);
                assertFalse(g.bottomBar.active);
            }
        } finally {
            stopLoop();
        }
        frame();

        secretOptions();
        tap(w() / 2, w() / 12); // a touch above the bar: the order starts anew
        tabs(SECRET, 0, SECRET.length);
        assertTrue(g.logic.goldenBin);
        tap(w() / 2, h() / 2); // the golden bin pays a million times
        assertEquals(new LargeNumber(1000000).format(), g.logic.totalScore.format());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w600dp-h900dp") // as wide as the bar's icon sheet: scaling keeps the same bitmap
    public void theBarDrawsOnAScreenAsWideAsItsIconSheet() {
        frame();
        frame();
        assertFalse(g.bottomBar.scaledIcons.isRecycled());
    }

    @Test
    public void theSecretOrderBreaksOnAWrongTabATouchAboveTheBarOrOtherOptions() {
        secretOptions();
        Runnable[] breaks = {
            () -> tab(1),                         // step 8 wants tab 2
            () -> tab(3),                         // the menu tab
            () -> tap(w() / 2, w() / 12),         // a touch above the bar
        };
        for (Runnable b : breaks) {
            // Each break comes after the first eight steps; the remaining steps then complete the
            // order, and the tap above the bar resets it before the next try.
            tabs(SECRET, 0, 8);
            b.run();
            tabs(SECRET, 8, SECRET.length);
            assertFalse(g.logic.goldenBin);
            tap(w() / 2, w() / 12);
        }
        g.menu.options.soundEnabled = true; // right order, wrong options
        tabs(SECRET, 0, SECRET.length);
        assertFalse(g.logic.goldenBin);

        secretOptions();
        tabs(SECRET, 0, SECRET.length);
        assertTrue(g.logic.goldenBin);
    }
}
