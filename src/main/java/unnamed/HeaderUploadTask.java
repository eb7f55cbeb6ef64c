package unnamed;

import com.em.org.AppContext;
import com.em.org.organization.OrgInfoEditActivity;

/**
 * Uploads the logo picked on OrgInfoEditActivity (on the executor's thread); its address becomes
 * the logo the save step sends. A failed upload keeps the former logo.
 */
public class HeaderUploadTask implements Runnable {

    private final OrgInfoEditActivity activity;

    public HeaderUploadTask(OrgInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // upload returns the address itself, so this call waits on the network. That wait is why
        // this runs on the executor.
        String url = OrgInfoEditActivity.getUploader(activity).upload(OrgInfoEditActivity.getHeaderPath(activity));
        // On null the poster address is left as it was.
        if (url != null) {
            OrgInfoEditActivity.setPosterUrl(activity, url);
        } else {
            AppContext.getInstance().showToast("组织头像上传失败");
        }
    }
}
