package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.em.org.AppContext;
import com.em.org.adapter.AdapterModel;

import java.util.HashMap;

/**
 * The members of an activity, of every role, as list models keyed by user key, from the table
 * "ActivityMember" in the app's database.
 */
public class MemberDao {

    private final SQLiteDatabase db;
    private final String me;

    public MemberDao() {
        db = AppContext.getInstance().getDaoSession().getDatabase();
        // Both tables are prepared before anything reads them; queryMembers and
        // UserDao.memberModel use them.
        ActivityMemberDao.createTable(db);
        UserDao.createTable(db);
        me = AppContext.me();
    }

    public HashMap<String, AdapterModel> queryMembers(Integer activityId) {
        HashMap<String, AdapterModel> map = new HashMap<String, AdapterModel>();
        // If a user appears in two rows, the later row (by id) overwrites the earlier one. The
        // HashMap itself keeps no order.
        Cursor c = db.rawQuery("SELECT user, gremark FROM ActivityMember WHERE activityId = ? ORDER BY id",
                new String[]{String.valueOf(activityId)});
        try {
            while (c.moveToNext()) {
                String user = c.getString(0);
                map.put(user, UserDao.memberModel(db, me, user, c.getString(1)));
            }
        } finally {
            // Closed in finally, so the cursor is released even if building a model throws.
            c.close();
        }
        return map;
    }
}
