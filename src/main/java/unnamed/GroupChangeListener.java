package unnamed;

import com.em.org.MainActivity;

/**
 * The chat's group changes seen by the main screen: being added to or removed from a chat group
 * fetches the account's groups again.
 */
public class GroupChangeListener implements com.easemob.chat.GroupChangeListener {

    /**
     * Both events fetch all of the account's groups again rather than changing one. groupId is not
     * used.
     */
    @Override
    public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
        MainActivity.fetchGroups();
    }

    @Override
    public void onUserRemoved(String groupId, String groupName) {
        MainActivity.fetchGroups();
    }
}
