package com.draveto.jizhang.main.data.model.db;

import com.draveto.jizhang.MyApp;
import com.draveto.jizhang.MyAppUtils;
import com.draveto.jizhang.database.greenDao.db.DaoSession;
import com.draveto.jizhang.database.greenDao.db.UserAccountsTableDao;
import com.draveto.jizhang.main.data.model.db.sync.AccountsSyncTable;
import com.draveto.jizhang.main.data.model.db.sync.MainCategorySyncTable;
import com.draveto.jizhang.main.data.model.db.sync.SubCategorySyncTable;
import com.draveto.jizhang.main.data.model.db.sync.UserAccountsSyncTable;
import com.draveto.jizhang.util.UUIDUtils;

import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * One ledger (账本) of a user. Categories, entries and their sync rows refer to it by UUID, so the
 * UUID stays fixed for the ledger's life; userId 0 is the guest.
 */
public class UserAccountsTable {
    Long id;
    String UUID;
    Long userId;
    String name;
    String cover;
    Long createTs;

    /**
     * Not a column: the number of entries, filled in for the ledger list.
     */
    Long accounts_count;

    public UserAccountsTable(Long id, String UUID, Long userId, String name, String cover,
                             Long createTs) {
        this.id = id;
        this.UUID = UUID;
        this.userId = userId;
        this.name = name;
        this.cover = cover;
        this.createTs = createTs;
    }

    public UserAccountsTable() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUUID() {
        return this.UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public Long getUserId() {
        return this.userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return this.cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public Long getCreateTs() {
        return this.createTs;
    }

    public void setCreateTs(Long createTs) {
        this.createTs = createTs;
    }

    public Long getAccounts_count() {
        return accounts_count;
    }

    public void setAccounts_count(Long accounts_count) {
        this.accounts_count = accounts_count;
    }

    /**
     * Inserts or overwrites this ledger and records it for sync. A null UUID gets a fresh one.
     */
    public void saveUserAccounts() {
        if (this.UUID == null) {
            this.UUID = UUIDUtils.gen();
        }
        MyApp.getDaoSession().getUserAccountsTableDao().insertOrReplace(this);
        UserAccountsSyncTable.saveSyncData(this);
    }

    /**
     * Removes the ledger with its categories and entries. The sync rows are handled first: rows the
     * server never saw are dropped, the others are marked -1 so the deletes get pushed.
     */
    public void delete() {
        UserAccountsSyncTable.deleteSyncData(this);
        MainCategorySyncTable.deleteSyncData(getUUID());
        SubCategorySyncTable.deleteSyncData(getUUID());
        AccountsSyncTable.deleteSyncData(getUUID());

        MainCategoryTable.deleteTargetUserAccountsData(this);
        SubCategoryTable.deleteTargetUserAccountsData(this);
        AccountsTable.deleteTargetUserAccountsData(this);
        MyApp.getDaoSession().getUserAccountsTableDao().delete(this);
    }

    /**
     * Builds and saves the default ledger of a user.
     */
    public static UserAccountsTable createUserAccounts(long userId) {
        UserAccountsTable table = new UserAccountsTable();
        table.setUserId(userId);
        table.setName("默认账本");
        table.setCover("accounts_cover_0");
        table.setCreateTs(System.currentTimeMillis());
        table.saveUserAccounts();
        return table;
    }

    /**
     * The user's ledgers, oldest first, so get(0) is the default one. Never null.
     */
    public static List<UserAccountsTable> getTargetUserIdAccountsList(long userId) {
        return MyApp.getDaoSession().queryBuilder(UserAccountsTable.class)
                .where(UserAccountsTableDao.Properties.UserId.eq(userId))
                .orderAsc(UserAccountsTableDao.Properties.CreateTs, UserAccountsTableDao.Properties.Id)
                .list();
    }

    public static List<UserAccountsTable> getUserAccountsListByIds(List<Long> ids) {
        if (ids == null || ids.isEmpty()) {
            return Collections.emptyList();
        }
        final DaoSession daoSession = MyApp.getDaoSession();
        return MyAppUtils.splitSqlInActionWithReturnList(ids, new MyAppUtils.SplitSqlCallBack<UserAccountsTable>() {
            @Override
            public List<UserAccountsTable> convert(List<Long> splitIds) {
                QueryBuilder<UserAccountsTable> queryBuilder = daoSession.queryBuilder(UserAccountsTable.class);
                queryBuilder.where(UserAccountsTableDao.Properties.Id.in(splitIds));
                return queryBuilder.list();
            }
        });
    }

    public static UserAccountsTable getUserAccounts(long id) {
        return MyApp.getDaoSession().getUserAccountsTableDao().load(id);
    }

    public static UserAccountsTable getUserAccounts(long userId, String uuid) {
        List<UserAccountsTable> list = MyApp.getDaoSession().queryBuilder(UserAccountsTable.class)
                .where(UserAccountsTableDao.Properties.UserId.eq(userId),
                        UserAccountsTableDao.Properties.UUID.eq(uuid))
                .limit(1).list();
        if (list.size() == 0) {
            return null;
        }
        return list.get(0);
    }

    /**
     * Hands the guest's ledgers (USER_ID 0) to userId.
     */
    public static void attachUserId(long userId) {
        MyApp.getDaoSession().getDatabase().execSQL("UPDATE USER_ACCOUNTS_TABLE SET USER_ID=? WHERE USER_ID=?",
                new Long[]{userId, 0L});
    }

    /**
     * Removes the ledger row only; its sync row and contents are left to the caller.
     */
    public static void deleteWhere(long userId, String uuid) {
        MyApp.getDaoSession().queryBuilder(UserAccountsTable.class)
                .where(UserAccountsTableDao.Properties.UserId.eq(userId),
                        UserAccountsTableDao.Properties.UUID.eq(uuid))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    @Override
    public String toString() {
        return "UserAccountsTable{" +
                "id=" + id +
                ", UUID='" + UUID + '\'' +
                ", userId=" + userId +
                ", name='" + name + '\'' +
                ", cover='" + cover + '\'' +
                ", createTs=" + createTs +
                '}';
    }
}
