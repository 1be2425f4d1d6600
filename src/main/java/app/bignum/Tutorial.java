package app.bignum;

/**
 * Holds whether the player has already seen the tutorial.
 */
public class Tutorial
{
    static boolean tutorialSeen = false;

    public static void setTutorialSeen(boolean seen)
    {
        tutorialSeen = seen;
    }
}
