/*
 * Draws and handles the four-button bottom bar, the green top bar with the total score, an effect
 * indicator and a sliding achievement message. onTouchDown marks the quarter under a press inside
 * the bar. onTouchUp selects that quarter only if the release lands in the same quarter, then
 * clears every tap flag. The first draw call scales the icon sheet and builds source rectangles
 * that other panels also read, so draw must run before those panels use them. Selecting either of
 * the first three buttons also feeds advanceCombo, which tracks a fixed seventeen-tap sequence.
 */
package example.de.schrotttonne;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import app.bignum.TextRenderer;

/**
 * Bottombar mit den Menü-Schaltflächen
 */
public class BottomBar {
    
    /**
     * Icon sheet scaled to w × w/2 on the first draw; null until then.
     */
    public Bitmap scaledIcons;

    /**
     * topRect, midHighRect, midLowRect and bottomRect are the fifth-height strips 0, 2, 3 and 4 of
     * scaledIcons.
     */
    public Rect topRect;
    public Rect midLowRect;
    public Rect bottomRect;
    public Rect midHighRect;
    /**
     * Upper and lower halves of the shadow bitmap, set on the first draw like the icon strips.
     */
    public Rect shadowTopRect;
    public Rect shadowBottomRect;
    boolean tapLeft = false;
    boolean tapMidLeft = false;
    boolean tapMidRight = false;
    boolean tapRight = false;
    boolean active = false;
    /**
     * Quarter index 0 to 3 of the chosen button; reset sets it back to 0.
     */
    public int selected = 0;
    /**
     * Unscaled sheet. A non-null value is what makes draw initialise, and it is set to null
     * afterwards so this runs only once.
     */
    private Bitmap buttonsBitmap2;
    /**
     * Position in the sequence checked by advanceCombo; 0 means no progress.
     */
    int comboStep = 0;
    public Bitmap shadow;

    public Rect barRect;
    public Rect spareRect;

    public BottomBar(Resources resources) {
        buttonsBitmap2 = BitmapFactory.decodeResource(resources, R.drawable.icons);
        shadow = BitmapFactory.decodeResource(resources, R.drawable.shadow);

        barRect = new Rect();
        spareRect = new Rect();
    }

    private void advanceCombo(int selected, MainActivity activity) {
        // Each step accepts one button: 0, 1, 2, 1, 0, 2, 0, 1, 2, 0, 1, then 0 six times,
        // seventeen taps in all. A wrong button drops back to step 0 without counting itself, so
        // at step 3 a tap on 0 leaves the step at 0 rather than moving to 1.
        if ((comboStep == 0 && selected == 0)
                || (comboStep == 1 && selected == 1)
                || (comboStep == 2 && selected == 2)
                || (comboStep == 3 && selected == 1)
                || (comboStep == 4 && selected == 0)
                || (comboStep == 5 && selected == 2)
                || (comboStep == 6 && selected == 0)
                || (comboStep == 7 && selected == 1)
                || (comboStep == 8 && selected == 2)
                || (comboStep == 9 && selected == 0)
                || (comboStep == 10 && selected == 1)
                || (comboStep == 11 && selected == 0)
                || (comboStep == 12 && selected == 0)
                || (comboStep == 13 && selected == 0)
                || (comboStep == 14 && selected == 0)
                || (comboStep == 15 && selected == 0)) {
            comboStep++;
        } else if (comboStep == 16 && selected == 0) {
            // The final tap restarts the sequence; goldenBin is set only when sound and auto-click
            // are off and compact numbers are on.
            comboStep = 0;
            if (!activity.gameView.menu.options.soundEnabled && !activity.gameView.menu.options.autoClickerEnabled && activity.gameView.menu.options.compactNumbersEnabled) {
                activity.gameView.logic.goldenBin = true;
            }
        } else {
            comboStep = 0;
        }
    }

