package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.em.org.AppContext;
import com.em.org.adapter.AdapterModel;
import com.em.org.entity.Friend;
import com.em.org.entity.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The friend relations of the signed-in account: the table "Friend" for who is a friend and the
 * table "User" for each friend's name and avatar, both in the app's database.
 */
public class RelationDao {

    private final SQLiteDatabase db;
    private final String me;

    public RelationDao() {
        db = AppContext.getInstance().getDaoSession().getDatabase();
        // Both tables are created before any read or write through this dao.
        UserDao.createTable(db);
        FriendDao.createTable(db);
        // The account is read once, so an instance keeps the account it was built under.
        me = AppContext.me();
    }

    /**
     * Stores the user (name, avatar) under the account me and makes it a friend of me.
     */
    public void save(User user, String me) {
        // Both rows are written in one transaction: if either write throws, endTransaction without
        // success rolls both back. This save uses the passed me, not the field.
        db.beginTransaction();
        try {
            UserDao.save(db, user, me);
            FriendDao.save(db, me, user.getUser());
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * One model per friend of the signed-in account: mid is the user key, name the shown name
     * (User.getShowName) and profile the avatar, from the stored User row when there is one.
     */
    public List<AdapterModel> getFriendModels() {
        List<AdapterModel> models = new ArrayList<AdapterModel>();
        for (Friend friend : FriendDao.getFriends(db, me)) {
            User user = UserDao.find(db, me, friend.getUser());
            // A friend with no stored User row still gets a model, built from a bare User of the
            // friend's key.
            if (user == null) {
                user = new User(me, friend.getUser());
            }
            AdapterModel model = new AdapterModel();
            model.setMid(friend.getUser());
            model.setName(user.getShowName());
            model.setProfile(user.getProfile());
            models.add(model);
        }
        return models;
    }
}
