/*
 * Maps one row of the sub-category table through greenDAO and keeps the related account rows and
 * sync records in step when a sub-category is saved, renamed or deleted. Instance methods write
 * this row with insertOrReplace, update or delete, then call SubCategorySyncTable and, where
 * account entries are affected, AccountsSyncTable with the ids of the matching AccountsTable rows.
 * Most static methods query through MyApp.getDaoSession(), scoped by the user id and ledger UUID
 * of a UserAccountsTable, and often by accounts type and main-category name as well. When a main
 * or sub name is empty, lookups return an unsaved placeholder built from EmptyCategory instead of
 * querying. Other statics bulk-delete rows, copy rows to another ledger, or backfill UUIDs and
 * user ids.
 */
package com.draveto.jizhang.main.data.model.db;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.draveto.jizhang.MyApp;
import com.draveto.jizhang.MyAppUtils;
import com.draveto.jizhang.database.greenDao.db.AccountsTableDao;
import com.draveto.jizhang.database.greenDao.db.DaoSession;
import com.draveto.jizhang.database.greenDao.db.MainCategoryTableDao;
import com.draveto.jizhang.database.greenDao.db.SubCategoryTableDao;
import com.draveto.jizhang.main.data.model.WarpSubCategory;
import com.draveto.jizhang.main.data.model.db.sync.AccountsSyncTable;
import com.draveto.jizhang.main.data.model.db.sync.SubCategorySyncTable;
import com.draveto.jizhang.util.GsonUtil;
import com.draveto.jizhang.util.UUIDUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * The fields are package-private, so EmptyCategory and buildEmptyCategory assign them directly
 * rather than through setters.
 */
public class SubCategoryTable implements Comparable<SubCategoryTable> {
    Long id;

    /**
     * Row identifier used for lookups by UUID and for sync; it stays null until saveSubCategory or
     * initAndSaveUUID generates one, and copy clears it so each copy gets a fresh value.
     */
    String UUID;

    /**
     * UUID of the UserAccountsTable (ledger) this row belongs to; every ledger-scoped query
     * compares it with userAccounts.getUUID().
     */
    String accountsUUID;

    /**
     * Owner's user id; saveSubCategory fills it from the current user when it is null, and
     * attachUserId rewrites rows that were stored with 0.
     */
    Long userId;

    /**
     * Name of the parent main category; getDefaultSubCategory matches it against MainCategoryTable
     * names, and the account SQL matches it against MAIN_CATEGORY.
     */
    String mainName;

    String name;

    String icon;

    Integer accountsType;

    /**
     * Usage count, defaulting to 0; queryCommonCategoryList skips rows whose count is 0 and sorts
     * the rest by it, highest first.
     */
    Long count = 0L;

    Long createTs;

    /**
     * Ordering weight, defaulting to 0; getDefaultSubCategory picks the row with the highest
     * weight within a main category.
     */
    Integer weight = 0;

    /**
     * Assigns all eleven columns exactly as given, so a null count or weight passed here replaces
     * the field defaults of 0.
     */
    public SubCategoryTable(Long id, String UUID, String accountsUUID, Long userId, String mainName, String name, String icon, Integer
            accountsType, Long count, Long createTs, Integer weight) {
        this.id = id;
        this.UUID = UUID;
        this.accountsUUID = accountsUUID;
        this.userId = userId;
        this.mainName = mainName;
        this.name = name;
        this.icon = icon;
        this.accountsType = accountsType;
        this.count = count;
        this.createTs = createTs;
        this.weight = weight;
    }

    /**
     * Leaves every field null except count and weight, which keep their defaults of 0.
     */
    public SubCategoryTable() {
    }

