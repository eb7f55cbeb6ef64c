package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.em.org.R;
import com.em.org.login.SplashActivity;

import java.util.List;

/**
 * The four pages of SplashActivity's guide: each page view gets its guide picture when it is
 * shown and gives it up when it leaves.
 */
public class GuidePagerAdapter extends PagerAdapter {

    private final SplashActivity activity;

    /** The second argument is not used (null). */
    public GuidePagerAdapter(SplashActivity activity, Object unused) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return SplashActivity.getPageViews(activity).size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so the pager's object and the view are one
        // and the same.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page views are fixed and owned by SplashActivity. A page must be removed in
        // destroyItem before it is added again, because adding a view that still has a parent
        // throws.
        View page = SplashActivity.getPageViews(activity).get(position);
        int imageId = SplashActivity.getPageImageIds(activity).get(position);
        ((ImageView) page.findViewById(R.id.guide_image))
                .setImageBitmap(SplashActivity.getPageBitmap(activity, imageId));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View page = (View) object;
        ((ImageView) page.findViewById(R.id.guide_image)).setImageBitmap(null);
        container.removeView(page);
    }
}
