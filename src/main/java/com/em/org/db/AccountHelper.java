/*
 * Reads and updates Account rows through greenDAO, matching rows by their user text; the current
 * user's row is found with the key AppContext.me() returned when this helper was built. Counter
 * changes load the row, change one field and write the whole row back.
 */
package com.em.org.db;

import android.text.TextUtils;

import com.em.org.AppContext;
import com.jalranor.me.database.Account;
import com.jalranor.me.database.AccountDao;
import com.jalranor.me.database.DaoSession;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

public class AccountHelper {

    AccountDao accountDao;
    String me;

    public AccountHelper(){
        DaoSession daoSession = AppContext.getInstance().getDaoSession();
        accountDao = daoSession.getAccountDao();
        me = AppContext.me();
    }

    public Account queryMe(){
        return queryByUserKey(me);
    }

    /**
     * Returns without any write on a null count, an empty user or a user with no row.
     */
    public void updateEffectCount(String user, Integer effectCount){
        if(null == effectCount
                || TextUtils.isEmpty(user))
            return;
        Account acc = queryByUserKey(user);
        if(acc != null){
            acc.setEffectCount(effectCount);
            accountDao.update(acc);
        }
    }

    /**
     * Returns null for a null or empty key and when no row matches; limit(1) keeps unique() from
     * seeing more than one row.
     */
    public Account queryByUserKey(String user){
        Account account = null;
        if(!TextUtils.isEmpty(user)){
            QueryBuilder<Account> querybuilder = accountDao.queryBuilder()
                    .where(AccountDao.Properties.User.eq(user)).limit(1);

            Query<Account> query = querybuilder.build();
            account = query.unique();
        }
        return account;
    }

    public void plusEventCount(){
        Account account = queryMe();
        if(account != null){
            account.setEventCount(account.getEventCount()+1);
            accountDao.update(account);
        }
    }

    public void subEventCount(){
        Account account = queryMe();
        if(account != null){
            account.setEventCount(account.getEventCount()-1);
            accountDao.update(account);
        }
    }

    /**
     * Matching is by user key, not row id: the existing row's id is copied onto the passed object
     * so update() overwrites that row instead of inserting a duplicate.
     */
    public void saveOrUpdate(Account account) {
        Account oldAccout = queryByUserKey(account.getUser());
        if (oldAccout == null) {
            accountDao.insert(account);
        } else {
            account.setId(oldAccout.getId());
            accountDao.update(account);
        }
    }
}
