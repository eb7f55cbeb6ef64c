/*
 * Maps Event objects to the EVENT table for greenDAO's AbstractDao, which calls these methods when
 * it inserts, loads and updates rows. createTable and dropTable manage the schema. bindValues
 * writes an entity into a statement by 1-based position, and the readEntity methods read it back
 * from a cursor by 0-based offset, both in the ordinal order of Properties. The primary key is the
 * autoincrement _id. EVENT_ID is an ordinary text column with no unique constraint.
 */
package com.jalranor.me.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table EVENT (greenDAO 1.3 form). Rows are the current user's events (ME), keyed by the server's EVENT_ID.
 */
public class EventDao extends AbstractDao<Event, Long> {

    /**
     * Table name that matches the quoted name used in createTable and dropTable.
     */
    public static final String TABLENAME = "EVENT";

    /**
     * Properties of entity Event.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal n is the cursor column offset + n and the statement bind index n + 1. Only
         * Id is a primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Me = new Property(1, String.class, "me", false, "ME");
        /**
         * Not a key here: nothing in the table stops two rows from having the same EVENT_ID.
         */
        public final static Property EventId = new Property(2, String.class, "eventId", false, "EVENT_ID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Poster = new Property(4, String.class, "poster", false, "POSTER");
        public final static Property Remind = new Property(5, String.class, "remind", false, "REMIND");
        public final static Property Status = new Property(6, String.class, "status", false, "STATUS");
        public final static Property Endtime = new Property(7, String.class, "endtime", false, "ENDTIME");
        public final static Property Remark = new Property(8, String.class, "remark", false, "REMARK");
    };

    public EventDao(DaoConfig config) {
        super(config);
    }

    /**
     * Used when the DAO belongs to a DaoSession.
     */
    public EventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With true, running creation again on an existing table does nothing.
        // DaoMaster.OpenHelper.onCreate passes false.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // All columns except _id are TEXT. ENDTIME is text as well, so SQL comparisons on it are
        // by characters.
        db.execSQL("CREATE TABLE " + constraint + "'EVENT' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'ME' TEXT," + // 1: me
                "'EVENT_ID' TEXT," + // 2: eventId
                "'TITLE' TEXT," + // 3: title
                "'POSTER' TEXT," + // 4: poster
                "'REMIND' TEXT," + // 5: remind
                "'STATUS' TEXT," + // 6: status
                "'ENDTIME' TEXT," + // 7: endtime
                "'REMARK' TEXT);"); // 8: remark
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'EVENT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Event entity) {
        // A statement may be reused. Clearing first makes each null field write NULL instead of
        // the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id unbound, so SQLite assigns the next row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String me = entity.getMe();
        if (me != null) {
            stmt.bindString(2, me);
        }

        String eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindString(3, eventId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String poster = entity.getPoster();
        if (poster != null) {
            stmt.bindString(5, poster);
        }

        String remind = entity.getRemind();
        if (remind != null) {
            stmt.bindString(6, remind);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(7, status);
        }

        String endtime = entity.getEndtime();
        if (endtime != null) {
            stmt.bindString(8, endtime);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(9, remark);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the column at offset, ordinal 0; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Event readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this table's columns begin; column offset + n holds
        // property ordinal n.
        Event entity = new Event( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // me
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // eventId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // poster
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // remind
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // status
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // endtime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // remark
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Event entity, int offset) {
        // Refills an existing entity in place, overwriting every field, including fields whose
        // column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMe(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEventId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPoster(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRemind(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStatus(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setEndtime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRemark(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected Long updateKeyAfterInsert(Event entity, long rowId) {
        // Writes the new row id into the entity so that later updates and deletes of the same
        // object find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Event entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update existing rows of this table.
        return true;
    }

}
