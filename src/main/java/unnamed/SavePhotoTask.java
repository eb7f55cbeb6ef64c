package unnamed;

import com.em.org.AppContext;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.set.MyInfoActivity;

import java.util.HashMap;

/**
 * MyInfoActivity's new cover picture: uploads the chosen file through the screen's UploadHelper,
 * then saves its address as the profile picture ("profile") through RegisterData
 * (/auth/user/modify), which keeps the server's answer as the cached profile. The screen's photo
 * path and profile take the uploaded address and the profile screens are told to reload
 * (DAO_MYSELF_UPDATE). A failed upload or save is told in a toast.
 */
public class SavePhotoTask implements Runnable, BaseHttp.HttpCallback {

    private final MyInfoActivity activity;
    private final String path;

    public SavePhotoTask(MyInfoActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void run() {
        // A null result means the upload failed. In that case neither the screen nor the profile
        // is changed.
        String remote = MyInfoActivity.getPhotoManager(activity).upload(path);
        if (remote == null) {
            AppContext.getInstance().showToast("图片上传失败");
            return;
        }
        // Set before the server answers, so the screen keeps the uploaded address even if the save
        // is refused.
        MyInfoActivity.setPhotoPath(activity, remote);
        HashMap<String, String> fields = new HashMap<String, String>();
        fields.put("profile", remote);
        new RegisterData().save(fields, this);
    }

    @Override
    public void onHttpFailure(int ext) {
        AppContext.getInstance().showToast("网络连接失败，请稍后再试");
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        HttpResultModel result = new HttpResultModel(res);
        if (result.getErrorId() != HttpResultModel.SUCCESS) {
            AppContext.getInstance().showToast(result.getMessage());
            return;
        }
        // The cached self info may be null. When present, it takes the uploaded address stored in
        // run.
        if (MyInfoActivity.getSelfInfo(activity) != null) {
            MyInfoActivity.getSelfInfo(activity).setProfile(MyInfoActivity.getPhotoPath(activity));
        }
        ConfigUtils.put("DAO_MYSELF_UPDATE", true);
        AppContext.getInstance().showToast("封面已更新");
    }
}