    public void onTouchUp(float x, float y, int w, int h, MainActivity activity) {
        int padding = h - (w / 6);
        // (x / w) * 4 gives the quarter 0 to 3; x equal to w gives 4, which matches no button.
        int position = (int) ((x / w) * 4);
        if (y > padding) { //Check menu presses
            // Each branch needs the press flag of the same quarter, so a press dragged to another
            // quarter does nothing.
            if (position == 0 && tapLeft) {
                selected = 0;
                active = true;
                advanceCombo(0, activity);
            }
            if (position == 1 && tapMidLeft) {
                selected = 1;
                active = true;
                advanceCombo(1, activity);
                FactoryScreen factoryScreen = activity.gameView.factoryScreen;
                // Choosing quarter 1 closes the factory's recycler and machine views and
                // deactivates the golden factory.
                factoryScreen.recycler.open = false;
                factoryScreen.machine.open = false;
                factoryScreen.goldenFactory.active = false;
            }
            if (position == 2 && tapMidRight) {
                selected = 2;
                active = true;
                advanceCombo(2, activity);
            }
            if (position == 3 && tapRight) {
                active = true;
                selected = 3;
                // Quarter 3 is not part of the sequence and resets it.
                comboStep = 0;
            }

            // Set for any release inside the bar, even one that selected nothing.
            activity.gameView.buildingPanel.holdFrames = -20;
        }

        // Cleared wherever the release lands.
        tapLeft = false;
        tapMidLeft = false;
        tapMidRight = false;
        tapRight = false;
    }

