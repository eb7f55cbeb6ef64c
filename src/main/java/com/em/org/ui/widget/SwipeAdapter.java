/*
 * RecyclerView adapter whose rows scroll sideways: a content view as wide as the row, with an
 * action view of fixed width to its right that a swipe reveals. mItems holds one generated id per
 * position and only sets the item count; subclasses fill both views through setContentView and
 * setActionView on each bind. The row width is measured on the first layout, and then all rows are
 * rebound at that width. The shared _currentActiveHSV field allows only one row to stay open,
 * because a touch on another row first closes it.
 */
package com.em.org.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.em.org.R;

import java.util.ArrayList;
import java.util.List;

public abstract class SwipeAdapter<T> extends RecyclerView.Adapter<SwipeAdapter.SwipeViewHolder> {

    /**
     * Ids, not data; its size is what getItemCount reports.
     */
    private List<Integer> mItems;
    private Context mContext;
    /**
     * Increases on every addItem, so ids never repeat while the adapter exists.
     */
    private int mCurrentItemId = 0;
    /**
     * Number of placeholder rows the context-only constructor creates.
     */
    private static final int COUNT = 100;
    /**
     * Measured row width shared by all rows; 0 until the first layout.
     */
    private int itemWidth = 0;
    /**
     * Taken from the event_actions_width dimension in pixels; it stays 0 in the context-only
     * constructor.
     */
    private int actionWidth = 0;
    List<T> objects;
    private LayoutInflater inflater;

    /**
     * Row scroll view recorded as swiped open; null when none is.
     */
    private HorizontalScrollView _currentActiveHSV = null;

    public SwipeAdapter(Context context) {
        mContext = context;
        mItems = new ArrayList<>(COUNT);
        for (int i = 0; i < COUNT; i++) {
            addItem(i);
        }
    }

    public SwipeAdapter(Context context, List<T> objects) {
        mContext = context;
        inflater = LayoutInflater.from(context);

        actionWidth = (int) context.getResources().getDimension(R.dimen.event_actions_width);

        // Only the size of objects is used; the objects themselves are not stored here.
        mItems = new ArrayList<>(objects.size());
        for (int i = 0; i < objects.size(); i++) {
            addItem(i);
        }
    }


    public void setDataList(List<T> objects) {

        // The old rows are reported removed first, and each new position is then reported inserted
        // by addItem.
        notifyItemRangeRemoved(0, mItems.size());
        mItems = new ArrayList<>(objects.size());
        for (int i = 0; i < objects.size(); i++) {
            addItem(i);
        }

    }

