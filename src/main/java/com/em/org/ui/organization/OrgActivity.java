/*
 * Shows one organization: a header with title, message counts and poster, above a paged list of
 * its events. onCreate loads the cached Org from OrgHelper and fires two requests, the org info
 * and the first event page. Replies arrive in onHttpResponse and are told apart by the ext code.
 * Other screens set static flags that onResume consumes to close, reload the info or restart the
 * event list. A Builder can long-press an event to unlink it; clickPosition carries the chosen row
 * from the long press through the confirm dialog to the unlink reply.
 */
package com.em.org.ui.organization;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.em.org.R;
import com.em.org.db.OrgHelper;
import com.em.org.http.BaseHttp;
import com.em.org.http.OrgHttp;
import com.em.org.http.result.OrgEventResult;
import com.em.org.http.result.OrgQueryResult;
import com.em.org.http.result.ResultModel;
import com.em.org.ui.BaseActivity;
import com.em.org.ui.SwipeBackLayout;
import com.em.org.ui.adapter.OrgMainItemAdapter;
import com.em.org.ui.event.EventActivity;
import com.em.org.ui.event.EventEditActivity;
import com.em.org.ui.widget.Trigger;
import com.em.org.ui.widget.XListView;
import com.em.org.ui.widget.dialog.AlertDialog;
import com.em.org.ui.widget.dialog.LoadingDialog;
import com.em.org.util.ImgService;
import com.em.org.vo.ShareObject;
import com.jalranor.me.database.Org;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class OrgActivity extends BaseActivity implements View.OnClickListener, BaseHttp.HttpCallback,
		XListView.IXListViewListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
	/**
	 * Set in onCreate and cleared by the back button, so other classes can reach the running
	 * screen.
	 */
	public static OrgActivity activity = null;

	/**
	 * Set by other screens and read, then reset to false, in onResume.
	 */
	public static boolean refreshOrgInfo = false;
	public static boolean refreshOrgEvent = false;
	public static boolean quitOrg = false;

	/**
	 * Passed as ext to OrgHttp and matched in onHttpResponse and onHttpFailure. The leading zero
	 * makes these octal literals, which still equal 1, 2 and 3.
	 */
	final int ORG_INFO = 01;
	final int EVENT_QUERY = 02;
	final int EVENT_UNLINK = 03;

	/**
	 * Next event page to request. It advances only after a non-empty page and is reset to 1 when
	 * the list is refreshed.
	 */
	int pageNo = 1;
	CircleImageView ivPoster;
	TextView tvInfo;
	TextView tvTitle;
	TextView tvExtra;
	TextView tvMember;

	ImageButton ibBack;
	ImageButton ibNotify;
	@Bind(R.id.lv_event)
	ListView lvEvent;

	String orgId = null;
	Org org = null;
	/**
	 * True while an event page request is in flight. Every EVENT_QUERY reply path and the
	 * EVENT_QUERY failure path set it back to false.
	 */
	AtomicBoolean queryingEvent = new AtomicBoolean(false);
	LoadingDialog loadingDialog = null;
	List<OrgEventResult.DataEntity.ResultEntity> dataList = new ArrayList<OrgEventResult.DataEntity.ResultEntity>();
	OrgMainItemAdapter adapter = null;

	AlertDialog removeDialog = null;

	Trigger trigger = new Trigger();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_org);
		// Must run before initView, which uses lvEvent right away.
		ButterKnife.bind(this);
		initView();

		orgId = getIntent().getStringExtra("orgId");
		// The cached Org supplies role, id and title to the header buttons until the ORG_INFO
		// reply replaces it.
		org = new OrgHelper().queryByOrgId(orgId);

		new OrgHttp().queryByOrgId(orgId, ORG_INFO, this);
		queryEventAsync();

		SwipeBackLayout swipeBack = (SwipeBackLayout) inflater.inflate(R.layout.activity_base_swipeback, null);
		swipeBack.attachToActivity(this);

		activity = this;
	}

	private void queryEventAsync() {
		// getAndSet checks and claims the flag in one step. This stops the scroll listener and
		// onLoadMore from starting two requests for the same page.
		if (!queryingEvent.getAndSet(true)) {
			new OrgHttp().queryEvent(orgId, pageNo, EVENT_QUERY, this);
		}
	}

	private void initView() {

		View headView = View.inflate(this, R.layout.header_org, null);
		// The header takes list position 0, so event rows sit one position after their dataList
		// index.
		lvEvent.addHeaderView(headView);
		lvEvent.setOnItemClickListener(this);
		lvEvent.setOnItemLongClickListener(this);
		lvEvent.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					// Loads the next page when scrolling stops on the last row. getCount includes
					// the header, so with 10 events the last position is 10, which equals 11 minus
					// 1.
					if (lvEvent.getLastVisiblePosition() == lvEvent.getCount() - 1) {
						queryEventAsync();
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		adapter = new OrgMainItemAdapter(this, dataList);
		lvEvent.setAdapter(adapter);

		// 标题
		ibBack = (ImageButton) headView.findViewById(R.id.ib_back);
		ibNotify = (ImageButton) headView.findViewById(R.id.ib_create);

		// 中间
		ivPoster = (CircleImageView) headView.findViewById(R.id.iv_poster);
		tvTitle = (TextView) headView.findViewById(R.id.tv_title);
		tvExtra = (TextView) headView.findViewById(R.id.tv_notify);
		tvMember = (TextView) headView.findViewById(R.id.tv_member);
		tvInfo = (TextView) headView.findViewById(R.id.tv_info);

		// 底部
		tvInfo.setOnClickListener(this);
		tvMember.setOnClickListener(this);

		ibBack.setOnClickListener(this);
		ibNotify.setOnClickListener(this);

		loadingDialog = new LoadingDialog(this);
		// Dismissed by the ORG_INFO reply, by the EVENT_UNLINK reply, or by any failure other than
		// EVENT_QUERY.
		loadingDialog.show();
	}

	@Override
	public void onClick(View v) {
		if (trigger.toggle()) {
			switch (v.getId()) {
			case R.id.ib_back:
				activity = null;
				finish();
				break;
			case R.id.ib_create:
				// Only the Builder and Admin roles pass ENABLE as true to the event editor.
				boolean enable = "Builder".equals(org.getRole()) || "Admin".equals(org.getRole());
				Intent intent = new Intent(OrgActivity.this, EventEditActivity.class)
						.putExtra("EVENT_TYPE", 2)
						.putExtra("ACTION_TYPE", 0)
						.putExtra("ENTITY_ID", org.getOrgId())
						.putExtra("ENTITY_NAME", org.getTitle())
						.putExtra("ENABLE", enable);
				startActivity(intent);
				break;
			case R.id.tv_member:
				startActivity(new Intent(this, OrgManageMem.class).putExtra("org", org));
				break;
			case R.id.tv_info:
				startActivity(new Intent(this, OrgEditActivity.class).putExtra("org", org)
						.putExtra("shareObject", buildSharePara()));
				break;
			}
		}
	}

	/**
	 * Fills the header with the server title, the sent-message and notified-user counts, and the
	 * poster image.
	 */
	private void fillOrgInfo(OrgQueryResult orgInfo) {
		tvTitle.setText(orgInfo.getData().getTitle());
		tvExtra.setText("已发短信数：" + orgInfo.getData().getSendMessage() + "    已通知人数：" + orgInfo.getData().getSendUser());
		ImgService.displaySize100(ivPoster, orgInfo.getData().getPoster(), ImgService.littlePicOptions);
	}

	@Override
	public void onHttpResponse(String res, int ext) {
		switch (ext) {
		case ORG_INFO:
			OrgQueryResult result = JSON.parseObject(res, OrgQueryResult.class);
			// org is replaced only after errorId is checked, so a failed response keeps the current one.
			loadingDialog.dismiss();
			if (result.getErrorId() == ResultModel.SUCCESS) {
				// The reply data is turned into an Org by a JSON round trip, so fields match by
				// name. The result is also saved to the local database.
				org = JSON.parseObject(JSON.toJSONString(result.getData()), Org.class);
				fillOrgInfo(result);
				new OrgHelper().saveOrUpdate(org);
			} else {
				showText(result.getMessage());
			}
			break;
		case EVENT_QUERY:
			OrgEventResult eventResult = JSON.parseObject(res, OrgEventResult.class);
			// An empty or missing page releases the flag without advancing pageNo, so the next
			// scroll asks for the same page again.
			if (eventResult.getData() == null) {
				queryingEvent.set(false);
				return;
			}
			List<OrgEventResult.DataEntity.ResultEntity> eventResultList = eventResult.getData().getResult();

			if (eventResultList == null || eventResultList.size() == 0) {
				queryingEvent.set(false);
				return;
			}

			// For example, after page 1 returns rows, pageNo becomes 2 and the rows are appended
			// below the existing ones.
			pageNo++;
			queryingEvent.set(false);
			dataList.addAll(eventResultList);
			adapter.notifyDataSetChanged();
			break;
		case EVENT_UNLINK:
			loadingDialog.dismiss();
			ResultModel res2 = JSON.parseObject(res, ResultModel.class);
			if (res2.getErrorId() == ResultModel.SUCCESS) {
				// clickPosition already has the header offset removed, so it indexes dataList
				// directly.
				dataList.remove(clickPosition);
				adapter.notifyDataSetChanged();
			} else {
				showText(res2.getMessage());
			}
			break;
		}
	}

	@Override
	public void onHttpFailure(int ext) {
		// A failed page request only releases the paging flag. Other failures hide the loading
		// dialog.
		switch (ext) {
		case EVENT_QUERY:
			queryingEvent.set(false);
			break;
		default:
			loadingDialog.dismiss();
			break;
		}
	}

	@Override
	public void onRefresh() {
	}

	/**
	 * Uses the same guarded request as the scroll listener, so it cannot overlap a running page
	 * load.
	 */
	@Override
	public void onLoadMore() {
		queryEventAsync();
	}

	/**
	 * Builds the share link from BaseHttp.URL, a fixed path and the org id. The org id also serves
	 * as the share id.
	 */
	private ShareObject buildSharePara() {
		ShareObject para = new ShareObject()
				.setWebpageUrl(BaseHttp.URL+"/b/o/"+org.getOrgId())
				.setTitle(org.getTitle()+"组织邀请")
				.setDescription("组织群发短信，上orgapp.example")
				.setShareID(org.getOrgId());
		return para;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header. Position 3, for example, opens dataList item 2.
		if (position > 0) {
			String eventId = dataList.get(position - 1).getEventId();
			startActivity(new Intent(OrgActivity.this, EventActivity.class).putExtra("eventId", eventId));
		}
	}

	/**
	 * On confirm, shows the loading dialog and asks the server to unlink the event at
	 * clickPosition. The reply is handled under EVENT_UNLINK.
	 */
	AlertDialog.DialogClickListener globalClickListener = new AlertDialog.DialogClickListener() {
		@Override
		public void onDialogCancel() {
		}

		@Override
		public void onDialogFinish() {
			loadingDialog.show();
			OrgEventResult.DataEntity.ResultEntity result = dataList.get(clickPosition);
			new OrgHttp().unlink(org.getOrgId(), result.getEventId(), EVENT_UNLINK, OrgActivity.this);
		}
	};

	/**
	 * Written by onItemLongClick and read both when the dialog is confirmed and when the unlink
	 * reply arrives.
	 */
	int clickPosition = 0;

	/**
	 * Only the Builder role may unlink. Returning false leaves the long press unhandled.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// position 0 is the header view, not an event
		if (!"Builder".equals(org.getRole()) || position < 1) {
			return false;
		}
		clickPosition = position - 1;
		// Created once and reused. Its listener reads clickPosition at confirm time, so it always
		// acts on the latest long press.
		if (removeDialog == null) {
			removeDialog = new AlertDialog(OrgActivity.this);
			removeDialog.setFinishText("确认");
			removeDialog.setTitle("");
			removeDialog.setContent("确定解除此事件和本组织的关联？");
			removeDialog.setDialogClickListener(globalClickListener);
		}

		removeDialog.show();
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// quitOrg is checked first, so a screen that is closing skips both reloads.
		if(quitOrg) {
			quitOrg = false;
			finish();
			return;
		}

		if(refreshOrgInfo) {
			refreshOrgInfo = false;
			new OrgHttp().queryByOrgId(orgId, ORG_INFO, this);
		}
		if(refreshOrgEvent) {
			// Clears the shown rows and restarts from page 1, so no earlier events remain mixed
			// in.
			dataList.clear();
			adapter.notifyDataSetChanged();
			refreshOrgEvent = false;
			pageNo=1;
			queryEventAsync();
		}
	}

}
