package com.em.org.ui.richeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling column of text fields and pictures. It starts with one text field; a picture goes in
 * after the field being edited, with a new text field after it. buildEditData gives the column back
 * in order.
 */
public class RichTextEditor extends ScrollView {

    private LinearLayout allLayout;
    /**
     * This is where the next picture goes. It is never null, because it starts as the first field.
     */
    private EditText lastFocusEdit;

    public RichTextEditor(Context context) {
        this(context, null);
    }

    public RichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        allLayout = new LinearLayout(context);
        allLayout.setOrientation(LinearLayout.VERTICAL);
        addView(allLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        EditText first = createEditText("请输入内容");
        allLayout.addView(first);
        lastFocusEdit = first;
    }

    private EditText createEditText(String hint) {
        final EditText editText = new EditText(getContext());
        editText.setHint(hint);
        editText.setBackgroundColor(0);
        editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // It is updated only on gaining focus, so it still names the field after focus
                // moves to a button.
                if (hasFocus) {
                    lastFocusEdit = editText;
                }
            }
        });
        return editText;
    }

    /**
     * Puts the picture at imagePath after the text field last edited, and a new text field after
     * the picture.
     */
    public void insertImage(String imagePath) {
        ImageView imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // buildEditData reads the file path back from this tag.
        imageView.setTag(imagePath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the picture's size, without its pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int reqWidth = getResources().getDisplayMetrics().widthPixels;
        int sampleSize = 1;
        // The sample size doubles while the halved width still reaches the screen width. Example:
        // a 4000 px wide file on a 1080 px screen gives 2, so it decodes about 2000 px wide. An
        // unreadable file leaves outWidth at 0 or less, and the size stays 1.
        while (reqWidth > 0 && options.outWidth / (sampleSize * 2) >= reqWidth) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        // If decoding fails, the view stays empty but is still inserted and still carries its
        // path.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // The picture goes directly after the field last focused. The new empty field goes after
        // the picture.
        int index = allLayout.indexOfChild(lastFocusEdit) + 1;
        allLayout.addView(imageView, index);
        EditText next = createEditText("");
        allLayout.addView(next, index + 1);
        next.requestFocus();
        // Set directly, so the next picture follows this field even if it did not take focus.
        lastFocusEdit = next;
    }

    public void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && lastFocusEdit != null) {
            imm.hideSoftInputFromWindow(lastFocusEdit.getWindowToken(), 0);
        }
    }

    /**
     * The column in order: a text field gives its text, a picture its file path.
     */
    public List<EditData> buildEditData() {
        List<EditData> dataList = new ArrayList<EditData>();
        for (int i = 0; i < allLayout.getChildCount(); i++) {
            View child = allLayout.getChildAt(i);
            // Each child gives one item. The field that does not apply stays null.
            EditData itemData = new EditData();
            if (child instanceof EditText) {
                itemData.inputStr = ((EditText) child).getText().toString();
            } else if (child instanceof ImageView) {
                itemData.imagePath = (String) child.getTag();
            }
            dataList.add(itemData);
        }
        return dataList;
    }

    /** One item of the column: inputStr for text, imagePath for a picture. */
    public static class EditData {
        String inputStr;
        String imagePath;
    }
}
