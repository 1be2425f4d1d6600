/*
 * Hosts the factory tab, which shows either one of three sub-screens (the machine, the recycler
 * counters or the golden factory) or a chooser listing them as stacked buttons. draw, onTouchDown
 * and onTouchUp each route to whichever is open, with priority machine, then recycler, then golden
 * factory. In the chooser, onTouchDown marks the slot under the finger, and onTouchUp opens that
 * slot's screen only if the release lands in the same slot, then clears all marks. One bounds Rect
 * is reused for every hit test and icon placement, so its contents hold only right after being
 * set. load, save and reset pass through to the sub-screens.
 */
package example.de.schrotttonne;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class FactoryScreen {
    /**
     * One flag per chooser slot, set by onTouchDown and cleared by onTouchUp in the chooser branch
     * only.
     */
    boolean pressedSlot1 = false;
    boolean pressedSlot2 = false;
    boolean pressedSlot3 = false;
    public MachineRenderer machine = new MachineRenderer();
    public CounterPanel recycler = new CounterPanel();
    public GoldenFactoryPanel goldenFactory;
    private Rect bounds;

    public FactoryScreen(GameView view) {
        this.goldenFactory = new GoldenFactoryPanel(view);
        bounds = new Rect(0,0,0,0);
    }


    public void onTouchUp(float x, float y, int w, int h, GameView gameView) {

        // The else branches bind to the inner if, so nothing is routed while the machine window is
        // open.
        if(!machine.open)
            if(recycler.open)
                recycler.onTouchUp(x,y,w,h, gameView);
            else if (goldenFactory.active)
                goldenFactory.onTap(x, y);
            else {
                // getting bounds
                bounds.left =  w/20;
                // Slot rectangles span x from w/20 to w-w/20 and are w/6 tall, starting at h/5+w/6
                // and then h/6 and 2h/6 lower. With w=600 and h=1200 they cover y 340-440, 540-640
                // and 740-840, and they stay apart as long as h is at least w. Strict comparisons
                // leave the edges outside.
                bounds.top = h/5 + w/6;
                bounds.right = w - w/20;
                bounds.bottom = bounds.top + w/6;

                // clicking button to open the machine window
                if (x > bounds.left && y > bounds.top && x < bounds.right && y < bounds.bottom) {
                    if(pressedSlot1)
                        machine.open = true;
                }

                // getting bounds
                bounds.left =  w/20;
                bounds.top = h/5 + w/6 + h/6;
                bounds.right = w - w/20;
                bounds.bottom = bounds.top + w/6;

                // clicking button to open the counter panel
                if (x > bounds.left && y > bounds.top && x < bounds.right && y < bounds.bottom) {
                    // Same gating as drawing, so a hidden slot can't be opened even if tapped.
                    if(pressedSlot2 && gameView.buildingPanel.recyclerLevel > 0)
                        recycler.open = true;
                }

                // getting bounds
                bounds.left =  w/20;
                bounds.top = h/5 + w/6 + 2*h/6;
                bounds.right = w - w/20;
                bounds.bottom = bounds.top + w/6;

                // clicking button to open factory
                if (x > bounds.left && y > bounds.top && x < bounds.right && y < bounds.bottom) {
                    if(pressedSlot3 && gameView.buildingPanel.goldenFactoryLevel > 0)
                        this.goldenFactory.active = true;
                }
                // Reset after every chooser release so an old press can't open a slot on a later
                // release.
                pressedSlot1 = false;
                pressedSlot2 = false;
                pressedSlot3 = false;
            }
    }

    public void onTouchMove(float x, float y, int w, int h) {

    }

    public void draw(Canvas canvas, int w, int h, GameView gameView) {
        ShopPanel shop = gameView.buildingPanel;

        if (shop.recyclerLevel == 0 && shop.goldenFactoryLevel == 0) {
            // With neither building owned, the chooser is skipped and the machine window is forced
            // open on every frame.
            machine.open = true;      // nothing built yet: show the machine window
        }
        // A fresh anti-aliased Paint is made each frame; sub-screens change its colour, size and
        // alignment freely.
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // draw the shadow strip below the header
        bounds.left = 0;
        bounds.right = gameView.getW();


        if(recycler.open || goldenFactory.active) {
            // With the recycler or golden factory open, the shadow sits at 2w/6, where the
            // recycler's header bar ends; otherwise it sits at w/6. Its height is w/30 in both
            // cases.
            bounds.top = gameView.getW() * 2/6;
            bounds.bottom = bounds.top + gameView.getW() / 6 / 5;

        }else{
            bounds.top = gameView.getW() /6;
            bounds.bottom = bounds.top + gameView.getW() / 6 / 5;
        }

        // Drawn before the sub-screen, so that screen's content paints over it; it is drawn while
        // the machine window is open too.
        canvas.drawBitmap(gameView.bottomBar.shadow, gameView.bottomBar.shadowTopRect, bounds, paint);


        // Same priority as the touch routing, so the visible screen is the one that receives
        // touches.
        if(machine.open){    // The machine window:
            machine.draw(canvas, w, h, gameView, paint);
        }
        else if (recycler.open){
            recycler.draw(canvas, w, h, gameView, paint);
        }
        else if(goldenFactory.active){
            goldenFactory.drawPanel(canvas, gameView, paint);
        }
        else {
            paint.setColor(Color.DKGRAY);

            // This text size also serves the slot labels below, which reset only alignment and
            // colour.
            paint.setTextSize(w / 10);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(gameView.strings.chooseFactoryLabel, w / 2, w / 6 + h / 10, paint);

            // first slot: scrap machine
            int offset = 0;
            // The inset makes a held slot look pushed in; touch tests still use the rectangle
            // without the inset.
            if(pressedSlot1)
                offset = w/100;
            bounds.left = w/20 + offset;
            bounds.top = h/5 + w/6 + offset;
            bounds.right = w - w/20 - offset;
            bounds.bottom = bounds.top + w/6;


            if(gameView.bottomBar.scaledIcons != null)
                canvas.drawBitmap(gameView.bottomBar.scaledIcons, gameView.bottomBar.midLowRect,bounds, paint);


            paint.setColor(Color.DKGRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(gameView.strings.factoryLabel, w/2, bounds.bottom - w/18, paint);

            // second slot: recycler
            if(gameView.buildingPanel.recyclerLevel > 0){

                offset = 0;
                if(pressedSlot2)
                    offset = w/100;
                bounds.left = w/20 + offset;
                bounds.top = h/5 + w/6 + h/6 + offset;
                bounds.right = w - w/20 - offset;
                bounds.bottom = bounds.top + w/6;


                if(gameView.bottomBar.scaledIcons != null)
                    canvas.drawBitmap(gameView.bottomBar.scaledIcons, gameView.bottomBar.midLowRect,bounds, paint);


                paint.setColor(Color.DKGRAY);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(gameView.strings.recyclerLabel, w / 2, bounds.bottom - w/18, paint);

            }

            // third slot: golden factory

            if(gameView.buildingPanel.goldenFactoryLevel > 0){

                offset = 0;
                if(pressedSlot3)
                    offset = w/100;
                bounds.left = w/20 + offset;
                bounds.top = h/5 + w/6 + 2*h/6 +offset;
                bounds.right = w - w/20 - offset;
                bounds.bottom = bounds.top + w/6;


                if(gameView.bottomBar.scaledIcons != null)
                    canvas.drawBitmap(gameView.bottomBar.scaledIcons, gameView.bottomBar.midLowRect,bounds, paint);


                paint.setColor(Color.DKGRAY);
                paint.setTextAlign(Paint.Align.CENTER);
                // This label comes from app resources, unlike the other slots, which use
                // gameView.strings.
                canvas.drawText(gameView.getResources().getString(R.string.goldeneFabrik), w / 2, bounds.bottom - w/18, paint);

            }

        }
    }


    /**
     * Only zeroes the recycler counters in memory; nothing is stored until save runs, and golden
     * factory state is left as is.
     */
    public void reset(){
        recycler.item1=0;
        recycler.item2=0;
        recycler.item3=0;
    }

    public void load(MainActivity act) {
        recycler.load(act);
        goldenFactory.loadPreferences(act);

    }

    public void save(MainActivity act) {
        recycler.save(act);
        goldenFactory.savePreferences(act);
    }

    public void onTouchDown(float x, float y, int w, int h) {
        // Routed like onTouchUp; in the chooser, several flags can only be set together when slot
        // rectangles overlap, which needs w greater than h.
        if(!machine.open)
            if(recycler.open)
                recycler.onTouchDown(x,y,w,h);
            else if (goldenFactory.active)
                goldenFactory.onTouchDown(x, y, w, h);
            else {
                // getting bounds
                bounds.left =  w/20;
                bounds.top = h/5 + w/6;
                bounds.right = w - w/20;
                bounds.bottom = bounds.top + w/6;

                // pressing the first slot button
                if (x > bounds.left && y > bounds.top && x < bounds.right && y < bounds.bottom) {
                    // Marks only; a slot is marked even when its building isn't owned, but
                    // onTouchUp then refuses to open it.
                    pressedSlot1 = true;
                }

                // getting bounds
                bounds.left =  w/20;
                bounds.top = h/5 +  w/6 +h/6;
                bounds.right = w - w/20;
                bounds.bottom = bounds.top + w/6;

                // pressing the second slot button
                if (x > bounds.left && y > bounds.top && x < bounds.right && y < bounds.bottom) {
                    pressedSlot2 = true;
                }

                // getting bounds
                bounds.left =  w/20;
                bounds.top = h/5 + w/6 + 2*h/6;
                bounds.right = w - w/20;
                bounds.bottom = bounds.top + w/6;

                // pressing the third slot button
                if (x > bounds.left && y > bounds.top && x < bounds.right && y < bounds.bottom) {
                    pressedSlot3= true;
                }
            }
    }
}
