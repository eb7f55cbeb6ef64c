/*
 * Edits the signed-in user's profile. onCreate binds the views, and fillUserInfo loads the stored
 * Account, or a new one for AppContext.me(), into the form. The rows open gender, birthday and
 * photo dialogs that write back into the gender and profile fields and the birthday label. Tapping
 * tv_next clones the loaded account, overlays the edited values and sends both accounts to
 * MeHttp.modify. onHttpResponse then stores the new copy locally, raises MeFragment's refresh
 * flags and closes the screen, or it shows the server's message on error.
 */
package com.em.org.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.db.AccountHelper;
import com.em.org.http.BaseHttp;
import com.em.org.http.MeHttp;
import com.em.org.http.result.ResultModel;
import com.em.org.widget.BaseTitleActivity;
import com.em.org.ui.fragment.MeFragment;
import com.em.org.ui.widget.ImageUploadTask;
import com.em.org.ui.widget.dialog.BirthdayDialog;
import com.em.org.ui.widget.dialog.GenderDialog;
import com.em.org.ui.widget.dialog.LoadingDialog;
import com.em.org.ui.widget.dialog.PhotoSelectDialog;
import com.em.org.util.ImgService;
import com.jalranor.me.database.Account;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 修改基本资料
 */
public class AmendSelfActivity extends BaseTitleActivity implements BaseHttp.HttpCallback{

    /**
     * Image location sent on save: starts as the stored profile and is replaced by the uploaded
     * image's address once an upload finishes.
     */
    String profile = null;
    /**
     * Gender text sent on save. It starts as the stored value and is overwritten by the gender
     * dialog.
     */
    String gender = null;

    @Bind(R.id.rl_intro)RelativeLayout rlIntro;
    @Bind(R.id.et_name)EditText etName;
    @Bind(R.id.iv_profile)CircleImageView ivProfile;
    @Bind(R.id.et_school)TextView etSchool;
    @Bind(R.id.tv_birthday)TextView tvBirthday;
    @Bind(R.id.et_intro)EditText etIntro;
    @Bind(R.id.tv_gender)TextView tvGender;

    BirthdayDialog birthdayDialog = null;
    PhotoSelectDialog photoSelectDialog = null;
    LoadingDialog loadingDialog = null;
    GenderDialog genderDialog = null;

