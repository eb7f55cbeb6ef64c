/*
 * Screen for creating an organisation from a name and an optional logo. The logo tap opens
 * ImgDisplayAllActivity with a single-image ImageParams tagged "TAG_IMG_ORG_CREATE_PHOTO", and the
 * picked path is expected back through onNewIntent with that tag. It is shown at once and a
 * SaveImageTask is started for it. Tapping the right title text with a non-blank name disables
 * that text and submits a CreateOrgTask. That task reads the name, upload helper and imagePath
 * through the static accessors.
 */
package com.em.org.organization;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.album.ImgDisplayAllActivity;
import com.em.org.widget.BaseTitleActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.concurrent.ExecutorService;

import org.apache.commons.lang.StringUtils;

import unnamed.CreateOrgTask;
import unnamed.ImageParams;
import unnamed.SaveImageTask;
import unnamed.UploadHelper;

@ContentView(R.layout.activity_create_org)
public class CreateOrgActivity extends BaseTitleActivity
{
    @ViewInject(R.id.et_org_name)
    private EditText nameEdit;

    @ViewInject(R.id.iv_logo)
    private ImageView logoView;

    private BitmapUtils bitmapUtils;

    private ExecutorService executor;

    /**
     * Stays null until set through setImagePath.
     */
    private String imagePath;

    private UploadHelper uploadHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // With @ContentView on the class, xUtils' inject both sets the layout and fills the
        // @ViewInject fields, so no setContentView call is needed.
        ViewUtils.inject(this);
        setTitle("创建组织");
        setRightTvText("完成");
        // Must run before any click or new intent, since both use executor and bitmapUtils.
        initComponents();
    }

    public void initComponents()
    {
        executor = AppContext.getInstance().getExecutor();
        bitmapUtils = new BitmapUtils(this);
        uploadHelper = new UploadHelper();
    }

    @OnClick(value = { R.id.xq_title_right, R.id.civ_org_logo })
    public void onClick(View view)
    {
        Intent intent = null;
        ImageParams params;
        switch (view.getId())
        {
        case R.id.xq_title_right:
            // isBlank treats whitespace-only names like empty ones.
            if (StringUtils.isBlank(nameEdit.getText().toString()))
            {
                AppContext.getInstance().showToast("请输入组织名称");
            }
            else
            {
                // Disabling the button first keeps a second tap from starting another
                // CreateOrgTask.
                disableRightTv();
                submitOrg();
            }
            break;
        case R.id.civ_org_logo:
            params = new ImageParams();
            params.maxCount = 1;
            params.mode = ImageParams.MODE_SINGLE;
            params.type = ImageParams.TYPE_IMAGE;
            // The same tag string is checked in onNewIntent to recognise the picker's answer.
            params.tag = "TAG_IMG_ORG_CREATE_PHOTO";
            intent = new Intent(this, ImgDisplayAllActivity.class);
            intent.putExtra("params", params);
            startActivity(intent);
            break;
        }
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        String tag = null;
        // Intents without the matching tag or with a blank path are ignored.
        if(intent != null)
        {
            tag = intent.getStringExtra("tag");
            if("TAG_IMG_ORG_CREATE_PHOTO".equals(tag))
            {
                String path = intent.getStringExtra("path");
                if(!StringUtils.isBlank(path))
                {
                    // The picked file is displayed from its local path right away, before the save
                    // task finishes.
                    bitmapUtils.display(logoView, path);
                    executor.submit(new SaveImageTask(this, path));
                }
            }
        }
    }

    public void submitOrg()
    {
        disableRightTv();
        executor.submit(new CreateOrgTask(this));
    }

    public static EditText getNameEdit(CreateOrgActivity activity)
    {
        return activity.nameEdit;
    }

    public static UploadHelper getUploadHelper(CreateOrgActivity activity)
    {
        return activity.uploadHelper;
    }

    public static void setImagePath(CreateOrgActivity activity, String path)
    {
        activity.imagePath = path;
    }

    public static String getImagePath(CreateOrgActivity activity)
    {
        return activity.imagePath;
    }

}
