package analytics2;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.google.android.gms.common.internal.Preconditions;

import components.ComponentChecks;

/**
 * Broadcast receiver that can report whether the campaign tracking receiver is enabled.
 */
public abstract class CampaignReceiver extends BroadcastReceiver
{
    /**
     * Null until the first lookup. After that it holds the answer for the life of the process, so
     * later changes to the component's state are not picked up.
     */
    private static Boolean enabledCache;

    // The result is looked up once and then served from the cache.
    public static boolean isCampaignReceiverEnabled(Context c)
    {
        // This check comes before the cache, so a null context throws even after the answer has
        // been cached.
        Preconditions.checkNotNull(c);

        if (enabledCache != null)
        {
            return enabledCache;
        }

        boolean res = ComponentChecks.isComponentEnabled(c, "com.google.android.gms.analytics.CampaignTrackingReceiver", true);
        enabledCache = res;
        return res;
    }
}
