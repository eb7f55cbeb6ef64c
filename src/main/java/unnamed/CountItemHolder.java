/*
 * Holds one row's edit field, delete button and index. The fields are set and read only through
 * static methods that take the holder, and the constructor stores nothing from the activity it is
 * given.
 */
package unnamed;

import android.widget.EditText;
import android.widget.ImageButton;

import com.em.org.notice.CountSettingActivity;

/** The views of one added item row of CountSettingActivity, kept as the row view's tag. */
public class CountItemHolder {

    private EditText itemEdit;
    private ImageButton deleteButton;
    private Integer itemIndex;

    /**
     * The activity argument is not kept; a new holder starts with all three fields null until the
     * static setters fill them.
     */
    public CountItemHolder(CountSettingActivity activity) {
    }

    public static void setItemEdit(CountItemHolder holder, EditText itemEdit) {
        holder.itemEdit = itemEdit;
    }

    public static EditText getItemEdit(CountItemHolder holder) {
        return holder.itemEdit;
    }

    public static void setDeleteButton(CountItemHolder holder, ImageButton deleteButton) {
        holder.deleteButton = deleteButton;
    }

    public static ImageButton getDeleteButton(CountItemHolder holder) {
        return holder.deleteButton;
    }

    public static void setItemIndex(CountItemHolder holder, Integer itemIndex) {
        holder.itemIndex = itemIndex;
    }
}
