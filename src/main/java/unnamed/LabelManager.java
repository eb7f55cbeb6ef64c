package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.em.org.entity.Dimension;
import com.em.org.http.BaseHttp;
import com.em.org.http.FindHttp;
import com.em.org.http.HttpResultModel;
import com.em.org.http.SquareHttp;
import com.em.org.model.ActivityBrevVO;
import com.em.org.model.LabelVO;

import java.util.ArrayList;
import java.util.List;

/**
 * The platforms (dimensions) and their labels as the server has them, for the find screen, the
 * platform search and the label choice when publishing.
 * A platform is one of the server's squares, named by its name; the app names it by a number
 * (Dimension.dimensionId), and every name seen is remembered in the settings under its number.
 * A platform's labels are "全部" (every published activity), the platform itself (the activities
 * published on it; only when the platform's name is known) and "收藏" (the activities of the
 * platforms the user collected). Pages are numbered from 1 and hold PAGE_SIZE activities.
 */
public class LabelManager {

    public static final int LABEL_ALL = 1;
    public static final int LABEL_PLATFORM = 2;
    public static final int LABEL_COLLECT = 3;
    public static final int PAGE_SIZE = 10;

    private static final String NAME_KEY = "DIMENSION_NAME_";

    /** The labels of the platform, in tab order. */
    public ArrayList<LabelVO> getLabels(Integer dimensionId) {
        ArrayList<LabelVO> labels = new ArrayList<LabelVO>();
        labels.add(new LabelVO(LABEL_ALL, "全部"));
        String name = getDimensionName(dimensionId);
        if (name != null) {
            labels.add(new LabelVO(LABEL_PLATFORM, name));
        }
        labels.add(new LabelVO(LABEL_COLLECT, "收藏"));
        return labels;
    }

    /**
     * Asks for page pageNo of the label's activities; the callback hears the answer on the main
     * thread (read it with toActivities and hasMore).
     */
    public void loadActivities(Integer dimensionId, Integer labelId, int pageNo, int requestCode,
            BaseHttp.HttpCallback callback) {
        // labelId is checked for null before it is unboxed. A platform whose name is not known
        // falls back to all activities.
        if (labelId != null && labelId == LABEL_PLATFORM && getDimensionName(dimensionId) != null) {
            new SquareHttp().getEvent(getDimensionName(dimensionId), pageNo, requestCode, callback);
        } else if (labelId != null && labelId == LABEL_COLLECT) {
            new FindHttp().getCollectEvent(pageNo, requestCode, callback);
        } else {
            new FindHttp().getAllEvent(pageNo, requestCode, callback);
        }
    }

    /** The activities of a page answer; empty when the answer is an error. */
    public List<ActivityBrevVO> toActivities(HttpResultModel result) {
        if (result.getErrorId() != HttpResultModel.SUCCESS) {
            return new ArrayList<ActivityBrevVO>();
        }
        return new OrgDataCache().toActivities(result);
    }

    /** Whether pages after the ones holding loaded activities have more. */
    public boolean hasMore(HttpResultModel result, int loaded) {
        // Integer.parseInt throws on a total that is not a number. Example: total "25" and 20
        // loaded gives true; 25 loaded gives false.
        String total = result.getByDataKey("total");
        return total != null && loaded < Integer.parseInt(total);
    }

    /** Asks for the platforms whose names contain the key (all of them for an empty key). */
    public void searchDimensions(String key, int requestCode, BaseHttp.HttpCallback callback) {
        // A null key is sent as an empty key, so it lists every platform.
        new SquareHttp().search(key == null ? "" : key.trim(), requestCode, callback);
    }

    /** The platforms of a search answer; empty when the answer is an error. */
    public ArrayList<Dimension> toDimensions(HttpResultModel result) {
        ArrayList<Dimension> dimensions = new ArrayList<Dimension>();
        if (result.getErrorId() != HttpResultModel.SUCCESS) {
            return dimensions;
        }
        // When no array can be read, the list stays empty.
        JSONArray names = JSON.parseArray(result.getResultString());
        if (names != null) {
            for (int i = 0; i < names.size(); i++) {
                // Every name found goes through toDimension, which remembers it.
                dimensions.add(toDimension(names.getString(i)));
            }
        }
        return dimensions;
    }

    /** The platform of this name, with its number (remembered for later calls). */
    public Dimension toDimension(String name) {
        // The remainder lies strictly between -1e9 and 1e9, so Math.abs cannot overflow, and the
        // number falls in 1000..1000000999. Example: hash -1234567890 gives remainder -234567890,
        // so the number is 234568890. Two names can share a number; the name stored last is then
        // the one remembered.
        int number = Math.abs(name.hashCode() % 1000000000) + 1000;
        ConfigUtils.put(NAME_KEY + number, name);
        Dimension dimension = new Dimension();
        dimension.setDimensionId(number);
        dimension.setName(name);
        dimension.setContent("");
        dimension.setIsdefault(false);
        return dimension;
    }

    /** The name of the platform of this number, or null when it was never seen. */
    public String getDimensionName(Integer dimensionId) {
        if (dimensionId == null) {
            return null;
        }
        // A name stored with the dimension comes before one remembered in the settings.
        Dimension stored = new DimensionService().findById(dimensionId);
        if (stored != null && stored.getName() != null) {
            return stored.getName();
        }
        return ConfigUtils.getString(NAME_KEY + dimensionId);
    }
}
