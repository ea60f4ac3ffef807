/*
 * Backs media uris with plain files. insert and call each register a file under the next number,
 * and openFile opens the file whose number is the uri's last segment. The static map is emptied
 * whenever the provider is created.
 */
package com.obvifen.x3dgame;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * The device's media provider, which Robolectric lacks: each inserted image or scanned file gets a
 * content uri whose data is a file.
 */
public class MediaProvider extends ContentProvider {
    static final Map<String, File> files = new HashMap<>();

    @Override
    public boolean onCreate() {
        files.clear();
        return true;
    }

    private Uri add(Uri uri, File file) {
        // Ids count up from the map size, so the first file gets "1" and the second gets "2".
        String id = String.valueOf(files.size() + 1);
        files.put(id, file);
        return Uri.withAppendedPath(uri, id);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The name is taken before add grows the map, so the first insert writes to "media0" under
        // id "1".
        return add(uri, new File(getContext().getCacheDir(), "media" + files.size()));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(files.get(uri.getLastPathSegment()), ParcelFileDescriptor.parseMode(mode));
    }

    /** MediaStore.scanFile, which Android calls for a file uri handed to the camera. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        // The scanned path in arg is registered as given, and its new uri is returned under
        // EXTRA_STREAM.
        out.putParcelable(Intent.EXTRA_STREAM, add(MediaStore.Files.getContentUri("external"), new File(arg)));
        return out;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates report one row changed but store nothing.
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
