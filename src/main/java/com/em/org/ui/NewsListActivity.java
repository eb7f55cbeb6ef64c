/*
 * Shows stored event messages as a list and lets the user open the event, open the sender's card
 * or reply to a discussion. On creation it removes the event red-point preference and reads every
 * stored message. Only if there are any does it set up the clear button, the filtered list, its
 * adapter and the comment dialog. Row clicks arrive from the adapter through onItemClickListener,
 * and the comment dialog reports back through onCommentCallback.
 */
package com.em.org.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.em.org.AppPreference;
import com.em.org.R;
import com.em.org.db.EventMsgHelper;
import com.em.org.ui.adapter.NewsAdapter;
import com.em.org.ui.event.EventActivity;
import com.em.org.ui.me.VisitingCardActivity;
import com.em.org.ui.widget.RecyclerViewItemListener;
import com.em.org.ui.widget.dialog.AlertDialog;
import com.em.org.ui.widget.dialog.CommentDialog;
import com.em.org.widget.BaseTitleActivity;
import com.jalranor.me.database.EventMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类的功能：组织新动态activity
 **/
public class NewsListActivity extends BaseTitleActivity implements RecyclerViewItemListener, CommentDialog.OnCommentCallback {

	@Bind(R.id.ll_menu)
	LinearLayout llMenu;// 评论布局
	@Bind(R.id.rv_news_list)
	RecyclerView rvNewsList;
	NewsAdapter newsAdapter;

	AlertDialog clearDialog;

	List<EventMsg> newsList = new ArrayList<>();
	private CommentDialog commentDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_event_newslist);
		ButterKnife.bind(this);

		setTitle("新动态");

		// The preference is removed on every opening, whatever the list turns out to hold.
		AppPreference.removeVariable("REDPOINT_EVENT");

		EventMsgHelper eventMsgHelper = new EventMsgHelper();
		List<EventMsg> list = eventMsgHelper.queryAll();
		// With no stored messages nothing below runs: the list gets no adapter and commentDialog
		// stays null.
		if (list!=null && list.size()!=0) {
			setRightTvText("清空");
			tvNext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The confirmation dialog is built on the first tap and reused afterwards.
					if (clearDialog == null) {
						clearDialog = new AlertDialog(context);
						clearDialog.setTitle("清空");
						clearDialog.setFinishText("确定");
						clearDialog.setContent("清空后将无法找回");
						clearDialog.setDialogClickListener(new AlertDialog.DialogClickListener() {
							@Override
							public void onDialogCancel() {

							}

							// Confirming deletes every stored message, empties the shown list and
							// hides the clear button.
							@Override
							public void onDialogFinish() {
								EventMsgHelper eventMsgHelper = new EventMsgHelper();
								eventMsgHelper.deleteAll();
								newsList.clear();
								newsAdapter.notifyDataSetChanged();
								tvNext.setVisibility(View.GONE);
							}
						});
					}
					clearDialog.show();
				}
			});

			// Walks the stored list backwards and keeps only the four event types, so a query
			// result of A, B, C with all types kept shows as C, B, A; messages with an empty or
			// other type are dropped.
			for (int i=list.size()-1; i>=0; i--) {
				EventMsg eventMsg = list.get(i);
				String type = eventMsg.getType();

				if (!TextUtils.isEmpty(type)) {
					if ("EventInvite".equals(type) || "EventModify".equals(type)
							|| "EventPraise".equals(type) || "EventDiscuss".equals(type))
						newsList.add(eventMsg);
				}
			}

			rvNewsList.setLayoutManager(new LinearLayoutManager(this));
			newsAdapter = new NewsAdapter(this, newsList);
			newsAdapter.setRecyclerViewItemListener(this);
			rvNewsList.setAdapter(newsAdapter);

			commentDialog = new CommentDialog(this, llMenu);
			commentDialog.setOnCommentCallback(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (commentDialog != null)
			commentDialog.hidePhoto();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		commentDialog.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onItemClickListener(View view, int position) {
		// Ignores positions outside the current list, such as a click that arrives after the list
		// was cleared.
		if (position >= 0 && position < newsList.size()) {

			EventMsg msg = newsList.get(position);
			switch (view.getId()) {
			case R.id.tv_reply:
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				// Gives the list a bottom margin of navi_height before the comment menu opens.
				params.bottomMargin = (int)context.getResources().getDimension(R.dimen.navi_height);
				rvNewsList.setLayoutParams(params);
				commentDialog.showMenu(msg.getEventId(), msg.getDiscussId(), msg.getName());
				break;

			case R.id.iv_person:
				// The visiting card opens only when the message has a user.
				if (!TextUtils.isEmpty(msg.getUser()))
					startActivity(new Intent(this, VisitingCardActivity.class).putExtra("user", msg.getUser()));
				break;

			// Any other clicked view opens the event page for the message's event id.
			default:
				startActivity(new Intent(this, EventActivity.class).putExtra("eventId", msg.getEventId()));
				break;
			}
		}

	}

	@Override
	public void onItemLongClickListener(View view, int position) {

	}

	@Override
	public void onCommentCallback(List<String> photos, String discussContent, String discussId) {
		// Only a non-empty discussId counts as a finished comment and shows the notice.
		if (!TextUtils.isEmpty(discussId))
			showText("评论完成");
	}
}
