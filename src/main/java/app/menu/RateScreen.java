/*
 * Shows a support screen with a rate button, a card promoting another game with a download button,
 * and a back corner in the action bar. Both buttons open a store page, trying the market: scheme
 * first and falling back to a web page if no app can handle it. One shared rectangle, rateRect, is
 * reused as scratch for every region, so onTouchDown and onTouchUp rebuild each hit rectangle from
 * the screen size instead of relying on what draw left in it. Held flags set on touch-down are
 * needed on release for an action to run.
 */
package app.menu;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import example.de.schrotttonne.GameView;
import example.de.schrotttonne.R;

public class RateScreen {


    public Bitmap promoBitmap;
    public Rect promoSourceRect;
    /**
     * Set to false by a release in the back corner; nothing in this class sets it to true.
     */
    public boolean open = false;
    /**
     * Scratch rectangle overwritten for each button, the promo image and the action bar, so its
     * contents depend on which method ran last.
     */
    public Rect rateRect;
    Paint paint;
    /**
     * Held flags set by onTouchDown and required by onTouchUp; the draw method also uses rateHeld,
     * downloadHeld and cornerHeld for press feedback.
     */
    boolean rateHeld;
    boolean downloadHeld = false;
    boolean cornerHeld;

    public RateScreen(GameView screen) {

        rateRect = new Rect();
        paint = new Paint();
        paint.setAntiAlias(true);
    }


