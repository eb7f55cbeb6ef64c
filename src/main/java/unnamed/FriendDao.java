/*
 * Keeps the Friend table, one row per pair of account key and friend key. The constructor makes
 * sure the table exists and captures the signed-in key; the static methods take the database and
 * the key as arguments so other code can call them with its own handle. save checks for the pair
 * before inserting, so it never adds a second row for a friend already stored.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.em.org.AppContext;
import com.em.org.entity.Friend;

import java.util.ArrayList;

/**
 * Reads the table "Friend" (com.em.org.entity.Friend) in the app's database: the signed-in
 * account's friends, by user key.
 */
public class FriendDao {

    private final SQLiteDatabase db;
    private final String me;

    public FriendDao() {
        db = AppContext.getInstance().getDaoSession().getDatabase();
        createTable(db);
        // The key is read once here, so a DAO built before the account changes keeps querying the
        // earlier account.
        me = AppContext.me();
    }

    public ArrayList<Friend> getFriends() {
        return getFriends(db, me);
    }

    static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS Friend (id INTEGER PRIMARY KEY AUTOINCREMENT, me TEXT, user TEXT)");
    }

    static ArrayList<Friend> getFriends(SQLiteDatabase db, String me) {
        ArrayList<Friend> friends = new ArrayList<Friend>();
        // Ordering by id returns the friends in the order they were inserted.
        Cursor c = db.rawQuery("SELECT id, me, user FROM Friend WHERE me = ? ORDER BY id", new String[]{me});
        try {
            while (c.moveToNext()) {
                Friend friend = new Friend(c.getString(1), c.getString(2));
                friend.setId(c.getInt(0));
                friends.add(friend);
            }
        } finally {
            c.close();
        }
        return friends;
    }

    /**
     * Adds the user key to the friends of me unless it is there already.
     */
    static void save(SQLiteDatabase db, String me, String user) {
        Cursor c = db.rawQuery("SELECT id FROM Friend WHERE me = ? AND user = ? LIMIT 1", new String[]{me, user});
        try {
            if (c.moveToFirst()) {
                return;
            }
        } finally {
            c.close();
        }
        ContentValues values = new ContentValues();
        values.put("me", me);
        values.put("user", user);
        db.insert("Friend", null, values);
    }
}
