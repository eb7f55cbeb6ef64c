package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.entity.OrgInfo;
import com.em.org.entity.OrgMember;
import com.em.org.entity.User;
import com.em.org.http.HttpResultModel;
import com.em.org.model.ActivityBrevVO;

import java.util.ArrayList;
import java.util.List;

/**
 * The organisations as the server holds them, for the organisation screens and their tasks
 * (OrgMainActivity's cache, OrgInfoEditActivity's uploader). The screens name an organisation and
 * an activity by a number while the server names them by a text id: the numbers are the ones
 * ActivityDataHelper pairs with the server's ids. The server's organisation, member and activity
 * objects are turned into the app's rows here, and an organisation's images are uploaded here.
 */
public class OrgDataCache {

    /** The server's id of the organisation (the number itself when it was never paired). */
    public String orgKey(Integer orgId) {
        String key = ActivityDataHelper.serverId(ActivityDataHelper.KIND_ORG, orgId);
        // A number never paired falls back to its text, e.g. 42 becomes "42"; a null id gives
        // "null".
        return key != null ? key : String.valueOf(orgId);
    }

    /** The server's id of the activity (the number itself when it was never paired). */
    public String eventKey(Integer activityId) {
        // Same fallback as orgKey, for activities.
        String key = ActivityDataHelper.toEventId(activityId);
        return key != null ? key : String.valueOf(activityId);
    }

    /** A server organisation (orgId, title, content, poster, gid, shortUrl) as an OrgInfo. */
    public OrgInfo toOrgInfo(JSONObject json) {
        OrgInfo info = new OrgInfo();
        // The server's text id becomes the local number; orgKey turns it back.
        info.setOrgId(ActivityDataHelper.localId(ActivityDataHelper.KIND_ORG, json.getString("orgId")));
        info.setTitle(json.getString("title"));
        info.setContent(json.getString("content"));
        info.setPoster(json.getString("poster"));
        info.setGroupId(json.getString("gid"));
        info.setBarcode(json.getString("shortUrl"));
        return info;
    }

    /** The server's role name (Builder, Admin, Normal) as an OrgMember role; null for none. */
    public Integer toRole(String role) {
        if (role == null) {
            return null;
        }
        if ("Builder".equals(role)) {
            return OrgMember.ROLE_TYPE_CREATOR;
        }
        if ("Admin".equals(role)) {
            return OrgMember.ROLE_TYPE_ADMIN;
        }
        // Any other non-null name, unknown ones included, counts as an ordinary member.
        return OrgMember.ROLE_TYPE_COMM;
    }

    /** A server activity of an organisation's list (eventId, title, poster, address). */
    public ActivityBrevVO toActivity(JSONObject json) {
        ActivityBrevVO vo = new ActivityBrevVO();
        vo.setActivityId(ActivityDataHelper.toActivityId(json.getString("eventId")));
        vo.setTitle(json.getString("title"));
        vo.setPoster(json.getString("poster"));
        vo.setAddress(json.getString("address"));
        return vo;
    }

    /** The activities of a page answer ({result: [...]}). */
    public List<ActivityBrevVO> toActivities(HttpResultModel result) {
        List<ActivityBrevVO> list = new ArrayList<ActivityBrevVO>();
        // When the answer parses to no array the list is empty, never null.
        JSONArray array = JSON.parseArray(result.getResultString());
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                list.add(toActivity(array.getJSONObject(i)));
            }
        }
        return list;
    }

    /**
     * Stores the members of a member answer ({result: [{user: {user, name, profile}, role,
     * gremark}]}) as the organisation's OrgMember rows, with a User row for each; members not in
     * the answer are removed. Returns how many there are.
     */
    public int saveMembers(Integer orgId, HttpResultModel result) {
        JSONArray array = JSON.parseArray(result.getResultString());
        SQLiteDatabase db = AppContext.getInstance().getDaoSession().getDatabase();
        String me = AppContext.me();
        OrgMemberDao memberDao = new OrgMemberDao();
        // The delete and the saves commit together; an exception before setTransactionSuccessful
        // rolls the delete back.
        db.beginTransaction();
        try {
            // All the organisation's rows go first, so members missing from the answer are gone
            // afterwards.
            db.delete("OrgMember", "orgId = ?", new String[]{String.valueOf(orgId)});
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    JSONObject u = item.getJSONObject("user");
                    // Entries without a user object are skipped and so not counted.
                    if (u == null) {
                        continue;
                    }
                    // Every member is stored as registered and not forbidden, under the signed-in
                    // account.
                    User user = new User(me, u.getString("user"), u.getString("name"),
                            u.getString("profile"), User.ISREGIST_TYPE_YES, User.STATUS_FOBIDDEN_NO);
                    UserDao.save(db, user, me);
                    memberDao.save(new OrgMember(orgId, user.getUser(), toRole(item.getString("role")),
                            item.getString("gremark")));
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Counted after the transaction ends, so this is the stored number, skipped entries
        // excluded.
        return memberDao.countMembers(orgId);
    }

    /** Removes the organisation's OrgMember rows (after quitting or dissolving it). */
    public void removeMembers(Integer orgId) {
        new OrgMemberDao(); // makes sure the table is there
        AppContext.getInstance().getDaoSession().getDatabase()
                .delete("OrgMember", "orgId = ?", new String[]{String.valueOf(orgId)});
    }

    /**
     * Uploads a local image to the server's image store on the calling thread and returns its
     * address, or null when the file is missing or the upload fails.
     */
    public String upload(String localPath) {
        return new UploadHelper().upload(localPath);
    }
}
