package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.em.org.AppContext;
import com.em.org.entity.Dimension;

import java.util.ArrayList;

/**
 * The platforms (dimensions) the signed-in account has picked, in the table "Dimension" of the
 * app's database; the one marked isdefault is the platform the find screen shows.
 * markDefault moves the mark to one platform; a save of that platform in the same service keeps it
 * marked, so markDefault(id) followed by save(dimension) makes a newly picked platform the default.
 */
public class DimensionService {

    /**
     * The order matters: query reads the columns by index 0 to 5 in this order.
     */
    private static final String COLUMNS = "dimensionId, me, name, content, poster, isdefault";

    private final SQLiteDatabase db;
    private final String me;
    /**
     * Set only by markDefault; save uses it to flag the marked platform when that platform is
     * stored later.
     */
    private Integer markedId;

    public DimensionService() {
        db = AppContext.getInstance().getDaoSession().getDatabase();
        // Run in every constructor so no query meets a missing table; the key (dimensionId, me)
        // keeps one row per platform per account.
        db.execSQL("CREATE TABLE IF NOT EXISTS Dimension (dimensionId INTEGER, me TEXT, name TEXT,"
                + " content TEXT, poster TEXT, isdefault INTEGER, PRIMARY KEY (dimensionId, me))");
        String user = AppContext.me();
        // A null user becomes an empty me, so the selection arguments are never null.
        me = user == null ? "" : user;
    }

    public Dimension findById(Integer dimensionId) {
        if (dimensionId == null) {
            return null;
        }
        ArrayList<Dimension> list = query("me = ? AND dimensionId = ?", null, me, String.valueOf(dimensionId));
        return list.isEmpty() ? null : list.get(0);
    }

    public Dimension getById(int dimensionId) {
        return findById(dimensionId);
    }

    /** The account's default platform, or null when none is marked. */
    public Dimension findDefault() {
        ArrayList<Dimension> list = query("me = ? AND isdefault = 1", null, me);
        return list.isEmpty() ? null : list.get(0);
    }

    public Dimension getDefault() {
        return findDefault();
    }

    public Dimension getSelected() {
        return findDefault();
    }

    /** The account's platforms, the last saved first, at most limit of them. */
    public ArrayList<Dimension> getDimensions(int limit) {
        // The limit goes in as SQL LIMIT text, and rowid DESC puts the last stored first.
        return query("me = ?", String.valueOf(limit), me);
    }

    /** Marks the platform as the account's only default. */
    public void markDefault(Integer dimensionId) {
        ContentValues clear = new ContentValues();
        clear.put("isdefault", 0);
        // Every mark of the account is cleared first, so at most one row stays marked, even when
        // the id has no row yet.
        db.update("Dimension", clear, "me = ?", new String[]{me});
        ContentValues mark = new ContentValues();
        mark.put("isdefault", 1);
        db.update("Dimension", mark, "me = ? AND dimensionId = ?", new String[]{me, String.valueOf(dimensionId)});
        // Remembered because the row may not exist yet; the next save of this id stores it marked.
        markedId = dimensionId;
    }

    /** Stores the platform for the account, replacing an earlier row of the same id. */
    public void save(Dimension dimension) {
        // This only sets the flag, never clears it: an object already flagged is stored as
        // default.
        if (dimension.getDimensionId() != null && dimension.getDimensionId().equals(markedId)) {
            dimension.setIsdefault(true);
        }
        ContentValues values = new ContentValues();
        values.put("dimensionId", dimension.getDimensionId());
        values.put("me", me);
        values.put("name", dimension.getName());
        values.put("content", dimension.getContent());
        values.put("poster", dimension.getPoster());
        values.put("isdefault", Boolean.TRUE.equals(dimension.getIsdefault()) ? 1 : 0);
        // A replace deletes the old row and inserts anew, so the row gets a new rowid and moves to
        // the front of getDimensions.
        db.insertWithOnConflict("Dimension", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private ArrayList<Dimension> query(String where, String limit, String... args) {
        ArrayList<Dimension> list = new ArrayList<Dimension>();
        // Newest rowid first, so findDefault and findById return the last stored match.
        Cursor c = db.query("Dimension", COLUMNS.split(", "), where, args, null, null, "rowid DESC", limit);
        try {
            while (c.moveToNext()) {
                Dimension d = new Dimension();
                d.setDimensionId(c.getInt(0));
                d.setMe(c.getString(1));
                d.setName(c.getString(2));
                d.setContent(c.getString(3));
                d.setPoster(c.getString(4));
                // Only a stored 1 reads as default.
                d.setIsdefault(c.getInt(5) == 1);
                list.add(d);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
