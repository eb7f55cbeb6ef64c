/*
 * Builds a stacked menu from the buttons inflated inside it. After inflation, each
 * FloatingActionButton child is moved into a hidden horizontal row, with a Label before it when
 * the button has text. The round menu button is added last, so it sits below the rows. open, close
 * and toggle all go through setItemsShown, which flips the shared opened flag, shows or hides
 * every row (optionally fading it) and turns the menu button 45 degrees while open.
 */
package com.em.org.floatbutton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A floating menu: a round "+" button at the bottom and, above it, the FloatingActionButtons
 * written inside it in the layout, each with a Label showing its text to its left. The items show
 * only while the menu is open; the "+" button toggles it (until its listener is replaced).
 */
public class FloatingActionMenu extends LinearLayout {

    /**
     * Created in the constructor but added to the layout only in onFinishInflate, so it appears
     * only when the menu is inflated from a layout.
     */
    private final FloatingActionButton menuButton;
    /**
     * Rows in layout order, top to bottom; setItemsShown walks all of them.
     */
    private final List<View> itemRows = new ArrayList<View>();
    /**
     * Starts false, matching the rows, which are all created GONE.
     */
    private boolean opened;

    public FloatingActionMenu(Context context) {
        this(context, null);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END | Gravity.BOTTOM);
        menuButton = new FloatingActionButton(context);
        menuButton.setImageResource(android.R.drawable.ic_input_add);
        menuButton.setContentDescription("添加");
        // FloatingActionButton records this listener, so getClickListener returns it until a
        // caller sets another one through getMenuButton().
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(true);
            }
        });
    }

    /** Puts each button written in the layout on a row with its label, then the menu button. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        List<FloatingActionButton> buttons = new ArrayList<FloatingActionButton>();
        // Buttons are gathered before removeAllViews, since no children are left to read
        // afterwards; any child that is not a FloatingActionButton is removed and never added
        // back.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof FloatingActionButton) {
                buttons.add((FloatingActionButton) getChildAt(i));
            }
        }
        // Detaching the buttons here also matters because a view may have only one parent, so
        // row.addView would throw for a button still held by the menu.
        removeAllViews();
        // 6 dp in pixels (12 at density 2), used both between label and button and below each row.
        int margin = dp(6);
        for (FloatingActionButton button : buttons) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
            String text = button.getLabelText();
            // A button whose content description is null or empty gets no Label, so its row holds
            // the button alone.
            if (text != null && text.length() > 0) {
                row.addView(createLabel(button, text));
            }
            LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            buttonParams.leftMargin = margin;
            row.addView(button, buttonParams);
            LayoutParams rowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rowParams.bottomMargin = margin;
            // Rows start hidden, consistent with opened being false.
            row.setVisibility(View.GONE);
            addView(row, rowParams);
            itemRows.add(row);
        }
        // Added last, so the vertical layout places it under every row.
        addView(menuButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private Label createLabel(FloatingActionButton button, String text) {
        Label label = new Label(getContext());
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // attach(button) runs before the shadow sizes are read and the padding is set, and
        // updateBackground runs only after the corner radius, colours and padding are in place.
        label.attach(button);
        label.setCornerRadius(dp(3));
        label.setColors(0xFF333333, 0xFF555555, 0x66FFFFFF);
        int h = label.getHorizontalShadow();
        int v = label.getVerticalShadow();
        // The text inset is 8 dp across and 4 dp down, each widened by the label's shadow size.
        // For example, at density 2 with h = 4, the left and right padding are 16 + 4 = 20 px.
        label.setPadding(dp(8) + h, dp(4) + v, dp(8) + h, dp(4) + v);
        label.setClickable(true);
        label.updateBackground();
        return label;
    }

    private int dp(int value) {
        // The cast truncates toward zero: 3 dp at density 1.5 is 4.5, giving 4 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /** The round button that opens and closes the menu. */
    public FloatingActionButton getMenuButton() {
        return menuButton;
    }

    public boolean isOpened() {
        return opened;
    }

    public void open(boolean animate) {
        setItemsShown(true, animate);
    }

    public void close(boolean animate) {
        setItemsShown(false, animate);
    }

    public void toggle(boolean animate) {
        if (opened) {
            close(animate);
        } else {
            open(animate);
        }
    }

    private void setItemsShown(boolean shown, boolean animate) {
        // Asking for the current state returns at once, so open on an open menu neither fades the
        // rows nor rotates the button again.
        if (opened == shown) {
            return;
        }
        opened = shown;
        for (View row : itemRows) {
            if (animate) {
                // Each row gets its own 200 ms fade: from transparent to opaque when opening, the
                // reverse when closing.
                AlphaAnimation animation = shown ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
                animation.setDuration(200);
                row.startAnimation(animation);
            }
            row.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
        // Rotating the plus icon 45 degrees turns it into a cross while open; closing sets it back
        // to 0 without animation.
        menuButton.setRotation(shown ? 45f : 0f);
    }
}
