/*
 * Shows a paged list of the user's received or sent comments, chosen by the "type" argument that
 * newInstance stores. Loading starts in onCreateView and goes on whenever a drag begins with the
 * last row visible. MeHttp answers through onHttpResponse, whose ext code tells an appended page
 * from a full refresh or a delete reply. The isQuerying flag is shared by refresh and
 * getCommentAsync and cleared on each list reply or failure, so only one list request runs at a
 * time. Tapping a row records clickPosition and opens a MeCommentDialog whose enter, reply and del
 * callbacks act on that row.
 */
package com.em.org.ui.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.http.BaseHttp;
import com.em.org.http.DiscussHttp;
import com.em.org.http.MeHttp;
import com.em.org.http.result.MineCommentResult;
import com.em.org.http.result.ResultModel;
import com.em.org.ui.event.EventActivity;
import com.em.org.ui.widget.MeCommentDialog;
import com.em.org.ui.widget.ReplyTextView;
import com.em.org.util.ImgService;
import com.em.org.util.ScreenUtil;
import com.em.org.util.TimeUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentFragment extends Fragment implements View.OnClickListener, MeCommentDialog.MeCommentListener, BaseHttp.HttpCallback {

    /**
     * RECV and SENT are both the values newInstance takes for the type argument and the ext codes
     * for a reply that appends a page; the REFRESH pair below marks replies that replace the whole
     * list.
     */
    public static final int RECV = 0;
    public static final int SENT = 1;

    public static final int RECV_REFRESH = 2;
    public static final int SENT_REFRESH = 3;

    RecyclerView rvComment = null;
    CommentAdapter adapter = null;
    LinearLayoutManager llm = null;

    List<MineCommentResult.DataEntity.ResultEntity> commentList = new ArrayList<MineCommentResult.DataEntity.ResultEntity>();
    MeCommentDialog dialog = null;

    /**
     * Next page to request, starting at 1; it advances only after a page with at least one item
     * arrives, so an empty page is asked for again on the next load.
     */
    int pageNo = 1;
    /**
     * Adapter position of the last tapped row, read by enter, reply and del.
     */
    int clickPosition = 0;
    int type;
    /**
     * True while a list request is out, so repeated drags do not start duplicate page loads.
     */
    boolean isQuerying = false;

    /**
     * ext code for delete replies, kept apart from the list codes 0 to 3 so onHttpResponse can
     * route them separately.
     */
    private final int HTTP_DEL = 998;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_me_comment, container, false);
        rvComment = (RecyclerView) v.findViewById(R.id.rv_comment);
        initRecyclerView();
        return v;
    }

    private void initRecyclerView() {
        adapter = new CommentAdapter(getActivity());
        rvComment.setHasFixedSize(false);
        llm = new LinearLayoutManager(getActivity());
        rvComment.setLayoutManager(llm);
        rvComment.setAdapter(adapter);
        rvComment.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Loads the next page when a drag starts with the last row on screen, e.g.
                    // with 20 rows and row 19 visible; isQuerying drops the call if a load is
                    // already running.
                    if (llm.findLastVisibleItemPosition() >= llm.getItemCount() - 1) {
                        getCommentAsync();
                    }
                }
            }
        });

        // Initial page load; this is where type is first read from the arguments, and refresh uses
        // that stored value.
        getCommentAsync();
    }

    /**
     * Reloads from page 1 with the ext code RECV_REFRESH or SENT_REFRESH, so the reply replaces
     * commentList instead of appending to it; it is skipped while any list request is in flight.
     */
    public void refresh() {
        if (!isQuerying){
            isQuerying = true;
            pageNo = 1;

            if (type == RECV) {
                new MeHttp().getRecvComment(pageNo, RECV_REFRESH, this);

            } else if (type == SENT) {
                new MeHttp().getSentComment(pageNo, SENT_REFRESH, this);
            }
        }
    }

    /**
     * 获取评论数据
     */
    private void getCommentAsync() {
        // Requests page pageNo with the plain RECV or SENT code so the reply is appended; type is
        // read again from the arguments on each call.
        if (!isQuerying){
            isQuerying = true;
            type = getArguments().getInt("type");

            if (type == RECV) {
                new MeHttp().getRecvComment(pageNo, RECV, this);

            } else if (type == SENT) {
                new MeHttp().getSentComment(pageNo, SENT, this);
            }
        }
    }

    /**
     * Stores type under the "type" key that getCommentAsync reads; a fragment built without this
     * argument has null from getArguments().
     */
    public static CommentFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        CommentFragment fragment = new CommentFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onClick(View v) {

        // The dialog is built once and reused, so the hideRemove call made at creation for RECV
        // stays in effect for every later tap.
        if (dialog == null) {
            dialog = new MeCommentDialog(getActivity(), this);
            if (type == RECV) {
                dialog.hideRemove();
            }
        }
        dialog.show();
    }

    @Override
    public void enter() {
        getActivity().startActivity(new Intent(getActivity(), EventActivity.class).putExtra("eventId", commentList.get(clickPosition).getEventId()));
    }

    @Override
    public void reply() {
        // Hands the row's event id, discuss id and author name to the host activity, which must be
        // a CommentActivity or the cast throws ClassCastException.
        MineCommentResult.DataEntity.ResultEntity data = commentList.get(clickPosition);
        ((CommentActivity) getActivity()).reply(data.getEventId(), data.getDiscussId(), data.getUser().getName());
    }

    @Override
    public void del() {
        // The row is removed from the list right away, before the delete reply arrives; the
        // HTTP_DEL case only shows a message and does not touch the list.
        new DiscussHttp().del(commentList.get(clickPosition).getDiscussId(), HTTP_DEL, this);
        commentList.remove(clickPosition);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        switch (ext) {
            case RECV:
            case SENT:
                // Cleared before parsing so a later load can still start when this reply reports
                // an error.
                isQuerying = false;
                MineCommentResult commentResult = JSON.parseObject(res, MineCommentResult.class);

                if ( commentResult.getErrorId() != ResultModel.SUCCESS) {
                    AppContext.getInstance().showText(commentResult.getMessage());
                    return;
                }

                // 没有更多的内容了
                if (commentResult.getData().getResult().size() == 0) {
                    return;
                }
                // pageNo advances only after a non-empty page, so the next drag asks for the
                // following page.
                pageNo ++;
                commentList.addAll(commentResult.getData().getResult());
                adapter.notifyDataSetChanged();
                break;

            case RECV_REFRESH:
            case SENT_REFRESH:
                isQuerying = false;
                MineCommentResult reCommentResult = JSON.parseObject(res, MineCommentResult.class);

                if (reCommentResult.getErrorId() != ResultModel.SUCCESS) {
                    AppContext.getInstance().showText(reCommentResult.getMessage());
                    return;
                }
                // A refresh replaces the list; e.g. a 5-item reply leaves 5 rows and pageNo 2,
                // since refresh had reset it to 1.
                commentList.clear();
                commentList.addAll(reCommentResult.getData().getResult());
                adapter.notifyDataSetChanged();
                if (reCommentResult.getData().getResult().size() > 0) {
                    pageNo++;
                }
                break;

            case HTTP_DEL:
                ResultModel delRes = JSON.parseObject(res,ResultModel.class);
                if (delRes.getErrorId()==ResultModel.SUCCESS){
                    AppContext.getInstance().showText("删除成功");
                }

                if (delRes.getErrorId()!=ResultModel.SUCCESS){
                    AppContext.getInstance().showText(delRes.getMessage());
                }
                break;
        }
    }

    @Override
    public void onHttpFailure(int ext) {
        // Clears the guard for every failed request so a later drag or refresh can retry; without
        // it no further list load would start.
        isQuerying = false;
    }

    /**
     * Binds rows of the fragment's commentList to item_me_comment views; it reads that list
     * directly, so each change to it needs notifyDataSetChanged, as the fragment does.
     */
    public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {

        LayoutInflater inflater = null;

        int imageSize = 0;
        int imageMargin = 0;

        Context context;

        public CommentAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Sizes thumbnails so six fit in a row after 22 margins; e.g. with a 12 px margin on a
            // 1080 px wide screen, imageSize is (1080 - 264) / 6 = 136 px.
            imageMargin = ScreenUtil.dip2px(getActivity(), 4.0f);
            imageSize = (ScreenUtil.getScreenWidth(getActivity()) - imageMargin * 22) / 6;

            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.item_me_comment, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final MineCommentResult.DataEntity.ResultEntity entity = commentList.get(position);

            // Rows without a user are skipped, because the name, avatar and click handler below
            // all read it.
            if (entity.getUser() == null) {
                return;
            }

            //日期的转换
            holder.tvTime.setText(TimeUtil.getInstance().getCommentTime(Long.valueOf(entity.getCtime())));

            holder.tvCritic.setText(entity.getUser().getName());
            // Empty text hides the content view so a recycled holder does not show an older row's
            // text.
            if (!TextUtils.isEmpty(entity.getContent())) {
                holder.tvCriticContent.setVisibility(View.VISIBLE);
                holder.tvCriticContent.setText(entity.getContent());
            } else {
                holder.tvCriticContent.setVisibility(View.GONE);
            }

            ImgService.displaySize40(holder.ivCritic, entity.getUser().getProfile(), ImgService.littlePicOptions);
            holder.ivCritic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, VisitingCardActivity.class).putExtra("user", entity.getUser().getUser()));
                }
            });

            holder.tvSrc.initClickable(context);
            //拼接回复的内容
            String content = "@" + entity.getTargetName() + ":" + entity.getTargetContent();
            // For target name x and text hi the line reads "@x:hi"; the name and the getTarget()
            // value are passed to setShortReplyText alongside it.
            holder.tvSrc.setShortReplyText(content, entity.getTargetName(), entity.getTarget());

            List<String> imgList = entity.getPhotos();
            if( imgList != null && imgList.size() > 0){
                holder.llPic.setVisibility(View.VISIBLE);
                fillImageLayout(holder.llPic, imgList);
            } else {
                // Views are cleared as well as hidden because holders are recycled and
                // fillImageLayout only rebuilds rows that have photos.
                holder.llPic.removeAllViews();
                holder.llPic.setVisibility(View.GONE);
            }

        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            CircleImageView ivCritic;
            TextView tvCritic;
            TextView tvCriticContent;
            ReplyTextView tvSrc;
            TextView tvTime;
            LinearLayout llPic;
            RelativeLayout rlRoot;

            public ViewHolder(View itemView) {
                super(itemView);

                ivCritic = (CircleImageView) itemView.findViewById(R.id.iv_header);
                tvCritic = (TextView) itemView.findViewById(R.id.tv_critic);
                tvCriticContent = (TextView) itemView.findViewById(R.id.tv_critic_content);
                tvSrc = (ReplyTextView) itemView.findViewById(R.id.tv_src);
                tvTime = (TextView) itemView.findViewById(R.id.tv_time);
                llPic = (LinearLayout) itemView.findViewById(R.id.ll_pic);
                rlRoot = (RelativeLayout) itemView.findViewById(R.id.rl_root);

                rlRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records the row position before the dialog opens so enter, reply and del
                        // act on this row.
                        clickPosition = getAdapterPosition();
                        CommentFragment.this.onClick(v);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return commentList.size();
        }


        public void fillImageLayout(LinearLayout ll, List<String> imgList) {
            // Rebuilds the strip on each bind and shows at most 6 photos; e.g. 8 URLs give 6
            // images, 3 give 3.
            ll.removeAllViews();
            int len = 6;

            if (imgList.size() <= 6) {
                len = imgList.size();
            }

            for (int i = 0; i < len; i++) {
                ImageView iv = new ImageView(context);
                ll.addView(iv);
                // The params are read after addView because adding the view gives it
                // LinearLayout.LayoutParams, which makes this cast valid.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv.getLayoutParams();
                lp.width = imageSize;
                lp.height = imageSize;
                // Only images after the first get a left margin, so the row starts flush with its
                // edge.
                if (i != 0) {
                    lp.setMargins(imageMargin, 0, 0, 0);
                }

                iv.setLayoutParams(lp);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                ImgService.displaySize100(iv, imgList.get(i), ImgService.littlePicOptions);
            }
        }

    }

}
