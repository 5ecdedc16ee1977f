/*
 * Keeps a sync ledger for main categories. Each row ties a local MAIN_CATEGORY_TABLE row (localId)
 * to a user, an account UUID and a category UUID, together with the server version last seen and a
 * pending-change mark. saveSyncData and deleteSyncData set the mark when the user changes data
 * locally. queryWaitSyncData collects a user's marked rows, and pushSuccess clears them after an
 * upload. updateLocalData applies one server record to the local category, sub-category and
 * accounts tables, and then marks the sync rows of sub categories and accounts that refer to the
 * category by name. All methods work on the shared session from MyApp.getDaoSession().
 */
package com.draveto.jizhang.main.data.model.db.sync;

import com.draveto.jizhang.MyApp;
import com.draveto.jizhang.MyAppUtils;
import com.draveto.jizhang.database.greenDao.db.AccountsTableDao;
import com.draveto.jizhang.database.greenDao.db.DaoSession;
import com.draveto.jizhang.database.greenDao.db.MainCategorySyncTableDao;
import com.draveto.jizhang.database.greenDao.db.MainCategoryTableDao;
import com.draveto.jizhang.database.greenDao.db.SubCategoryTableDao;
import com.draveto.jizhang.database.greenDao.db.UserAccountsTableDao;
import com.draveto.jizhang.main.data.model.ServerMainCategory;
import com.draveto.jizhang.main.data.model.SyncDataModify;
import com.draveto.jizhang.main.data.model.db.AccountsTable;
import com.draveto.jizhang.main.data.model.db.MainCategoryTable;
import com.draveto.jizhang.main.data.model.db.SearchLocalDataInter;
import com.draveto.jizhang.main.data.model.db.SubCategoryTable;
import com.draveto.jizhang.main.data.model.db.UserAccountsTable;
import com.draveto.jizhang.util.MyCallBack;
import com.draveto.jizhang.util.UUIDUtils;

import java.util.ArrayList;
import java.util.List;

public class MainCategorySyncTable implements SearchLocalDataInter {
    /**
     * Primary key of the sync row itself; pushSuccess takes these values, not localId.
     */
    Long id; // 自动索引
    /**
     * The _id of the MAIN_CATEGORY_TABLE row this sync row tracks; every lookup in this class
     * matches on it.
     */
    Long localId; // _id
    /**
     * Owning server user; 0 marks rows created before a user id was known, which attachUserId
     * later rewrites.
     */
    Long userId; // 服务器账户
    String accountsUUID;
    String UUID;
    /**
     * -1 means the server has never accepted this row: deleteSyncData drops such rows outright
     * instead of marking them, and pushSuccess raises the value by one on each successful push.
     */
    Integer lastVersion = -1; // 服务器版本
    /**
     * New rows start as pending additions, so they are picked up by queryWaitSyncData until
     * pushSuccess or updateLocalData sets NO_CHANGE.
     */
    Integer modify = SyncDataModify.ADD; // 标记本地数据是否更改过

    public MainCategorySyncTable() {
    }

