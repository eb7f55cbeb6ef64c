/*
 * Replaces the locally stored account, events, squares, orgs and users with supplied data. init
 * calls the five init methods in that order; each list method clears its table and inserts the
 * non-null entries after tagging them with the me key read in the constructor. Events also have
 * their remind JSON normalized to hold at least one entry.
 */
package com.em.org.db;

import com.alibaba.fastjson.JSON;
import com.em.org.AppContext;
import com.em.org.AppPreference;
import com.em.org.vo.RemindTime;
import com.jalranor.me.database.Account;
import com.jalranor.me.database.AccountDao;
import com.jalranor.me.database.DaoSession;
import com.jalranor.me.database.Event;
import com.jalranor.me.database.EventDao;
import com.jalranor.me.database.Org;
import com.jalranor.me.database.OrgDao;
import com.jalranor.me.database.Square;
import com.jalranor.me.database.SquareDao;
import com.jalranor.me.database.User;
import com.jalranor.me.database.UserDao;

import java.util.ArrayList;
import java.util.List;

public class AppHelper {

    EventDao eventDao;
    SquareDao squareDao;
    OrgDao orgDao;
    UserDao userDao;
    AccountDao accountDao;
    String me;

    public AppHelper(){
        DaoSession daoSession = AppContext.getInstance().getDaoSession();
        eventDao = daoSession.getEventDao();
        squareDao = daoSession.getSquareDao();
        orgDao = daoSession.getOrgDao();
        userDao = daoSession.getUserDao();
        accountDao = daoSession.getAccountDao();
        me = AppContext.me();
    }

    /**
     * Every list must be non-null, since the for-each loops throw on null; a throw stops init part
     * way, with earlier tables already replaced.
     */
    public void init(Account account,
                     List<Event> eventList,
                     List<Square> squareList,
                     List<Org> orgList,
                     List<User> userList){
        initAccount(account);
        initEvent(eventList);
        initSquare(squareList);
        initOrg(orgList);
        initUser(userList);
    }

    /**
     * A null account keeps the existing account table, unlike the list methods, which always clear
     * theirs.
     */
    public void initAccount(Account account){
        if(account != null){
            accountDao.deleteAll();
            accountDao.insert(account);
        }
    }

    public void initEvent(List<Event> eventList){
        // Set before clearing, so the flag is on even if later inserts fail.
        AppPreference.writeBooleanVariable("UPDATE_EVENT", true);

        // Clears the whole table, including rows tagged with other me keys.
        eventDao.deleteAll();
        for(Event event : eventList){
            if(event == null) continue;

            event.setMe(me);
            try{
                List<RemindTime> list = JSON.parseArray(event.getRemind(),RemindTime.class);
                // A missing or empty remind list becomes one "None" entry stamped with the current
                // time in milliseconds.
                if(list == null || list.size() == 0){
                    if(list == null) list = new ArrayList<RemindTime>();
                    RemindTime remind = new RemindTime("None",System.currentTimeMillis()+"");
                    list.add(remind);
                    event.setRemind(JSON.toJSONString(list));
                }
                eventDao.insert(event);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void initSquare(List<Square> squareList){
        squareDao.deleteAll();
        for(Square square : squareList){
            if(square == null) continue;
            square.setMe(me);
            squareDao.insert(square);
        }
    }

    public void initOrg(List<Org> orgList){
        orgDao.deleteAll();
        for(Org org : orgList){
            if(org == null) continue;
            org.setMe(me);
            orgDao.insert(org);
        }
    }

    public void initUser(List<User> userList){
        userDao.deleteAll();
        for(User user : userList){
            if(user == null) continue;
            user.setMe(me);
            userDao.insert(user);
        }
    }
}
