/*
 * A dialog for picking a birthday as month and day on two WheelViews, writing the result into a
 * caller-supplied TextView. Choosing a month swaps the day wheel between 29-, 30- and 31-entry
 * lists. Confirm writes the joined text, derives the zodiac sign from the selected indices into
 * constellation, and closes the dialog. getConstellation then returns that sign until the next
 * confirm or a setConstellation call.
 */
package com.em.org.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.em.org.R;
import com.em.org.ui.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义对话框：选择生日
 *
 */
public class BirthdayDialog {

    Dialog dialog = null;
    TextView tvVal;
    WheelView wvMonth;
    WheelView wvDay;
    Button btnConfirm;

    /**
     * The day lists share content: listDay30 is listDay29 plus 30日 and listDay31 adds 31日, so
     * February always offers 29 days whatever the year.
     */
    List<String> listMonth = new ArrayList<>();
    List<String> listDay29 = new ArrayList<>();
    List<String> listDay30 = new ArrayList<>();
    List<String> listDay31 = new ArrayList<>();
    /**
     * Points at whichever day list is on wvDay; it is compared by reference so the day wheel is
     * not reloaded when the new month has the same length.
     */
    List<String> curListDay = null;

    String constellation;

    public BirthdayDialog(Context context, TextView tv) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_birthday);

        tvVal = tv;
        wvMonth = (WheelView) dialog.findViewById(R.id.wv_month);
        wvDay = (WheelView) dialog.findViewById(R.id.wv_day);
        btnConfirm = (Button) dialog.findViewById(R.id.btn_confirm);
        initView();
    }

    void initView() {
        for (int i = 1; i <= 12; i++) {
            listMonth.add(i + "月");
        }
        for (int i = 1; i <= 29; i++) {
            listDay29.add(i + "日");
        }
        listDay30.addAll(listDay29);
        listDay30.add("30日");
        listDay31.addAll(listDay30);
        listDay31.add("31日");

        // With offset 3 set here, the month listener subtracts getOffset from the selected index
        // to get a zero-based month.
        wvMonth.setOffset(3);
        wvMonth.setItems(listMonth);
        wvMonth.setSeletion(0);

        wvDay.setOffset(3);
        wvDay.setItems(listDay31);
        wvDay.setSeletion(0);
        curListDay = listDay31;

        // 响应月份选择，调整日期范围
        wvMonth.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                // Zero-based month: 1 (February) gets 29 days, 3, 5, 8 and 10 (April, June,
                // September, November) get 30, and the rest get 31; a change of length resets the
                // day to the first entry.
                switch (selectedIndex - wvMonth.getOffset()) {
                    case 1:
                        if (curListDay != listDay29) {
                            wvDay.setItems(listDay29);
                            wvDay.setSeletion(0);
                            curListDay = listDay29;
                        }
                        break;
                    case 3:
                    case 5:
                    case 8:
                    case 10:
                        if (curListDay != listDay30) {
                            wvDay.setItems(listDay30);
                            wvDay.setSeletion(0);
                            curListDay = listDay30;
                        }
                        break;
                    case 0:
                    case 2:
                    case 4:
                    case 6:
                    case 7:
                    case 9:
                    case 11:
                        if (curListDay != listDay31) {
                            wvDay.setItems(listDay31);
                            wvDay.setSeletion(0);
                            curListDay = listDay31;
                        }
                        break;
                }
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is the two item strings joined, e.g. 3月 and 5日 give 3月5日; the sign is
                // computed before the dialog closes.
                tvVal.setText(wvMonth.getSeletedItem() + wvDay.getSeletedItem());
                computeConstellation();
                BirthdayDialog.this.dismiss();
            }
        });
    }

    /**
     * 显示对话框
     */
    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 隐藏对话框
     */
    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 获取选定的星座
     */
    public String getConstellation() {
        // Null until confirm has been pressed or setConstellation has been called.
        return constellation;
    }

    /**
     * 根据生日计算星座
     */
    private void computeConstellation() {
        int month = wvMonth.getSeletedIndex() + 1;
        int day = wvDay.getSeletedIndex() + 1;
        // Month digits followed by a two-digit day: March 5 gives "3" + "05" = 305, which falls in
        // 219–320 and yields 双鱼座.
        int val = Integer.valueOf(String.valueOf(month) + String.format("%02d", day));


        // Each range is inclusive; the final else covers both ends of the year, so values such as
        // 1225 and 115 yield 摩羯座.
        if (val >= 120 && val <= 218) {
            constellation = "水瓶座";
        } else if (val >= 219 && val <= 320) {
            constellation = "双鱼座";
        } else if (val >= 321 && val <= 419) {
            constellation = "白羊座";
        } else if (val >= 420 && val <= 520) {
            constellation = "金牛座";
        } else if (val >= 521 && val <= 621) {
            constellation = "双子座";
        } else if (val >= 622 && val <= 722) {
            constellation = "巨蟹座";
        } else if (val >= 723 && val <= 822) {
            constellation = "狮子座";
        } else if (val >= 823 && val <= 922) {
            constellation = "处女座";
        } else if (val >= 923 && val <= 1023) {
            constellation = "天秤座";
        } else if (val >= 1024 && val <= 1122) {
            constellation = "天蝎座";
        } else if (val >= 1123 && val <= 1221) {
            constellation = "射手座";
        } else {
            constellation = "摩羯座";
        }
    }

    /**
     * 设置星座
     */
    public void setConstellation(String constellation) {
        // Lets the caller restore a previously chosen sign, which getConstellation returns until
        // the next confirm overwrites it.
        this.constellation = constellation;
    }
}
