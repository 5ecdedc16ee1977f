/*
 * Keeps a companion sync row for each local ledger entry, linked by the entry's row id, holding
 * the last server version and a pending-change flag. Local edits set the flag to added, edited or
 * deleted. queryWaitSyncData gathers flagged rows for upload, and pushSuccess clears them and
 * bumps their version. updateLocalData writes server changes into the entry table and settles the
 * matching sync row. The starting version of -1 decides whether a local delete drops the row or
 * flags it, and all work goes through the app-wide DAO session.
 */
package com.draveto.jizhang.main.data.model.db.sync;

import android.text.TextUtils;

import com.draveto.jizhang.MyApp;
import com.draveto.jizhang.MyAppUtils;
import com.draveto.jizhang.database.greenDao.db.AccountsSyncTableDao;
import com.draveto.jizhang.database.greenDao.db.DaoSession;
import com.draveto.jizhang.main.data.model.ServerAccounts;
import com.draveto.jizhang.main.data.model.SyncDataModify;
import com.draveto.jizhang.main.data.model.db.AccountsTable;
import com.draveto.jizhang.main.data.model.db.MainCategoryTable;
import com.draveto.jizhang.main.data.model.db.SearchLocalDataInter;
import com.draveto.jizhang.main.data.model.db.SubCategoryTable;
import com.draveto.jizhang.main.data.model.db.UserAccountsTable;
import com.draveto.jizhang.util.MyCallBack;

import java.util.List;

public class AccountsSyncTable implements SearchLocalDataInter {

  Long id;
  Long localId;
  Long userId;
  String UUID;
  String accountsUUID;

  /**
   * Starts at -1. pushSuccess adds one per accepted push, so a row pushed once reads 0.
   * deleteSyncData removes rows still at -1 outright instead of flagging them.
   */
  Integer lastVersion = -1;
  //modify=0-->none
  //modify=1-->push
  //modify=2-->update
  //modify=-1-->delete
  Integer modify = SyncDataModify.ADD;

  public AccountsSyncTable() {
  }

  public AccountsSyncTable(Long id, Long localId, Long userId, String UUID, String accountsUUID,
      Integer lastVersion, Integer modify) {
    this.id = id;
    this.localId = localId;
    this.userId = userId;
    this.UUID = UUID;
    this.accountsUUID = accountsUUID;
    this.lastVersion = lastVersion;
    this.modify = modify;
  }

  @Override
  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public Long getLocalId() {
    return localId;
  }

  public void setLocalId(Long localId) {
    this.localId = localId;
  }

  public Long getUserId() {
    return userId;
  }

  public void setUserId(Long userId) {
    this.userId = userId;
  }

  public String getUUID() {
    return UUID;
  }

  public void setUUID(String UUID) {
    this.UUID = UUID;
  }

  public String getAccountsUUID() {
    return accountsUUID;
  }

  public void setAccountsUUID(String accountsUUID) {
    this.accountsUUID = accountsUUID;
  }

  public Integer getLastVersion() {
    return lastVersion;
  }

  public void setLastVersion(Integer lastVersion) {
    this.lastVersion = lastVersion;
  }

  public Integer getModify() {
    return modify;
  }

  public void setModify(Integer modify) {
    this.modify = modify;
  }

  /**
   * Rows stored with USER_ID 0 are all reassigned to the given user. Rows already owned by another
   * user are left alone.
   */
  public static void attachUserId(long userId) {
    MyApp.getDaoSession().getDatabase().execSQL(
        "UPDATE ACCOUNTS_SYNC_TABLE SET USER_ID=? WHERE USER_ID=?",
        new Long[]{userId, 0L});
  }

  /**
   * Creates a sync row, at version -1 and flagged ADD, for every entry that has none, matching
   * LOCAL_ID to the entry's _id. Because of the NOT EXISTS guard, running it again adds no
   * duplicates.
   */
  public static void flushDataFromLocalDataBase() {
    MyApp.getDaoSession().getDatabase().execSQL(
        "INSERT INTO ACCOUNTS_SYNC_TABLE (LOCAL_ID, USER_ID, UUID, ACCOUNTS_UUID, LAST_VERSION, MODIFY) "
            + "SELECT _id, USER_ID, UUID, ACCOUNTS_UUID, ?, ? FROM ACCOUNTS_TABLE "
            + "WHERE NOT EXISTS (SELECT * FROM ACCOUNTS_SYNC_TABLE "
            + "WHERE ACCOUNTS_SYNC_TABLE.LOCAL_ID = ACCOUNTS_TABLE._id)",
        new Integer[]{-1, SyncDataModify.ADD});
  }

