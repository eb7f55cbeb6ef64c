/*
 * Reads and writes Org rows through greenDAO for the user id taken from AppContext.me() once, at
 * construction, so a helper built before the user changes keeps the old id. The list queries
 * filter on the Me column and, for three of them, a fixed Role string. queryByOrgId and delete do
 * not filter on Me. saveOrUpdate pairs a Me-scoped lookup with insert or update, so one org id
 * maps to one row per user.
 */
package com.em.org.db;

import com.em.org.AppContext;
import com.jalranor.me.database.DaoSession;
import com.jalranor.me.database.Org;
import com.jalranor.me.database.OrgDao;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.Query;

import java.util.List;

public class OrgHelper {

    String me;
    OrgDao orgDao;

    public OrgHelper() {
        DaoSession session = AppContext.getInstance().getDaoSession();
        orgDao = session.getOrgDao();
        me = AppContext.me();
    }

    /**
     * Not filtered by Me, so this returns the first row with this org id under any user. limit(1)
     * keeps unique() from ever seeing two rows, and it returns null when none match.
     */
    public Org queryByOrgId(String orgId) {
        Query<Org> build = orgDao.queryBuilder().where(OrgDao.Properties.OrgId.eq(orgId)).limit(1).build();
        return build.unique();
    }

    /**
     * The Role values "Admin", "Builder" and "Normal" split the user's orgs into these three
     * lists; queryAll below ignores Role entirely.
     */
    public List<Org> queryAllMyManage() {
        Query<Org> build = orgDao.queryBuilder()
                .where(OrgDao.Properties.Me.eq(me), OrgDao.Properties.Role.eq("Admin")).build();
        return build.list();
    }

    public List<Org> queryAllMyBuild() {
        Query<Org> build = orgDao.queryBuilder()
                .where(OrgDao.Properties.Me.eq(me), OrgDao.Properties.Role.eq("Builder")).build();
        return build.list();
    }

    public List<Org> queryAllMyAttend() {
        Query<Org> build = orgDao.queryBuilder()
                .where(OrgDao.Properties.Me.eq(me), OrgDao.Properties.Role.eq("Normal")).build();
        return build.list();
    }

    public List<Org> queryAll() {
        Query<Org> build = orgDao.queryBuilder()
                .where(OrgDao.Properties.Me.eq(me)).build();
        return build.list();
    }

    public void saveOrUpdate(Org orgBean) {
        orgBean.setMe(me);
        // This lookup is scoped to Me, so a row saved under another user with the same orgId is
        // left untouched.
        Org old = orgDao.queryBuilder().where(OrgDao.Properties.Me.eq(me), OrgDao.Properties.OrgId.eq(orgBean.getOrgId())).limit(1).build().unique();
        if (old == null) {
            orgDao.insert(orgBean);
        } else {
            // Copying the stored primary key makes update() overwrite that existing row instead of
            // inserting a second one.
            orgBean.setId(old.getId());
            orgDao.update(orgBean);
        }
    }

    public void delete(Org orgBean) {
        orgDao.delete(orgBean);
    }

    public void deleteByOrgId(String orgId) {
        // The delete runs as SQL without detaching, so entities already loaded into the DAO's
        // identity scope are not removed from it.
        DeleteQuery<Org> query = orgDao.queryBuilder().where(OrgDao.Properties.Me.eq(me), OrgDao.Properties.OrgId.eq(orgId)).buildDelete();
        query.executeDeleteWithoutDetachingEntities();
    }
}
