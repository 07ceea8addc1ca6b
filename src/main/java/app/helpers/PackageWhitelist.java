/*
 * Decides whether a package name is allowed: one fixed name plus any added at runtime through
 * add(). Added names live in a static list for the life of the process, and duplicates and null
 * are accepted.
 */
package app.helpers;

import java.util.ArrayList;
import java.util.List;

public class PackageWhitelist {

    private static final List<String> addedPackages = new ArrayList<>();

    public static void add(String packageName) {
        addedPackages.add(packageName);
    }

    public static boolean isAllowedPackage(String packageName) {
      List<String> packageWhitelist = new ArrayList<>();
      packageWhitelist.add("com.mediaclass.tv");

        return packageWhitelist.contains(packageName) || addedPackages.contains(packageName);
    }
}
