/*
 * Carries the title, description, id and web link used for sharing, with chainable setters that
 * return the same object. The three-argument constructor builds the link from BaseHttp.URL and the
 * share id. bmpToByteArray turns a bitmap into PNG bytes after shrinking it to about 32K of 16-bit
 * pixels.
 */
package com.em.org.vo;

import android.graphics.Bitmap;

import com.em.org.http.BaseHttp;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

public class ShareObject implements Serializable {
    private String description;
    private String title;
    private String shareID;
    private String webpageUrl;
    

	public String getDescription() {
		return description;
	}

	public String getShareID() {
		return shareID;
	}

	public String getTitle() {
		return title;
	}

	public String getWebpageUrl() {
		return webpageUrl;
	}

	public ShareObject setDescription(String description) {
		this.description = description;
		return this;
	}

	public ShareObject setWebpageUrl(String webpageUrl) {
		this.webpageUrl = webpageUrl;
		return this;
	}

	public ShareObject setTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareObject setShareID(String shareID) {
		this.shareID = shareID;
		return this;
	}

	

	public ShareObject() {
		super();
	}

	public ShareObject(String title, String shareID, String description) {
		super();
		this.title = title;
		this.shareID = shareID;
		this.description = description;
		// The link is built only here, so a later setShareID call leaves webpageUrl unchanged.
		this.webpageUrl = BaseHttp.URL + "/share/e/" + shareID;
	}

	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle){
		Bitmap src = bmp;
        if(src == null) {
            // A null bitmap is replaced by a 1x1 RGB_565 bitmap, so bytes are still produced.
            src = Bitmap.createBitmap(1,1, Bitmap.Config.RGB_565);
        }
        int length = src.getWidth()*src.getHeight()*2;
        //按约32K的原始像素大小缩小Bitmap
        int maxLength = 32*1024;
        if(length >= maxLength){
            // Scaling both sides by 1/sqrt(length/maxLength) brings width*height*2 down to about
            // maxLength: 256x256 gives 131072, ratio 0.5, then 128x128 and 32768.
            float ratio = 1.0f/(float)Math.sqrt((float)length*1f/maxLength);//算出宽高缩放率
            Bitmap newBmp = Bitmap.createScaledBitmap(src, (int)(src.getWidth() * ratio), (int)(src.getHeight() * ratio), true);
            src = newBmp;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
        	// After scaling, src is the scaled copy, so this recycles that copy rather than the
        	// caller's bitmap.
        	src.recycle();
        }
        byte[] result = output.toByteArray();
        try {
           output.close();
        } catch (Exception e) {
           e.printStackTrace();
        }
        return result;
     }

}
