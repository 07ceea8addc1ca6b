/*
 * Holds four int constants for drawables, each copied into callers at compile time.
 */
package resources;

public final class Drawables
{
    public static final int icon1 = 2130837505;

    public static final int icon2 = 2130837506;

    public static final int icon3 = 2130837539;

    public static final int icon4 = 2130837540;
}
