/*
 * Runs the options menu: it paints three on/off switches, save export and import buttons, a
 * privacy link (plus an ad-options link when ads are on) and a back corner in the action bar, and
 * it handles touches on them. draw lays out the export, import, privacy and ad-options rectangles
 * that the touch handlers then test. onTouchDown flips a switch at once, but marks a button only
 * as pressed. onTouchUp fires a button only if the press and the release both fell inside it, then
 * clears every press flag. loadSettings and saveSettings move the three switch values to and from
 * shared preferences.
 */
package app.menu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;

import app.ads.AdManager;
import app.bignum.LargeNumber;
import app.bignum.SaveTransfer;
import example.de.schrotttonne.GameView;
import example.de.schrotttonne.MainActivity;
import example.de.schrotttonne.R;

public class OptionsScreen {


    /**
     * These three switch values are persisted by saveSettings and restored by loadSettings;
     * onTouchDown inverts one as soon as a finger lands on its switch.
     */
    public boolean soundEnabled;
    public boolean compactNumbersEnabled;
    public boolean autoClickerEnabled;
    /**
     * Set to false by a release in the back corner; nothing in this class sets it to true.
     */
    public boolean open = false;
    public boolean tutorialSeen;
    /**
     * Press flags set in onTouchDown and read in onTouchUp; a button acts only when both the press
     * and the release are inside its rectangle, and every release clears them.
     */
    boolean exportPressed = false;
    boolean importPressed = false;
    boolean backPressed = false;
    GameView screen;


    /**
     * Scratch rectangle reused by draw for the shadow strip, each switch and the action bar, so
     * after draw it holds the action bar bounds.
     */
    public Rect sliderRect;
    /**
     * Laid out by draw and read by the touch handlers, so these buttons respond to the geometry of
     * the most recent frame.
     */
    public Rect exportRect;
    public Rect importRect;
    SaveTransfer saveManager;


    private boolean privacyPressed;
    private boolean adOptionsPressed;
    /**
     * Bounds of the underlined links at the bottom; draw sets them on each frame and resets them
     * depending on whether ads are enabled.
     */
    public Rect privacyRect;
    public Rect adOptionsRect;




    /*TEXTURES*/
    public Rect headerRect;
    /**
     * Source rectangles in the shared icon bitmap for a switch's on and off images, rebuilt at the
     * start of each draw.
     */
    public Rect soundOnRect;
    public Rect soundOffRect;



    /**
     * The rectangles start empty; no point passes the strict x>left && x<right test on a
     * zero-width rectangle, so taps on buttons do nothing until draw has run once.
     */
    public OptionsScreen(GameView screen) {

        this.screen = screen;

        this.sliderRect = new Rect(0, 0, 0, 0);
        this.exportRect = new Rect(0, 0, 0, 0);
        this.importRect = new Rect(0, 0, 0, 0);
        this.privacyRect = new Rect(0, 0, 0, 0);
        this.adOptionsRect = new Rect(0, 0, 0, 0);
        this.saveManager = new SaveTransfer(screen.activity);

    }




    public void onTouchUp(float x, float y, int w, int h) {

        // Each button fires only if its press flag survived from onTouchDown and the release is
        // still inside; export and import go through the SaveTransfer built in the constructor.
        if(x>exportRect.left && y>exportRect.top && x<exportRect.right && y<exportRect.bottom && exportPressed){
            saveManager.exportSave();
        }
        if(x>importRect.left && y>importRect.top && x<importRect.right && y<importRect.bottom && importPressed){
            saveManager.showPasteDialog();
        }
        if(x>privacyRect.left && y>privacyRect.top && x<privacyRect.right && y<privacyRect.bottom && privacyPressed){
            screen.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://privacy.example/policy/")));
        }
        // The extra isAdEnabled test matters because adOptionsRect is not reset when ads are off
        // and may still hold bounds from an earlier frame.
        if(x>adOptionsRect.left && y>adOptionsRect.top && x<adOptionsRect.right && y<adOptionsRect.bottom && adOptionsPressed && AdManager.isAdEnabled(screen.activity)){
            screen.activity.adManager.consent.showPrivacyOptions();
        }
        // Cleared on every release, so a press that ends outside its button is dropped rather than
        // carried into the next touch.
        exportPressed = false;
        importPressed = false;
        privacyPressed = false;
        adOptionsPressed = false;


        // The back area is the left quarter of the action bar, which is w/6 tall; for w=1080 that
        // is y<180 and x<270.
        if(y < w / 6 && x < w / 4) {

            if(backPressed){
                open=false;
            }
        }
        backPressed=false;
    }

