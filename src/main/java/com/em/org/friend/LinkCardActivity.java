/*
 * Shows another user's profile card and drives the actions on it: calling, applying to add as a
 * friend, chatting, editing the remark and deleting the friend. onCreate injects views and reads
 * the target id. It then either redirects to MyInfoActivity when that id is the signed-in user, or
 * shows a loading dialog and submits LoadUserTask to the shared executor. Static entry points such
 * as setUser, setProfile and chooseDisplayName fill user, profile and displayName, which the chat
 * action and saveRelation later read. Remark edits come back through onActivityResult and go out
 * through UpdateRemarkTask.
 */
package com.em.org.friend;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.em.org.AppContext;
import com.em.org.entity.User;
import com.em.org.organization.ApplyReasonActivity;
import com.em.org.set.MyInfoActivity;
import com.em.org.widget.DialogBottomFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.apache.commons.lang.StringUtils;

import unnamed.ConfigUtils;
import unnamed.UserDao;
import unnamed.RelationDao;
import unnamed.BannedDialogListener;
import unnamed.LoadUserTask;
import unnamed.MenuItemClickListener;
import unnamed.FriendDetailTask;
import unnamed.UpdateRemarkTask;
import unnamed.DeleteFriendListener;
import unnamed.ActivityHelper;
import unnamed.FileUtils;
import unnamed.RequestCodes;
import unnamed.ConfirmDialog;
import unnamed.LoadingDialog;
import unnamed.DataService;

/**
 * Profile card for another user, whose id comes from the EXTRA_USER string extra. Tasks and
 * listeners in other classes read and write this screen's state through the static accessors
 * below.
 */
@ContentView(2130903100)
public class LinkCardActivity extends Activity {
	public static String EXTRA_USER = "user";
	@ViewInject(2131362101)
	private FrameLayout frameLayout;
	@ViewInject(2131362116)
	private RelativeLayout rowHeader;
	@ViewInject(2131361904)
	private TextView nameView;
	@ViewInject(2131362115)
	private TextView nickView;
	@ViewInject(2131362121)
	private TextView mobileView;
	@ViewInject(2131362117)
	private TextView remarkView;
	@ViewInject(2131362125)
	private TextView emailView;
	@ViewInject(2131362118)
	private RelativeLayout remarkRow;
	@ViewInject(2131362119)
	private TextView remarkValueView;
	@ViewInject(2131362122)
	private RelativeLayout deleteRow;
	@ViewInject(2131362123)
	private TextView deleteValueView;
	@ViewInject(2131362124)
	private RelativeLayout chatRow;
	@ViewInject(2131362120)
	private RelativeLayout callRow;
	@ViewInject(2131362126)
	private FrameLayout bottomFrame;
	@ViewInject(2131362102)
	private RelativeLayout verifyRow;
	@ViewInject(2131362104)
	private RelativeLayout moreRow;
	@ViewInject(2131362106)
	private RelativeLayout sendRow;
	@ViewInject(2131362109)
	private RelativeLayout shareRow;
	@ViewInject(2131361961)
	private ImageButton moreButton;
	@ViewInject(2131361930)
	private RelativeLayout toolbarRow;
	@ViewInject(2131362114)
	private RelativeLayout tagRow;
	@ViewInject(2131362113)
	private RelativeLayout groupRow;
	@ViewInject(2131362045)
	private RelativeLayout profileRow;
	/**
	 * Target user's id from the intent. It is also the source of the phone number for calls and of
	 * the chat id.
	 */
	private String userId;
	private ExecutorService executor;
	private DataService userService;
	/**
	 * Starts empty, so saveRelation and the chat intent get a non-null string before
	 * chooseDisplayName runs.
	 */
	private String displayName;
	private String profile;
	/**
	 * Filled through setUser. saveRelation persists this object, not the cached copy it reads from
	 * UserDao.
	 */
	private User user;
	/**
	 * Created only in loadUserInfo, so sendRemark needs onCreate to have taken the loading path
	 * first.
	 */
	private LoadingDialog loadingDialog;
	private DialogBottomFragment menuDialog;
	private ConfirmDialog forbiddenDialog;
	private ConfirmDialog deleteDialog;

	public LinkCardActivity() {
		this.executor = AppContext.getInstance().getExecutor();
		this.userService = AppContext.getInstance().getDataService();
		this.displayName = "";
	}

	// Accessors used by the tasks and listeners working on this screen
	public static FrameLayout getCardFrame(LinkCardActivity activity) {
		return activity.frameLayout;
	}

	public static RelativeLayout getRowHeader(LinkCardActivity activity) {
		return activity.rowHeader;
	}

	public static TextView getNameView(LinkCardActivity activity) {
		return activity.nameView;
	}

	public static TextView getNickView(LinkCardActivity activity) {
		return activity.nickView;
	}

