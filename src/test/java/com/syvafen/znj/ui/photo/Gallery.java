package com.syvafen.znj.ui.photo;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The device's picture library for a test: the media provider's images, which the test puts there
 * as real JPEG files in albums.
 */
public final class Gallery extends ContentProvider {

    private static final List<Object[]> PICTURES = new ArrayList<Object[]>();
    private static Object application;

    /** Writes a JPEG of the size into a temporary folder and adds it to the album; its content URI. */
    public static Uri put(String album, int width, int height) throws Exception {
        if (application != RuntimeEnvironment.getApplication()) {
            application = RuntimeEnvironment.getApplication();
            PICTURES.clear();
            Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        }
        File jpg = File.createTempFile("photo", ".jpg");
        jpg.deleteOnExit();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        long id = PICTURES.size() + 1;
        PICTURES.add(new Object[] {id, jpg.getPath(), album, id});
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        String[] all = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED};
        String[] columns = projection == null ? all : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        String one = uri.getPathSegments().size() > 3 ? uri.getLastPathSegment() : null;
        for (int i = PICTURES.size() - 1; i >= 0; i--) {
            Object[] p = PICTURES.get(i);
            if (one == null || one.equals(String.valueOf(p[0]))) {
                Object[] row = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) {
                    row[c] = p[java.util.Arrays.asList(all).indexOf(columns[c])];
                }
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    /** The scan that Android runs on a camera's file output for an old app: the empty file adds no picture. */
    @Override
    public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
        return new android.os.Bundle();
    }
}
