/*
 * Image-loading contract: bind overloads load a URL into an ImageView, with optional ImageOptions
 * and a Drawable callback. loadDrawable and loadFile fetch without a view and return a Cancelable,
 * and two methods clear the file and memory caches.
 */
package org.xutils.guanghu;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;

import org.xutils.guanghu.common.Callback;
import org.xutils.guanghu.image.ImageOptions;

/**
 * 图片缓存类
 */
public interface ImageManager {
    void bind(ImageView imageView, String url);

    void bind(ImageView imageView, String url, ImageOptions options);

    void bind(ImageView imageView, String url, Callback.CommonCallback<Drawable> callback);

    void bind(ImageView imageView, String url, ImageOptions options, Callback.CommonCallback<Drawable> callback);

    Callback.Cancelable loadDrawable(String url, ImageOptions options, Callback.CommonCallback<Drawable> callback);

    //文件缓存
    Callback.Cancelable loadFile(String url, ImageOptions options, Callback.CacheCallback<File> callback);

    //删除缓存数据
    void clearCacheFiles();

    void clearMemCache();
}
