/*
 * Holds one greenDAO session over a single SQLiteDatabase with a DAO for each of eight entity
 * types. The constructor copies each entity's config from the shared map, gives the copy an
 * identity scope of the requested type, builds the DAO on it and registers the DAO under its
 * entity class. Callers reach a DAO through its getter, and clear empties every entity cache
 * without touching stored rows.
 */
package com.jalranor.me.database;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Each session keeps its own config copies, so identity caches belong to this session alone.
     */
    private final DaoConfig eventDaoConfig;
    private final DaoConfig orgDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig squareDaoConfig;
    private final DaoConfig orgApplyDaoConfig;
    private final DaoConfig accountDaoConfig;
    private final DaoConfig eventMsgDaoConfig;
    private final DaoConfig orgMsgDaoConfig;

    private final EventDao eventDao;
    private final OrgDao orgDao;
    private final UserDao userDao;
    private final SquareDao squareDao;
    private final OrgApplyDao orgApplyDao;
    private final AccountDao accountDao;
    private final EventMsgDao eventMsgDao;
    private final OrgMsgDao orgMsgDao;

    /**
     * The map must hold an entry for each of the eight DAO classes; a missing key makes get return
     * null, and the clone call then fails.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up here off the shared config in the map, which
        // other sessions may also use.
        eventDaoConfig = daoConfigMap.get(EventDao.class).clone();
        eventDaoConfig.initIdentityScope(type);

        orgDaoConfig = daoConfigMap.get(OrgDao.class).clone();
        orgDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        squareDaoConfig = daoConfigMap.get(SquareDao.class).clone();
        squareDaoConfig.initIdentityScope(type);

        orgApplyDaoConfig = daoConfigMap.get(OrgApplyDao.class).clone();
        orgApplyDaoConfig.initIdentityScope(type);

        accountDaoConfig = daoConfigMap.get(AccountDao.class).clone();
        accountDaoConfig.initIdentityScope(type);

        eventMsgDaoConfig = daoConfigMap.get(EventMsgDao.class).clone();
        eventMsgDaoConfig.initIdentityScope(type);

        orgMsgDaoConfig = daoConfigMap.get(OrgMsgDao.class).clone();
        orgMsgDaoConfig.initIdentityScope(type);

        // DAOs are built only after their configs exist, and each keeps this session for access to
        // the other DAOs.
        eventDao = new EventDao(eventDaoConfig, this);
        orgDao = new OrgDao(orgDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        squareDao = new SquareDao(squareDaoConfig, this);
        orgApplyDao = new OrgApplyDao(orgApplyDaoConfig, this);
        accountDao = new AccountDao(accountDaoConfig, this);
        eventMsgDao = new EventMsgDao(eventMsgDaoConfig, this);
        orgMsgDao = new OrgMsgDao(orgMsgDaoConfig, this);

        // registerDao maps the entity class to its DAO, so generic session calls such as
        // insert(entity) find the right DAO.
        registerDao(Event.class, eventDao);
        registerDao(Org.class, orgDao);
        registerDao(User.class, userDao);
        registerDao(Square.class, squareDao);
        registerDao(OrgApply.class, orgApplyDao);
        registerDao(Account.class, accountDao);
        registerDao(EventMsg.class, eventMsgDao);
        registerDao(OrgMsg.class, orgMsgDao);
    }
    
    /**
     * Clears only the in-memory entity caches of all eight configs; later queries reload from the
     * database.
     */
    public void clear() {
        eventDaoConfig.getIdentityScope().clear();
        orgDaoConfig.getIdentityScope().clear();
        userDaoConfig.getIdentityScope().clear();
        squareDaoConfig.getIdentityScope().clear();
        orgApplyDaoConfig.getIdentityScope().clear();
        accountDaoConfig.getIdentityScope().clear();
        eventMsgDaoConfig.getIdentityScope().clear();
        orgMsgDaoConfig.getIdentityScope().clear();
    }

    public EventDao getEventDao() {
        return eventDao;
    }

    public OrgDao getOrgDao() {
        return orgDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public SquareDao getSquareDao() {
        return squareDao;
    }

    public OrgApplyDao getOrgApplyDao() {
        return orgApplyDao;
    }

    public AccountDao getAccountDao() {
        return accountDao;
    }

    public EventMsgDao getEventMsgDao() {
        return eventMsgDao;
    }

    public OrgMsgDao getOrgMsgDao() {
        return orgMsgDao;
    }

}
