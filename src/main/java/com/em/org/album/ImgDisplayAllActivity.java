/*
 * Image picker backed by the MediaStore. A CursorLoader queries external images newest first.
 * loadImages turns each row into a map tagged with its parent folder, shows up to 60 of the newest
 * in the grid, and groups all files by folder name for the album panel, whose first entry is the
 * recent list. Picking a folder swaps the grid's items. A camera capture goes to a fixed file
 * whose path, after a successful result, is forwarded in the params to preview or crop.
 */
package com.em.org.album;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.activity.ActivityComment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AlbumListAdapter;
import unnamed.ConfigUtils;
import unnamed.FileUtils;
import unnamed.ImageCacheConfig;
import unnamed.ImageFetcher;
import unnamed.ImageGridAdapter;
import unnamed.ImageGridScrollListener;
import unnamed.ImageParams;
import unnamed.StoragePaths;

public class ImgDisplayAllActivity extends FragmentActivity implements
		LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener,
		AdapterView.OnItemClickListener {
	private static final String DIRECTORY_PATH_KEY = "IMAGE_DIRECTORY_PATH";
	private static final String DIRECTORY_NAME_KEY = "IMAGE_DIRECTORY_NAME";

	/**
	 * Column order matters: loadImages reads and stores values by index 0 to 5, and index 0, the
	 * file path, also serves as the album cover.
	 */
	private static final String[] PROJECTION = { Images.Media.DATA,
			Images.Media._ID, Images.Media.TITLE,
			Images.Media.DISPLAY_NAME, Images.Media.DATE_ADDED,
			Images.Media.SIZE };

	private TextView titleView;
	private GridView imageGrid;
	private CursorLoader cursorLoader;
	private ImageGridAdapter gridAdapter;

	private RelativeLayout dirPanel;
	private ListView dirList;
	private AlbumListAdapter dirAdapter;
	/**
	 * Maps a folder name, or the recent-album label, to its image maps; filled by buildDirectories
	 * and read when a panel entry is picked.
	 */
	private Map<String, List<Map<String, Object>>> directoryMap;

	private List<HashMap<String, String>> dirItems;
	private List<Map<String, Object>> recentImages;

	private final String thumbsCacheDir = "thumbs";
	private final Integer maxSize = 512;

	private ImageFetcher imageFetcher;
	private ImageParams params;
	private int selectedIndex;
	/**
	 * Panel position of the list now in the grid; it starts at 0, the recent album that
	 * buildDirectories always puts first.
	 */
	private int currentDir;
	/**
	 * Path the camera app was told to write to. It is kept in saved state because this activity
	 * may be recreated before the result arrives.
	 */
	private String cameraPath;
	private String phoneNumber = ConfigUtils
			.getString("STR_USER_PHONENUM");

	public static ImageFetcher getImageFetcher(ImgDisplayAllActivity activity) {
		return activity.imageFetcher;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gridimage);

		AppContext.getInstance().addActivity(this);

		Bundle extras = this.getIntent().getExtras();
		params = (ImageParams) extras.getParcelable("params");
		selectedIndex = extras.getInt("selected", 0);
		if (savedInstanceState != null) {
			cameraPath = savedInstanceState.getString("cameraPath");
		}

		// initFetcher must run before initGrid, which hands the fetcher to the grid adapter.
		initFetcher();
		bindViews();
		initGrid();
		initDirList();
	}

	private void bindViews() {
		TextView backButton = (TextView) findViewById(R.id.choose_button);
		TextView albumButton = (TextView) findViewById(R.id.local_album);
		TextView cameraButton = (TextView) findViewById(R.id.local_camera);
		TextView submitButton = (TextView) findViewById(R.id.btn_submit);

		titleView = (TextView) findViewById(R.id.activity_title);

		backButton.setOnClickListener(this);
		albumButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		if (params.selectMode == ImageParams.MODE_SINGLE) {
			submitButton.setVisibility(View.GONE);
		}
	}

	private void initFetcher() {
		ImageCacheConfig cacheConfig = new ImageCacheConfig(this,
				thumbsCacheDir);
		cacheConfig.setMemCacheSizePercent(0.5f);

		imageFetcher = new ImageFetcher(this, maxSize);
		imageFetcher.setLoadingImage(0);
		imageFetcher.addImageCache(getSupportFragmentManager(), cacheConfig);
		int imageSize = (int) getResources().getDimension(R.dimen.image_size);
		imageFetcher.setImageSize(imageSize, imageSize);
	}

	private void initGrid() {
		directoryMap = new HashMap<String, List<Map<String, Object>>>();
		// The cursor arrives later in onLoadFinished, which fills the grid adapter and the folder
		// map created just above.
		getSupportLoaderManager().initLoader(0, null, this);

		gridAdapter = new ImageGridAdapter(this,
				new ArrayList<Map<String, Object>>(), params, selectedIndex);
		gridAdapter.setImageFetcher(imageFetcher);

		imageGrid = (GridView) findViewById(R.id.gridView);
		imageGrid.setAdapter(gridAdapter);
		imageGrid.setOnScrollListener(new ImageGridScrollListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		imageFetcher.setExitTasksEarly(false);
		gridAdapter.notifyDataSetChanged();
	}

	/**
	 * Sets the fetcher's early-exit flag and flushes its cache; onResume clears the flag again and
	 * redraws the grid.
	 */
	@Override
	public void onPause() {
		super.onPause();
		imageFetcher.setPauseWork(false);
		imageFetcher.setExitTasksEarly(true);
		imageFetcher.flushCache();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		imageFetcher.closeCache();
		imageFetcher.clearCache();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cameraPath", cameraPath);
	}

	private void initDirList() {
		dirPanel = (RelativeLayout) findViewById(R.id.dir_panel);
		dirList = (ListView) findViewById(R.id.dir_list);
		dirAdapter = new AlbumListAdapter(this, R.layout.item_album_list,
				new ArrayList<HashMap<String, String>>());
		dirList.setAdapter(dirAdapter);
		dirList.setOnItemClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open folder panel and only leaves the screen when the panel is
		// hidden.
		if (dirPanel.isShown()) {
			dirPanel.setVisibility(View.GONE);
		} else {
			this.finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.choose_button:
			this.finish();
			break;
		// 相册
		case R.id.local_album:
			if (dirPanel.isShown()) {
				dirPanel.setVisibility(View.GONE);
			} else {
				dirPanel.setVisibility(View.VISIBLE);
			}
			break;
		// 拍照
		case R.id.local_camera:
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The photo goes to camera.tmp in a folder derived from the stored phone number, so
			// each capture replaces the last one.
			String savePath = FileUtils.toFolderName(phoneNumber);
			savePath = (new StoragePaths()).getUserDir(savePath) + File.separator
					+ "camera.tmp";
			cameraPath = savePath;
			File file = new File(savePath);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(intent, 1);
			break;
		// 提交
		case R.id.btn_submit:
			Intent actIntent = new Intent(this, ActivityComment.class);
			ArrayList<String> imgList = gridAdapter.getSelectedPaths();
			actIntent.putExtra("tag", params.tag);
			actIntent.putStringArrayListExtra("localImagePathList",
					imgList);
			startActivity(actIntent);
			this.finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Picking the folder already shown only closes the panel.
		if (currentDir == position) {
			dirPanel.setVisibility(View.GONE);
			return;
		}
		String dirName = dirItems.get(position).get(
				AlbumListAdapter.KEY_NAME);
		// A name with no list in the map leaves the grid, title and selection unchanged, and the
		// panel stays open.
		List<Map<String, Object>> directory = directoryMap.get(dirName);
		if (directory != null) {
			dirAdapter.setSelectedPosition(position);
			gridAdapter.setItems(directory);
			dirPanel.setVisibility(View.GONE);
			titleView.setText(dirName);
			currentDir = position;
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
		cursorLoader = new CursorLoader(this,
				Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null,
				Images.Media.DATE_ADDED + " desc");
		return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
		loadImages(arg0, cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {

	}

	public void loadImages(Loader<Cursor> loader, Cursor cursor) {
		String path = null;
		String title = null;
		Long createTime = 0L;
		Integer imageId = 0;
		Integer imageSize = 0;
		String displayName = null;

		List<Map<String, Object>> fileList = new ArrayList<Map<String, Object>>();
		Map<String, String> dirs = new HashMap<String, String>();
		// Rewinds first because a loader can deliver a cursor that was already iterated, for
		// example after a configuration change.
		cursor.moveToPosition(-1);
		while (cursor.moveToNext()) {
			// 查询数据
			path = cursor.getString(cursor.getColumnIndex(PROJECTION[0]));
			imageId = cursor.getInt(cursor.getColumnIndex(PROJECTION[1]));
			title = cursor.getString(cursor.getColumnIndex(PROJECTION[2]));
			displayName = cursor.getString(cursor.getColumnIndex(PROJECTION[3]));
			createTime = cursor.getLong(cursor.getColumnIndex(PROJECTION[4]));
			imageSize = cursor.getInt(cursor.getColumnIndex(PROJECTION[5]));
			// 构建文件数据
			Map<String, Object> fileMap = new HashMap<String, Object>();
			fileMap.put(PROJECTION[0], path);
			fileMap.put(PROJECTION[1], imageId);
			fileMap.put(PROJECTION[2], title);
			fileMap.put(PROJECTION[3], displayName);
			fileMap.put(PROJECTION[4], createTime);
			fileMap.put(PROJECTION[5], imageSize);
			// 生成目录结构
			String dirPath = Images.Media.EXTERNAL_CONTENT_URI.getPath();
			String dirName = "root";
			String[] indexArray = path.split("/");
			if (indexArray != null) {
				// The folder path is everything before the last slash, and the name is the
				// second-to-last segment: "/sdcard/DCIM/Camera/a.jpg" gives "/sdcard/DCIM/Camera"
				// and "Camera". Folders with the same name in different places share one key, and
				// dirs keeps the last path seen.
				dirPath = path.substring(0, path.lastIndexOf("/"));
				dirName = indexArray[indexArray.length - 2];
				dirs.put(dirName, dirPath);
			}
			// 填充目录信息
			fileMap.put(DIRECTORY_PATH_KEY, dirPath);
			fileMap.put(DIRECTORY_NAME_KEY, dirName);
			fileList.add(fileMap);
		}

		// 最近照片
		recentImages = (fileList.size() > 60 ? fileList.subList(0, 60)
				: fileList);
		// The recent list holds at most the first 60 rows, the newest given the query order; with
		// 100 images that is rows 0 to 59, as a subList view over fileList.
		gridAdapter.setItems(recentImages);
		// 各目录文件
		buildDirectories(fileList, dirs);
	}

	/**
	 * Registers the recent list under its label and creates an empty list for each folder name. It
	 * then appends every file to its folder's list in query order, so each folder is newest first.
	 * Panel entries follow: the recent album first, then one per folder with its count and newest
	 * image as cover.
	 */
	private void buildDirectories(List<Map<String, Object>> fileList,
			Map<String, String> dirs) {
		directoryMap.put("最近相册", recentImages);
		for (String key : dirs.keySet()) {
			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			directoryMap.put(key, data);
		}
		for (Map<String, Object> item : fileList) {
			String dirName = (String) item.get(DIRECTORY_NAME_KEY);
			List<Map<String, Object>> directory = directoryMap.get(dirName);
			// Each file's folder name was also put into dirs in loadImages, so this lookup finds a
			// list.
			directory.add(item);
		}

		dirItems = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> recentAlbum = new HashMap<String, String>();
		// With no images at all, the recent album's cover is the string "0" and its count is "0".
		if (recentImages.size() != 0) {
			recentAlbum.put(AlbumListAdapter.KEY_COVER,
					String.valueOf(recentImages.get(0).get(PROJECTION[0])));
		} else {
			recentAlbum.put(AlbumListAdapter.KEY_COVER, String.valueOf(0));
		}
		recentAlbum.put(AlbumListAdapter.KEY_COUNT,
				String.valueOf(recentImages.size()));
		recentAlbum.put(AlbumListAdapter.KEY_NAME, "最近相册");
		dirItems.add(recentAlbum);

		for (String dirName : dirs.keySet()) {
			HashMap<String, String> dirItem = new HashMap<String, String>();
			List<Map<String, Object>> directory = directoryMap.get(dirName);
			String dirSize = String.valueOf(directory.size());
			// A folder enters dirs only after one of its files was read, so its list has at least
			// one entry here.
			String coverPath = (String) directory.get(0).get(PROJECTION[0]);

			dirItem.put(AlbumListAdapter.KEY_COUNT, dirSize);
			dirItem.put(AlbumListAdapter.KEY_COVER, coverPath);
			dirItem.put(AlbumListAdapter.KEY_NAME, dirName);
			dirItems.add(dirItem);
		}

		dirAdapter.setItems(dirItems);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; a cancelled capture does nothing and the picker stays open.
		if (resultCode == -1) {
			// 获取数据
			String fileName = cameraPath;
			int actionType = params.actionType;

			// 封装数据
			Intent intent = new Intent();
			// The captured file's path replaces imagePath in the params, which the next screen
			// reads from the "params" extra.
			params.imagePath = fileName;
			Bundle newBundle = new Bundle();
			newBundle.putParcelable("params", params);
			intent.putExtras(newBundle);

			// 页面跳转
			if (actionType == ImageParams.ACTION_PREVIEW) {
				intent.setClass(this, ImgPreviewActivity.class);
			} else {
				intent.setClass(this, ClipPingActivity.class);
			}
			startActivity(intent);
			this.finish();
		}
	}

}
