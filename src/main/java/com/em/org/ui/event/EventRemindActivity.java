/*
 * Keeps remindList as the one list behind the screen. It is filled from the incoming extra with
 * null and NONE entries left out, grown by the RemindDialog callback and shrunk by each row's
 * delete button, and after each change refresh notifies the adapter and toggles the empty hint.
 * The dialog is built on the first tap of the add button and then reused. "完成" returns that same
 * list, so it holds whatever the user left, possibly nothing.
 */
package com.em.org.ui.event;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.em.org.R;
import com.em.org.ui.widget.dialog.RemindDialog;
import com.em.org.vo.RemindTime;
import com.em.org.widget.BaseTitleActivity;

import java.util.ArrayList;

/**
 * The reminders of one event: starts from the "REMINDLIST" extra (ArrayList of RemindTime), adds
 * reminders picked in the RemindDialog, deletes them, and "完成" returns the list as "REMINDLIST"
 * with RESULT_OK. A "None" entry (no reminder) is not shown; back returns nothing.
 */
public class EventRemindActivity extends BaseTitleActivity {

    ArrayList<RemindTime> remindList = new ArrayList<>();
    ListView lvRemind;
    TextView tvEmpty;
    RemindAdapter adapter;
    RemindDialog remindDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_remind);
        setTitle("提醒");
        setRightTvText("完成");

        // The unchecked cast relies on the caller having put an ArrayList of RemindTime, and a
        // missing extra gives null, which leaves the list empty.
        ArrayList<RemindTime> given = (ArrayList<RemindTime>) getIntent().getSerializableExtra("REMINDLIST");
        if (given != null) {
            for (RemindTime remind : given) {
                // Calling equals on NONE stays correct when getType() returns null, and such a
                // reminder is kept.
                if (remind != null && !RemindTime.RemindType.NONE.equals(remind.getType())) {
                    remindList.add(remind);
                }
            }
        }

        lvRemind = (ListView) findViewById(R.id.lv_remind);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        adapter = new RemindAdapter();
        lvRemind.setAdapter(adapter);
        // Called once here so the empty hint matches the starting list before any change.
        refresh();

        findViewById(R.id.tv_add_remind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created lazily and kept, so its listener is attached only once and
                // each confirmed pick adds exactly one entry.
                if (remindDialog == null) {
                    remindDialog = new RemindDialog(EventRemindActivity.this);
                    remindDialog.setOnRemindInsureListener(new RemindDialog.OnRemindInsureListener() {
                        @Override
                        public void onInsure(RemindTime remindTime) {
                            remindList.add(remindTime);
                            refresh();
                        }
                    });
                }
                remindDialog.show();
            }
        });
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ArrayList is Serializable, so the list travels as it is; its entries arrived the
                // same way through getSerializableExtra.
                setResult(RESULT_OK, new Intent().putExtra("REMINDLIST", remindList));
                finish();
            }
        });
    }

    private void refresh() {
        adapter.notifyDataSetChanged();
        tvEmpty.setVisibility(remindList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * One row a reminder: its text and a delete button.
     */
    class RemindAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return remindList.size();
        }

        @Override
        public Object getItem(int position) {
            return remindList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(EventRemindActivity.this).inflate(R.layout.item_event_remind, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_remind_text)).setText(remindList.get(position).text());
            // A listener is set on every bind so a recycled row deletes the position it now shows;
            // e.g. deleting row 0 of three moves the others to 0 and 1, and refresh rebinds them
            // with those positions.
            convertView.findViewById(R.id.tv_remind_del).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remindList.remove(position);
                    refresh();
                }
            });
            return convertView;
        }
    }
}
