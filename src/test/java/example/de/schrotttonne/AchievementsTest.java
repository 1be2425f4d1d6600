/*
 * Runs the achievement flow through the game view that GameTest provides: reaching a goal, the
 * message bar, the list screen with scrolling and back, announcing goals one at a time, and
 * keeping flags over a restart.
 */
package example.de.schrotttonne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;

import java.util.List;

import org.junit.Test;

public class AchievementsTest extends GameTest {

    /** Draws frames until the message bar has slid out; returns how many it took. */
    int framesUntilMessageEnds() {
        int n = 0;
        // The 200-frame cap ends the loop even if the bar never runs out, so a failing count shows
        // up as an assertion rather than a hang.
        while (g.menu.achievements.progress > 0 && n < 200) {
            frame();
            n++;
        }
        return n;
    }

    @Test
    public void aReachedGoalSlidesItsMessageInAndTheScreenListsAllFiftyAndScrolls() {
        Achievements a = g.menu.achievements;
        frame();
        g.buildingPanel.machineLevel = 1;
        g.timer.checkAchievements();
        assertTrue(a.flags[0]);
        assertTrue(texts().contains(a.messages[0]));
        // One below the 100 that unlock sets, which shows the bar began counting down.
        assertEquals(99, a.progress);

        g.screenMode = 3;
        frame();
        tap(w() / 2, w() / 6 + h() / 20 + w() / 6);   // menu cell 1 (middle, top row)
        assertTrue(a.open);
        List<String> shown = texts();
        // The top bar shows unlocked over total, here one of fifty.
        assertTrue(shown.contains(g.strings.achievementsLabel + " 1/50"));
        assertTrue(shown.contains(a.messages[0]));

        // Each swipe drags from near the bottom to the bottom edge of the top bar. Five of them
        // scroll far enough that row 20 shows and row 0 is gone.
        for (int i = 0; i < 5; i++) {                 // swipe up five times
            touch(MotionEvent.ACTION_DOWN, w() / 2, h() - w() / 6);
            touch(MotionEvent.ACTION_MOVE, w() / 2, w() / 6);
            touch(MotionEvent.ACTION_UP, w() / 2, w() / 6);
        }
        shown = texts();
        assertTrue(shown.contains(a.messages[20]));
        assertFalse(shown.contains(a.messages[0]));

        tap(w() / 8, w() / 12);                       // back
        assertFalse(a.open);
    }

    @Test
    public void aGoalUnlocksOnlyWhileNoMessageShowsAndOnlyOnce() {
        Achievements a = g.menu.achievements;
        frame();
        g.buildingPanel.machineLevel = 2;             // goals 0 and 1 reached together
        g.timer.checkAchievements();
        g.timer.checkAchievements();
        assertTrue(a.flags[0]);
        assertFalse(a.flags[1]);                      // waits while the first message shows
        // The message bar lasts exactly 100 frames.
        assertEquals(100, framesUntilMessageEnds());
        g.timer.checkAchievements();
        assertTrue(a.flags[1]);
        assertEquals(1, a.messageIndex);
        // The second goal's message starts with a fresh 100-frame bar.
        assertEquals(100, a.progress);
        framesUntilMessageEnds();

        g.timer.checkAchievements();
        assertEquals(0, a.progress);                  // nothing is announced twice
        // restart reloads the game from saved preferences, and a further check must still not
        // announce anything.
        restart();
        g.timer.checkAchievements();
        assertEquals(0, g.menu.achievements.progress);
        assertTrue(g.menu.achievements.flags[1]);
        // Confirms the flag was written under the key Achievements.save uses.
        assertTrue(activity.getSharedPreferences("SCHROTTGAME", Context.MODE_PRIVATE).getBoolean("ERFOLG1", false));
    }
}
