package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.entity.ActivityMember;
import com.em.org.entity.CalendarItem;
import com.em.org.entity.OrgInfo;
import com.em.org.entity.User;
import com.em.org.http.BaseHttp;
import com.em.org.http.DiscussHttp;
import com.em.org.http.EventHttp;
import com.em.org.model.ActivityBaseVO;
import com.em.org.model.ActivityDetailVO;
import com.em.org.model.DiscussVO;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.apache.commons.lang.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * The activity screens' access to their data: the server's event and discussion calls (through
 * EventHttp and DiscussHttp; answers come to the callback on the main thread), image upload, the
 * QR image of an activity, and the local copies the other screens read (the CalendarItem of each
 * activity and its ActivityMember rows).
 * <p>
 * The program names an activity by an Integer id while the server names an event by a text id:
 * toActivityId / toEventId keep the two paired in the table "ServerIdMap" ("event" rows; "org"
 * rows pair organisation ids the same way).
 */
public class ActivityDataHelper {

	/** fromType of an activity's CalendarItem. */
	public static final int FROM_ACTIVITY = 3;
	public static final String KIND_EVENT = "event";
	public static final String KIND_ORG = "org";

	private final EventHttp eventHttp = new EventHttp();
	private final DiscussHttp discussHttp = new DiscussHttp();

	// ------------------------------------------------------------ ids

	private static SQLiteDatabase db() {
		SQLiteDatabase db = AppContext.getInstance().getDaoSession().getDatabase();
		// This runs on every call; IF NOT EXISTS makes repeats harmless. UNIQUE (kind, serverId)
		// keeps one local id per server id of each kind.
		db.execSQL("CREATE TABLE IF NOT EXISTS ServerIdMap (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " kind TEXT, serverId TEXT, UNIQUE (kind, serverId))");
		return db;
	}

	/** The local id paired with this server id, made on first use; null for a blank server id. */
	public static synchronized Integer localId(String kind, String serverId) {
		if (StringUtils.isBlank(serverId)) {
			return null;
		}
		SQLiteDatabase db = db();
		// Events and organisations draw ids from the one AUTOINCREMENT column, so a number is
		// unique across kinds: event, org, event get 1, 2, 3.
		Cursor c = db.rawQuery("SELECT id FROM ServerIdMap WHERE kind = ? AND serverId = ?",
				new String[]{kind, serverId});
		try {
			if (c.moveToFirst()) {
				return c.getInt(0);
			}
		} finally {
			c.close();
		}
		ContentValues values = new ContentValues();
		values.put("kind", kind);
		values.put("serverId", serverId);
		// The new row's id is the local id.
		return (int) db.insert("ServerIdMap", null, values);
	}

