/*
 * Asks the package manager for a receiver's declared info and checks its flags; an unknown class
 * name ends in NameNotFoundException, which counts as false rather than failing the caller.
 */
package components;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

public final class ComponentChecks {

    // Whether the app declares the receiver className enabled (and exported, when asked).
    public static boolean isComponentEnabled(Context context, String className, boolean mustBeExported) {
        try {
            ActivityInfo info = context.getPackageManager()
                    .getReceiverInfo(new ComponentName(context, className), 0);
            // Exported is checked only when mustBeExported is true; a null info also counts as
            // false.
            return info != null && info.enabled && (!mustBeExported || info.exported);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
