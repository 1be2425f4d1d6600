/*
 * Runs the ads features through the game view: the ads panel counting ads and paying magnets that
 * then buy magnet upgrades, the menu ad button's dialogs and x5 boost timer, and the daily ad
 * count resetting on a new day or year. In this setup, each tap on "Watch ad" results in a paid
 * ad, as the counts asserted after the taps show.
 */
package example.de.schrotttonne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import java.util.Calendar;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import app.bignum.RowRenderer;
import app.menu.AdPanel;

public class AdsTest extends GameTest {

    void openMenu() {
        frame();
        g.screenMode = 3;
        frame();
    }

    @Test
    public void anAdFromTheAdsPanelCountsAndPaysMagnetsThatBuyMagnetLevels() {
        AdPanel ads = g.menu.adPanel;
        AutoUpgradePanel magnets = g.menu.autoUpgradePanel;
        openMenu();
        tapMenu(2);
        assertTrue(ads.open);
        frame();
        // h/2 + w/12 is the vertical middle of the button, whose top is at h/2 and whose height is
        // w/6.
        tap(w() / 2, h() / 2 + w() / 12);    // "Watch ad", twice
        tap(w() / 2, h() / 2 + w() / 12);
        assertEquals(2, ads.count);
        assertEquals(2, ads.adsToday);
        // Two ads at 10 magnets each.
        assertEquals(20, magnets.amount);
        assertTrue(texts().contains("Ads watched: 2"));
        tap(w() / 8, w() / 12);               // back
        assertFalse(ads.open);

        tapMenu(3);
        assertTrue(magnets.open);
        frame();
        int rowTop = w() / 3 + RowRenderer.rowPadding;
        // rowTop + 2 × w/4 is the top of row 2 of the magnet shop, and + w/8 is the middle of that
        // row.
        tap(w() / 2, rowTop + 2 * (w() / 4) + w() / 8);                 // colored-bin magnet: 10
        // The middle of the space between the top of row 3 and the bottom bar.
        tap(w() / 2, (rowTop + 3 * (w() / 4) + h() - w() / 6) / 2);     // golden autoclicker: 10
        assertEquals(1, magnets.colorBinLevel);
        assertEquals(1, magnets.goldenLevel);
        assertEquals(0, magnets.amount);
        // The next colored-bin level costs 20, and the balance is 0, so the level stays at 1.
        tap(w() / 2, rowTop + 2 * (w() / 4) + w() / 8);                 // 20 needed, none left
        assertEquals(1, magnets.colorBinLevel);
    }

    @Test
    public void theMenuAdButtonStartsAnHourOfX5AfterAYesAndThenShowsTheTimeLeft() {
        openMenu();
        tapMenu(8);
        assertEquals(g.getResources().getString(R.string.ad1),
                shadowOfLatest().getMessage().toString());
        answer(DialogInterface.BUTTON_POSITIVE);     // "No"
        assertFalse(g.isX5BoostActive());
        tapMenu(8);
        answer(DialogInterface.BUTTON_NEGATIVE);     // "Yes"
        assertTrue(g.isX5BoostActive());
        // More than 59 minutes remain right after the hour starts.
        assertTrue(g.getX5BoostTimeLeft() > 59 * 60 * 1000L);

        tapMenu(8);
        assertTrue(g.dialogs.isActive());
        String shown = String.join("", texts());
        // Expects the ad2 text followed by the time left in parentheses as minutes:seconds, either
        // 60:00 or 59:xx.
        assertTrue(shown, Pattern.compile(Pattern.quote(g.getResources().getString(R.string.ad2))
                + "\\((59:[0-5]\\d|60:00)\\)").matcher(shown).find());

        // after the golden factory's restart notice, a look at the time left keeps it
        tap(w() / 2, h() - w() / 12);                // a tap outside closes the popup
        g.dialogs.showBoostOffer(true, 2, g.getResources().getString(R.string.gameRestarted));
        frame();
        tap(w() / 2, h() - w() / 12);
        // Backdates the start by 50 minutes. Opening the button afterwards must not restart the
        // hour, so at most 10 minutes may be left.
        g.boostStartTime = System.currentTimeMillis() - 50 * 60 * 1000L;
        tapMenu(8);
        frame();
        assertTrue(g.getX5BoostTimeLeft() <= 10 * 60 * 1000L);
    }

    private static ShadowAlertDialog shadowOfLatest() {
        return org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void adsTodayRestartsOnANewDayOrYear() {
        AdPanel ads = g.menu.adPanel;
        ads.count = 5;
        ads.adsToday = 5;
        // Exactly one day earlier always lands on a different day of year or a different year, so
        // the daily count restarts.
        ads.lastAdTime = System.currentTimeMillis() - 24 * 3600 * 1000L;   // yesterday
        activity.adManager.showAd();
        assertEquals(1, ads.adsToday);
        assertEquals(6, ads.count);
        // After the restart, the counters come back from preferences, and a second ad on the same
        // day continues from 1.
        restart();                                   // kept over a restart, same day counts on
        ads = g.menu.adPanel;
        activity.adManager.showAd();
        assertEquals(2, ads.adsToday);
        assertEquals(7, ads.count);

        Calendar c = Calendar.getInstance();         // same day of the year, another year
        int day = c.get(Calendar.DAY_OF_YEAR);
        // Only the year differs here, so the reset can come only from the year comparison in
        // onAdWatched.
        c.set(Calendar.YEAR, c.get(Calendar.YEAR) - 4);
        c.set(Calendar.DAY_OF_YEAR, day);
        ads.lastAdTime = c.getTimeInMillis();
        activity.adManager.showAd();
        assertEquals(1, ads.adsToday);
    }
}
