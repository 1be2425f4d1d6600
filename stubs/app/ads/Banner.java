package app.ads;

/**
 * Stand-in for the ad SDK's banner: it never shows, so it takes no room.
 */
public class Banner {

    public boolean isVisible() {
        return false;
    }

    public int getHeight() {
        return 0;
    }
}
