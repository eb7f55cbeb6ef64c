package unnamed;

import com.em.org.notice.VotingActivity;

/** Shows VotingActivity's loaded vote, on the main thread. */
public class RefreshVoteRunnable implements Runnable {

    private final VotingActivity activity;

    public RefreshVoteRunnable(VotingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Post this on the main thread; refreshUi does all the showing.
        VotingActivity.refreshUi(activity);
    }
}
