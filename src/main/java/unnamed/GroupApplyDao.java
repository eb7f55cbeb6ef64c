/*
 * Stores group join applications per account in the GroupApply table, creating it on construction.
 * getAll returns only the rows of the key captured when the DAO was built, newest insert first by
 * id rather than by recvTime. save chooses between insert and update by whether the entity already
 * has an id, and writes the new row id back, so saving the same entity again updates its row
 * instead of adding another. delete works by row id alone, whatever the account.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.em.org.AppContext;
import com.em.org.entity.GroupApply;

import java.util.ArrayList;

/**
 * The table "GroupApply" (com.em.org.entity.GroupApply) in the app's database, for the signed-in
 * account.
 */
public class GroupApplyDao {

    private final SQLiteDatabase db;
    private final String me;

    public GroupApplyDao() {
        db = AppContext.getInstance().getDaoSession().getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS GroupApply (id INTEGER PRIMARY KEY AUTOINCREMENT, me TEXT,"
                + " user TEXT, orgId INTEGER, orgName TEXT, reason TEXT, gremark TEXT, recvTime TEXT,"
                + " accept INTEGER)");
        me = AppContext.me();
    }

    /**
     * The signed-in account's applications, newest first.
     */
    public ArrayList<GroupApply> getAll() {
        ArrayList<GroupApply> list = new ArrayList<GroupApply>();
        Cursor c = db.rawQuery("SELECT id, me, user, orgId, orgName, reason, gremark, recvTime, accept"
                + " FROM GroupApply WHERE me = ? ORDER BY id DESC", new String[]{me});
        try {
            while (c.moveToNext()) {
                GroupApply apply = new GroupApply();
                apply.setId(c.getInt(0));
                apply.setMe(c.getString(1));
                apply.setUser(c.getString(2));
                // Nullable integer columns are read through isNull, because getInt would read a
                // NULL as 0.
                apply.setOrgId(c.isNull(3) ? null : c.getInt(3));
                apply.setOrgName(c.getString(4));
                apply.setReason(c.getString(5));
                apply.setGremark(c.getString(6));
                apply.setRecvTime(c.getString(7));
                apply.setAccept(c.isNull(8) ? null : c.getInt(8));
                list.add(apply);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * Inserts a new application, or overwrites the stored row when the application has an id.
     */
    public void save(GroupApply apply) {
        ContentValues values = new ContentValues();
        values.put("me", apply.getMe());
        values.put("user", apply.getUser());
        values.put("orgId", apply.getOrgId());
        values.put("orgName", apply.getOrgName());
        values.put("reason", apply.getReason());
        values.put("gremark", apply.getGremark());
        values.put("recvTime", apply.getRecvTime());
        values.put("accept", apply.getAccept());
        // Example: a new application with id null is inserted and gets, say, id 7 back; saving it
        // again runs an update where id = 7.
        if (apply.getId() == null) {
            apply.setId((int) db.insert("GroupApply", null, values));
        } else {
            // The update matches on id alone, so the row's me column is overwritten with whatever
            // the entity holds.
            db.update("GroupApply", values, "id = ?", new String[]{String.valueOf(apply.getId())});
        }
    }

    public void delete(Integer id) {
        db.delete("GroupApply", "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Deletes the signed-in account's applications only.
     */
    public void clearAll() {
        db.delete("GroupApply", "me = ?", new String[]{me});
    }
}
