/*
 * Draws a modal popup over a screen that dims in over time, built from one bitmap cut into top,
 * middle, bottom and close-button pieces. Each show method takes effect only while no popup is
 * active; it sets title, message, number of middle rows and close-button visibility, and resets
 * the fade-in. draw lays out the background, wrapped title, close button and optional message, and
 * leaves popupHeight and closeRect for the touch handlers. A release on the close button after a
 * press on it, or a release outside the popup with no press pending, calls dismiss, which does
 * nothing while the close button is hidden.
 */
package app.bignum;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import app.minigame.TapGame;
import example.de.schrotttonne.GameView;
import example.de.schrotttonne.R;

public class PopupDialog {


    private int popupWidth,popupHeight;
    private String hint;
    private Bitmap popupBitmap;
    private Rect topSrc,midSrc,bottomSrc,closeSrc;
    private int rowCount;
    private boolean active=false;
    private String message="";
    private boolean showCloseButton=true;
    private String title="";

    private GameView view;
    private Rect popupRect,closeRect;
    private final int maxProgress=100;
    private int progress=0;
    private long lastUpdateTime=0;
    private boolean pressed=false;
    /**
     * While true, every draw sets view.boostStartTime to the current time; only showBoostOffer
     * sets it.
     */
    boolean boostPending=false;
    public PopupDialog(GameView v){
        this.view=v;
        popupRect=new Rect();
        closeRect=new Rect();
    }
    private void drawBackground(Canvas canvas, Paint paint){
        if(popupBitmap==null) {
            // Decoded and scaled once, to the view width less a fifteenth; the bitmap's height is
            // then cut into quarters: top, middle and bottom strips at full width, and the close
            // icon as a square in the last quarter at the left edge.
            popupBitmap = BitmapFactory.decodeResource(view.getResources(), R.drawable.popup);
            popupWidth = view.getWidth() - view.getWidth() / 15;
            popupHeight = popupBitmap.getHeight() * popupWidth / popupBitmap.getWidth();

            popupBitmap = Bitmap.createScaledBitmap(popupBitmap, popupWidth, popupHeight, true);
            topSrc = new Rect(0, 0, popupBitmap.getWidth(), popupBitmap.getHeight() / 4);
            midSrc = new Rect(0, popupBitmap.getHeight() / 4, popupBitmap.getWidth(), 2 * popupBitmap.getHeight() / 4);
            bottomSrc =  new Rect(0,2*popupBitmap.getHeight()/4,popupBitmap.getWidth(),3*popupBitmap.getHeight()/4);
            closeSrc=   new Rect(0,3*popupBitmap.getHeight()/4,popupBitmap.getHeight()/4,popupBitmap.getHeight());


        }
        if(progress<maxProgress) {
            if (lastUpdateTime == 0)
                lastUpdateTime = System.currentTimeMillis();

            // progress counts milliseconds since the first draw after reset, so the dimming
            // finishes after about maxProgress (100) ms.
            progress = (int) (progress + (System.currentTimeMillis() - lastUpdateTime));
            lastUpdateTime = System.currentTimeMillis();
        }

        if(progress>maxProgress)
            progress=maxProgress;
        // Dim alpha rises from 0 to 150; 50 ms in gives 75.
        int trans = (progress) * 150 / maxProgress;
        canvas.drawColor(Color.argb(trans, 0, 0, 0));

        popupRect.left = view.getWidth() / 30;
        popupRect.right = view.getWidth() - popupRect.left;
        popupWidth = popupRect.right - popupRect.left;
        // The product is computed in ints before the float store; e.g. bitmap height 400 and
        // rowCount 4 give 300, so the popup is as tall as 600 source pixels scaled by popupWidth
        // over bitmap width.
        float middleFactor = 3 * popupBitmap.getHeight() / 4 * (rowCount - 1) / 3;
        popupHeight = popupWidth * (3 * popupBitmap.getHeight() / 4 + (int) middleFactor) /
                popupBitmap.getWidth();
        popupRect.top = view.getHeight() / 2 - popupHeight / 2;
        // The height is split into rowCount+2 equal bands: top, rowCount middle bands, bottom.
        popupRect.bottom = popupRect.top + popupHeight / (rowCount + 2);
        canvas.drawBitmap(popupBitmap, topSrc, popupRect, paint);
        // Each middle band is stretched by a tenth of a band above and below, overlapping its
        // neighbours.
        int diff = popupHeight / (rowCount + 2) /10;
        for (int row = 0; row < rowCount; row++) {
            popupRect.top = view.getHeight() / 2 - popupHeight / 2 + (row + 1) * popupHeight / (rowCount + 2)- diff;
            popupRect.bottom = popupRect.top + popupHeight / (rowCount + 2)+diff*2;
            canvas.drawBitmap(popupBitmap, midSrc, popupRect, paint);
        }
        popupRect.top = view.getHeight() / 2 - popupHeight / 2 + (rowCount + 1) * popupHeight / (rowCount + 2);
        popupRect.bottom = popupRect.top + popupHeight / (rowCount + 2);
        canvas.drawBitmap(popupBitmap, bottomSrc, popupRect, paint);


    }
    private void drawCloseButton(Canvas canvas,Paint paint){
        int pushFactor ;
        if(pressed)
            pushFactor = view.getWidth() / 130;
        else
            pushFactor=0;
        // The close square is a ninth of the view width, near the popup's top-right corner, and
        // grows by width/130 on each side while pressed.
        closeRect.top=view.getHeight() / 2-popupHeight/2-view.getWidth()/30-pushFactor;
        closeRect.bottom=closeRect.top+view.getWidth()/9+pushFactor*2;
        closeRect.left=view.getWidth()-view.getWidth()/7-pushFactor;
        closeRect.right=closeRect.left+view.getWidth()/9+pushFactor*2;
if(showCloseButton)
        canvas.drawBitmap(popupBitmap, closeSrc, closeRect, paint);
    }
    private void reset(){
        progress=0;
        lastUpdateTime=0;
        showCloseButton=true;
    }
    public void dismiss(){
        if(showCloseButton) {
            active = false;
            reset();
        }
    }

