/*
 * Builds one DAO per entity table over a single Database: four data tables and four sync tables.
 * Each DAO is registered under its entity class so the AbstractDaoSession base can route generic
 * entity calls. The constructor clones each DaoConfig from the shared map before setting up its
 * identity scope, so this session's entity caches stay separate from those of other sessions built
 * from the same map. clear() empties all eight caches, and the getters hand out DAOs that share
 * this session and its database.
 */
package com.draveto.jizhang.database.greenDao.db;

import com.draveto.jizhang.main.data.model.db.AccountsTable;
import com.draveto.jizhang.main.data.model.db.MainCategoryTable;
import com.draveto.jizhang.main.data.model.db.SubCategoryTable;
import com.draveto.jizhang.main.data.model.db.UserAccountsTable;
import com.draveto.jizhang.main.data.model.db.sync.AccountsSyncTable;
import com.draveto.jizhang.main.data.model.db.sync.MainCategorySyncTable;
import com.draveto.jizhang.main.data.model.db.sync.SubCategorySyncTable;
import com.draveto.jizhang.main.data.model.db.sync.UserAccountsSyncTable;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * One config per DAO, kept as fields so clear() can reach each identity scope.
     */
    private final DaoConfig accountsTableDaoConfig;
    private final DaoConfig mainCategoryTableDaoConfig;
    private final DaoConfig subCategoryTableDaoConfig;
    private final DaoConfig userAccountsTableDaoConfig;
    private final DaoConfig accountsSyncTableDaoConfig;
    private final DaoConfig mainCategorySyncTableDaoConfig;
    private final DaoConfig subCategorySyncTableDaoConfig;
    private final DaoConfig userAccountsSyncTableDaoConfig;

    private final AccountsTableDao accountsTableDao;
    private final MainCategoryTableDao mainCategoryTableDao;
    private final SubCategoryTableDao subCategoryTableDao;
    private final UserAccountsTableDao userAccountsTableDao;
    private final AccountsSyncTableDao accountsSyncTableDao;
    private final MainCategorySyncTableDao mainCategorySyncTableDao;
    private final SubCategorySyncTableDao subCategorySyncTableDao;
    private final UserAccountsSyncTableDao userAccountsSyncTableDao;


    /**
     * daoConfigMap must hold an entry for all eight DAO classes; a missing entry makes get return
     * null, and the following clone throws NullPointerException. type selects the kind of identity
     * scope each config sets up.
     */
    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
                              daoConfigMap) {
        super(db);

        // Cloning leaves the shared map's config untouched, so the identity scope created next
        // belongs to this session alone.
        accountsTableDaoConfig = daoConfigMap.get(AccountsTableDao.class).clone();
        accountsTableDaoConfig.initIdentityScope(type);

        mainCategoryTableDaoConfig = daoConfigMap.get(MainCategoryTableDao.class).clone();
        mainCategoryTableDaoConfig.initIdentityScope(type);

        subCategoryTableDaoConfig = daoConfigMap.get(
                SubCategoryTableDao.class).clone();
        subCategoryTableDaoConfig.initIdentityScope(type);

        userAccountsTableDaoConfig = daoConfigMap.get(
                UserAccountsTableDao.class).clone();
        userAccountsTableDaoConfig.initIdentityScope(type);

        accountsSyncTableDaoConfig = daoConfigMap.get(
                AccountsSyncTableDao.class).clone();
        accountsSyncTableDaoConfig.initIdentityScope(type);

        mainCategorySyncTableDaoConfig = daoConfigMap.get(
                MainCategorySyncTableDao.class).clone();
        mainCategorySyncTableDaoConfig.initIdentityScope(type);

        subCategorySyncTableDaoConfig = daoConfigMap.get(
                SubCategorySyncTableDao.class).clone();
        subCategorySyncTableDaoConfig.initIdentityScope(type);

        userAccountsSyncTableDaoConfig = daoConfigMap.get(
                UserAccountsSyncTableDao.class).clone();
        userAccountsSyncTableDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its identity scope, and each receives this
        // session.
        accountsTableDao = new AccountsTableDao(accountsTableDaoConfig, this);
        mainCategoryTableDao = new MainCategoryTableDao(mainCategoryTableDaoConfig, this);
        subCategoryTableDao = new SubCategoryTableDao(subCategoryTableDaoConfig, this);
        userAccountsTableDao = new UserAccountsTableDao(userAccountsTableDaoConfig, this);
        accountsSyncTableDao = new AccountsSyncTableDao(accountsSyncTableDaoConfig, this);
        mainCategorySyncTableDao = new MainCategorySyncTableDao(mainCategorySyncTableDaoConfig, this);
        subCategorySyncTableDao = new SubCategorySyncTableDao(subCategorySyncTableDaoConfig, this);
        userAccountsSyncTableDao = new UserAccountsSyncTableDao(userAccountsSyncTableDaoConfig, this);

        // registerDao maps each entity class to its DAO, which lets base-class methods such as
        // insert(entity) find the right DAO from the entity's class.
        registerDao(AccountsTable.class, accountsTableDao);
        registerDao(MainCategoryTable.class, mainCategoryTableDao);
        registerDao(SubCategoryTable.class, subCategoryTableDao);
        registerDao(UserAccountsTable.class, userAccountsTableDao);
        registerDao(AccountsSyncTable.class, accountsSyncTableDao);
        registerDao(MainCategorySyncTable.class, mainCategorySyncTableDao);
        registerDao(SubCategorySyncTable.class, subCategorySyncTableDao);
        registerDao(UserAccountsSyncTable.class, userAccountsSyncTableDao);
    }

    /**
     * Empties every DAO's entity cache, so later loads read rows from the database again; table
     * contents are not touched.
     */
    public void clear() {
        accountsTableDaoConfig.clearIdentityScope();
        mainCategoryTableDaoConfig.clearIdentityScope();
        subCategoryTableDaoConfig.clearIdentityScope();
        userAccountsTableDaoConfig.clearIdentityScope();
        accountsSyncTableDaoConfig.clearIdentityScope();
        mainCategorySyncTableDaoConfig.clearIdentityScope();
        subCategorySyncTableDaoConfig.clearIdentityScope();
        userAccountsSyncTableDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the single DAO instance created in the constructor.
     */
    public AccountsTableDao getAccountsTableDao() {
        return accountsTableDao;
    }

    public MainCategoryTableDao getMainCategoryTableDao() {
        return mainCategoryTableDao;
    }

    public SubCategoryTableDao getSubCategoryTableDao() {
        return subCategoryTableDao;
    }

    public UserAccountsTableDao getUserAccountsTableDao() {
        return userAccountsTableDao;
    }

    public AccountsSyncTableDao getAccountsSyncTableDao() {
        return accountsSyncTableDao;
    }

    public MainCategorySyncTableDao getMainCategorySyncTableDao() {
        return mainCategorySyncTableDao;
    }

    public SubCategorySyncTableDao getSubCategorySyncTableDao() {
        return subCategorySyncTableDao;
    }

    public UserAccountsSyncTableDao getUserAccountsSyncTableDao() {
        return userAccountsSyncTableDao;
    }
}
