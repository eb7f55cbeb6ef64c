/*
 * Lists the contacts in ContactDao's user map that are not yet friends, and uploads newly read
 * device contacts. loadContacts joins that map with FriendDao's friend list and keeps the
 * non-friends, sorted, in models. onImportClick queues unknown contacts in pendingContacts and
 * starts ContactSyncTask on the shared executor. This activity is the shared DataService's
 * callback from initServices until onDestroy, and handleMessage handles the reply. On success it
 * saves the queued contacts and the returned registered users, clears the queue and rebuilds the
 * list.
 */
package com.em.org.friend;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.em.org.AppContext;
import com.em.org.R;
import com.em.org.adapter.AdapterModel;
import com.em.org.entity.Contact;
import com.em.org.entity.Friend;
import com.em.org.entity.User;
import com.em.org.model.ContactModel;
import com.em.org.widget.BaseTitleActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import org.apache.commons.lang.StringUtils;

import unnamed.ContactSaver;
import unnamed.FriendDao;
import unnamed.ContactDao;
import unnamed.UserSaver;
import unnamed.SearchTextWatcher;
import unnamed.ContactSyncTask;
import unnamed.ContactAdapter;
import unnamed.ContactHelper;
import unnamed.SyncResult;
import unnamed.FileUtils;
import unnamed.ContactReader;
import unnamed.TitleBarHelper;
import unnamed.StringEncoder;
import unnamed.LoadingDialog;
import unnamed.DataService;
import unnamed.MessageCallback;

/**
 * contact list
 */
@ContentView(R.layout.activity_contact)
public class ContactActivity extends BaseTitleActivity implements MessageCallback {

    /**
     * Equals the msg.what value that handleMessage acts on.
     */
    public static final int MSG_UPLOAD_DONE = 1;
    @ViewInject(R.id.contact_list) private ListView listView;
    @ViewInject(R.id.search_input) private EditText searchInput;

