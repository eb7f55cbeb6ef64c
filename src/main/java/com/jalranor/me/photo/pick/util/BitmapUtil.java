/*
 * Reports whether an image file fails to decode, using a header-only decode.
 */
package com.jalranor.me.photo.pick.util;

import android.graphics.BitmapFactory;

/**
 * @类说明 图片工具类
 */
public class BitmapUtil {


    /**
     * 判断图片是否可用。
     *
     * @param filePath 图片文件地址。
     * @return 是否损坏，true： 损坏。 false ： 未损坏。
     */
    public static boolean checkImgCorrupted(String filePath) {
        BitmapFactory.Options options = null;
        boolean corrupted = true;
        if (options == null) {
            options = new BitmapFactory.Options();
        }
        // Only the width and height are decoded, so no pixel memory is allocated.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(filePath, options);

        // A failed decode leaves outWidth and outHeight at -1, so the method then returns true.
        if (options.mCancel || options.outWidth == -1
                || options.outHeight == -1) {
            corrupted = true;
        } else {
            corrupted = false;
        }
        return corrupted;
    }
}
