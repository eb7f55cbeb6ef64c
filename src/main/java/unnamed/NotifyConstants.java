package unnamed;

/**
 * Ids of the app's status-bar notifications; NoticeListActivity cancels the new-notice one when
 * the notice list is shown.
 */
public class NotifyConstants {

    /**
     * Posting and cancelling must use this same id to reach the same notification.
     */
    public static final int NOTICE_ID = 1;
}