	/** The server id paired with this local id, or null when none is. */
	public static synchronized String serverId(String kind, Integer localId) {
		if (localId == null) {
			return null;
		}
		// The kind is matched too, so an org's local id asked for as an event gives null.
		Cursor c = db().rawQuery("SELECT serverId FROM ServerIdMap WHERE kind = ? AND id = ?",
				new String[]{kind, String.valueOf(localId)});
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	public static Integer toActivityId(String eventId) {
		return localId(KIND_EVENT, eventId);
	}

	public static String toEventId(Integer activityId) {
		return serverId(KIND_EVENT, activityId);
	}

	// ------------------------------------------------------------ server calls

	/**
	 * Creates the activity: in the organisation when orgId names one the server knows, else as
	 * the user's own. The answer's data holds the new "eventId" and "code".
	 */
	public void publish(String title, Long beginTime, Long endTime, String address, String content,
			String poster, Integer labelId, Integer dimensionId, Integer orgId, int requestCode,
			BaseHttp.HttpCallback callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("title", title);
		params.put("content", content);
		params.put("poster", poster);
		params.put("address", address);
		params.put("remind", new ArrayList<Object>());
		// Times go as decimal text of the Long, or null when not given.
		params.put("begintime", beginTime == null ? null : String.valueOf(beginTime));
		params.put("endtime", endTime == null ? null : String.valueOf(endTime));
		// Label and dimension are sent together, and only for a real label id.
		if (labelId != null && labelId != Constants.INVALID_ID) {
			params.put("labelId", labelId);
			params.put("dimensionId", dimensionId);
		}
		// An org with no paired server id falls through to a private activity.
		String org = orgId == null || orgId == Constants.INVALID_ID ? null : serverId(KIND_ORG, orgId);
		if (org != null) {
			params.put("orgId", org);
			eventHttp.post(BaseHttp.HTTP_URL.ORG_EVENT_CREATE, JSON.toJSONString(params), requestCode, callback);
		} else {
			eventHttp.post(BaseHttp.HTTP_URL.EVENT_CREATE_PRIVATE, JSON.toJSONString(params), requestCode, callback);
		}
	}

	/** Changes the activity's fields (title, content, poster, address, begintime, endtime). */
	public void modify(Integer activityId, HashMap<String, Object> fields, int requestCode,
			BaseHttp.HttpCallback callback) {
		// Copied so the caller's map is left as it was; the eventId put next replaces any in
		// fields.
		HashMap<String, Object> params = new HashMap<String, Object>(fields);
		params.put("eventId", toEventId(activityId));
		eventHttp.modifyEvent(params, requestCode, callback);
	}

	public void queryDetail(Integer activityId, int requestCode, BaseHttp.HttpCallback callback) {
		eventHttp.getDetail(toEventId(activityId), requestCode, callback);
	}

	public void queryMembers(Integer activityId, int requestCode, BaseHttp.HttpCallback callback) {
		eventHttp.getMember(toEventId(activityId), requestCode, callback);
	}

	public void join(Integer activityId, int requestCode, BaseHttp.HttpCallback callback) {
		eventHttp.join(toEventId(activityId), new ArrayList<com.em.org.vo.RemindTime>(), requestCode, callback);
	}

	/** Leaves the activity; for its creator this dissolves it. */
	public void leave(Integer activityId, int requestCode, BaseHttp.HttpCallback callback) {
		eventHttp.remove(toEventId(activityId), requestCode, callback);
	}

	/** The user's group remark for the activity. */
	public void remark(Integer activityId, String remark, int requestCode, BaseHttp.HttpCallback callback) {
		eventHttp.remark(toEventId(activityId), remark, requestCode, callback);
	}

	/** Sends the activity to these users (each gets an invitation). */
	public void invite(Integer activityId, Set<String> users, int requestCode, BaseHttp.HttpCallback callback) {
		eventHttp.shareEventToLink(toEventId(activityId), users, requestCode, callback);
	}

	/** One page (10 a page, newest first) of the activity's discussions and replies. */
	public void queryDiscussions(Integer activityId, int page, int requestCode, BaseHttp.HttpCallback callback) {
		eventHttp.getComment(toEventId(activityId), page, requestCode, callback);
	}

	/** The discussions of every activity that answer the user or were made in the user's activities. */
	public void queryReceived(int page, int requestCode, BaseHttp.HttpCallback callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("pageNo", page);
		eventHttp.post(BaseHttp.HTTP_URL.ME_RECV_COMMENT, JSON.toJSONString(params), requestCode, callback);
	}

	/** A discussion of the activity, or a reply to the discussion targetId. */
	public void sendDiscussion(Integer activityId, String content, List<String> photos, String targetId,
			int requestCode, BaseHttp.HttpCallback callback) {
		discussHttp.create(toEventId(activityId), content, photos, targetId, requestCode, callback);
	}

	/** A discussion as above that also lists the users it @-mentions ("about", their keys). */
	public void sendDiscussion(Integer activityId, String content, List<String> photos, String targetId,
			List<String> about, int requestCode, BaseHttp.HttpCallback callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("eventId", toEventId(activityId));
		params.put("content", content);
		params.put("photos", photos);
		params.put("targetId", targetId);
		params.put("about", about);
		// Posts straight to DISCUSS_CREATE so that "about" can go with the rest.
		discussHttp.post(BaseHttp.HTTP_URL.DISCUSS_CREATE, JSON.toJSONString(params), requestCode, callback);
	}

	public void removeDiscussion(String discussId, int requestCode, BaseHttp.HttpCallback callback) {
		discussHttp.del(discussId, requestCode, callback);
	}

	// ------------------------------------------------------------ answers

	/** The answer as an object, or null when it is not JSON. */
	public static JSONObject parse(String res) {
		try {
			return JSON.parseObject(res);
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static boolean isSuccess(JSONObject answer) {
		// A missing errorId reads as 0 and so counts as failure; only 1000 is success.
		return answer != null && answer.getIntValue("errorId") == 1000;
	}

	/** The answer's message, or the given text when it has none. */
	public static String messageOf(JSONObject answer, String otherwise) {
		String message = answer == null ? null : answer.getString("message");
		return StringUtils.isBlank(message) ? otherwise : message;
	}

	/** data.result of an answer as an array (empty when absent). */
	public static JSONArray resultArray(JSONObject answer) {
		JSONObject data = answer == null ? null : answer.getJSONObject("data");
		JSONArray result = data == null ? null : data.getJSONArray("result");
		// Never null, so callers can loop over the result without a check.
		return result == null ? new JSONArray() : result;
	}

	public static User toUser(JSONObject json) {
		if (json == null) {
			return null;
		}
		// Every user built here is marked registered and not forbidden, whatever the answer says.
		return new User(AppContext.me(), json.getString("user"), json.getString("name"),
				json.getString("profile"), User.ISREGIST_TYPE_YES, User.STATUS_FOBIDDEN_NO);
	}

	/**
	 * The activity of an event detail (data.result). Times the server does not keep come from the
	 * local copy; the QR image is made for the event's link.
	 */
	public static ActivityDetailVO toDetail(Integer activityId, JSONObject result) {
		ActivityBaseVO activity = new ActivityBaseVO();
		activity.setActivityId(activityId);
		activity.setTitle(result.getString("title"));
		activity.setPoster(result.getString("poster"));
		activity.setAddress(result.getString("address"));
		activity.setContent(result.getString("content"));
		activity.setGroupId(result.getString("eventId"));
		// The server keeps no begin and end time: they come from the local copy when there is one,
		// else the activity begins when it was made.
		String begin = result.getString("begintime");
		String end = null;
		CalendarItem local = new CalendarItemDao().find(FROM_ACTIVITY, activityId);
		if (local != null) {
			// A begintime in the answer wins over the local one; the end comes only from the local
			// copy, null without one.
			begin = StringUtils.isBlank(begin) ? local.getBegintime() : begin;
			end = local.getEndtime();
		}
		if (StringUtils.isBlank(begin)) {
			begin = result.getString("ctime");
		}
		activity.setBegintime(begin);
		activity.setEndtime(end);
		String link = result.getString("shortUrl");
		if (!StringUtils.isBlank(link)) {
			activity.setBarcode(createBarcode(AppContext.getInstance(), link,
					"activity_" + activityId + "_" + Integer.toHexString(link.hashCode())));
		}
		ActivityDetailVO detail = new ActivityDetailVO();
		detail.setActivity(activity);
		User builder = toUser(result.getJSONObject("builder"));
		detail.setBuilder(builder);
		detail.setMember(result.getIntValue("addCount"));
		detail.setHasJoin(result.getBooleanValue("hasAdd") ? 1 : 0);
		// Creator only when the builder's user equals the current user; a missing builder gives
		// the common role.
		boolean isBuilder = builder != null && builder.getUser() != null && builder.getUser().equals(AppContext.me());
		detail.setRole(isBuilder ? ActivityMember.RoleType.ROLE_TYPE_CREATOR : ActivityMember.RoleType.ROLE_TYPE_COMM);
		String orgId = result.getString("orgId");
		if (!StringUtils.isBlank(orgId)) {
			OrgInfo org = new OrgInfo();
			// An organisation new to this device gets its local id here.
			org.setOrgId(localId(KIND_ORG, orgId));
			org.setTitle(result.getString("orgTitle"));
			detail.setOrg(org);
		}
		return detail;
	}

	/** One discussion of a discussion list. */
	public static DiscussVO toDiscuss(Integer activityId, JSONObject json) {
		DiscussVO discuss = new DiscussVO();
		discuss.setDiscussId(json.getString("discussId"));
		discuss.setActivityId(activityId);
		discuss.setContent(json.getString("content"));
		discuss.setUser(toUser(json.getJSONObject("user")));
		ArrayList<String> photos = new ArrayList<String>();
		JSONArray array = json.getJSONArray("photos");
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				photos.add(array.getString(i));
			}
		}
		discuss.setPhotos(photos);
		discuss.setTime(formatTime(json.getString("ctime")));
		discuss.setTargetId(json.getString("targetId"));
		discuss.setTargetUser(json.getString("target"));
		discuss.setTargetName(json.getString("targetName"));
		discuss.setTargetContent(json.getString("targetContent"));
		return discuss;
	}

	/** Epoch milliseconds as text shown as date and time; other text is returned as it is. */
	public static String formatTime(String millis) {
		if (StringUtils.isBlank(millis)) {
			return "";
		}
		try {
			return TimeFormatter.getInstance().formatDateTime(Long.valueOf(millis));
		} catch (NumberFormatException e) {
			return millis;
		}
	}

	// ------------------------------------------------------------ local copies

	/**
	 * Stores (or updates) the activity in the user's calendar, keeping the reminder already
	 * chosen.
	 */
	public void saveActivity(ActivityBaseVO activity) {
		CalendarItemDao dao = new CalendarItemDao();
		CalendarItem item = dao.find(FROM_ACTIVITY, activity.getActivityId());
		// Remind, status and isClear are set only on first save, so an update keeps the user's
		// reminder.
		if (item == null) {
			item = new CalendarItem();
			item.setFromType(FROM_ACTIVITY);
			item.setFromId(activity.getActivityId());
			item.setRemind(Constants.DEFAULT_REMIND);
			item.setStatus(1);
			item.setIsClear(0);
		}
		item.setTitle(activity.getTitle());
		item.setContent(activity.getContent());
		item.setPoster(activity.getPoster());
		item.setGroupId(activity.getGroupId());
		// Blank times don't overwrite the ones already stored.
		if (!StringUtils.isBlank(activity.getBegintime())) {
			item.setBegintime(activity.getBegintime());
		}
		if (!StringUtils.isBlank(activity.getEndtime())) {
			item.setEndtime(activity.getEndtime());
		}
		dao.save(item);
	}

	/** Takes the activity out of the user's calendar and drops its member rows. */
	public void removeActivity(Integer activityId) {
		CalendarItemDao dao = new CalendarItemDao();
		CalendarItem item = dao.find(FROM_ACTIVITY, activityId);
		if (item != null) {
			dao.delete(item);
		}
		new ActivityMemberDao();
		db().delete("ActivityMember", "activityId = ?", new String[]{String.valueOf(activityId)});
	}

	/**
	 * Stores the user (name and avatar, for the member lists) and the membership. A role already
	 * stored is kept unless role is given.
	 */
	public void saveMember(Integer activityId, User user, Integer role) {
		// Users without a key are skipped, since the member row is keyed by it.
		if (user == null || user.getUser() == null) {
			return;
		}
		ActivityMemberDao dao = new ActivityMemberDao();
		// The user row is written first so the member lists can show name and avatar.
		UserDao.save(db(), user, AppContext.me());
		ActivityMember member = dao.findMember(activityId, user.getUser());
		if (member == null) {
			member = new ActivityMember();
			member.setActivityId(activityId);
			member.setUser(user.getUser());
			member.setRole(role == null ? ActivityMember.RoleType.ROLE_TYPE_COMM : role);
		} else if (role != null) {
			member.setRole(role);
		}
		dao.save(member);
	}

	public void removeMember(Integer activityId, String user) {
		new ActivityMemberDao();
		db().delete("ActivityMember", "activityId = ? AND user = ?", new String[]{String.valueOf(activityId), user});
	}

	public void setMemberRole(Integer activityId, String user, Integer role) {
		ActivityMemberDao dao = new ActivityMemberDao();
		ActivityMember member = dao.findMember(activityId, user);
		if (member != null) {
			member.setRole(role);
			dao.save(member);
		}
	}

	public void setGremark(Integer activityId, String user, String gremark) {
		ActivityMemberDao dao = new ActivityMemberDao();
		ActivityMember member = dao.findMember(activityId, user);
		if (member != null) {
			member.setGremark(gremark);
			dao.save(member);
		}
	}

	// ------------------------------------------------------------ images

	/** Where an upload finished: the image's address, or null with the reason. */
	public interface UploadCallback {
		void onUploaded(String url);

		void onUploadFailed(String message);
	}

	/**
	 * Uploads the picture at localPath (a file; an http(s) address is taken as already uploaded)
	 * to the server's image store under name (a new name when blank), through UploadHelper on the
	 * app's executor, and tells the callback on the main thread.
	 */
	public static void upload(final String localPath, final String name, final UploadCallback callback) {
		final DataService handler = AppContext.getInstance().getDataService();
		if (localPath != null && (localPath.startsWith("http://") || localPath.startsWith("https://"))) {
			// Posted even when no upload is needed, so the callback always runs on the main thread
			// and never inside this call.
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onUploaded(localPath);
				}
			});
			return;
		}
		AppContext.getInstance().getExecutor().submit(new Runnable() {
			@Override
			public void run() {
				UploadHelper helper = new UploadHelper();
				// A blank name gets a freshly made key.
				String key = StringUtils.isBlank(name) ? helper.createKey() : name;
				final boolean uploaded = helper.upload(localPath, helper.buildUploadPath(key));
				// Built even when the upload failed; it is passed on only when uploaded is true.
				final String url = helper.buildUploadKey(key);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (uploaded) {
							callback.onUploaded(url);
						} else {
							callback.onUploadFailed("图片上传失败");
						}
					}
				});
			}
		});
	}

	/**
	 * Draws the QR code of text into a PNG file in the app's cache folder (once per name) and
	 * returns its path, or null when it can't be made.
	 */
	public static String createBarcode(Context context, String text, String name) {
		File file = new File(new File(context.getCacheDir(), "barcode"), name + ".png");
		// Cached by name alone: the text is not checked, so the name must change whenever the text
		// does.
		if (file.exists()) {
			return file.getAbsolutePath();
		}
		try {
			// A 400 by 400 pixel image, so 160000 pixels.
			int size = 400;
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					// Pixels are stored row by row (y * size + x), while matrix.get takes the
					// column first.
					pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
			// The "barcode" folder may not exist yet; the stream can't open the file without it.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			return file.getAbsolutePath();
		} catch (WriterException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}
}
