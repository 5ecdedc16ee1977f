/*
 * Maps SubCategoryTable objects to an eleven-column SQLite table and back. Each row holds two
 * UUIDs, a user id, a main name, a name, an icon, an accounts type, a count, a creation timestamp
 * and a weight under a long id. For greenDAO's AbstractDao, bindValues fills insert and update
 * statements, readEntity turns a cursor row into an object, and the key methods handle the id. One
 * column order links the Properties ordinals, the CREATE TABLE list, the bind indexes (ordinal +
 * 1) and the cursor offsets (offset + ordinal). createTable builds six single-column indexes and
 * one unique index over user id, accounts UUID and UUID.
 */
package com.draveto.jizhang.database.greenDao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.draveto.jizhang.main.data.model.db.SubCategoryTable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SUB_CATEGORY_TABLE".
 */
public class SubCategoryTableDao extends AbstractDao<SubCategoryTable, Long> {

    /**
     * Kept equal to the table name written out in createTable and dropTable.
     */
    public static final String TABLENAME = "SUB_CATEGORY_TABLE";

    /**
     * Properties of entity SubCategoryTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0, with the primary-key flag set. The other ten follow the column order, so
         * Weight, ordinal 10, is bound at index 11 and read at offset + 10.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UUID = new Property(1, String.class, "UUID", false, "UUID");
        public final static Property AccountsUUID = new Property(2, String.class, "accountsUUID", false, "ACCOUNTS_UUID");
        public final static Property UserId = new Property(3, Long.class, "userId", false, "USER_ID");
        public final static Property MainName = new Property(4, String.class, "mainName", false, "MAIN_NAME");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property Icon = new Property(6, String.class, "icon", false, "ICON");
        /**
         * Stored as INTEGER; it is bound through bindLong and read back with getInt, so values
         * stay within int range on the way out.
         */
        public final static Property AccountsType = new Property(7, Integer.class, "accountsType", false, "ACCOUNTS_TYPE");
        /**
         * Count and CreateTs are Long and keep the full 64-bit range through getLong, unlike the
         * Integer columns.
         */
        public final static Property Count = new Property(8, Long.class, "count", false, "COUNT");
        public final static Property CreateTs = new Property(9, Long.class, "createTs", false, "CREATE_TS");
        public final static Property Weight = new Property(10, Integer.class, "weight", false, "WEIGHT");
    }


    public SubCategoryTableDao(DaoConfig config) {
        super(config);
    }

    public SubCategoryTableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // Applied to the table and to each index alike. A repeat call with true creates nothing
        // new; with false it fails on the first object that already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The order of columns here fixes the positions that bindValues and both readEntity
        // methods use. Adding a column anywhere but the end shifts every later index in all of
        // them.
        db.execSQL("CREATE TABLE " + constraint + "\"SUB_CATEGORY_TABLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UUID\" TEXT," + // 1: UUID
                "\"ACCOUNTS_UUID\" TEXT," + // 2: accountsUUID
                "\"USER_ID\" INTEGER," + // 3: userId
                "\"MAIN_NAME\" TEXT," + // 4: mainName
                "\"NAME\" TEXT," + // 5: name
                "\"ICON\" TEXT," + // 6: icon
                "\"ACCOUNTS_TYPE\" INTEGER," + // 7: accountsType
                "\"COUNT\" INTEGER," + // 8: count
                "\"CREATE_TS\" INTEGER," + // 9: createTs
                "\"WEIGHT\" INTEGER);"); // 10: weight
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_SUB_CATEGORY_TABLE_UUID ON \"SUB_CATEGORY_TABLE\"" +
                " (\"UUID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_SUB_CATEGORY_TABLE_USER_ID ON \"SUB_CATEGORY_TABLE\"" +
                " (\"USER_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_SUB_CATEGORY_TABLE_ACCOUNTS_UUID ON \"SUB_CATEGORY_TABLE\"" +
                " (\"ACCOUNTS_UUID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_SUB_CATEGORY_TABLE_ACCOUNTS_TYPE ON \"SUB_CATEGORY_TABLE\"" +
                " (\"ACCOUNTS_TYPE\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_SUB_CATEGORY_TABLE_MAIN_NAME ON \"SUB_CATEGORY_TABLE\"" +
                " (\"MAIN_NAME\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_SUB_CATEGORY_TABLE_NAME ON \"SUB_CATEGORY_TABLE\"" +
                " (\"NAME\" ASC);");
        // Allows one row per (user id, accounts UUID, UUID). A duplicate triple makes insert fail,
        // while a row with NULL in any of the three never conflicts. Since USER_ID leads, the
        // index also serves lookups on user id alone or on user id with accounts UUID.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_SUB_CATEGORY_TABLE_USER_ID_ACCOUNTS_UUID_UUID ON \"SUB_CATEGORY_TABLE\"" +
                " (\"USER_ID\" ASC,\"ACCOUNTS_UUID\" ASC,\"UUID\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // The indexes are dropped with the table. Without ifExists, a missing table raises an
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SUB_CATEGORY_TABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SubCategoryTable entity) {
        // Prepared statements are reused, so the previous entity's bindings are cleared first. Any
        // field skipped below as null is then written as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // Left unbound when null so that AUTOINCREMENT chooses the id.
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

        String mainName = entity.getMainName();
        if (mainName != null) {
            stmt.bindString(5, mainName);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(7, icon);
        }

        // The Integer widens to long for bindLong; readEntity reads it back with getInt.
        Integer accountsType = entity.getAccountsType();
        if (accountsType != null) {
            stmt.bindLong(8, accountsType);
        }

        Long count = entity.getCount();
        if (count != null) {
            stmt.bindLong(9, count);
        }

        Long createTs = entity.getCreateTs();
        if (createTs != null) {
            stmt.bindLong(10, createTs);
        }

        Integer weight = entity.getWeight();
        if (weight != null) {
            stmt.bindLong(11, weight);
        }
    }

    /**
     * Mirrors the overload above for the Android statement type. A change to one must be made to
     * the other at the same indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SubCategoryTable entity) {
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

        String mainName = entity.getMainName();
        if (mainName != null) {
            stmt.bindString(5, mainName);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(7, icon);
        }

        Integer accountsType = entity.getAccountsType();
        if (accountsType != null) {
            stmt.bindLong(8, accountsType);
        }

        Long count = entity.getCount();
        if (count != null) {
            stmt.bindLong(9, count);
        }

        Long createTs = entity.getCreateTs();
        if (createTs != null) {
            stmt.bindLong(10, createTs);
        }

        Integer weight = entity.getWeight();
        if (weight != null) {
            stmt.bindLong(11, weight);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column, at the start of this entity's columns in the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SubCategoryTable readEntity(Cursor cursor, int offset) {
        // Builds a new object from eleven columns starting at offset, mapping SQL NULL to null
        // rather than 0 or an empty string. With offset 0, weight comes from column 10; with
        // offset 4, from column 14.
        SubCategoryTable entity = new SubCategoryTable( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // UUID
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // accountsUUID
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // userId
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mainName
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // icon
                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // accountsType
                cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // count
                cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // createTs
                cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10) // weight
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SubCategoryTable entity, int offset) {
        // Overwrites every field of an existing object from the row, in the same order as the
        // constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUUID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAccountsUUID(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setMainName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIcon(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAccountsType(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setCount(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setCreateTs(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setWeight(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(SubCategoryTable entity, long rowId) {
        // rowId is the _id SQLite assigned, because an INTEGER PRIMARY KEY column is the rowid.
        // Storing it lets later updates and deletes address this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SubCategoryTable entity) {
        // Returns null both for a null entity and for one not yet inserted.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SubCategoryTable entity) {
        // The entity must be non-null. Returns true whenever an id is set, whether the caller gave
        // it or it was written back after insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Marks entities as changeable in place, which the key write-back and the in-place
        // readEntity rely on.
        return true;
    }

}
