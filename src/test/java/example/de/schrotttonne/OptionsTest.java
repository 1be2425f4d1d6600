/*
 * Opens the options screen from the menu and flips its three toggles. It then checks that compact
 * numbers change how the same score prints, that the privacy and ad-option entries start a web
 * intent and a dialog, and that the toggles survive a restart.
 */
package example.de.schrotttonne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import app.bignum.LargeNumber;
import app.menu.OptionsScreen;

public class OptionsTest extends GameTest {

    /** Menu screen (3), first button. */
    private OptionsScreen openOptions() {
        g.screenMode = 3;
        frame();
        tap(w() / 6, w() / 6 + h() / 20 + w() / 6);
        assertTrue(g.menu.options.open);
        frame();
        return g.menu.options;
    }

    /** Taps the toggle whose top is (w/6 + h * part) / 2, as OptionsScreen lays them out. */
    private void toggle(float part) {
        // The toggles lie between two thirds of the width and w/30 from the right edge; with w =
        // 320 and h = 640, toggle(1/5f) taps x 261, y 106.
        int left = w() / 3 * 2, right = w() - w() / 30;
        tap((left + right) / 2, (w() / 6 + (int) (h() * part)) / 2 + (right - left) / 6);
    }

    @Test
    public void togglesPersistCompactNumbersChangeScrapTextAndLinksOpen() {
        g.logic.totalScore.add(new LargeNumber(1234567));
        OptionsScreen o = openOptions();
        // Defaults on a fresh start: sound and auto-clicker on, compact numbers off.
        assertTrue(o.soundEnabled && o.autoClickerEnabled && !o.compactNumbersEnabled);
        assertEquals("1,234,567", g.logic.totalScore.format());

        toggle(1 / 5f);
        toggle(2 / 5f);
        toggle(7 / 10f);
        frame();
        assertFalse(o.soundEnabled);
        assertTrue(o.compactNumbersEnabled);
        assertFalse(o.autoClickerEnabled);
        assertEquals("1.234 Million", g.logic.totalScore.format());

        // Taps just inside the top edge of the rect OptionsScreen exposes for the link.
        tap(o.privacyRect.centerX(), o.privacyRect.top + 5);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://privacy.example/policy/", web.getDataString());

        tap(o.adOptionsRect.centerX(), o.adOptionsRect.top + 5);
        assertEquals("Ad Options", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        tap(w() / 8, w() / 12);
        assertFalse(o.open);

        restart();
        o = g.menu.options;
        assertFalse(o.soundEnabled);
        assertTrue(o.compactNumbersEnabled);
        assertFalse(o.autoClickerEnabled);
        assertEquals("1.234 Million", g.logic.totalScore.format());
    }
}
