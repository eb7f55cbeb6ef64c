/*
 * Maps OrgMsg objects to rows of a ten-column SQLite table through greenDAO's AbstractDao, keyed
 * by the Long row id. The static createTable and dropTable build and remove the table. bindValues
 * writes an entity into a prepared statement, the two readEntity methods turn a cursor row back
 * into one, and updateKeyAfterInsert copies the generated id back after an insert. The Properties
 * ordinals, the CREATE TABLE column list, the bind indexes and the cursor offsets all follow one
 * column order, so a new column has to go in the same place in each of them.
 */
package com.jalranor.me.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table ORG_MSG (greenDAO 1.3 form). Rows are organisation messages received by the user in ME.
 */
public class OrgMsgDao extends AbstractDao<OrgMsg, Long> {

    /**
     * Must equal the name written out in the CREATE and DROP statements below, which repeat it as
     * a literal rather than using this constant.
     */
    public static final String TABLENAME = "ORG_MSG";

    /**
     * Properties of entity OrgMsg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position, which is the cursor offset readEntity reads
         * it from. The true flag marks the primary key, and "_id" is the key column name Android's
         * CursorAdapter looks for.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Me = new Property(1, String.class, "me", false, "ME");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property OrgId = new Property(3, String.class, "orgId", false, "ORG_ID");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property Poster = new Property(5, String.class, "poster", false, "POSTER");
        public final static Property User = new Property(6, String.class, "user", false, "USER");
        public final static Property Name = new Property(7, String.class, "name", false, "NAME");
        public final static Property Profile = new Property(8, String.class, "profile", false, "PROFILE");
        public final static Property Extra = new Property(9, String.class, "extra", false, "EXTRA");
    };

    public OrgMsgDao(DaoConfig config) {
        super(config);
    }

    public OrgMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, the statement throws an SQLiteException when ORG_MSG already
        // exists. With true, an existing table and its rows are left untouched.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'ORG_MSG' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'ME' TEXT," + // 1: me
                "'TYPE' TEXT," + // 2: type
                "'ORG_ID' TEXT," + // 3: orgId
                "'TITLE' TEXT," + // 4: title
                "'POSTER' TEXT," + // 5: poster
                "'USER' TEXT," + // 6: user
                "'NAME' TEXT," + // 7: name
                "'PROFILE' TEXT," + // 8: profile
                "'EXTRA' TEXT);"); // 9: extra
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS the statement throws when the table is missing; either way every
        // stored message is lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ORG_MSG'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, OrgMsg entity) {
        // The statement is reused across entities, so clearing comes first: a field skipped below
        // because it is null then goes in as SQL NULL instead of the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id NULL, so on insert SQLite's AUTOINCREMENT assigns a new row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String me = entity.getMe();
        if (me != null) {
            // Bind indexes are the property ordinal plus one, because statement parameters count
            // from 1: me has ordinal 1 and binds at 2, extra has ordinal 9 and binds at 10.
            stmt.bindString(2, me);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }

        String orgId = entity.getOrgId();
        if (orgId != null) {
            stmt.bindString(4, orgId);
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

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(10, extra);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin. A NULL key column gives
        // null instead of the 0 that getLong alone would return.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public OrgMsg readEntity(Cursor cursor, int offset) {
        // Arguments follow the full constructor's parameter order, which matches the columns. With
        // offset 0 the title comes from column 4; with offset 3 it comes from column 7.
        OrgMsg entity = new OrgMsg( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // me
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // orgId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // poster
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // user
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // name
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // profile
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // extra
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OrgMsg entity, int offset) {
        // Uses the same mapping as the form above but overwrites an existing object, setting a
        // field to null wherever its column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMe(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOrgId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPoster(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUser(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setProfile(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setExtra(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    @Override
    protected Long updateKeyAfterInsert(OrgMsg entity, long rowId) {
        // rowId is the id SQLite assigned on insert. Storing it in the entity lets a later update
        // or delete of the same object find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OrgMsg entity) {
        // A null entity gives a null key instead of throwing.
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
