/*
 * Edits the current user's profile: onCreate loads the stored profile JSON for the current user id
 * into fields and text views, wires a gender dialog and a year, month and day wheel picker, and
 * the save action submits a save task to the shared executor. Picker changes are held in the year,
 * month and day fields, and onDateChanged keeps the day within the chosen month. Confirming the
 * picker writes a zero-padded birthday string into the view. Selecting a school opens another
 * screen, and a "school" extra arriving through onNewIntent updates the school text. The static
 * accessors expose views and field values to code outside the class, which receives this activity
 * when the save task and change listeners are constructed.
 */
package com.em.org.set;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.entity.SelfInfo;
import com.em.org.widget.BaseTitleActivity;
import com.em.org.widget.BirthdatePicker;
import com.em.org.widget.wheel.WheelView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

import org.apache.commons.lang.StringUtils;

import unnamed.ConfigUtils;
import unnamed.DayChangeListener;
import unnamed.MonthChangeListener;
import unnamed.RegisterData;
import unnamed.SaveProfileTask;
import unnamed.TitleBarHelper;
import unnamed.YearChangeListener;

public class EditUser extends BaseTitleActivity {
    @ViewInject(R.id.editText_name)
    private EditText nameInput;
    @ViewInject(R.id.text_gender)
    private TextView genderText;
    @ViewInject(R.id.image_icon_male)
    private ImageView maleIcon;
    @ViewInject(R.id.image_icon_female)
    private ImageView femaleIcon;
    @ViewInject(R.id.text_school)
    private TextView schoolText;
    @ViewInject(R.id.editText_career)
    private EditText careerInput;
    @ViewInject(R.id.layout_piker_set)
    private LinearLayout pickerLayout;
    @ViewInject(R.id.text_birthday)
    private TextView birthdayText;
    @ViewInject(R.id.wheel_view)
    private BirthdatePicker birthdatePicker;
    @ViewInject(R.id.editText_signature)
    private EditText mottoInput;
    private Dialog genderDialog;
    private ExecutorService executor;
    /**
     * Field initializers run at construction, before onCreate, so the user id and the save task
     * are fixed for the life of this activity; the one task object is resubmitted on each save.
     */
    private String userKey = AppContext.getCurrentUserId();
    private Runnable saveTask = new SaveProfileTask(this);
    private RegisterData userInfoSaver;
    private SelfInfo selfInfo;
    private View pickerView;
    private String name;
    private String gender;
    private String school;
    private String career;
    private String birthday;
    private String motto;
    private Integer year;
    private Integer month;
    /**
     * year, month and day hold the picker's current selection; initDatePickers seeds them with the
     * current year, 1 and 1.
     */
    private Integer day;

    /**
     * 绘制界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user);
        setTitle("编辑资料");
        setRightTvText("保存");
        // Views are injected after the layout is set, and initGenderDialog, initDatePickers and
        // loadUserInfo all use injected views, so they must follow ViewUtils.inject.
        TitleBarHelper.setupTitleBar(this, findViewById(R.id.layout_header));
        AppContext.getInstance().addActivity(this);
        ViewUtils.inject(this);
        initExecutor();
        initGenderDialog();
        initDatePickers();
        loadUserInfo();
    }

    public void loadUserInfo() {
        // Reads the profile JSON stored under "KEY_USER_" plus the user id and parses it into a
        // SelfInfo; each value is copied into a field, and a view is overwritten only when its
        // value is not blank, so empty values leave the layout's default text.
        String userInfoSource = ConfigUtils.getString("KEY_USER_" + AppContext.getCurrentUserId());
        selfInfo = JSONObject.parseObject(userInfoSource, SelfInfo.class);
        name = selfInfo.getName();
        gender = selfInfo.getGender();
        school = selfInfo.getSchool();
        career = selfInfo.getCareer();
        birthday = selfInfo.getBirthday();
        motto = selfInfo.getMotto();
        if (!StringUtils.isBlank(name)) {
            nameInput.setText(name);
        }
        if (!StringUtils.isBlank(motto)) {
            mottoInput.setText(motto);
        }
        if (!StringUtils.isBlank(school)) {
            schoolText.setText(school);
        }
        if (!StringUtils.isBlank(career)) {
            careerInput.setText(career);
        }
        if (!StringUtils.isBlank(birthday)) {
            birthdayText.setText(birthday);
        }
        if (!StringUtils.isBlank(gender)) {
            genderText.setText(gender);
        }
    }

    /**
     * Only takes the shared pool and creates the RegisterData held for outside code; nothing is
     * submitted here.
     */
    public void initExecutor() {
        executor = AppContext.getInstance().getExecutor();
        userInfoSaver = new RegisterData();
    }