    /**
     * Returns 0 only when name, main name and accounts type all match, using null-tolerant
     * comparisons; every other case returns -1, including an exception while reading o (for
     * example when o is null), so the result is never positive.
     */
    @Override
    public int compareTo(SubCategoryTable o) {
        try {
            // 二级分类名、一级分类名、类型都相同时视为相等
            if (TextUtils.equals(name, o.getName())
                    && TextUtils.equals(mainName, o.getMainName())
                    && Objects.equals(accountsType, o.getAccountsType())) {
                return 0;
            }
        } catch (Exception ignored) {
        }
        return -1;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAccountsUUID() {
        return this.accountsUUID;
    }

    public void setAccountsUUID(String accountsUUID) {
        this.accountsUUID = accountsUUID;
    }

    public String getMainName() {
        return this.mainName;
    }

    public void setMainName(String mainName) {
        this.mainName = mainName;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Integer getAccountsType() {
        return this.accountsType;
    }

    public void setAccountsType(Integer accountsType) {
        this.accountsType = accountsType;
    }

    public Long getCount() {
        return this.count;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    public Long getCreateTs() {
        return this.createTs;
    }

    public void setCreateTs(Long createTs) {
        this.createTs = createTs;
    }

    public Integer getWeight() {
        return this.weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * Fills in a missing UUID and user id before writing, so a new row gets both; insertOrReplace
     * inserts a new row when id is null and otherwise overwrites the row with that id, and a sync
     * record for this row is saved afterwards.
     */
    public void saveSubCategory() {
        if (UUID == null) {
            UUID = UUIDUtils.gen();
        }

        if (userId == null) {
            userId = MyApp.getCurrUserAccounts().getUserId();
        }
        MyApp.getDaoSession().getSubCategoryTableDao().insertOrReplace(this);
        SubCategorySyncTable.saveSyncData(this);
    }

    /**
     * Writes the current field values, count included, and records sync data, but does not fill in
     * the UUID or user id, so it expects a row that already has both.
     */
    public void updateSubCategoryCount() {
        MyApp.getDaoSession().getSubCategoryTableDao().insertOrReplace(this);
        SubCategorySyncTable.saveSyncData(this);
    }

    /**
     * Delegates with an empty icon, which the two-argument method never applies, so the stored
     * icon is kept.
     */
    public void updateSubCategoryName(String newName) {
        updateSubCategoryName(newName, "");
    }

    /**
     * Renames this sub-category, optionally changes its icon, and moves the matching account
     * entries over to the new name.
     */
    public void updateSubCategoryName(String newCategory, String icon) {
        DaoSession daoSession = MyApp.getDaoSession();

        SubCategoryTableDao subCategoryTableDao = daoSession.getSubCategoryTableDao();
        // Captured before setName so that the SQL below can still find the account rows filed
        // under the old name.
        String oldCategory = this.name;

        // Returns without writing only when the name is unchanged and the icon argument equals the
        // current icon; for example, the same name with icon "" and a current icon "food" still
        // falls through and rewrites the row.
        if (name.equals(newCategory) && TextUtils.equals(this.icon, icon)) {
            return;
        }

        // A null or empty icon leaves the current icon in place instead of clearing it.
        if (!TextUtils.isEmpty(icon)) {
            setIcon(icon);
        }
        setName(newCategory);
        subCategoryTableDao.update(this);
        // 把使用旧子分类名的账目改为新子分类名
        daoSession.getDatabase().execSQL("UPDATE ACCOUNTS_TABLE SET SUB_CATEGORY = ? WHERE ACCOUNTS_UUID = ? AND " +
                "USER_ID = ? AND " + "ACCOUNTS_TYPE = ? AND MAIN_CATEGORY = ? AND SUB_CATEGORY = ?",
                new String[]{newCategory, accountsUUID, String.valueOf(getUserId()), String.valueOf(accountsType), mainName,
                        oldCategory});

        SubCategorySyncTable.saveSyncData(this);
        // This runs after the SQL rename, so matching on this.name, which is now the new name,
        // finds the entries that were just renamed along with any that already used the new name;
        // all of their ids go to AccountsSyncTable.
        List<AccountsTable> accountsTables = daoSession.queryBuilder(AccountsTable.class).where(
                AccountsTableDao.Properties.UserId.eq(getUserId()),
                AccountsTableDao.Properties.AccountsUUID.eq(accountsUUID),
                AccountsTableDao.Properties.AccountsType.eq(accountsType),
                AccountsTableDao.Properties.MainCategory.eq(mainName),
                AccountsTableDao.Properties.SubCategory.eq(this.name)
        ).list();
        List<Long> accountsIds = new ArrayList<>();
        for (AccountsTable accountsTable : accountsTables) {
            accountsIds.add(accountsTable.getId());
        }
        AccountsSyncTable.updateSyncData(accountsIds);
    }

    /**
     * Deletes this sub-category and blanks the main and sub category names of the account entries
     * that used it.
     */
    public void delete() {
        DaoSession daoSession = MyApp.getDaoSession();
        SubCategoryTableDao subCategoryTableDao = daoSession.getSubCategoryTableDao();
        // Holds the names that serve as SQL arguments once the row itself has been deleted.
        String mainNameTemp = mainName;
        String nameTemp = name;

        SubCategorySyncTable.deleteSyncData(this);
        // The affected accounts must be read here, before the SQL below empties MAIN_CATEGORY and
        // SUB_CATEGORY, because after that they no longer match these conditions.
        List<AccountsTable> accountsTables = daoSession.queryBuilder(AccountsTable.class).where(
                AccountsTableDao.Properties.UserId.eq(getUserId()),
                AccountsTableDao.Properties.AccountsUUID.eq(accountsUUID),
                AccountsTableDao.Properties.AccountsType.eq(accountsType),
                AccountsTableDao.Properties.MainCategory.eq(mainName),
                AccountsTableDao.Properties.SubCategory.eq(this.name)
        ).list();
        List<Long> accountsIds = new ArrayList<>();
        for (AccountsTable accountsTable : accountsTables) {
            accountsIds.add(accountsTable.getId());
        }
        // 更新AccountsTable类型的同步表
        AccountsSyncTable.updateSyncData(accountsIds);

        // The row is deleted by its entity key; the account rows blanked by the SQL that follows
        // are the same rows whose ids were sent to AccountsSyncTable above.
        subCategoryTableDao.delete(this);
        daoSession.getDatabase().execSQL("UPDATE ACCOUNTS_TABLE SET MAIN_CATEGORY = \"\", SUB_CATEGORY = \"\" WHERE ACCOUNTS_UUID = ? AND " +
                        "USER_ID = ? AND " + "ACCOUNTS_TYPE = ? AND MAIN_CATEGORY = ? AND SUB_CATEGORY = ?",
                new String[]{accountsUUID, String.valueOf(getUserId()), String.valueOf(accountsType), mainNameTemp,
                        nameTemp});
    }

    /**
     * Returns only the used categories (count above 0) of the given type in this user's ledger.
     */
    public static List<SubCategoryTable> queryCommonCategoryList(UserAccountsTable userAccounts, int accountsType) {
        //对子分类按照使用次数降序排序，最多取20条
        return MyApp.getDaoSession().queryBuilder(SubCategoryTable.class).where(SubCategoryTableDao.Properties.UserId.eq(userAccounts
                .getUserId()), SubCategoryTableDao.Properties.AccountsUUID.eq(userAccounts.getUUID()), SubCategoryTableDao.Properties
                .AccountsType.eq(accountsType), SubCategoryTableDao.Properties.Count.gt(0)).orderDesc(SubCategoryTableDao.Properties.Count
        ).limit(20).list();
    }

    /**
     * Builds a lookup from (main name, sub name) pairs, wrapped in WarpSubCategory, to the icon,
     * for one ledger and accounts type; when no rows match, the map is empty.
     */
    public static Map<WarpSubCategory, String> getAllSubCategoryIcon(UserAccountsTable userAccounts, int accountsType) {
        QueryBuilder<SubCategoryTable> queryBuilder = MyApp.getDaoSession().queryBuilder(SubCategoryTable.class).where(
                SubCategoryTableDao.Properties.UserId.eq(userAccounts.getUserId()),
                SubCategoryTableDao.Properties.AccountsUUID.eq(userAccounts.getUUID()),
                SubCategoryTableDao.Properties.AccountsType.eq(accountsType)
        );
        Map<WarpSubCategory, String> subCategoryNames = new HashMap<>();
        List<SubCategoryTable> result = queryBuilder.list();
        for (SubCategoryTable subCategoryTable : result) {
            subCategoryNames.put(new WarpSubCategory(subCategoryTable.getMainName(), subCategoryTable.getName()), subCategoryTable.getIcon());
        }
        return subCategoryNames;
    }

    /**
     * 按照使用使用次数排列分类
     */
    public static List<SubCategoryTable> getAllSubCategoryOrderByCount(UserAccountsTable userAccounts) {
        // Covers both accounts types of the ledger, highest count first; unlike
        // queryCommonCategoryList, rows with a count of 0 are included and there is no limit.
        QueryBuilder<SubCategoryTable> queryBuilder = MyApp.getDaoSession().queryBuilder(SubCategoryTable.class).where(
                SubCategoryTableDao.Properties.UserId.eq(userAccounts.getUserId()),
                SubCategoryTableDao.Properties.AccountsUUID.eq(userAccounts.getUUID())
        ).orderDesc(SubCategoryTableDao.Properties.Count);
        return queryBuilder.list();
    }

    /**
     * Counts the rows for the user and ledger; a DaoException raised while building or running the
     * count is swallowed and reported as 0.
     */
    public static long getAllSubCategoryCount(UserAccountsTable userAccounts) {
        QueryBuilder<SubCategoryTable> queryBuilder = MyApp.getDaoSession().queryBuilder(SubCategoryTable.class);
        try {
            queryBuilder.where(SubCategoryTableDao.Properties.UserId.eq(userAccounts.getUserId()),
                    SubCategoryTableDao.Properties.AccountsUUID.eq(userAccounts.getUUID()));

            return queryBuilder.count();
        } catch (DaoException ignored) {
        }
        return 0;
    }

    /**
     * Walks the main categories in weight order, and the first one that has any sub-category
     * supplies its highest-weight child; returns null when no main category has children.
     */
    public static SubCategoryTable getDefaultSubCategory(UserAccountsTable userAccounts, int accountsType) {
        DaoSession daoSession = MyApp.getDaoSession();

        List<MainCategoryTable> mainCategories = daoSession.getMainCategoryTableDao().queryBuilder()
                .where(
                        MainCategoryTableDao.Properties.UserId.eq(userAccounts.getUserId()),
                        MainCategoryTableDao.Properties.AccountsUUID.eq(userAccounts.getUUID()),
                        MainCategoryTableDao.Properties.AccountsType.eq(accountsType)
                ).orderDesc(MainCategoryTableDao.Properties.Weight)
                .list();

        if (mainCategories == null) {
            return null;
        }

        // Main categories are ordered by weight, highest first; those that both have weight 0 are
        // ordered by createTs ascending. This replaces the database ordering above.
        Collections.sort(mainCategories, new Comparator<MainCategoryTable>() {
            @Override
            public int compare(MainCategoryTable o1, MainCategoryTable o2) {
                // A weight of 0 paired with a non-zero weight falls through to the weight
                // comparison: weights 0 and 3 put the 3 first, while two zero-weight entries with
                // createTs 100 and 200 keep 100 first.
                if (o1.weight == 0 && o2.weight == 0) {
                    return -o2.createTs.compareTo(o1.createTs);
                }
                return o2.weight.compareTo(o1.weight);
            }
        });

        // 第3个条件(MainName)的参数在循环中替换为各一级分类名
        Query<SubCategoryTable> query = daoSession.queryBuilder(SubCategoryTable.class).where(
                SubCategoryTableDao.Properties.UserId.eq(userAccounts.getUserId()),
                SubCategoryTableDao.Properties.AccountsUUID.eq(userAccounts.getUUID()),
                SubCategoryTableDao.Properties.MainName.eq(""),
                SubCategoryTableDao.Properties.AccountsType.eq(accountsType)
        ).orderDesc(SubCategoryTableDao.Properties.Weight).limit(1).build();

        // The query is built once, and only its main-name parameter changes on each pass; limit(1)
        // together with the weight ordering returns just the heaviest child of each main category.
        for (MainCategoryTable mainCategory : mainCategories) {
            // The parameter index is zero-based over the where conditions: user id 0, ledger UUID
            // 1, main name 2, accounts type 3.
            query.setParameter(2, mainCategory.getName());
            List<SubCategoryTable> list = query.list();
            if (list != null && !list.isEmpty()) {
                return list.get(0);
            }
        }
        return null;
    }

    /**
     * Returns every sub-category of the user's ledger, across all accounts types, with no ordering
     * requested.
     */
    public static List<SubCategoryTable> getAllSubCategory(UserAccountsTable userAccounts) {
        return MyApp.getDaoSession().queryBuilder(SubCategoryTable.class).where(SubCategoryTableDao.Properties.UserId.eq(userAccounts
                .getUserId()), SubCategoryTableDao.Properties.AccountsUUID.eq(userAccounts.getUUID())).list();
    }

    /**
     * A null or empty name, as in the placeholder, is shown as a fixed placeholder label.
     */
    public String getDisplayName() {
        return TextUtils.isEmpty(name) ? "未分类" : name;
    }

    /**
     * Copies an EmptyCategory field by field into a plain SubCategoryTable, so the result is not
     * an EmptyCategory instance; count and weight are not copied and keep their defaults of 0.
     */
    public static SubCategoryTable buildEmptyCategory(UserAccountsTable userAccounts, String mainName, int accountsType) {
        SubCategoryTable subCategoryTable = new SubCategoryTable();
        EmptyCategory emptyCategory = new EmptyCategory(userAccounts, mainName, accountsType);
        subCategoryTable.id = emptyCategory.id;
        subCategoryTable.accountsUUID = emptyCategory.accountsUUID;
        subCategoryTable.UUID = emptyCategory.getUUID();
        subCategoryTable.userId = emptyCategory.getUserId();
        subCategoryTable.name = emptyCategory.name;
        subCategoryTable.mainName = emptyCategory.mainName;
        subCategoryTable.icon = emptyCategory.icon;
        subCategoryTable.accountsType = emptyCategory.accountsType;
        subCategoryTable.createTs = emptyCategory.createTs;
        return subCategoryTable;
    }

    /**
     * Runs the same lookup as the five-argument form, but returns a placeholder instead of null
     * when either name is empty.
     */
    public static SubCategoryTable getSubCategory(UserAccountsTable userAccounts, int accountsType, String
            mainName, String subName) {
        return getSubCategory(userAccounts, accountsType, mainName, subName, true);
    }

    public static SubCategoryTable getSubCategory(UserAccountsTable userAccounts, int accountsType, String
            mainName, String subName, boolean isCreateEmptyCategory) {
        // A null main name becomes "", so the placeholder gets "" rather than null as its main
        // name.
        if (TextUtils.isEmpty(mainName)) {
            mainName = "";
        }

        // An empty name skips the query entirely: with isCreateEmptyCategory false the caller gets
        // null, and otherwise an unsaved placeholder with a new UUID on every call.
        if (TextUtils.isEmpty(mainName) || TextUtils.isEmpty(subName)) {
            return isCreateEmptyCategory ? buildEmptyCategory(userAccounts, mainName, accountsType) : null;
        }

        List<SubCategoryTable> list = MyApp.getDaoSession().queryBuilder(SubCategoryTable.class)
                .where(
                        SubCategoryTableDao.Properties.UserId.eq(userAccounts.getUserId()),
                        SubCategoryTableDao.Properties.AccountsUUID.eq(userAccounts.getUUID()),
                        SubCategoryTableDao.Properties.AccountsType.eq(accountsType),
                        SubCategoryTableDao.Properties.MainName.eq(mainName),
                        SubCategoryTableDao.Properties.Name.eq(subName)
                ).limit(1).list();
        // When both names are given and nothing matches, the result is null even if
        // isCreateEmptyCategory is true.
        if (list.size() == 0) {
            return null;
        } else {
            return list.get(0);
        }
    }

    /**
     * Looks for a row with the same user, ledger, type, main name and sub name but a UUID other
     * than uuid; a non-null result means the name is already held by a different row.
     */
    public static SubCategoryTable getOtherSameNameSubCategory(UserAccountsTable userAccounts, String uuid,
                                                               int accountsType, String mainName, String subName) {
        List<SubCategoryTable> list = MyApp.getDaoSession().queryBuilder(SubCategoryTable.class)
                .where(
                        SubCategoryTableDao.Properties.UUID.notEq(uuid),
                        SubCategoryTableDao.Properties.UserId.eq(userAccounts.getUserId()),
                        SubCategoryTableDao.Properties.AccountsUUID.eq(userAccounts.getUUID()),
                        SubCategoryTableDao.Properties.AccountsType.eq(accountsType),
                        SubCategoryTableDao.Properties.MainName.eq(mainName),
                        SubCategoryTableDao.Properties.Name.eq(subName)
                ).limit(1).list();
        if (list.size() == 0) {
            return null;
        } else {
            return list.get(0);
        }
    }

    /**
     * Finds a row by its UUID within one user and ledger; returns null when there is none.
     */
    public static SubCategoryTable getSubCategory(long userId, String userAccountsUUID, String uuid) {
        List<SubCategoryTable> list = MyApp.getDaoSession().queryBuilder(SubCategoryTable.class)
                .where(
                        SubCategoryTableDao.Properties.UserId.eq(userId),
                        SubCategoryTableDao.Properties.AccountsUUID.eq(userAccountsUUID),
                        SubCategoryTableDao.Properties.UUID.eq(uuid)
                ).limit(1).list();
        if (list.size() == 0) {
            return null;
        } else {
            return list.get(0);
        }
    }

    /*
     *  查找在指定的id列表中,所有的子分类
     */
    public static List<SubCategoryTable> getSubCategoryListByIds(List<Long> ids) {
        // Null or empty input returns an immutable empty list without touching the database.
        if (ids == null || ids.isEmpty()) {
            return Collections.emptyList();
        }
        final DaoSession daoSession = MyApp.getDaoSession();
        // Each convert call runs one IN query on the id list that MyAppUtils passes to it; ids
        // with no matching row are simply missing from the result.
        return MyAppUtils.splitSqlInActionWithReturnList(ids, new MyAppUtils.SplitSqlCallBack<SubCategoryTable>() {
            @Override
            public List<SubCategoryTable> convert(List<Long> ids) {
                return daoSession.queryBuilder(SubCategoryTable.class).where(SubCategoryTableDao.Properties.Id.in(ids)).list();
            }
        });
    }

    /**
     * Returns the icon of a named sub-category; empty names yield the placeholder icon
     * "category_more", while names with no stored row yield null.
     */
    public static String getSubCategoryIcon(UserAccountsTable userAccounts, String mainName, String subName,
            int accountsType) {
        if (TextUtils.isEmpty(mainName)) {
            mainName = "";
        }

        if (TextUtils.isEmpty(mainName) || TextUtils.isEmpty(subName)) {
            SubCategoryTable emptyCategory = buildEmptyCategory(userAccounts, mainName, accountsType);
            return emptyCategory.icon;
        }

        QueryBuilder<SubCategoryTable> queryBuilder = MyApp.getDaoSession().queryBuilder(SubCategoryTable.class).where(SubCategoryTableDao
                .Properties.MainName.eq(mainName),
                SubCategoryTableDao.Properties.UserId.eq(userAccounts.getUserId()),
                SubCategoryTableDao.Properties.Name.eq(subName),
                SubCategoryTableDao.Properties.AccountsUUID.eq(userAccounts.getUUID()),
                SubCategoryTableDao.Properties.AccountsType.eq(accountsType)
        ).limit(1);
        List<SubCategoryTable> list = queryBuilder.list();
        if (list.isEmpty()) {
            return null;
        } else {
            return list.get(0).getIcon();
        }
    }

    /**
     * Changes only rows that lack a UUID; the new value is written directly with insertOrReplace
     * and, unlike saveSubCategory, no sync record is saved.
     */
    private void initAndSaveUUID() {
        if (this.UUID != null) {
            return;
        }
        this.UUID = UUIDUtils.gen();
        MyApp.getDaoSession().getSubCategoryTableDao().insertOrReplace(this);
    }

    /**
     * 往db中添加UUID
     */
    public static void attachUUID() {
        // Backfills every row stored with a null UUID, across all users and ledgers.
        List<SubCategoryTable> list = MyApp.getDaoSession().queryBuilder(SubCategoryTable.class).where(SubCategoryTableDao.Properties
                .UUID.isNull()).list();
        for (SubCategoryTable subCategoryTable : list) {
            subCategoryTable.initAndSaveUUID();
        }
    }

    /**
     * Reassigns rows stored with user id 0 to userId in one SQL statement; rows with any other
     * user id are left untouched.
     */
    public static void attachUserId(long userId) {
        MyApp.getDaoSession().getDatabase().execSQL("UPDATE SUB_CATEGORY_TABLE SET USER_ID=? WHERE USER_ID=?",
                new Long[]{userId, 0L});
    }

    /**
     * Bulk-deletes in SQL every sub-category of one main category for a user, ledger and type;
     * entities already loaded stay attached to the session, and neither sync data nor account rows
     * are touched.
     */
    public static void deleteWhere(long userId, String userAccountsUUID, int accountsType, String mainCategory) {
        QueryBuilder<SubCategoryTable> queryBuilder = MyApp.getDaoSession().queryBuilder(SubCategoryTable.class);
        queryBuilder.where(
                SubCategoryTableDao.Properties.UserId.eq(userId),
                SubCategoryTableDao.Properties.AccountsUUID.eq(userAccountsUUID),
                SubCategoryTableDao.Properties.AccountsType.eq(accountsType),
                SubCategoryTableDao.Properties.MainName.eq(mainCategory)
        );
        queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Performs the same bulk delete for a user's whole ledger, covering every type and main
     * category.
     */
    public static void deleteWhere(long userId, String userAccountsUUID) {
        QueryBuilder<SubCategoryTable> queryBuilder = MyApp.getDaoSession().queryBuilder(SubCategoryTable.class);
        queryBuilder.where(SubCategoryTableDao.Properties.UserId.eq(userId),
                SubCategoryTableDao.Properties.AccountsUUID.eq(userAccountsUUID)
        );
        queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * The Gson round trip yields a detached copy; clearing id and UUID makes saveSubCategory
     * insert a new row with a fresh UUID under the target ledger, while the user id, names, count
     * and weight are kept.
     */
    private void copy(UserAccountsTable targetUserAccounts) {
        try {
            SubCategoryTable subCategoryTable = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(this), SubCategoryTable.class);
            subCategoryTable.setId(null);
            subCategoryTable.setUUID(null);
            subCategoryTable.setAccountsUUID(targetUserAccounts.getUUID());
            subCategoryTable.saveSubCategory();
        } catch (Exception e) {
            // Failures are logged and swallowed, so copyLocalData2TargetUserAccounts carries on
            // with the remaining rows.
            LogUtils.dTag("SubCategoryTable", "复制数据失败", e);
        }
    }

    public static void copyLocalData2TargetUserAccounts(List<SubCategoryTable> list, UserAccountsTable targetUserAccounts) {
        for (SubCategoryTable subCategoryTable : list) {
            subCategoryTable.copy(targetUserAccounts);
        }
    }

    /**
     * Deletes the same scope as deleteWhere(userId, userAccountsUUID), taking both values from
     * userAccounts.
     */
    public static void deleteTargetUserAccountsData(UserAccountsTable userAccounts) {
        MyApp.getDaoSession().queryBuilder(SubCategoryTable.class).where(
                SubCategoryTableDao.Properties.UserId.eq(userAccounts.getUserId()),
                SubCategoryTableDao.Properties.AccountsUUID.eq(userAccounts.getUUID())
        ).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Matches on the names only, across all users, ledgers and types, so when there are duplicates
     * the row returned is whichever one the database yields first.
     */
    public static SubCategoryTable querySubCategoryByName(String main_name, String name) {
        List<SubCategoryTable> subCategoryTables = MyApp.getDaoSession().queryBuilder(SubCategoryTable.class).where(
                SubCategoryTableDao.Properties.MainName.eq(main_name),
                SubCategoryTableDao.Properties.Name.eq(name)
        ).limit(1).list();
        if (subCategoryTables.size() == 0) {
            return null;
        } else {
            return subCategoryTables.get(0);
        }
    }

    /**
     * Adds the accounts type to the name match, but is still not limited to one user or ledger.
     */
    public static SubCategoryTable querySubCategoryByName(int accountsType, String main_name, String name) {
        List<SubCategoryTable> subCategoryTables = MyApp.getDaoSession().queryBuilder(SubCategoryTable.class).where(
                SubCategoryTableDao.Properties.MainName.eq(main_name),
                SubCategoryTableDao.Properties.Name.eq(name),
                SubCategoryTableDao.Properties.AccountsType.eq(accountsType)
        ).limit(1).list();
        if (subCategoryTables.size() == 0) {
            return null;
        } else {
            return subCategoryTables.get(0);
        }
    }

    @Override
    public String toString() {
        return "SubCategoryTable{" +
                "id=" + id +
                ", UUID='" + UUID + '\'' +
                ", accountsUUID='" + accountsUUID + '\'' +
                ", userId=" + userId +
                ", mainName='" + mainName + '\'' +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", accountsType=" + accountsType +
                ", count=" + count +
                ", createTs=" + createTs +
                ", weight=" + weight +
                '}';
    }

    /**
     * Copies all eleven fields, id included, so afterwards this object stands for the same row as
     * the source.
     */
    public void copyData(SubCategoryTable subCategoryTable) {
        id = subCategoryTable.id;
        UUID = subCategoryTable.UUID;
        accountsUUID = subCategoryTable.accountsUUID;
        accountsType = subCategoryTable.accountsType;
        createTs = subCategoryTable.createTs;
        count = subCategoryTable.count;
        weight = subCategoryTable.weight;
        name = subCategoryTable.name;
        mainName = subCategoryTable.mainName;
        icon = subCategoryTable.icon;
        userId = subCategoryTable.userId;
    }

    /* 根据用户、账本UUID、类型、一级分类名和名字判断是否是同一个二级分类 */
    public boolean isSameCate(SubCategoryTable newSubCategoryTable) {
        // Compares user, ledger UUID, type, main name and name only; UUID, icon, count and weight
        // are ignored, so two rows with different UUIDs can still count as the same category.
        if (newSubCategoryTable == null) {
            return false;
        }
        return getUserId().equals(newSubCategoryTable.getUserId()) &&
                getAccountsUUID().equals(newSubCategoryTable.getAccountsUUID()) &&
                getAccountsType().equals(newSubCategoryTable.getAccountsType()) &&
                getMainName().equals(newSubCategoryTable.getMainName()) &&
                getName().equals(newSubCategoryTable.getName());
    }

    /**
     * Serves as a placeholder for a record with no sub-category: empty name, the given main name,
     * icon "category_more", a new UUID, id Long.MIN_VALUE and createTs Long.MAX_VALUE; none of the
     * methods here save it.
     */
    public static class EmptyCategory extends SubCategoryTable {

        public EmptyCategory(UserAccountsTable userAccounts, String mainCategory,
                                                                                   int accountsType) {
            super();
            id = Long.MIN_VALUE;
            UUID = UUIDUtils.gen();
            userId = userAccounts.getUserId();
            name = "";
            mainName = mainCategory;
            accountsUUID = userAccounts.getUUID();
            icon = "category_more";
            this.accountsType = accountsType;
            createTs = Long.MAX_VALUE;
        }
    }
}
