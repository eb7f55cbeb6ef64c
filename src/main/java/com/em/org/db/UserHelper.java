/*
 * Manages the current user's cached contacts in the User table. Writes stamp Me before they run.
 * queryByUser matches the Me and User columns together. updatePartUser, updateName,
 * deleteByUserKey and saveOrUpdate all resolve the stored row through queryByUser first. When the
 * key is missing, the first three do nothing and saveOrUpdate inserts.
 */
package com.em.org.db;

import com.em.org.AppContext;
import com.jalranor.me.database.DaoSession;
import com.jalranor.me.database.User;
import com.jalranor.me.database.UserDao;

import de.greenrobot.dao.query.Query;

import java.util.List;

public class UserHelper {

    UserDao userDao;
    String me;

    public UserHelper() {
        DaoSession session = AppContext.getInstance().getDaoSession();
        userDao = session.getUserDao();
        me = AppContext.me();
    }

    /**
     * Returns the row id that greenDAO assigns on insert.
     */
    public long insert(User user) {
        user.setMe(me);
        return userDao.insert(user);
    }

    /**
     * Loads by primary key with no Me filter.
     */
    public User load(Long id) {
        return userDao.load(id);
    }

    public void updatePartUser(String userKey, String register, String name, String profile) {
        User userBean = queryByUser(userKey);
        if (userBean != null) {
            userBean.setRegisterType(register);
            userBean.setName(name);
            userBean.setProfile(profile);
            update(userBean);
        }
    }

    public User queryByUser(String user) {
        Query<User> userBuilder = userDao.queryBuilder()
                .where(UserDao.Properties.Me.eq(me),
                        UserDao.Properties.User.eq(user))
                .build();
        // unique() gives null when no row matches and throws when more than one does.
        return userBuilder.unique();
    }

    /**
     * Keeps only contacts whose RelationType is "Focus" and whose RegisterType is "HasReg".
     */
    public List<User> queryRegisterAndFocus() {
        Query<User> builder = userDao.queryBuilder()
                .where(
                        UserDao.Properties.Me.eq(me),
                        UserDao.Properties.RelationType.eq("Focus"),
                        UserDao.Properties.RegisterType.eq("HasReg"))
                .build();
        return builder.list();
    }

    public List<User> queryByRelation(String relation) {
        Query<User> builder = userDao.queryBuilder()
                .where(
                        UserDao.Properties.Me.eq(me),
                        UserDao.Properties.RelationType.eq(relation))
                .build();
        return builder.list();
    }


    public void deleteByUserKey(String userKey) {
        User userBean = queryByUser(userKey);
        if (userBean != null) {
            delete(userBean);
        }
    }

    /**
     * greenDAO deletes by the entity's key, so setting Me here does not change which row is
     * removed.
     */
    public void delete(User userBean) {
        userBean.setMe(me);
        userDao.delete(userBean);
    }


    public void updateName(String userKey, String newNick) {
        User userBean = queryByUser(userKey);
        if (userBean != null) {
            userBean.setName(newNick);
            // Calls the DAO directly rather than update(). Me is already set, because the row came
            // from the Me-scoped query.
            userDao.update(userBean);
        }
    }

    public void update(User userBean) {
        userBean.setMe(me);
        userDao.update(userBean);
    }

    public void saveOrUpdate(User userBean) {
        User old = queryByUser(userBean.getUser());
        if (old == null) {
            insert(userBean);
        } else {
            userBean.setId(old.getId());
            update(userBean);
        }
    }
}
