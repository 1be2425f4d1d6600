/*
 * Runs the game loop on its own thread, about every 16 ms. Each pass moves a bottom-bar screen
 * transition forward, repeats purchases while a slot is held, and measures the milliseconds since
 * the last pass. It feeds that time to the effects, logic and menu objects and fires the
 * one-second, ten-second and golden-interval events. It then animates the falling machine sprites,
 * checks achievement thresholds and draws a frame through the view's surface holder. All game
 * state sits on the shared GameView, and the loop writes values such as screenMode and the segment
 * arrays that the drawing step reads later in the same pass.
 */
package example.de.schrotttonne;

import android.graphics.Canvas;

import java.util.Random;

import app.bignum.LargeNumber;

public class GameLoopThread extends Thread {
    /**
     * Set once at the start of each transition: true when the selected screen index is higher than
     * the current screenMode.
     */
    boolean rising;
    /**
     * Recomputed every pass from goldenFactoryLevel, so a level change takes effect on the next
     * comparison.
     */
    long goldenInterval;
    /**
     * The view whose fields every step of the loop reads and changes; it is never reassigned after
     * construction.
     */
    private GameView game;
    /**
     * Volatile so that setRunning from another thread is seen by the loop; a false value ends
     * run() only when the loop next checks the condition, after the current pass finishes.
     */
    private volatile boolean running = false;
    // Screen transition countdown
    int transitionTimer = 0;
    /**
     * Escalation level for held purchases; within this class it is reset only when a transition
     * switches the screen.
     */
    int stepCount;
    // Time accumulators in ms
    long secondAccum = 0;
    long tenSecondAccum = 0;
    /**
     * Compared against goldenInterval rather than a fixed period.
     */
    long goldenAccum = 0;
    /**
     * Set when the object is built, so the first frameTime also counts the gap between
     * construction and the first pass.
     */
    long lastMillis = System.currentTimeMillis();
    long lastNanos = System.nanoTime();
    /**
     * Counts down by frameTime; the blue-bin reward is checked only when it reaches 0 or below,
     * which happens at most once per getIntervalMs() period.
     */
    long blueBinCooldown = 0;

    public GameLoopThread(GameView game) {
        this.game = game;
    }

    /** Buys the left slot every third call while it is set; the longer this goes on, the more
     *  purchases each step makes. */
    private void buyWhileHeld() {
        // A purchase fires when holdFrames is above 1. Since the else branch adds one per call
        // while a slot is set, two idle calls come before each buying call.
        if (game.buildingPanel.leftSlot >= 0 && game.buildingPanel.holdFrames > 1) {
            game.buildingPanel.buy(game, game.buildingPanel.leftSlot);
            game.buildingPanel.holdFrames = 0;

            // Each buying call adds more buys as stepCount grows: 1 buy below 10, 2 from 10, 6
            // from 20, 26 from 40, and 1+1+4+20+100 = 126 from 100 onward.
            stepCount++;

            if (stepCount >= 10) {

                game.buildingPanel.buy(game, game.buildingPanel.leftSlot);

            }
            if (stepCount >= 20) {
                for (int i = 0; i< 4; i++)
                    game.buildingPanel.buy(game, game.buildingPanel.leftSlot);
            }
            if (stepCount >= 40) {
                for (int i = 0; i< 20; i++)
                    game.buildingPanel.buy(game, game.buildingPanel.leftSlot);
            }
            if (stepCount >= 100) {
                for (int i = 0; i< 100; i++)
                    game.buildingPanel.buy(game, game.buildingPanel.leftSlot);
            }
        } else if (game.buildingPanel.leftSlot >= 0) {
            // Counts calls without a purchase; it is cleared on each purchase.
            game.buildingPanel.holdFrames++;
        }
    }

    /**
     * Must be called with true before start(); otherwise run() sees false and returns at once.
     */
    public void setRunning(boolean run) { running = run; }

