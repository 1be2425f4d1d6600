/*
 * Runs the rewarded-ad screen, which shows the magnet balance, counts of ads watched in total and
 * today, and a button that asks the activity's ad manager for an ad. Payment does not happen on
 * the tap: onAdWatched is the callback once an ad has been watched. It resets the daily count on a
 * new calendar day, bumps both counters, credits magnets to the auto-upgrade panel and starts a
 * floating "+10" that tick ages and draw renders. adRect is one scratch rectangle reused
 * throughout draw, so the touch handlers rebuild the button area with setAdRect before
 * hit-testing. load and save keep the counters in the "SCHROTTGAME" preferences.
 */
package app.menu;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.text.NumberFormat;
import java.util.Calendar;

import app.bignum.FloatingTextManager;
import example.de.schrotttonne.GameView;
import example.de.schrotttonne.MainActivity;
import example.de.schrotttonne.R;

// The rewarded-ad screen: every ad watched here pays magnets.
public class AdPanel {

    public boolean open = false;
    public int count = 0;
    public int adsToday = 0;
    public long lastAdTime = 0;
    final int magnetsPerAd = 10;
    boolean backPressed = false;
    boolean adPressed = false;
    public Rect adRect = new Rect();
    Paint paint;
    FloatingTextManager floatingTexts;

    public AdPanel(GameView v) {
        paint = new Paint();
        paint.setAntiAlias(true);
        floatingTexts = new FloatingTextManager();
    }

    // a rewarded ad was watched: count it and pay the magnets
    public void onAdWatched(GameView g) {
        Calendar last = Calendar.getInstance();
        last.setTimeInMillis(lastAdTime);
        Calendar now = Calendar.getInstance();
        // Both year and day of year must match to keep counting, so the same day of year in
        // another year also resets. A lastAdTime of 0 lies in a long-past year, so the first ad
        // ever starts today's count at 1.
        if (last.get(Calendar.YEAR) != now.get(Calendar.YEAR) || last.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
            adsToday = 0;
        }
        // Stored before counting so the next call compares against this ad's day.
        lastAdTime = now.getTimeInMillis();
        count++;
        adsToday++;
        // The magnets go straight into the auto-upgrade panel's amount, the balance the magnets
        // screen spends and this screen displays.
        g.menu.autoUpgradePanel.amount += magnetsPerAd;
        floatingTexts.addText(g.getW() / 2, g.getH() / 2, "+" + magnetsPerAd, Color.DKGRAY, 1000);
    }

    public void tick(long ms) {
        floatingTexts.update((int) ms);
    }

    /**
     * The button spans from w/20 to w - w/20 and starts at half the screen height with a height of
     * w/6. For example, with w=1080 it runs from x 54 to 1026, and its bottom is 180 below h/2.
     */
    private void setAdRect(GameView g) {
        adRect.left = g.getW() / 20;
        adRect.top = g.getH() / 2;
        adRect.right = g.getW() - g.getW() / 20;
        adRect.bottom = adRect.top + g.getW() / 6;
    }

