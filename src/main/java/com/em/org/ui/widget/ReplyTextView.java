/*
 * TextView that colours a reply's target name and makes it tappable, opening VisitingCardActivity
 * with the target user passed under the "user" extra. The two setters differ only in the character
 * range they highlight; with an empty targetName either one shows the text plainly with no span.
 * Taps work only after initClickable has stored a context.
 */
package com.em.org.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.em.org.R;
import com.em.org.ui.me.VisitingCardActivity;

/**
 * 回复，带点击动作
 */
public class ReplyTextView extends TextView {

    /**
     * Set only by initClickable and used when a highlighted name is tapped.
     */
    private Context context;


    public ReplyTextView(Context context) {
        super(context);
    }

    public ReplyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReplyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must be called before a name is tapped, because onClick starts the activity through this
     * context.
     */
    public void initClickable(Context context) {
        this.context = context;
    }

    public void setReplyText(String text, String targetName, String targetUser) {

        SpannableStringBuilder sb = null;

        if (TextUtils.isEmpty(targetName)) {
            super.setText(text);
        } else {
            // Highlights from index 2 to name length plus 4: for "Tom" that is characters 2 to 7,
            // end excluded. The text must be at least that long, or setSpan throws
            // IndexOutOfBoundsException.
            int res[] = {2, 0};
            res[1] = targetName.length() + 4;
            sb = new SpannableStringBuilder(text);
            ForegroundColorSpan greenSpan = new ForegroundColorSpan(getResources().getColor(R.color.tab_active));
            sb.setSpan(greenSpan, res[0], res[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The clickable span covers the same range as the colour span, and its updateDrawState
            // applies the same colour.
            sb.setSpan(new mySpanClicked(targetUser), res[0], res[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            super.setText(sb);
            // LinkMovementMethod delivers taps to ClickableSpan; without it the name is coloured
            // but does nothing.
            super.setMovementMethod(LinkMovementMethod.getInstance());
        }

    }

    public void setShortReplyText(String text, String targetName, String targetUser) {

        SpannableStringBuilder sb = null;

        int res[] = {0, 0};
        if (TextUtils.isEmpty(targetName)) {
            super.setText(text);
        } else {
            // Highlights from the start to name length plus 2: for "Ann" that is characters 0 to
            // 5.
            res[1] = targetName.length() + 2;
            sb = new SpannableStringBuilder(text);
            ForegroundColorSpan greenSpan = new ForegroundColorSpan(getResources().getColor(R.color.tab_active));
            sb.setSpan(greenSpan, res[0], res[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new mySpanClicked(targetUser), res[0], res[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            super.setText(sb);
            super.setMovementMethod(LinkMovementMethod.getInstance());
        }

    }

    /**
     * Each instance carries the user passed as the intent extra when its range is tapped.
     */
    class mySpanClicked extends ClickableSpan {

        private String targetUser;

        public mySpanClicked(String targetUser) {
            this.targetUser = targetUser;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.tab_active));
            // Turns off the underline ClickableSpan draws by default.
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {

            context.startActivity(new Intent(context, VisitingCardActivity.class).putExtra("user", targetUser));

        }
    }
}
