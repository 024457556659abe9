package com.fenvolia.common.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;

import com.fenvolia.common.FileImage;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.action.Func2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads pictures over HTTP, caches them as named files in the app's cache folder and decodes
 * them scaled down to fit a size. The sync methods block (call them off the main thread); the
 * async ones run the sync ones on a new thread and hand the result (null on failure) to the
 * callback on that thread.
 */
public class ImageManager {
    private static final int TIMEOUT_MS = 15000;

    /**
     * Downloads the picture and decodes it to fit w x h. Null for a null URL or on failure.
     */
    public static Bitmap getImage(Context context, String url, int w, int h) {
        if (url == null)
            return null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            download(url, bytes);
            byte[] data = bytes.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inSampleSize = getSampleSize(options, w, h);
            options.inJustDecodeBounds = false;
            return fit(BitmapFactory.decodeByteArray(data, 0, data.length, options), w, h);
        } catch (IOException e) {
            return null;
        }
    }

    public static void getImage(final Context context, final String url, final Action<Bitmap> callback, final int w, final int h) {
        new Thread() {
            @Override
            public void run() {
                callback.run(getImage(context, url, w, h));
            }
        }.start();
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null)
            return null;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null)
            return ((BitmapDrawable) drawable).getBitmap();
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The file a picture cached under fileName is kept in (also used by ServiceDeletePicture).
     */
    public static File getCacheFile(Context context, String fileName) {
        return new File(context.getCacheDir(), fileName);
    }

    /**
     * Downloads the picture into the cache file fileName (null: a name made from the URL) unless
     * it is there already or forceDownload is set, then decodes it to fit w x h (0 or less: no
     * scaling). Null on failure.
     */
    public static Bitmap getCacheImageBitmap(Context context, String url, String fileName, boolean forceDownload, int w, int h) {
        File file = getCachedFile(context, url, fileName, forceDownload);
        if (file == null)
            return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inSampleSize = getSampleSize(options, w, h);
        options.inJustDecodeBounds = false;
        return fit(BitmapFactory.decodeFile(file.getPath(), options), w, h);
    }

    public static void getCacheImageBitmap(final Context context, final String url, final String fileName, final Action<Bitmap> callback, final boolean forceDownload, final int w, final int h) {
        new Thread() {
            @Override
            public void run() {
                callback.run(getCacheImageBitmap(context, url, fileName, forceDownload, w, h));
            }
        }.start();
    }

    /**
     * A content:// Uri of the cached picture (downloaded first if missing) that other apps can
     * read, for sharing. It is served by the app's FileProvider ("<package>.fileprovider").
     * Null when the file can't be had or no provider is declared.
     */
    public static Uri getCacheImageContent(Context context, String url, String fileName) {
        File file = getCachedFile(context, url, fileName, false);
        if (file == null)
            return null;
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static void getCacheImageContent(final Context context, final String url, final String fileName, final Action<Uri> callback) {
        new Thread() {
            @Override
            public void run() {
                callback.run(getCacheImageContent(context, url, fileName));
            }
        }.start();
    }

    /**
     * Loads the picture from the cache (downloading it if missing) on a new thread, passes it
     * through transform when one is given and shows it in imageView on the main thread. Nothing
     * is shown when it can't be had.
     */
    public static void getCacheImage(final Context context, final String url, final String fileName, final ImageView imageView, final Func2<Drawable, Drawable> transform) {
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = getCacheImageBitmap(context, url, fileName, false, 0, 0);
                if (bitmap == null)
                    return;
                Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                if (transform != null) {
                    try {
                        drawable = transform.call(drawable);
                    } catch (Exception e) {
                    }
                }
                final Drawable result = drawable;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageDrawable(result);
                    }
                });
            }
        }.start();
    }

    private static File getCachedFile(Context context, String url, String fileName, boolean forceDownload) {
        if (fileName == null)
            fileName = FileImage.getUrlFileName(url);
        if (fileName == null)
            return null;
        File file = getCacheFile(context, fileName);
        if (file.exists() && !forceDownload)
            return file;
        if (url == null)
            return null;
        File temp = new File(file.getPath() + ".tmp");
        try {
            OutputStream out = new FileOutputStream(temp);
            try {
                download(url, out);
            } finally {
                out.close();
            }
            if (!temp.renameTo(file)) {
                temp.delete();
                return null;
            }
            return file;
        } catch (IOException e) {
            temp.delete();
            return null;
        }
    }

    private static void download(String url, OutputStream out) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            if (connection.getResponseCode() / 100 != 2)
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            InputStream in = connection.getInputStream();
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1)
                    out.write(buffer, 0, read);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The largest power of two that still leaves the picture at least w x h.
     */
    private static int getSampleSize(BitmapFactory.Options options, int w, int h) {
        int sample = 1;
        if (w > 0 && h > 0) {
            while (options.outWidth / (sample * 2) >= w && options.outHeight / (sample * 2) >= h)
                sample *= 2;
        }
        return sample;
    }

    /**
     * Scales the bitmap down, keeping its aspect ratio, so it fits in w x h.
     */
    private static Bitmap fit(Bitmap bitmap, int w, int h) {
        if (bitmap == null || w <= 0 || h <= 0 || (bitmap.getWidth() <= w && bitmap.getHeight() <= h))
            return bitmap;
        float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
