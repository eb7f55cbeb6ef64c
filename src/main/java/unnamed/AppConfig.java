package unnamed;

import com.em.org.http.BaseHttp;

/**
 * Where the app's web pages (help, share pages) are: the app's server, BaseHttp.URL as it stands
 * when this class is first used (after the start has pointed it at the server in use).
 */
public class AppConfig {

    /**
     * Both values are read once, when the class initialises; later changes to BaseHttp.URL do not
     * reach them.
     */
    public static String BASE_URL = BaseHttp.URL;
    public static String serverUrl = BaseHttp.URL;
}
