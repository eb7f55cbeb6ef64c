package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.em.org.AppContext;
import com.em.org.entity.EventMessage;

import java.util.ArrayList;

/**
 * The message groups of the signed-in account (com.em.org.entity.EventMessage, the table
 * "EventMessage" in the app's database): one row per kind of message or per chat, with its unread
 * count. This class reads a chat's row and saves rows; ApplyCounter adds the list and the counts.
 */
public class ChatMessageCounter {

    private static final String COLUMNS = "id, me, profile, hxUser, title, content, addTime, type, count";

    protected final SQLiteDatabase db;
    protected final String me;

    public ChatMessageCounter() {
        db = AppContext.getInstance().getDaoSession().getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS EventMessage (id INTEGER PRIMARY KEY AUTOINCREMENT, me TEXT,"
                + " profile TEXT, hxUser TEXT, title TEXT, content TEXT, addTime TEXT, type INTEGER, count INTEGER)");
        String user = AppContext.me();
        // With no account, rows are keyed by "" because rawQuery cannot bind a null argument.
        me = user == null ? "" : user;
    }

    /** The account's row of this chat (user or group), or null. */
    public EventMessage getMessage(String hxUser) {
        // A null chat id is answered with null rather than queried, since it cannot be bound.
        if (hxUser == null) {
            return null;
        }
        ArrayList<EventMessage> list = query("me = ? AND hxUser = ?", me, hxUser);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The chat's row, whose count is its unread messages; null when it has none. */
    public EventMessage getUnreadCount(String hxUser) {
        return getMessage(hxUser);
    }

    /** Saves the row: a row without an id is added (and gets one), else its row is rewritten. */
    public void updateMessage(EventMessage message) {
        ContentValues values = new ContentValues();
        // A row keeps its own account when it has one; otherwise it gets the current account.
        values.put("me", message.getMe() != null ? message.getMe() : me);
        values.put("profile", message.getProfile());
        values.put("hxUser", message.getHxUser());
        values.put("title", message.getTitle());
        values.put("content", message.getContent());
        values.put("addTime", message.getAddTime());
        values.put("type", message.getType());
        values.put("count", message.getCount());
        if (message.getId() == null) {
            // A failed insert returns -1, which becomes the row's id.
            message.setId((int) db.insert("EventMessage", null, values));
        } else {
            db.update("EventMessage", values, "id = ?", new String[]{String.valueOf(message.getId())});
        }
    }

    /**
     * Protected so that ApplyCounter can run its own where clauses with the same column mapping.
     */
    protected ArrayList<EventMessage> query(String where, String... args) {
        ArrayList<EventMessage> list = new ArrayList<EventMessage>();
        Cursor c = db.rawQuery("SELECT " + COLUMNS + " FROM EventMessage WHERE " + where, args);
        try {
            while (c.moveToNext()) {
                EventMessage m = new EventMessage();
                m.setId(c.getInt(0));
                m.setMe(c.getString(1));
                m.setProfile(c.getString(2));
                m.setHxUser(c.getString(3));
                m.setTitle(c.getString(4));
                m.setContent(c.getString(5));
                m.setAddTime(c.getString(6));
                m.setType(c.isNull(7) ? null : c.getInt(7));
                // A null count reads as 0, unlike type, which stays null.
                m.setCount(c.isNull(8) ? 0 : c.getInt(8));
                list.add(m);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
