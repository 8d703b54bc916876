// Stand-in for xUtils' BitmapUtils: loads images into views asynchronously by handing them on to
// universal-image-loader, with this instance's loading and failure images when configured.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BitmapUtils {
    private final Context context;
    private int loadingImage;
    private int failedImage;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        failedImage = resId;
        return this;
    }

    public void display(ImageView view, String uri) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        // With neither image set, universal-image-loader's default options apply, and these cache
        // in neither memory nor disk, while xUtils' own BitmapUtils caches by default.
        if (loadingImage == 0 && failedImage == 0) {
            loader.displayImage(uri, view);
        } else {
            loader.displayImage(uri, view, new DisplayImageOptions.Builder()
                    .showImageOnLoading(loadingImage)
                    .showImageForEmptyUri(failedImage)
                    .showImageOnFail(failedImage)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build());
        }
    }
}
