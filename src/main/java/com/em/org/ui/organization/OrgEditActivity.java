/*
 * Shows an organization taken from the "org" intent extra, with its title, description, poster,
 * display id and a QR code, and lets a member whose role is "Builder" edit it. The screen opens
 * read-only. The first tap on tvEdit enables the fields and relabels it "完成"; the next tap copies
 * the fields into orgInfo and sends an amend request. A cropped image picked in onActivityResult
 * is uploaded, and its address replaces poster, which the submit sends. A successful response
 * saves the Org locally, raises refresh flags for other screens and finishes the activity.
 */
package com.em.org.ui.organization;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.db.OrgHelper;
import com.em.org.http.BaseHttp;
import com.em.org.http.OrgHttp;
import com.em.org.http.result.ResultModel;
import com.em.org.ui.BaseActivity;
import com.em.org.ui.ShareActivity;
import com.em.org.ui.SwipeBackLayout;
import com.em.org.fragment.LinkFragment;
import com.em.org.ui.widget.ImageUploadTask;
import com.em.org.ui.widget.dialog.BarcodeDialog;
import com.em.org.ui.widget.dialog.PhotoSelectDialog;
import com.em.org.util.BarcodeUtil;
import com.em.org.util.ImgService;
import com.em.org.vo.ShareObject;
import com.jalranor.me.database.Org;

import de.hdodenhof.circleimageview.CircleImageView;

public class OrgEditActivity extends BaseActivity implements View.OnClickListener, BaseHttp.HttpCallback {

    @Bind(R.id.et_title)
    EditText etTitle;
    @Bind(R.id.et_description)
    EditText etDescription;
    @Bind(R.id.rl_description)
    RelativeLayout rlDescription;
    @Bind(R.id.iv_pic)
    CircleImageView ivPic;
    @Bind(R.id.tv_pic)
    TextView tvPic;
    @Bind(R.id.v_line)
    View vLine;

    @Bind(R.id.ib_back)
    ImageButton ibBack;
    @Bind(R.id.ib_share)
    ImageButton ibShare;
    @Bind(R.id.tv_edit)
    TextView tvEdit;
    @Bind(R.id.tv_org_id)
    TextView tvOrgId;
    @Bind(R.id.iv_barcode)
    ImageView ivBarcode;
    @Bind(R.id.v_blank)
    View vBlank;

