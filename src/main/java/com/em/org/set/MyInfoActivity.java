/*
 * Shows the current user's profile page: onCreate injects views and prepares the shared executor,
 * a BitmapUtils with fallback images and an UploadHelper. It then fills the cover, account, name,
 * school, career, birthday, motto and a gender icon from AppContext's cached SelfInfo. onResume
 * reloads that data when the "DAO_MYSELF_UPDATE" flag is set, and a new intent tagged
 * "TAG_IMG_MY_PHOTO" with a path shows the picked image and submits a save task. Buttons open the
 * edit screen, a one-item bottom menu for the album and a barcode screen. Static accessors give
 * outside code the photo path, upload helper, profile and menu dialog.
 */
package com.em.org.set;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.activity.ActivityBarcode;
import com.em.org.entity.SelfInfo;
import com.em.org.widget.DialogBottomFragment;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.apache.commons.lang.StringUtils;

import unnamed.ActivityHelper;
import unnamed.ConfigUtils;
import unnamed.FileUtils;
import unnamed.MenuItemClickListener;
import unnamed.SavePhotoTask;
import unnamed.UploadHelper;

public class MyInfoActivity extends Activity {
    @ViewInject(R.id.layout_profile_cover)
    private RelativeLayout avatarLayout;
    @ViewInject(R.id.tv_name)
    private TextView nameText;
    @ViewInject(R.id.account)
    private TextView accountText;
    @ViewInject(R.id.text_school)
    private TextView schoolText;
    @ViewInject(R.id.text_career)
    private TextView careerText;
    @ViewInject(R.id.text_birthday)
    private TextView birthdayText;
    @ViewInject(R.id.text_info)
    private TextView infoText;
    @ViewInject(R.id.text_signature)
    private TextView mottoText;
    @ViewInject(R.id.self_info)
    private RelativeLayout nicknameLayout;
    @ViewInject(R.id.layout_album)
    private RelativeLayout albumLayout;
    @ViewInject(R.id.choose_photo)
    private RelativeLayout photoLayout;

    private BitmapUtils bitmapUtils;
    private UploadHelper photoManager;
    private ExecutorService executor;
    private String photoPath;
    private SelfInfo selfInfo;
    @ViewInject(R.id.dialog_anchor_collection)
    private FrameLayout dialogAnchor;
    private DialogBottomFragment bottomDialog;

    public static UploadHelper getPhotoManager(MyInfoActivity instance) {
        return instance.photoManager;
    }

    public static void setPhotoPath(MyInfoActivity instance, String photoPath) {
        instance.photoPath = photoPath;
    }

    public static String getPhotoPath(MyInfoActivity instance) {
        return instance.photoPath;
    }

    public static SelfInfo getSelfInfo(MyInfoActivity instance) {
        return instance.selfInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, ahead of any layout being set.
        ActivityHelper.setupWindow(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        ViewUtils.inject(this);
        // Runs after injection, since it receives the injected layouts.
        ActivityHelper.fitLayouts(avatarLayout, nicknameLayout, albumLayout, photoLayout, this);
        initServices();
        loadUserInfo();
    }

    public void initServices() {
        // 初始化线程池服务
        executor = AppContext.getInstance().getExecutor();
        // 初始化位图工具类
        bitmapUtils = new BitmapUtils(this);
        // The same drawable is used while an image loads and when loading fails.
        bitmapUtils.configDefaultLoadingImage(R.drawable.icon_myself_drawback);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_myself_drawback);
        photoManager = new UploadHelper();
    }