  public static void saveSyncData(AccountsTable accounts) {
    DaoSession daoSession = MyApp.getDaoSession();
    List<AccountsSyncTable> list = daoSession.queryBuilder(AccountsSyncTable.class)
        .where(AccountsSyncTableDao.Properties.LocalId.eq(accounts.getId()))
        .limit(1)
        .list();
    // An existing row keeps its version and is flagged EDIT, even if it was still flagged ADD.
    // Otherwise a new row is created from the entry's fields at version -1, flagged ADD.
    if (list.size() != 0) {
      AccountsSyncTable accountsSync = list.get(0);
      accountsSync.modify = SyncDataModify.EDIT;
      daoSession.getAccountsSyncTableDao().insertOrReplace(accountsSync);
    } else {
      daoSession.getAccountsSyncTableDao().insertOrReplace(
          new AccountsSyncTable(null, accounts.getId(), accounts.getUserId(), accounts.getUUID(),
              accounts.getAccountsUUID(), -1, SyncDataModify.ADD));
    }
  }

  public static void deleteSyncData(AccountsTable accounts) {
    DaoSession daoSession = MyApp.getDaoSession();
    List<AccountsSyncTable> list = daoSession.queryBuilder(AccountsSyncTable.class)
        .where(AccountsSyncTableDao.Properties.LocalId.eq(accounts.getId()))
        .limit(1)
        .list();
    if (list.size() != 0) {
      AccountsSyncTableDao dao = daoSession.getAccountsSyncTableDao();
      AccountsSyncTable accountsSync = list.get(0);
      // A row still at -1 is deleted outright. Any other row is kept and flagged DELETE, so
      // queryWaitSyncData returns it for upload.
      if (accountsSync.lastVersion == -1) {
        dao.delete(accountsSync);
      } else {
        accountsSync.modify = SyncDataModify.DELETE;
        dao.insertOrReplace(accountsSync);
      }
    }
  }

  /**
   * 删除LAST_VERSION == -1的
   * 其余的设置modify=-1
   */
  public static void deleteSyncData(String accountsUUID) {
    // Applies the same -1 rule in bulk to every sync row of one accountsUUID. The two statements'
    // version conditions do not overlap, so each row is either deleted or flagged.
    DaoSession daoSession = MyApp.getDaoSession();
    daoSession.getDatabase().execSQL(
        "DELETE FROM ACCOUNTS_SYNC_TABLE WHERE LAST_VERSION = ? AND ACCOUNTS_UUID = ?",
        new String[]{String.valueOf(-1), accountsUUID});
    daoSession.getDatabase().execSQL(
        "UPDATE ACCOUNTS_SYNC_TABLE SET MODIFY = ? WHERE LAST_VERSION <> ? AND ACCOUNTS_UUID = ?",
        new String[]{String.valueOf(SyncDataModify.DELETE), String.valueOf(-1), accountsUUID});
  }

  public static void updateSyncData(List<Long> accountsIdList) {
    // A null or empty list returns at once, before any SQL is built.
    if (accountsIdList == null || accountsIdList.size() == 0) {
      return;
    }
    final DaoSession daoSession = MyApp.getDaoSession();
    MyAppUtils.splitSqlInAction(accountsIdList, new MyCallBack<String>() {
      @Override
      public void onSuccess(String idStr) {
        // The callback gets the ids as text placed inside IN (...). Only rows flagged NO_CHANGE
        // move to EDIT, so pending ADD or DELETE flags are not overwritten.
        String sql = String.format(
            "UPDATE ACCOUNTS_SYNC_TABLE SET MODIFY = ? WHERE MODIFY = ? AND LOCAL_ID IN (%s)",
            idStr);
        daoSession.getDatabase().execSQL(sql, new Integer[]{SyncDataModify.EDIT, SyncDataModify.NO_CHANGE});
      }
    });
  }

  /**
   * Returns every row for the user whose flag is not NO_CHANGE, DELETE rows included, in no set
   * order.
   */
  public static List<AccountsSyncTable> queryWaitSyncData(long userId) {
    DaoSession daoSession = MyApp.getDaoSession();
    return daoSession.queryBuilder(AccountsSyncTable.class)
        .where(
            AccountsSyncTableDao.Properties.Modify.notEq(SyncDataModify.NO_CHANGE),
            AccountsSyncTableDao.Properties.UserId.eq(userId))
        .list();
  }