    /**
     * Current poster value sent on submit; starts as the Org's poster and is replaced by the
     * uploaded image address.
     */
    String poster = null;
    /**
     * False while read-only; the first tap on tvEdit sets it true and nothing resets it, so every
     * later tap submits.
     */
    boolean bEditable = false;
    /**
     * Set from the "org" extra in fillOrgInfo and dereferenced there without a check, so that
     * extra must be present.
     */
    Org orgInfo = null;
    /**
     * Created on the first photo tap and reused; onActivityResult ignores results while it is
     * still null.
     */
    PhotoSelectDialog dialog = null;
    ShareObject shareObject = null;
    BarcodeDialog barcodeDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_edit);
        ButterKnife.bind(this);

        // disableView runs before fillOrgInfo so the screen always opens read-only; only
        // fillOrgInfo can reveal tvEdit.
        disableView();
        fillOrgInfo();
        ibShare.setOnClickListener(this);
        ibBack.setOnClickListener(this);
        ivBarcode.setOnClickListener(this);

        // The swipe-back container is inflated from its own layout and attached to this activity.
        SwipeBackLayout layout = (SwipeBackLayout) inflater.inflate(R.layout.activity_base_swipeback, null);
        layout.attachToActivity(this);
    }

    /**
     * Copies the edited values into orgInfo before the request, so onHttpResponse saves these
     * values locally once the server accepts them.
     */
    private void submitOrgInfo() {
        // poster holds the original value or the last completed upload; if an upload is still
        // running, the earlier value is sent.
        orgInfo.setPoster(poster);
        // Title and description are trimmed, so "  Club " is sent and saved as "Club".
        orgInfo.setTitle(etTitle.getText().toString().trim());
        orgInfo.setContent(etDescription.getText().toString().trim());

        new OrgHttp().amend(orgInfo.getOrgId(), orgInfo.getTitle(), orgInfo.getContent(), orgInfo.getPoster(), 0, this);
    }

    private void fillOrgInfo() {
        orgInfo = (Org) getIntent().getSerializableExtra("org");
        etTitle.setText(orgInfo.getTitle());
        etDescription.setText(orgInfo.getContent());
        // The watcher is added after setText, so the initial fill does not trigger updateBottom.
        etDescription.addTextChangedListener(new Watcher());
        tvOrgId.setText("组织ID：" + orgInfo.getShowId());
        // Starting from the existing poster lets an edit without a new image keep it.
        poster = orgInfo.getPoster();
        ImgService.displaySize100(ivPic, orgInfo.getPoster());

        // Roles other than "Builder" never see tvEdit, so they have no way into edit mode.
        if ("Builder".equals(orgInfo.getRole())) {
            tvEdit.setVisibility(View.VISIBLE);
            tvEdit.setOnClickListener(this);
        }

        // The QR code encodes the server base URL, the organization barcode path and the org id
        // joined together.
        String url = BaseHttp.URL + BaseHttp.HTTP_URL.BARCODE_ORG + orgInfo.getOrgId();
        try {
            // 90 dp is converted to pixels, e.g. density 2.0 gives a 180 by 180 bitmap.
            int size = (int) (90 * AppContext.getInstance().getDeviceDensity());
            Bitmap bitmap = new BarcodeUtil().qrcode(url, size, size);
            ivBarcode.setImageBitmap(bitmap);
        } catch (Throwable e) {
        }

        // The dialog is built once here, with the title and poster as loaded, not as edited later.
        createBarcodeDialog();
    }

    private void disableView() {
        etTitle.setEnabled(false);
        etDescription.setEnabled(false);
        tvPic.setVisibility(View.INVISIBLE);
        ivPic.setOnClickListener(null);
        // GONE replaces the INVISIBLE set two lines above, so tvPic takes no space.
        tvPic.setVisibility(View.GONE);
        vLine.setVisibility(View.GONE);
        rlDescription.setOnClickListener(null);
    }

    private void enableView() {
        etTitle.setEnabled(true);
        // Places the cursor after the last character of the title.
        etTitle.setSelection(etTitle.getText().toString().length());
        etDescription.setEnabled(true);
        vLine.setVisibility(View.VISIBLE);
        tvPic.setVisibility(View.VISIBLE);
        tvPic.setVisibility(View.VISIBLE);
        // Photo and description taps reach onClick only after this call; disableView removes the
        // photo and description listeners again.
        ivPic.setOnClickListener(this);
        tvPic.setOnClickListener(this);
        rlDescription.setOnClickListener(this);
    }

    private void showSoftInput() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 requests the keyboard with no extra options, targeting etTitle.
        inputManager.showSoftInput(etTitle, 0);
    }

    private void createBarcodeDialog() {
        if (barcodeDialog == null) {
            barcodeDialog = new BarcodeDialog(this);
            barcodeDialog.setTitle(orgInfo.getTitle());
            barcodeDialog.setTip("扫一扫二维码，加入组织");
            barcodeDialog.setOrgBarcode(orgInfo.getOrgId());
            barcodeDialog.setImage(orgInfo.getPoster());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.iv_pic:
            case R.id.tv_pic:
                // A single PhotoSelectDialog is kept, so onActivityResult can pass results back to
                // it.
                if (dialog == null) {
                    dialog = new PhotoSelectDialog(OrgEditActivity.this, true);
                }
                dialog.show();
                break;
            case R.id.rl_description:
                // Tapping anywhere in the description row moves focus to etDescription before the
                // keyboard is requested.
                etDescription.requestFocus();
                showSoftInput();
                break;
            case R.id.iv_barcode:
                if (barcodeDialog != null) {
                    barcodeDialog.show();
                }
                break;
            case R.id.ib_share:
                // The share object is read from the intent at tap time and forwarded with
                // SHARE_TYPE 2.
                shareObject = (ShareObject) getIntent().getSerializableExtra("shareObject");
                Intent intent = new Intent(OrgEditActivity.this, ShareActivity.class);
                startActivity(intent.putExtra("shareObject", shareObject).putExtra("SHARE_TYPE", 2));
                break;
            case R.id.tv_edit:
                // The first tap only switches to edit mode; submission happens on a later tap.
                if (!bEditable) {
                    bEditable = true;
                    tvEdit.setText("完成");
                    enableView();
                    showSoftInput();
                } else {
                    submitOrgInfo();
                }
                break;

            case R.id.ib_create:
                enableView();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive before the photo dialog exists only reach super.
        if (dialog != null) {
            // The dialog returns the chosen image and shows it in ivPic; poster takes only the
            // uploaded address.
            String picked = dialog.callback(requestCode, resultCode, data, ivPic);

            // Only the crop result starts an upload.
            if (requestCode == PhotoSelectDialog.REQUEST_CROP) {
                ImageUploadTask task = new ImageUploadTask(OrgEditActivity.this, picked);
                task.setUploadCallback(new ImageUploadTask.ImageUploadCallback() {
                    @Override
                    public void onImagePreUpload() {

                    }

                    @Override
                    public void onImageAfterUpload() {
                        // The uploaded address becomes the poster; an empty result falls back to a
                        // fixed default image address.
                        poster = task.getImageAccess();
                        if (TextUtils.isEmpty(poster))
                            poster = "http://img.example/1448507087303.png";
                    }
                });
                // The upload runs asynchronously, so poster changes only when it completes.
                task.execute();
            }
            // The dialog is cancelled after every result, including the steps before cropping.
            dialog.cancel();
        }
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        // The response body is parsed into the shared result model to read its error id and
        // message.
        ResultModel rm = JSON.parseObject(res, ResultModel.class);
        // A non-1000 error id only shows the message; the Org is not saved and the screen stays
        // open.
        if (rm.getErrorId() != ResultModel.SUCCESS) {
            showText(rm.getMessage());
            return;
        }

        // orgInfo already holds the edited values copied in submitOrgInfo, so the saved row
        // matches what the server accepted.
        new OrgHelper().saveOrUpdate(orgInfo);

        // Static flags are raised on OrgActivity and LinkFragment after a successful save.
        OrgActivity.refreshOrgInfo = true;
        LinkFragment.needRefresh = true;
        finish();
    }

    /**
     * A failed request leaves the screen in edit mode and shows no message.
     */
    @Override
    public void onHttpFailure(int ext) {

    }

    /**
     * Only afterTextChanged acts, recomputing the height of vBlank after each edit of the
     * description.
     */
    public class Watcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateBottom();
        }
    }

    /**
     * etDescription内容变动后，将vBlank更新到底部
     */
    private void updateBottom() {
        float r = AppContext.getInstance().getDeviceDensity();
        int height1 = (int) (r * 64);
        int height2 = (int) (r * 16);
        int height3 = (int) (AppContext.getInstance().getDeviceHeight() - (r * 106));
        int height4 = height1 + height2;
        int top = height3 - height4;
        int bottom = rlDescription.getBottom();
        // Example with density 2 and a device height of 1920: top is 1708 - 160 = 1548. A row
        // bottom of 1400 gives 1560 >= 1548, so vBlank is 1432. A row bottom of 1000 gives 1160,
        // so vBlank is 1548.
        if (bottom + height4 >= top) {
            vBlank.getLayoutParams().height = bottom + height2;
        } else {
            vBlank.getLayoutParams().height = top;
        }
    }

    /**
     * It runs after layout, so rlDescription.getBottom returns a measured position; it also runs
     * when focus is lost.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        updateBottom();
    }


}
