package example.de.schrotttonne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ViewGroup;

import org.junit.Test;

public class StartTest extends GameTest {

    @Test
    public void startShowsTheGameViewWithAllItsPartsAndLoadsProgress() {
        assertSame(g, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(g.getWidth() > 0 && g.getHeight() > 0);
        assertNotNull(g.logic);
        assertNotNull(g.iconRenderer);
        assertNotNull(g.helperPanel);
        assertNotNull(g.upgradePanel);
        assertNotNull(g.buildingPanel);
        assertNotNull(g.overlay);
        assertNotNull(g.dialogs);
        assertNotNull(g.effects);
        assertNotNull(g.timer);
        frame();
        assertEquals(0, g.screenMode);

        activity.getSharedPreferences("SCHROTTGAME", Context.MODE_PRIVATE).edit()
                .putLong("TONNENLEVEL", 7).putLong("SCHROTT", 1234).commit();
        start();
        assertEquals(7, g.buildingPanel.tonnenLevel);
        assertEquals("1,234", g.logic.totalScore.format());
    }
}
