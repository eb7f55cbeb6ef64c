/*
 * Offers four duration choices and a cancel option in an untitled, cancelable dialog. The
 * constructor inflates the layout and registers this object as the click listener on all five
 * option views by id. onClick maps the clicked view's id to one DialogClickListener method and
 * then closes the dialog. The listener is optional and set through setDialogClickListener; without
 * it, a click only closes the dialog.
 */
package com.em.org.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.em.org.R;

public class MessageDialog implements View.OnClickListener {

    Dialog dialog;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_minutes_thirty)
    TextView tvMinutesThirty;
    @Bind(R.id.tv_hour_two)
    TextView tvHourTwo;
    @Bind(R.id.tv_hour_six)
    TextView tvHourSix;
    @Bind(R.id.tv_hour_twelve)
    TextView tvHourTwelve;
    @Bind(R.id.tv_cancel)
    TextView tvCancel;

    Activity activity;
    private DialogClickListener listener;


    public MessageDialog(Activity activity) {
        this.activity = activity;

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_select_message);

        // The listeners are set directly on views found by id in the dialog's own view tree.
        ButterKnife.findById(dialog, R.id.tv_minutes_thirty).setOnClickListener(this);
        ButterKnife.findById(dialog, R.id.tv_hour_two).setOnClickListener(this);
        ButterKnife.findById(dialog, R.id.tv_hour_six).setOnClickListener(this);
        ButterKnife.findById(dialog, R.id.tv_hour_twelve).setOnClickListener(this);
        ButterKnife.findById(dialog, R.id.tv_cancel).setOnClickListener(this);

        // Back presses and outside taps close the dialog without calling any listener method;
        // onCancel fires only for the cancel option.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    public void cancel(){
        if(dialog.isShowing()){
            dialog.cancel();
        }
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @OnClick({R.id.tv_minutes_thirty, R.id.tv_hour_two, R.id.tv_hour_six, R.id.tv_hour_twelve, R.id.tv_cancel})
    @Override
    public void onClick(View view) {
        // Each option calls its listener method only when a listener is set; an id not listed here
        // calls nothing.
        switch (view.getId()) {
            case R.id.tv_cancel:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            case R.id.tv_minutes_thirty:
                if (listener != null) {
                    listener.onThirtyMinutes();
                }
                break;
            case R.id.tv_hour_two:
                if (listener != null) {
                    listener.onTwoHour();
                }
                break;
            case R.id.tv_hour_six:
                if (listener != null) {
                    listener.onSixHour();
                }
                break;
            case R.id.tv_hour_twelve:
                if (listener != null) {
                    listener.onTwelve();
                }
                break;
        }
        // The dialog closes after every click, including clicks with no listener set.
        cancel();
    }


    /**
     * Holds a single listener; setting a new one replaces the previous one.
     */
    public void setDialogClickListener(DialogClickListener listener) {
        this.listener = listener;

    }

    public interface DialogClickListener {
        void onThirtyMinutes();

        void onTwoHour();

        void onSixHour();

        void onTwelve();

        void onCancel();
    }
}
