package ir.selbeto.trackerservices.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Bitmaps kept one file per key in the app's cache directory, under the given sub directory.
 * When a put takes the directory past its size, the least recently used files are deleted.
 */
public class DiskLruImageCache {
    private static final String TAG = "DiskLruImageCache";

    private final File directory;
    private final long maxSize;
    private final Bitmap.CompressFormat compressFormat;
    private final int quality;
    private boolean closed;

    public DiskLruImageCache(Context context, String uniqueName, int diskCacheSize,
                             Bitmap.CompressFormat compressFormat, int quality) {
        this.directory = new File(context.getCacheDir(), uniqueName);
        this.maxSize = diskCacheSize;
        this.compressFormat = compressFormat;
        this.quality = quality;
        if (!directory.isDirectory() && !directory.mkdirs())
            Log.w(TAG, "cannot create " + directory);
    }

    public void put(String key, Bitmap data) {
        if (closed)
            return;
        File file = new File(directory, key);
        try (OutputStream out = new FileOutputStream(file)) {
            data.compress(compressFormat, quality, out);
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + key, e);
            file.delete();
            return;
        }
        trimToSize();
    }

    /**
     * The stored bitmap, or null when the key is absent, unreadable or the cache is closed.
     */
    public Bitmap getBitmap(String key) {
        if (closed)
            return null;
        File file = new File(directory, key);
        if (!file.isFile())
            return null;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap != null)
            file.setLastModified(System.currentTimeMillis());
        return bitmap;
    }

    public boolean containsKey(String key) {
        return !closed && new File(directory, key).isFile();
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * The files stay on disk; a new instance on the same directory finds them again.
     */
    public void close() {
        closed = true;
    }

    private void trimToSize() {
        File[] files = directory.listFiles();
        if (files == null)
            return;
        long size = 0;
        for (File f : files)
            size += f.length();
        if (size <= maxSize)
            return;
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (size <= maxSize)
                break;
            long length = f.length();
            if (f.delete())
                size -= length;
        }
    }
}
