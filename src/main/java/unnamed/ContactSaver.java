package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.em.org.AppContext;
import com.em.org.entity.Contact;

/**
 * Stores a phone contact of an account in the table "Contact" (read by ContactDao); a contact the
 * account already has is not stored twice.
 */
public class ContactSaver {

    public void save(Contact contact) {
        SQLiteDatabase db = AppContext.getInstance().getDaoSession().getDatabase();
        // The table is created if absent, so the lookup below cannot fail on a fresh database.
        ContactDao.createTable(db);
        Cursor c = db.rawQuery("SELECT id FROM Contact WHERE me = ? AND user = ? LIMIT 1",
                new String[]{contact.getMe(), contact.getUser()});
        try {
            // The contact is already stored: its id is copied over and nothing is inserted.
            if (c.moveToFirst()) {
                contact.setId(c.getInt(0));
                return;
            }
        } finally {
            c.close();
        }
        ContentValues values = new ContentValues();
        values.put("me", contact.getMe());
        values.put("user", contact.getUser());
        // insert returns -1 on failure, so the id becomes -1, the same as Constants.INVALID_ID.
        contact.setId((int) db.insert("Contact", null, values));
    }
}
