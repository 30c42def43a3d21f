/*
 * Renders document pages into ImageViews off the main thread, using two cache layers shared by all
 * tasks. The memory layer is a static LruCache sized to a third of the large memory class. The
 * disk layer is a static 10 MiB DiskLruCache in the app cache directory. loadBitmap is the entry
 * point: it cancels an older task bound to the same view for a different page, attaches an
 * AsyncDrawable that points weakly to the new task, and executes it. onPostExecute sets the bitmap
 * only if the view still points to that task. clearCache drops the memory layer so the next task
 * creates a new one.
 */
package com.sydelor.btprint.task;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.blankj.subutil.util.Utils;
import com.jakewharton.disklrucache.DiskLruCache;
import com.sydelor.btprint.models.PageBean;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

public class BitmapWorkerTask extends AsyncTask<PageBean, Void, Bitmap> {

    /**
     * Created lazily by the first constructor call and reset to null by clearCache; each instance
     * copies the reference into memCache.
     */
    private static LruCache<String, Bitmap> cache;
    private static DiskLruCache diskCache;
    private PageBean pageBean;
    /**
     * Captured at construction, so a task built before clearCache keeps using the old cache
     * object.
     */
    private final LruCache<String, Bitmap> memCache;

    public static void clearCache() {
        if (BitmapWorkerTask.cache != null) {
            if (BitmapWorkerTask.cache.size() > 0) {
                Log.d("CacheUtils", "mMemoryCache.size() " + BitmapWorkerTask.cache.size());
                BitmapWorkerTask.cache.evictAll();
                Log.d("CacheUtils", "mMemoryCache.size()" + BitmapWorkerTask.cache.size());
            }
            BitmapWorkerTask.cache = null;
        }
    }

    private final WeakReference<ImageView> weakReference;

