/*
 * Holds four int constants for colors, each copied into callers at compile time.
 */
package resources;

public final class Colors
{
    public static final int color1 = 2131099731;

    public static final int color2 = 2131100028;

    public static final int color3 = 2131100029;

    public static final int color4 = 2131100031;
}
