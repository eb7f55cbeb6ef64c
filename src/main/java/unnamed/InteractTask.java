package unnamed;

import com.em.org.AppContext;
import com.em.org.entity.Interact;
import com.em.org.msg.InteractListActivity;

/**
 * Run when a row of the interaction list is tapped: removes the stored interactions of that
 * discussion and reloads the list.
 */
public class InteractTask implements Runnable {

    private final InteractListActivity activity;
    private final Integer discussId;

    public InteractTask(InteractListActivity activity, Integer discussId) {
        this.activity = activity;
        this.discussId = discussId;
    }

    /**
     * discussId must be non-null; an interaction whose discussId is null never matches.
     */
    @Override
    public void run() {
        InteractDao dao = new InteractDao();
        for (Interact interact : dao.findAll()) {
            if (discussId.equals(interact.getDiscussId())) {
                dao.deleteById(interact.getId());
            }
        }
        // The list is reloaded through the data service only after every matching row is deleted.
        AppContext.getInstance().getDataService().post(new Runnable() {
            @Override
            public void run() {
                activity.loadInteracts();
            }
        });
    }
}