  /**
   * Type -1 is a server deletion: the sync row is settled at the server's version and the entry is
   * deleted. Types 1 and 2 insert or update the entry from the server data. Any other type does
   * nothing.
   */
  public static void updateLocalData(long userId, ServerAccounts data, int type, int lastVersion) {
    String accountsUUID;
    switch (type) {
      case -1:
        MyApp.getDaoSession().getDatabase().execSQL(
            "UPDATE ACCOUNTS_SYNC_TABLE SET MODIFY = ?, LAST_VERSION = ? WHERE USER_ID = ? AND UUID = ? AND ACCOUNTS_UUID = ?",
            new String[]{String.valueOf(SyncDataModify.NO_CHANGE), String.valueOf(lastVersion),
                String.valueOf(userId), data.getData().getUuid(), data.getData().getAccounts_uuid()});
        AccountsTable.deleteWhere(userId, data.getData().getUuid(),
            data.getData().getAccounts_uuid());
        break;
      case 1:
      case 2:
        DaoSession daoSession = MyApp.getDaoSession();

        accountsUUID = data.getData().getAccounts_uuid();
        UserAccountsTable userAccounts = UserAccountsTable
            .getUserAccounts(userId, accountsUUID);
        // If the user has no account book with this accountsUUID, nothing is written and the sync
        // row keeps its old state.
        if (userAccounts == null) {
          //无相关UUID
          return;
        }
        String mainCategory = data.getData().getMain_category();
        // A main category that does not resolve locally is stored as an empty string rather than
        // the server's name. The final false is passed to the lookup as given.
        if (!TextUtils.isEmpty(mainCategory)) {
          MainCategoryTable mainCategoryTable = MainCategoryTable
              .getMainCategory(userAccounts,
                  data.getData().getAccounts_type(), data.getData().getMain_category(),
                  false);
          if (mainCategoryTable == null) {
            mainCategory = "";
          }
        }

        String subCategory = data.getData().getSub_category();
        // The sub-category lookup uses the server's main category name, even when mainCategory was
        // just blanked.
        if (!TextUtils.isEmpty(subCategory)) {
          SubCategoryTable subCategoryTable = SubCategoryTable
              .getSubCategory(userAccounts,
                  data.getData().getAccounts_type(), data.getData().getMain_category(),
                  data.getData().getSub_category(), false);
          if (subCategoryTable == null) {
            subCategory = "";
          }
        }

        //更新记录
        AccountsTable accounts = AccountsTable.getAccounts(userId, data.getData().getUuid(),
            data.getData().getAccounts_uuid());
        if (accounts == null) {
          accounts = new AccountsTable();
        }
        accounts.setUUID(data.getData().getUuid());
        accounts.setSubCategory(subCategory);
        accounts.setMainCategory(mainCategory);
        accounts.setAccountsTs(data.getData().getAccounts_ts());
        accounts.setAccountsType(data.getData().getAccounts_type());
        accounts.setAccountsUUID(data.getData().getAccounts_uuid());
        accounts.setPrice(data.getData().getPrice());
        accounts.setRemark(data.getData().getRemark());
        accounts.setUserId(userId);
        accounts.setWriteTs(data.getData().getWrite_ts());
        daoSession.getAccountsTableDao().insertOrReplace(accounts);

        AccountsSyncTable accountsSync = getAccountsSync(accounts.getId());
        // A missing sync row is created with the entry's link fields. Its version and flag are set
        // just below in both cases.
        if (accountsSync == null) {
          accountsSync = new AccountsSyncTable();
          accountsSync.setLocalId(accounts.getId());
          accountsSync.setUserId(accounts.getUserId());
          accountsSync.setUUID(accounts.getUUID());
          accountsSync.setAccountsUUID(accounts.getAccountsUUID());
        }
        // Taking the server's version and clearing the flag keeps the change just applied from
        // being pushed back as a local edit.
        accountsSync.lastVersion = lastVersion;
        accountsSync.modify = SyncDataModify.NO_CHANGE;
        daoSession.getAccountsSyncTableDao().insertOrReplace(accountsSync);

        break;
      default:
        break;
    }
  }

  /**
   * Returns the first row whose LOCAL_ID matches, or null when there is none.
   */
  private static AccountsSyncTable getAccountsSync(long accountsId) {
    DaoSession daoSession = MyApp.getDaoSession();
    List<AccountsSyncTable> list = daoSession
        .queryBuilder(AccountsSyncTable.class)
        .where(AccountsSyncTableDao.Properties.LocalId.eq(accountsId))
        .limit(1)
        .list();
    if (list.size() == 0) {
      return null;
    }
    return list.get(0);
  }

  @Override
  public Long getLocalPrimaryKey() {
    return localId;
  }

  /**
   * Joins accountsUUID and then UUID. A null field is written out as the text null.
   */
  @Override
  public String getSelfUnique() {
    return accountsUUID + UUID;
  }

  /**
   * Matches on the sync table's own _id, not LOCAL_ID. Each matching row is cleared to NO_CHANGE
   * and its version goes up by one, so -1 becomes 0.
   */
  public static void pushSuccess(List<Long> accountsIdList) {
    final DaoSession daoSession = MyApp.getDaoSession();
    MyAppUtils.splitSqlInAction(accountsIdList, new MyCallBack<String>() {
      @Override
      public void onSuccess(String s) {
        String sql = String.format(
            "UPDATE ACCOUNTS_SYNC_TABLE SET MODIFY= ?, LAST_VERSION = LAST_VERSION + 1 WHERE _id IN (%s)",
            s);
        daoSession.getDatabase().execSQL(
            sql,
            new Integer[]{SyncDataModify.NO_CHANGE});
      }
    });
  }
}