    public void onTouchMove(float x, float y, int w, int h) {

    }

    public void draw(Canvas canvas, int w, int h, GameView gc) {

        // The icon bitmap is split into fifths by height: the whole top fifth becomes headerRect,
        // and the second fifth is split in half, with the left half as the "on" image and the
        // right half as the "off" image.
        soundOnRect = new Rect(0, 0, gc.bottomBar.scaledIcons.getWidth(), gc.bottomBar.scaledIcons.getHeight() / 5);
        // headerRect keeps this full-width rectangle because the code below gives soundOnRect a
        // new Rect instead of changing this one.
        headerRect = soundOnRect;
        soundOffRect = new Rect(gc.bottomBar.scaledIcons.getWidth() / 2, gc.bottomBar.scaledIcons.getHeight() / 5, gc.bottomBar.scaledIcons.getWidth(), gc.bottomBar.scaledIcons.getHeight() * 2 / 5);
        soundOnRect = new Rect(0, gc.bottomBar.scaledIcons.getHeight() / 5, gc.bottomBar.scaledIcons.getWidth() / 2, gc.bottomBar.scaledIcons.getHeight() * 2 / 5);


        Paint paint = new Paint();
        paint.setAntiAlias(true);

        paint.setARGB(255, 51, 219, 165);
        // A full-screen fill repaints the background first, so nothing from the previous frame
        // shows through.
        canvas.drawRect(0, 0, w, h, paint);

        sliderRect.left = 0;
        sliderRect.right = gc.getW();
        // A shadow strip one fifth of the bar's height sits just below the action bar; for w=1080
        // it spans y 180 to 216.
        sliderRect.top = gc.getW() / 6;
        sliderRect.bottom = gc.getW() / 6 + gc.getW() / 6/5;
        canvas.drawBitmap(gc.bottomBar.shadow, gc.bottomBar.shadowTopRect, sliderRect, paint);

        /*SOUND OPTION*/
        sliderRect.left = w / 3 * 2;
        // Each switch sits in the right column from 2/3 of w to w-w/30 and is one third as tall as
        // it is wide. The top is the midpoint between the bar bottom and a fraction of h; for
        // w=1080, h=1920: left 720, right 1044, top (180+384)/2=282, bottom 390.
        sliderRect.top = (w / 6 + h / 5) / 2;
        sliderRect.right = w - w / 30;
        sliderRect.bottom = sliderRect.top + (sliderRect.right - sliderRect.left) / 3;
        if (soundEnabled) {
            canvas.drawBitmap(gc.bottomBar.scaledIcons, soundOnRect, sliderRect, paint);
        } else {
            canvas.drawBitmap(gc.bottomBar.scaledIcons, soundOffRect, sliderRect, paint);
        }
        paint.setColor(Color.DKGRAY);
        // The label size follows the switch width, 324/3.8≈85 for w=1080, and the label is drawn
        // so that its baseline sits just above the switch's bottom edge.
        paint.setTextSize((sliderRect.right - sliderRect.left) / 3.8f);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(gc.strings.soundsLabel, w / 20, sliderRect.bottom - h / 100, paint);


        /*COMPACT NUMBERS OPTION*/
        sliderRect.left = w / 3 * 2;
        // Same column as the sound switch with 2h/5 in the midpoint; for w=1080, h=1920 the top is
        // (180+768)/2=474.
        sliderRect.top = (w / 6 + h * 2 / 5) / 2;
        sliderRect.right = w - w / 30;
        sliderRect.bottom = sliderRect.top + (sliderRect.right - sliderRect.left) / 3;
        if (compactNumbersEnabled) {
            canvas.drawBitmap(gc.bottomBar.scaledIcons, soundOnRect, sliderRect, paint);
        } else {
            canvas.drawBitmap(gc.bottomBar.scaledIcons, soundOffRect, sliderRect, paint);
        }
        paint.setColor(Color.DKGRAY);
        paint.setTextSize((sliderRect.right - sliderRect.left) / 4.1f);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("" + gc.getResources().getText(R.string.compactNumbers), w / 20, sliderRect.bottom - h / 100, paint);

        // Thin divider using the current dark grey; for h=1920 it lies at y≈665, between the
        // compact-numbers switch (474–582) and the autoclicker switch (762 and below).
        canvas.drawRect(w / 15, h / 6 + h * 18 / 100, w - w / 12, h / 6 + h * 18 / 100 + w / 100, paint);

        /*AUTOCLICKER OPTION*/
        sliderRect.left = w / 3 * 2;
        // With 7h/10 in the midpoint the top is (180+1344)/2=762 for w=1080, h=1920.
        sliderRect.top = (w / 6 + h * 7 / 10) / 2;
        sliderRect.right = w - w / 30;
        sliderRect.bottom = sliderRect.top + (sliderRect.right - sliderRect.left) / 3;
        if (autoClickerEnabled) {
            canvas.drawBitmap(gc.bottomBar.scaledIcons, soundOnRect, sliderRect, paint);
        } else {
            canvas.drawBitmap(gc.bottomBar.scaledIcons, soundOffRect, sliderRect, paint);
        }
        paint.setColor(Color.DKGRAY);
        paint.setTextSize((sliderRect.right - sliderRect.left) / 4.1f);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("" + gc.getResources().getText(R.string.autoclicker), w / 20, sliderRect.bottom - h / 100, paint);


        /*SAVE EXPORT BUTTON*/

        int i2 = 0;
        // While the button is held, it is inset by w/100 on both sides and moved down by the same
        // amount, so it looks pushed in; the hit rectangle moves with it.
        if (exportPressed) {
            i2 = gc.getW() / 100;
        }

        exportRect.left = gc.getW() / 20 + i2;
        // The float sum is truncated to an int; for w=1080, h=1920: 180+640+460.8 gives top 1280
        // and bottom 1460.
        exportRect.top = (int) (gc.getW() / 6 + gc.getH() / 3 + gc.getH() * (0.24f)) + i2;
        exportRect.right = gc.getW() - gc.getW() / 20 - i2;
        exportRect.bottom = exportRect.top + gc.getW() / 6;
        if(gc.bottomBar.scaledIcons!=null) canvas.drawBitmap(gc.bottomBar.scaledIcons, gc.bottomBar.midLowRect, exportRect, paint);

        paint.setColor(Color.DKGRAY);

        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("" + gc.getResources().getText(R.string.saveExport),gc.getW()/2, exportRect.bottom - gc.getW() / 18, paint);

        /*SAVE IMPORT BUTTON*/

        i2 = 0;
        if (importPressed) {
            i2 = gc.getW() / 100;
        }

        importRect.left = gc.getW() / 20 + i2;
        // The import button sits below the export button; for the same screen its top is
        // 180+640+704.64, truncated to 1524.
        importRect.top = (int) (gc.getW() / 6 + gc.getH() / 3 + gc.getH() * (0.367f)) + i2;
        importRect.right = gc.getW() - gc.getW() / 20 - i2;
        importRect.bottom = importRect.top + gc.getW() / 6;
        if(gc.bottomBar.scaledIcons!=null) canvas.drawBitmap(gc.bottomBar.scaledIcons, gc.bottomBar.midLowRect, importRect, paint);

        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("" + gc.getResources().getText(R.string.saveImport),gc.getW()/2, importRect.bottom - gc.getW() / 18, paint);

        /*GDPR*/
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(w * .03f);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setUnderlineText(true);
        float textX;
        String FloatingInformation = "Privacy Policy";
        // With ads on, two links share the row: privacy is hit-tested over 20–50% of the width and
        // drawn at 35%, and ad options is hit-tested over 50–80% and drawn at 65%.
        if(AdManager.isAdEnabled(gc.activity)){
            privacyRect.left = gc.getW() * 2 / 10;
            privacyRect.right = gc.getW() / 2;
            privacyRect.top = (int)(gc.getH() * 0.94f);
            privacyRect.bottom = privacyRect.top + (int) (w * 0.105f);
            adOptionsRect.left = gc.getW() / 2;
            adOptionsRect.right = gc.getW() * 8 / 10;
            adOptionsRect.top = (int)(gc.getH() * 0.94f);
            adOptionsRect.bottom = adOptionsRect.top + (int) (w * 0.105f);
            canvas.drawText(FloatingInformation, gc.getW() * 0.35f, (int)(gc.getH() * 0.98f), paint);
            FloatingInformation = "Ad Options";
            textX = gc.getW() * 0.65f;
        } else {
            // With ads off, only the privacy link is shown, centred, with a hit area over 35–65%
            // of the width.
            privacyRect.left = gc.getW() * 35 / 100;
            privacyRect.right = gc.getW() * 65 / 100;
            privacyRect.top = (int)(gc.getH() * 0.94f);
            privacyRect.bottom = privacyRect.top + (int) (w * 0.105f);
            textX = gc.getW() * 0.5f;
        }

        // Draws "Ad Options" when the ad branch ran, or the centred privacy label otherwise.
        canvas.drawText(FloatingInformation,textX, (int)(gc.getH() * 0.98f), paint);
        paint.setUnderlineText(false);

        //------------------------------------ACTION BAR------------------------------
        paint.setColor(Color.rgb(0, 200, 83));
        // The action bar is painted last so it covers any content that reaches into the top w/6
        // band.
        canvas.drawRect(0, 0, w, w / 6, paint);

        sliderRect.left = 0;
        sliderRect.top = 0;
        sliderRect.right = w;
        sliderRect.bottom = w / 6;
        canvas.drawBitmap(gc.bottomBar.scaledIcons, gc.bottomBar.midHighRect, sliderRect, paint);


        paint.setColor(Color.DKGRAY);

        paint.setTextSize(w / 9);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(gc.strings.optionsLabel, w - w / 22, w / 6 - w / 25, paint);
        paint.setARGB(100, 255, 255, 255);
        // A translucent white overlay on the back corner while it is held gives visible press
        // feedback.
        if(backPressed) {
            canvas.drawRect(0, 0, w / 4, w / 6, paint);
        }

    }