	public static TextView getMobileView(LinkCardActivity activity) {
		return activity.mobileView;
	}

	public static TextView getRemarkView(LinkCardActivity activity) {
		return activity.remarkView;
	}

	public static TextView getEmailView(LinkCardActivity activity) {
		return activity.emailView;
	}

	public static RelativeLayout getRemarkRow(LinkCardActivity activity) {
		return activity.remarkRow;
	}

	public static TextView getRemarkValueView(LinkCardActivity activity) {
		return activity.remarkValueView;
	}

	public static RelativeLayout getDeleteRow(LinkCardActivity activity) {
		return activity.deleteRow;
	}

	public static TextView getDeleteValueView(LinkCardActivity activity) {
		return activity.deleteValueView;
	}

	public static RelativeLayout getChatRow(LinkCardActivity activity) {
		return activity.chatRow;
	}

	public static RelativeLayout getCallRow(LinkCardActivity activity) {
		return activity.callRow;
	}

	public static RelativeLayout getVerifyRow(LinkCardActivity activity) {
		return activity.verifyRow;
	}

	public static RelativeLayout getMoreRow(LinkCardActivity activity) {
		return activity.moreRow;
	}

	public static RelativeLayout getSendRow(LinkCardActivity activity) {
		return activity.sendRow;
	}

	public static RelativeLayout getShareRow(LinkCardActivity activity) {
		return activity.shareRow;
	}

	public static ImageButton getMoreButton(LinkCardActivity activity) {
		return activity.moreButton;
	}

	public static RelativeLayout getProfileRow(LinkCardActivity activity) {
		return activity.profileRow;
	}

	public static String getUserId(LinkCardActivity activity) {
		return activity.userId;
	}

	public static DataService getUserService(LinkCardActivity activity) {
		return activity.userService;
	}

	public static String getDisplayName(LinkCardActivity activity) {
		return activity.displayName;
	}

	public static void setProfile(LinkCardActivity activity, String profile) {
		activity.profile = profile;
	}

	public static String getProfile(LinkCardActivity activity) {
		return activity.profile;
	}

	public static User getUser(LinkCardActivity activity) {
		return activity.user;
	}

	public static void setUser(LinkCardActivity activity, User user) {
		activity.user = user;
	}

	public static LoadingDialog getLoadingDialog(LinkCardActivity activity) {
		return activity.loadingDialog;
	}

	public static ConfirmDialog getForbiddenDialog(LinkCardActivity activity) {
		return activity.forbiddenDialog;
	}

	public static ConfirmDialog getDeleteDialog(LinkCardActivity activity) {
		return activity.deleteDialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityHelper.initWindow(this);
		super.onCreate(savedInstanceState);
		AppContext.getInstance().addActivity(this);
		ViewUtils.inject(this);
		ActivityHelper.adjustLayouts(profileRow, toolbarRow, tagRow, groupRow, this);
		readUserExtra();
		// Opening the card for oneself shows the own-profile screen and closes this one, so no
		// load starts and the dialogs stay null.
		if (AppContext.getCurrentUserId().equals(userId)) {
			startActivity(new Intent(this, MyInfoActivity.class));
			finish();
		} else {
			loadUserInfo();
		}
	}

	private void readUserExtra() {
		userId = getIntent().getStringExtra(EXTRA_USER);
	}

	public static void showBannedDialog(LinkCardActivity activity) {
		activity.showBannedDialog();
	}

	private void showBannedDialog() {
		// Built once and reused on later calls.
		if (forbiddenDialog == null) {
			forbiddenDialog = ConfirmDialog.create(this);
			forbiddenDialog.setMessage("此账号已被封禁");
			forbiddenDialog.setConfirmButton("我知道了", new BannedDialogListener(this));
		}
		forbiddenDialog.show();
	}

	public static void chooseDisplayName(LinkCardActivity activity, String remark, String nick, String account) {
		activity.chooseDisplayName(remark, nick, account);
	}

	/**
	 * Picks the first non-blank of remark, then nick, then the account turned into a phone number.
	 * Blank means null, empty or whitespace only, so a remark of "  " with nick "Amy" gives "Amy".
	 */
	private void chooseDisplayName(String remark, String nick, String account) {
		if (!StringUtils.isBlank(remark)) {
			displayName = remark;
		} else if (!StringUtils.isBlank(nick)) {
			displayName = nick;
		} else {
			displayName = FileUtils.toPhoneNumber(account);
		}
	}

	private void loadUserInfo() {
		loadingDialog = LoadingDialog.create(this);
		loadingDialog.show();
		executor.submit(new LoadUserTask(this));
	}

	public static void saveRelation(LinkCardActivity activity) {
		activity.saveRelation();
	}

