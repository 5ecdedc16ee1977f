/*
 * Keeps one sync-tracking row per sub category, holding its pending change kind (ADD, EDIT, DELETE
 * or NO_CHANGE) and the last server version, with -1 meaning none yet. Local edits flow in through
 * saveSyncData, deleteSyncData and updateSyncData, and queryWaitSyncData collects a user's pending
 * rows. pushSuccess clears the pushed rows and bumps their version. updateLocalData applies server
 * changes to SUB_CATEGORY_TABLE and to the entries in ACCOUNTS_TABLE and ACCOUNTS_SYNC_TABLE that
 * name that sub category. All methods share the database reached through MyApp.getDaoSession().
 */
package com.draveto.jizhang.main.data.model.db.sync;

import com.draveto.jizhang.MyApp;
import com.draveto.jizhang.MyAppUtils;
import com.draveto.jizhang.database.greenDao.db.AccountsTableDao;
import com.draveto.jizhang.database.greenDao.db.DaoSession;
import com.draveto.jizhang.database.greenDao.db.SubCategorySyncTableDao;
import com.draveto.jizhang.database.greenDao.db.SubCategoryTableDao;
import com.draveto.jizhang.database.greenDao.db.UserAccountsTableDao;
import com.draveto.jizhang.main.data.model.ServerSubCategory;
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

/**
 * Entity whose fields mirror the columns of SUB_CATEGORY_SYNC_TABLE. It meets SearchLocalDataInter
 * through getId, getLocalPrimaryKey and getSelfUnique.
 */
public class SubCategorySyncTable implements SearchLocalDataInter {
	Long id;
	/**
	 * Holds the _id of the matching SUB_CATEGORY_TABLE row; every per-item lookup in this class
	 * matches on it rather than on id.
	 */
	Long localId;
	Long userId;
	String accountsUUID;
	String UUID;
	/**
	 * -1 means the row has no server version. The delete paths test for it to choose between
	 * dropping the sync row and marking it DELETE.
	 */
	Integer lastVersion = -1;
	/**
	 * Any value other than NO_CHANGE makes the row show up in queryWaitSyncData.
	 */
	Integer modify = SyncDataModify.ADD;

	public SubCategorySyncTable() {
	}

