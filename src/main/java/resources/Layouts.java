/*
 * Holds a single int constant, layout1, which is copied wherever it is used.
 */
package resources;

public final class Layouts
{
    public static final int layout1 = 2131231328;
}
