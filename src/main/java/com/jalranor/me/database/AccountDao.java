/*
 * Maps Account objects to the ACCOUNT table for greenDAO's AbstractDao, which calls these methods
 * when it inserts, loads and updates rows. createTable and dropTable manage the schema. bindValues
 * writes an entity into a statement by 1-based position, and the readEntity methods read it back
 * from a cursor by 0-based offset. All of them follow the ordinal order in Properties. Keys come
 * from SQLite's autoincrement _id and are written back into the entity after each insert.
 */
package com.jalranor.me.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table ACCOUNT (greenDAO 1.3 form). One row per signed-in user key (USER).
 */
public class AccountDao extends AbstractDao<Account, Long> {

    /**
     * Table name that matches the quoted name used in createTable and dropTable.
     */
    public static final String TABLENAME = "ACCOUNT";

    /**
     * Properties of entity Account.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal n is the cursor column offset + n and the statement bind index n + 1. Id is
         * the only primary-key property and maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User = new Property(1, String.class, "user", false, "USER");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Profile = new Property(3, String.class, "profile", false, "PROFILE");
        public final static Property Motto = new Property(4, String.class, "motto", false, "MOTTO");
        public final static Property Birthday = new Property(5, String.class, "birthday", false, "BIRTHDAY");
        public final static Property School = new Property(6, String.class, "school", false, "SCHOOL");
        public final static Property Star = new Property(7, String.class, "star", false, "STAR");
        public final static Property Gender = new Property(8, String.class, "gender", false, "GENDER");
        /**
         * Integer properties are stored in INTEGER columns and read with getInt.
         */
        public final static Property EventCount = new Property(9, Integer.class, "eventCount", false, "EVENT_COUNT");
        public final static Property EffectCount = new Property(10, Integer.class, "effectCount", false, "EFFECT_COUNT");
    };

    public AccountDao(DaoConfig config) {
        super(config);
    }

    /**
     * Used when the DAO belongs to a DaoSession.
     */
    public AccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With true, running creation again on an existing table does nothing.
        // DaoMaster.OpenHelper.onCreate passes false.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite hand out ids that are always larger than any used before, so
        // ids of deleted rows are not reused.
        db.execSQL("CREATE TABLE " + constraint + "'ACCOUNT' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'USER' TEXT," + // 1: user
                "'NAME' TEXT," + // 2: name
                "'PROFILE' TEXT," + // 3: profile
                "'MOTTO' TEXT," + // 4: motto
                "'BIRTHDAY' TEXT," + // 5: birthday
                "'SCHOOL' TEXT," + // 6: school
                "'STAR' TEXT," + // 7: star
                "'GENDER' TEXT," + // 8: gender
                "'EVENT_COUNT' INTEGER," + // 9: eventCount
                "'EFFECT_COUNT' INTEGER);"); // 10: effectCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ACCOUNT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Account entity) {
        // A statement may be reused. Without clearing, a field that is null now would keep the
        // value bound for the previous entity instead of writing NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id unbound, so it is written as NULL and SQLite assigns the next row
        // id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String user = entity.getUser();
        if (user != null) {
            stmt.bindString(2, user);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String profile = entity.getProfile();
        if (profile != null) {
            stmt.bindString(4, profile);
        }

        String motto = entity.getMotto();
        if (motto != null) {
            stmt.bindString(5, motto);
        }

        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(6, birthday);
        }

        String school = entity.getSchool();
        if (school != null) {
            stmt.bindString(7, school);
        }

        String star = entity.getStar();
        if (star != null) {
            stmt.bindString(8, star);
        }

        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(9, gender);
        }

        Integer eventCount = entity.getEventCount();
        if (eventCount != null) {
            // The Integer is unboxed and widened to long for binding.
            stmt.bindLong(10, eventCount);
        }

        Integer effectCount = entity.getEffectCount();
        if (effectCount != null) {
            stmt.bindLong(11, effectCount);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the column at offset, ordinal 0; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Account readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this table's columns begin; column offset + n holds
        // property ordinal n.
        Account entity = new Account( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // user
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // profile
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // motto
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // birthday
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // school
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // star
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // gender
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // eventCount
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10) // effectCount
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Account entity, int offset) {
        // Refills an existing entity in place, overwriting every field, including fields whose
        // column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUser(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setProfile(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMotto(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBirthday(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSchool(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStar(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setGender(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setEventCount(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setEffectCount(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
    }

    @Override
    protected Long updateKeyAfterInsert(Account entity, long rowId) {
        // Writes the new row id into the entity so that later updates and deletes of the same
        // object find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Account entity) {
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
