package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.em.org.R;
import com.em.org.activity.ActivityPublish;

/**
 * The rows of ActivityPublish's poster picker: 0 the album, 1 the camera, 2 the system posters.
 * Each is handled by the screen's onClick under the id of that choice.
 */
public class PhotoPickListener implements AdapterView.OnItemClickListener {

	/** The screen's ids of the album, camera and poster choices, in row order. */
	private static final int[] CHOICES = { R.id.album_photo_txt, R.id.camera_photo_txt, R.id.sys_poster_txt };

	private final ActivityPublish activity;

	public PhotoPickListener(ActivityPublish activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A negative position or a row past the three choices does nothing.
		if (position < 0 || position >= CHOICES.length) {
			return;
		}
		// A throwaway view carries only the choice's id, so the screen's onClick treats the row as
		// a tap on the view with that id.
		View choice = new View(activity);
		choice.setId(CHOICES[position]);
		activity.onClick(choice);
	}
}
