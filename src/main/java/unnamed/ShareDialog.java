/*
 * A bottom sheet that shares one link. share stores the url, title, content and image url in
 * fields and shows the sheet, and onClick reads those fields to send them to a WeChat chat, the
 * WeChat moments or QQ, or to copy the url. Every tap on a listened button closes the sheet
 * afterwards.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.em.org.AppContext;
import com.em.org.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * The bottom share sheet of the activity, discussion and organisation screens: one link with a
 * title, a line of text and an image goes to a WeChat friend, the WeChat moments, a QQ friend, or
 * is copied as text.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

	private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

	private final Activity activity;
	private String url;
	private String title;
	private String content;
	private String imageUrl;

	public ShareDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		// Must come before setContentView, since Android accepts window features only before the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_share);
		Window window = getWindow();
		// Pinned to the bottom and stretched to the full width, with the height its content needs.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		findViewById(R.id.share_wx).setOnClickListener(this);
		findViewById(R.id.share_wx_timeline).setOnClickListener(this);
		findViewById(R.id.share_qq).setOnClickListener(this);
		findViewById(R.id.share_copy).setOnClickListener(this);
		// Cancel has no branch in onClick; it only reaches the dismiss there.
		findViewById(R.id.share_cancel).setOnClickListener(this);
	}

	/** Opens the sheet for this link; title and content are the lines shown with it. */
	public void share(String url, String title, String content, String imageUrl) {
		// The fields keep these values until the next call, so each tap uses the link last passed.
		this.url = url;
		this.title = title;
		this.content = content;
		this.imageUrl = imageUrl;
		show();
	}

	public void show(String url, String title, String content, String imageUrl) {
		share(url, title, content, imageUrl);
	}

	public String getUrl() {
		return url;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.share_wx) {
			shareToWx(SendMessageToWX.Req.WXSceneSession);
		} else if (id == R.id.share_wx_timeline) {
			shareToWx(SendMessageToWX.Req.WXSceneTimeline);
		} else if (id == R.id.share_qq) {
			Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", title);
			params.putString("summary", content);
			params.putString("targetUrl", url);
			params.putString("imageUrl", imageUrl);
			params.putString("appName", activity.getString(R.string.app_name));
			// A QQ cancel shows nothing; success and error each show a toast.
			Tencent.createInstance(QQ_APP_ID, activity).shareToQQ(activity, params, new IUiListener() {
				@Override
				public void onComplete(Object response) {
					AppContext.getInstance().showToast("分享成功");
				}

				@Override
				public void onError(UiError e) {
					AppContext.getInstance().showToast("分享失败");
				}

				@Override
				public void onCancel() {
				}
			});
		} else if (id == R.id.share_copy) {
			ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			// Only the url goes to the clipboard, not the title or text.
			clipboard.setPrimaryClip(ClipData.newPlainText("web", url));
			AppContext.getInstance().showToast("链接已复制");
		}
		// Reached after every branch, cancel included, so the sheet closes right after the share
		// is handed off.
		dismiss();
	}

	private void shareToWx(int scene) {
		// The api is made and registered with the app id on every tap, before the request goes
		// out.
		IWXAPI api = WXAPIFactory.createWXAPI(activity, WX_APP_ID, true);
		api.registerApp(WX_APP_ID);
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage message = new WXMediaMessage(webpage);
		message.title = title;
		message.description = content;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = message;
		// The current time in milliseconds gives each request its own transaction string.
		req.transaction = String.valueOf(System.currentTimeMillis());
		// Session sends to a chat, timeline to the moments, as onClick chose.
		req.scene = scene;
		api.sendReq(req);
	}
}
