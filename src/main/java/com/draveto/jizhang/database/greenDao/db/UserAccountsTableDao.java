/*
 * Maps UserAccountsTable objects to and from a six-column SQLite table for greenDAO's AbstractDao.
 * Each object holds a UUID, user id, name, cover and creation timestamp under a long id. The
 * Properties ordinals, the CREATE TABLE column list, the bind indexes and the cursor offsets share
 * one order, which bindValues and both readEntity methods depend on. createTable indexes USER_ID
 * and UUID separately and adds a unique index on the pair, so one user cannot hold two rows with
 * the same UUID. New rows get their id from SQLite, and updateKeyAfterInsert stores it back on the
 * entity.
 */
package com.draveto.jizhang.database.greenDao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.draveto.jizhang.main.data.model.db.UserAccountsTable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_ACCOUNTS_TABLE".
 */
public class UserAccountsTableDao extends AbstractDao<UserAccountsTable, Long> {

    /**
     * Same name as the literal used in createTable and dropTable; change them together.
     */
    public static final String TABLENAME = "USER_ACCOUNTS_TABLE";

    /**
     * Properties of entity UserAccountsTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n binds at index n + 1 and is read at offset + n. For example, CreateTs, ordinal
         * 5, binds at 6 and reads at offset + 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UUID = new Property(1, String.class, "UUID", false, "UUID");
        public final static Property UserId = new Property(2, Long.class, "userId", false, "USER_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Cover = new Property(4, String.class, "cover", false, "COVER");
        public final static Property CreateTs = new Property(5, Long.class, "createTs", false, "CREATE_TS");
    }


    public UserAccountsTableDao(DaoConfig config) {
        super(config);
    }

    public UserAccountsTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // Shared by the table and its indexes. With true, a repeat call does nothing; with false,
        // it fails on the existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Adding columns at the end keeps existing positions. Inserting one earlier shifts every
        // later bind index and cursor offset.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_ACCOUNTS_TABLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UUID\" TEXT," + // 1: UUID
                "\"USER_ID\" INTEGER," + // 2: userId
                "\"NAME\" TEXT," + // 3: name
                "\"COVER\" TEXT," + // 4: cover
                "\"CREATE_TS\" INTEGER);"); // 5: createTs
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_USER_ACCOUNTS_TABLE_USER_ID ON \"USER_ACCOUNTS_TABLE\"" +
                " (\"USER_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_USER_ACCOUNTS_TABLE_UUID ON \"USER_ACCOUNTS_TABLE\"" +
                " (\"UUID\" ASC);");
        // A second row with the same non-null user id and UUID fails to insert. Rows with a NULL
        // in either column never conflict.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_USER_ACCOUNTS_TABLE_USER_ID_UUID ON \"USER_ACCOUNTS_TABLE\"" +
                " (\"USER_ID\" ASC,\"UUID\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table takes its three indexes with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_ACCOUNTS_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserAccountsTable entity) {
        // Earlier bindings are cleared, so a null field below is stored as NULL rather than the
        // last entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound, and AUTOINCREMENT then assigns one.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String UUID = entity.getUUID();
        if (UUID != null) {
            stmt.bindString(2, UUID);
        }

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(5, cover);
        }

        Long createTs = entity.getCreateTs();
        if (createTs != null) {
            stmt.bindLong(6, createTs);
        }
    }

    /**
     * Twin of the overload above for the Android statement type. Both must bind the same fields at
     * the same indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserAccountsTable entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String UUID = entity.getUUID();
        if (UUID != null) {
            stmt.bindString(2, UUID);
        }

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(5, cover);
        }

        Long createTs = entity.getCreateTs();
        if (createTs != null) {
            stmt.bindLong(6, createTs);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the id at the first position of this entity's columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserAccountsTable readEntity(Cursor cursor, int offset) {
        // NULL columns become null fields. With offset 0, createTs comes from column 5.
        UserAccountsTable entity = new UserAccountsTable( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // UUID
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // userId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cover
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // createTs
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserAccountsTable entity, int offset) {
        // Updates all six fields of an existing object in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUUID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCover(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateTs(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserAccountsTable entity, long rowId) {
        // Puts the new rowid into the entity so it can be updated or deleted later.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserAccountsTable entity) {
        // Returns null for a null entity or for one with no id yet.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserAccountsTable entity) {
        // Throws on a null entity. Returns true once an id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Entities are mutable in place, as updateKeyAfterInsert and the refreshing readEntity
        // require.
        return true;
    }

}
