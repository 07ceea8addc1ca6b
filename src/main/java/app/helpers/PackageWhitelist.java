package app.helpers;

import java.util.ArrayList;
import java.util.List;

public class PackageWhitelist {

    public static boolean isAllowedPackage(String packageName) {
      List<String> packageWhitelist = new ArrayList<>();
      packageWhitelist.add("com.mediaclass.tv");

        return packageWhitelist.contains(packageName);
    }
}
