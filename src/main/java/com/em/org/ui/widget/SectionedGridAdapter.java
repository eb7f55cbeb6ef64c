/*
 * Merges header rows into a wrapped adapter's items. setSections works out the header positions in
 * advance; each RecyclerView call first checks whether a position is a header, and otherwise
 * shifts it back to the wrapped adapter's position and passes the call on. View types are split so
 * that 0 means a header and each wrapped type is moved up by one. The constructor reads the
 * RecyclerView's layout manager, so that manager must be set before this adapter is built.
 */
package com.em.org.ui.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Wraps a grid's adapter and puts a header row (a letter) before each section. Sections are given
 * by the position of their first item in the wrapped adapter; positions the RecyclerView reports
 * count the headers too, and sectionedPositionToPosition maps them back.
 */
public class SectionedGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Wrapped view types get +1, so they never equal this value.
     */
    private static final int SECTION_TYPE = 0;

    private final Context context;
    private final int sectionResourceId;
    private final int textResourceId;
    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter baseAdapter;
    /**
     * Empty until setSections is called, so at first the wrapped items show with no headers.
     */
    private Section[] sections = new Section[0];

    @SuppressWarnings("rawtypes")
    public SectionedGridAdapter(Context context, int sectionResourceId, int textResourceId,
                                RecyclerView recyclerView, RecyclerView.Adapter baseAdapter) {
        this.context = context;
        this.sectionResourceId = sectionResourceId;
        this.textResourceId = textResourceId;
        this.baseAdapter = baseAdapter;

        // A header takes the whole row of the grid.
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // With any other layout manager a header takes one cell, like an item.
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isSectionHeaderPosition(position) ? ((GridLayoutManager) manager).getSpanCount() : 1;
                }
            });
        }

        // Only a full onChanged is passed on, and header positions are not worked out again here,
        // so a caller that changes the wrapped data must also call setSections.
        baseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public static class Section {
        /**
         * The position in the wrapped adapter of the first item under this header.
         */
        int firstPosition;
        /**
         * The header's position in the combined list, written by setSections.
         */
        int sectionedPosition;
        CharSequence title;

        public Section(int firstPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }

    static class SectionViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        SectionViewHolder(View view, int textResourceId) {
            super(view);
            title = (TextView) view.findViewById(textResourceId);
        }
    }

    /**
     * Replaces the sections; each header goes before the item its firstPosition names.
     */
    public void setSections(Section[] newSections) {
        // Sorting the clone leaves the caller's array in its order, but the Section objects are
        // shared and get sectionedPosition written into them.
        sections = newSections.clone();
        Arrays.sort(sections, new Comparator<Section>() {
            @Override
            public int compare(Section a, Section b) {
                return a.firstPosition - b.firstPosition;
            }
        });
        // Each header moves every later one down by one. Example: sections at 0 (A) and 3 (B) put
        // headers at 0 and 4; items 0 to 2 sit at 1 to 3 and item 3 at 5.
        int offset = 0;
        for (Section section : sections) {
            section.sectionedPosition = section.firstPosition + offset;
            offset++;
        }
        notifyDataSetChanged();
    }

    /**
     * A linear scan over the sections, which runs several times for each bind.
     */
    private boolean isSectionHeaderPosition(int position) {
        for (Section section : sections) {
            if (section.sectionedPosition == position) {
                return true;
            }
        }
        return false;
    }

    /**
     * The wrapped adapter's position of the item at this list position, or RecyclerView.NO_POSITION
     * for a header.
     */
    public int sectionedPositionToPosition(int sectionedPosition) {
        if (isSectionHeaderPosition(sectionedPosition)) {
            return RecyclerView.NO_POSITION;
        }
        // Subtracts one for each header at or before the position. Example with headers at 0 and
        // 4: position 5 passes both, so 5 - 2 = 3; position 2 passes only the first, giving 1.
        int offset = 0;
        for (Section section : sections) {
            if (section.sectionedPosition > sectionedPosition) {
                break;
            }
            offset--;
        }
        return sectionedPosition + offset;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SECTION_TYPE) {
            View view = LayoutInflater.from(context).inflate(sectionResourceId, parent, false);
            return new SectionViewHolder(view, textResourceId);
        }
        // Undoes the +1 added in getItemViewType.
        return baseAdapter.onCreateViewHolder(parent, viewType - 1);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isSectionHeaderPosition(position)) {
            for (Section section : sections) {
                if (section.sectionedPosition == position) {
                    ((SectionViewHolder) holder).title.setText(section.title);
                    break;
                }
            }
        } else {
            // This holder came from the wrapped adapter's onCreateViewHolder, because its view
            // type was not 0.
            baseAdapter.onBindViewHolder(holder, sectionedPositionToPosition(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeaderPosition(position)
                ? SECTION_TYPE
                : baseAdapter.getItemViewType(sectionedPositionToPosition(position)) + 1;
    }

    @Override
    public int getItemCount() {
        // Every section adds one row, so firstPosition values must lie within the wrapped
        // adapter's range.
        return baseAdapter.getItemCount() + sections.length;
    }
}