    public void onTouchUp(float x, float y, int w, int h, GameView screen) {

        if(y < w / 6 && x < w / 4) {
            if(cornerHeld){
                open = false;
            }
        }


        // Rebuilt without the press offset that draw adds, so the hit area is the button's
        // unpressed position.
        rateRect.left = screen.getW() / 20;
        rateRect.top = (int) (screen.getW() / 6 + screen.getH() * .4f / 6.0f);
        rateRect.right = screen.getW() - screen.getW() / 20;
        rateRect.bottom = rateRect.top + screen.getW() / 6;
        if (x > rateRect.left && y > rateRect.top && x < rateRect.right && y < rateRect.bottom) {
            //DO RATE
            if(rateHeld) {
                String appId = screen.activity.getPackageName();
                try {
                    // Opens this app's own store entry; if no app handles the market: scheme,
                    // startActivity throws ActivityNotFoundException and the web page is opened
                    // instead.
                    screen.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
                } catch (ActivityNotFoundException e) {
                    screen.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appId)));
                }
            }
        }

        // The download button's hit area, inset by one eighth of 55% of h; for w=1080, h=1920:
        // left 132, right 948, top 180+1312=1492, bottom 1646.
        rateRect.left = screen.getH() * 55 / 100 / 8;
        rateRect.top = (int) (screen.getW() / 6 + screen.getH() * 4.1f / 6.0f);
        rateRect.right = screen.getW() - screen.getH() * 55 / 100 / 8;
        rateRect.bottom = rateRect.top + screen.getW() / 7;
        if (x > rateRect.left && y > rateRect.top && x < rateRect.right && y < rateRect.bottom) {
            //OPEN STORE PAGE OF THE PROMOTED GAME
                if(downloadHeld) {

                    try {
                        screen.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.adventure.android")));
                    } catch (ActivityNotFoundException e) {
                        screen.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.adventure.android")));
                    }
                }
            }

        // Every release clears all held flags, so a press that ends elsewhere is discarded.
        cornerHeld =false;
        rateHeld =false;
        downloadHeld =false;
    }

    public void onTouchMove(float x, float y, int w, int h) {

    }

    public void draw(Canvas canvas, int w, int h, GameView screen) {
        // Called every frame because promoSourceRect must be valid before it is used below.
        loadImage(screen);

        paint.setAlpha(255);

        paint.setTextSize(screen.getW() / 15);
        // While the rate button is held, it is inset by w/100 and shifted down by the same amount,
        // so it looks pressed.
        int i2 = 0;
        if(rateHeld){
            i2=screen.getW()/100;
        }

        rateRect.left = screen.getW() / 20 + i2;
        rateRect.top = (int)(screen.getW() / 6 + screen.getH()*.4f/6.0f)+i2;
        rateRect.right = screen.getW()-screen.getW()/20-i2;
        rateRect.bottom = rateRect.top+screen.getW()/6;
        if(screen.bottomBar.scaledIcons !=null) canvas.drawBitmap(screen.bottomBar.scaledIcons, screen.bottomBar.midLowRect, rateRect, paint);


        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("" + screen.getResources().getText(R.string.rate), (screen.getW() / 2), rateRect.bottom - screen.getW() / 18, paint);

        //CARD
        canvas.drawRoundRect(new RectF(screen.getH() * 55 / 100 / 10, (screen.getW() / 6 + (int) (screen.getH() *1.5f/6.0f)), screen.getW() - screen.getH() * 55 / 100 / 10, (screen.getW() / 6 + (int) (screen.getH() *1.5f/6.0f)+screen.getH() * 55 / 100 ) ),screen.getW()/20, screen.getW()/20, paint);
        rateRect.left = screen.getH() * 55 / 100 / 8;
        rateRect.right = screen.getW() - screen.getH() * 55 / 100 / 8;
        rateRect.top = screen.getW() / 6 + (int) (screen.getH() *1.5f/6.0f)+screen.getH() * 55 / 100/3+screen.getH() * 55 / 100/20;
        // The height is scaled from the width so the promo bitmap keeps its aspect ratio; for a
        // 132–948 width on the example screen, an image twice as wide as tall gets a height of
        // 408.
        rateRect.bottom = rateRect.top+(rateRect.right-rateRect.left)*promoSourceRect.bottom/promoSourceRect.right;
        canvas.drawBitmap(promoBitmap, promoSourceRect, rateRect, paint);

        paint.setTextSize(screen.getH() * 55 / 100 / 14);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.argb(255, 230, 230, 230));
        // Three lines of text start 1/9 of the card height below the card top and are spaced 1/12
        // of it apart; for h=1920 the baselines are at 777, 865 and 953.
        canvas.drawText(""+screen.getResources().getText(R.string.test), (screen.getW() / 2), screen.getW() / 6 + (int) (screen.getH() *1.5f/6.0f)+screen.getH() * 55 / 100/9, paint);
        canvas.drawText(""+screen.getResources().getText(R.string.test2), (screen.getW() / 2), screen.getW() / 6 + (int) (screen.getH() *1.5f/6.0f)+screen.getH() * 55 / 100/9+screen.getH() * 55 / 100/12, paint);
        canvas.drawText(""+screen.getResources().getText(R.string.test3), (screen.getW() / 2), screen.getW() / 6 + (int) (screen.getH() *1.5f/6.0f)+screen.getH() * 55 / 100/9+screen.getH() * 55 / 100/12+screen.getH() * 55 / 100/12, paint);


        paint.setTextSize(screen.getH() * 55 / 100/12);
        int i3 = 0;
        if(downloadHeld){
            i3=screen.getW()/100;
        }

        rateRect.left = screen.getH() * 55 / 100 / 8+i3;
        // Matches the hit area in onTouchDown and onTouchUp, except for the held offset i3.
        rateRect.top = (int) (screen.getW() / 6 + screen.getH() * 4.1f / 6.0f)+i3;
        rateRect.right = screen.getW() - screen.getH() * 55 / 100 / 8-i3;
        rateRect.bottom = rateRect.top + screen.getW() / 7;
        if (screen.bottomBar.scaledIcons != null) {
            canvas.drawBitmap(screen.bottomBar.scaledIcons, screen.bottomBar.midLowRect, rateRect, paint);
        }
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("Download!", (screen.getW() / 2), rateRect.bottom - screen.getW() / 22, paint);

        //------------------------------------ACTION BAR------------------------------
        rateRect.left = 0;
        rateRect.right = screen.getW();
        rateRect.top = screen.getW() / 6;
        rateRect.bottom = screen.getW() / 6 + screen.getW() / 6 / 5;
        // A shadow strip of height w/30 just below the action bar, drawn before the bar itself.
        canvas.drawBitmap(screen.bottomBar.shadow, screen.bottomBar.shadowTopRect, rateRect, paint);

        paint.setColor(Color.rgb(0, 200, 83));
        // The bar is painted after the content so that it covers anything reaching into the top
        // w/6 band.
        canvas.drawRect(0, 0, w, w / 6, paint);

        rateRect.left = 0;
        rateRect.top = 0;
        rateRect.right = w;
        rateRect.bottom = w / 6;
        if (screen.bottomBar.scaledIcons != null)
            canvas.drawBitmap(screen.bottomBar.scaledIcons, screen.bottomBar.midHighRect, rateRect, paint);


        paint.setColor(Color.DKGRAY);
        paint.setTextSize(w / 9);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText("" + screen.getResources().getText(R.string.support), w - w / 22, w / 6 - w / 25, paint);
        paint.setARGB(100, 255, 255, 255);
        // A translucent white overlay shows that the back corner is being held.
        if (cornerHeld) {
            canvas.drawRect(0, 0, w / 4, w / 6, paint);
        }
    }




    /**
     * The bitmap is decoded only on the first call and kept in promoBitmap; the source rectangle
     * is rebuilt on every call from its current size.
     */
    public void loadImage(GameView screen) {

        //LOAD PROMO IMAGE ONCE
        if (promoBitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inScaled=false keeps the bitmap at its stored pixel size, without density scaling,
            // so the aspect ratio used in draw comes from the file itself.
            options.inScaled = false;
            promoBitmap = BitmapFactory.decodeResource(screen.getResources(), R.drawable.eugen, options);
        }
        promoSourceRect = new Rect(0, 0, promoBitmap.getWidth(), promoBitmap.getHeight());

    }

    /**
     * Takes its bounds from screen.getW() and screen.getH() rather than passed sizes; it only
     * marks held regions, and the actions run in onTouchUp.
     */
    public void onTouchDown(float x, float y, GameView screen) {

        if(y < screen.getW() / 6 && x < screen.getW() / 4) {
            cornerHeld = true;
        }
        rateRect.left = screen.getW() / 20;
        rateRect.top = (int) (screen.getW() / 6 + screen.getH() * .4f / 6.0f);
        rateRect.right = screen.getW() - screen.getW() / 20;
        rateRect.bottom = rateRect.top + screen.getW() / 6;
        if (x > rateRect.left && y > rateRect.top && x < rateRect.right && y < rateRect.bottom) {
            //DO RATE
            rateHeld =true;
        }

        rateRect.left = screen.getH() * 55 / 100 / 8;
        rateRect.top = (int) (screen.getW() / 6 + screen.getH() * 4.1f / 6.0f);
        rateRect.right = screen.getW() - screen.getH() * 55 / 100 / 8;
        rateRect.bottom = rateRect.top + screen.getW() / 7;
        if (x > rateRect.left && y > rateRect.top && x < rateRect.right && y < rateRect.bottom) {
            //OPEN STORE PAGE OF THE PROMOTED GAME
            downloadHeld =true;
        }
    }
}