    @Override
    public SwipeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_event_swipe, parent, false);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.item_event_content, parent, false);
        View actionView = LayoutInflater.from(mContext).inflate(R.layout.item_event_action, parent, false);

        SwipeViewHolder viewHolder = new SwipeViewHolder(convertView);
        viewHolder.hSView = (HorizontalScrollView) convertView.findViewById(R.id.hsv);
        viewHolder.viewContainer = (LinearLayout) convertView.findViewById(R.id.item_view_container);
        viewHolder.ivProfile = (ImageView) contentView.findViewById(R.id.iv_profile);

        // Order matters: child 0 is the content view and child 1 the action view, read by index in
        // onBindViewHolder and in the touch listener.
        viewHolder.viewContainer.addView(contentView);
        viewHolder.viewContainer.addView(actionView);
        // The tag lets the touch listener find the holder from the scroll view it receives.
        viewHolder.hSView.setTag(viewHolder);
        viewHolder.hSView.setOnTouchListener(new SwipeOnTouchListener());

        return viewHolder;
    }


    //the HStrawscrollView's height is set based on its width
    // The holder type is spelled as in the class's type argument (SwipeAdapter.SwipeViewHolder);
    // the bare inner name means SwipeAdapter<T>.SwipeViewHolder, which does not override.
    @Override
    public void onBindViewHolder(SwipeAdapter.SwipeViewHolder viewHolder, final int position) {

        // A new listener is registered on every bind and removes itself after one layout.
        final ViewTreeObserver vto = viewHolder.hSView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // On the first layout the row width is still 0; it is measured once, and then
                // everything is rebound so the content width is filled in. Each bind's listener
                // serves one layout.
                viewHolder.hSView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Only the first measurement triggers a rebind; later layouts leave itemWidth as
                // it is.
                if (itemWidth == 0) {
                    //get item width(calculated)
                    itemWidth = viewHolder.hSView.getMeasuredWidth();
                    notifyDataSetChanged();
                }
            }
        });

        // Making the content exactly as wide as the row keeps the action view off-screen until
        // swiped.
        ViewGroup.LayoutParams lpContent = viewHolder.viewContainer.getChildAt(0).getLayoutParams();
        lpContent.width = itemWidth;
        // Height is 1.15 times the width: a row 1000 px wide gets 1150 px; both are 0 before
        // measurement.
        lpContent.height = (int) (itemWidth * 1.15);

        ViewGroup.LayoutParams lpAction = viewHolder.viewContainer.getChildAt(1).getLayoutParams();
        lpAction.width = actionWidth;

        // Reset before the subclass hooks, so a recycled row keeps no old image unless the
        // subclass sets one again.
        viewHolder.ivProfile.setImageResource(R.mipmap.bg_no);
        viewHolder.ivProfile.setVisibility(View.GONE);

        //reset the HStrawscrollView
        viewHolder.hSView.smoothScrollTo(0, 0);
        // The hooks run after all resets, so their changes take precedence.
        setContentView(viewHolder.viewContainer.getChildAt(0), position, viewHolder.hSView);
        setActionView(viewHolder.viewContainer.getChildAt(1), position, viewHolder.hSView);
    }

    class SwipeViewHolder extends RecyclerView.ViewHolder {

        HorizontalScrollView hSView;
        ImageView ivProfile;
        LinearLayout viewContainer;

        public SwipeViewHolder(View itemView) {
            super(itemView);
        }
    }


    public abstract void setContentView(View contentView, final int position, HorizontalScrollView scrollView);

    public abstract void setActionView(View actionView, final int position, HorizontalScrollView scrollView);

    /**
     * Inserts a fresh id at position and tells the RecyclerView about it.
     */
    public void addItem(int position) {
        final int id = mCurrentItemId++;
        mItems.add(position, id);
        notifyItemInserted(position);
    }

    public void removeItem(int position) {
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    //getItemViewType() is not used
    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * One instance per row, but all of them share the adapter's _currentActiveHSV.
     */
    class SwipeOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(final View view, MotionEvent event) {

            boolean ifConsume = false;
            final SwipeViewHolder viewHolder = (SwipeViewHolder) view.getTag();

            // Touches are handled normally only when no row is open or this row is the open one.
            if (_currentActiveHSV == null || _currentActiveHSV == viewHolder.hSView) {
                // if the current opened/active view is not existent or is the current view
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // snap open or closed depending on how far the row was swiped
                        int currScrollX = viewHolder.hSView.getScrollX();
                        // Uses the laid-out width of the action child, not the actionWidth field.
                        int actionWidth = viewHolder.viewContainer.getChildAt(1).getWidth();

                        // With an action width of 200, releasing at 80 snaps closed and releasing
                        // at 120 snaps open to 200.
                        if (currScrollX < actionWidth / 2) {
                            viewHolder.hSView.smoothScrollTo(0, 0);
                        } else {
                            viewHolder.hSView.smoothScrollTo(actionWidth, 0);
                            // Snapping closed leaves _currentActiveHSV as it was.
                            _currentActiveHSV = viewHolder.hSView;
                        }
                        // Consuming the release stops the scroll view's own release handling, such
                        // as a fling, so only the snap applies.
                        ifConsume = true;
                        break;
                    default:
                        break;
                }
            } else {
                //when the current opened view is fully opened, if click another one, then close the previous opened view
                _currentActiveHSV.smoothScrollTo(0, 0);
                // This event is not consumed, and with the field cleared, later touches on this
                // row go through the first branch.
                _currentActiveHSV = null;
            }
            // Returning false for other events lets the scroll view follow the finger while
            // dragging.
            return ifConsume;
        }
    }
}
