package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.em.org.AppContext;
import com.em.org.adapter.AdapterModel;
import com.em.org.entity.User;

import org.apache.commons.lang.StringUtils;

/**
 * Reads the table "User" (com.em.org.entity.User: the registered users and friends each account
 * has stored) in the app's database, for the signed-in account.
 */
public class UserDao {

    private final SQLiteDatabase db;
    private final String me;

    public UserDao() {
        db = AppContext.getInstance().getDaoSession().getDatabase();
        // Runs on every construction; IF NOT EXISTS leaves an existing table and its rows alone.
        createTable(db);
        // Read once: a later sign-in to another account is not seen by this instance.
        me = AppContext.me();
    }

    /**
     * The signed-in account's row for this user key, or null when it has none.
     */
    public User findUser(String user) {
        return find(db, me, user);
    }

    public User getUser(String user) {
        return findUser(user);
    }

    static void createTable(SQLiteDatabase db) {
        // No unique key on (me, user): save keeps one row per pair by looking it up before
        // writing.
        db.execSQL("CREATE TABLE IF NOT EXISTS User ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, user TEXT, me TEXT, name TEXT,"
                + " profile TEXT, isregist INTEGER, status INTEGER)");
    }

    /**
     * Rows are per account, so the same user key stored under two accounts is two rows.
     */
    static User find(SQLiteDatabase db, String me, String user) {
        User result = null;
        Cursor c = db.rawQuery("SELECT id, user, me, name, profile, isregist, status"
                + " FROM User WHERE me = ? AND user = ? LIMIT 1", new String[]{me, user});
        try {
            if (c.moveToFirst()) {
                // The User constructor takes the account before the user key, hence column 2, then
                // column 1. Null integer columns stay null.
                result = new User(c.getString(2), c.getString(1), c.getString(3), c.getString(4),
                        c.isNull(5) ? null : c.getInt(5), c.isNull(6) ? null : c.getInt(6));
                result.setId(c.getInt(0));
            }
        } finally {
            // Closed in finally so the cursor is released even when reading a row throws.
            c.close();
        }
        return result;
    }

    /**
     * Inserts the user under the account me, or overwrites the stored row of the same user key;
     * the stored row keeps its id.
     */
    static void save(SQLiteDatabase db, User user, String me) {
        ContentValues values = new ContentValues();
        values.put("user", user.getUser());
        values.put("me", me);
        values.put("name", user.getName());
        values.put("profile", user.getProfile());
        values.put("isregist", user.getIsregist());
        values.put("status", user.getStatus());
        // Looked up under the same account and user key that the row will be written with.
        User old = find(db, me, user.getUser());
        if (old == null) {
            // insert returns the new row id, or -1 when SQLite fails, and it is stored on the user
            // as is.
            user.setId((int) db.insert("User", null, values));
        } else {
            db.update("User", values, "id = ?", new String[]{String.valueOf(old.getId())});
            user.setId(old.getId());
        }
        user.setMe(me);
    }

    /**
     * A list model for a member: mid is the user key, name the member's group remark or, when that
     * is blank, the shown name of the account's User row for the key, profile that row's avatar.
     */
    static AdapterModel memberModel(SQLiteDatabase db, String me, String user, String gremark) {
        User row = find(db, me, user);
        // An unknown key still gets a model, built from a User holding only the account and the
        // key.
        if (row == null) {
            row = new User(me, user);
        }
        AdapterModel model = new AdapterModel();
        model.setMid(user);
        // A blank remark (null, empty or only spaces) falls back to the stored user's shown name.
        model.setName(StringUtils.isBlank(gremark) ? row.getShowName() : gremark);
        model.setProfile(row.getProfile());
        return model;
    }
}
