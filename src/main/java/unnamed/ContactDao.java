package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.em.org.AppContext;
import com.em.org.entity.User;

import java.util.HashMap;

/**
 * Reads the table "Contact" (com.em.org.entity.Contact: the phone contacts each account has
 * uploaded) in the app's database, joined to the table "User" for each contact's data.
 */
public class ContactDao {

    private final SQLiteDatabase db;
    private final String me;

    public ContactDao() {
        db = AppContext.getInstance().getDaoSession().getDatabase();
        // Both tables are created if absent, so the join below also works on a fresh database.
        createTable(db);
        UserDao.createTable(db);
        // The account is read once, when the object is made; an instance made before a sign-in
        // change keeps the old account.
        me = AppContext.me();
    }

    /**
     * The signed-in account's contacts that have a stored User row, by user key.
     */
    public HashMap<String, User> getUserMap() {
        HashMap<String, User> map = new HashMap<String, User>();
        // Only contacts with a User row of the same account are returned. DISTINCT gives one key
        // per contact even if Contact rows repeat.
        Cursor c = db.rawQuery("SELECT DISTINCT Contact.user FROM Contact"
                + " JOIN User ON User.me = Contact.me AND User.user = Contact.user"
                + " WHERE Contact.me = ?", new String[]{me});
        // The cursor is closed even if a read throws.
        try {
            while (c.moveToNext()) {
                String user = c.getString(0);
                map.put(user, UserDao.find(db, me, user));
            }
        } finally {
            c.close();
        }
        return map;
    }

    static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS Contact (id INTEGER PRIMARY KEY AUTOINCREMENT, me TEXT, user TEXT)");
    }
}
