package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.entity.ScheduleTag;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The system's schedule tags (ids 1 to 8; Constants.DEFAULT_TAG_ID, 0, is no tag). Each icon is a
 * PNG in the app's files ("schedule_tags"), written from the app's drawable the first time, so
 * that BitmapUtils can show it from its path.
 */
public class ScheduleTagLoader {

    /**
     * TITLES and ICONS are paired by index, and a tag's id is its index + 1. Both arrays must keep
     * the same length and order.
     */
    private static final String[] TITLES = {"工作", "会议", "约会", "运动", "学习", "生日", "出行", "购物"};
    private static final int[] ICONS = {R.drawable.ic_tag_1, R.drawable.ic_tag_2,
            R.drawable.ic_tag_3, R.drawable.ic_tag_4, R.drawable.ic_tag_5, R.drawable.ic_tag_6,
            R.drawable.ic_tag_7, R.drawable.ic_tag_8};

    private final Context context = AppContext.getInstance();

    public ArrayList<ScheduleTag> loadTags() {
        ArrayList<ScheduleTag> tags = new ArrayList<ScheduleTag>();
        for (int i = 0; i < TITLES.length; i++) {
            ScheduleTag tag = new ScheduleTag();
            tag.setTagId(i + 1);
            tag.setTitle(TITLES[i]);
            tag.setIcon(iconPath(i));
            tags.add(tag);
        }
        return tags;
    }

    /** The icon path of a tag id, or "" for no tag or an unknown id. */
    public String iconOf(Integer tagId) {
        // Null, 0 (no tag) and ids past the table all give "", the same value iconPath returns
        // when it cannot write the icon.
        if (tagId == null || tagId < 1 || tagId > TITLES.length) {
            return "";
        }
        return iconPath(tagId - 1);
    }

    private String iconPath(int index) {
        // The file name carries the tag id, not the index. For example, index 2 gives "tag_3.png".
        File file = new File(new File(context.getFilesDir(), "schedule_tags"), "tag_" + (index + 1) + ".png");
        // A file already on disk is reused as it is. The drawable is only decoded when the file is
        // missing.
        if (!file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), ICONS[index]);
            // An icon that cannot be decoded or written gives "" instead of a path.
            if (bitmap == null) {
                return "";
            }
            file.getParentFile().mkdirs();
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                return "";
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return file.getAbsolutePath();
    }
}
