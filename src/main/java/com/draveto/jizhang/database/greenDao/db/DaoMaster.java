/*
 * Maps the eight table DAOs into one greenDAO master that builds sessions over a single database.
 * Its OpenHelper makes every table on a fresh database file. MyApp opens the file through
 * OpenHelper, wraps the writable database here and calls newSession(IdentityScopeType.None), so
 * each DAO a session hands out must first be registered in the constructor below.
 */
package com.draveto.jizhang.database.greenDao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The same number goes to the open helper, which compares it with the version stored in the
     * database file to choose between creating and upgrading.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true every CREATE TABLE and CREATE INDEX gets IF NOT EXISTS, so a
        // second call on a filled database does not fail.
        AccountsTableDao.createTable(db, ifNotExists);
        MainCategoryTableDao.createTable(db, ifNotExists);
        SubCategoryTableDao.createTable(db, ifNotExists);
        UserAccountsTableDao.createTable(db, ifNotExists);
        AccountsSyncTableDao.createTable(db, ifNotExists);
        MainCategorySyncTableDao.createTable(db, ifNotExists);
        SubCategorySyncTableDao.createTable(db, ifNotExists);
        UserAccountsSyncTableDao.createTable(db, ifNotExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the plain Android database in greenDAO's Database type, so both constructors share
        // one registration path.
        this(new StandardDatabase(db));
    }

    /**
     * Every DAO the DaoSession constructor reads must be registered here.
     */
    public DaoMaster(Database db) {
        // Each registerDaoClass builds a DaoConfig (table name, columns, key) into daoConfigMap,
        // the map both newSession overloads pass on.
        super(db, SCHEMA_VERSION);
        registerDaoClass(AccountsTableDao.class);
        registerDaoClass(MainCategoryTableDao.class);
        registerDaoClass(SubCategoryTableDao.class);
        registerDaoClass(UserAccountsTableDao.class);
        registerDaoClass(AccountsSyncTableDao.class);
        registerDaoClass(MainCategorySyncTableDao.class);
        registerDaoClass(SubCategorySyncTableDao.class);
        registerDaoClass(UserAccountsSyncTableDao.class);
    }

    public DaoSession newSession() {
        // The Session scope keeps one cached object per key for the life of the session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}. There is one
     * schema version, so there is nothing to upgrade yet.
     */
    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // False is enough here because onCreate only runs on a database that has no schema
            // yet.
            createAllTables(db, false);
        }
    }
}
