package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a screen asks of the image picker (ImgDisplayAllActivity) and of the screens after it
 * (ImgPreviewActivity, ClipPingActivity): how many images, single or multiple choice, and the tag
 * under which the chosen image comes back. It travels in the intent as the "params" extra.
 *
 * The screens name the same settings differently: the count is maxCount, count or maxSize; the
 * choice mode is mode, selectMode or selectType; the image is path or imagePath. Each is one setting:
 * when the params are written into the intent (as Android does when it starts the next screen),
 * whichever name the caller set is read, and the screen after finds it under every name.
 */
public class ImageParams implements Parcelable {

    /** One image, then cropped (ClipPingActivity); the picker shows no submit button. */
    public static final int MODE_SINGLE = 1;
    /** Several images, handed back together through the submit button, or previewed after a shot. */
    public static final int MODE_MULTI = 2;
    /**
     * Another name for MODE_MULTI.
     */
    public static final int SELECT_MULTI = MODE_MULTI;

    /** After a camera shot the image is previewed (ImgPreviewActivity) instead of cropped. */
    public static final int ACTION_PREVIEW = 1;

    public static final int SOURCE_ALBUM = 1;
    public static final int HEADER_SOURCE = 2;
    public static final int HEADER_TARGET = 1;
    public static final int TYPE_IMAGE = 1;
    public static final int DISPLAY_GRID = 1;
    public static final int FROM_ACTIVITY_PUBLISH = 1;
    /** Width to height of a cropped poster. */
    public static final float DEFAULT_RATIO = 1.0f;

    /** Where the chosen image goes back to (the screen's "TAG_IMG_..." name). */
    public String tag;

    public int maxCount;
    public int count;
    public int maxSize;

    public int mode;
    public int selectMode;
    public int selectType;

    /** ACTION_PREVIEW, or 0 to crop. */
    public int actionType;

    public String path;
    public String imagePath;

    public int source;
    public int target;
    public int type;
    public int displayType;
    public int lastActivity;
    public float maxRatio;

    /**
     * Used by CREATOR, which then fills every field from the parcel.
     */
    public ImageParams() {
    }

    /** How many images may be chosen: the first of the three names that was set; one when none. */
    private int countSetting() {
        // Zero or less counts as not set. Example: maxCount 0, count 3 gives 3.
        if (maxCount > 0) {
            return maxCount;
        }
        if (count > 0) {
            return count;
        }
        return maxSize > 0 ? maxSize : 1;
    }

    /** Multiple choice only when asked for and more than one image is allowed. */
    private int modeSetting(int max) {
        // Example: mode 0, selectMode 2 and max 9 give MODE_MULTI; the same with max 1 gives
        // MODE_SINGLE.
        int asked = mode != 0 ? mode : selectMode != 0 ? selectMode : selectType;
        return asked == MODE_MULTI && max > 1 ? MODE_MULTI : MODE_SINGLE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written in exactly the order createFromParcel reads them; a new field
        // must be added at the same place in both.
        int max = countSetting();
        int chosenMode = modeSetting(max);
        dest.writeString(tag);
        dest.writeInt(max);
        dest.writeInt(chosenMode);
        // With no actionType set, multiple choice goes on to preview and single choice to
        // cropping.
        dest.writeInt(actionType != 0 ? actionType : chosenMode == MODE_MULTI ? ACTION_PREVIEW : 0);
        // imagePath wins over path when both are set.
        dest.writeString(imagePath != null ? imagePath : path);
        dest.writeInt(source);
        dest.writeInt(target);
        dest.writeInt(type);
        dest.writeInt(displayType);
        dest.writeInt(lastActivity);
        dest.writeFloat(maxRatio);
    }

    public static final Creator<ImageParams> CREATOR = new Creator<ImageParams>() {
        @Override
        public ImageParams createFromParcel(Parcel in) {
            ImageParams params = new ImageParams();
            params.tag = in.readString();
            // One value under all three names, so each screen reads its own.
            params.maxCount = params.count = params.maxSize = in.readInt();
            params.mode = params.selectMode = params.selectType = in.readInt();
            params.actionType = in.readInt();
            params.imagePath = params.path = in.readString();
            params.source = in.readInt();
            params.target = in.readInt();
            params.type = in.readInt();
            params.displayType = in.readInt();
            params.lastActivity = in.readInt();
            params.maxRatio = in.readFloat();
            return params;
        }

        @Override
        public ImageParams[] newArray(int size) {
            return new ImageParams[size];
        }
    };
}
