/*
 * Maps UserAccountsSyncTable objects to a six-column SQLite table (local id, user id, UUID, last
 * version and modify, keyed by a long id) for greenDAO's AbstractDao. bindValues writes an entity
 * into insert and update statements, and readEntity rebuilds it from a cursor; both follow the
 * column order set by the Properties ordinals. createTable adds plain indexes on four columns plus
 * unique indexes on LOCAL_ID and on the (USER_ID, UUID) pair, so SQLite refuses duplicates of
 * either. A null id is left unbound so SQLite assigns one, and updateKeyAfterInsert copies it back
 * into the entity.
 */
package com.draveto.jizhang.database.greenDao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.draveto.jizhang.main.data.model.db.sync.UserAccountsSyncTable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_ACCOUNTS_SYNC_TABLE".
 */
public class UserAccountsSyncTableDao extends AbstractDao<UserAccountsSyncTable, Long> {

    /**
     * Must match the literal table name in createTable and dropTable.
     */
    public static final String TABLENAME = "USER_ACCOUNTS_SYNC_TABLE";

    /**
     * Properties of entity UserAccountsSyncTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is bound at index n + 1 and read at offset + n. For example, UUID, ordinal 3,
         * binds at 4 and reads at offset + 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LocalId = new Property(1, Long.class, "localId", false, "LOCAL_ID");
        public final static Property UserId = new Property(2, Long.class, "userId", false, "USER_ID");
        public final static Property UUID = new Property(3, String.class, "UUID", false, "UUID");
        public final static Property LastVersion = new Property(4, Integer.class, "lastVersion", false, "LAST_VERSION");
        public final static Property Modify = new Property(5, Integer.class, "modify", false, "MODIFY");
    }


    public UserAccountsSyncTableDao(DaoConfig config) {
        super(config);
    }

    public UserAccountsSyncTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // One prefix covers the table and all six indexes. A repeat call with true is harmless;
        // with false it is an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_ACCOUNTS_SYNC_TABLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LOCAL_ID\" INTEGER," + // 1: localId
                "\"USER_ID\" INTEGER," + // 2: userId
                "\"UUID\" TEXT," + // 3: UUID
                "\"LAST_VERSION\" INTEGER," + // 4: lastVersion
                "\"MODIFY\" INTEGER);"); // 5: modify
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_USER_ACCOUNTS_SYNC_TABLE_USER_ID ON \"USER_ACCOUNTS_SYNC_TABLE\"" +
                " (\"USER_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_USER_ACCOUNTS_SYNC_TABLE_UUID ON \"USER_ACCOUNTS_SYNC_TABLE\"" +
                " (\"UUID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_USER_ACCOUNTS_SYNC_TABLE_LAST_VERSION ON \"USER_ACCOUNTS_SYNC_TABLE\"" +
                " (\"LAST_VERSION\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_USER_ACCOUNTS_SYNC_TABLE_MODIFY ON \"USER_ACCOUNTS_SYNC_TABLE\"" +
                " (\"MODIFY\" ASC);");
        // A second row with the same non-null LOCAL_ID is rejected, but NULL local ids do not
        // clash with each other.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_USER_ACCOUNTS_SYNC_TABLE_LOCAL_ID ON \"USER_ACCOUNTS_SYNC_TABLE\"" +
                " (\"LOCAL_ID\" ASC);");
        // Allows at most one row per user id and UUID when both are non-null. The leading USER_ID
        // also makes this index usable for lookups by user alone.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_USER_ACCOUNTS_SYNC_TABLE_USER_ID_UUID ON \"USER_ACCOUNTS_SYNC_TABLE\"" +
                " (\"USER_ID\" ASC,\"UUID\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Removing the table removes its indexes too. Without ifExists, a missing table is an
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_ACCOUNTS_SYNC_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserAccountsSyncTable entity) {
        // Clears the previous entity's bindings, so every field skipped as null below goes in as
        // NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays NULL so that AUTOINCREMENT supplies the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindLong(2, localId);
        }

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }

        String UUID = entity.getUUID();
        if (UUID != null) {
            stmt.bindString(4, UUID);
        }

        // The Integer is widened to long here and narrowed back by getInt in readEntity.
        Integer lastVersion = entity.getLastVersion();
        if (lastVersion != null) {
            stmt.bindLong(5, lastVersion);
        }

        Integer modify = entity.getModify();
        if (modify != null) {
            stmt.bindLong(6, modify);
        }
    }

    /**
     * Makes the same six bindings as the overload above, for the Android statement class. Keep
     * both identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserAccountsSyncTable entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindLong(2, localId);
        }

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }

        String UUID = entity.getUUID();
        if (UUID != null) {
            stmt.bindString(4, UUID);
        }

        Integer lastVersion = entity.getLastVersion();
        if (lastVersion != null) {
            stmt.bindLong(5, lastVersion);
        }

        Integer modify = entity.getModify();
        if (modify != null) {
            stmt.bindLong(6, modify);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The id is the first column of this entity's block, which begins at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserAccountsSyncTable readEntity(Cursor cursor, int offset) {
        // SQL NULL becomes null rather than 0. With offset 2, for example, modify is read from
        // column 7.
        UserAccountsSyncTable entity = new UserAccountsSyncTable( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // localId
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // userId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // UUID
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // lastVersion
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // modify
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserAccountsSyncTable entity, int offset) {
        // Refreshes all six fields of an existing object, nulls included, in the same order as the
        // constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLocalId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setUUID(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLastVersion(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setModify(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserAccountsSyncTable entity, long rowId) {
        // Writes the SQLite-assigned rowid into the entity so that it now carries its own key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserAccountsSyncTable entity) {
        // Returns null for a null entity or for an entity without an id.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserAccountsSyncTable entity) {
        // Needs a non-null entity. Returns true once an id is present, whether set by the caller
        // or after insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Entities can be modified in place, as the key write-back and the refreshing readEntity
        // do.
        return true;
    }

}
