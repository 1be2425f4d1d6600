package example.de.schrotttonne;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts MainActivity the way the host does and drives its GameView. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

    ActivityController<MainActivity> controller;
    MainActivity activity;
    GameView g;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        g = activity.gameView;
        // the host's part of SurfaceHolder.Callback.surfaceCreated; the tests step the loop themselves
        g.running = true;
    }

    /** Pauses the activity (which saves) and starts a new one that loads. */
    void restart() {
        controller.pause().stop().destroy();
        start();
    }

    void touch(int action, float x, float y) {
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
        Bitmap b = Bitmap.createBitmap(g.getWidth(), g.getHeight(), Bitmap.Config.ARGB_8888);
        g.onDraw(new Canvas(b));
        return b;
    }

    /** Presses a button of the newest AlertDialog. */
    void answer(int which) {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        d.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    int w() {
        return g.getW();
    }

    int h() {
        return g.getH();
    }
}
