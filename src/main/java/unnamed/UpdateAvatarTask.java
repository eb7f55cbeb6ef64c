package unnamed;

import com.em.org.AppContext;
import com.em.org.regist.FinishRegisterActivity;

/**
 * Uploads the avatar picked on FinishRegisterActivity; its address is kept on the screen and sent
 * with the profile.
 */
public class UpdateAvatarTask implements Runnable {

    private final FinishRegisterActivity activity;
    private final String path;

    public UpdateAvatarTask(FinishRegisterActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void run() {
        // A null address means the upload failed. The screen's avatar address only changes on
        // success, so a failure keeps the earlier one.
        String remote = FinishRegisterActivity.getUploadHelper(activity).upload(path);
        if (remote == null) {
            AppContext.getInstance().showToast("头像上传失败");
        } else {
            FinishRegisterActivity.setAvatarPath(activity, remote);
        }
    }
}
