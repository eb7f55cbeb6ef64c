/*
 * Maps User contacts to rows of an eight-column SQLite table through greenDAO's AbstractDao, keyed
 * by the Long row id. createTable and dropTable manage the table, and bindValues copies an
 * entity's fields into a prepared statement. The two readEntity forms build or refill a User from
 * a cursor row, and updateKeyAfterInsert stores the generated id on the entity. Column order is
 * shared by the Properties ordinals, the CREATE TABLE list, the bind indexes (ordinal plus one)
 * and the cursor offsets.
 */
package com.jalranor.me.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table USER_BEAN (greenDAO 1.3 form).
 * Rows are the contacts of the user in ME. The table is not named USER: SQLite table names
 * ignore case, and the xUtils-annotated com.em.org.entity.User keeps its table "User" in the same
 * database file.
 */
public class UserDao extends AbstractDao<User, Long> {

    /**
     * The CREATE and DROP statements below spell this name out again, so a rename has to change
     * all three places.
     */
    public static final String TABLENAME = "USER_BEAN";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, stored in _id. The remaining ordinals 1 to 7 give each
         * column's cursor offset and, plus one, its bind index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Me = new Property(1, String.class, "me", false, "ME");
        public final static Property User = new Property(2, String.class, "user", false, "USER");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Profile = new Property(4, String.class, "profile", false, "PROFILE");
        public final static Property Imaccount = new Property(5, String.class, "imaccount", false, "IMACCOUNT");
        public final static Property RegisterType = new Property(6, String.class, "registerType", false, "REGISTER_TYPE");
        public final static Property RelationType = new Property(7, String.class, "relationType", false, "RELATION_TYPE");
    };

    public UserDao(DaoConfig config) {
        super(config);
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, creating the table throws when USER_BEAN is already present.
        // With true, existing rows are kept.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'USER_BEAN' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'ME' TEXT," + // 1: me
                "'USER' TEXT," + // 2: user
                "'NAME' TEXT," + // 3: name
                "'PROFILE' TEXT," + // 4: profile
                "'IMACCOUNT' TEXT," + // 5: imaccount
                "'REGISTER_TYPE' TEXT," + // 6: registerType
                "'RELATION_TYPE' TEXT);"); // 7: relationType
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table throws. Dropping removes every stored
        // contact.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_BEAN'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, User entity) {
        // The statement is shared between calls, so old bindings are cleared first. A null field
        // is then skipped and goes in as SQL NULL, not as a leftover value.
        stmt.clearBindings();

        Long id = entity.getId();
        // When id is null, _id is bound as NULL and the insert receives a new AUTOINCREMENT id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String me = entity.getMe();
        if (me != null) {
            stmt.bindString(2, me);
        }

        String user = entity.getUser();
        if (user != null) {
            // user has ordinal 2, so it binds at index 3, because statement parameters start at 1.
            stmt.bindString(3, user);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String profile = entity.getProfile();
        if (profile != null) {
            stmt.bindString(5, profile);
        }

        String imaccount = entity.getImaccount();
        if (imaccount != null) {
            stmt.bindString(6, imaccount);
        }

        String registerType = entity.getRegisterType();
        if (registerType != null) {
            stmt.bindString(7, registerType);
        }

        String relationType = entity.getRelationType();
        if (relationType != null) {
            stmt.bindString(8, relationType);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column of this entity's first field. A NULL key returns null rather
        // than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Argument order must match User's eight-argument constructor. With offset 0, registerType
        // is read from column 6.
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // me
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // user
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // profile
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imaccount
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // registerType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // relationType
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Refills an existing object in place, using the same offsets as the constructor form;
        // NULL columns set their field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMe(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUser(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setProfile(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImaccount(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRegisterType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRelationType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected Long updateKeyAfterInsert(User entity, long rowId) {
        // Writes SQLite's new row id into the entity, so later updates or deletes of this object
        // reach the right row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(User entity) {
        // A null entity yields a null key instead of throwing.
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