    @SuppressLint("InflateParams")
    private void initGenderDialog() {
        LayoutInflater inflater = getLayoutInflater();
        // Inflates the dialog layout with no parent, then injects this activity's annotated fields
        // and click handlers against that view, so ids present in the dialog layout are bound to
        // its views.
        pickerView = inflater.inflate(R.layout.dialog_layout_edit_user, null);
        ViewUtils.inject(this, pickerView);
        genderDialog = new Dialog(this);
        // The no-title feature has to be requested before the dialog's content view is set,
        // otherwise the request fails.
        genderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        genderDialog.setContentView(pickerView);
    }

    @OnClick({
            R.id.btn_back,
            R.id.btn_save_save,
            R.id.layout_info_gender,
            R.id.layout_info_school,
            R.id.layout_info_birthday,
            R.id.btn_save_cancel,
            R.id.btn_save_confirm,
            R.id.text_save_male,
            R.id.text_save_female
    })
    public void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save_save:
                // Submits the single saveTask to the shared executor, so the save runs off the UI
                // thread.
                executor.submit(saveTask);
                break;
            case R.id.layout_info_gender:
                genderDialog.show();
                // The dialog's check icon follows the current text: only an exact "男" marks the
                // male icon, while "女", an empty text or anything else marks the female icon.
                if ("男".equals(genderText.getText().toString())) {
                    maleIcon.setVisibility(View.VISIBLE);
                    femaleIcon.setVisibility(View.INVISIBLE);
                } else {
                    maleIcon.setVisibility(View.INVISIBLE);
                    femaleIcon.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.layout_info_school:
                Intent intent = new Intent(this, SelectSchoolActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.layout_info_birthday:
                // The birthday row toggles the inline wheel picker rather than opening a dialog.
                if (pickerLayout.getVisibility() == View.VISIBLE) {
                    pickerLayout.setVisibility(View.GONE);
                } else {
                    pickerLayout.setVisibility(View.VISIBLE);
                }
                break;
            // Cancel only hides the picker; the birthday text keeps its old value, while year,
            // month and day keep whatever the wheels last set.
            case R.id.btn_save_cancel:
                pickerLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_save_confirm:
                pickerLayout.setVisibility(View.GONE);
                // Writes the current selection; with no wheel moved this gives the current year
                // followed by "-01-01".
                birthdayText.setText(formatBirthday(year, month, day));
                break;
            case R.id.text_save_male:
                // Picking a gender only changes the displayed text and closes the dialog; the
                // gender field is not touched here.
                genderText.setText("男");
                genderDialog.dismiss();
                break;
            case R.id.text_save_female:
                genderText.setText("女");
                genderDialog.dismiss();
                break;
        }
    }

    private void initDatePickers() {
        // Seeds the selection with the current year from a China-locale calendar and with month 1,
        // day 1; the same calendar is passed to the year listener.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        year = calendar.get(Calendar.YEAR);
        month = 1;
        day = 1;
        WheelView horizontalInitialYear = birthdatePicker.getYearWheel();
        WheelView horizontalInitialMonth = birthdatePicker.getMonthWheel();
        WheelView horizontalInitialDay = birthdatePicker.getDayWheel();
        // Each of the three listeners is handed this activity, and the year listener also gets the
        // calendar.
        YearChangeListener yearChangeListener = new YearChangeListener(this, calendar);
        MonthChangeListener monthChangeListener = new MonthChangeListener(this);
        DayChangeListener dayChangeListener = new DayChangeListener(this);
        horizontalInitialYear.addChangingListener(yearChangeListener);
        horizontalInitialMonth.addChangingListener(monthChangeListener);
        horizontalInitialDay.addChangingListener(dayChangeListener);
    }

