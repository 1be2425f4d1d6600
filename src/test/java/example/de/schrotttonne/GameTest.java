package example.de.schrotttonne;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

/** Starts MainActivity the way the host does and drives its GameView. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

    ActivityController<MainActivity> controller;
    MainActivity activity;
    GameView g;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so the view is attached
        // before a test touches it.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        g = activity.gameView;
        // the host's part of SurfaceHolder.Callback.surfaceCreated; the tests step the loop themselves
        g.running = true;
    }

    /** Pauses the activity (which saves) and starts a new one that loads. */
    void restart() {
        // The old activity goes down first; start() then builds a new controller, so every field
        // points at fresh objects.
        controller.pause().stop().destroy();
        start();
    }

    void touch(int action, float x, float y) {
        // Obtained events come from a shared pool; recycling after the view has handled one
        // returns it.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        g.onTouchEvent(e);
        e.recycle();
    }

    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Draws one frame as the loop does. */
    Bitmap frame() {
        // The view must be laid out: a zero width or height makes createBitmap throw.
        Bitmap b = Bitmap.createBitmap(g.getWidth(), g.getHeight(), Bitmap.Config.ARGB_8888);
        g.onDraw(new Canvas(b));
        return b;
    }

    /** Draws one frame and returns the texts drawn on it. */
    List<String> texts() {
        Canvas c = new Canvas(Bitmap.createBitmap(g.getWidth(), g.getHeight(), Bitmap.Config.ARGB_8888));
        g.onDraw(c);
        // A fresh canvas per call, so the text history holds only this frame's texts.
        ShadowLegacyCanvas s = Shadow.extract(c);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < s.getTextHistoryCount(); i++)
            out.add(s.getDrawnTextEvent(i).text);
        return out;
    }

    /** Starts the game loop thread; it doesn't draw (Robolectric's holder has no Surface), frame() does. */
    void startLoop() {
        g.running = false;
        g.timer.start();
    }

    void stopLoop() throws InterruptedException {
        // The flag goes down before join(), otherwise join() would wait on a thread that never
        // ends.
        g.timer.setRunning(false);
        g.timer.join();
        g.running = true;
    }

    /** Waits until done holds, at most 10 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Returns quietly at the deadline; callers assert afterwards, so a timeout shows as a
        // failed assert.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end)
            Thread.sleep(10);
    }

    /** Runs the game loop until done holds (at most 10 s). */
    void runLoopUntil(BooleanSupplier done) throws InterruptedException {
        startLoop();
        waitFor(done);
        stopLoop();
    }

    /** Taps button i of the menu grid (screen 3) at its cell's centre, laid out as in ButtonPanel. */
    void tapMenu(int i) {
        // Three columns w/3 wide; rows start at w/6 + h/20 and stand h/4.5 apart, each cell w/3
        // high. Example: i = 5 taps column 2, row 1.
        tap(w() * (i % 3) / 3 + w() / 6, w() / 6 + h() / 20 + (int) (h() * (i / 3) / 4.5f) + w() / 6);
    }

    /** Presses a button of the newest AlertDialog. */
    void answer(int which) {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        d.getButton(which).performClick();
        // The button's listener runs through a message on the main looper; idling runs it before
        // the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    int w() {
        return g.getW();
    }

    int h() {
        return g.getH();
    }
}
