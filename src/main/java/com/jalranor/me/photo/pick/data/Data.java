/*
 * Walks the cursor once, adding each usable path both to the all-pictures directory and to its
 * bucket's directory. It returns the all-pictures entry first, followed by the buckets. An empty
 * cursor gives a list holding only the all-pictures entry, with no photos.
 */
package com.jalranor.me.photo.pick.data;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.jalranor.me.photo.pick.model.PhotoDirectory;
import com.jalranor.me.photo.pick.util.BitmapUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups the rows of a picture query (PhotoData's projection: _id, _data, bucket_id,
 * bucket_display_name, date_added) by folder. The first directory is "所有图片" with every
 * picture; with checkImageStatus, pictures that can't be decoded are left out.
 */
public class Data {

	public static final String ALL_PHOTOS_ID = "ALL";

	public static List<PhotoDirectory> getDataFromCursor(Context context, Cursor cursor, boolean checkImageStatus) {
		PhotoDirectory all = new PhotoDirectory();
		all.setId(ALL_PHOTOS_ID);
		all.setName("所有图片");
		// LinkedHashMap keeps buckets in the order the cursor first shows them.
		Map<String, PhotoDirectory> folders = new LinkedHashMap<String, PhotoDirectory>();
		int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		int bucketColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
		int nameColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
		int dateColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
		// Reading continues from the cursor's current position, so rows the cursor has already
		// passed are not counted.
		while (cursor.moveToNext()) {
			String path = cursor.getString(dataColumn);
			if (path == null || (checkImageStatus && BitmapUtil.checkImgCorrupted(path))) {
				continue;
			}
			String bucketId = cursor.getString(bucketColumn);
			PhotoDirectory folder = folders.get(bucketId);
			if (folder == null) {
				folder = new PhotoDirectory();
				folder.setId(bucketId);
				folder.setName(cursor.getString(nameColumn));
				// A bucket's name and date come from its first row in the cursor; later rows only
				// add paths.
				folder.setDateAdded(cursor.getLong(dateColumn));
				folders.put(bucketId, folder);
			}
			folder.addPhoto(path);
			all.addPhoto(path);
		}
		List<PhotoDirectory> directories = new ArrayList<PhotoDirectory>();
		directories.add(all);
		directories.addAll(folders.values());
		return directories;
	}
}
