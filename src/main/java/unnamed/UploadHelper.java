package unnamed;

import com.em.org.AppContext;
import com.em.org.AppPreference;
import com.em.org.http.BaseHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.util.RestClient;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Names and uploads images to the server's image store. One key gives both the path the image is
 * put to (buildUploadPath / getFileKey) and the address it is shown from afterwards, which the app
 * saves with its data (buildUploadKey / getRemotePath). The upload itself blocks, so it is called
 * from the background tasks.
 */
public class UploadHelper {

    /**
     * Every upload is declared JPEG, matching the ".jpg" names createKey gives.
     */
    private static final MediaType IMAGE = MediaType.parse("image/jpeg");

    /** A new image name: the user's key, the time and a random part. */
    public String createKey() {
        // With no signed-in user the name starts with "guest". The 8 hex characters of the UUID
        // keep two names made in the same millisecond apart, as in "guest_<millis>_1a2b3c4d.jpg".
        String me = AppContext.me();
        return (me == null ? "guest" : me) + "_" + System.currentTimeMillis() + "_"
                + UUID.randomUUID().toString().substring(0, 8) + ".jpg";
    }

    /**
     * Same name as createKey.
     */
    public String createFileName() {
        return createKey();
    }

    /** Where the image is uploaded to, relative to BaseHttp.URL. */
    public String buildUploadPath(String key) {
        return "/upload/" + key;
    }

    /**
     * Same path as buildUploadPath.
     */
    public String getFileKey(String key) {
        return buildUploadPath(key);
    }

    /** The image's address once uploaded. */
    public String buildUploadKey(String key) {
        // For example, key "a.jpg" gives BaseHttp.URL + "/upload/a.jpg". This is the put path with
        // the server address in front.
        return BaseHttp.URL + buildUploadPath(key);
    }

    /**
     * Same address as buildUploadKey.
     */
    public String getRemotePath(String key) {
        return buildUploadKey(key);
    }

    /**
     * Puts the local file to uploadPath and waits for the answer. Returns false when the file is
     * missing, the request fails or the server refuses it.
     */
    public boolean upload(String localPath, String uploadPath) {
        // A null path, a missing file or a directory returns false before any request is made.
        File file = localPath == null ? null : new File(localPath);
        if (file == null || !file.isFile()) {
            return false;
        }
        // Only the connect timeout is set, in seconds. Reads and writes keep OkHttp's defaults.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(BaseHttp.HTTP_TIMEOUT, TimeUnit.SECONDS).build();
        Request request = new Request.Builder().url(BaseHttp.URL + uploadPath)
                .header("token", AppPreference.getUserToken())
                .put(RequestBody.create(IMAGE, file)).build();
        // execute blocks this thread. try-with-resources closes the response and its body on every
        // return.
        try (Response response = client.newCall(request).execute()) {
            // HTTP 200 is not enough: the body must also carry the SUCCESS error id.
            if (response.code() != 200 || response.body() == null) {
                return false;
            }
            String res = RestClient.convertStreamToString(response.body().byteStream());
            return new HttpResultModel(res).getErrorId() == HttpResultModel.SUCCESS;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Uploads the local file under a new name; its address, or null when the upload failed. */
    public String upload(String localPath) {
        // One key is made for both the put path and the returned address, so the two always name
        // the same image.
        String key = createKey();
        return upload(localPath, buildUploadPath(key)) ? buildUploadKey(key) : null;
    }
}
