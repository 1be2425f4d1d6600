/*
 * Runs a single test through the factory screen: the machine paying per second with and without
 * the x5 boost, recycler items, the golden factory producing golden scrap, and the golden restart
 * that resets levels and scrap and then starts a boost. It ends by backdating the saved time by an
 * hour and starting again to check the offline pay-out. scrap() reads the score as a number so
 * totals can be compared.
 */
package example.de.schrotttonne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;

import org.junit.Test;

public class FactoryTest extends GameTest {

    long scrap() {
        // The score is formatted with thousands separators, which are stripped before parsing; for
        // example, "14,400" becomes 14400.
        return Long.parseLong(g.logic.totalScore.format().replace(",", ""));
    }

    @Test
    public void machinePaysRecyclerGivesItemsGoldenFactoryRestartBoosts() throws Exception {
        ShopPanel s = g.buildingPanel;
        frame();
        g.screenMode = 1;
        s.machineLevel = 2;                   // 2^1 * 2 = 4 scrap a second
        s.machine2Level = 1;
        assertTrue(texts().contains("4 " + g.strings.scrapPerSecLabel));
        g.factoryScreen.machine.update(g);        // one second
        assertEquals(4, scrap());
        g.boostStartTime = System.currentTimeMillis();
        g.factoryScreen.machine.update(g);        // x5
        // 4 from the first second plus 4 × 5 under the boost.
        assertEquals(24, scrap());
        g.boostStartTime = 0;

        s.recyclerLevel = 3;
        g.factoryScreen.recycler.awardRandom(g);   // ten seconds
        CounterPanel items = g.factoryScreen.recycler;
        // Recycler level 3 awards three items in total, in any mix of the three kinds.
        assertEquals(3, items.item1 + items.item2 + items.item3);

        s.goldenFactoryLevel = 99;            // one golden scrap every 60000 / 100 ms
        GoldenFactoryPanel golden = g.factoryScreen.goldenFactory;
        // Runs the game loop until the golden factory has produced its first golden scrap.
        runLoopUntil(() -> golden.pendingGolden > 0);
        assertEquals(1, golden.pendingGolden);

        tap(w() * 3 / 8, h() - w() / 12);    // factory tab: back to the choice of factories
        frame();
        // The golden factory is the third slot: h/5 below the top bar, plus two slots of h/6 each.
        int slot3Top = h() / 5 + w() / 6 + 2 * h() / 6;
        tap(w() / 2, slot3Top + w() / 12);   // golden factory
        assertTrue(golden.active);
        frame();
        // restart button below the info (ratio < 1.44)
        int buttonTop = w() / 6 + g.getHeight() / 5 + g.getHeight() * 3 / 12;
        for (int i = 0; i < 3; i++)
            tap(w() / 2, buttonTop + w() / 12);
        // The positive button confirms the restart.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, scrap());
        assertEquals(0, s.machineLevel);
        assertEquals(0, s.goldenFactoryLevel);
        assertEquals(1, golden.boostPercent);
        assertEquals(0, golden.pendingGolden);
        assertTrue(g.dialogs.isActive());
        // The boost is not active yet at this point; it becomes active only after the next frame.
        assertFalse(g.isX5BoostActive());
        frame();
        assertTrue(g.isX5BoostActive());

        // an hour away: the machine pays for it on the next start
        long now = System.currentTimeMillis() / 1000;
        // Seeds the saved state with commit so it is written before start reads it: machine levels
        // 2 and 1 (4 a second) and a save time one hour ago.
        activity.getSharedPreferences("SCHROTTGAME", Context.MODE_PRIVATE).edit()
                .putLong("MASCHINENLEVEL", 2).putLong("MASCHINENLEVEL2", 1)
                .putLong("ZEIT", now - 3600).commit();
        start();
        // away is the time since the backdated save in seconds, so the pay-out must lie between 4
        // × 3600 and 4 × away.
        long away = System.currentTimeMillis() / 1000 - now + 3600;
        assertTrue(scrap() >= 4 * 3600 && scrap() <= 4 * away);
        assertTrue(g.dialogs.isActive());
    }
}