    private BitmapWorkerTask(ImageView imageView) {
        if (BitmapWorkerTask.cache == null) {
            ActivityManager mActivityManager = (ActivityManager) imageView.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            // getLargeMemoryClass is in megabytes; for 512 the budget is 536870912 bytes, and the
            // cache holds up to a third, 178956970 bytes.
            int mMemoryCacheSize = 1024 * 1024 * mActivityManager.getLargeMemoryClass();
            BitmapWorkerTask.cache = new LruCache<String, Bitmap>(mMemoryCacheSize / 3) {
                private int getBitmapSize(Bitmap bitmap) {
                    // Bitmap sizes are counted in bytes, matching the byte-based maximum passed to
                    // the LruCache constructor.
                    return bitmap.getRowBytes() * bitmap.getHeight();
                }

                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return getBitmapSize(bitmap);
                }
            };
        }
        if (BitmapWorkerTask.diskCache == null) {
            try {
                // App version 1, one value per entry, 10 MiB total. If opening throws, diskCache
                // stays null and a later constructor tries again.
                BitmapWorkerTask.diskCache = DiskLruCache.open(imageView.getContext().getCacheDir(), 1, 1, 10 * 1024 * 1024);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.memCache = BitmapWorkerTask.cache;
        this.weakReference = new WeakReference<>(imageView);
    }

    /**
     * Checks memory first, then disk; a disk hit is also copied into memory so the next lookup is
     * served from memory.
     */
    private Bitmap getBitmapFromCache(String key) {
        Bitmap bitmap = getBitmapFromMemCache(key);
        if (bitmap == null) {
            bitmap = getBitmapFromDiskCache(key);
            if (bitmap != null) {
                addBitmapToCache(key, bitmap);
            }
        }
        return bitmap;
    }

    private void addBitmapToCache(String key, Bitmap bitmap) {
        if (getBitmapFromMemCache(key) == null) {
            addBitmapToMemoryCache(key, bitmap);
        }
        if (getBitmapFromDiskCache(key) == null) {
            addBitmapToDiskCache(bitmap, key);
        }
    }

    @Override
    protected Bitmap doInBackground(PageBean... pageBeans) {
        this.pageBean = pageBeans[0];
        // The key is the file name followed directly by the page index, e.g. "report.pdf" and 3
        // give "report.pdf3".
        String key = pageBean.getFileName() + pageBean.getIndex();
        if (memCache.get(key) == null) {
            // On a memory miss the page is rendered at the screen width and stored in memory. The
            // lookup below then returns that bitmap, and reaches the disk layer only if the render
            // produced null.
            addBitmapToMemoryCache(key, pageBean.getDocument().readPage(pageBean.getIndex(), Utils.getApp().getResources().getDisplayMetrics().widthPixels, Bitmap.Config.ARGB_8888, pageBean.isRotate()));
        }
        return getBitmapFromCache(key);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A cancelled task discards its result so it cannot overwrite a view that has moved on to
        // another page.
        if (isCancelled()) {
            bitmap = null;
        }
        if (weakReference != null && bitmap != null) {
            final ImageView imageView = weakReference.get();
            final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
            // The view may have been reused for another page; only the task its current
            // AsyncDrawable points to may set the image.
            if (this == bitmapWorkerTask) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    private void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (getBitmapFromMemCache(key) == null && bitmap != null) {
            memCache.put(key, bitmap);
        }
    }

    private void addBitmapToDiskCache(Bitmap bitmap, String key) {
        try {
            // The String hashCode in decimal, possibly with a leading minus sign, is used as the
            // disk key instead of the raw file name.
            DiskLruCache.Editor editor = diskCache.edit("" + key.hashCode());
            if (editor != null) {
                OutputStream outputStream = editor.newOutputStream(0);
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                editor.commit();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private Bitmap getBitmapFromMemCache(String key) {
        // Empty or null keys count as misses without touching the LruCache.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return memCache.get(key);
    }

    private Bitmap getBitmapFromDiskCache(String key) {
        try {
            DiskLruCache.Snapshot snapshot = diskCache.get("" + key.hashCode());
            if (snapshot != null) {
                InputStream inputStream = snapshot.getInputStream(0);
                return BitmapFactory.decodeStream(inputStream);
            }
        } catch (IOException ignored) {
        }
        return null;
    }

    /**
     * Placeholder drawable that ties an ImageView to its pending task. The reference is weak, so
     * the drawable does not keep a finished task alive.
     */
    public static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            bitmapWorkerTaskReference = new WeakReference<>(bitmapWorkerTask);
        }

        BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }

    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView == null) {
            return null;
        }

        final Drawable drawable = imageView.getDrawable();
        if (drawable instanceof AsyncDrawable) {
            final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
            return asyncDrawable.getBitmapWorkerTask();
        }
        return null;
    }

    /**
     * Returns true when new work should start: no task is bound to the view, the bound task has
     * not read its PageBean yet, or it was cancelled for a different page.
     */
    private static boolean cancelPotentialWork(PageBean pageBean, ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask != null) {
            final PageBean pageBean1 = bitmapWorkerTask.pageBean;
            // Only a task that has already picked up its data is compared and cancelled
            if (pageBean1 != null) {
                // The same work is already in progress
                if (pageBean1.equals(pageBean)) {
                    return false;
                }
                // Cancel previous task
                bitmapWorkerTask.cancel(true);
            }
        }
        return true;
    }

    public static void loadBitmap(Context context, PageBean pageBean, ImageView imageView) {
        if (cancelPotentialWork(pageBean, imageView)) {
            final BitmapWorkerTask task = new BitmapWorkerTask(imageView);
            // The placeholder has no bitmap; it only records the task so later calls and
            // onPostExecute can identify it.
            final AsyncDrawable asyncDrawable = new AsyncDrawable(context.getResources(), null, task);
            imageView.setImageDrawable(asyncDrawable);
            task.execute(pageBean);
        }
    }

}
