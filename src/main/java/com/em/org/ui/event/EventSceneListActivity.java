/*
 * Holds one sceneList taken from the "scene" extra, or an empty list, and shares it with
 * ScenesAdapter, so each add or delete edits that list and then calls refresh. Adding runs
 * EventAddSceneActivity for a result and appends the scene it returns. Deleting asks through a
 * reused AlertDialog, remembers the scene in deleting, sends SceneHttp.delScene and removes the
 * scene only when the reply reports success. After either change the static flag
 * AppVariables.isFreshScence is set to true.
 */
package com.em.org.ui.event;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.em.org.AppContext;
import com.em.org.AppVariables;
import com.em.org.R;
import com.em.org.http.BaseHttp;
import com.em.org.http.SceneHttp;
import com.em.org.http.result.EventDetailResult;
import com.em.org.http.result.ResultModel;
import com.em.org.ui.adapter.ScenesAdapter;
import com.em.org.ui.widget.WebViewActivity;
import com.em.org.ui.widget.dialog.AlertDialog;
import com.em.org.widget.BaseTitleActivity;

import java.util.ArrayList;

/**
 * All scenes of an event (extras "scene": the scenes, "eventId", "creator": the event's creator).
 * A tap opens the scene's link; "添加" adds one (EventAddSceneActivity); a long press deletes one
 * that the user added or, for the creator, any. A change makes the event screen reload its detail.
 */
public class EventSceneListActivity extends BaseTitleActivity implements BaseHttp.HttpCallback {

    /**
     * Request code for the add screen, and the only code onActivityResult acts on.
     */
    static final int REQUEST_ADD_SCENE = 1;

    ArrayList<EventDetailResult.DataEntity.ResultEntity.ScenesEntity> sceneList;
    String eventId;
    String creator;
    ScenesAdapter adapter;
    TextView tvEmpty;
    AlertDialog delDialog;
    /**
     * The scene whose deletion is in flight.
     */
    EventDetailResult.DataEntity.ResultEntity.ScenesEntity deleting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_scene_list);
        setTitle("场景");
        setRightTvText("添加");

        // The extra must hold parcelable ScenesEntity objects; a missing extra gives null, which
        // is replaced so the list can always be edited.
        sceneList = getIntent().getParcelableArrayListExtra("scene");
        if (sceneList == null) {
            sceneList = new ArrayList<>();
        }
        eventId = getIntent().getStringExtra("eventId");
        creator = getIntent().getStringExtra("creator");

        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        ListView lvScene = (ListView) findViewById(R.id.lv_scene);
        adapter = new ScenesAdapter(this, sceneList);
        lvScene.setAdapter(adapter);
        refresh();

        lvScene.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter shows sceneList in order, so the clicked position maps straight to
                // an entry; title and link go to WebViewActivity as "NAME" and "LINK".
                EventDetailResult.DataEntity.ResultEntity.ScenesEntity scene = sceneList.get(position);
                startActivity(new Intent(EventSceneListActivity.this, WebViewActivity.class)
                        .putExtra("NAME", scene.getTitle())
                        .putExtra("LINK", scene.getLink()));
            }
        });
        lvScene.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                EventDetailResult.DataEntity.ResultEntity.ScenesEntity scene = sceneList.get(position);
                String me = AppContext.me();
                // A scene is the user's own when its user's id equals AppContext.me(); a scene
                // with no user, or no signed-in id, is never counted as own.
                boolean mine = scene.getUser() != null && me != null && me.equals(scene.getUser().getUser());
                // The event's creator may delete any scene; for anyone else false is returned,
                // which marks the long press as unhandled and opens no dialog.
                if (mine || (me != null && me.equals(creator))) {
                    confirmDelete(scene);
                    return true;
                }
                return false;
            }
        });
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(EventSceneListActivity.this, EventAddSceneActivity.class)
                        .putExtra("eventId", eventId), REQUEST_ADD_SCENE);
            }
        });
    }

    private void confirmDelete(final EventDetailResult.DataEntity.ResultEntity.ScenesEntity scene) {
        if (delDialog == null) {
            delDialog = new AlertDialog(this);
            delDialog.setTitle("删除该场景？");
            delDialog.setFinishText("删除");
        }
        // Only the content and the listener change per call; the title and button text are set
        // once, when the dialog is first built.
        delDialog.setContent(scene.getTitle());
        // The listener is replaced on every call so the confirm button deletes the scene pressed
        // last, which the final parameter captures.
        delDialog.setDialogClickListener(new AlertDialog.DialogClickListener() {
            @Override
            public void onDialogFinish() {
                // deleting is set before the request so onHttpResponse knows which scene to
                // remove; only one pending deletion is tracked at a time.
                deleting = scene;
                new SceneHttp().delScene(scene.getSceneId(), 0, EventSceneListActivity.this);
            }

            @Override
            public void onDialogCancel() {
            }
        });
        delDialog.show();
    }

    /**
     * Notifies the adapter and shows the empty hint once the list is empty, e.g. after the last
     * scene is deleted.
     */
    private void refresh() {
        adapter.notifyDataSetChanged();
        tvEmpty.setVisibility(sceneList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The add screen signals success with EventAddSceneActivity.REQUEST_ADD as its result
        // code, not RESULT_OK, and returns the new scene under "scene".
        if (requestCode == REQUEST_ADD_SCENE && resultCode == EventAddSceneActivity.REQUEST_ADD && data != null) {
            EventDetailResult.DataEntity.ResultEntity.ScenesEntity added = data.getParcelableExtra("scene");
            if (added != null) {
                sceneList.add(added);
                refresh();
                AppVariables.isFreshScence = true;
            }
        }
    }

    @Override
    public void onHttpResponse(String res, int ext) {
        ResultModel result = JSON.parseObject(res, ResultModel.class);
        if (result.getErrorId() != ResultModel.SUCCESS) {
            AppContext.getInstance().showText(result.getMessage());
            return;
        }
        // remove(Object) uses equals, and deleting holds an entry taken from sceneList itself, so
        // that entry is the one removed.
        sceneList.remove(deleting);
        deleting = null;
        refresh();
        AppVariables.isFreshScence = true;
        AppContext.getInstance().showText("删除成功");
    }

    @Override
    public void onHttpFailure(int ext) {
        AppContext.getInstance().showText("删除失败，请检查网络");
    }
}