    /**
     * account is the record as loaded and is passed to modify as the old state. newAccount is the
     * edited clone, and it is stored locally only after a successful response.
     */
    Account account = null;
    Account newAccount = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amend_self);
        ButterKnife.bind(this);
        setRightTvText("完成");
        setTitle("编辑个人主页");
        fillUserInfo();
    }


    private void fillUserInfo() {
        // When nothing is stored locally, a blank Account set to AppContext.me() is used, so the
        // clone taken on save still has a source.
        account = new AccountHelper().queryMe();

        if(account == null)
        {
            account = new Account();
            account.setUser(AppContext.me());
        }

        ImgService.displaySize100(ivProfile,account.getProfile());

        if(!TextUtils.isEmpty(account.getName())) {
            etName.setText(account.getName());
            // Puts the caret at the end of the name but never past position 8. For example, an
            // 11-character name puts the caret at 8.
            int sel = account.getName().length();
            if(sel > 8){
                sel = 8;
            }
            etName.setSelection(sel);
        }
        if(!TextUtils.isEmpty(account.getBirthday())){
            tvBirthday.setText(account.getBirthday());
        }

        // setText accepts null here and shows empty text.
        etSchool.setText(account.getSchool());
        etIntro.setText(account.getMotto());
        tvGender.setText(account.getGender());
        profile = account.getProfile();
        gender = account.getGender();

        // This call creates birthdayDialog, so the birthday row and the save path both depend on
        // fillUserInfo having run first.
        initConstellationDialog(account.getStar());
    }

    private void showGenderDialog() {
        // The dialog and its listener are built once and reused. Each choice updates both the
        // gender field that is sent and the visible label.
        if(genderDialog == null){
            genderDialog = new GenderDialog(this);
            genderDialog.setDialogClickListener(new GenderDialog.DialogClickListener() {
                @Override
                public void onMaleSelected() {
                    gender = "男";
                    tvGender.setText(gender);
                }

                @Override
                public void onFemaleSelected() {
                    gender = "女";
                    tvGender.setText(gender);
                }
            });
        }
        genderDialog.show();
    }

    private void initConstellationDialog(String constellation) {
        // An empty stored constellation falls back to a fixed default string before it is handed
        // to the dialog.
        if(TextUtils.isEmpty(constellation))
            constellation = "摩羯座";

        if(birthdayDialog == null){
            // The dialog is given tvBirthday, and on save the birthday is read back from that
            // view's text, not from the dialog.
            birthdayDialog = new BirthdayDialog(this,tvBirthday);
        }
        birthdayDialog.setConstellation(constellation);

    }

    @OnClick({R.id.rl_intro, R.id.rl_profile, R.id.rl_birthday, R.id.rl_gender,R.id.tv_next})
    void click(View v){
        switch (v.getId()){
            case R.id.rl_profile:
                // The picker is created lazily, and onActivityResult handles results only once it
                // exists.
                if(photoSelectDialog == null) {
                    photoSelectDialog = new PhotoSelectDialog(this,true);

                }
                photoSelectDialog.show();
                break;

            case R.id.rl_birthday:
                birthdayDialog.show();
                break;

            case R.id.rl_gender:
                showGenderDialog();
                break;
            case R.id.rl_intro:
                // Tapping the intro row asks the input method to show the keyboard for etIntro.
                InputMethodManager inputManager =
                        (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etIntro, 0);
                break;
            case R.id.tv_next:

                if(loadingDialog == null)
                {
                    loadingDialog = new LoadingDialog(this);
                    loadingDialog.setMessage("请求中");
                }

                try {
                    // Cloning keeps the fields the form does not edit. If the clone fails, nothing
                    // is sent and the loading dialog is not shown.
                    newAccount = (Account) account.clone();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // Each value is joined to "" to make a String. A null profile or gender is sent
                // as an empty string.
                newAccount.setName(""+etName.getText().toString());
                newAccount.setProfile(profile == null ? "" : profile);
                newAccount.setMotto(""+etIntro.getText().toString());
                newAccount.setBirthday(""+tvBirthday.getText().toString());
                newAccount.setSchool(""+etSchool.getText().toString());
                // The constellation comes from the birthday dialog's current value, which may be
                // the default set in initConstellationDialog.
                newAccount.setStar(""+birthdayDialog.getConstellation());
                newAccount.setGender(gender == null ? "" : gender);

                loadingDialog.show();
                // Tag 0 comes back unchanged in onHttpResponse or onHttpFailure. The old account
                // goes along with the edited one.
                new MeHttp().modify(newAccount,account,0,this);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result passes through the picker; only the uploaded address replaces profile.
        if(photoSelectDialog != null){
            // picked is whatever the dialog returns for this request, and only on a crop result is
            // it passed to the upload task.
            String picked = photoSelectDialog.callback(requestCode,resultCode,data,ivProfile);

            // Only the crop result starts an upload. Until onImageAfterUpload runs, profile keeps the
            // stored address, so saving before then keeps the old picture.
            if(requestCode == PhotoSelectDialog.REQUEST_CROP){
                final ImageUploadTask task = new ImageUploadTask(this, picked);
                task.setUploadCallback(new ImageUploadTask.ImageUploadCallback() {
                    @Override
                    public void onImagePreUpload() {

                    }

                    @Override
                    public void onImageAfterUpload() {

                        // task is final so this callback can read the uploaded image's address
                        // from it.
                        profile = task.getImageAccess();
                    }
                });
                task.execute();

                // The picker is dismissed right after the upload starts, without waiting for the
                // upload to finish.
                photoSelectDialog.cancel();
            }
        }
    }

    @Override
    public void onHttpResponse(String res, int tag) {
        loadingDialog.dismiss();
        // Any error id other than SUCCESS leaves the screen open with the server's message and the
        // edits intact.
        ResultModel rm = JSON.parseObject(res,ResultModel.class);

        if(rm.getErrorId() != ResultModel.SUCCESS)
            showText(rm.getMessage());
        else {
            // Only the copy the server accepted is stored, and both static refresh flags on
            // MeFragment are set before the screen closes.
            new AccountHelper().saveOrUpdate(newAccount);
            MeFragment.REFRESH_BASE = true;
            MeFragment.REFRESH_SELF_EVENT = true;
            finish();
        }
    }

    @Override
    public void onHttpFailure(int tag) {
        // A network failure only closes the loading dialog, so the form stays filled and save can
        // be tapped again.
        loadingDialog.dismiss();
    }
}