    /**
     * Defaults when no value is stored: sound on, compact numbers off, autoclicker on. The compact
     * setting is also passed to LargeNumber so number formatting matches it right away.
     */
    public void loadSettings(MainActivity activity) {
        //LOAD
        SharedPreferences settings = activity.getSharedPreferences("SCHROTTGAME", 0);
        soundEnabled = settings.getBoolean("SOUND", true);
        compactNumbersEnabled = settings.getBoolean("CN", false);
        autoClickerEnabled = settings.getBoolean("AC", true);

        LargeNumber.setAbbreviate(compactNumbersEnabled);
    }

    public void saveSettings(MainActivity activity) {
        //SAVE
        SharedPreferences settings = activity.getSharedPreferences("SCHROTTGAME", 0);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so this returns without waiting for storage.
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("SOUND", soundEnabled);
        editor.putBoolean("CN", compactNumbersEnabled);
        editor.putBoolean("AC", autoClickerEnabled);

        editor.apply();
    }

    /**
     * Button hits only set press flags here; the matching action runs in onTouchUp.
     */
    public void onTouchDown(float x, float y, int w, int h) {

        if(y < w / 6 && x < w / 4) {
            backPressed = true;
        }


        if(x>exportRect.left && y>exportRect.top && x<exportRect.right && y<exportRect.bottom){
            exportPressed = true;
        }
        if(x>importRect.left && y>importRect.top && x<importRect.right && y<importRect.bottom){
            importPressed = true;
        }
        if(x>privacyRect.left && y>privacyRect.top && x<privacyRect.right && y<privacyRect.bottom){
            privacyPressed = true;
        }
        if(x>adOptionsRect.left && y>adOptionsRect.top && x<adOptionsRect.right && y<adOptionsRect.bottom){
            adOptionsPressed = true;
        }

        // toggle switches share the same column and height
        int toggleLeft = w / 3 * 2;
        // These numbers copy the switch layout in draw and must be changed together with it, or
        // taps will miss the switches that are drawn. For w=1080 the column is 720–1044 and each
        // switch is 108 tall.
        int toggleRight = w - w / 30;
        int toggleHeight = (toggleRight - toggleLeft) / 3;

        //SOUND TOGGLE
        int toggleTop = (w / 6 + h / 5) / 2;


        if (x > toggleLeft && x < toggleRight && y > toggleTop && y < toggleTop + toggleHeight) {
            // A switch flips on touch-down with no release check, so one press always changes it
            // exactly once.
            soundEnabled = !soundEnabled;

        }

        //COMPACT NUMBERS TOGGLE
        toggleTop = (w / 6 + h * 2 / 5) / 2;


        if (x > toggleLeft && x < toggleRight && y > toggleTop && y < toggleTop + toggleHeight) {
            compactNumbersEnabled = !compactNumbersEnabled;
            // Applied at once so numbers shown on later frames use the new format without waiting
            // for a reload.
            LargeNumber.setAbbreviate(compactNumbersEnabled);
        }

        //AUTOCLICKER TOGGLE
        toggleTop = (w / 6 + h * 7 / 10) / 2;


        if (x > toggleLeft && x < toggleRight && y > toggleTop && y < toggleTop + toggleHeight) {
            autoClickerEnabled = !autoClickerEnabled;
        }
    }

}