	public SubCategorySyncTable(Long id, Long localId, Long userId, String accountsUUID, String UUID, Integer lastVersion, Integer modify) {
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

	public String getAccountsUUID() {
		return accountsUUID;
	}

	public void setAccountsUUID(String accountsUUID) {
		this.accountsUUID = accountsUUID;
	}

	public String getUUID() {
		return UUID;
	}

	public void setUUID(String UUID) {
		this.UUID = UUID;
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
	 * Rows stored with USER_ID 0 are moved to the given user; rows already holding any other user
	 * id are left alone.
	 */
	public static void attachUserId(long userId) {
		DaoSession daoSession = MyApp.getDaoSession();
		daoSession.getDatabase().execSQL("UPDATE SUB_CATEGORY_SYNC_TABLE SET USER_ID=? WHERE USER_ID=?",
			new Long[]{userId, 0L});
	}

	/**
	 * Backfills sync rows as ADD with version -1 for sub categories that lack one. NOT EXISTS
	 * keeps repeated calls from adding duplicates. Because of the INNER JOIN, a sub category whose
	 * ACCOUNTS_UUID matches no USER_ACCOUNTS_TABLE row gets no sync row.
	 */
	public static void flushDataFromLocalDataBase() {
		MyApp.getDaoSession().getDatabase().execSQL("" +
				"INSERT INTO SUB_CATEGORY_SYNC_TABLE " +
				"(LOCAL_ID, USER_ID, ACCOUNTS_UUID, UUID, LAST_VERSION, MODIFY) " +
				"SELECT " +
				"SUB_CATEGORY_TABLE._id, " +
				"USER_ACCOUNTS_TABLE.USER_ID, " +
				"SUB_CATEGORY_TABLE.ACCOUNTS_UUID, " +
				"SUB_CATEGORY_TABLE.UUID, " +
				"?, " +
				"?" +
				" FROM SUB_CATEGORY_TABLE" +
				" INNER JOIN USER_ACCOUNTS_TABLE ON SUB_CATEGORY_TABLE.ACCOUNTS_UUID = USER_ACCOUNTS_TABLE.UUID" +
				" WHERE NOT EXISTS (" +
				"SELECT * FROM SUB_CATEGORY_SYNC_TABLE WHERE SUB_CATEGORY_SYNC_TABLE.LOCAL_ID = SUB_CATEGORY_TABLE._id" +
				")",
			new Integer[]{-1, SyncDataModify.ADD});
	}

	/**
	 * 没有同步数据则新建待创建记录，已有则更新为已修改
	 */
	public static void saveSyncData(SubCategoryTable subCategoryTable) {
		DaoSession daoSession = MyApp.getDaoSession();
		// At most one sync row per local id is read; any further rows with the same LOCAL_ID are
		// ignored.
		List<SubCategorySyncTable> syncList = daoSession.queryBuilder(SubCategorySyncTable.class)
				.where(SubCategorySyncTableDao.Properties.LocalId.eq(subCategoryTable.getId()))
				.limit(1)
				.list();
		if (syncList.size() == 0) {
			// The user id comes from the first USER_ACCOUNTS_TABLE row whose UUID equals the sub
			// category's accounts UUID. get(0) throws IndexOutOfBoundsException when there is
			// none, so that row must exist before the first save.
			SubCategorySyncTableDao subCategorySyncTableDao = daoSession.getSubCategorySyncTableDao();
			//创建了子类
			UserAccountsTable userAccountsTable = daoSession.queryBuilder(UserAccountsTable.class)
					.where(UserAccountsTableDao.Properties.UUID.eq(subCategoryTable.getAccountsUUID()))
					.limit(1)
					.list()
					.get(0);
			long userId = userAccountsTable.getUserId();
			SubCategorySyncTable tempSubCategorySyncTable = new SubCategorySyncTable();
			tempSubCategorySyncTable.setLocalId(subCategoryTable.getId());
			tempSubCategorySyncTable.setUserId(userId);
			tempSubCategorySyncTable.setUUID(subCategoryTable.getUUID());
			tempSubCategorySyncTable.setAccountsUUID(subCategoryTable.getAccountsUUID());
			tempSubCategorySyncTable.setLastVersion(-1);
			tempSubCategorySyncTable.setModify(SyncDataModify.ADD);
			// The new object has a null id, so insertOrReplace inserts a fresh row.
			subCategorySyncTableDao.insertOrReplace(tempSubCategorySyncTable);
		} else {
			SubCategorySyncTableDao subCategorySyncTableDao = daoSession.getSubCategorySyncTableDao();
			// Only the change kind is rewritten. An unpushed ADD row becomes EDIT but keeps
			// version -1, so a later delete still drops it outright.
			SubCategorySyncTable tempSubCategorySyncTable = syncList.get(0);
			//已有同步数据，更新为修改类型
			tempSubCategorySyncTable.setModify(SyncDataModify.EDIT);
			subCategorySyncTableDao.insertOrReplace(tempSubCategorySyncTable);
		}
	}

	/**
	 * 如果有待创建成功的数据要删除，删除当前需要同步的数据，否则设置为需要删除同步
	 */
	public static void deleteSyncData(SubCategoryTable subCategoryTable) {
		DaoSession daoSession = MyApp.getDaoSession();
		List<SubCategorySyncTable> syncList = daoSession.queryBuilder(SubCategorySyncTable.class)
				.where(SubCategorySyncTableDao.Properties.LocalId.eq(subCategoryTable.getId()))
				.limit(1)
				.list();
		// With no sync row, nothing is recorded for the deletion.
		if (syncList.size() != 0) {
			SubCategorySyncTableDao subCategorySyncTableDao = daoSession.getSubCategorySyncTableDao();
			SubCategorySyncTable tempSubCategorySyncTable = syncList.get(0);
			// getLastVersion() is unboxed here, so this is a numeric comparison with -1.
			if (tempSubCategorySyncTable.getLastVersion() == -1) {//数据还未上传至服务器
				subCategorySyncTableDao.delete(tempSubCategorySyncTable);
			} else {
				tempSubCategorySyncTable.setModify(SyncDataModify.DELETE);
				subCategorySyncTableDao.insertOrReplace(tempSubCategorySyncTable);
			}
		}
	}

	/**
	 * Only NO_CHANGE rows become EDIT. Rows already pending as ADD or DELETE keep their kind; for
	 * example, a row at ADD stays ADD. The string handed to onSuccess is placed inside the IN list
	 * as raw SQL.
	 */
	public static void updateSyncData(List<Long> subCategoryIdList) {
		if (subCategoryIdList == null || subCategoryIdList.size() == 0) {
			return;
		}
		DaoSession daoSession = MyApp.getDaoSession();
		MyAppUtils.splitSqlInAction(subCategoryIdList, new MyCallBack<String>() {
			@Override
			public void onSuccess(String data) {
				String sql = String.format("UPDATE SUB_CATEGORY_SYNC_TABLE SET MODIFY = ? WHERE MODIFY = ? AND LOCAL_ID IN (%s)", data);
				daoSession.getDatabase().execSQL(sql, new Integer[]{SyncDataModify.EDIT, SyncDataModify.NO_CHANGE});
			}
		});
	}

	/**
	 * 如果有待创建成功的数据要删除，删除当前需要同步的数据，否则设置为需要删除同步
	 */
	public static void deleteSyncData(List<Long> subCategoryIdList) {
		// The two statements split the rows by version. Rows still at -1 are removed whatever
		// their change kind, and all others are marked DELETE, so none are missed.
		if (subCategoryIdList == null || subCategoryIdList.size() == 0) {
			return;
		}
		DaoSession daoSession = MyApp.getDaoSession();
		MyAppUtils.splitSqlInAction(subCategoryIdList, new MyCallBack<String>() {
			@Override
			public void onSuccess(String data) {
				String sql = String.format("DELETE FROM SUB_CATEGORY_SYNC_TABLE WHERE LAST_VERSION = ? AND LOCAL_ID IN (%s)", data);
				daoSession.getDatabase().execSQL(sql, new Integer[]{-1});
			}
		});
		MyAppUtils.splitSqlInAction(subCategoryIdList, new MyCallBack<String>() {
			@Override
			public void onSuccess(String data) {
				String sql = String.format("UPDATE SUB_CATEGORY_SYNC_TABLE SET MODIFY = ? WHERE LAST_VERSION <> ? AND LOCAL_ID IN (%s)", data);
				daoSession.getDatabase().execSQL(sql, new Integer[]{SyncDataModify.DELETE, -1});
			}
		});
	}

	/**
	 * Same rule as the list version, applied to every sync row of one accounts book. All
	 * parameters are bound as strings.
	 */
	public static void deleteSyncData(String accountsUUID) {
		DaoSession daoSession = MyApp.getDaoSession();
		daoSession.getDatabase().execSQL("DELETE FROM SUB_CATEGORY_SYNC_TABLE WHERE LAST_VERSION = ? AND ACCOUNTS_UUID = ?", new String[]{String.valueOf(-1), accountsUUID});
		daoSession.getDatabase().execSQL("UPDATE SUB_CATEGORY_SYNC_TABLE SET MODIFY = ? WHERE LAST_VERSION <> ? AND ACCOUNTS_UUID = ?", new String[]{String.valueOf(SyncDataModify.DELETE), String.valueOf(-1), accountsUUID});
	}

	/**
	 * Returns every row of the user whose change kind is anything but NO_CHANGE, with no ordering.
	 */
	public static List<SubCategorySyncTable> queryWaitSyncData(long userId) {
		return MyApp.getDaoSession().queryBuilder(SubCategorySyncTable.class)
				.where(SubCategorySyncTableDao.Properties.Modify.notEq(SyncDataModify.NO_CHANGE),
					SubCategorySyncTableDao.Properties.UserId.eq(userId))
				.list();
	}

	/**
	 * 更新本地数据
	 *
	 * @param action  1:新增,2:修改,-1:删除
	 * @param version 最后版本
	 */
	public static void updateLocalData(List<ServerSubCategory> serverSubCategoryList, long userId, final ServerSubCategory serverData, int action, int version) {
		// Server deletion. The sync row is first set to NO_CHANGE at the server version, so
		// queryWaitSyncData no longer returns it as pending.
		if (action == -1) {
			DaoSession daoSession = MyApp.getDaoSession();
			daoSession.getDatabase().execSQL("UPDATE SUB_CATEGORY_SYNC_TABLE SET MODIFY = ?, LAST_VERSION = ? WHERE USER_ID = ? AND ACCOUNTS_UUID = ? AND UUID = ?",
				new String[]{String.valueOf(SyncDataModify.NO_CHANGE), String.valueOf(version),
					String.valueOf(userId), serverData.getData().getAccounts_uuid(), serverData.getData().getUuid()});
			//本地对应的子类
			SubCategoryTable subCategoryTable = SubCategoryTable.getSubCategory(userId, serverData.getData().getAccounts_uuid(), serverData.getData().getUuid());
			//是否有其他未删除的同名子类
			boolean needUpdate = false;
			// needUpdate turns true when another non-deleted entry in the same batch has a
			// different UUID but the same accounts UUID, type, main name and name. For example, if
			// the batch deletes X "Food/Lunch" and adds Y "Food/Lunch", the entries keep their
			// category names.
			for (ServerSubCategory subCategory : serverSubCategoryList) {
				if (subCategory.getMeta().getAction() != -1) {
					if ((!subCategory.getData().getAccounts_uuid().equals(serverData.getData().getAccounts_uuid())
						|| !subCategory.getData().getUuid().equals(serverData.getData().getUuid()))
						&& subCategory.getData().getAccounts_uuid().equals(serverData.getData().getAccounts_uuid())
						&& subCategory.getData().getAccounts_type() == serverData.getData().getAccounts_type()
						&& subCategory.getData().getMain_name().equals(serverData.getData().getMain_name())
						&& subCategory.getData().getName().equals(serverData.getData().getName())) {
						needUpdate = true;
						break;
					}
				}
			}
			// When no local sub category matches, only the sync row changes. Otherwise the sub
			// category row is deleted after the optional entry reset.
			if (subCategoryTable != null) {
				// The affected entries are queried before the UPDATE blanks their names, because
				// afterwards they would no longer match. Their ACCOUNTS_SYNC_TABLE rows are then
				// set to EDIT.
				if (!needUpdate) {
					//重置账目子类为空
					List<AccountsTable> needReset = daoSession.queryBuilder(AccountsTable.class)
						.where(
							AccountsTableDao.Properties.UserId.eq(userId),
							AccountsTableDao.Properties.AccountsUUID.eq(serverData.getData().getAccounts_uuid()),
							AccountsTableDao.Properties.AccountsType.eq(serverData.getData().getAccounts_type()),
							AccountsTableDao.Properties.MainCategory.eq(subCategoryTable.getMainName()),
							AccountsTableDao.Properties.SubCategory.eq(subCategoryTable.getName())
						)
						.list();
					//更新账目同步表为更新
					List<Long> accountsLocalIdList = new ArrayList<>();
					for (AccountsTable accountsTable : needReset) {
						accountsLocalIdList.add(accountsTable.getId());
					}
					// Unlike updateSyncData, this sets EDIT whatever each entry sync row's current
					// change kind is.
					MyAppUtils.splitSqlInAction(accountsLocalIdList, new MyCallBack<String>() {
						@Override
						public void onSuccess(String data) {
							String sql = String.format("UPDATE ACCOUNTS_SYNC_TABLE SET MODIFY= ? WHERE LOCAL_ID IN (%s)", data);
							daoSession.getDatabase().execSQL(sql, new Integer[]{SyncDataModify.EDIT});
						}
					});
					//更新账目
					String sql2 = "UPDATE ACCOUNTS_TABLE" +
						" SET MAIN_CATEGORY=\"\", " +
						"SUB_CATEGORY=\"\"" +
						" WHERE ACCOUNTS_UUID = ? AND USER_ID = ? AND ACCOUNTS_TYPE = ? AND MAIN_CATEGORY = ? AND SUB_CATEGORY = ?";
					daoSession.getDatabase().execSQL(sql2, new String[]{serverData.getData().getAccounts_uuid(), String.valueOf(userId), String.valueOf(serverData.getData().getAccounts_type()), subCategoryTable.getMainName(), subCategoryTable.getName()});
				}
				//删除子类
				daoSession.getSubCategoryTableDao().delete(subCategoryTable);
			}
		} else if (action == 1 || action == 2) {
			// Add or edit. It returns with nothing written when the user's accounts book or the
			// main category cannot be found locally.
			DaoSession daoSession = MyApp.getDaoSession();
			//获取账本
			UserAccountsTable userAccountsTable = UserAccountsTable.getUserAccounts(userId, serverData.getData().getAccounts_uuid());
			if (userAccountsTable == null) {
				return;
			}
			MainCategoryTable mainCategoryTable = MainCategoryTable.getMainCategory(userAccountsTable, serverData.getData().getAccounts_type(), serverData.getData().getMain_name(), false);
			if (mainCategoryTable == null) {
				return;
			}
			//查询现在是否已存在
			SubCategoryTable subCategoryTable = SubCategoryTable.getSubCategory(userId, serverData.getData().getAccounts_uuid(), serverData.getData().getUuid());
			// Captured before a new object may replace the null, because it later decides whether
			// entries are renamed.
			boolean subCategoryExists = subCategoryTable != null;
			//记录子类的旧名称
			String subCategoryOldName = null;
			if (subCategoryTable == null) {
				subCategoryTable = new SubCategoryTable();
			} else {
				subCategoryOldName = subCategoryTable.getName();
			}
			// Every field is taken from the server. An existing object keeps its id, so
			// insertOrReplace updates that row instead of adding one.
			subCategoryTable.setName(serverData.getData().getName());
			subCategoryTable.setMainName(serverData.getData().getMain_name());
			subCategoryTable.setWeight(serverData.getData().getWeight());
			subCategoryTable.setCreateTs(serverData.getData().getCreate_ts());
			subCategoryTable.setIcon(serverData.getData().getIcon());
			subCategoryTable.setAccountsType(serverData.getData().getAccounts_type());
			subCategoryTable.setAccountsUUID(serverData.getData().getAccounts_uuid());
			subCategoryTable.setUserId(userId);
			subCategoryTable.setUUID(serverData.getData().getUuid());
			subCategoryTable.setCount(serverData.getData().getCount());

			//更新本地数据
			SubCategoryTableDao subCategoryTableDao = daoSession.getSubCategoryTableDao();

			// Looks up a local sub category for the server UUID, type, main name and name; a
			// non-null result triggers the merge below.
			SubCategoryTable otherSubCategoryTable = SubCategoryTable.getOtherSameNameSubCategory(
				userAccountsTable,
				serverData.getData().getUuid(),
				serverData.getData().getAccounts_type(),
				serverData.getData().getMain_name(),
				serverData.getData().getName()
			);
			//处理与数据库已有的相同数据
			int otherSubCategorySyncTableModify = SyncDataModify.NO_CHANGE;
			// The server's row is saved under a generated name, so it never shares a name with
			// otherSubCategoryTable. That save gives a new object its id, which the sync row
			// needs. The sync row is written as DELETE at the server version and the row is
			// removed. The object then takes over the other row's id and UUID and gets its real
			// name back, and its sync row is set to EDIT.
			if (otherSubCategoryTable != null) {
				//用临时名称插入并标记同步删除，再删除，之后复用同名子类的id和UUID
				String oldName = subCategoryTable.getName();
				subCategoryTable.setName(UUIDUtils.gen());
				subCategoryTableDao.insertOrReplace(subCategoryTable);
				handleSubCategorySyncTable(daoSession, subCategoryTable, userId, version, SyncDataModify.DELETE);
				subCategoryTableDao.delete(subCategoryTable);

				subCategoryTable.setId(otherSubCategoryTable.getId());
				subCategoryTable.setUUID(otherSubCategoryTable.getUUID());
				subCategoryTable.setName(oldName);
				// Without a merge, the saved row already matches the server at this version, so it
				// stays NO_CHANGE.
				otherSubCategorySyncTableModify = SyncDataModify.EDIT;
			}

			subCategoryTableDao.insertOrReplace(subCategoryTable);
			handleSubCategorySyncTable(daoSession, subCategoryTable, userId, version, otherSubCategorySyncTableModify);
			//账目中子类为旧名称的统统改为新名称
			if (subCategoryExists) {
				// Entries are renamed within the same book, user, type and the new main name. For
				// example, "Food/Lunch" renamed to "Dinner" turns every Food/Lunch entry into
				// Food/Dinner. Entries still filed under an older main name are not touched.
				String sql = "UPDATE ACCOUNTS_TABLE" +
					" SET SUB_CATEGORY = ?" +
					" WHERE ACCOUNTS_UUID = ? AND USER_ID = ? AND ACCOUNTS_TYPE = ? AND MAIN_CATEGORY = ? AND SUB_CATEGORY = ?";
				daoSession.getDatabase().execSQL(sql, new String[]{subCategoryTable.getName(), subCategoryTable.getAccountsUUID(), String.valueOf(subCategoryTable.getUserId()), String.valueOf(subCategoryTable.getAccountsType()), subCategoryTable.getMainName(), subCategoryOldName});

				//更新表信息
				List<AccountsTable> needUpdated = daoSession.queryBuilder(AccountsTable.class)
					.where(
						AccountsTableDao.Properties.UserId.eq(userId),
						AccountsTableDao.Properties.AccountsUUID.eq(subCategoryTable.getAccountsUUID()),
						AccountsTableDao.Properties.AccountsType.eq(subCategoryTable.getAccountsType()),
						AccountsTableDao.Properties.MainCategory.eq(subCategoryTable.getMainName()),
						AccountsTableDao.Properties.SubCategory.eq(subCategoryTable.getName())
					)
					.list();
				//更新账目同步表为更新
				List<Long> accountsLocalIdList = new ArrayList<>();
				// The query runs after the rename, so it collects both renamed entries and entries
				// that already had the new name, and all of them are marked EDIT.
				for (AccountsTable accountsTable : needUpdated) {
					accountsLocalIdList.add(accountsTable.getId());
				}
				MyAppUtils.splitSqlInAction(accountsLocalIdList, new MyCallBack<String>() {
					@Override
					public void onSuccess(String data) {
						String sql = String.format("UPDATE ACCOUNTS_SYNC_TABLE SET MODIFY= ? WHERE LOCAL_ID IN (%s)", data);
						daoSession.getDatabase().execSQL(sql, new Integer[]{SyncDataModify.EDIT});
					}
				});
			}
		}
	}

	/**
	 * Must run after the sub category row is saved, because its id is both the lookup key and
	 * LOCAL_ID. A missing sync row is created with the row's keys; version and change kind are
	 * always overwritten.
	 */
	private static void handleSubCategorySyncTable(DaoSession daoSession, SubCategoryTable subCategoryTable, long userId, int lastVersion, int modify) {
		SubCategorySyncTable subCategorySyncTable = getSubCategorySync(subCategoryTable.getId());
		if (subCategorySyncTable == null) {
			subCategorySyncTable = new SubCategorySyncTable();
			subCategorySyncTable.setLocalId(subCategoryTable.getId());
			subCategorySyncTable.setUserId(userId);
			subCategorySyncTable.setAccountsUUID(subCategoryTable.getAccountsUUID());
			subCategorySyncTable.setUUID(subCategoryTable.getUUID());
		}
		subCategorySyncTable.setLastVersion(lastVersion);
		subCategorySyncTable.setModify(modify);
		daoSession.getSubCategorySyncTableDao().insertOrReplace(subCategorySyncTable);
	}

	/**
	 * Returns the first sync row with this LOCAL_ID, or null when there is none.
	 */
	private static SubCategorySyncTable getSubCategorySync(long localId) {
		List<SubCategorySyncTable> subCategorySyncTableList = MyApp.getDaoSession().queryBuilder(SubCategorySyncTable.class)
			.where(SubCategorySyncTableDao.Properties.LocalId.eq(localId))
			.limit(1)
			.list();
		if (subCategorySyncTableList.size() == 0) {
			return null;
		}
		return subCategorySyncTableList.get(0);
	}

	@Override
	public Long getLocalPrimaryKey() {
		return localId;
	}

	/**
	 * The two values are joined without a separator, and a null field appears as the text "null".
	 */
	@Override
	public String getSelfUnique() {
		return accountsUUID + UUID;
	}

	/**
	 * The ids are sync-table _id values, not LOCAL_ID. A row first pushed at version -1 moves to
	 * 0, so later deletes mark it DELETE instead of dropping it.
	 */
	public static void pushSuccess(List<Long> ids) {
		DaoSession daoSession = MyApp.getDaoSession();
		MyAppUtils.splitSqlInAction(ids, new MyCallBack<String>() {
			@Override
			public void onSuccess(String data) {
				String sql = String.format("UPDATE SUB_CATEGORY_SYNC_TABLE SET MODIFY= ?, LAST_VERSION = LAST_VERSION + 1 WHERE _id IN (%s)", data);
				daoSession.getDatabase().execSQL(sql, new Integer[]{SyncDataModify.NO_CHANGE});
			}
		});
	}
}
