package example.de.schrotttonne;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program: MainActivity under Robolectric, its host here, and writes the first
 * frame to target/first-frame.png. Run it with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void firstFrame() throws Exception {
        GameView g = Robolectric.buildActivity(MainActivity.class).setup().get().gameView;
        // the host's part of surfaceCreated: Robolectric's surface holder has no Surface for the
        // loop thread to lock, so the starter marks the surface as there and draws the frame itself
        g.running = true;
        // The view has its size only after setup's layout. A width or height of 0 would make
        // createBitmap throw.
        Bitmap frame = Bitmap.createBitmap(g.getWidth(), g.getHeight(), Bitmap.Config.ARGB_8888);
        g.onDraw(new Canvas(frame));
        // A relative path resolves against the working directory, which is the project folder
        // under mvn.
        File out = new File("target/first-frame.png");
        try (FileOutputStream s = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            frame.compress(Bitmap.CompressFormat.PNG, 100, s);
        }
        System.out.println("First frame (" + g.getWidth() + "x" + g.getHeight() + "): " + out.getAbsolutePath());
    }
}