    /**
     * Called with the new year and month; it rebuilds the day wheel for that month's length and
     * clamps the stored day, so day 31 followed by a switch to month 4 gives maxDays 30 and the
     * day becomes 30.
     */
    public void onDateChanged(int selectedYear, int selectedMonth) {
        int maxDays = getDaysInMonth(selectedYear, selectedMonth);
        birthdatePicker.updateDayAdapter(maxDays);
        if (day > maxDays) {
            day = maxDays;
        }
    }

    /**
     * Month is 1-based here while Calendar.MONTH is 0-based, hence month - 1. Setting the date to
     * 1 and rolling it back by one wraps to the last day of the same month without changing the
     * month, so month 4 yields 30, and month 2 yields 29 in a leap year and 28 otherwise.
     */
    public static int getDaysInMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DATE, 1);
        cal.roll(Calendar.DATE, -1);
        return cal.get(Calendar.DATE);
    }

    private String formatBirthday(Integer year, Integer month, Integer day) {
        // Month and day are padded to two digits, so month 3 and day 7 produce the year followed
        // by "-03-07"; none of the three Integer arguments may be null.
        return year.toString() + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
    }

    @Override
    protected void onNewIntent(Intent data) {
        String school = data.getStringExtra("school");
        if (!StringUtils.isBlank(school)) {
            schoolText.setText(school);
        }
    }

    /**
     * These static accessors pass the instance explicitly, so code outside the class can read the
     * views and read or write the profile fields and date selection.
     */
    public static EditText getNameInput(EditUser instance) {
        return instance.nameInput;
    }

    public static TextView getGenderText(EditUser instance) {
        return instance.genderText;
    }

    public static TextView getSchoolText(EditUser instance) {
        return instance.schoolText;
    }

    public static EditText getCareerInput(EditUser instance) {
        return instance.careerInput;
    }

    public static TextView getBirthdayText(EditUser instance) {
        return instance.birthdayText;
    }

    public static EditText getMottoInput(EditUser instance) {
        return instance.mottoInput;
    }

    public static String getUserKey(EditUser instance) {
        return instance.userKey;
    }

    public static RegisterData getUserInfoSaver(EditUser instance) {
        return instance.userInfoSaver;
    }

    public static SelfInfo getSelfInfo(EditUser instance) {
        return instance.selfInfo;
    }

    public static void setName(EditUser instance, String name) {
        instance.name = name;
    }

    public static String getName(EditUser instance) {
        return instance.name;
    }

    public static void setGender(EditUser instance, String gender) {
        instance.gender = gender;
    }

    public static String getGender(EditUser instance) {
        return instance.gender;
    }

    public static void setSchool(EditUser instance, String school) {
        instance.school = school;
    }

    public static String getSchool(EditUser instance) {
        return instance.school;
    }

    public static void setCareer(EditUser instance, String career) {
        instance.career = career;
    }

    public static String getCareer(EditUser instance) {
        return instance.career;
    }

    public static void setBirthday(EditUser instance, String birthday) {
        instance.birthday = birthday;
    }

    public static String getBirthday(EditUser instance) {
        return instance.birthday;
    }

    public static void setMotto(EditUser instance, String motto) {
        instance.motto = motto;
    }

    public static String getMotto(EditUser instance) {
        return instance.motto;
    }

    public static void setYear(EditUser instance, Integer year) {
        instance.year = year;
    }

    public static void setMonth(EditUser instance, Integer month) {
        instance.month = month;
    }

    public static void setDay(EditUser instance, Integer day) {
        instance.day = day;
    }

    public static Integer getYear(EditUser instance) {
        return instance.year;
    }

    public static Integer getMonth(EditUser instance) {
        return instance.month;
    }
}
