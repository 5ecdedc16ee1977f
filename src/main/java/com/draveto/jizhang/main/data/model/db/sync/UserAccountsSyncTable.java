package com.draveto.jizhang.main.data.model.db.sync;

import com.draveto.jizhang.MyApp;
import com.draveto.jizhang.MyAppUtils;
import com.draveto.jizhang.database.greenDao.db.DaoSession;
import com.draveto.jizhang.database.greenDao.db.UserAccountsSyncTableDao;
import com.draveto.jizhang.main.data.model.ServerUserAccounts;
import com.draveto.jizhang.main.data.model.SyncDataModify;
import com.draveto.jizhang.main.data.model.db.AccountsTable;
import com.draveto.jizhang.main.data.model.db.MainCategoryTable;
import com.draveto.jizhang.main.data.model.db.SearchLocalDataInter;
import com.draveto.jizhang.main.data.model.db.SubCategoryTable;
import com.draveto.jizhang.main.data.model.db.UserAccountsTable;
import com.draveto.jizhang.util.MyCallBack;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

import java.util.List;

@Entity(nameInDb = "USER_ACCOUNTS_SYNC_TABLE")
public class UserAccountsSyncTable implements SearchLocalDataInter {
    @Id(autoincrement = true)
    Long id;
    Long localId;
    Long userId;
    String UUID;
    Integer lastVersion = -1;
    Integer modify = SyncDataModify.ADD;

    @Generated(hash = 25794786)
    public UserAccountsSyncTable(Long id, Long localId, Long userId, String UUID,
                                 Integer lastVersion, Integer modify) {
        this.id = id;
        this.localId = localId;
        this.userId = userId;
        this.UUID = UUID;
        this.lastVersion = lastVersion;
        this.modify = modify;
    }

    @Generated(hash = 407985136)
    public UserAccountsSyncTable() {
    }

