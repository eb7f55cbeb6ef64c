/*
 * Stores the signed-in account's calendar rows in a SQLite table that the constructor creates when
 * absent. Every read goes through query(), which prepends a fixed column list to a WHERE clause
 * and maps each cursor row to a CalendarItem by column index. Nullable integer columns come back
 * as null, not 0. save stamps the account, then inserts or rewrites the row; update and delete
 * match the row by id alone. The account is read once, when the dao is built, so a dao made before
 * a switch of account keeps filtering by the earlier one.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.em.org.AppContext;
import com.em.org.adapter.AdapterModel;
import com.em.org.entity.CalendarItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The table "CalendarItem" (com.em.org.entity.CalendarItem) in the app's database: the signed-in
 * account's calendar, with its notices (fromType 2) and activities (fromType 3).
 */
public class CalendarItemDao {

    /**
     * fromType codes: findAll returns only notices and loadModels only activities.
     */
    private static final int FROM_NOTICE = 2;
    private static final int FROM_ACTIVITY = 3;
    /**
     * The order here must match the indexes read in query(); a new column goes at the end and is
     * read at the next index.
     */
    private static final String COLUMNS = "id, me, title, content, begintime, endtime, fromType, fromId,"
            + " groupId, poster, remind, status, isClear";

    private final SQLiteDatabase db;
    private final String me;

    public CalendarItemDao() {
        db = AppContext.getInstance().getDaoSession().getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS CalendarItem (id INTEGER PRIMARY KEY AUTOINCREMENT, me TEXT,"
                + " title TEXT, content TEXT, begintime TEXT, endtime TEXT, fromType INTEGER, fromId INTEGER,"
                + " groupId TEXT, poster TEXT, remind INTEGER, status INTEGER, isClear INTEGER)");
        // Captured once: every query filter and every save uses this value for the dao's whole
        // life.
        me = AppContext.me();
    }

