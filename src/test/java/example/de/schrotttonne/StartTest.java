/*
 * Checks that the activity puts the game view on screen with all its parts built and opens on
 * screen mode 0. It also checks that a restart loads the bin level and scrap from the
 * "SCHROTTGAME" preferences. Last, it checks that destroying the activity ends exactly one thread
 * running Sprites.run.
 */
package example.de.schrotttonne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ViewGroup;

import java.util.Arrays;

import org.junit.Test;

public class StartTest extends GameTest {

    @Test
    public void startShowsTheGameViewWithAllItsPartsAndLoadsProgress() throws Exception {
        // The game view must be the first child of the content frame.
        assertSame(g, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(g.getWidth() > 0 && g.getHeight() > 0);
        assertNotNull(g.logic);
        assertNotNull(g.bottomBar);
        assertNotNull(g.factoryScreen);
        assertNotNull(g.menu);
        assertNotNull(g.buildingPanel);
        assertNotNull(g.minigames);
        assertNotNull(g.dialogs);
        assertNotNull(g.effects);
        assertNotNull(g.timer);
        frame();
        assertEquals(0, g.screenMode);

        // Writing the preferences and then restarting makes the new activity load 7 as the bin
        // level and 1234 as the scrap, shown as "1,234".
        activity.getSharedPreferences("SCHROTTGAME", Context.MODE_PRIVATE).edit()
                .putLong("TONNENLEVEL", 7).putLong("SCHROTT", 1234).commit();
        start();
        assertEquals(7, g.buildingPanel.tonnenLevel);
        assertEquals("1,234", g.logic.totalScore.format());

        // the bin's background thread ends with its activity
        long before = clickThreads();
        controller.pause().stop().destroy();
        // Destroying the activity lets the thread end in the background, so the count is polled
        // until it drops, then checked to be exactly one lower.
        waitFor(() -> clickThreads() < before);
        assertEquals(before - 1, clickThreads());
    }

    /** Threads running Sprites' loop of pending golden clicks. */
    private static long clickThreads() {
        // Counts live threads whose stack includes a frame for a method named run in Sprites.
        return Thread.getAllStackTraces().values().stream().filter(s -> Arrays.stream(s)
                .anyMatch(e -> e.getClassName().equals(Sprites.class.getName()) && e.getMethodName().equals("run"))).count();
    }
}
