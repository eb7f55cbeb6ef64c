/*
 * Builds folders under the app's files directory, creating them when missing and returning their
 * absolute paths.
 */
package unnamed;

import com.em.org.AppContext;

import java.io.File;

/** The app's folders: one per account under the app's files, with its image and temp folders. */
public class StoragePaths {

    private static final String[] SUB_FOLDERS = {"image", "temp"};

    private final File root = AppContext.getInstance().getFilesDir();

    public String createFolder(String name) {
        // String.valueOf turns a null name into the folder "null"; the mkdirs result is not
        // checked, so the path is returned either way.
        File dir = new File(root, String.valueOf(name));
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public void createSubFolders(String name) {
        for (String sub : SUB_FOLDERS) {
            new File(new File(root, String.valueOf(name)), sub).mkdirs();
        }
    }

    public String getUserDir(String name) {
        return createFolder(name);
    }

    public String getPath(String name) {
        return createFolder(name);
    }

    public String resolveDir(String name) {
        return createFolder(name);
    }

    /**
     * This temp folder sits at the root beside the account folders, not inside one.
     */
    public String getTempDir() {
        return createFolder("temp");
    }
}
