/*
 * Stores and reads system messages in a table of the DAO session's SQLite database. Reads and the
 * bulk delete are filtered by the account id taken when the DAO is built. The constructor creates
 * the table if needed, so an instance can be used right away. save writes a row and gives the
 * message its new row id, getAll rebuilds messages from rows, and delete removes one row by id
 * whatever its account.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.em.org.AppContext;
import com.em.org.entity.SystemMsg;

import java.util.ArrayList;

/**
 * The table "SystemMsg" (com.em.org.entity.SystemMsg) in the app's database, for the signed-in
 * account.
 */
public class SystemMsgDao {

    private final SQLiteDatabase db;
    /**
     * Read once at construction, so a DAO kept across a change of account still reads and clears
     * the earlier account's rows.
     */
    private final String me;

    public SystemMsgDao() {
        db = AppContext.getInstance().getDaoSession().getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS SystemMsg (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " title TEXT, content TEXT, me TEXT, recvtime TEXT, ext TEXT)");
        me = AppContext.me();
    }

    /**
     * The signed-in account's messages, newest first.
     */
    public ArrayList<SystemMsg> getAll() {
        ArrayList<SystemMsg> list = new ArrayList<SystemMsg>();
        Cursor c = db.rawQuery("SELECT id, title, content, me, recvtime, ext FROM SystemMsg"
                + " WHERE me = ? ORDER BY id DESC", new String[]{me});
        try {
            while (c.moveToNext()) {
                // Column indexes follow the SELECT list (0 id, 1 title, 2 content, 3 me, 4
                // recvtime, 5 ext), and the constructor takes me, title and content in that order.
                SystemMsg msg = new SystemMsg(c.getString(3), c.getString(1), c.getString(2));
                msg.setId(c.getInt(0));
                msg.setRecvtime(c.getString(4));
                msg.setExt(c.getString(5));
                list.add(msg);
            }
        } finally {
            // Closed in finally so that a failing read still releases the cursor.
            c.close();
        }
        return list;
    }

    public void save(SystemMsg msg) {
        ContentValues values = new ContentValues();
        values.put("title", msg.getTitle());
        values.put("content", msg.getContent());
        values.put("me", msg.getMe());
        values.put("recvtime", msg.getRecvtime());
        values.put("ext", msg.getExt());
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, and that
        // value becomes the message's id after narrowing the long to int.
        msg.setId((int) db.insert("SystemMsg", null, values));
    }

    public void delete(Integer id) {
        db.delete("SystemMsg", "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Deletes the signed-in account's messages only.
     */
    public void clearAll() {
        db.delete("SystemMsg", "me = ?", new String[]{me});
    }
}
