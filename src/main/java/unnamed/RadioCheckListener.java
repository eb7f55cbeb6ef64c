package unnamed;

import android.widget.RadioGroup;

import com.em.org.fragment.LinkFragment;

import java.util.List;

/**
 * LinkFragment's tab buttons: the checked button shows its page (button i, page i). It does
 * nothing until the fragment has listed its buttons.
 */
public class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {

    private final LinkFragment fragment;

    /**
     * The second argument is not kept.
     */
    public RadioCheckListener(LinkFragment fragment, Object unused) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        List buttons = LinkFragment.getRadioButtons(fragment);
        // This is null until the fragment has listed its buttons.
        if (buttons == null) {
            return;
        }
        // indexOf gives -1 for a view not in the list, and then nothing changes.
        int index = buttons.indexOf(group.findViewById(checkedId));
        // The page is set only when it differs, so a page change that checks a button does not set
        // the same page again.
        if (index >= 0 && LinkFragment.getViewPager(fragment).getCurrentItem() != index) {
            LinkFragment.getViewPager(fragment).setCurrentItem(index);
        }
    }
}