    /**
     * The order matters because adRect is reassigned for each element. After draw returns, it
     * holds the top bar and not the button.
     */
    public void draw(Canvas c, int w, int h, GameView g) {
        paint.setAlpha(255);
        adRect.left = 0;
        adRect.right = w;
        adRect.top = w / 6;
        adRect.bottom = w / 6 + w / 6 / 5;
        // A shadow strip w/30 tall (w/6/5) just under the top bar.
        c.drawBitmap(g.bottomBar.shadow, g.bottomBar.shadowTopRect, adRect, paint);

        // magnets held
        paint.setColor(Color.DKGRAY);
        c.drawRoundRect(new RectF(w / 20, w / 6 + w / 12, w - w / 20, w / 6 + w / 12 + w / 4), w / 20, w / 20, paint);
        adRect.left = w / 13;
        // The icon is w/4 - w/12 = w/6 wide, inset vertically by w/24 inside the w/4-tall balance
        // box.
        adRect.right = w / 13 + w / 4 - w / 4 / 3;
        adRect.top = w / 6 + w / 12 + w / 4 / 6;
        adRect.bottom = w / 6 + w / 12 + w / 4 - w / 4 / 6;
        c.drawBitmap(g.menu.buttonsBitmap, g.menu.buttonRect, adRect, paint);
        paint.setTextSize(w / 8);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(Color.argb(255, 230, 230, 230));
        c.drawText(NumberFormat.getInstance().format(g.menu.autoUpgradePanel.amount), w / 4, w / 6 + w / 12 + w / 4 / 2 + w / 4 / 6, paint);

        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(w / 15);
        c.drawText("Ads watched: " + NumberFormat.getInstance().format(count), w / 2, h / 2 - w / 5, paint);
        c.drawText("Today: " + NumberFormat.getInstance().format(adsToday), w / 2, h / 2 - w / 10, paint);

        setAdRect(g);
        // Shrinks the button by w/100 on every side while it is held, as press feedback.
        if (adPressed)
            adRect.inset(w / 100, w / 100);
        if (g.bottomBar.scaledIcons != null)
            c.drawBitmap(g.bottomBar.scaledIcons, g.bottomBar.midLowRect, adRect, paint);
        c.drawText("Watch ad: +" + magnetsPerAd, w / 2, adRect.bottom - w / 18, paint);
        floatingTexts.draw(g, c, paint);

        // top bar
        paint.setColor(Color.rgb(0, 200, 83));
        c.drawRect(0, 0, w, w / 6, paint);
        // From here on adRect is the top bar, which is why onTouchDown and onTouchUp call
        // setAdRect before testing the button.
        adRect.left = 0;
        adRect.top = 0;
        adRect.right = w;
        adRect.bottom = w / 6;
        if (g.bottomBar.scaledIcons != null)
            c.drawBitmap(g.bottomBar.scaledIcons, g.bottomBar.midHighRect, adRect, paint);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(w / 9);
        paint.setTextAlign(Paint.Align.RIGHT);
        c.drawText("" + g.getResources().getText(R.string.magnets), w - w / 22, w / 6 - w / 25, paint);
        paint.setARGB(100, 255, 255, 255);
        if (backPressed)
            c.drawRect(0, 0, w / 4, w / 6, paint);
    }

    public void onTouchDown(float x, float y, GameView g) {
        // The back area is the left quarter of the w/6-tall top bar.
        if (y < g.getW() / 6 && x < g.getW() / 4)
            backPressed = true;
        setAdRect(g);
        if (adRect.contains((int) x, (int) y))
            adPressed = true;
    }

    public void onTouchMove(float x, float y, int w, int h) {
    }

    public void onTouchUp(float x, float y, int w, int h, GameView g) {
        // Closes only when the press also started on back, so a drag from elsewhere that ends
        // there does nothing.
        if (y < w / 6 && x < w / 4 && backPressed)
            open = false;
        setAdRect(g);
        if (adRect.contains((int) x, (int) y) && adPressed) {
            // No magnets are paid here. When an ad is available, the pay-out comes later through
            // onAdWatched; otherwise a dialog with the noAds2 text is shown.
            if (g.activity.adManager.isAdAvailable())
                g.activity.adManager.showAd();
            else
                g.dialogs.showDialog(true, 3, g.getResources().getString(R.string.noAds2));
        }
        // Both press flags are cleared on every release, so each action needs a fresh press.
        backPressed = false;
        adPressed = false;
    }

    public void load(MainActivity a) {
        // Same file and keys as save. On a first start every value defaults to 0.
        SharedPreferences settings = a.getSharedPreferences("SCHROTTGAME", 0);
        count = settings.getInt("ADS", 0);
        adsToday = settings.getInt("ADSTODAY", 0);
        lastAdTime = settings.getLong("LASTAD", 0);
    }

    public void save(MainActivity a) {
        SharedPreferences.Editor editor = a.getSharedPreferences("SCHROTTGAME", 0).edit();
        editor.putInt("ADS", count);
        editor.putInt("ADSTODAY", adsToday);
        editor.putLong("LASTAD", lastAdTime);
        editor.apply();
    }
}
