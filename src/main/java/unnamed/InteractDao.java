package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.em.org.AppContext;
import com.em.org.entity.Interact;

import java.util.ArrayList;

/**
 * The table "Interact" (com.em.org.entity.Interact) in the app's database, for the signed-in
 * account.
 */
public class InteractDao {

    private static final String COLUMNS = "id, me, user, type, recvtime, poster, activityId, discussId, content";

    private final SQLiteDatabase db;
    private final String me;

    public InteractDao() {
        db = AppContext.getInstance().getDaoSession().getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS Interact (id INTEGER PRIMARY KEY AUTOINCREMENT, me TEXT,"
                + " user TEXT, type INTEGER, recvtime TEXT, poster TEXT, activityId INTEGER, discussId INTEGER,"
                + " content TEXT)");
        me = AppContext.me();
    }

    /**
     * The signed-in account's interactions, newest first.
     */
    public ArrayList<Interact> findAll() {
        ArrayList<Interact> list = new ArrayList<Interact>();
        Cursor c = db.rawQuery("SELECT " + COLUMNS + " FROM Interact WHERE me = ? ORDER BY id DESC",
                new String[]{me});
        try {
            while (c.moveToNext()) {
                Interact interact = new Interact();
                interact.setId(c.getInt(0));
                interact.setMe(c.getString(1));
                interact.setUser(c.getString(2));
                interact.setType(c.isNull(3) ? null : c.getInt(3));
                interact.setRecvtime(c.getString(4));
                interact.setPoster(c.getString(5));
                interact.setActivityId(c.isNull(6) ? null : c.getInt(6));
                interact.setDiscussId(c.isNull(7) ? null : c.getInt(7));
                interact.setContent(c.getString(8));
                list.add(interact);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void save(Interact interact) {
        ContentValues values = new ContentValues();
        values.put("me", interact.getMe());
        values.put("user", interact.getUser());
        values.put("type", interact.getType());
        values.put("recvtime", interact.getRecvtime());
        values.put("poster", interact.getPoster());
        values.put("activityId", interact.getActivityId());
        values.put("discussId", interact.getDiscussId());
        values.put("content", interact.getContent());
        interact.setId((int) db.insert("Interact", null, values));
    }

    public void deleteById(Integer id) {
        db.delete("Interact", "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Deletes the signed-in account's interactions only.
     */
    public void deleteAll() {
        db.delete("Interact", "me = ?", new String[]{me});
    }
}
