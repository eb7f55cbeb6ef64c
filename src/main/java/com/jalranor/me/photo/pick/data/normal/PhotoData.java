/*
 * Queries the device's external image store for JPEG and PNG images, and also GIF images when
 * showGif is set, sorted newest first. It then hands the resulting cursor to
 * Data.getDataFromCursor to group the images into PhotoDirectory objects. The method returns null
 * if the query produces no cursor.
 */
package com.jalranor.me.photo.pick.data.normal;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.jalranor.me.photo.pick.data.Data;
import com.jalranor.me.photo.pick.model.PhotoDirectory;

import java.util.List;

public class PhotoData {

    private static final String IMAGE_JPEG = "image/jpeg";
    private static final String IMAGE_PNG = "image/png";
    private static final String IMAGE_GIF = "image/gif";

    /**
     * The columns read from each row are the image id, file path, bucket id, bucket name and date
     * added.
     */
    private static final String[] IMAGE_PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED};

    private static final Uri IMAGE_URI = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    //根据添加时间逆序
    private static final String SORT = MediaStore.Images.Media.DATE_ADDED + " DESC";

    public static List<PhotoDirectory> getPhotos(Context context, boolean checkImageStatus, boolean showGif) {
        List<PhotoDirectory> directories = null;

        ContentResolver res = context.getContentResolver();
        // The MIME type filter is built and applied by the query below
        String selection = MediaStore.Images.ImageColumns.MIME_TYPE + "=?" + " or " + MediaStore.Images.ImageColumns.MIME_TYPE + "=? "
                + (showGif ? "or " + MediaStore.Images.ImageColumns.MIME_TYPE + "=?" : "");
        // The number of arguments must match the number of "?" placeholders in the selection:
        // three when showGif is set, two otherwise.
        String[] selectionArgs;
        if (showGif) {
            selectionArgs = new String[] {IMAGE_JPEG, IMAGE_PNG, IMAGE_GIF};
        } else {
            selectionArgs = new String[] {IMAGE_JPEG, IMAGE_PNG};
        }
        // The selection and selectionArgs above are passed here, so only JPEG and PNG rows are
        // returned, plus GIFs when showGif is set.
        Cursor cursor = res.query(IMAGE_URI, IMAGE_PROJECTION, selection, selectionArgs, SORT);
        // ContentResolver.query can return null, and in that case the method returns null rather
        // than an empty list.
        if (cursor != null) {
            directories = Data.getDataFromCursor(context, cursor, checkImageStatus);
            // The cursor is closed only after Data.getDataFromCursor has finished reading it.
            cursor.close();
        }

        return directories;
    }

}
