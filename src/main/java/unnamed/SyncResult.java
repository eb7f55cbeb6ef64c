package unnamed;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The answer of a contact upload (ContactSyncTask) as the contact screen reads it: the server's
 * code (1000 on success) and lists by name, kept as JSON text until they are read.
 */
public class SyncResult {

    private final int code;
    /**
     * The lists stay as JSON text. Each getList call parses again and returns a new list, and bad
     * JSON only fails when it is read.
     */
    private final Map<String, String> lists = new HashMap<String, String>();

    public SyncResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void putList(String key, String json) {
        // A second list put under the same key replaces the first.
        lists.put(key, json);
    }

    /** The list stored under the key, read as the given class; null when there is none. */
    public <T> List<T> getList(String key, Class<T> type) {
        String json = lists.get(key);
        return json == null ? null : JSON.parseArray(json, type);
    }
}