    public CalendarItem findById(Integer id) {
        // The account filter means an id that belongs to another account gives null.
        List<CalendarItem> items = query("id = ? AND me = ?", String.valueOf(id), me);
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * The account's item for this source (fromType 2 a notice, 3 an activity), or null.
     */
    public CalendarItem find(Integer fromType, Integer fromId) {
        List<CalendarItem> items = query("me = ? AND fromType = ? AND fromId = ?", me,
                String.valueOf(fromType), String.valueOf(fromId));
        // With several matches, the first row is returned; there is no ORDER BY, so which row
        // comes first is not fixed.
        return items.isEmpty() ? null : items.get(0);
    }

    public CalendarItem findItem(int fromType, Integer fromId) {
        return find(fromType, fromId);
    }

    /**
     * The account's item whose source has this chat group, or null.
     */
    public CalendarItem findByHxId(String groupId) {
        List<CalendarItem> items = query("me = ? AND groupId = ?", me, groupId);
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * The account's notices that were not cleared (isClear 1), newest first.
     */
    public ArrayList<CalendarItem> findAll() {
        // A NULL isClear counts as not cleared. The ORDER BY rides in the where text because
        // query() appends it after WHERE.
        ArrayList<CalendarItem> items = query("me = ? AND fromType = ? AND (isClear IS NULL OR isClear <> 1)"
                + " ORDER BY id DESC", me, String.valueOf(FROM_NOTICE));
        return items;
    }

    /**
     * The account's items that take place on the date ("yyyy-MM-dd"): begun before the day ends
     * and ending (or, without an end, beginning) on or after its start. An unreadable date gives
     * an empty list.
     */
    public ArrayList<CalendarItem> queryByDate(String date) {
        Calendar day = Calendar.getInstance();
        try {
            // Parsing yields local midnight of that day, in the default time zone of
            // Calendar.getInstance().
            day.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
        } catch (ParseException e) {
            return new ArrayList<CalendarItem>();
        }
        String dayStart = String.valueOf(day.getTimeInMillis());
        // Adding a calendar day, rather than 86400000 ms, still ends at the next midnight when a
        // day lasts 23 or 25 hours.
        day.add(Calendar.DAY_OF_MONTH, 1);
        String dayEnd = String.valueOf(day.getTimeInMillis());
        // Times are stored as text millis, so CAST makes the comparison numeric; a text comparison
        // puts "999" after "1000". An empty endtime becomes NULL and falls back to begintime. For
        // example, an item starting one hour before dayStart with no end is excluded, while one
        // ending exactly at dayStart is kept (>=). One starting exactly at dayEnd is excluded (<).
        // Arguments bind in order: dayEnd, then dayStart.
        return query("me = ? AND CAST(begintime AS INTEGER) < CAST(? AS INTEGER)"
                + " AND CAST(COALESCE(NULLIF(endtime, ''), begintime) AS INTEGER) >= CAST(? AS INTEGER)"
                + " ORDER BY CAST(begintime AS INTEGER)", me, dayEnd, dayStart);
    }

    /**
     * The account's activities as list models: mid is the activity id, name its title, profile its
     * poster.
     */
    public SparseArray<AdapterModel> loadModels() {
        // Keys are list positions 0..n-1, newest id first, not activity ids.
        SparseArray<AdapterModel> models = new SparseArray<AdapterModel>();
        List<CalendarItem> items = query("me = ? AND fromType = ? ORDER BY id DESC", me,
                String.valueOf(FROM_ACTIVITY));
        for (int i = 0; i < items.size(); i++) {
            CalendarItem item = items.get(i);
            AdapterModel model = new AdapterModel();
            model.setMid(String.valueOf(item.getFromId()));
            model.setName(item.getTitle());
            model.setProfile(item.getPoster());
            models.put(i, model);
        }
        return models;
    }

    /**
     * Inserts the item for the signed-in account (an item without id) or overwrites the stored one.
     */
    public void save(CalendarItem item) {
        // Overwrites any account already set on the item.
        item.setMe(me);
        if (item.getId() == null) {
            // The new row id is written back, so saving the same item again rewrites its row
            // instead of adding one.
            item.setId((int) db.insert("CalendarItem", null, values(item)));
        } else {
            update(item);
        }
    }

    /**
     * Matches on id only, without the account filter.
     */
    public void update(CalendarItem item) {
        db.update("CalendarItem", values(item), "id = ?", new String[]{String.valueOf(item.getId())});
    }

    public void delete(CalendarItem item) {
        db.delete("CalendarItem", "id = ?", new String[]{String.valueOf(item.getId())});
    }

    /**
     * id is left out, so inserts get an autoincremented id and updates never change it.
     */
    private ContentValues values(CalendarItem item) {
        ContentValues values = new ContentValues();
        values.put("me", item.getMe());
        values.put("title", item.getTitle());
        values.put("content", item.getContent());
        values.put("begintime", item.getBegintime());
        values.put("endtime", item.getEndtime());
        values.put("fromType", item.getFromType());
        values.put("fromId", item.getFromId());
        values.put("groupId", item.getGroupId());
        values.put("poster", item.getPoster());
        values.put("remind", item.getRemind());
        values.put("status", item.getStatus());
        values.put("isClear", item.getIsClear());
        return values;
    }

    /**
     * where may carry an ORDER BY; args fill the ? marks in order.
     */
    private ArrayList<CalendarItem> query(String where, String... args) {
        ArrayList<CalendarItem> items = new ArrayList<CalendarItem>();
        Cursor c = db.rawQuery("SELECT " + COLUMNS + " FROM CalendarItem WHERE " + where, args);
        try {
            while (c.moveToNext()) {
                CalendarItem item = new CalendarItem();
                item.setId(c.getInt(0));
                item.setMe(c.getString(1));
                item.setTitle(c.getString(2));
                item.setContent(c.getString(3));
                item.setBegintime(c.getString(4));
                item.setEndtime(c.getString(5));
                // getInt reads NULL as 0, so isNull is checked first to keep "unset" apart from a
                // real 0.
                item.setFromType(c.isNull(6) ? null : c.getInt(6));
                item.setFromId(c.isNull(7) ? null : c.getInt(7));
                item.setGroupId(c.getString(8));
                item.setPoster(c.getString(9));
                item.setRemind(c.isNull(10) ? null : c.getInt(10));
                item.setStatus(c.isNull(11) ? null : c.getInt(11));
                item.setIsClear(c.isNull(12) ? null : c.getInt(12));
                items.add(item);
            }
        } finally {
            // Closed in finally, so the cursor is released even if mapping a row throws.
            c.close();
        }
        return items;
    }
}