    /**
     * Runs every pass and checks 50 thresholds in fixed order, mapped to unlock indexes 0 to 49.
     * Each unlock is attempted only while achievements.progress is 0, so once progress changes, no
     * later check in this pass or any later pass calls unlock.
     */
    public void checkAchievements() {
        // Achievements
        if (game.buildingPanel.machineLevel >= 1) {
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(0, game.activity);
        }
        if (game.buildingPanel.machineLevel >= 2) {
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(1, game.activity);
        }
        if (game.buildingPanel.machineLevel >= 10) {
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(2, game.activity);
        }
        if (game.buildingPanel.machineLevel >= 100) {
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(3, game.activity);
        }
        if (game.buildingPanel.machineLevel >= 1000) {
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(4, game.activity);
        }
        if (game.buildingPanel.tonnenLevel >= 1) {
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(5, game.activity);
        }
        if (game.buildingPanel.tonnenLevel >= 5) {
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(6, game.activity);
        }
        if (game.buildingPanel.tonnenLevel >= 15) {
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(7, game.activity);
        }
        if (game.buildingPanel.tonnenLevel >= 30) {
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(8, game.activity);
        }
        if (game.buildingPanel.tonnenLevel >= 50) {
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(9, game.activity);
        }
        // Builds the largest score threshold, 999,999,999 × 1000 = 999,999,999,000, through
        // multiplyBy, starting from a long literal.
        LargeNumber n = new LargeNumber(999999999L);
        n.multiplyBy(1000L);
        // The score thresholds use isGreater against values one below a round figure, such as
        // 99,999 for index 10 and 9,999,999 for index 11.
        if (game.logic.totalScore.isGreater(new LargeNumber(99999L)))
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(10, game.activity);
        if (game.logic.totalScore.isGreater(new LargeNumber(9999999L)))
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(11, game.activity);
        if (game.logic.totalScore.isGreater(new LargeNumber(99999999L)))
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(12, game.activity);
        if (game.logic.totalScore.isGreater(new LargeNumber(999999999L)))
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(13, game.activity);
        if (game.logic.totalScore.isGreater(n))
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(14, game.activity);
        if (game.logic.bonusRounds >= 1) {
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(15, game.activity);
        }
        if (game.logic.bonusRounds >= 10) {
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(16, game.activity);
        }
        if (game.logic.bonusRounds >= 30) {
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(17, game.activity);
        }
        if (game.logic.bonusRounds >= 100) {
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(18, game.activity);
        }
        if (game.logic.bonusRounds >= 500) {
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(19, game.activity);
        }
        if (game.buildingPanel.bonus2Level >= 25) {
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(20, game.activity);
        }
        if (game.buildingPanel.bonus2Level >= 50) {
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(21, game.activity);
        }
        if (game.buildingPanel.bonus2Level >= 75) {
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(22, game.activity);
        }
        if (game.buildingPanel.bonus2Level >= 150) {
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(23, game.activity);
        }
        if (game.buildingPanel.bonus2Level >= 200) {
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(24, game.activity);
        }
        if (game.buildingPanel.recyclerLevel >= 1) {
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(25, game.activity);
        }
        if (game.buildingPanel.recyclerLevel >= 10) {
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(26, game.activity);
        }
        if (game.buildingPanel.recyclerLevel >= 100) {
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(27, game.activity);
        }
        if (game.buildingPanel.recyclerLevel >= 500) {
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(28, game.activity);
        }
        if (game.buildingPanel.recyclerLevel >= 1000) {
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(29, game.activity);
        }
        if (game.buildingPanel.goldenFactoryLevel >= 1) {
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(30, game.activity);
        }
        if (game.buildingPanel.goldenFactoryLevel >= 5) {
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(31, game.activity);
        }
        if (game.buildingPanel.goldenFactoryLevel >= 10) {
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(32, game.activity);
        }
        if (game.buildingPanel.goldenFactoryLevel >= 20) {
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(33, game.activity);
        }
        if (game.buildingPanel.goldenFactoryLevel >= 50) {
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(34, game.activity);
        }

        if (game.menu.adPanel.count >= 3) {
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(35, game.activity);
        }
        if (game.menu.adPanel.count >= 10) {
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(36, game.activity);
        }
        if (game.menu.adPanel.count >= 15) {
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(37, game.activity);
        }
        if (game.menu.adPanel.count >= 20) {
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(38, game.activity);
        }
        if (game.menu.adPanel.count >= 30) {
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(39, game.activity);
        }

        if (game.menu.scrapYard.level >= 50) {
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(40, game.activity);
        }
        if (game.menu.scrapYard.level >= 100) {
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(41, game.activity);
        }
        if (game.menu.scrapYard.level >= 200) {
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(42, game.activity);
        }
        if (game.menu.scrapYard.level >= 300) {
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(43, game.activity);
        }
        if (game.menu.scrapYard.level >= 400) {
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(44, game.activity);
        }
        if (game.menu.barrelGame.getIncomePerSecond() >= 200) {
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(45, game.activity);
        }
        if (game.menu.barrelGame.getIncomePerSecond() >= 1000) {
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(46, game.activity);
        }
        if (game.menu.barrelGame.getIncomePerSecond() >= 10000) {
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(47, game.activity);
        }
        if (game.menu.barrelGame.getIncomePerSecond() >= 100000) {
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(48, game.activity);
        }
        if (game.menu.barrelGame.getIncomePerSecond() >= 1000000) {
            if (game.menu.achievements.progress == 0) game.menu.achievements.unlock(49, game.activity);
        }

    }

