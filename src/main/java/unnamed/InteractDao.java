package unnamed;

import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.entity.Interact;
import com.em.org.push.PushHelper;
import com.jalranor.me.database.EventMsg;
import com.jalranor.me.database.EventMsgDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;

/**
 * The signed-in account's interactions: the "EventDiscuss" event messages PushHelper stores
 * (EventMsg, the table EVENT_MSG; comments on the account's activities, replies and @-mentions),
 * each read as an Interact (its id the message's; activity and discussion as local ids).
 */
public class InteractDao {

    private final EventMsgDao dao = AppContext.getInstance().getDaoSession().getEventMsgDao();
    /**
     * Read once, so this object keeps serving the account signed in when it was made.
     */
    private final String me = AppContext.me();

    private QueryBuilder<EventMsg> mine() {
        // Both conditions apply to reading and to deleteAll, so other accounts' and other kinds of
        // messages are never touched.
        return dao.queryBuilder().where(EventMsgDao.Properties.Me.eq(me),
                EventMsgDao.Properties.Type.eq(PushHelper.EventMsgType.EventDiscuss));
    }

    /**
     * The signed-in account's interactions, newest first.
     */
    public ArrayList<Interact> findAll() {
        ArrayList<Interact> list = new ArrayList<Interact>();
        // "Newest" here means the highest id.
        for (EventMsg msg : mine().orderDesc(EventMsgDao.Properties.Id).list()) {
            // The sender's fields are packed as JSON text into Interact's user field.
            JSONObject user = new JSONObject();
            user.put("user", msg.getUser());
            user.put("name", msg.getName());
            user.put("profile", msg.getProfile());
            Interact interact = new Interact();
            // The id is narrowed to int and deleteById widens it back, so ids must fit in an int.
            interact.setId(msg.getId().intValue());
            interact.setMe(msg.getMe());
            interact.setUser(user.toJSONString());
            interact.setRecvtime(msg.getAddTime());
            interact.setPoster(msg.getPoster());
            interact.setActivityId(ActivityDataHelper.toActivityId(msg.getEventId()));
            interact.setDiscussId(ActivityDataHelper.localId("discuss", msg.getDiscussId()));
            interact.setContent(msg.getContent());
            list.add(interact);
        }
        return list;
    }

    public void deleteById(Integer id) {
        // Deletes by key alone, whatever the row's account or type.
        dao.deleteByKey(Long.valueOf(id));
    }

    /**
     * Deletes the signed-in account's interactions only.
     */
    public void deleteAll() {
        // Deletes in SQL only; EventMsg objects already loaded stay in the session's cache.
        mine().buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
