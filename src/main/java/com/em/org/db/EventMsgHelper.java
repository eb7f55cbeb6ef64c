/*
 * Stores event messages through greenDAO. queryAll and deleteAll cover only rows whose me matches
 * the key read in the constructor, while insert and delete act on the given message as is, without
 * setting me.
 */
package com.em.org.db;

import com.em.org.AppContext;
import com.jalranor.me.database.DaoSession;
import com.jalranor.me.database.EventMsg;
import com.jalranor.me.database.EventMsgDao;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class EventMsgHelper {

    EventMsgDao eventMsgDao;
    String me;

    public EventMsgHelper(){
        DaoSession daoSession = AppContext.getInstance().getDaoSession();
        eventMsgDao = daoSession.getEventMsgDao();
        me = AppContext.me();
    }

    public void insert(EventMsg msg){
        eventMsgDao.insert(msg);
    }

    public List<EventMsg> queryAll(){
        QueryBuilder<EventMsg> querybuilder = eventMsgDao.queryBuilder()
                .where(EventMsgDao.Properties.Me.eq(me));
        Query<EventMsg> query = querybuilder.build();
        return query.list();
    }

    public void deleteAll(){
        QueryBuilder<EventMsg> qb = eventMsgDao.queryBuilder()
                .where(EventMsgDao.Properties.Me.eq(me));
        DeleteQuery<EventMsg> tableDeleteQuery = qb.buildDelete();
        // Runs one SQL delete and leaves already loaded message objects in the session's cache, so
        // they may still be returned from there.
        tableDeleteQuery.executeDeleteWithoutDetachingEntities();
    }

    public void delete(EventMsg msg){
        eventMsgDao.delete(msg);
    }
}
