package drm;

import android.content.Context;
import android.content.Intent;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.toddnet.tv.R;

import app.config.ApiUrls;
import app.helpers.UserSession;

/**
 * Builds the Widevine session manager for DASH streams: licences come from {@link ApiUrls#drmLicenseUrl}
 * followed by the session's DRM token.
 */
public class DrmSessionBuilder {
    private final Context context;
    private UserSession userSession;

    public DrmSessionBuilder(Intent intent, Context context) {
        this.context = context;
    }

    /**
     * Must be set before build, or build returns null.
     */
    public void setUserSession(UserSession userSession) {
        this.userSession = userSession;
    }

    /**
     * Reads the DRM token now, so a token refreshed after a licence error is used.
     * Returns null when there is no token or the device has no Widevine.
     */
    public DefaultDrmSessionManager build() {
        String token = userSession != null ? userSession.getDrmToken() : null;
        if (token == null || token.isEmpty() || !FrameworkMediaDrm.isCryptoSchemeSupported(C.WIDEVINE_UUID)) {
            return null;
        }
        HttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory()
                .setUserAgent(Util.getUserAgent(context, context.getString(R.string.app_name)));
        return new DefaultDrmSessionManager.Builder()
                .setUuidAndExoMediaDrmProvider(C.WIDEVINE_UUID, FrameworkMediaDrm.DEFAULT_PROVIDER)
                .build(new HttpMediaDrmCallback(ApiUrls.drmLicenseUrl + token, httpDataSourceFactory));
    }
}
