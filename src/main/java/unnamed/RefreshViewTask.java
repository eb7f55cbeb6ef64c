/*
 * Fills NoticeDetailActivity's views from values it already holds, reading and writing them only
 * through its static accessors. The remind state is read once and drives both the status text and,
 * when present, applyState for the buttons. The content area is rebuilt on every run.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.em.org.notice.NoticeDetailActivity;

/**
 * Shows NoticeDetailActivity's loaded notice (run on the main thread): title, times, this user's
 * answer, the content with sender and place, the vote and count rows only when the notice has
 * them; then sets the buttons for the answer. The loading dialog closes.
 */
public class RefreshViewTask implements Runnable {

    private final NoticeDetailActivity activity;

    public RefreshViewTask(NoticeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The dialog is dismissed first, so it is already closed if a later step throws.
        NoticeDetailActivity.getProgressDialog(activity).dismiss();
        activity.setTitle("通知详情");
        NoticeDetailActivity.getTitleView(activity).setText(NoticeDetailActivity.getNoticeTitle(activity));
        NoticeDetailActivity.getStartTimeView(activity).setText(NoticeDetailActivity.getNoticeDate(activity));
        NoticeDetailActivity.getEndTimeView(activity).setText(NoticeDetailActivity.getNoticeTime(activity));
        Integer state = NoticeDetailActivity.getRemindState(activity);
        NoticeDetailActivity.getStatusView(activity).setText(stateText(state));

        StringBuilder text = new StringBuilder();
        // With no content the text starts directly with the sender line; otherwise a blank line
        // separates content from sender.
        if (NoticeDetailActivity.getNoticeContent(activity) != null) {
            text.append(NoticeDetailActivity.getNoticeContent(activity)).append("\n\n");
        }
        text.append("发送人：").append(orEmpty(NoticeDetailActivity.getNoticeSender(activity)));
        text.append("\n地点：").append(orEmpty(NoticeDetailActivity.getNoticeLocation(activity)));
        FrameLayout contentFrame = NoticeDetailActivity.getContentFrame(activity);
        // Clearing the frame first keeps repeated runs from stacking one TextView per run.
        contentFrame.removeAllViews();
        TextView contentView = new TextView(activity);
        contentView.setText(text);
        contentFrame.addView(contentView);

        NoticeDetailActivity.getVotingLayout(activity).setVisibility(
                isSet(NoticeDetailActivity.getVoteId(activity)) ? View.VISIBLE : View.GONE);
        NoticeDetailActivity.getCountingLayout(activity).setVisibility(
                isSet(NoticeDetailActivity.getCountId(activity)) ? View.VISIBLE : View.GONE);

        // A null state leaves the buttons as they were, while the status view shows an empty text.
        if (state != null) {
            NoticeDetailActivity.applyState(activity, state);
        }
    }

    /**
     * Only 1, 2 and 3 have a text; null or any other value, for example 4, gives an empty status.
     */
    private static String stateText(Integer state) {
        if (state == null) {
            return "";
        }
        switch (state) {
        case 1:
            return "未反馈";
        case 2:
            return "已确认参加";
        case 3:
            return "已请假";
        default:
            return "";
        }
    }

    /**
     * Zero and negative ids count as unset, so a vote id of 0 hides the voting row.
     */
    private static boolean isSet(Integer id) {
        return id != null && id.intValue() > 0;
    }

    /**
     * Without this, StringBuilder.append would write the word "null" for a missing sender or
     * place.
     */
    private static String orEmpty(String text) {
        return text == null ? "" : text;
    }
}
