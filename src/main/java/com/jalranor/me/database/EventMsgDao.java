package com.jalranor.me.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table EVENT_MSG (greenDAO 1.3 form). Rows are event messages received by the user in ME.
 */
public class EventMsgDao extends AbstractDao<EventMsg, Long> {

    public static final String TABLENAME = "EVENT_MSG";

    /**
     * Properties of entity EventMsg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Me = new Property(1, String.class, "me", false, "ME");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property EventId = new Property(3, String.class, "eventId", false, "EVENT_ID");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property Poster = new Property(5, String.class, "poster", false, "POSTER");
        public final static Property User = new Property(6, String.class, "user", false, "USER");
        public final static Property Name = new Property(7, String.class, "name", false, "NAME");
        public final static Property Profile = new Property(8, String.class, "profile", false, "PROFILE");
        public final static Property AddTime = new Property(9, String.class, "addTime", false, "ADD_TIME");
        public final static Property DiscussId = new Property(10, String.class, "discussId", false, "DISCUSS_ID");
        public final static Property Content = new Property(11, String.class, "content", false, "CONTENT");
        public final static Property Photos = new Property(12, String.class, "photos", false, "PHOTOS");
        public final static Property TargetId = new Property(13, String.class, "targetId", false, "TARGET_ID");
        public final static Property TargetContent = new Property(14, String.class, "targetContent", false, "TARGET_CONTENT");
        public final static Property TargetPhotos = new Property(15, String.class, "targetPhotos", false, "TARGET_PHOTOS");
    };

    public EventMsgDao(DaoConfig config) {
        super(config);
    }

    public EventMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'EVENT_MSG' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'ME' TEXT," + // 1: me
                "'TYPE' TEXT," + // 2: type
                "'EVENT_ID' TEXT," + // 3: eventId
                "'TITLE' TEXT," + // 4: title
                "'POSTER' TEXT," + // 5: poster
                "'USER' TEXT," + // 6: user
                "'NAME' TEXT," + // 7: name
                "'PROFILE' TEXT," + // 8: profile
                "'ADD_TIME' TEXT," + // 9: addTime
                "'DISCUSS_ID' TEXT," + // 10: discussId
                "'CONTENT' TEXT," + // 11: content
                "'PHOTOS' TEXT," + // 12: photos
                "'TARGET_ID' TEXT," + // 13: targetId
                "'TARGET_CONTENT' TEXT," + // 14: targetContent
                "'TARGET_PHOTOS' TEXT);"); // 15: targetPhotos
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'EVENT_MSG'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, EventMsg entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String me = entity.getMe();
        if (me != null) {
            stmt.bindString(2, me);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }

        String eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindString(4, eventId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }

        String poster = entity.getPoster();
        if (poster != null) {
            stmt.bindString(6, poster);
        }

        String user = entity.getUser();
        if (user != null) {
            stmt.bindString(7, user);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(8, name);
        }

        String profile = entity.getProfile();
        if (profile != null) {
            stmt.bindString(9, profile);
        }

        String addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindString(10, addTime);
        }

        String discussId = entity.getDiscussId();
        if (discussId != null) {
            stmt.bindString(11, discussId);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(12, content);
        }

        String photos = entity.getPhotos();
        if (photos != null) {
            stmt.bindString(13, photos);
        }

        String targetId = entity.getTargetId();
        if (targetId != null) {
            stmt.bindString(14, targetId);
        }

        String targetContent = entity.getTargetContent();
        if (targetContent != null) {
            stmt.bindString(15, targetContent);
        }

        String targetPhotos = entity.getTargetPhotos();
        if (targetPhotos != null) {
            stmt.bindString(16, targetPhotos);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public EventMsg readEntity(Cursor cursor, int offset) {
        EventMsg entity = new EventMsg( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // me
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // eventId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // poster
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // user
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // name
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // profile
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // addTime
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // discussId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // content
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // photos
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // targetId
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // targetContent
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // targetPhotos
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, EventMsg entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMe(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEventId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPoster(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUser(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setProfile(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAddTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDiscussId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setContent(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPhotos(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTargetId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setTargetContent(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setTargetPhotos(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
    }

    @Override
    protected Long updateKeyAfterInsert(EventMsg entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(EventMsg entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