    /**
     * Full constructor used when a row is built with every column known; fields are stored as
     * given, with no defaults applied.
     */
    public MainCategorySyncTable(Long id, Long localId, Long userId, String accountsUUID, String UUID, Integer lastVersion,
                                 Integer modify) {
        this.id = id;
        this.localId = localId;
        this.userId = userId;
        this.accountsUUID = accountsUUID;
        this.UUID = UUID;
        this.lastVersion = lastVersion;
        this.modify = modify;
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

    public String getAccountsUUID() {
        return this.accountsUUID;
    }

    public void setAccountsUUID(String accountsUUID) {
        this.accountsUUID = accountsUUID;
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

    /**
     * Claims every row whose USER_ID is 0 for newId, so queryWaitSyncData(newId) will then return
     * them.
     */
    public static void attachUserId(long newId) {
        DaoSession daoSession = MyApp.getDaoSession();
        daoSession.getDatabase().execSQL("UPDATE MAIN_CATEGORY_SYNC_TABLE SET USER_ID=? WHERE USER_ID=?",
                new Long[]{newId, 0L});
    }

    /**
     * Creates sync rows for categories that do not have one yet; running it again adds nothing for
     * categories already covered.
     */
    public static void flushDataFromLocalDataBase() {
        DaoSession daoSession = MyApp.getDaoSession();
        // The inner join takes USER_ID from the USER_ACCOUNTS_TABLE row whose UUID equals the
        // category's ACCOUNTS_UUID, so a category with no such account row gets no sync row. NOT
        // EXISTS on LOCAL_ID skips categories that are already tracked.
        String insertCmd = "INSERT INTO MAIN_CATEGORY_SYNC_TABLE (LOCAL_ID, USER_ID, ACCOUNTS_UUID, UUID, LAST_VERSION, MODIFY)"
                + " SELECT MAIN_CATEGORY_TABLE._id, USER_ACCOUNTS_TABLE.USER_ID, MAIN_CATEGORY_TABLE.ACCOUNTS_UUID, MAIN_CATEGORY_TABLE.UUID, ?, ?"
                + " FROM MAIN_CATEGORY_TABLE"
                + " INNER JOIN USER_ACCOUNTS_TABLE"
                + " ON MAIN_CATEGORY_TABLE.ACCOUNTS_UUID = USER_ACCOUNTS_TABLE.UUID"
                + " WHERE NOT EXISTS ("
                + "SELECT * FROM MAIN_CATEGORY_SYNC_TABLE"
                + " WHERE MAIN_CATEGORY_SYNC_TABLE.LOCAL_ID = MAIN_CATEGORY_TABLE._id"
                + ")";
        // The two placeholders fill LAST_VERSION and MODIFY, giving every new row the same "never
        // synced, pending add" state as saveSyncData.
        daoSession.getDatabase().execSQL(insertCmd,
                new Integer[]{-1, SyncDataModify.ADD});
    }

    /**
     * Records a local create or edit of the given category. Its id must already be set, since the
     * sync row is found by LOCAL_ID.
     */
    public static void saveSyncData(MainCategoryTable table) {
        DaoSession daoSession = MyApp.getDaoSession();
        List<MainCategorySyncTable> list = daoSession
                .queryBuilder(MainCategorySyncTable.class)
                .where(MainCategorySyncTableDao.Properties.LocalId.eq(table.getId()))
                .limit(1)
                .list();
        // An existing sync row is switched to EDIT whatever mark it had, including a pending ADD,
        // and keeps its lastVersion.
        if (list.size() != 0) {
            MainCategorySyncTable mainCategorySyncTable = list.get(0);
            mainCategorySyncTable.modify = SyncDataModify.EDIT;
            daoSession.getMainCategorySyncTableDao().insertOrReplace(mainCategorySyncTable);
        } else {
            MainCategorySyncTableDao mainCategorySyncTableDao = daoSession.getMainCategorySyncTableDao();

            // The user id comes from the account row whose UUID matches the category's account
            // UUID. If no such row exists, get(0) throws IndexOutOfBoundsException.
            List<UserAccountsTable> userAccountsList = daoSession
                    .queryBuilder(UserAccountsTable.class)
                    .where(UserAccountsTableDao.Properties.UUID.eq(table.getAccountsUUID()))
                    .limit(1)
                    .list();
            long userId = userAccountsList.get(0).getUserId();

            MainCategorySyncTable mainCategorySyncTable = new MainCategorySyncTable();
            mainCategorySyncTable.localId = table.getId();
            mainCategorySyncTable.userId = userId;
            mainCategorySyncTable.UUID = table.getUUID();
            mainCategorySyncTable.accountsUUID = table.getAccountsUUID();
            // -1 and ADD mark the row as never synced, so a later delete before any push removes
            // it instead of sending a DELETE.
            mainCategorySyncTable.lastVersion = -1;
            mainCategorySyncTable.modify = SyncDataModify.ADD;

            mainCategorySyncTableDao.insertOrReplace(mainCategorySyncTable);
        }
    }

    /**
     * Records a local delete. A category that has no sync row is left alone.
     */
    public static void deleteSyncData(MainCategoryTable table) {
        DaoSession daoSession = MyApp.getDaoSession();
        List<MainCategorySyncTable> list = daoSession
                .queryBuilder(MainCategorySyncTable.class)
                .where(MainCategorySyncTableDao.Properties.LocalId.eq(table.getId()))
                .limit(1)
                .list();
        if (list.size() != 0) {
            MainCategorySyncTableDao mainCategorySyncTableDao = daoSession.getMainCategorySyncTableDao();

            MainCategorySyncTable mainCategorySyncTable = list.get(0);
            // The row was never on the server, so removing it is enough; lastVersion is unboxed
            // here and must not be null.
            if (mainCategorySyncTable.lastVersion == -1) {
                mainCategorySyncTableDao.delete(mainCategorySyncTable);
            } else {
                // The server knows this category, so the row stays as a pending DELETE for the
                // next push.
                mainCategorySyncTable.modify = SyncDataModify.DELETE;
                mainCategorySyncTableDao.insertOrReplace(mainCategorySyncTable);
            }
        }
    }

    /**
     * Returns the sync row whose LOCAL_ID equals id, or null if none exists.
     */
    public static MainCategorySyncTable getMainCategorySync(long id) {
        List<MainCategorySyncTable> list = MyApp.getDaoSession().queryBuilder(MainCategorySyncTable.class)
                .where(MainCategorySyncTableDao.Properties.LocalId.eq(id))
                .limit(1)
                .list();
        if (list.size() == 0) {
            return null;
        }
        return list.get(0);
    }

    /**
     * 从未同步过的记录直接删除，已同步过的记录标记为删除
     *
     * @param accountsUUID 账户UUID
     */
    public static void deleteSyncData(String accountsUUID) {
        DaoSession daoSession = MyApp.getDaoSession();
        // Both statements bind every value as text. Their WHERE clauses split the account's rows
        // on LAST_VERSION = -1 versus <> -1, so each row is either removed here or marked in the
        // next statement.
        daoSession.getDatabase().execSQL("DELETE FROM MAIN_CATEGORY_SYNC_TABLE WHERE LAST_VERSION = ? AND ACCOUNTS_UUID = ?",
                new String[]{String.valueOf(-1), accountsUUID});

        daoSession.getDatabase().execSQL("UPDATE MAIN_CATEGORY_SYNC_TABLE SET MODIFY = ? WHERE LAST_VERSION <> ? AND ACCOUNTS_UUID = ?",
                new String[]{String.valueOf(SyncDataModify.DELETE), String.valueOf(-1), accountsUUID});
    }

    /**
     * Returns every row of userID that still carries ADD, EDIT or DELETE, in no stated order.
     */
    public static List<MainCategorySyncTable> queryWaitSyncData(long userID) {
        DaoSession daoSession = MyApp.getDaoSession();
        return daoSession.queryBuilder(MainCategorySyncTable.class)
                .where(MainCategorySyncTableDao.Properties.Modify.notEq(SyncDataModify.NO_CHANGE),
                        MainCategorySyncTableDao.Properties.UserId.eq(userID))
                .list();
    }

    /**
     * Applies one server record (serverMainCategory) at the given version. action -1 is a server
     * delete, while 1 and 2 are add or edit, and any other value does nothing. The whole server
     * batch is passed in serverMainCategoryList so that a delete can check for a surviving
     * same-named category.
     */
    public static void updateLocalData(List<ServerMainCategory> serverMainCategoryList,
                                       long userId,
                                       ServerMainCategory serverMainCategory,
                                       int action, int version) {
        if (action == -1) {
            // 将同步的数据都一律标记同步
            final DaoSession daoSession = MyApp.getDaoSession();
            // The server state is now authoritative for this uuid, so the ledger row is set to
            // NO_CHANGE at the server version. The row is kept rather than deleted.
            daoSession.getDatabase().execSQL("UPDATE MAIN_CATEGORY_SYNC_TABLE SET MODIFY = ?, LAST_VERSION = ?"
                            + " WHERE USER_ID = ? AND ACCOUNTS_UUID = ? AND UUID = ?",
                    new String[]{String.valueOf(SyncDataModify.NO_CHANGE), String.valueOf(version),
                            String.valueOf(userId),
                            serverMainCategory.getData().getAccounts_uuid(),
                            serverMainCategory.getData().getUuid()});

            // 查找本地大类：存在则删除，并将关联的子类和资产的同步状态标记为删除
            MainCategoryTable mainCategoryTable = MainCategoryTable.getMainCategory(userId,
                    serverMainCategory.getData().getAccounts_uuid(),
                    serverMainCategory.getData().getUuid());

            // 查找服务器数据中是否有同账户、同类型、同名但UUID不同且未删除的大类
            boolean has = false;
            // Example: the batch deletes "Food" with uuid A and adds "Food" with uuid B, in the
            // same account and type. B matches, so has becomes true and the sub categories and
            // accounts filed under "Food" are left for B.
            for (ServerMainCategory sc : serverMainCategoryList) {
                if (sc.getMeta().getAction() == -1) {
                    // 跳过删除操作
                    continue;
                }
                // Entries with the same account and uuid are the record being deleted, not a
                // different category, so they cannot count as a survivor.
                if (sc.getData().getAccounts_uuid().equals(serverMainCategory.getData().getAccounts_uuid())
                        && sc.getData().getUuid().equals(serverMainCategory.getData().getUuid())) {
                    continue;
                }

                // 如果他们的资产所属uuid和类型和名称都相同，那么他们就是同一个大类，因此我们不能删除关联数据
                if (sc.getData().getAccounts_uuid().equals(serverMainCategory.getData().getAccounts_uuid())
                        && sc.getData().getAccounts_type() == serverMainCategory.getData().getAccounts_type()
                        && sc.getData().getName().equals(serverMainCategory.getData().getName())) {
                    has = true;
                    break;
                }
            }
            // No local row means nothing to remove; only the ledger update above took effect.
            if (mainCategoryTable != null) {
                // Links are matched by the local row's name, not by the server name. This matters
                // when the two differ.
                if (!has) {
                    List<SubCategoryTable> subCategoryTableList = daoSession
                            .queryBuilder(SubCategoryTable.class)
                            .where(
                                    SubCategoryTableDao.Properties.UserId.eq(userId),
                                    SubCategoryTableDao.Properties.AccountsUUID.eq(serverMainCategory.getData().getAccounts_uuid()),
                                    SubCategoryTableDao.Properties.AccountsType.eq(serverMainCategory.getData().getAccounts_type()),
                                    SubCategoryTableDao.Properties.MainName.eq(mainCategoryTable.getName())
                            )
                            .list();
                    // The ids are gathered before deleteWhere below, because after that call the
                    // sub-category rows no longer exist to be found.
                    List<Long> ids = new ArrayList<>();
                    for (SubCategoryTable subCategoryTable :
                            subCategoryTableList) {
                        ids.add(subCategoryTable.getId());
                    }
                    // Each string splitSqlInAction passes to onSuccess is placed into the IN (...)
                    // clause. The linked sub categories are then queued as server deletes.
                    MyAppUtils.splitSqlInAction(ids, new MyCallBack<String>() {
                        @Override
                        public void onSuccess(String data) {
                            String sqlCommand = "UPDATE SUB_CATEGORY_SYNC_TABLE SET MODIFY = ? WHERE LOCAL_ID IN (%s)";

                            sqlCommand = String.format(sqlCommand, data);
                            daoSession.getDatabase().execSQL(sqlCommand,
                                    new Integer[]{SyncDataModify.DELETE});
                        }
                    });

                    // 这里还需要将关联的资产信息同步也要改动
                    List<AccountsTable> accountsTableList = daoSession
                            .queryBuilder(AccountsTable.class)
                            .where(
                                    AccountsTableDao.Properties.UserId.eq(userId),
                                    AccountsTableDao.Properties.AccountsUUID.eq(
                                            serverMainCategory.getData().getAccounts_uuid()),
                                    AccountsTableDao.Properties.AccountsType
                                            .eq(serverMainCategory.getData().getAccounts_type()),
                                    AccountsTableDao.Properties.MainCategory
                                            .eq(mainCategoryTable.getName())
                            )
                            .list();

                    // As with the sub categories, the account ids are collected while
                    // MAIN_CATEGORY still holds the old name; the blanking update below would make
                    // them unfindable.
                    List<Long> ids2 = new ArrayList<>();
                    for (AccountsTable accountsTable :
                            accountsTableList) {
                        ids2.add(accountsTable.getId());
                    }
                    MyAppUtils.splitSqlInAction(ids2, new MyCallBack<String>() {
                        @Override
                        public void onSuccess(String data) {
                            // The sync rows of the linked accounts are set to 2 so their emptied
                            // categories are pushed.
                            String sqlCommand = "UPDATE ACCOUNTS_SYNC_TABLE SET MODIFY= ? WHERE LOCAL_ID IN (%s)";
                            sqlCommand = String.format(sqlCommand, data);
                            daoSession.getDatabase().execSQL(sqlCommand,
                                    new Integer[]{SyncDataModify.EDIT});
                        }
                    });

                    // Removes the linked sub-category rows only after their sync rows have been
                    // marked.
                    SubCategoryTable.deleteWhere(userId,
                            serverMainCategory.getData().getAccounts_uuid(),
                            serverMainCategory.getData().getAccounts_type(),
                            mainCategoryTable.getName());

                    // Clears both category columns of the linked accounts, because the
                    // sub-category names they held belonged to the deleted main category.
                    daoSession.getDatabase()
                            .execSQL("UPDATE ACCOUNTS_TABLE SET MAIN_CATEGORY=\"\", SUB_CATEGORY=\"\""
                                            + " WHERE ACCOUNTS_UUID = ? AND USER_ID = ? AND ACCOUNTS_TYPE = ? AND MAIN_CATEGORY = ?",
                                    new String[]{
                                            serverMainCategory.getData().getAccounts_uuid(),
                                            String.valueOf(userId),
                                            String.valueOf(serverMainCategory.getData().getAccounts_type()),
                                            mainCategoryTable.getName()
                                    });
                }
                // The local category row goes in both branches; only the cascade to linked data
                // depends on has.
                daoSession.getMainCategoryTableDao().delete(mainCategoryTable);
            }
            // The delete path ends here, so the add/edit code below never runs for action -1.
            return;
        }

        if (action == 1 || action == 2) {
            final DaoSession daoSession = MyApp.getDaoSession();
            UserAccountsTable userAccountsTable = UserAccountsTable.getUserAccounts(userId,
                    serverMainCategory.getData().getAccounts_uuid());
            // Without a local account for this user and account uuid there is nowhere to attach
            // the category, so nothing is written.
            if (userAccountsTable == null) {
                return;
            }
            // mainCategoryTable stays null for a category new to this device. It is kept apart
            // from nowCategory so the rename step below knows whether an old name exists.
            final MainCategoryTable mainCategoryTable = MainCategoryTable.getMainCategory(
                    userAccountsTable,
                    serverMainCategory.getData().getUuid());
            String oldName = null;

            // Server fields are copied onto the existing row, or onto a fresh one, which then gets
            // its id from insertOrReplace.
            MainCategoryTable nowCategory = mainCategoryTable;
            if (nowCategory == null) {
                nowCategory = new MainCategoryTable();
            } else {
                oldName = nowCategory.getName();
            }
            nowCategory.setName(serverMainCategory.getData().getName());
            nowCategory.setWeight(serverMainCategory.getData().getWeight());
            nowCategory.setCreateTs(serverMainCategory.getData().getCreate_ts());
            nowCategory.setIcon(serverMainCategory.getData().getIcon());
            nowCategory.setAccountsType(serverMainCategory.getData().getAccounts_type());
            nowCategory.setAccountsUUID(serverMainCategory.getData().getAccounts_uuid());
            nowCategory.setUserId(userId);
            nowCategory.setUUID(serverMainCategory.getData().getUuid());

            final MainCategoryTableDao tableDao = daoSession.getMainCategoryTableDao();
            // A local category returned here shares account, type and name with the server record.
            // The server data is then merged into that row instead of creating a second category
            // with the same name.
            MainCategoryTable toReplace = MainCategoryTable.getOtherSameNameMainCategory(
                    userAccountsTable, serverMainCategory.getData().getUuid(),
                    serverMainCategory.getData().getAccounts_type(),
                    serverMainCategory.getData().getName()
            );
            // Without a merge, the row matches the server exactly and needs no push.
            int modify = SyncDataModify.NO_CHANGE;
            if (toReplace != null) {
                String saveName = nowCategory.getName();
                // The server-uuid row is briefly saved under a generated name, so it never carries
                // the same name as toReplace.
                nowCategory.setName(UUIDUtils.gen());
                tableDao.insertOrReplace(nowCategory);
                // This gives the server-uuid row a ledger entry marked DELETE at this version, so
                // the next push tells the server to drop it.
                handleMainCategorySyncTable(daoSession, nowCategory, userId, version, SyncDataModify.DELETE);
                tableDao.delete(nowCategory);

                // nowCategory now stands for toReplace: it keeps toReplace's id and UUID, takes
                // the server name and fields, and is marked EDIT so the merged result is pushed.
                nowCategory.setId(toReplace.getId());
                nowCategory.setUUID(toReplace.getUUID());
                nowCategory.setName(saveName);
                modify = SyncDataModify.EDIT;
            }
            // This writes either the plain server copy or the merged row, and
            // handleMainCategorySyncTable then stamps its ledger row with version and modify.
            tableDao.insertOrReplace(nowCategory);
            handleMainCategorySyncTable(daoSession, nowCategory, userId, version, modify);

            // The cascade runs only when a local row existed before, since only then can sub
            // categories and accounts hold oldName. Example: "Food" renamed to "Meals" moves every
            // sub category and account from "Food" to "Meals".
            if (mainCategoryTable != null) {
                // 子类和资产通过大类名称关联，所以我们需要将相关的数据都修改
                // 本处修改subCategory中的数据
                daoSession.getDatabase().execSQL("UPDATE SUB_CATEGORY_TABLE SET MAIN_NAME = ?"
                                + " WHERE ACCOUNTS_UUID = ? AND USER_ID = ? AND ACCOUNTS_TYPE = ? AND MAIN_NAME = ?",
                        new String[]{nowCategory.getName(), nowCategory.getAccountsUUID(), String
                                .valueOf(nowCategory.getUserId()), String
                                .valueOf(nowCategory.getAccountsType()), oldName});

                // 将改名后的子类的同步状态标记为修改
                List<SubCategoryTable> list = daoSession
                        .queryBuilder(SubCategoryTable.class)
                        .where(
                                SubCategoryTableDao.Properties.UserId.eq(userId),
                                SubCategoryTableDao.Properties.AccountsUUID.eq(
                                        nowCategory.getAccountsUUID()),
                                SubCategoryTableDao.Properties.AccountsType
                                        .eq(nowCategory.getAccountsType()),
                                SubCategoryTableDao.Properties.MainName.eq(nowCategory.getName())
                        )
                        .list();

                // The query above filters on the new name after the rename, so it also picks up
                // rows that already had it. When the name is unchanged, the updates change
                // nothing, but these sync rows are still marked EDIT.
                List<Long> ids = new ArrayList<>();
                for (SubCategoryTable category :
                        list) {
                    ids.add(category.getId());
                }
                // Linked sub-category rows were changed locally, so they are queued as edits for
                // the next push.
                MyAppUtils.splitSqlInAction(ids, new MyCallBack<String>() {
                    @Override
                    public void onSuccess(String data) {
                        String sqlCommand = "UPDATE SUB_CATEGORY_SYNC_TABLE SET MODIFY= ? WHERE LOCAL_ID IN (%s)";
                        sqlCommand = String.format(sqlCommand, data);

                        daoSession.getDatabase().execSQL(sqlCommand,
                                new Integer[]{SyncDataModify.EDIT});
                    }
                });

                // Accounts store the main category name as text, so they are renamed the same way
                // as the sub categories.
                daoSession.getDatabase().execSQL("UPDATE ACCOUNTS_TABLE SET MAIN_CATEGORY = ?"
                                + " WHERE ACCOUNTS_UUID = ? AND USER_ID = ? AND ACCOUNTS_TYPE = ? AND MAIN_CATEGORY = ?",
                        new String[]{nowCategory.getName(), nowCategory.getAccountsUUID(),
                                String.valueOf(nowCategory.getUserId()),
                                String.valueOf(nowCategory.getAccountsType()), oldName});

                // The accounts are selected by the new name after the rename, just as the sub
                // categories were.
                List<AccountsTable> list1 = daoSession
                        .queryBuilder(AccountsTable.class)
                        .where(
                                AccountsTableDao.Properties.UserId.eq(userId),
                                AccountsTableDao.Properties.AccountsUUID
                                        .eq(nowCategory.getAccountsUUID()),
                                AccountsTableDao.Properties.AccountsType
                                        .eq(nowCategory.getAccountsType()),
                                AccountsTableDao.Properties.MainCategory.eq(nowCategory.getName())
                        )
                        .list();
                List<Long> ids2 = new ArrayList<>();
                for (AccountsTable table :
                        list1) {
                    ids2.add(table.getId());
                }
                // The renamed accounts' sync rows are marked EDIT in the same way as the sub
                // categories'.
                MyAppUtils.splitSqlInAction(ids2, new MyCallBack<String>() {
                    @Override
                    public void onSuccess(String data) {
                        String sqlCommand = "UPDATE ACCOUNTS_SYNC_TABLE SET MODIFY= ? WHERE LOCAL_ID IN (%s)";
                        sqlCommand = String.format(sqlCommand, data);
                        daoSession.getDatabase().execSQL(sqlCommand,
                                new Integer[]{SyncDataModify.EDIT});
                    }
                });
            }
        }
    }

    /**
     * Finds or creates the ledger row for mainCategoryTable by its local id. A new row takes its
     * user, account UUID and UUID from the arguments, while an existing row keeps its own.
     */
    private static void handleMainCategorySyncTable(DaoSession daoSession,
                                                    MainCategoryTable mainCategoryTable,
                                                    long userId, int version, int modify) {
        MainCategorySyncTable mainCategorySyncTable = getMainCategorySync(
                mainCategoryTable.getId());
        if (mainCategorySyncTable == null) {
            mainCategorySyncTable = new MainCategorySyncTable();
            mainCategorySyncTable.localId = mainCategoryTable.getId();
            mainCategorySyncTable.userId = userId;
            mainCategorySyncTable.accountsUUID = mainCategoryTable.getAccountsUUID();
            mainCategorySyncTable.UUID = mainCategoryTable.getUUID();
        }

        // version and modify always overwrite the stored values, even on an existing row with
        // local changes still pending.
        mainCategorySyncTable.lastVersion = version;
        mainCategorySyncTable.modify = modify;
        daoSession.getMainCategorySyncTableDao().insertOrReplace(mainCategorySyncTable);
    }

    /**
     * Exposes localId as the local key, so the shared interface points to the category row, not to
     * the sync row's own id.
     */
    @Override
    public Long getLocalPrimaryKey() {
        return localId;
    }

    /**
     * Concatenates accountsUUID and UUID with no separator; for example "a1" and "b2" give "a1b2".
     * A null part becomes the text "null".
     */
    @Override
    public String getSelfUnique() {
        return accountsUUID + UUID;
    }

    /**
     * Called with sync-row ids (_id) after the server accepted them. Each row is set to NO_CHANGE
     * and its LAST_VERSION is raised by one, so a never-synced row at -1 becomes 0.
     */
    public static void pushSuccess(List<Long> ids) {
        final DaoSession daoSession = MyApp.getDaoSession();
        MyAppUtils.splitSqlInAction(ids, new MyCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                // The version is incremented in SQL rather than set to a server value, so each
                // row's stored version rises by exactly one per push.
                String sqlCommand = "UPDATE MAIN_CATEGORY_SYNC_TABLE SET MODIFY= ?, LAST_VERSION = LAST_VERSION + 1"
                        + " WHERE _id IN (%s)";
                sqlCommand = String.format(sqlCommand, data);
                daoSession.getDatabase().execSQL(sqlCommand,
                        new Integer[]{SyncDataModify.NO_CHANGE});
            }
        });
    }
}
