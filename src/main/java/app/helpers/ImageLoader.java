/*
 * Builds Glide requests for server images sized through query parameters: the URL gets
 * "?height=H&width=W" or "?width=W" appended. A Cookie header carrying ApiClient.cookie is
 * attached unless the URL contains "public" or no cookie is set. The RequestBuilder methods return
 * the request without starting it, so the caller picks the target with into().
 * loadCroppedBackground starts its own request and sets the result as a view background. Requests
 * use the application context, so they are not tied to an Activity lifecycle.
 */
package app.helpers;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.TVPlayApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.toddnet.tv.R;

import jp.wasabeef.glide.transformations.CropTransformation;

import api.ApiClient;

public class ImageLoader {

    /**
     * Same request as load and loadImageInto without a view to toggle.
     */
    @Deprecated
    public static RequestBuilder<Drawable> loadImage(String imageUrl, int width, int height) {
        return fetchImage(imageUrl, width, height, null);
    }

    public static RequestBuilder<Drawable> loadImageInto(String imageUrl, int width, int height, View into) {
        return fetchImage(imageUrl, width, height, into);
    }

    /**
     * Sends only the width parameter and no height.
     */
    public static RequestBuilder<Drawable> loadImageByWidthInto(String imageUrl, int width, View into){
        return fetchImageByWidth(imageUrl, width, into);
    }

    /**
     * Despite the name, the request keeps memory caching on and caches the downloaded data on
     * disk; see fetchImageUncached.
     */
    @Deprecated
    public static RequestBuilder<Drawable> loadImageUncached(String imageUrl, int width, int height) {
        return fetchImageUncached(imageUrl, width, height, null);
    }

    public static RequestBuilder<Drawable> loadImageUncachedInto(String imageUrl, int width, int height, View into) {
        return fetchImageUncached(imageUrl, width, height, into);
    }

    private static RequestBuilder<Drawable> fetchImage(String imageUrl, int width, int height, View into) {
        
        // collapse a doubled slash before "sb"
        if (imageUrl.contains("//sb")) {
            imageUrl = imageUrl.replaceFirst("//sb", "/sb");
        }

        // The optional view is shown while the request is pending, and the listener hides it again
        // after either outcome.
        if (into != null) {
            into.setVisibility(View.VISIBLE);
        }

        // The header is chosen now, when the request is built, so a cookie set afterwards does not
        // reach this request.
        return Glide.with(TVPlayApplication.getAppContext())
                .load(new GlideUrl(
                                imageUrl + "?height=" + height + "&width=" + width,
                                // the cookie is sent only for non-public images
                                imageUrl.contains("public") || ApiClient.cookie == null ?
                                        LazyHeaders.DEFAULT :
                                        new LazyHeaders.Builder()
                                                .addHeader("Cookie", ApiClient.cookie)
                                                .build()
                        )
                )
                .listener(new RequestListener<Drawable>() {
                    // Returning false lets Glide continue as normal, so the error drawable is
                    // still shown on the target.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (into != null) {
                            into.setVisibility(View.GONE);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (into != null) {
                            into.setVisibility(View.GONE);
                        }
                        return false;
                    }
                })
                .apply(new RequestOptions()
                        .error(R.drawable.image_not_found)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.ALL));
    }
    
    /**
     * Same flow as fetchImage, except the URL carries only the width parameter.
     */
    private static RequestBuilder<Drawable> fetchImageByWidth(String imageUrl, int width, View into) {
       
        if (imageUrl.contains("//sb")) {
            imageUrl = imageUrl.replaceFirst("//sb", "/sb");
        }

        if (into != null) {
            into.setVisibility(View.VISIBLE);
        }

        return Glide.with(TVPlayApplication.getAppContext())
                .load(new GlideUrl(
                             imageUrl + "?width=" + width,
                                imageUrl.contains("public") || ApiClient.cookie == null ?
                                        LazyHeaders.DEFAULT :
                                        new LazyHeaders.Builder()
                                                .addHeader("Cookie", ApiClient.cookie)
                                                .build()
                        )
                )
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (into != null) {
                            into.setVisibility(View.GONE);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (into != null) {
                            into.setVisibility(View.GONE);
                        }
                        return false;
                    }
                })
                .apply(new RequestOptions()
                       .error(R.drawable.image_not_found)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.ALL));
    }

    /**
     * Differs from fetchImage only in its cache options. It uses the memory cache, and
     * DiskCacheStrategy.DATA keeps only the original downloaded data on disk, so the decoded image
     * is rebuilt from that data when it is loaded from disk.
     */
    private static RequestBuilder<Drawable> fetchImageUncached(String imageUrl, int width, int height, View into) {
        if (imageUrl.contains("//sb")) {
            imageUrl = imageUrl.replaceFirst("//sb", "/sb");
        }

        if (into != null) {
            into.setVisibility(View.VISIBLE);
        }

        return Glide.with(TVPlayApplication.getAppContext())
                .load(new GlideUrl(
                        imageUrl + "?height=" + height + "&width=" + width,
                        imageUrl.contains("public") || ApiClient.cookie == null ?
                                LazyHeaders.DEFAULT :
                                new LazyHeaders.Builder()
                                        .addHeader("Cookie", ApiClient.cookie)
                                        .build()
                ))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (into != null) {
                            into.setVisibility(View.GONE);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (into != null) {
                            into.setVisibility(View.GONE);
                        }
                        return false;
                    }
                })
                .apply(new RequestOptions()
                        .error(R.drawable.image_not_found)
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.DATA));
    }

    /**
     * Requests the image by width, crops it to width × height and sets the result as imageView's
     * background instead of a drawable.
     */
    public static void loadCroppedBackground(String imageUrl, int width, int height, View imageView) {
        if (imageUrl.contains("//sb")) {
            imageUrl = imageUrl.replaceFirst("//sb", "/sb");
        }

        String imageUrlWithSize = imageUrl + "?width=" + width;

        GlideUrl glideUrl = new GlideUrl(
                imageUrlWithSize,
                imageUrl.contains("public") || ApiClient.cookie == null ?
                        LazyHeaders.DEFAULT :
                        new LazyHeaders.Builder()
                                .addHeader("Cookie", ApiClient.cookie)
                                .build());

        // CropType.TOP scales the image to cover width × height and keeps its top part, cutting
        // off whatever extends below.
        RequestOptions options = RequestOptions.bitmapTransform(new CropTransformation(width, height, CropTransformation.CropType.TOP))
                .error(R.drawable.default_background)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.DATA);

        Glide
                .with(TVPlayApplication.getAppContext())
                .load(glideUrl)
                .apply(options)
                .into(new SimpleTarget<Drawable>(width, height) {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        imageView.setBackground(resource);
                    }
                });
    }

    /**
     * Same as loadImage, without the deprecation mark.
     */
    public static RequestBuilder<Drawable> load(String imageUrl, int width, int height) {
        return fetchImage(imageUrl, width, height, null);
    }
}
