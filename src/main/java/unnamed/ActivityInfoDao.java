package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.em.org.AppContext;
import com.em.org.entity.ActivityMember;

/**
 * A user's own data in an activity (the ActivityMember row, with the group remark), from the table
 * "ActivityMember" in the app's database.
 */
public class ActivityInfoDao {

    private final SQLiteDatabase db;

    public ActivityInfoDao() {
        db = AppContext.getInstance().getDaoSession().getDatabase();
        // Done once here so every query through db runs after this table step.
        ActivityMemberDao.createTable(db);
    }

    /**
     * The user's member row in the activity, or null when the user is not a member.
     */
    public ActivityMember queryActivityInfo(Integer activityId, String user) {
        return ActivityMemberDao.find(db, activityId, user);
    }
}
