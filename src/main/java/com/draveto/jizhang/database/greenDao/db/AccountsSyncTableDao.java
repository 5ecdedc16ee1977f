/*
 * Maps AccountsSyncTable entities to rows of ACCOUNTS_SYNC_TABLE for greenDAO, with the Long _id
 * column as the key. createTable builds the table and its indexes, and bindValues writes an
 * entity's seven fields into statement parameters 1 to 7. The readEntity methods read them back
 * from cursor columns offset+0 to offset+6. The Properties ordinals, the column order in
 * createTable, the bind indexes (ordinal + 1) and the cursor offsets must all stay in step, so
 * adding or moving a column means changing every one of them together.
 */
package com.draveto.jizhang.database.greenDao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.draveto.jizhang.main.data.model.db.sync.AccountsSyncTable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "ACCOUNTS_SYNC_TABLE".
*/
public class AccountsSyncTableDao extends AbstractDao<AccountsSyncTable, Long> {

    /**
     * Must match the quoted table name used in createTable, dropTable and every index statement.
     */
    public static final String TABLENAME = "ACCOUNTS_SYNC_TABLE";

    /**
     * Properties of entity AccountsSyncTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position used by readEntity's offsets, and the fourth
         * (true only here) marks _id as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LocalId = new Property(1, Long.class, "localId", false, "LOCAL_ID");
        public final static Property UserId = new Property(2, Long.class, "userId", false, "USER_ID");
        public final static Property UUID = new Property(3, String.class, "UUID", false, "UUID");
        public final static Property AccountsUUID = new Property(4, String.class, "accountsUUID", false, "ACCOUNTS_UUID");
        public final static Property LastVersion = new Property(5, Integer.class, "lastVersion", false, "LAST_VERSION");
        public final static Property Modify = new Property(6, Integer.class, "modify", false, "MODIFY");
    }


    public AccountsSyncTableDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Takes the session that created this DAO, passing it on to the base class.
     */
    public AccountsSyncTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on the table and on every index, so calling with true against an
        // existing schema leaves it unchanged instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ACCOUNTS_SYNC_TABLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LOCAL_ID\" INTEGER," + // 1: localId
                "\"USER_ID\" INTEGER," + // 2: userId
                "\"UUID\" TEXT," + // 3: UUID
                "\"ACCOUNTS_UUID\" TEXT," + // 4: accountsUUID
                "\"LAST_VERSION\" INTEGER," + // 5: lastVersion
                "\"MODIFY\" INTEGER);"); // 6: modify
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_ACCOUNTS_SYNC_TABLE_USER_ID ON \"ACCOUNTS_SYNC_TABLE\"" +
                " (\"USER_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_ACCOUNTS_SYNC_TABLE_UUID ON \"ACCOUNTS_SYNC_TABLE\"" +
                " (\"UUID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_ACCOUNTS_SYNC_TABLE_ACCOUNTS_UUID ON \"ACCOUNTS_SYNC_TABLE\"" +
                " (\"ACCOUNTS_UUID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_ACCOUNTS_SYNC_TABLE_LAST_VERSION ON \"ACCOUNTS_SYNC_TABLE\"" +
                " (\"LAST_VERSION\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_ACCOUNTS_SYNC_TABLE_MODIFY ON \"ACCOUNTS_SYNC_TABLE\"" +
                " (\"MODIFY\" ASC);");
        // Only one row may hold a given LOCAL_ID, so inserting a second row with LOCAL_ID 5 fails;
        // under SQLite rules, rows with NULL LOCAL_ID are not limited.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_ACCOUNTS_SYNC_TABLE_LOCAL_ID ON \"ACCOUNTS_SYNC_TABLE\"" +
                " (\"LOCAL_ID\" ASC);");
        // Rejects a second row with the same (USER_ID, UUID, ACCOUNTS_UUID) triple, for example
        // (1, "a", "b") twice; a NULL in any of the three exempts the row.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_ACCOUNTS_SYNC_TABLE_USER_ID_UUID_ACCOUNTS_UUID ON \"ACCOUNTS_SYNC_TABLE\"" +
                " (\"USER_ID\" ASC,\"UUID\" ASC,\"ACCOUNTS_UUID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite removes the table's indexes along with the table, so no separate index drops are
        // needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACCOUNTS_SYNC_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AccountsSyncTable entity) {
        // Clearing first matters because statements are reused: a field that is null on this
        // entity would otherwise keep the value bound for the previous entity, instead of being
        // stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so the INTEGER PRIMARY KEY AUTOINCREMENT column
        // assigns a new row id on insert.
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
 
        String accountsUUID = entity.getAccountsUUID();
        if (accountsUUID != null) {
            stmt.bindString(5, accountsUUID);
        }
 
        Integer lastVersion = entity.getLastVersion();
        if (lastVersion != null) {
            // Integer fields are widened to long for binding; readEntity narrows them back with
            // getInt.
            stmt.bindLong(6, lastVersion);
        }
 
        Integer modify = entity.getModify();
        if (modify != null) {
            stmt.bindLong(7, modify);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AccountsSyncTable entity) {
        // Same binding as the DatabaseStatement version, for Android's SQLiteStatement; the two
        // must be kept identical.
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
 
        String accountsUUID = entity.getAccountsUUID();
        if (accountsUUID != null) {
            stmt.bindString(5, accountsUUID);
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
        // offset is where this entity's columns start in the cursor row, so the key is always the
        // first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AccountsSyncTable readEntity(Cursor cursor, int offset) {
        // The isNull check on each column turns SQL NULL into a Java null in the constructor call
        // instead of a primitive value.
        AccountsSyncTable entity = new AccountsSyncTable( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // localId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // UUID
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // accountsUUID
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // lastVersion
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // modify
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AccountsSyncTable entity, int offset) {
        // Overwrites every field of an existing entity from the cursor, including setting fields
        // to null where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLocalId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setUUID(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAccountsUUID(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLastVersion(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setModify(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AccountsSyncTable entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, the SQLite rowId returned by the insert is the
        // _id value, so storing it gives the entity its new key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AccountsSyncTable entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(AccountsSyncTable entity) {
        // Unlike getKey, this dereferences entity, so callers must not pass null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class issue UPDATE statements for entities of this table.
        return true;
    }
    
}