    public void updateSegments() {
        // A new Random is built on every call, which happens once per pass.
        Random r = new Random();

        // Each row holds [x offset, y offset, sprite index 0 to 2, direction]. A direction of 0
        // marks a row that has not yet been given a position.
        int[][] segments = game.factoryScreen.machine.segments;
        // Only animate segments on screen 1
        if (game.factoryScreen != null && game.screenMode == 1) {
            for (int i = 0; i < segments.length; i++) {
                // Assign segments if direction is not yet assigned
                if (segments[i][3] == 0) {
                    segments[i][0] = 0;
                    // Spreads the rows upward with negative y offsets across three quarters of the
                    // height. With getH() 1600 and 40 rows the step is 1200 / 40 = 30, so row 5
                    // starts at -150.
                    segments[i][1] = (int)(- i * ((game.getH() / 2.0f + game.getH() / 4.0f) / segments.length));
                    segments[i][2] = r.nextInt(3);
                    // nextInt(2) can return 0 here, which leaves the row unassigned, so it is
                    // placed again on the next call.
                    segments[i][3] = r.nextInt(2);
                }

                // Restart a segment that has fallen past the limit
                if (segments[i][1] > game.getH() / 3 + game.getH() / 5) {
                    segments[i][1] = 1;
                    segments[i][0] = 1;
                    segments[i][2] = r.nextInt(3);
                    // After a restart the direction is always 1 or 2, so a restarted row is never
                    // placed again by the assignment branch.
                    segments[i][3] = r.nextInt(2)+1;
                }
                else {
                    // Any exception from the arithmetic below is printed and the row keeps its
                    // current values. For example, a getH() of 0 makes the divisions throw, and
                    // the row is left as it is.
                    try {
                        // Horizontal step size: with getW() 1080 it is 7 pixels.
                        int div = game.getW()/150;
                        if (div < 0) div = 1;
                        // A one-in-five chance per call to drift, only once the row has passed
                        // getH()/100. Direction 1 moves right and any other value moves left, and
                        // there is a one-in-four chance to pick a new direction.
                        if (r.nextInt(5) == 0 && segments[i][1] > game.getH()/100) {
                            if (segments[i][3] == 1) segments[i][0] += div;
                            else segments[i][0] -= div;
                            if (r.nextInt(4) == 0) segments[i][3] = r.nextInt(2) + 1;
                        }
                        // With getH() above 1000, 1000 / getH() is 0 and nextInt(1) is always 0,
                        // so the row falls every call by getH()/800, but by at least 1. With
                        // getH() 1600 that is 2 pixels per pass.
                        if (r.nextInt(1000 / game.getH() + 1) == 0) segments[i][1] += game.getH()/800 < 1 ? 1 : game.getH()/800;
                        // Random early removal: y is set far past the restart limit, so the next
                        // call restarts the row. With getH() 1600 the chance is one in 150000 /
                        // 1600 + 1 = 94.
                        if (r.nextInt(150000 / game.getH() + 1) == 0) segments[i][1] = game.getH() * 100;
                        // A second removal chance applies once the row passes getH()/2 minus twice
                        // getW()/6. With getH() 1600 and getW() 1080 that point is 800 - 360 =
                        // 440, and the chance is one in 7.
                        if (segments[i][1] > game.getH() / 2 - game.getW()/6 * 2 && r.nextInt(10000 / game.getH() + 1) == 0)
                            segments[i][1] = game.getH() * 100;
                    }
                    catch (Exception e){e.printStackTrace();}

                }

            }
        }
    }

