/*
 * Holds a single int constant, menu1, which is copied wherever it is used.
 */
package resources;

public final class Menus
{
    public static final int menu1 = 2131492866;
}
