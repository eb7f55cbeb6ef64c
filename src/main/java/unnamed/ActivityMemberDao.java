package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.em.org.AppContext;
import com.em.org.adapter.AdapterModel;
import com.em.org.entity.ActivityMember;

import java.util.ArrayList;
import java.util.List;

/**
 * The table "ActivityMember" (com.em.org.entity.ActivityMember: the members of each activity, with
 * role and group remark) in the app's database.
 */
public class ActivityMemberDao {

    private final SQLiteDatabase db;
    private final String me;

    public ActivityMemberDao() {
        db = AppContext.getInstance().getDaoSession().getDatabase();
        // The tables are created on every construction; IF NOT EXISTS makes repeats harmless.
        // UserDao's table is needed because queryMembers reads through UserDao.memberModel.
        createTable(db);
        UserDao.createTable(db);
        me = AppContext.me();
    }

    /**
     * The member row of this user in this activity, or null when the user is not a member.
     */
    public ActivityMember findMember(Integer activityId, String user) {
        return find(db, activityId, user);
    }

    /**
     * The signed-in account's role in the activity, or null when it is not a member.
     */
    public Integer queryRoleType(Integer activityId) {
        ActivityMember member = find(db, activityId, me);
        return member == null ? null : member.getRole();
    }

    /**
     * The activity's members with this role, in the order they were stored.
     */
    public List<AdapterModel> queryMembers(Integer activityId, Integer role) {
        List<AdapterModel> models = new ArrayList<AdapterModel>();
        // The ids are bound as text. The columns' INTEGER affinity turns "3" back into 3 for the
        // comparison. A null id becomes "null" and matches no row.
        Cursor c = db.rawQuery("SELECT user, gremark FROM ActivityMember WHERE activityId = ? AND role = ?"
                + " ORDER BY id", new String[]{String.valueOf(activityId), String.valueOf(role)});
        try {
            while (c.moveToNext()) {
                models.add(UserDao.memberModel(db, me, c.getString(0), c.getString(1)));
            }
        } finally {
            c.close();
        }
        return models;
    }

    /**
     * Inserts the member, or overwrites the stored row of the same activity and user.
     */
    public void save(ActivityMember member) {
        ContentValues values = new ContentValues();
        values.put("activityId", member.getActivityId());
        values.put("user", member.getUser());
        values.put("role", member.getRole());
        values.put("gremark", member.getGremark());
        // The table has no unique constraint, so this lookup is what keeps one row per activity
        // and user.
        ActivityMember old = find(db, member.getActivityId(), member.getUser());
        if (old == null) {
            // insert returns -1 when it fails, and that value becomes the member's id.
            member.setId((int) db.insert("ActivityMember", null, values));
        } else {
            db.update("ActivityMember", values, "id = ?", new String[]{String.valueOf(old.getId())});
            member.setId(old.getId());
        }
    }

    static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS ActivityMember (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " activityId INTEGER, user TEXT, role INTEGER, gremark TEXT)");
    }

    static ActivityMember find(SQLiteDatabase db, Integer activityId, String user) {
        ActivityMember member = null;
        Cursor c = db.rawQuery("SELECT id, activityId, user, role, gremark FROM ActivityMember"
                + " WHERE activityId = ? AND user = ? LIMIT 1", new String[]{String.valueOf(activityId), user});
        try {
            if (c.moveToFirst()) {
                member = new ActivityMember();
                member.setId(c.getInt(0));
                member.setActivityId(c.getInt(1));
                member.setUser(c.getString(2));
                // A NULL role stays null; getInt would turn it into 0.
                member.setRole(c.isNull(3) ? null : c.getInt(3));
                member.setGremark(c.getString(4));
            }
        } finally {
            c.close();
        }
        return member;
    }
}
