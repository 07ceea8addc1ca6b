/*
 * Shows a horizontally centred, rounded banner image from the banner_view layout, tagged "banner".
 * loadImage prefixes the API base URL to a relative image path and requests it at 400 by 225.
 * setBannerExternalUrl makes a click set MainActivity.isPaused and open the given URL in a Custom
 * Tab.
 */
package com.obrora;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.toddnet.tv.R;
import com.view.activities.MainActivity;

import app.config.ApiUrls;

import app.helpers.ImageLoader;

public class BannerView extends LinearLayout {

    @BindView(R.id.banner_rounded_image_view)
    RoundedImageView banner;

    public BannerView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.banner_view, this);
        // Must follow inflate, because binding looks up the rounded image view inside the inflated
        // layout.
        ButterKnife.bind(this);

        setTag("banner");
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    private void onBannerClick(String uri, View view) {
        // Sets a shared static flag on MainActivity before the browser tab takes over.
        MainActivity.isPaused = true;
        new androidx.browser.customtabs.CustomTabsIntent.Builder().build().launchUrl(this.getContext(), Uri.parse(uri));
    }

    public void loadImage(String imageUrl) {
        ImageLoader.loadImage(ApiUrls.apiBaseUrl + imageUrl, 400, 225).into(banner);
    }

    public void setBannerExternalUrl(String url) {
        // Each call replaces the previous listener, so only the last URL given is opened.
        setOnClickListener(v -> onBannerClick(url, v));
    }
}
