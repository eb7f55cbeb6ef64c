package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.em.org.AppContext;
import com.em.org.entity.ActivityInvite;

import java.util.ArrayList;
import java.util.List;

/**
 * The table "ActivityInvite" (com.em.org.entity.ActivityInvite) in the app's database, for the
 * signed-in account.
 */
public class ActivityInviteDao {

    private final SQLiteDatabase db;
    private final String me;

    public ActivityInviteDao() {
        db = AppContext.getInstance().getDaoSession().getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS ActivityInvite (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " me TEXT, activityId INTEGER)");
        me = AppContext.me();
    }

    /**
     * The signed-in account's invitations, newest first.
     */
    public List<ActivityInvite> findAll() {
        List<ActivityInvite> list = new ArrayList<ActivityInvite>();
        Cursor c = db.rawQuery("SELECT id, me, activityId FROM ActivityInvite WHERE me = ? ORDER BY id DESC",
                new String[]{me});
        try {
            while (c.moveToNext()) {
                ActivityInvite invite = new ActivityInvite();
                invite.setId(c.getInt(0));
                invite.setMe(c.getString(1));
                invite.setActivityId(c.isNull(2) ? null : c.getInt(2));
                list.add(invite);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void save(ActivityInvite invite) {
        ContentValues values = new ContentValues();
        values.put("me", invite.getMe());
        values.put("activityId", invite.getActivityId());
        invite.setId((int) db.insert("ActivityInvite", null, values));
    }

    public void deleteById(Integer id) {
        db.delete("ActivityInvite", "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Deletes the signed-in account's invitations only.
     */
    public void deleteAll() {
        db.delete("ActivityInvite", "me = ?", new String[]{me});
    }
}