    public void loadUserInfo() {
        // 读取最新用户信息并赋值
        final String userKey = AppContext.getCurrentUserId();
        // When there is no cached profile, a toast is shown and the activity finishes, and none of
        // the views below are filled.
        selfInfo = AppContext.getSelfInfo();
        if (null == selfInfo) {
            AppContext.getInstance().showToast("本地数据异常，请退出重新登录");
            finish();
        } else {
            // 设置账号
            String account = FileUtils.formatAccount(userKey);
            accountText.setText(account);
            // 绘制封面图片
            String profile = new StringBuilder(String.valueOf(selfInfo.getProfile())).append("!w400X").toString();
            bitmapUtils.display(avatarLayout, profile);
            // 绘制昵称
            if (!StringUtils.isBlank(selfInfo.getName())) {
                nameText.setText(selfInfo.getName());
            }
            // 绘制学校
            if (!StringUtils.isBlank(selfInfo.getSchool())) {
                schoolText.setText(selfInfo.getSchool());
            }
            // 绘制职业
            if (!StringUtils.isBlank(selfInfo.getCareer())) {
                careerText.setText(selfInfo.getCareer());
            } else {
                // Career and motto fall back to placeholder labels when blank, while name, school
                // and birthday keep whatever text they already have.
                careerText.setText("职业");
            }
            // 绘制生日
            if (!StringUtils.isBlank(selfInfo.getBirthday())) {
                birthdayText.setText(selfInfo.getBirthday());
            }
            // 绘制个性签名
            if (!StringUtils.isBlank(selfInfo.getMotto())) {
                mottoText.setText(selfInfo.getMotto());
            } else {
                mottoText.setText("个性签名");
            }
            // 绘制性别
            String gender = selfInfo.getGender();
            // Defaults to the male icon; only an exact "女" switches to the female one, so a blank
            // or unknown gender shows male.
            Drawable male = getResources().getDrawable(R.drawable.usr_male);
            if (!StringUtils.isBlank(gender) && "女".equals(gender)) {
                male = getResources().getDrawable(R.drawable.usr_female);
            }
            // setCompoundDrawables uses the drawable's existing bounds, so they are set to its
            // minimum size first or the icon would have no area.
            male.setBounds(0, 0, male.getMinimumWidth(), male.getMinimumHeight());
            nameText.setCompoundDrawables(null, null, male, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is only read here and never cleared, so while it stays true every resume
        // rebuilds the views.
        boolean dataUpdated = ConfigUtils.getBoolean("DAO_MYSELF_UPDATE");
        if (dataUpdated) {
            loadUserInfo();
        }
    }

    @Override
    public void onNewIntent(Intent data) {
        super.onNewIntent(data);
        // Only a non-null intent whose "tag" extra equals this marker and whose "path" is not
        // blank is handled; other intents are ignored.
        if (data == null) {
            return;
        }
        String donePhoto = "TAG_IMG_MY_PHOTO";
        String tag = data.getStringExtra("tag");
        if (donePhoto.equals(tag)) {
            String path = data.getStringExtra("path");
            if (!StringUtils.isBlank(path)) {
                bitmapUtils.display(avatarLayout, path);
                // The image is shown from the local path at once, and the save task, handed this
                // activity and the path, runs on the shared executor.
                executor.submit(new SavePhotoTask(this, path));
            }
        }
    }

    @OnClick({
            R.id.btn_back,
            R.id.btn_qrcode,
            R.id.editInfo,
            R.id.layout_album,
            R.id.achievement,
            R.id.layout_my_info,
            R.id.layout_my_signature
    })
    public void onButtonClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.editInfo:
                intent = new Intent(this, EditUser.class);
                startActivity(intent);
                break;
            case R.id.layout_album:
                // 调用相册
                showPhotoMenu();
                break;
            case R.id.btn_qrcode:
                // Does nothing when no profile was loaded; a blank barcode shows a toast instead
                // of opening the barcode screen, which receives the type, name, profile and
                // barcode as extras.
                if (selfInfo != null) {
                    String barcode = selfInfo.getBarcode();
                    if (StringUtils.isBlank(barcode)) {
                        AppContext.getInstance().showToast("暂无有效二维码");
                    } else {
                        intent = new Intent(this, ActivityBarcode.class);
                        intent.putExtra("TYPE", 3);
                        intent.putExtra("NAME", selfInfo.getName());
                        intent.putExtra("PROFILE", selfInfo.getProfile());
                        intent.putExtra("URL", barcode);
                        startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }

    public static DialogBottomFragment getBottomDialog(MyInfoActivity instance) {
        return instance.bottomDialog;
    }

    public void showPhotoMenu() {
        Resources resources = getResources();
        // Each entry is a map with a label under "NAME" and, under "COLOR", the color's integer
        // value as decimal text; the list holds one entry.
        List<HashMap<String, String>> menuData = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> sport = new HashMap<String, String>();
        sport.put("NAME", "进入相册");
        sport.put("COLOR", String.valueOf(resources.getColor(R.color.red_line)));
        menuData.add(sport);
        // The dialog is built once, with the list and the anchor frame, and then reused; later
        // calls build a new menuData, but the existing dialog keeps the list it was created with.
        if (bottomDialog == null) {
            bottomDialog = new DialogBottomFragment(this, null, dialogAnchor, menuData);
            ViewUtils.inject(this, bottomDialog);
            // Item clicks go to a listener that is handed this activity.
            bottomDialog.getListView().setOnItemClickListener(new MenuItemClickListener(this));
        }
        bottomDialog.showMenu();
    }
}
