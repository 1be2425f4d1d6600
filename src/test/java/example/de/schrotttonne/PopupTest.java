package example.de.schrotttonne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import app.bignum.WrappedText;

public class PopupTest extends GameTest {

    /** Centre of the close button where PopupDialog draws it for a popup of the given rows. */
    private float[] closeButton(int rows) {
        // Follows PopupDialog's layout: the popup image is scaled to W - W/15 wide, and its height
        // follows the image's ratio.
        Bitmap b = BitmapFactory.decodeResource(g.getResources(), R.drawable.popup);
        int W = g.getWidth();
        int sw = W - W / 15;
        int sh = b.getHeight() * sw / b.getWidth();
        int width = W - 2 * (W / 30);
        // Each row past the first adds a third of 3/4 of the image height, so four rows give twice
        // 3/4.
        int height = width * (3 * sh / 4 + 3 * sh / 4 * (rows - 1) / 3) / sw;
        int top = g.getHeight() / 2 - height / 2 - W / 30;
        // Example with W = 300: the close button's centre is at x = 300 - 42 + 16 = 274.
        return new float[] {W - W / 7 + W / 18, top + W / 18};
    }

    @Test
    public void hintsAndNoticesShowAndCloseByTheCloseButtonOrATapOutside() throws Exception {
        frame();
        g.screenMode = 2; // the shop; its "?" beside the bin row shows the hint
        frame();
        tap(w() - w() / 12, w() / 3 + w() / 50 + w() / 8);
        assertTrue(g.dialogs.isActive());
        frame();
        // The opening runs on clock time; 120 ms lets it finish.
        Thread.sleep(120);
        frame(); // opened fully
        tap(w() / 2, h() / 2); // a tap on the popup keeps it
        assertTrue(g.dialogs.isActive());
        float[] close = closeButton(4);
        tap(close[0], close[1]);
        assertFalse(g.dialogs.isActive());

        // a notice: the scrap the machine made while the game was away
        activity.getSharedPreferences("SCHROTTGAME", 0).edit().putLong("MASCHINENLEVEL", 1)
                .putLong("ZEIT", System.currentTimeMillis() / 1000 - 1000).commit();
        // Machine level 1 and a last time 1000 s back, counted in seconds, make the new activity
        // show the offline notice.
        start();
        assertTrue(g.dialogs.isActive());
        frame();
        tap(w() / 2, h() - w() / 12); // outside the popup, on the bottom bar's third tab
        assertFalse(g.dialogs.isActive());
        assertEquals(0, g.bottomBar.selected); // the tap went to the popup only
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths
    public void popupTextWrapsBeforeAWordThatWouldCrossTheBox() {
        Paint paint = new Paint();
        paint.setTextSize(w() / 15);
        WrappedText text = new WrappedText(paint, 8);
        String words = "Sammle Schrott mit deiner Tonne und kaufe damit bessere Tonnen im Laden";
        text.wrap(words, w() / 2, h());
        List<String> lines = new ArrayList<>();
        text.draw(new Canvas(Bitmap.createBitmap(w(), h(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String s, float x, float y, Paint p) {
                // Trimmed, since a line may carry the space at its break.
                lines.add(s.trim());
            }
        }, 0, 0, false);
        Rect bounds = new Rect();
        for (String l : lines) {
            paint.getTextBounds(l, 0, l.length(), bounds);
            assertTrue(l, bounds.width() <= w() / 2 - 16);
        }
        // Joined with single spaces, the lines give back the input: no word is split, dropped or
        // repeated.
        assertEquals(words, String.join(" ", lines));
    }
}