    public void onTouchMove(float x,float y){

    }
    public void draw(Canvas canvas, Paint paint){
        drawBackground(canvas, paint);
        if(boostPending)view.boostStartTime = System.currentTimeMillis();

        String t = message;
        // center is true only for popups without a message, i.e. those not opened by showTextPopup
        // with text.
        boolean center=t.equals("");
        paint.setColor(Color.BLACK);
        paint.setTextSize(view.getWidth() / 15);
        WrappedText text = new WrappedText(paint, 8);

        text.wrap(title, 10 * popupWidth / 20,
                5 * popupHeight / 6);
        // The title is wrapped to half the popup width and five sixths of its height.
        text.draw(canvas, view.getWidth() / 2 - view.getWidth() / 40, view.getHeight() / 2 - popupHeight / 2.5f,center); // draw must be called after wrap
        drawCloseButton(canvas,paint);
        if(!message.equals(""))
            TextRenderer.drawText(message,view.getWidth()/2-3*view.getWidth()/8,(int)(view.getHeight()/2+popupHeight/4.0f),view.getWidth()*3/4,view.getWidth()/11,canvas
                ,paint, Paint.Align.CENTER);


    }
    public boolean isActive() {
        return active;
    }
    public void showDialog(boolean closeButton,int rows,String title){
        // Calls while a popup is open are ignored, so the open popup stays until dismissed.
        if(!isActive()){
            active=true;
            this.title=title;
            message="";
            reset();
            showCloseButton=closeButton;
                rowCount=rows;
                boostPending=false;
        }

    }

    public void showBoostAd(){
        if(!isActive()) {
            showCloseButton = true;
            active = true;
            rowCount = 4;
            message="";
            boostPending=false;

            // The title appends the remaining boost time, converted from milliseconds to seconds
            // before formatting.
            title = view.activity.getResources().getString(R.string.ad2)+"("+ TapGame.formatTime(view.getX5BoostTimeLeft()/1000L)+")";


            reset();
        }

}
    public void showBoostOffer(boolean closeButton,int rows,String title){
        if(!isActive()){
            active=true;
            this.title=title;
            message="";
            reset();
            showCloseButton=closeButton;
            rowCount=rows;
            boostPending=true;
        }

    }
    public void showTextPopup(String message,String title,String hint){
        if(!isActive()){
            active=true;
            this.message=message;
            this.hint=hint;
            this.title=title;
            rowCount=4;
            boostPending=false;
            // reset turns the close button on, so text popups are always closable.
            reset();
        }

    }
    public void onTouchDown(float x,float y){
        if(closeRect!=null){
            // A press counts only while the close button is shown, which keeps hidden-button
            // popups from being closed through it.
            if(x>=closeRect.left&&y>=closeRect.top&&x<=closeRect.right&&y<=closeRect.bottom)
                if(showCloseButton)
                pressed=true;
        }

    }
    public void onTouchUp(float x,float y){
        if(closeRect!=null){
            if(x>=closeRect.left&&y>=closeRect.top&&x<=closeRect.right&&y<=closeRect.bottom)
                if(pressed)
                dismiss();
        }
        // Hit bounds use the full band-free height and a width scaled by progress, so during the
        // fade-in the area counted as inside is narrower than at progress 100.
        popupRect.left = view.getWidth() / 30;
        popupRect.right = view.getWidth() - popupRect.left;
        popupWidth = (popupRect.right - popupRect.left)*progress/100;


        // Without a decoded bitmap the height falls back to the width, a square area.
        int middleFactor = (popupBitmap !=null) ? 3 * popupBitmap.getHeight() / 4 * (rowCount - 1) / 3 : 0;
        popupHeight = (popupBitmap !=null)?popupWidth * (3 * popupBitmap.getHeight() / 4 + middleFactor) /
                popupBitmap.getWidth():popupWidth;
        popupRect.top = view.getHeight() / 2 - popupHeight / 2;
        popupRect.bottom = popupRect.top + popupHeight;
        // A press that started on the close button but ended elsewhere dismisses nothing.
        if(!((x>popupRect.left&&y>popupRect.top&&x<popupRect.right&&y<popupRect.bottom))&&!pressed){
            // not clicked popup background
            dismiss();
        }
        // Cleared after every release so the next gesture starts unpressed.
        pressed=false;

    }




}
