package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.em.org.AppContext;
import com.em.org.entity.OrgInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The organisations of the signed-in account (com.em.org.entity.OrgInfo), in the table "OrgInfo"
 * of the app's database: one row per organisation and account, found by its number or by its chat
 * group.
 */
public class ImageHelper {

    private static final String COLUMNS = "orgId, title, content, poster, background, barcode, groupId";

    protected final SQLiteDatabase db;
    protected final String me;

    public ImageHelper() {
        db = AppContext.getInstance().getDaoSession().getDatabase();
        // Runs on every construction; IF NOT EXISTS makes repeats harmless. The key (orgId, me)
        // keeps one organisation under two accounts as two rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS OrgInfo (orgId INTEGER, me TEXT, title TEXT, content TEXT,"
                + " poster TEXT, background TEXT, barcode TEXT, groupId TEXT, PRIMARY KEY (orgId, me))");
        String user = AppContext.me();
        // When nobody is signed in, me is empty rather than null, since binding a null argument in
        // rawQuery or delete throws.
        me = user == null ? "" : user;
    }

    /** Stores the organisation for the account, replacing its earlier row. */
    public void saveOrgInfo(OrgInfo info) {
        ContentValues values = new ContentValues();
        values.put("orgId", info.getOrgId());
        values.put("me", me);
        values.put("title", info.getTitle());
        values.put("content", info.getContent());
        values.put("poster", info.getPoster());
        values.put("background", info.getBackground());
        values.put("barcode", info.getBarcode());
        values.put("groupId", info.getGroupId());
        // REPLACE deletes the old row and inserts a new one with a new rowid, so a saved
        // organisation moves to the end of getOrgList.
        db.insertWithOnConflict("OrgInfo", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Removes the organisation from the account's (after quitting or dissolving it). */
    public void deleteOrgInfo(Integer orgId) {
        db.delete("OrgInfo", "me = ? AND orgId = ?", new String[]{me, String.valueOf(orgId)});
    }

    public OrgInfo getOrgInfo(Integer orgId) {
        List<OrgInfo> list = query("me = ? AND orgId = ?", me, String.valueOf(orgId));
        // The key allows at most one row per orgId and account.
        return list.isEmpty() ? null : list.get(0);
    }

    /** The organisation whose chat group this is, or null. */
    public OrgInfo findByHxId(String groupId) {
        if (groupId == null) {
            return null;
        }
        // groupId is not unique; if several rows match, the first stored wins.
        List<OrgInfo> list = query("me = ? AND groupId = ?", me, groupId);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The account's organisations in the order they were stored. */
    public ArrayList<OrgInfo> getOrgList() {
        return query("me = ?", me);
    }

    protected ArrayList<OrgInfo> query(String where, String... args) {
        ArrayList<OrgInfo> list = new ArrayList<OrgInfo>();
        // where holds only fixed conditions; values go through args as "?" placeholders.
        Cursor c = db.rawQuery("SELECT " + COLUMNS + " FROM OrgInfo WHERE " + where + " ORDER BY rowid", args);
        try {
            while (c.moveToNext()) {
                OrgInfo info = new OrgInfo();
                // getInt gives 0 for NULL, so a NULL orgId is checked first. The column indexes
                // follow the order of COLUMNS.
                info.setOrgId(c.isNull(0) ? null : c.getInt(0));
                info.setTitle(c.getString(1));
                info.setContent(c.getString(2));
                info.setPoster(c.getString(3));
                info.setBackground(c.getString(4));
                info.setBarcode(c.getString(5));
                info.setGroupId(c.getString(6));
                list.add(info);
            }
        } finally {
            // The cursor is closed even when reading fails.
            c.close();
        }
        return list;
    }
}
