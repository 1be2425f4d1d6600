/*
 * Checks the save-code round trip through the options screen: export reads the code from the share
 * chooser, and paste types a code into the import dialog and presses Ok. One test exports a spread
 * of progress, wipes the stored save, restarts, and confirms that importing restores every value
 * and closes the options screen. The other shows that malformed codes, a declined confirmation and
 * a code that fails partway all leave the current game unchanged.
 */
package example.de.schrotttonne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import app.bignum.LargeNumber;
import app.menu.OptionsScreen;

public class SaveTransferTest extends GameTest {

    /**
     * Sets screen mode 3, draws a frame so the menu lays out, taps the point at (w/6, w/6 + h/20 +
     * w/6), then draws again before the button rectangles are read.
     */
    private OptionsScreen openOptions() {
        g.screenMode = 3;
        frame();
        tap(w() / 6, w() / 6 + h() / 20 + w() / 6);
        frame();
        return g.menu.options;
    }

    /** Export button -> the code in the share intent inside the chooser. */
    private String export() {
        OptionsScreen o = openOptions();
        tap(o.exportRect.centerX(), o.exportRect.centerY());
        // Robolectric's getNextStartedActivity takes the intent off the shadow's queue, so each
        // export consumes exactly one started activity.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** Import button, types the code, Ok; returns the dialog that answers. */
    private AlertDialog paste(String code) {
        OptionsScreen o = openOptions();
        tap(o.importRect.centerX(), o.importRect.centerY());
        // This is the import dialog that the tap just opened, and its custom view is the text
        // field for the code.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText(code);
        answer(DialogInterface.BUTTON_POSITIVE);
        // After Ok the latest dialog is the reply: a confirmation whose title ends in "?", or the
        // error dialog.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private String title(AlertDialog d) {
        return shadowOf(d).getTitle().toString();
    }

    @Test
    public void exportedCodePastedIntoAFreshGameRestoresTheState() {
        // Sets values in several separate parts of the game so the restore can be checked for each
        // of them.
        g.logic.totalScore.add(new LargeNumber(123456789012L));
        g.buildingPanel.tonnenLevel = 42;
        g.factoryScreen.recycler.item2 = 7;
        g.minigames.unlocked[1] = true;
        g.minigames.wheel.highScore = 1150;
        g.menu.achievements.flags[3] = true;
        g.menu.achievements.flags[47] = true;
        String code = export();
        assertTrue(code.length() > 0 && !code.contains(";"));

        // another device: nothing saved
        controller.pause().stop().destroy();
        // Clearing the "SCHROTTGAME" preferences means the restarted activity has no stored save,
        // so the score reads "0".
        activity.getSharedPreferences("SCHROTTGAME", 0).edit().clear().commit();
        start();
        assertEquals("0", g.logic.totalScore.format());

        AlertDialog yes = paste(code);
        assertTrue(title(yes).endsWith("?"));
        // Only pressing Ok on the confirmation applies the code.
        answer(DialogInterface.BUTTON_POSITIVE);
        // The score is shown with comma grouping: 123456789012 is formatted as "123,456,789,012".
        assertEquals("123,456,789,012", g.logic.totalScore.format());
        assertEquals(42, g.buildingPanel.tonnenLevel);
        assertEquals(7, g.factoryScreen.recycler.item2);
        assertTrue(g.minigames.unlocked[1]);
        assertEquals(1150, g.minigames.wheel.highScore, 0f);
        assertTrue(g.menu.achievements.flags[3]);
        assertTrue(g.menu.achievements.flags[47]);
        // Screen mode 0 shows the import leaves the options screen.
        assertEquals(0, g.screenMode);
        tap(w() * 5 / 8, h() - w() / 12); // the options screen is closed: the shop tab answers again
        assertEquals(2, g.bottomBar.selected);
    }

    @Test
    public void wrongCodesAndANoChangeNothing() {
        // The export is taken at level 3 and the live level is then set to 9, so any import that
        // got through would be visible as 3.
        g.buildingPanel.tonnenLevel = 3;
        String code = export();
        g.buildingPanel.tonnenLevel = 9;
        // Every error reply is titled with the error string followed by "!".
        String error = activity.getString(R.string.error) + "!";

        assertEquals(error, title(paste("not a code")));
        // Neutral dismisses the error dialog before the next paste.
        answer(DialogInterface.BUTTON_NEUTRAL);
        // cut at the start (last value lost) and at the end (version lost)
        assertEquals(error, title(paste(code.substring(2))));
        answer(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(error, title(paste(code.substring(0, code.length() - 2))));
        answer(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(9, g.buildingPanel.tonnenLevel);

        // A valid code reaches the confirmation, but Cancel (negative) must not apply it.
        paste(code);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(9, g.buildingPanel.tonnenLevel);

        // a code whose hits don't fit the import's int fails midway: nothing changes, the error shows
        g.logic.totalHits = 3000000000L;
        g.logic.totalScore.add(new LargeNumber(5));
        String tooMany = export();
        // Locally the hits become 1 and the score becomes 5 + 2 = 7, which differs from the
        // exported score of 5.
        g.logic.totalHits = 1;
        g.logic.totalScore.add(new LargeNumber(2));
        paste(tooMany);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(error, title(ShadowAlertDialog.getLatestAlertDialog()));
        // A score still at 7 shows that values read before the failure were not applied.
        assertEquals("7", g.logic.totalScore.format());
        assertEquals(1, g.logic.totalHits);
    }
}