    /**
     * Highlighting honours both the selected argument and the field, so two quarters can be lit at
     * once.
     */
    public void draw(Canvas canvas, int w, int h, int selected, GameView gameView) {
        //Init
        if (buttonsBitmap2 != null) {
            // createScaledBitmap may return the source itself when the size already matches, hence
            // the identity check before recycle. With w = 1080 the sheet is 540 high, so each
            // strip is 108 px, stretched into bars w/6 = 180 px high.
            scaledIcons = Bitmap.createScaledBitmap(buttonsBitmap2, w, w / 2, true);
            if (scaledIcons != buttonsBitmap2) buttonsBitmap2.recycle();
            buttonsBitmap2 = null;

            topRect = new Rect(0, 0, scaledIcons.getWidth(), scaledIcons.getHeight() / 5);
            midLowRect = new Rect(0, scaledIcons.getHeight() * 3 / 5, scaledIcons.getWidth(), scaledIcons.getHeight() * 4 / 5);
            bottomRect = new Rect(0, scaledIcons.getHeight() * 4 / 5, scaledIcons.getWidth(), scaledIcons.getHeight());
            midHighRect = new Rect(0, scaledIcons.getHeight() * 2 / 5, scaledIcons.getWidth(), scaledIcons.getHeight() * 3 / 5);
            shadowTopRect = new Rect(0, 0, shadow.getWidth(), shadow.getHeight() / 2);
            shadowBottomRect = new Rect(0, shadow.getHeight() / 2, shadow.getWidth(), shadow.getHeight());
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        barRect.left = 0;
        barRect.right = w;
        // Shadow strip w/30 high, just above the bar, which starts at h - w/6.
        barRect.top = h - (w / 6) - (((w / 6) / 5));
        barRect.bottom = h - (w / 6);
        canvas.drawBitmap(shadow, shadowBottomRect, barRect, paint);

        barRect.left = 0;
        barRect.top = h - (w / 6);
        barRect.right = w;
        barRect.bottom = h;
        paint.setColor(gameView.greenColor);
        canvas.drawRect(barRect, paint);
        canvas.drawBitmap(scaledIcons, topRect, barRect, paint);

        //Topbar
        paint.setColor(gameView.greenColor);
        canvas.drawRect(0, 0, w, w / 6, paint);
        paint.setColor(Color.argb(255, 0, 100, 230));

        //Canvas Text
        String name = gameView.logic.totalScore.format();
        // The text box starts at w/20 and spans 9w/10, centred; the blue set just before is the
        // text colour.
        TextRenderer.drawText(name, w / 2 - w * 9 / 20, gameView.getW() / 60, w * 9 / 10, gameView.getW() / 6 - gameView.getW() / 30, canvas, paint, Paint.Align.CENTER);

        paint.setARGB(100, 255, 255, 255);
        if(tapLeft  || selected == 0 || this.selected == 0) {
            canvas.drawRect(0, barRect.top, w / 4, h, paint);
        }
        if(tapMidLeft  || selected == 1 || this.selected == 1) {
            canvas.drawRect(w / 4, barRect.top, w / 4 * 2, h, paint);
        }
        if(tapMidRight  || selected == 2 || this.selected == 2) {
            canvas.drawRect(w / 4 * 2, barRect.top, w / 4 * 3, h, paint);
        }
        if(tapRight  || selected == 3 || this.selected == 3) {
            canvas.drawRect(w / 4 * 3, barRect.top, w, h, paint);
        }
        paint.setAlpha(255);

        //Effect indicator
        if (gameView.effects.isAnimating()) {
            // Icon centred at w/7 and w/8 wide; top still holds the bar top h - w/6, and bottom is
            // restored to h afterwards because barRect is reused.
            barRect.left = w / 7 - w / 16;
            barRect.right = w / 7 + w / 16;
            barRect.bottom = h - w / 30;
            canvas.drawBitmap(gameView.menu.achievements.bitmap, gameView.menu.achievements.iconSource, barRect, paint);
            barRect.bottom = h;
        }

        //Sliding message bar
        if (gameView.menu.achievements.progress > 0) {
            // progress drops by one on each draw, so the message stays for as many frames as its
            // starting value.
            paint.setColor(Color.rgb(0, 200, 83));

            // Above 90 the bar slides up by a tenth of its height per unit. With w = 1080,
            // progress 95 gives top = h - 5 × 180 / 10 = h - 90. Below 10 it slides back down the
            // same way, and in between it fully covers the bottom bar.
            if (gameView.menu.achievements.progress > 90) {
                barRect.left = 0;
                barRect.top = h - ((100 - gameView.menu.achievements.progress) * (w / 6) / 10);
                barRect.right = w;
                barRect.bottom = h - ((100 - gameView.menu.achievements.progress) * (w / 6) / 10) + w / 6;
            } else if (gameView.menu.achievements.progress < 10) {
                barRect.left = 0;
                barRect.top = h - ((gameView.menu.achievements.progress) * (w / 6) / 10);
                barRect.right = w;
                barRect.bottom = h - ((gameView.menu.achievements.progress) * (w / 6) / 10) + w / 6;
            } else {
                barRect.left = 0;
                barRect.top = h - (w / 6);
                barRect.right = w;
                barRect.bottom = h;
            }

            canvas.drawRect(barRect, paint);
            // The icon fills the left square of side w/6.
            barRect.right = w / 6;
            canvas.drawBitmap(gameView.menu.achievements.bitmap, gameView.menu.achievements.barSource, barRect, paint);

            paint.setColor(Color.DKGRAY);
            paint.setTextSize(w / 23);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(gameView.menu.achievements.messages[gameView.menu.achievements.messageIndex], barRect.right + w / 25, barRect.bottom - w / 15, paint);

            gameView.menu.achievements.progress--;
        }
    }

    /**
     * Leaves comboStep and active unchanged.
     */
    public void reset() {
        tapLeft = false;
        tapMidLeft = false;
        tapMidRight = false;
        tapRight = false;
        selected = 0;
    }

    public void onTouchDown(float x, float y, int w, int h) {
        int padding = h - (w / 6);
        int position = (int) ((x / w) * 4);
        if (y > padding) {
            if (position == 0) {
                tapLeft = true;
            }
            if (position == 1) {
                tapMidLeft = true;
            }
            if (position == 2) {
                tapMidRight = true;
            }
            if (position == 3) {
                tapRight = true;
            }
        } else {
            // A press above the bar breaks the tap sequence.
            comboStep = 0;
        }
    }

}
