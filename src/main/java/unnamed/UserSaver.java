package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.em.org.AppContext;
import com.em.org.entity.User;

/**
 * Stores a user (name, avatar, registered or not) under an account in the table "User", the same
 * rows UserDao and ContactDao read; a stored row of the same user key is overwritten.
 */
public class UserSaver {

    public void save(User user, String me) {
        SQLiteDatabase db = AppContext.getInstance().getDaoSession().getDatabase();
        // The table may not exist yet if no UserDao has been made, so it is created first.
        UserDao.createTable(db);
        UserDao.save(db, user, me);
    }
}