	private void saveRelation() {
		// This local user is the cached copy from UserDao. It is compared with the current
		// displayName and profile, while the field this.user is what gets saved.
		User user = new UserDao().findUser(userId);
		if (user == null) {
			// With no cached copy, or when the shown name or picture differs from it, the
			// DAO_RELATION_UPDATE flag is set to true; nothing here sets it back to false.
			ConfigUtils.put("DAO_RELATION_UPDATE", Boolean.valueOf(true));
		} else {
			if (!this.displayName.equals(user.getShowName())
					|| !this.profile.equals(user.getProfile())) {
				ConfigUtils.put("DAO_RELATION_UPDATE", Boolean.valueOf(true));
			}
		}
		// Saved in every case, keyed to the signed-in user's id.
		new RelationDao().save(this.user, AppContext.getCurrentUserId());
	}

	@OnClick({ 2131361931, 2131362519, 2131361961, 2131362103, 2131362107,
			2131362111, 2131362105, 2131362110, 2131362108, 2131362112 })
	public void onClick(View v) {
		String phone;
		switch (v.getId()) {
		case 2131361931:
			finish();
			return;
		case 2131361961:
			showMenu();
			return;
		// Three buttons share the call action. The user id is turned into a phone number, and
		// ACTION_CALL dials it directly rather than opening the dialer.
		case 2131362103:
		case 2131362107:
		case 2131362111:
			phone = FileUtils.toPhoneNumber(userId);
			startActivity(new Intent("android.intent.action.CALL", Uri
					.parse("tel:" + phone)));
			return;
		// Both buttons open the apply-reason screen in friend mode for this user.
		case 2131362105:
		case 2131362110:
			Intent verifyIntent = new Intent(this, ApplyReasonActivity.class);
			verifyIntent.putExtra("type", ApplyReasonActivity.TYPE_FRIEND);
			verifyIntent.putExtra("user", userId);
			startActivity(verifyIntent);
			return;
		// Opens a chat of type 1 with the id converted by User.convertToHXUser. It passes the name
		// and picture set so far, which are still "" and null if setProfile and chooseDisplayName
		// have not run.
		case 2131362108:
		case 2131362112:
			Intent intent = new Intent(this, ChatActivity.class);
			String chatId = User.convertToHXUser(this.userId);
			intent.putExtra("chatType", 1);
			intent.putExtra("userId", chatId);
			intent.putExtra("userName", displayName);
			intent.putExtra("profile", profile);
			startActivity(intent);
			return;
		default:
			return;
		}
	}

	public static DialogBottomFragment getMenuDialog(LinkCardActivity activity) {
		return activity.menuDialog;
	}

	public void showMenu() {
		// The entry list is rebuilt on every call, but the dialog is created only once, so only
		// the first call's list is used. Entries go in remark first, then delete, each with its
		// label under NAME and a resolved color, as a string, under COLOR.
		List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> remark = new HashMap<String, String>();
		remark.put("NAME", "备注");
		remark.put("COLOR", String.valueOf(getResources().getColor(
				2131165331)));
		HashMap<String, String> delete = new HashMap<String, String>();
		delete.put("NAME", "删除好友");
		delete.put("COLOR", String.valueOf(getResources().getColor(
				2131165287)));
		data.add(remark);
		data.add(delete);
		if (menuDialog == null) {
			menuDialog = new DialogBottomFragment(this, null, this.bottomFrame,
					data);
			menuDialog.getListView().setOnItemClickListener(new MenuItemClickListener(this));
		}
		menuDialog.showDialog();
	}

	public void loadFriendDetail() {
		executor.submit(new FriendDetailTask(this));
	}

	public void sendRemark(String remark) {
		// Reuses the loading dialog created in loadUserInfo, then sends the new remark through
		// UpdateRemarkTask.
		loadingDialog.show();
		executor.submit(new UpdateRemarkTask(this, remark));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a remark edit returning RESULT_OK (-1) with data is handled. A blank remark shows a
		// toast and nothing is sent.
		if (requestCode == RequestCodes.EDIT_REMARK.intValue() && resultCode == -1) {
			if (data != null) {
				String remark = data.getStringExtra("content");
				if (StringUtils.isBlank(remark)) {
					AppContext.getInstance().showToast("目前备注不能为空");
				} else {
					sendRemark(remark);
				}
			}
		}
	}

	public static void confirmDelete(LinkCardActivity activity) {
		activity.confirmDelete();
	}

	private void confirmDelete() {
		// Built on first use with the name shown at that moment. Later calls reuse it, so the
		// message keeps that first name.
		if (deleteDialog == null) {
			deleteDialog = ConfirmDialog.create(this);
			deleteDialog.setCancelText("取消");
			deleteDialog.setMessage("确定删除好友 " + nameView.getText().toString());
			deleteDialog.setConfirmButton("删除好友", new DeleteFriendListener(this));
		}
		deleteDialog.show();
	}
}
