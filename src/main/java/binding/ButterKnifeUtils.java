/*
 * Static pass-throughs to butterknife's internal Utils, so a generated binding can find a view by
 * id and cast it to the requested class.
 */
package binding;

import android.view.View;

import butterknife.internal.Utils;

/** Hands on to butterknife's {@link Utils}, which the {@code _ViewBinding} classes use. */
public class ButterKnifeUtils {

    public static View findRequiredView(View source, int id, String who) {
        return Utils.findRequiredView(source, id, who);
    }

    public static <T> T findRequiredViewAsType(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }

    /**
     * Despite its name, this forwards to findOptionalViewAsType, so it also takes the class to
     * cast to.
     */
    public static <T> T findOptionalView(View source, int id, String who, Class<T> cls) {
        return Utils.findOptionalViewAsType(source, id, who, cls);
    }

    public static <T> T castView(View view, int id, String who, Class<T> cls) {
        return Utils.castView(view, id, who, cls);
    }
}
