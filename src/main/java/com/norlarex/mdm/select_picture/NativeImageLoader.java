/*
 * Loads local image files into ImageViews, scaled to a maximum width and height, without decoding
 * them on the calling thread. A request first sets the view's tag to the path and checks the
 * shared FFImageLoader.map cache. On a miss it clears the view and queues a decode on the static
 * single-worker executor. The decoded bitmap is posted back through mainHandler, stored in the
 * cache and shown only if the view's tag still equals the requested path. The tag check is how a
 * view that has since been given another path ignores the stale result.
 */
package com.norlarex.mdm.select_picture;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.fan.framework.imageloader.FFImageLoader;
import com.fan.framework.utils.FFImageUtil;
import com.fan.framework.utils.FFThreadPool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class NativeImageLoader {

    /**
     * Shared by every call; both branches below build a pool with one worker thread, so queued
     * decodes run one at a time.
     */
    private static ExecutorService executor;
    private static final int thrads=1;
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread, where the ImageView
     * may be touched and the cache is written.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());

    static {
        // Chooses the pool by API level, 13 and above versus older.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            executor = new FFThreadPool(1, 1, 0L,
                    TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>());

        } else {
            //Android 3.2 之前的版本
            executor = Executors.newFixedThreadPool(thrads==1?1:thrads);
        }
    }

    //加载本地图片的方法
    public static void loadImage(final ImageView iv, final String path, final int maxW,
                                 final int maxH) {
        // The tag is set before anything else so that any earlier pending load for this same view
        // sees a different tag and drops its result.
        iv.setTag(path);

        // A cache hit is applied at once on the caller's thread with no queued work.
        if (FFImageLoader.map.get(getCacheKey(path, maxW, maxH)) != null) {
            iv.setImageBitmap(FFImageLoader.map.get(getCacheKey(path, maxW, maxH)));
        } else {
            // Clearing first keeps the view from showing its previous picture while the new one is
            // decoded.
            iv.setImageBitmap(null);

            executor.submit(new Runnable() {
                @Override
                public void run() {

                    // Re-checked on the worker thread: if the view was rebound to another path
                    // while this task waited in the queue, the decode is skipped entirely.
                    if (iv.getTag().equals(path)) {

                        final Bitmap loadBitmap = FFImageUtil.loadBitmap(path, FFImageUtil.bitmapFromPath
                                (path, maxW, maxH));
                        // A null result posts nothing, so the view stays empty and nothing is
                        // cached; a later call will try again.
                        if(loadBitmap!=null){
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {

                                    // The bitmap is cached even if the view has moved on, so a
                                    // later request for the same path and size hits the cache.
                                    FFImageLoader.map.put(getCacheKey(path, maxW, maxH), loadBitmap);

                                    // Checked a third time because the view can be rebound between
                                    // the decode finishing and this runnable running.
                                    if (iv.getTag().equals(path)) {

                                        // A ZoomImageView receives the bitmap through its own
                                        // setImageBitmap1 method instead of setImageBitmap.
                                        if (iv instanceof ZoomImageView) {
                                            ((ZoomImageView) iv).setImageBitmap1(loadBitmap);
                                        } else {
                                            iv.setImageBitmap(loadBitmap);

                                        }

                                    }

                                }
                            });}

                    }

                }
            });
        }
    }

    //加载本地图片的方法
    public static void loadImage(final ImageView iv, final String path, final int datId, final int
            maxW, final int maxH) {
        // Follows the four-argument overload step for step: tag, cache check, queued decode, post
        // to the main thread, guarded display.
        iv.setTag(path);

        if (FFImageLoader.map.get(getCacheKey(path, maxW, maxH)) != null) {
            iv.setImageBitmap(FFImageLoader.map.get(getCacheKey(path, maxW, maxH)));
        } else {
            iv.setImageBitmap(null);
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    if (iv.getTag().equals(path)) {
                        final Bitmap loadBitmap = FFImageUtil.loadBitmap(path, FFImageUtil.bitmapFromPath
                                (path, maxW, maxH));
                        if(loadBitmap!=null){
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    FFImageLoader.map.put(getCacheKey(path, maxW, maxH), loadBitmap);
                                    if (iv.getTag().equals(path)) {
                                        if (iv instanceof ZoomImageView) {
                                            ((ZoomImageView) iv).setImageBitmap1(loadBitmap);
                                        } else {
                                            iv.setImageBitmap(loadBitmap);

                                        }

                                    }

                                }
                            });}

                    }
                }
            });
        }
    }

    /**
     * Path and both bounds together form the key, so one file decoded at two sizes is cached
     * twice; for example "/a.jpg", 200, 300 gives "/a.jpg200#300".
     */
    static String getCacheKey(String path, int maxW, int maxH) {
        return path + maxW + "#" + maxH;
    }
}
