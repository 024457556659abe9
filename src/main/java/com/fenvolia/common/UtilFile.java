package com.fenvolia.common;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.fenvolia.common.action.Action;
import com.fenvolia.common.web.ImageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File, Uri and bitmap helpers.
 */
public final class UtilFile {

    /**
     * Decodes the image file at path (a plain path or a file:// Uri); null when it can't be read.
     */
    public static Bitmap getBitmapFromFile(String path) {
        if (path == null)
            return null;
        if (path.startsWith("file://"))
            path = Uri.parse(path).getPath();
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Renders the drawable resource into a bitmap; null when the resource can't be loaded.
     */
    @SuppressWarnings("deprecation")
    public static Bitmap getBitmapFromDrawable(Context c, int resId) {
        Drawable drawable;
        try {
            drawable = c.getResources().getDrawable(resId);
        } catch (Exception e) {
            return null;
        }
        return ImageManager.drawableToBitmap(drawable);
    }

    /**
     * The plain file path of a picked file:// or content:// Uri string (or of a plain path), for
     * Tasker; null when the Uri has no file path.
     */
    public static String getTaskerPathFromFile(Context c, String uri) {
        if (uri == null)
            return null;
        if (uri.startsWith("/"))
            return uri;
        Uri parsed = Uri.parse(uri);
        if ("file".equals(parsed.getScheme()))
            return parsed.getPath();
        if (!"content".equals(parsed.getScheme()))
            return null;
        Cursor cursor = null;
        try {
            cursor = c.getContentResolver().query(parsed, new String[]{"_data"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists())
                    return path;
            }
        } catch (Exception e) {
            // the provider has no file path column
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * A local file path for the Uri string: its own path when it has one, otherwise a copy of its
     * content in the app's folder. Null when neither works. Slow: call it off the main thread.
     */
    public static String getFileFromContentUri(Context c, String uri) {
        String path = getTaskerPathFromFile(c, uri);
        if (path != null || uri == null)
            return path;
        Uri parsed = Uri.parse(uri);
        try {
            return copyToLocalFolder(c, parsed, getDisplayName(c, parsed));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Copies the Uri's content into the app's folder as fileName and returns the new file's
     * path. On failure onError gets the exception and null is returned.
     */
    public static String savefileToLocalFolder(Context c, Uri uri, String fileName, Action<IOException> onError) {
        try {
            return copyToLocalFolder(c, uri, fileName);
        } catch (IOException e) {
            if (onError != null)
                onError.run(e);
            return null;
        }
    }

    private static String copyToLocalFolder(Context c, Uri uri, String fileName) throws IOException {
        if (uri == null)
            throw new IOException("No file given");
        File folder = c.getExternalFilesDir(null);
        if (folder == null)
            folder = c.getFilesDir();
        File file = new File(folder, new File(fileName).getName());
        InputStream in;
        try {
            in = c.getContentResolver().openInputStream(uri);
        } catch (SecurityException e) {
            throw new IOException("Can't read " + uri, e);
        }
        if (in == null)
            throw new IOException("Can't read " + uri);
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1)
                    out.write(buffer, 0, read);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return file.getAbsolutePath();
    }

    private static String getDisplayName(Context c, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = c.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null)
                return cursor.getString(0);
        } catch (Exception e) {
            // no display name: fall back to the last path segment
        } finally {
            if (cursor != null)
                cursor.close();
        }
        String segment = uri.getLastPathSegment();
        return segment != null ? segment : "file";
    }
}
