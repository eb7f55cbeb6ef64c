package unnamed;

import com.em.org.AppContext;
import com.em.org.entity.ActivityInvite;
import com.em.org.push.PushHelper;
import com.jalranor.me.database.EventMsg;
import com.jalranor.me.database.EventMsgDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in account's activity invitations: the "EventInvite" event messages PushHelper stores
 * (EventMsg, the table EVENT_MSG), each read as an ActivityInvite (its id the message's, its
 * activity the local id of the message's event, with the event's title and poster).
 */
public class ActivityInviteDao {

    private final EventMsgDao dao = AppContext.getInstance().getDaoSession().getEventMsgDao();
    private final String me = AppContext.me();

    /**
     * Both findAll and deleteAll go through this filter, so neither one touches another account's
     * messages or any message type other than invitations.
     */
    private QueryBuilder<EventMsg> mine() {
        return dao.queryBuilder().where(EventMsgDao.Properties.Me.eq(me),
                EventMsgDao.Properties.Type.eq(PushHelper.EventMsgType.EventInvite));
    }

    /**
     * The signed-in account's invitations, newest first.
     */
    public List<ActivityInvite> findAll() {
        List<ActivityInvite> list = new ArrayList<ActivityInvite>();
        for (EventMsg msg : mine().orderDesc(EventMsgDao.Properties.Id).list()) {
            ActivityInvite invite = new ActivityInvite();
            // The message key is a Long, and intValue keeps only its low 32 bits as the invite id.
            invite.setId(msg.getId().intValue());
            invite.setMe(msg.getMe());
            invite.setActivityId(ActivityDataHelper.toActivityId(msg.getEventId()));
            invite.setTitle(msg.getTitle());
            invite.setPoster(msg.getPoster());
            list.add(invite);
        }
        return list;
    }

    public void deleteById(Integer id) {
        // This deletes by key alone, without the account and type filter of mine().
        dao.deleteByKey(Long.valueOf(id));
    }

    /**
     * Deletes the signed-in account's invitations only.
     */
    public void deleteAll() {
        // The rows are removed in one SQL delete. Entities greenDAO has already loaded stay in its
        // session cache, because they are not detached.
        mine().buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