    private ExecutorService executor;
    private ContactDao contactDao;
    private FriendDao friendDao;
    private ContactHelper contactHelper;
    private ArrayList<ContactModel> pendingContacts;
    private HashMap<String, User> registeredUsers;
    private SparseArray<AdapterModel> models;
    private ContactAdapter adapter;
    private LoadingDialog progressDialog;
    private DataService syncManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        AppContext.getInstance().addActivity(this);
        TitleBarHelper.init(this, findViewById(R.id.contact_title));
        setTitle("通讯录");
        setRightIbIcon(R.drawable.btn_import_selector);
        // initServices must run before loadContacts, which uses contactDao and friendDao.
        initServices();
        loadContacts();
    }

    public void initServices() {
        executor = AppContext.getInstance().getExecutorService();
        contactDao = new ContactDao();
        friendDao = new FriendDao();
        contactHelper = new ContactHelper();
        syncManager = AppContext.getInstance().getDataService();
        // Registers this activity as the DataService callback; onDestroy removes it again.
        syncManager.setCallback(this);
        pendingContacts = new ArrayList<>();
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
    }

    @SuppressLint("DefaultLocale")
    public SparseArray<AdapterModel> filterModels(String key) {
        // Only the key is upper-cased here; names are upper-cased below, while the decoded mid is
        // compared as it is.
        key = key.toUpperCase();
        SparseArray<AdapterModel> filteredModels = new SparseArray<AdapterModel>();
        // Reads keys 0..n-1, which loadContacts assigns, and writes matches under a fresh counter
        // c so the result is also contiguous. For example, with Anna at key 0 and Bob at key 1,
        // key "an" becomes "AN"; only "ANNA" contains it, giving {0: Anna}.
        for (int i = 0, c = 0; i < models.size(); i++) {
            AdapterModel model = models.get(i);
            String pinyin = FileUtils.decode(model.getMid());
            String name = model.getName().toUpperCase();
            if ((!StringUtils.isBlank(pinyin) && pinyin.contains(key))
                    || (!StringUtils.isBlank(name) && name.contains(key))) {
                filteredModels.put(c++, model);
            }
        }
        return filteredModels;
    }

    private void loadContacts() {
        // Each call starts a new array and adapter, so a reload replaces the previous list rather
        // than adding to it.
        models = new SparseArray<AdapterModel>();
        adapter = new ContactAdapter(this, models);
        listView.setAdapter(adapter);
        registeredUsers = contactDao.getUserMap();
        // With an empty user map the list stays empty.
        if (registeredUsers.size() != 0) {
            ArrayList<Friend> relations = friendDao.getFriends();
            // Used only as a set of friend user ids; the values are null.
            HashMap<String, Object> map = new HashMap<>();
            for (int i = 0; i < relations.size(); i++) {
                map.put(relations.get(i).getUser(), null);
            }
            List<AdapterModel> datas = new ArrayList<AdapterModel>();
            Set<String> uids = registeredUsers.keySet();
            for (String uid : uids) {
                if (!map.containsKey(uid)) {
                    User user = registeredUsers.get(uid);
                    String profile = user.getProfile();
                    Integer type = user.getIsregist();
                    AdapterModel model = new AdapterModel();
                    model.setMid(uid);
                    model.setProfile(profile);
                    model.setType(type);
                    // Type 1 keeps the name as it is; any other type gets a "+" prefix, e.g.
                    // "Anna" becomes "+Anna".
                    if (type.intValue() == 1) {
                        model.setName(user.getName());
                    } else {
                        model.setName("+" + user.getName());
                    }
                    datas.add(model);
                }
            }
            datas = AdapterModel.sort(datas);
            // Sorted models are packed under keys 0..n-1, which filterModels relies on.
            for (int i = 0; i < datas.size(); i++) {
                models.append(i, datas.get(i));
            }
            adapter.setData(models);
        }
    }

    @OnClick(R.id.uploadBtn)
    public void onImportClick(View v) {
        progressDialog = LoadingDialog.create(this);
        progressDialog.setMessageText("看看谁在分分钟");
        progressDialog.show();
        ContactReader reader = new ContactReader(context);
        // Contacts are read for the current user id.
        List<HashMap<String, String>> contacts = reader.readContacts(AppContext.getCurrentUserId());
        for (HashMap<String, String> contact : contacts) {
            String user = contact.get("CONTACT_USER");
            // Contacts already in the user map are skipped; the remark is stored encoded and is
            // decoded again when saved in handleMessage.
            if (!registeredUsers.containsKey(user)) {
                String remark = contact.get("CONTACT_REMARK");
                pendingContacts.add(new ContactModel(user, StringEncoder.encode(remark)));
            }
        }
        // pendingContacts keeps entries from earlier imports until a successful reply clears it,
        // so this tests the whole queue, not just this read. With nothing queued, the dialog
        // closes at once and no sync starts.
        if (pendingContacts.size() == 0) {
            progressDialog.close(syncManager);
        } else {
            executor.submit(new ContactSyncTask(this));
        }
    }

    @OnItemClick(R.id.contact_list)
    public void onContactItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This list has no header rows, so the position indexes the rows the adapter shows (the
        // filtered ones while a search text is typed).
        AdapterModel model = adapter.getItem(position);
        Intent intent = new Intent();
        intent.setClass(context, LinkCardActivity.class);
        intent.putExtra(LinkCardActivity.EXTRA_USER, model.getMid());
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        syncManager.removeCallback(this);
        super.onDestroy();
    }

    @Override
    public void handleMessage(Message msg) {
        // Acts only on MSG_UPLOAD_DONE; other messages are ignored.
        if (msg.what == 1) {
            // The upload has answered, so the waiting dialog opened by onImportClick closes.
            if (progressDialog != null) progressDialog.dismiss();
            SyncResult result = (SyncResult) msg.obj;
            int status = result.getCode();
            // Nothing is saved unless the result code is 1000; other codes leave pendingContacts
            // queued and the list unchanged.
            if (status == 1000) {
                User user;
                List<User> registered;
                UserSaver saver = new UserSaver();
                if (pendingContacts.size() != 0) {
                    ContactSaver contactSaver = new ContactSaver();
                    String ownerId = AppContext.getCurrentUserId();
                    // Each queued contact is stored as a Contact owned by the current user and as
                    // a User named with its decoded remark.
                    for (ContactModel model : pendingContacts) {
                        contactSaver.save(new Contact(ownerId, model.getUser()));
                        user = new User(ownerId, model.getUser());
                        user.setName(StringEncoder.decode((model.getRemark())));
                        saver.save(user, AppContext.getCurrentUserId());
                    }
                }
                // Users listed under "register" in the result are saved for the current user too.
                registered = result.getList("register", User.class);
                if (registered != null && registered.size() != 0) {
                    for (User contactUser : registered) {
                        saver.save(contactUser, AppContext.getCurrentUserId());
                    }
                }
                // pendingContacts is cleared here, so a later import queues only new contacts.
                pendingContacts.clear();
                // Reloading rebuilds the list from the stores, so newly saved users show up.
                loadContacts();
            }
        }
    }
}
