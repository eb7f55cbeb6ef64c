package unnamed;

import android.content.ContentValues;

import com.em.org.entity.EventMessage;

import java.util.ArrayList;

/**
 * The message groups of the signed-in account as the main screen shows them (see
 * ChatMessageCounter): the list for the event tab, the total unread count for its badge, and
 * resetting or removing one group.
 */
public class ApplyCounter extends ChatMessageCounter {

    /** The account's message groups, the newest first. */
    public ArrayList<EventMessage> getEventMessages() {
        // addTime is cast so it sorts as a number: as text "9" would come after "10". id DESC
        // breaks ties.
        return query("me = ? ORDER BY CAST(addTime AS INTEGER) DESC, id DESC", me);
    }

    /** The unread messages of all the account's groups. */
    public int getCount() {
        int count = 0;
        for (EventMessage message : query("me = ?", me)) {
            // A group whose count is null adds 0.
            count += message.getCount() != null ? message.getCount() : 0;
        }
        return count;
    }

    /** Sets the chat's unread count back to 0 (the chat has been opened). */
    public void resetCount(String hxUser) {
        ContentValues values = new ContentValues();
        values.put("count", 0);
        // A null hxUser is matched as "", because bind arguments cannot be null.
        db.update("EventMessage", values, "me = ? AND hxUser = ?", new String[]{me, hxUser == null ? "" : hxUser});
    }

    public void clear(String hxUser) {
        resetCount(hxUser);
    }

    /** Removes the group's row. */
    public void deleteMessage(EventMessage message) {
        db.delete("EventMessage", "id = ?", new String[]{String.valueOf(message.getId())});
    }
}
