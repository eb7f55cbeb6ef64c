package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.em.org.AppContext;
import com.em.org.adapter.AdapterModel;
import com.em.org.entity.OrgMember;

import java.util.ArrayList;
import java.util.List;

/**
 * The table "OrgMember" (com.em.org.entity.OrgMember: the members of each organisation, with
 * role and group remark) in the app's database.
 */
public class OrgMemberDao {

    private final SQLiteDatabase db;
    private final String me;

    public OrgMemberDao() {
        db = AppContext.getInstance().getDaoSession().getDatabase();
        createTable(db);
        UserDao.createTable(db);
        // The account is read once; a dao kept across an account change still uses the old one.
        me = AppContext.me();
    }

    public int countMembers(Integer orgId) {
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM OrgMember WHERE orgId = ?",
                new String[]{String.valueOf(orgId)});
        try {
            // COUNT yields one row; the 0 only covers an empty cursor.
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /**
     * The member row of this user in this organisation, or null when the user is not a member.
     */
    public OrgMember findMember(Integer orgId, String user) {
        return find(db, orgId, user);
    }

    public OrgMember getMember(Integer orgId, String user) {
        return findMember(orgId, user);
    }

    /**
     * The signed-in account's role in the organisation, or null when it is not a member.
     */
    public Integer queryRoleType(Integer orgId) {
        OrgMember member = find(db, orgId, me);
        // Null both for a non-member and for a member whose stored role is null.
        return member == null ? null : member.getRole();
    }

    /**
     * The organisation's members with this role, in the order they were stored.
     */
    public List<AdapterModel> queryMembers(Integer orgId, Integer role) {
        List<AdapterModel> models = new ArrayList<AdapterModel>();
        // ORDER BY id is insertion order; after saveMembers it is the server's order, and save's
        // update keeps a member's place.
        Cursor c = db.rawQuery("SELECT user, gremark FROM OrgMember WHERE orgId = ? AND role = ? ORDER BY id",
                new String[]{String.valueOf(orgId), String.valueOf(role)});
        try {
            while (c.moveToNext()) {
                models.add(UserDao.memberModel(db, me, c.getString(0), c.getString(1)));
            }
        } finally {
            c.close();
        }
        return models;
    }

    /**
     * Inserts the member, or overwrites the stored row of the same organisation and user.
     */
    public void save(OrgMember member) {
        ContentValues values = new ContentValues();
        values.put("orgId", member.getOrgId());
        values.put("user", member.getUser());
        values.put("gremark", member.getGremark());
        values.put("role", member.getRole());
        // The table has no unique constraint on (orgId, user); this lookup is what keeps one row
        // per pair here.
        OrgMember old = find(db, member.getOrgId(), member.getUser());
        if (old == null) {
            // The new row's id; insert returns -1 when it fails.
            member.setId((int) db.insert("OrgMember", null, values));
        } else {
            db.update("OrgMember", values, "id = ?", new String[]{String.valueOf(old.getId())});
            member.setId(old.getId());
        }
    }

    static void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS lets every constructor call this on each use.
        db.execSQL("CREATE TABLE IF NOT EXISTS OrgMember (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " orgId INTEGER, user TEXT, gremark TEXT, role INTEGER)");
    }

    static OrgMember find(SQLiteDatabase db, Integer orgId, String user) {
        OrgMember member = null;
        Cursor c = db.rawQuery("SELECT id, orgId, user, role, gremark FROM OrgMember"
                + " WHERE orgId = ? AND user = ? LIMIT 1", new String[]{String.valueOf(orgId), user});
        try {
            if (c.moveToFirst()) {
                // isNull keeps a missing role as null rather than 0.
                member = new OrgMember(c.getInt(1), c.getString(2), c.isNull(3) ? null : c.getInt(3),
                        c.getString(4));
                member.setId(c.getInt(0));
            }
        } finally {
            c.close();
        }
        return member;
    }
}