    @Override
    public void run() {
        // Each pass updates state first, then draws, then sleeps.
        while (running) {
            long cycleStart = System.currentTimeMillis();
            BottomBar b = game.bottomBar;


            // While the timer is running, the same-screen check fails because it needs
            // transitionTimer to be 0, so an active transition always continues to its end.
            if (b.active) {
                if (b.selected == game.screenMode && transitionTimer == 0) {
                    // No transition needed — same screen
                    b.active = false;
                } else {
                    if (transitionTimer == 0) {
                        rising = b.selected > game.screenMode;
                    }
                    if (transitionTimer == 0) {
                        // A transition lasts 13 more passes: 50, 46, ..., 2, then -2, which is
                        // clamped to 0 and clears active.
                        transitionTimer = 50;
                    } else {
                        transitionTimer -= 4;
                        if (transitionTimer <= 0) {
                            transitionTimer = 0;
                            b.active = false;
                        }
                        // The first pass at or below 25 is the value 22, on the 7th decrement.
                        // Every later pass of the transition assigns screenMode again and clears
                        // stepCount.
                        if (transitionTimer <= 50/2) { // Switch the screen halfway through the transition
                            game.screenMode = b.selected;
                            stepCount = 0;
                        }
                    }
                }
            }

            // Held purchases run before the timing step, so they do not depend on frameTime.
            buyWhileHeld();

            // Milliseconds since the last frame
            long frameTime = System.currentTimeMillis() - lastMillis;
            // currentTimeMillis is read a second time here, so the time between the two reads is
            // not counted in any frameTime.
            lastMillis = System.currentTimeMillis();
            lastNanos = System.nanoTime();

            secondAccum += frameTime;
            tenSecondAccum += frameTime;
            goldenAccum += frameTime;

            // These updates get the raw frame time every pass and run before the fixed-period
            // events below.
            game.effects.update(frameTime, game);

            game.logic.update(frameTime, game);
            game.factoryScreen.goldenFactory.showFloatingGolden(frameTime);
            game.menu.adPanel.tick(frameTime);
            game.menu.scrapYard.update(frameTime, game);
            game.menu.barrelGame.update(frameTime, game);

            // Uses >= with reset to 0, so a long stall fires the event only once, however many
            // seconds passed.
            if (secondAccum >= 1000) { // every second
                secondAccum = 0;
                game.factoryScreen.machine.update(game);
                game.minigames.tap.update(game);
            }
            if (tenSecondAccum >= 10000) { // every ten seconds
                tenSecondAccum = 0;
                game.factoryScreen.recycler.awardRandom(game);
            }

            // Integer division: level 0 gives 60000 ms and level 4 gives 12000 ms. The strict >
            // below fires on the first pass past that interval.
            goldenInterval = 60000 / (game.buildingPanel.goldenFactoryLevel + 1);
            if (goldenAccum > goldenInterval) {
                goldenAccum = 0;
                game.factoryScreen.goldenFactory.collectGolden(game);
            }

            // When the cooldown has expired it is refilled first, and then the reward is granted
            // only if color index 4 is showing and logic.pressed is set at that moment.
            if (blueBinCooldown <= 0) {
                blueBinCooldown = game.buildingPanel.getIntervalMs();

                if (game.logic.getColorIndex() == 4 && game.logic.pressed) {
                    game.logic.grantReward(game, false);
                }
            } else blueBinCooldown -= frameTime;

            updateSegments();
            // Achievements are checked after every state update in the pass, so they see this
            // pass's totals.
            checkAchievements();

            // Draw the frame
            if (game.running && game.getHolder().getSurface().isValid() && !game.getHolder().isCreating()) {
                // The canvas stays null if lockCanvas throws or returns nothing, and the finally
                // block then skips unlocking.
                Canvas c = null;
                try {
                    c = game.getHolder().lockCanvas();
                    // Drawing holds the holder's monitor. The inner try keeps a drawing exception
                    // from skipping unlockCanvasAndPost, so a locked canvas is still posted.
                    synchronized (game.getHolder()) {
                        try {
                            game.onDraw(c);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (c != null) {
                        try {
                            game.getHolder().unlockCanvasAndPost(c);
                        } catch (Exception e) {}
                    }
                }
            }

            long elapsed = System.currentTimeMillis() - cycleStart;
            // Sleeps for what remains of 16 ms. If the pass took 10 ms it sleeps 6; if it took 16
            // ms or more it still sleeps 5, so no pass runs back to back without a pause.
            long waitTime = 16 - elapsed; // ~60 FPS target

            try {
                if (waitTime > 0)
                    Thread.sleep(waitTime);
                else
                // Very short pause to yield the CPU
                    Thread.sleep(5);
            } catch (Exception e) {
                // Ignore sleep interruptions
            }

        }
    }



}
