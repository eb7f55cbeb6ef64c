package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.em.org.album.ImgDisplayAllActivity;
import com.em.org.friend.LinkCardActivity;
import com.em.org.set.MyInfoActivity;
import com.em.org.widget.InputMoreActivity;

/**
 * Taps on the entries of a screen's bottom menu; the menu closes first.
 * <ul>
 * <li>User card (LinkCardActivity): 0 "备注" opens the text editor with my current remark, for the
 * result RequestCodes.EDIT_REMARK; 1 "删除好友" asks to confirm the deletion.</li>
 * <li>My info (MyInfoActivity): 0 "进入相册" opens the album to pick one picture, which comes back
 * to the screen tagged TAG_IMG_MY_PHOTO.</li>
 * </ul>
 */
public class MenuItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Only one of the two is set, by the constructor used. A non-null linkCard picks the card
     * menu; otherwise myInfo.
     */
    private LinkCardActivity linkCard;
    private MyInfoActivity myInfo;

    public MenuItemClickListener(LinkCardActivity activity) {
        this.linkCard = activity;
    }

    public MenuItemClickListener(MyInfoActivity activity) {
        this.myInfo = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (linkCard != null) {
            // The panel closes before the tap is acted on.
            LinkCardActivity.getMenuDialog(linkCard).hidePanel();
            if (position == 0) {
                Intent intent = new Intent(linkCard, InputMoreActivity.class);
                intent.putExtra("title", "备注");
                // The editor starts with the remark now shown on the card.
                intent.putExtra("content",
                        LinkCardActivity.getRemarkValueView(linkCard).getText().toString());
                linkCard.startActivityForResult(intent, RequestCodes.EDIT_REMARK.intValue());
            } else if (position == 1) {
                LinkCardActivity.confirmDelete(linkCard);
            }
        } else {
            MyInfoActivity.getBottomDialog(myInfo).hidePanel();
            if (position == 0) {
                ImageParams params = new ImageParams();
                // maxCount 1 limits the multi-select grid to a single picture.
                params.maxCount = 1;
                params.selectType = ImageParams.SELECT_MULTI;
                params.displayType = ImageParams.DISPLAY_GRID;
                // The picked picture is routed back by this tag.
                params.tag = "TAG_IMG_MY_PHOTO";
                Intent intent = new Intent(myInfo, ImgDisplayAllActivity.class);
                intent.putExtra("params", params);
                // Started without a request code; the picture returns by tag, not through
                // onActivityResult.
                myInfo.startActivity(intent);
            }
        }
    }
}
