/*
 * Moves MainCategoryTable objects to and from rows of MAIN_CATEGORY_TABLE for greenDAO, the table
 * of main categories per user and ledger. createTable lays out the columns and indexes; bindValues
 * writes an object's fields as statement parameters in ordinal order, and both readEntity forms
 * read them back from a cursor. The constructor's argument order is the column order too:
 * MyApp.saveMainCategory passes (null id, null UUID, ledger UUID, user id, name, icon, type, time,
 * weight). A change to one column must therefore reach Properties, createTable, both bindValues
 * and both readEntity.
 */
package com.draveto.jizhang.database.greenDao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.draveto.jizhang.main.data.model.db.MainCategoryTable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MAIN_CATEGORY_TABLE".
 */
public class MainCategoryTableDao extends AbstractDao<MainCategoryTable, Long> {

    /**
     * Used through the DAO config when greenDAO builds its statements; it must equal the quoted
     * name in createTable.
     */
    public static final String TABLENAME = "MAIN_CATEGORY_TABLE";

    /**
     * Properties of entity MainCategoryTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and true mark _id as the key; the other ordinals fix where each field sits in
         * statements and cursors.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UUID = new Property(1, String.class, "UUID", false, "UUID");
        public final static Property AccountsUUID = new Property(2, String.class, "accountsUUID", false, "ACCOUNTS_UUID");
        public final static Property UserId = new Property(3, Long.class, "userId", false, "USER_ID");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Icon = new Property(5, String.class, "icon", false, "ICON");
        /**
         * MyApp.initCategory stores 0 here for the out list of category.json and 1 for the in
         * list.
         */
        public final static Property AccountsType = new Property(6, Integer.class, "accountsType", false, "ACCOUNTS_TYPE");
        /**
         * MyApp fills it from System.currentTimeMillis, one shared value for a whole batch of
         * defaults.
         */
        public final static Property CreateTs = new Property(7, Long.class, "createTs", false, "CREATE_TS");
        public final static Property Weight = new Property(8, Integer.class, "weight", false, "WEIGHT");
    }


    public MainCategoryTableDao(DaoConfig config) {
        super(config);
    }

    public MainCategoryTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The prefix is applied to the table and to every index, so a repeated call with true is
        // harmless.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // SQLite assigns _id when a row is inserted without one; with AUTOINCREMENT a deleted id
        // is never handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"MAIN_CATEGORY_TABLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UUID\" TEXT," + // 1: UUID
                "\"ACCOUNTS_UUID\" TEXT," + // 2: accountsUUID
                "\"USER_ID\" INTEGER," + // 3: userId
                "\"NAME\" TEXT," + // 4: name
                "\"ICON\" TEXT," + // 5: icon
                "\"ACCOUNTS_TYPE\" INTEGER," + // 6: accountsType
                "\"CREATE_TS\" INTEGER," + // 7: createTs
                "\"WEIGHT\" INTEGER);"); // 8: weight
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_MAIN_CATEGORY_TABLE_UUID ON \"MAIN_CATEGORY_TABLE\"" +
                " (\"UUID\" ASC);");
        // Plain indexes for lookups by user, ledger, type and name; unlike the last index they
        // enforce nothing.
        db.execSQL("CREATE INDEX " + constraint + "IDX_MAIN_CATEGORY_TABLE_USER_ID ON \"MAIN_CATEGORY_TABLE\"" +
                " (\"USER_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_MAIN_CATEGORY_TABLE_ACCOUNTS_UUID ON \"MAIN_CATEGORY_TABLE\"" +
                " (\"ACCOUNTS_UUID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_MAIN_CATEGORY_TABLE_ACCOUNTS_TYPE ON \"MAIN_CATEGORY_TABLE\"" +
                " (\"ACCOUNTS_TYPE\" ASC);");
        // Sub-categories name their main category by this text (MyApp.saveSubCategory passes the
        // main name), which makes lookups by NAME common.
        db.execSQL("CREATE INDEX " + constraint + "IDX_MAIN_CATEGORY_TABLE_NAME ON \"MAIN_CATEGORY_TABLE\"" +
                " (\"NAME\" ASC);");
        // A UUID may appear once per user and ledger. MyApp.initCategory saves every default row
        // with a null UUID; SQLite does not count NULLs as equal, so the whole batch inserts
        // without a clash.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_MAIN_CATEGORY_TABLE_USER_ID_ACCOUNTS_UUID_UUID ON \"MAIN_CATEGORY_TABLE\"" +
                " (\"USER_ID\" ASC,\"ACCOUNTS_UUID\" ASC,\"UUID\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists a missing table is skipped instead of causing an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MAIN_CATEGORY_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MainCategoryTable entity) {
        // Null fields are not bound below. Clearing first turns each skipped parameter into NULL,
        // not the value left from the last entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id stays NULL so SQLite picks the key; updateKeyAfterInsert then copies it
            // into the entity.
            stmt.bindLong(1, id);
        }

        String UUID = entity.getUUID();
        if (UUID != null) {
            stmt.bindString(2, UUID);
        }

        String accountsUUID = entity.getAccountsUUID();
        if (accountsUUID != null) {
            stmt.bindString(3, accountsUUID);
        }

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(4, userId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(6, icon);
        }

        Integer accountsType = entity.getAccountsType();
        if (accountsType != null) {
            // accountsType and weight are Integer and widen to long for bindLong; readEntity
            // narrows them again with getInt.
            stmt.bindLong(7, accountsType);
        }

        Long createTs = entity.getCreateTs();
        if (createTs != null) {
            stmt.bindLong(8, createTs);
        }

        Integer weight = entity.getWeight();
        if (weight != null) {
            stmt.bindLong(9, weight);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MainCategoryTable entity) {
        // Same binding for Android's SQLiteStatement. Keep it identical to the overload above, or
        // rows written by the two paths will differ.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String UUID = entity.getUUID();
        if (UUID != null) {
            stmt.bindString(2, UUID);
        }

        String accountsUUID = entity.getAccountsUUID();
        if (accountsUUID != null) {
            stmt.bindString(3, accountsUUID);
        }

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(4, userId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(6, icon);
        }

        Integer accountsType = entity.getAccountsType();
        if (accountsType != null) {
            stmt.bindLong(7, accountsType);
        }

        Long createTs = entity.getCreateTs();
        if (createTs != null) {
            stmt.bindLong(8, createTs);
        }

        Integer weight = entity.getWeight();
        if (weight != null) {
            stmt.bindLong(9, weight);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the _id column is read, so greenDAO can get a key without building the entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MainCategoryTable readEntity(Cursor cursor, int offset) {
        // Each field is read at offset plus its ordinal; with offset 9, when this table's columns
        // follow another's in a join, NAME comes from column 13.
        MainCategoryTable entity = new MainCategoryTable( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // UUID
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // accountsUUID
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // userId
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // icon
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // accountsType
                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // createTs
                cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8) // weight
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MainCategoryTable entity, int offset) {
        // Refills an existing object, overwriting every field and giving null for NULL columns.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUUID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAccountsUUID(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIcon(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAccountsType(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setCreateTs(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setWeight(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(MainCategoryTable entity, long rowId) {
        // Copies the new row id into the entity, so later updates or deletes of that object hit
        // the inserted row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MainCategoryTable entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MainCategoryTable entity) {
        // Needs a non-null entity, unlike getKey. A null id means the object has not been
        // inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO set the key after insert and refill existing objects through the
        // in-place readEntity.
        return true;
    }

}
