package com.em.org.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.em.org.AppContext;
import com.em.org.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import unnamed.UploadHelper;

/**
 * Images of the server's image store: shows them (Universal Image Loader) and uploads local files
 * to it. One generated name gives both the path a file is put to and the address it is shown from
 * afterwards (the form of unnamed.UploadHelper: PUT BaseHttp.URL/upload/NAME).
 */
public class ImgService {

    /** Pictures (posters, photos): a grey placeholder while loading and when loading fails. */
    public static final DisplayImageOptions littlePicOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_image_view)
            .showImageForEmptyUri(R.drawable.default_image_view)
            .showImageOnFail(R.drawable.default_image_view)
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

    /** Heads (profiles): the default head while loading and when loading fails. */
    public static final DisplayImageOptions littleHeadOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_head)
            .showImageForEmptyUri(R.drawable.default_head)
            .showImageOnFail(R.drawable.default_head)
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

    /**
     * One helper per instance; the static path() makes its own.
     */
    private final UploadHelper helper = new UploadHelper();

    private String errorMsg = "";

    /**
     * The address an image is loaded from: a full address as it is, a local file path as a file
     * address, a bare name as a name in the server's image store; null for an empty value. The
     * flag (a small or a full-size picture) makes no difference: the store keeps one size.
     */
    public static String path(String image, boolean little) {
        // Every display passes through here, so the loader is set up before the first
        // displayImage.
        initLoader();
        if (TextUtils.isEmpty(image)) {
            return null;
        }
        // An address with any scheme is passed on unchanged.
        if (image.contains("://")) {
            return image;
        }
        if (image.startsWith("/")) {
            return "file://" + image;
        }
        // A bare name becomes its store address by the same rule getAccessRemotePath uses after an
        // upload.
        return new UploadHelper().buildUploadKey(image);
    }

    public static void displaySize100(ImageView iv, String image) {
        displaySize100(iv, image, littlePicOptions);
    }

    public static void displaySize100(ImageView iv, String image, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(path(image, false), iv, options);
    }

    public static void displaySize40(ImageView iv, String image) {
        displaySize40(iv, image, littlePicOptions);
    }

    public static void displaySize40(ImageView iv, String image, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(path(image, true), iv, options);
    }

    /** The image loader is set up on first use with its default configuration. */
    private static synchronized void initLoader() {
        // synchronized, so two threads can't both initialise; a loader that is already set up is
        // left alone.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(AppContext.getInstance()));
        }
    }

    /** A new image name. */
    public String genPath() {
        return helper.createKey();
    }

    /** Where the image of this name is uploaded to (relative to BaseHttp.URL). */
    public String getUploadRemotePath(String genPath) {
        return helper.buildUploadPath(genPath);
    }

    /** The address the image of this name is shown from once uploaded. */
    public String getAccessRemotePath(String genPath) {
        return helper.buildUploadKey(genPath);
    }

    /**
     * Uploads the local file to the remote path and waits: 200 when the server stored it, 500
     * otherwise. Runs on a worker thread.
     */
    public int upload(String localPath, String remotePath) {
        if (helper.upload(localPath, remotePath)) {
            return 200;
        }
        // Set only on failure and never reset, so it still reports an old failure after a later
        // success.
        errorMsg = "图片上传失败";
        return 500;
    }

    /**
     * Uploads the local file under a new name and waits: the address to show it from, or null when
     * the upload failed (getErrorMsg then says so). Runs on a worker thread.
     */
    public String upload(String localPath) {
        String name = genPath();
        // upload returns only 200 or 500, so <= 400 means the server stored it.
        return upload(localPath, getUploadRemotePath(name)) <= 400 ? getAccessRemotePath(name) : null;
    }

    /** Empty until an upload fails. */
    public String getErrorMsg() {
        return errorMsg;
    }
}
