package com.welsarex.miu.run;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;

/**
 * The device's media provider (the album) in the host, which has none: an image inserted into
 * MediaStore is written to external storage under its relative_path (e.g. Pictures/ScreenMark) and
 * display name. AppRunner and the tests that save to the album register it with {@link #register()}.
 */
public class MediaStoreStandIn extends ContentProvider {
    private final Map<Uri, File> files = new HashMap<>();

    public static void register() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String path = values.getAsString("relative_path");
        File dir = Environment.getExternalStoragePublicDirectory(path == null ? Environment.DIRECTORY_PICTURES : path);
        dir.mkdirs();
        Uri item = ContentUris.withAppendedId(uri, this.files.size() + 1);
        this.files.put(item, new File(dir, values.getAsString("_display_name")));
        System.out.println("[host] album: " + path + "/" + values.getAsString("_display_name"));
        return item;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = this.files.get(uri);
        if (file == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return this.files.containsKey(uri) ? 1 : 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        File file = this.files.remove(uri);
        return file != null && file.delete() ? 1 : 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }
}
