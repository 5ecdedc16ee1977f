/*
 * Maps SubCategorySyncTable objects to rows of a seven-column SQLite table and back, supplying the
 * table-specific steps for greenDAO's AbstractDao. A single column order ties the pieces together:
 * the Properties ordinals, the CREATE TABLE list, the 1-based bind indexes and the cursor offsets.
 * bindValues writes an entity into insert and update statements, and readEntity rebuilds an entity
 * from a query row. The static createTable and dropTable manage the schema, including two unique
 * indexes: one refuses a duplicate local id and the other a duplicate user/UUID/accounts-UUID
 * triple. The long id is the key; it is left unbound when null so SQLite assigns it, and
 * updateKeyAfterInsert then copies it back.
 */
package com.draveto.jizhang.database.greenDao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.draveto.jizhang.main.data.model.db.sync.SubCategorySyncTable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SUB_CATEGORY_SYNC_TABLE".
 */
public class SubCategorySyncTableDao extends AbstractDao<SubCategorySyncTable, Long> {

    /**
     * Must equal the quoted table name that createTable and dropTable repeat as a literal.
     */
    public static final String TABLENAME = "SUB_CATEGORY_SYNC_TABLE";

    /**
     * Properties of entity SubCategorySyncTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0, the "_id" column and the true flag make this the primary key. Every ordinal n
         * is bound at statement index n + 1 and read at cursor offset + n; for example
         * LastVersion, ordinal 5, binds at 6 and reads at offset + 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LocalId = new Property(1, Long.class, "localId", false, "LOCAL_ID");
        public final static Property UserId = new Property(2, Long.class, "userId", false, "USER_ID");
        public final static Property AccountsUUID = new Property(3, String.class, "accountsUUID", false, "ACCOUNTS_UUID");
        public final static Property UUID = new Property(4, String.class, "UUID", false, "UUID");
        public final static Property LastVersion = new Property(5, Integer.class, "lastVersion", false, "LAST_VERSION");
        public final static Property Modify = new Property(6, Integer.class, "modify", false, "MODIFY");
    }


    public SubCategorySyncTableDao(DaoConfig config) {
        super(config);
    }

    public SubCategorySyncTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on the table and on every index. With ifNotExists true, a second
        // call adds nothing; with false, an existing table or index makes execSQL throw.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // INTEGER PRIMARY KEY AUTOINCREMENT gives a row inserted with a NULL _id a new rowid
        // larger than any this table has used before.
        db.execSQL("CREATE TABLE " + constraint + "\"SUB_CATEGORY_SYNC_TABLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LOCAL_ID\" INTEGER," + // 1: localId
                "\"USER_ID\" INTEGER," + // 2: userId
                "\"ACCOUNTS_UUID\" TEXT," + // 3: accountsUUID
                "\"UUID\" TEXT," + // 4: UUID
                "\"LAST_VERSION\" INTEGER," + // 5: lastVersion
                "\"MODIFY\" INTEGER);"); // 6: modify
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_SUB_CATEGORY_SYNC_TABLE_USER_ID ON \"SUB_CATEGORY_SYNC_TABLE\"" +
                " (\"USER_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_SUB_CATEGORY_SYNC_TABLE_UUID ON \"SUB_CATEGORY_SYNC_TABLE\"" +
                " (\"UUID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_SUB_CATEGORY_SYNC_TABLE_ACCOUNTS_UUID ON \"SUB_CATEGORY_SYNC_TABLE\"" +
                " (\"ACCOUNTS_UUID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_SUB_CATEGORY_SYNC_TABLE_LAST_VERSION ON \"SUB_CATEGORY_SYNC_TABLE\"" +
                " (\"LAST_VERSION\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_SUB_CATEGORY_SYNC_TABLE_MODIFY ON \"SUB_CATEGORY_SYNC_TABLE\"" +
                " (\"MODIFY\" ASC);");
        // A second row with the same non-null LOCAL_ID fails with a constraint error. SQLite
        // treats NULLs as distinct here, so many rows may have a NULL local id.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_SUB_CATEGORY_SYNC_TABLE_LOCAL_ID ON \"SUB_CATEGORY_SYNC_TABLE\"" +
                " (\"LOCAL_ID\" ASC);");
        // Allows one row per (user id, UUID, accounts UUID) triple, and a row with NULL in any of
        // the three never conflicts. Because USER_ID leads, this index can also serve lookups on
        // user id alone.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_SUB_CATEGORY_SYNC_TABLE_USER_ID_UUID_ACCOUNTS_UUID ON \"SUB_CATEGORY_SYNC_TABLE\"" +
                " (\"USER_ID\" ASC,\"UUID\" ASC,\"ACCOUNTS_UUID\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite removes the table's indexes along with it. Without ifExists, a missing table
        // makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SUB_CATEGORY_SYNC_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SubCategorySyncTable entity) {
        // Statements are reused across entities, so clearing first resets every parameter to NULL.
        // A field skipped below as null is then stored as NULL rather than the previous entity's
        // value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, that is NULL, so AUTOINCREMENT picks the key on insert.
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

        String accountsUUID = entity.getAccountsUUID();
        if (accountsUUID != null) {
            stmt.bindString(4, accountsUUID);
        }

        String UUID = entity.getUUID();
        if (UUID != null) {
            stmt.bindString(5, UUID);
        }

        // The Integer widens to long for bindLong, and readEntity narrows it back with getInt.
        Integer lastVersion = entity.getLastVersion();
        if (lastVersion != null) {
            stmt.bindLong(6, lastVersion);
        }

        Integer modify = entity.getModify();
        if (modify != null) {
            stmt.bindLong(7, modify);
        }
    }

    /**
     * Performs the same binding as the DatabaseStatement overload above, for the raw Android
     * statement type. The two must stay in step, index for index.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SubCategorySyncTable entity) {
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

        String accountsUUID = entity.getAccountsUUID();
        if (accountsUUID != null) {
            stmt.bindString(4, accountsUUID);
        }

        String UUID = entity.getUUID();
        if (UUID != null) {
            stmt.bindString(5, UUID);
        }

        Integer lastVersion = entity.getLastVersion();
        if (lastVersion != null) {
            stmt.bindLong(6, lastVersion);
        }

        Integer modify = entity.getModify();
        if (modify != null) {
            stmt.bindLong(7, modify);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns. offset marks where those columns start in
        // the row: 0 for a plain query of this table, later when other columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SubCategorySyncTable readEntity(Cursor cursor, int offset) {
        // Column n is read at offset + n, and SQL NULL becomes null instead of 0 or an empty
        // string. With offset 3, for example, modify comes from column 9.
        SubCategorySyncTable entity = new SubCategorySyncTable( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // localId
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // userId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // accountsUUID
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // UUID
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // lastVersion
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // modify
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SubCategorySyncTable entity, int offset) {
        // Refreshes an existing object in place, overwriting every field (nulls included) in the
        // same column order as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLocalId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setAccountsUUID(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUUID(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLastVersion(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setModify(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(SubCategorySyncTable entity, long rowId) {
        // rowId is the value SQLite gave _id, since an INTEGER PRIMARY KEY column is the rowid.
        // Storing it lets a later update or delete find this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SubCategorySyncTable entity) {
        // Returns null both for a null entity and for one that has not been inserted yet.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SubCategorySyncTable entity) {
        // Expects a non-null entity. Returns true once an id is set, whether by the caller or by
        // updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base DAO that entities of this type may be changed in place, as
        // updateKeyAfterInsert and the three-argument readEntity do.
        return true;
    }

}
