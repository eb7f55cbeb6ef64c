package unnamed;

import android.content.Context;
import android.util.SparseArray;

import com.em.org.entity.Dimension;

/**
 * PlatformSearchActivity's result list: the rows of DimensionAdapter, replaced as a whole by each
 * search's results.
 */
public class DimensionResultAdapter extends DimensionAdapter {

    public DimensionResultAdapter(Context context, SparseArray<Dimension> dimensions) {
        super(context, dimensions);
    }

    /** Shows these results (keyed by row, 0 to size minus 1) in place of the previous ones. */
    public void setDimensions(SparseArray<Dimension> dimensions) {
        // The adapter keeps this array itself, so the caller should not change it after handing it
        // over.
        this.dimensions = dimensions;
        notifyDataSetChanged();
    }
}
