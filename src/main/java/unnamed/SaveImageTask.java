package unnamed;

import com.em.org.AppContext;
import com.em.org.organization.CreateOrgActivity;

/**
 * Uploads the logo picked on CreateOrgActivity (on the executor's thread) and keeps its address as
 * the screen's image path, which the create step sends; a failed upload leaves no logo.
 */
public class SaveImageTask implements Runnable {

    private final CreateOrgActivity activity;
    private final String path;

    public SaveImageTask(CreateOrgActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void run() {
        String url = CreateOrgActivity.getUploadHelper(activity).upload(path);
        // Set even when null, so a failed upload clears any earlier logo and the create step sends
        // none.
        CreateOrgActivity.setImagePath(activity, url);
        if (url == null) {
            AppContext.getInstance().showToast("组织头像上传失败");
        }
    }
}
