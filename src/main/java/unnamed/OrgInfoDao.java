package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.em.org.AppContext;
import com.em.org.entity.OrgMember;

/**
 * A user's own data in an organisation (the OrgMember row, with the group remark), from the table
 * "OrgMember" in the app's database.
 */
public class OrgInfoDao {

    private final SQLiteDatabase db;

    public OrgInfoDao() {
        db = AppContext.getInstance().getDaoSession().getDatabase();
        // Creates the table when missing, so a first query on a fresh database finds no row
        // instead of failing.
        OrgMemberDao.createTable(db);
    }

    /**
     * The user's member row in the organisation, or null when the user is not a member.
     */
    public OrgMember queryOrgInfo(Integer orgId, String user) {
        return OrgMemberDao.find(db, orgId, user);
    }
}
