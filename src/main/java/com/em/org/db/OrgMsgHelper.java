/*
 * Stores and lists OrgMsg rows through greenDAO, with the list and the bulk delete scoped to the
 * user id captured at construction. acceptApply edits one message by primary key and writes back
 * its Extra field.
 */
package com.em.org.db;

import com.em.org.AppContext;
import com.jalranor.me.database.DaoSession;
import com.jalranor.me.database.OrgMsg;
import com.jalranor.me.database.OrgMsgDao;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.Query;

import java.util.List;

public class OrgMsgHelper {
    String me;
    OrgMsgDao orgMsgDao;

    public OrgMsgHelper() {
        DaoSession session = AppContext.getInstance().getDaoSession();
        orgMsgDao = session.getOrgMsgDao();
        me = AppContext.me();
    }

    /**
     * Looks the message up by primary key with no Me filter; an unknown id leaves the table
     * unchanged.
     */
    public void acceptApply(Long id, String extra) {
        Query<OrgMsg> build = orgMsgDao.queryBuilder().where(OrgMsgDao.Properties.Id.eq(id)).build();
        OrgMsg unique = build.unique();
        if (unique != null) {
            unique.setExtra(extra);
            orgMsgDao.update(unique);
        }
    }

    /**
     * Saves msg as given without setting Me, so queryAll finds it only if the caller filled Me in.
     */
    public void insert(OrgMsg msg) {
        orgMsgDao.insert(msg);
    }

    public List<OrgMsg> queryAll() {
        // orderDesc on Id lists the highest ids first.
        Query<OrgMsg> build = orgMsgDao.queryBuilder().where(OrgMsgDao.Properties.Me.eq(me))
                .orderDesc(OrgMsgDao.Properties.Id).build();
        return build.list();
    }

    public void deleteAll() {
        DeleteQuery<OrgMsg> query = orgMsgDao.queryBuilder().where(OrgMsgDao.Properties.Me.eq(me)).buildDelete();
        query.executeDeleteWithoutDetachingEntities();
    }

    public void delete(OrgMsg newMsg) {
        orgMsgDao.delete(newMsg);
    }


}
