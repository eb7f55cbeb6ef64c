/*
 * Stores Square objects as rows of a four-column SQLite table through greenDAO's AbstractDao, with
 * the Long row id as key. createTable and dropTable manage the table, and bindValues fills an
 * insert or update statement from an entity. readEntity rebuilds an entity from a cursor row, and
 * updateKeyAfterInsert hands the new row id back. The Properties ordinals, the createTable column
 * list, the bind indexes and the cursor offsets all follow the order id, me, square, ctime, and
 * must keep doing so.
 */
package com.jalranor.me.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table SQUARE (greenDAO 1.3 form). Rows are the squares the user in ME has used.
 */
public class SquareDao extends AbstractDao<Square, Long> {

    public static final String TABLENAME = "SQUARE";

    /**
     * Properties of entity Square.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key column _id. ctime is a String stored as TEXT, so queries that sort
         * or compare on it work on text, not numbers.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Me = new Property(1, String.class, "me", false, "ME");
        public final static Property Square = new Property(2, String.class, "square", false, "SQUARE");
        public final static Property Ctime = new Property(3, String.class, "ctime", false, "CTIME");
    };

    public SquareDao(DaoConfig config) {
        super(config);
    }

    public SquareDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is false, creating a table that already exists throws.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'SQUARE' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'ME' TEXT," + // 1: me
                "'SQUARE' TEXT," + // 2: square
                "'CTIME' TEXT);"); // 3: ctime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SQUARE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Square entity) {
        // Clearing matters because the statement is reused: a null field is skipped below and must
        // end up as NULL, not the last entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id NULL, so the insert gets a fresh AUTOINCREMENT id. An id of 5 binds
        // 5 at index 1 instead.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String me = entity.getMe();
        if (me != null) {
            stmt.bindString(2, me);
        }

        String square = entity.getSquare();
        if (square != null) {
            stmt.bindString(3, square);
        }

        String ctime = entity.getCtime();
        if (ctime != null) {
            stmt.bindString(4, ctime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Square readEntity(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor; with offset 0 ctime is
        // read from column 3.
        Square entity = new Square( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // me
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // square
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // ctime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Square entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMe(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSquare(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCtime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(Square entity, long rowId) {
        // Gives the entity the row id SQLite generated, so the same object can later be updated or
        // deleted by its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Square entity) {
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
