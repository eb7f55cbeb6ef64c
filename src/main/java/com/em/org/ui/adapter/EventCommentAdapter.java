/*
 * Lists the comments of one event in a ListView-style adapter and lets the user delete their own.
 * getView fills a recycled row holder from the shared list and wires taps that open the photo
 * viewer, the author's card or the reply menu of the passed CommentDialog. A long press on the
 * user's own comment opens one shared confirm dialog. Confirming sends a delete request tagged
 * HTTP_DEL, removes the row from the list at once and refreshes. The server's answer comes back
 * through onHttpResponse or onHttpFailure, which only show a toast.
 */
package com.em.org.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.http.BaseHttp;
import com.em.org.http.DiscussHttp;
import com.em.org.http.result.EventReplyResult;
import com.em.org.http.result.ResultModel;
import com.em.org.photoview.PicViewPagerActivity;
import com.em.org.ui.event.EventActivity;
import com.em.org.ui.me.VisitingCardActivity;
import com.em.org.ui.widget.NoScrollGridView;
import com.em.org.ui.widget.ReplyTextView;
import com.em.org.ui.widget.dialog.AlertDialog;
import com.em.org.ui.widget.dialog.CommentDialog;
import com.em.org.util.ImgService;
import com.em.org.util.TimeUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class EventCommentAdapter extends BaseAdapter implements BaseHttp.HttpCallback {
    /**
     * The activity this adapter uses for inflation, intents and toasts.
     */
    private Activity context;
    /**
     * Backing list passed in by the caller; deletions remove entries from this same list object,
     * so the caller's reference sees them too.
     */
    private ArrayList<EventReplyResult.DataEntity.ResultEntity> list;
    private CommentDialog commentDialog;
    /**
     * Request tag passed to DiscussHttp.del and matched in both callbacks to pick out the delete
     * answer.
     */
    final static int HTTP_DEL = 333;
    /**
     * Created on the first long press of an own comment and reused for every later one.
     */
    private AlertDialog delDialog;
    private String eventId;

    public EventCommentAdapter(Activity context, ArrayList<EventReplyResult.DataEntity.ResultEntity> list, CommentDialog commentDialog, String eventId) {
        this.context = context;
        this.list = list;
        this.commentDialog = commentDialog;
        this.eventId = eventId;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated without a parent, so the layout parameters on the row's root element are
            // not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_event_comment, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.index = position;
        final EventReplyResult.DataEntity.ResultEntity data = list.get(position);
        String content;
        // A reply (non-null target) gets a prefix, the target name and a colon before the text;
        // e.g. target name x and content ok give the prefix followed by x:ok.
        if (data.getTarget() == null) {
            content = data.getContent();
        } else {
            content = "回复@" + data.getTargetName() + ":" + data.getContent();
        }
        // Visibility depends on the raw content, not the composed string, so a reply with empty
        // content hides the text view entirely.
        if (TextUtils.isEmpty(data.getContent())) {
            viewHolder.rtvContent.setVisibility(View.GONE);
        } else {
            viewHolder.rtvContent.initClickable(context);
            viewHolder.rtvContent.setReplyText(content, data.getTargetName(),data.getTarget());
            viewHolder.rtvContent.setVisibility(View.VISIBLE);
        }
        // When photos is null both picture views are hidden.
        if (data.getPhotos() != null) {
            switch (data.getPhotos().size()) {
                case 0:
                    viewHolder.gvPic.setVisibility(View.GONE);
                    viewHolder.ivPic.setVisibility(View.GONE);
                    break;
                // One photo shows in the single image view; tapping it opens the full-screen
                // viewer with the photo list and start index 0.
                case 1:
                    viewHolder.gvPic.setVisibility(View.GONE);
                    viewHolder.ivPic.setVisibility(View.VISIBLE);
                    ImgService.displaySize100(viewHolder.ivPic, data.getPhotos().get(0), ImgService.littlePicOptions);
                    viewHolder.ivPic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            context.startActivity(new Intent(context, PicViewPagerActivity.class).putStringArrayListExtra("photos", data.getPhotos()).putExtra("index", 0));
                        }
                    });
                    break;
                // Two or more photos go to the grid, with a new grid adapter built on each bind.
                default:
                    viewHolder.ivPic.setVisibility(View.GONE);
                    EventCommentGVAdapter gvAdapter = new EventCommentGVAdapter(data.getPhotos(), context);
                    viewHolder.gvPic.setVisibility(View.VISIBLE);
                    viewHolder.gvPic.setAdapter(gvAdapter);
                    break;
            }
        } else {
            viewHolder.gvPic.setVisibility(View.GONE);
            viewHolder.ivPic.setVisibility(View.GONE);
        }
        viewHolder.tvName.setText(data.getUser().getName());
        ImgService.displaySize100(viewHolder.civHead, data.getUser().getProfile(), ImgService.littleHeadOptions);
        viewHolder.civHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, VisitingCardActivity.class).putExtra("user", data.getUser().getUser()));
            }
        });
        viewHolder.tvTime.setText(TimeUtil.getInstance().getCommentTime(Long.valueOf(data.getCtime())));
        viewHolder.llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap opens the comment dialog's menu with the event id, this comment's discuss
                // id and the author's name.
                commentDialog.showMenu(eventId, data.getDiscussId(), data.getUser().getName());
            }
        });
        viewHolder.llRoot.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only the current user's own comments react to a long press; returning false for
                // others leaves the event unconsumed.
                if (data.getUser().getUser().equals(AppContext.me())) {
                    if (delDialog == null) {
                        delDialog = new AlertDialog(context);
                        delDialog.setTitle("删除该评论？");
                        delDialog.setContent("");
                        delDialog.setFinishText("删除");
                    }
                    // The listener is replaced on every long press, so the shared dialog acts on
                    // the row pressed last.
                    delDialog.setDialogClickListener(new AlertDialog.DialogClickListener() {
                        @Override
                        public void onDialogCancel() {
                            delDialog.cancel();
                        }

                        @Override
                        public void onDialogFinish() {
                            // The row is removed right after the request is sent, without waiting
                            // for the server; the callback's toast reports the outcome.
                            new DiscussHttp().del(data.getDiscussId(), HTTP_DEL, EventCommentAdapter.this);
                            list.remove(position);
                            // When the last comment is gone the hosting activity is told to hide
                            // the comment label, so context must be an EventActivity here.
                            if(list.size() == 0){
                                ((EventActivity)context).haideCommentLabel();
                            }
                            notifyDataSetChanged();
                        }
                    });
                    delDialog.show();
                    return true;
                }
                return false;
            }
        });
        return convertView;
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        switch (ext) {
            case HTTP_DEL:
                // The error id decides which toast appears: the fixed success text on SUCCESS,
                // otherwise the server's message.
                ResultModel delRes = JSON.parseObject(res, ResultModel.class);
                if (delRes.getErrorId() == ResultModel.SUCCESS) {
                    showText("删除成功");
                }
                if (delRes.getErrorId() != ResultModel.SUCCESS) {
                    showText(delRes.getMessage());
                }
                break;
        }
    }

    private void showText(String res) {
        Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onHttpFailure(int ext) {
        switch (ext) {
            case HTTP_DEL:
                // A failed delete request shows a toast asking for a refresh; the row already
                // removed from the list is not restored.
                showText("删除失败，请刷新界面后重试");
                break;
        }
    }

    /**
     * Fields stay package-private so ButterKnife's binder class can assign them; index records the
     * position last bound into this holder.
     */
    static class ViewHolder {
        @Bind(R.id.civ_head)
        CircleImageView civHead;
        @Bind(R.id.tv_name)
        TextView tvName;
        @Bind(R.id.tv_time)
        TextView tvTime;
        @Bind(R.id.rtv_content)
        ReplyTextView rtvContent;
        @Bind(R.id.iv_pic)
        ImageView ivPic;
        @Bind(R.id.gv_pic)
        NoScrollGridView gvPic;
        @Bind(R.id.ll_root)
        LinearLayout llRoot;
        int index;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }
}
