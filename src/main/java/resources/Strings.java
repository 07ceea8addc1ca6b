/*
 * Holds two int constants, string1 and string2, whose values differ by one.
 */
package resources;

public final class Strings
{
    public static final int string1 = 2131951666;

    public static final int string2 = 2131951667;
}