    @Override
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getLocalId() {
        return this.localId;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    public Long getUserId() {
        return this.userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUUID() {
        return this.UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public Integer getLastVersion() {
        return this.lastVersion;
    }

    public void setLastVersion(Integer lastVersion) {
        this.lastVersion = lastVersion;
    }

    public Integer getModify() {
        return this.modify;
    }

    public void setModify(Integer modify) {
        this.modify = modify;
    }

    public static void attachUserId(long userId) {
        MyApp.getDaoSession()
                .getDatabase()
                .execSQL("UPDATE USER_ACCOUNTS_SYNC_TABLE SET USER_ID=? WHERE USER_ID=?"
                        , new Long[]
                                {userId, 0L});
    }

    public static void flushDataFromLocalDataBase() {
        MyApp.getDaoSession()
                .getDatabase()
                .execSQL("INSERT INTO USER_ACCOUNTS_SYNC_TABLE (LOCAL_ID, USER_ID, UUID, LAST_VERSION, MODIFY)"
                                + " SELECT _id, USER_ID, UUID, ?, ?"
                                + " FROM USER_ACCOUNTS_TABLE"
                                + " WHERE NOT EXISTS ("
                                + "SELECT * FROM USER_ACCOUNTS_SYNC_TABLE"
                                + " WHERE USER_ACCOUNTS_SYNC_TABLE.LOCAL_ID = USER_ACCOUNTS_TABLE._id"
                                + ")"
                        , new Integer[]
                                {-1, SyncDataModify.ADD});
    }

    public static void saveSyncData(UserAccountsTable accountsTable) {
        DaoSession session = MyApp.getDaoSession();
        List<UserAccountsSyncTable> resultData = session.queryBuilder(UserAccountsSyncTable.class)
                .where(
                        UserAccountsSyncTableDao.Properties.LocalId.eq(accountsTable.getId())
                ).limit(1).list();
        if (resultData.size() != 0) {
            UserAccountsSyncTable syncTable = resultData.get(0);
            syncTable.setModify(SyncDataModify.EDIT);
            session.getUserAccountsSyncTableDao().insertOrReplace(syncTable);
        } else {
            UserAccountsSyncTableDao accountsSyncTableDao = session.getUserAccountsSyncTableDao();
            UserAccountsSyncTable syncTable = new UserAccountsSyncTable();
            syncTable.setLocalId(accountsTable.getId());
            syncTable.setUserId(accountsTable.getUserId());
            syncTable.setUUID(accountsTable.getUUID());
            syncTable.setLastVersion(-1);
            syncTable.setModify(SyncDataModify.ADD);
            accountsSyncTableDao.insertOrReplace(syncTable);
        }
    }

    public static void deleteSyncData(UserAccountsTable accountsTable) {
        DaoSession session = MyApp.getDaoSession();
        List<UserAccountsSyncTable> resultData = session.queryBuilder(UserAccountsSyncTable.class)
                .where(
                        UserAccountsSyncTableDao.Properties.LocalId.eq(accountsTable.getId())
                ).limit(1).list();
        if (resultData.size() != 0) {
            UserAccountsSyncTableDao accountsSyncTableDao = session.getUserAccountsSyncTableDao();
            UserAccountsSyncTable syncTable = resultData.get(0);
            if (syncTable.getLastVersion() == -1) {
                accountsSyncTableDao.delete(syncTable);
            } else {
                syncTable.setModify(SyncDataModify.DELETE);
                accountsSyncTableDao.insertOrReplace(syncTable);
            }
        }
    }

    public static List<UserAccountsSyncTable> queryWaitSyncData(long userId) {
        return MyApp.getDaoSession().queryBuilder(UserAccountsSyncTable.class)
                .where(UserAccountsSyncTableDao.Properties.Modify.notEq(SyncDataModify.NO_CHANGE),
                        UserAccountsSyncTableDao.Properties.UserId.eq(userId))
                .list();
    }

    public static List<UserAccountsSyncTable> queryNonWaitSyncData(long userId) {
        return MyApp.getDaoSession().queryBuilder(UserAccountsSyncTable.class)
                .where(UserAccountsSyncTableDao.Properties.Modify.eq(SyncDataModify.NO_CHANGE),
                        UserAccountsSyncTableDao.Properties.UserId.eq(userId))
                .list();
    }

    /**
     * 用户发布数据成功后，同时返回的，服务器最新的版本数据
     *
     * @param userId           用户ID
     * @param serverData       服务器返回的数据
     * @param modify           服务器返还的本条数据需要执行何种操作
     * @param lastServerVersion 服务器最新数据版本号
     */
    public static void updateLocalData(long userId, ServerUserAccounts serverData,
                                       int modify, int lastServerVersion) {
        switch (modify) {
            case 1:
            case 2:
                DaoSession session = MyApp.getDaoSession();
                String uuid = serverData.getData().getUuid();
                UserAccountsTable accountsTable = UserAccountsTable.getUserAccounts(userId, uuid);
                if (accountsTable == null) {
                    accountsTable = new UserAccountsTable();
                }
                accountsTable.setCover(serverData.getData().getCover());
                accountsTable.setUserId(userId);
                accountsTable.setCreateTs(serverData.getData().getCreate_ts());
                accountsTable.setUUID(uuid);
                accountsTable.setName(serverData.getData().getName());
                session.getUserAccountsTableDao().insertOrReplace(accountsTable);
                handleUserAccountsSyncTable(session, accountsTable, userId, lastServerVersion, SyncDataModify.NO_CHANGE);
                break;
            case -1: {
                session = MyApp.getDaoSession();
                session.getDatabase().execSQL("UPDATE USER_ACCOUNTS_SYNC_TABLE" +
                                " SET MODIFY = ?, LAST_VERSION = ?" +
                                " WHERE USER_ID = ?" +
                                " AND UUID = ?",
                        new String[]{String.valueOf(SyncDataModify.NO_CHANGE),
                                String.valueOf(lastServerVersion),
                                String.valueOf(userId),
                                serverData.getData().getUuid()});

                session.getDatabase().execSQL("UPDATE MAIN_CATEGORY_SYNC_TABLE" +
                                " SET MODIFY = ? WHERE USER_ID = ? AND ACCOUNTS_UUID = ?",
                        new String[]{String.valueOf(SyncDataModify.DELETE),
                                String.valueOf(userId),
                                serverData.getData().getUuid()});

                session.getDatabase().execSQL("UPDATE SUB_CATEGORY_SYNC_TABLE" +
                                " SET MODIFY = ? WHERE USER_ID = ? AND ACCOUNTS_UUID = ?",
                        new String[]{String.valueOf(SyncDataModify.DELETE),
                                String.valueOf(userId),
                                serverData.getData().getUuid()});

                session.getDatabase().execSQL("UPDATE ACCOUNTS_SYNC_TABLE" +
                                " SET MODIFY = ? WHERE USER_ID = ? AND ACCOUNTS_UUID = ?",
                        new String[]{String.valueOf(SyncDataModify.DELETE),
                                String.valueOf(userId),
                                serverData.getData().getUuid()});
                // 本地立即删除该账户及其下的数据
                MainCategoryTable.deleteWhere(
                        userId,
                        serverData.getData().getUuid());
                SubCategoryTable.deleteWhere(
                        userId,
                        serverData.getData().getUuid());
                AccountsTable.deleteWhere(
                        userId,
                        serverData.getData().getUuid());
                UserAccountsTable.deleteWhere(
                        userId,
                        serverData.getData().getUuid());
            }
            break;
            default:
                break;
        }
    }

    public static UserAccountsSyncTable getUserAccountsSync(long userAccountsId) {
        List<UserAccountsSyncTable> resultData = MyApp.getDaoSession()
                .queryBuilder(UserAccountsSyncTable.class)
                .where(UserAccountsSyncTableDao.Properties.LocalId.eq(userAccountsId))
                .limit(1).list();
        if (resultData.size() == 0) {
            return null;
        } else {
            return resultData.get(0);
        }
    }

    private static void handleUserAccountsSyncTable(DaoSession session,
                                                    UserAccountsTable accountsTable, long userId, int lastServerVersion, int modify) {
        UserAccountsSyncTable syncTable = getUserAccountsSync(accountsTable.getId());
        if (syncTable == null) {
            syncTable = new UserAccountsSyncTable();
            syncTable.setLocalId(accountsTable.getId());
            syncTable.setUserId(userId);
            syncTable.setUUID(accountsTable.getUUID());
        }
        syncTable.setLastVersion(lastServerVersion);
        syncTable.setModify(modify);
        session.getUserAccountsSyncTableDao().insertOrReplace(syncTable);
    }


    @Override
    public Long getLocalPrimaryKey() {
        return this.localId;
    }

    @Override
    public String getSelfUnique() {
        return this.UUID;
    }

    public static void pushSuccess(List<Long> localIds) {
        final DaoSession daoSession = MyApp.getDaoSession();
        MyAppUtils.splitSqlInAction(
                localIds,
                new MyCallBack<String>() {
                    @Override
                    public void onSuccess(String ids) {
                        String sql = String.format("UPDATE USER_ACCOUNTS_SYNC_TABLE SET MODIFY= ?, LAST_VERSION = LAST_VERSION + 1 WHERE _id IN (%s)", ids);
                        daoSession.getDatabase()
                                .execSQL(sql, new Integer[]{SyncDataModify.NO_CHANGE});
                    }
                });
    }
}
