package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * The bottom member menu inside its container (ListMemOpDialog, QuitOrgDialog): a tap on the dim
 * area around the menu closes it, a tap on the menu itself does not; closing slides the menu down
 * and hides the container, quit() (QuitOrgDialog's quit/dissolve menu) shows the container and
 * slides the menu up.
 */
public class MemberMenuController {

	private final LinearLayout menuView;
	private final ViewGroup parentView;

	public MemberMenuController(LinearLayout menuView, ViewGroup parentView) {
		this.menuView = menuView;
		this.parentView = parentView;
		parentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The menu takes its own taps, so they don't reach parentView and close it.
		menuView.setClickable(true);
	}

	public void dismiss() {
		// Already hidden: no second slide.
		if (parentView.getVisibility() != View.VISIBLE) {
			return;
		}
		// Y moves from 0 to 1 of the menu's own height, sliding it down over 200 ms.
		TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f);
		slide.setDuration(200);
		menuView.startAnimation(slide);
		parentView.setVisibility(View.GONE);
	}

	public void quit() {
		// The container is shown first, so the slide up from one menu height below is visible.
		parentView.setVisibility(View.VISIBLE);
		TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
				Animation.RELATIVE_TO_SELF, 0f);
		slide.setDuration(200);
		menuView.startAnimation(slide);
	}
}
