/*
 * Holds the text field and delete button of one option row, set and read through static accessors
 * that take the holder. It also holds the row's index, which has only a setter.
 */
package unnamed;

import android.widget.EditText;
import android.widget.ImageButton;

import com.em.org.notice.VoteSettingActivity;

/** The views of one added option row of VoteSettingActivity, kept as the row view's tag. */
public class ItemViewHolder {

    private EditText editText;
    private ImageButton deleteButton;
    private Integer index;

    /**
     * The activity argument is not stored.
     */
    public ItemViewHolder(VoteSettingActivity activity) {
    }

    public static void setEditText(ItemViewHolder holder, EditText editText) {
        holder.editText = editText;
    }

    public static EditText getEditText(ItemViewHolder holder) {
        return holder.editText;
    }

    public static void setDeleteButton(ItemViewHolder holder, ImageButton deleteButton) {
        holder.deleteButton = deleteButton;
    }

    public static ImageButton getDeleteButton(ItemViewHolder holder) {
        return holder.deleteButton;
    }

    public static void setIndex(ItemViewHolder holder, Integer index) {
        holder.index = index;
    }
}
