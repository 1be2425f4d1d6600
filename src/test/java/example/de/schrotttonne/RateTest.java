/*
 * Opens the rate screen from menu button 6 and checks that its two buttons start VIEW intents for
 * store pages: the first for this app's own package, the second for another app.
 */
package example.de.schrotttonne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

public class RateTest extends GameTest {

    @Test
    public void rateAndDownloadOpenTheStorePages() {
        g.screenMode = 3;
        frame();
        tapMenu(6);
        assertTrue(g.menu.rateScreen.open); // the rate screen is open
        frame();

        // The buttons start at w/6 plus 0.4 and 4.1 sixths of the height; the taps land w/12 and
        // w/14 below those tops.
        tap(w() / 2, w() / 6 + (int) (h() * .4f / 6.0f) + w() / 12);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), rate.getDataString());

        tap(w() / 2, w() / 6 + (int) (h() * 4.1f / 6.0f) + w() / 14);
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("market://details?id=com.example.adventure.android", download.getDataString());

        tap(w() / 8, w() / 12); // back
        assertFalse(g.menu.rateScreen.open);
    }
}
