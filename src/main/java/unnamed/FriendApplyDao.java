package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.em.org.AppContext;
import com.em.org.entity.FriendApply;

import java.util.ArrayList;

/**
 * The table "FriendApply" (com.em.org.entity.FriendApply) in the app's database: the friend
 * requests the signed-in account has received, one per applying user (user is the applier's key,
 * applier the applier's name). Written for the request list (FriendNewActivity) and its tasks.
 */
public class FriendApplyDao {

    private final SQLiteDatabase db;
    private final String me;

    public FriendApplyDao() {
        db = AppContext.getInstance().getDaoSession().getDatabase();
        // Each constructor creates the table if it is missing. IF NOT EXISTS makes repeated
        // construction a no-op.
        db.execSQL("CREATE TABLE IF NOT EXISTS FriendApply (id INTEGER PRIMARY KEY AUTOINCREMENT, me TEXT,"
                + " user TEXT, applier TEXT, profile TEXT, accept INTEGER, addtime TEXT, reason TEXT)");
        // The account is read once. A DAO built before another user signs in keeps working on the
        // earlier account.
        me = AppContext.me();
    }

    /** The signed-in account's requests, newest first. */
    public ArrayList<FriendApply> findAll() {
        ArrayList<FriendApply> applies = new ArrayList<FriendApply>();
        // addtime is stored as text, so it is cast for ordering; as text, "9" would sort after
        // "10". Equal times fall back to the higher id.
        Cursor c = db.rawQuery("SELECT id, me, user, applier, profile, accept, addtime, reason FROM FriendApply"
                + " WHERE me = ? ORDER BY CAST(addtime AS INTEGER) DESC, id DESC", new String[]{me});
        try {
            while (c.moveToNext()) {
                FriendApply apply = new FriendApply(c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4), c.getString(7));
                apply.setId(c.getInt(0));
                // A NULL accept stays null rather than becoming 0.
                apply.setAccept(c.isNull(5) ? null : Integer.valueOf(c.getInt(5)));
                apply.setAddtime(c.getString(6));
                applies.add(apply);
            }
        } finally {
            c.close();
        }
        return applies;
    }

    /** Stores a request for its account; a later request of the same user replaces the earlier one. */
    public void save(FriendApply apply) {
        // Deleting first keeps one row per account and applier. The fresh row gets a new, higher
        // id.
        db.delete("FriendApply", "me = ? AND user = ?", new String[]{apply.getMe(), apply.getUser()});
        ContentValues values = new ContentValues();
        values.put("me", apply.getMe());
        values.put("user", apply.getUser());
        values.put("applier", apply.getApplier());
        values.put("profile", apply.getProfile());
        values.put("accept", apply.getAccept());
        values.put("addtime", apply.getAddtime());
        values.put("reason", apply.getReason());
        // insert returns -1 when it fails, so the id is then -1.
        apply.setId((int) db.insert("FriendApply", null, values));
    }

    /** Marks the request of this user as accepted. */
    public void accept(String user) {
        ContentValues values = new ContentValues();
        values.put("accept", FriendApply.ACCEPT);
        // Only this account's row for that user changes. If there is no such row, nothing happens.
        db.update("FriendApply", values, "me = ? AND user = ?", new String[]{me, user});
    }

    public void delete(String user) {
        db.delete("FriendApply", "me = ? AND user = ?", new String[]{me, user});
    }
}
