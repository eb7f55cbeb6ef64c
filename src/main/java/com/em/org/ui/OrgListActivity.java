/*
 * Lets the user pick one organization from those stored locally and hands the choice back to the
 * calling screen. onCreate loads the title layout, binds the list view and calls init, which
 * queries every stored org and shows them through the inner adapter. A tap on a row goes from the
 * view holder to the adapter's listener, which is this activity. onItemClickListener then returns
 * that org's id and title as the result and finishes.
 */
package com.em.org.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.em.org.R;
import com.em.org.db.OrgHelper;
import com.em.org.ui.widget.RecyclerViewItemListener;
import com.em.org.util.ImgService;
import com.em.org.widget.BaseTitleActivity;
import com.jalranor.me.database.Org;

import java.util.List;

public class OrgListActivity extends BaseTitleActivity implements RecyclerViewItemListener {
	@Bind(R.id.rv)
	RecyclerView rv;
	/**
	 * Extra keys under which the chosen org's id and title are returned to the caller.
	 */
	public static final String ENTITY_ID = "ENTITY_ID";
	public static final String ENTITY_NAME = "ENTITY_NAME";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_org_list);

		ButterKnife.bind(this);

		setTitle("选择组织");
		init();
	}
	/**
	 * The same list object the adapter shows, so positions from the adapter index into it
	 * directly.
	 */
	private List<Org> list;

	public void init() {

		list = new OrgHelper().queryAll();
		OrgAdapter orgAdapter = new OrgAdapter(this, list);
		orgAdapter.setRecyclerViewItemListener(this);

		rv.setLayoutManager(new LinearLayoutManager(this));
		rv.setAdapter(orgAdapter);
	}

	@Override
	public void onItemClickListener(View view, int position) {

		Org org = list.get(position);

	    Intent intent = new Intent();
		intent.putExtra(ENTITY_ID,org.getOrgId());
		intent.putExtra(ENTITY_NAME,org.getTitle());
		// The result is set only on a row tap; leaving the screen any other way sets no result
		// here.
		setResult(RESULT_OK, intent);

		finish();

	}

	@Override
	public void onItemLongClickListener(View view, int position) {

	}

	class OrgAdapter extends RecyclerView.Adapter<OrgAdapter.ViewHolder>{

		RecyclerViewItemListener listener;

		Context context;
		List<Org> list;

		public OrgAdapter(Context context, List<Org> list){
			this.context = context;
			this.list = list;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(context).inflate(R.layout.item_notice_org, null);
			ViewHolder holder = new ViewHolder(view);
			return holder;
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			final Org org = list.get(position);
			ImgService.displaySize40(holder.ivOrg, org.getPoster(), ImgService.littlePicOptions);
			holder.tvName.setText(org.getTitle());
		}

		@Override
		public int getItemCount() {
			return list.size();
		}

		/**
		 * Must be called before any row is tapped, since the holder's click handler calls listener
		 * directly.
		 */
		public void setRecyclerViewItemListener(RecyclerViewItemListener listener){
			this.listener = listener;
		}

		class ViewHolder extends RecyclerView.ViewHolder{
			ImageView ivOrg;
			TextView tvName;

			public ViewHolder(View itemView) {
				super(itemView);
				ivOrg = (ImageView) itemView.findViewById(R.id.iv_poster);
				tvName = (TextView) itemView.findViewById(R.id.tv_title);
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						listener.onItemClickListener(view, getAdapterPosition());
					}
				});
			}
		}
	}
}
