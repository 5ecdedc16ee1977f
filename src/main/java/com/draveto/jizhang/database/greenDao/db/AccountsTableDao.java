/*
 * Maps AccountsTable entities to rows of the ACCOUNTS_TABLE SQLite table for greenDAO's
 * AbstractDao, keyed by a Long "_id". The column order in Properties (0 to 10) is the one layout
 * shared by createTable, both bindValues overloads (bind indices 1 to 11) and both readEntity
 * overloads (cursor offset + 0 to 10), so a column change must be made in all of them together.
 * createTable and dropTable are static and run against a Database before the DAO is used, while
 * the instance methods are called back by the AbstractDao base during insert, update and load.
 * After an insert, updateKeyAfterInsert writes the generated row id back into the entity.
 */
package com.draveto.jizhang.database.greenDao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.draveto.jizhang.main.data.model.db.AccountsTable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ACCOUNTS_TABLE".
 */
public class AccountsTableDao extends AbstractDao<AccountsTable, Long> {

    /**
     * Must match the quoted table name used in the createTable and dropTable SQL below.
     */
    public static final String TABLENAME = "ACCOUNTS_TABLE";

    /**
     * Properties of entity AccountsTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only property flagged as primary key (fourth argument true) and maps to column
         * "_id"; each ordinal here equals the cursor offset used in readEntity and is one less
         * than the bind index used in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UUID = new Property(1, String.class, "UUID", false, "UUID");
        public final static Property UserId = new Property(2, Long.class, "userId", false, "USER_ID");
        public final static Property AccountsUUID = new Property(3, String.class, "accountsUUID", false, "ACCOUNTS_UUID");
        public final static Property AccountsType = new Property(4, Integer.class, "accountsType", false, "ACCOUNTS_TYPE");
        public final static Property MainCategory = new Property(5, String.class, "mainCategory", false, "MAIN_CATEGORY");
        public final static Property SubCategory = new Property(6, String.class, "subCategory", false, "SUB_CATEGORY");
        public final static Property AccountsTs = new Property(7, Long.class, "accountsTs", false, "ACCOUNTS_TS");
        public final static Property WriteTs = new Property(8, Long.class, "writeTs", false, "WRITE_TS");
        /**
         * Price is stored as a SQLite REAL, written with bindDouble and read with getDouble.
         */
        public final static Property Price = new Property(9, Double.class, "price", false, "PRICE");
        public final static Property Remark = new Property(10, String.class, "remark", false, "REMARK");
    }


    /**
     * Builds the DAO without a session.
     */
    public AccountsTableDao(DaoConfig config) {
        super(config);
    }

    /**
     * Variant used by DaoSession, which passes itself so the DAO is tied to that session.
     */
    public AccountsTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space matters because the string is spliced directly before the table and
        // index names; with ifNotExists true, calling createTable on an existing schema leaves it
        // alone instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Apart from "_id", every column is nullable, which is why bindValues skips null fields
        // instead of binding them.
        db.execSQL("CREATE TABLE " + constraint + "\"ACCOUNTS_TABLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UUID\" TEXT," + // 1: UUID
                "\"USER_ID\" INTEGER," + // 2: userId
                "\"ACCOUNTS_UUID\" TEXT," + // 3: accountsUUID
                "\"ACCOUNTS_TYPE\" INTEGER," + // 4: accountsType
                "\"MAIN_CATEGORY\" TEXT," + // 5: mainCategory
                "\"SUB_CATEGORY\" TEXT," + // 6: subCategory
                "\"ACCOUNTS_TS\" INTEGER," + // 7: accountsTs
                "\"WRITE_TS\" INTEGER," + // 8: writeTs
                "\"PRICE\" REAL," + // 9: price
                "\"REMARK\" TEXT);"); // 10: remark
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_ACCOUNTS_TABLE_UUID ON \"ACCOUNTS_TABLE\"" +
                " (\"UUID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_ACCOUNTS_TABLE_USER_ID ON \"ACCOUNTS_TABLE\"" +
                " (\"USER_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_ACCOUNTS_TABLE_ACCOUNTS_UUID ON \"ACCOUNTS_TABLE\"" +
                " (\"ACCOUNTS_UUID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_ACCOUNTS_TABLE_ACCOUNTS_TYPE ON \"ACCOUNTS_TABLE\"" +
                " (\"ACCOUNTS_TYPE\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_ACCOUNTS_TABLE_MAIN_CATEGORY ON \"ACCOUNTS_TABLE\"" +
                " (\"MAIN_CATEGORY\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_ACCOUNTS_TABLE_SUB_CATEGORY ON \"ACCOUNTS_TABLE\"" +
                " (\"SUB_CATEGORY\" ASC);");
        // This unique index makes a second row with the same USER_ID, ACCOUNTS_UUID and UUID fail
        // with a constraint error; SQLite treats NULLs as distinct here, so rows with a null in
        // any of the three are not limited.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_ACCOUNTS_TABLE_USER_ID_ACCOUNTS_UUID_UUID ON \"ACCOUNTS_TABLE\"" +
                " (\"USER_ID\" ASC,\"ACCOUNTS_UUID\" ASC,\"UUID\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes SQLite raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACCOUNTS_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AccountsTable entity) {
        // Null fields below are skipped rather than bound, so clearing first makes them NULL;
        // without it a reused statement would keep the previous entity's value at that index.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // When id is null, index 1 stays NULL, so on insert SQLite assigns the next
            // AUTOINCREMENT id.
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

        String accountsUUID = entity.getAccountsUUID();
        if (accountsUUID != null) {
            stmt.bindString(4, accountsUUID);
        }

        Integer accountsType = entity.getAccountsType();
        if (accountsType != null) {
            // The Integer is widened to long, since SQLite statements have no int binding.
            stmt.bindLong(5, accountsType);
        }

        String mainCategory = entity.getMainCategory();
        if (mainCategory != null) {
            stmt.bindString(6, mainCategory);
        }

        String subCategory = entity.getSubCategory();
        if (subCategory != null) {
            stmt.bindString(7, subCategory);
        }

        Long accountsTs = entity.getAccountsTs();
        if (accountsTs != null) {
            stmt.bindLong(8, accountsTs);
        }

        Long writeTs = entity.getWriteTs();
        if (writeTs != null) {
            stmt.bindLong(9, writeTs);
        }

        Double price = entity.getPrice();
        if (price != null) {
            stmt.bindDouble(10, price);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(11, remark);
        }
    }

    /**
     * Same binding for the platform SQLiteStatement; the index-to-field mapping must stay
     * identical to the DatabaseStatement overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AccountsTable entity) {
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

        String accountsUUID = entity.getAccountsUUID();
        if (accountsUUID != null) {
            stmt.bindString(4, accountsUUID);
        }

        Integer accountsType = entity.getAccountsType();
        if (accountsType != null) {
            stmt.bindLong(5, accountsType);
        }

        String mainCategory = entity.getMainCategory();
        if (mainCategory != null) {
            stmt.bindString(6, mainCategory);
        }

        String subCategory = entity.getSubCategory();
        if (subCategory != null) {
            stmt.bindString(7, subCategory);
        }

        Long accountsTs = entity.getAccountsTs();
        if (accountsTs != null) {
            stmt.bindLong(8, accountsTs);
        }

        Long writeTs = entity.getWriteTs();
        if (writeTs != null) {
            stmt.bindLong(9, writeTs);
        }

        Double price = entity.getPrice();
        if (price != null) {
            stmt.bindDouble(10, price);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(11, remark);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start, so the key is read from
        // offset + 0; for example, with offset 11 the key is read from column 11.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public AccountsTable readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first because getLong, getInt and getDouble return 0
        // for SQL NULL; for example, a row with NULL PRICE yields price null, not 0.0.
        AccountsTable entity = new AccountsTable( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // UUID
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // userId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // accountsUUID
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // accountsType
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mainCategory
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // subCategory
                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // accountsTs
                cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // writeTs
                cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9), // price
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // remark
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, AccountsTable entity, int offset) {
        // Overwrites every field of an existing entity in place, using the same offsets as the
        // constructor-based readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUUID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setAccountsUUID(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAccountsType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setMainCategory(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSubCategory(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAccountsTs(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setWriteTs(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));

        entity.setPrice(cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9));
        entity.setRemark(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    /**
     * rowId comes from the insert; for example, an insert that returns 42 sets the entity's id to
     * 42, so a later update or delete finds that row.
     */
    @Override
    protected final Long updateKeyAfterInsert(AccountsTable entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AccountsTable entity) {
        // Returns null both for a null entity and for an entity that has not been saved yet.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AccountsTable entity) {
        // True once an id is set, for example after updateKeyAfterInsert has run.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class that entities may be changed, so it writes the generated key back
        // into them after an insert.
        return true;
    }

}
