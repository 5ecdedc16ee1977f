/*
 * Stores a ledger's top-level categories, each scoped by user id, ledger UUID and accounts type,
 * and offers static queries and upkeep over them through the app's greenDAO session.
 * Sub-categories and entries refer to a main category by its name, not by its id or UUID. For that
 * reason, rename and delete rewrite those rows with raw SQL and then record sync changes for each
 * affected row. An entry whose main category is the empty string counts as uncategorized, and
 * buildEmptyCategory makes an unsaved placeholder for that case, marked by id Long.MIN_VALUE.
 * Sorted lists order by weight descending, falling back to createTs ascending when both weights
 * are zero, and the sync helpers at the end copy, delete or test the categories of another ledger.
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
import com.draveto.jizhang.main.data.model.db.sync.AccountsSyncTable;
import com.draveto.jizhang.main.data.model.db.sync.MainCategorySyncTable;
import com.draveto.jizhang.main.data.model.db.sync.SubCategorySyncTable;
import com.draveto.jizhang.util.GsonUtil;
import com.draveto.jizhang.util.UUIDUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;

public class MainCategoryTable {
    /**
     * Null until the row is first inserted. The uncategorized placeholder uses Long.MIN_VALUE
     * here, which is the value isEmpty tests.
     */
    Long id;
    String accountsUUID;
    String UUID;
    String name;
    String icon;
    Integer accountsType;
    Long createTs;
    /**
     * Defaults to 0 for every new instance, placeholders included. In the sort comparators, two
     * zero weights fall back to createTs order instead of weight order.
     */
    Integer weight = 0;

    Long userId;

    /**
     * The parameters take UUID before accountsUUID, the reverse of the field order, so positional
     * callers must pass them in that order.
     */
    public MainCategoryTable(Long id, String UUID, String accountsUUID, Long userId,
            String name, String icon, Integer accountsType, Long createTs,
            Integer weight) {
        this.id = id;
        this.accountsUUID = accountsUUID;
        this.UUID = UUID;
        this.userId = userId;
        this.name = name;
        this.icon = icon;
        this.accountsType = accountsType;
        this.createTs = createTs;
        this.weight = weight;
    }

    public MainCategoryTable() {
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

    /**
     * Persists this category and records it for sync, first filling in a generated UUID and the
     * current user's id when either is still null. Because it uses insertOrReplace, an existing id
     * overwrites that row rather than adding a new one.
     */
    public void saveMainCategory() {
        if (this.UUID == null) {
            this.UUID = UUIDUtils.gen();
        }
        if (userId == null) {
            userId = MyApp.getCurrUserAccounts().getUserId();
        }
        MyApp.getDaoSession().getMainCategoryTableDao().insertOrReplace(this);
        // Runs after the insert, so the sync record is written for a row that already exists with
        // the UUID set above.
        MainCategorySyncTable.saveSyncData(this);
    }

    /**
     * Removes this category and its sub-categories, and unlinks it from entries. Sync records are
     * written first because the sub-category and entry lookups need those rows to still carry this
     * category's name; the local delete and SQL rewrites come after. Rows are matched by user,
     * ledger, type and main name, not by UUID.
     */
    public void delete() {
        final DaoSession daoSession = MyApp.getDaoSession();
        MainCategoryTableDao mainCategoryTableDao = daoSession.getMainCategoryTableDao();

        // 删除MainCategorySyncTable 相关同步数据
        MainCategorySyncTable.deleteSyncData(this);

        // 删除SubCategorySyncTable 相关同步数据
        List<SubCategoryTable> subCategoryTables = daoSession
                .queryBuilder(SubCategoryTable.class)
                .where(SubCategoryTableDao.Properties.UserId.eq(getUserId()),
                        SubCategoryTableDao.Properties.AccountsUUID.eq(accountsUUID),
                        SubCategoryTableDao.Properties.AccountsType.eq(accountsType),
                        SubCategoryTableDao.Properties.MainName.eq(name))
                .list();
        List<Long> subCategoryTableIds = new ArrayList<>();
        for (SubCategoryTable subCategoryTable : subCategoryTables) {
            subCategoryTableIds.add(subCategoryTable.getId());
        }
        // Sub-category rows are removed below, so their ids go to the delete sync call.
        SubCategorySyncTable.deleteSyncData(subCategoryTableIds);

        List<AccountsTable> accountsTables = daoSession
                .queryBuilder(AccountsTable.class)
                .where(AccountsTableDao.Properties.UserId.eq(getUserId()),
                        AccountsTableDao.Properties.AccountsUUID.eq(accountsUUID),
                        AccountsTableDao.Properties.AccountsType.eq(accountsType),
                        AccountsTableDao.Properties.MainCategory.eq(name))
                .list();
        List<Long> accountsTableIds = new ArrayList<>();
        for (AccountsTable accountsTable : accountsTables) {
            accountsTableIds.add(accountsTable.getId());
        }
        // Entries are kept but lose their category, so they are reported as updates rather than
        // deletions.
        AccountsSyncTable.updateSyncData(accountsTableIds);
        // 本地数据
        mainCategoryTableDao.delete(this);
        // This delete filters by ledger, user, type and main name, like the query above.
        daoSession
                .getDatabase()
                .execSQL(
                        "DELETE FROM SUB_CATEGORY_TABLE WHERE ACCOUNTS_UUID = ? AND USER_ID = ? AND ACCOUNTS_TYPE = ? AND MAIN_NAME = ?",
                        new String[]{accountsUUID, String.valueOf(getUserId()), String.valueOf(accountsType), name});
        // Sets both category columns of the matching entries to the empty string, the value
        // hasEmptyCategory looks for, so these entries then show under the uncategorized
        // placeholder.
        daoSession
                .getDatabase()
                .execSQL(
                        "UPDATE ACCOUNTS_TABLE SET MAIN_CATEGORY = \"\", SUB_CATEGORY = \"\" WHERE ACCOUNTS_UUID = ? AND USER_ID = ? AND ACCOUNTS_TYPE = ? AND MAIN_CATEGORY = ?",
                        new String[]{accountsUUID, String.valueOf(getUserId()), String.valueOf(accountsType), name});
    }

    /**
     * Renames this category and carries the new name into its sub-categories and entries, since
     * those rows refer to the main category by name. The local rows change first, then the sync
     * records for the main category, its sub-categories and its entries.
     */
    public void updateMainCategoryName(String newName) {
        DaoSession daoSession = MyApp.getDaoSession();
        MainCategoryTableDao mainCategoryTableDao = daoSession.getMainCategoryTableDao();
        String originName = name;
        // An unchanged name returns before any write, so no sync records are produced.
        if (originName.equals(newName)) {
            return;
        }

        setName(newName);
        // Uses update rather than insertOrReplace, so the row must already exist under this id.
        mainCategoryTableDao.update(this);

        // Every SQL filter uses originName, because the entity's name field already holds newName
        // at this point.
        daoSession
                .getDatabase()
                .execSQL("UPDATE SUB_CATEGORY_TABLE SET MAIN_NAME = ? WHERE ACCOUNTS_UUID = ? AND USER_ID = ? AND ACCOUNTS_TYPE = ? AND MAIN_NAME = ?",
                        new String[]{newName, accountsUUID, String.valueOf(getUserId()), String.valueOf(accountsType), originName});
        daoSession
                .getDatabase()
                .execSQL("UPDATE ACCOUNTS_TABLE SET MAIN_CATEGORY = ? WHERE ACCOUNTS_UUID = ? AND USER_ID = ? AND ACCOUNTS_TYPE = ? AND MAIN_CATEGORY = ?",
                        new String[]{newName, accountsUUID, String.valueOf(getUserId()), String.valueOf(accountsType), originName});

        // 同步的主类别
        MainCategorySyncTable.saveSyncData(this);
        // 同步二级类别相关改动
        List<SubCategoryTable> subCategoryTables = daoSession
                .queryBuilder(SubCategoryTable.class)
                .where(SubCategoryTableDao.Properties.UserId.eq(getUserId()),
                        SubCategoryTableDao.Properties.AccountsUUID.eq(accountsUUID),
                        SubCategoryTableDao.Properties.AccountsType.eq(accountsType),
                        SubCategoryTableDao.Properties.MainName.eq(name))
                .list();
        // The query just above filters on name, which now equals newName, so it finds the
        // sub-categories the SQL renamed. Running these lookups before the SQL updates would miss
        // them.
        List<Long> subCategoryTableIds = new ArrayList<>();
        for (SubCategoryTable subCategoryTable : subCategoryTables) {
            subCategoryTableIds.add(subCategoryTable.getId());
        }
        SubCategorySyncTable.updateSyncData(subCategoryTableIds);

        // 同步流水的相关改动
        List<AccountsTable> accountsTables = daoSession
                .queryBuilder(AccountsTable.class)
                .where(AccountsTableDao.Properties.UserId.eq(getUserId()),
                        AccountsTableDao.Properties.AccountsUUID.eq(accountsUUID),
                        AccountsTableDao.Properties.AccountsType.eq(accountsType),
                        AccountsTableDao.Properties.MainCategory.eq(name))
                .list();
        // Same reasoning as for sub-categories: the entries were renamed above, so the newName
        // filter finds them.
        List<Long> accountsTableIds = new ArrayList<>();
        for (AccountsTable accountsTable : accountsTables) {
            accountsTableIds.add(accountsTable.getId());
        }
        AccountsSyncTable.updateSyncData(accountsTableIds);
    }

    // 根据category获取图标
    public static String getMainCategoryIcon(
            final UserAccountsTable currAccounts, final String category, int accountsType) {
        // An empty or null category name means uncategorized and returns the placeholder icon
        // "category_more" without a query.
        if (TextUtils.isEmpty(category)) {
            return buildEmptyCategory(currAccounts, accountsType).getIcon();
        }

        QueryBuilder<MainCategoryTable> queryBuilder = MyApp.getDaoSession()
                .queryBuilder(MainCategoryTable.class)
                .where(MainCategoryTableDao.Properties.Name.eq(category),
                        MainCategoryTableDao.Properties.UserId.eq(currAccounts.getUserId()),
                        MainCategoryTableDao.Properties.AccountsUUID.eq(currAccounts.getUUID()),
                        MainCategoryTableDao.Properties.AccountsType.eq(accountsType))
                .limit(1);
        List<MainCategoryTable> list = queryBuilder.list();
        // Returns the icon of the first matching row; limit(1) bounds the query to one row.
        return list.get(0).getIcon();
    }

    public static Map<String, String> getAllMainCategoryIcon(
            final UserAccountsTable currAccounts, int accountsType) {

        QueryBuilder<MainCategoryTable> queryBuilder = MyApp.getDaoSession()
                .queryBuilder(MainCategoryTable.class)
                .where(MainCategoryTableDao.Properties.UserId.eq(currAccounts.getUserId()),
                        MainCategoryTableDao.Properties.AccountsUUID.eq(currAccounts.getUUID()),
                        MainCategoryTableDao.Properties.AccountsType.eq(accountsType));
        List<MainCategoryTable> tables = queryBuilder.list();

        Map<String, String> iconMap = new HashMap<>();
        for (MainCategoryTable mainCategoryTable : tables) {
            // Keyed by name, so if two rows share a name, the later row in the query result
            // replaces the earlier icon.
            iconMap.put(mainCategoryTable.getName(), mainCategoryTable.getIcon());
        }
        return iconMap;
    }

    public static MainCategoryTable getMainCategory(
            final UserAccountsTable currAccounts, int accountsType, String category) {
        // Same lookup with the placeholder enabled, so an empty name returns the uncategorized
        // category instead of null.
        return getMainCategory(currAccounts, accountsType, category, true);
    }

    // 根据类别名称获取类别实例
    public static MainCategoryTable getMainCategory(
            final UserAccountsTable currAccounts, int accountsType, String category, boolean mEmptyCategory) {
        // 如果没有分类属于未分类，返回未分类
        if (TextUtils.isEmpty(category)) {
            // With the flag off, an empty name gives null, the same result as a name with no
            // matching row.
            if (mEmptyCategory) {
                return buildEmptyCategory(currAccounts, accountsType);
            } else {
                return null;
            }
        }

        DaoSession daoSession = MyApp.getDaoSession();
        QueryBuilder<MainCategoryTable> queryBuilder = daoSession
                .queryBuilder(MainCategoryTable.class)
                .where(MainCategoryTableDao.Properties.UserId.eq(currAccounts.getUserId()),
                        MainCategoryTableDao.Properties.AccountsUUID.eq(currAccounts.getUUID()),
                        MainCategoryTableDao.Properties.AccountsType.eq(accountsType),
                        MainCategoryTableDao.Properties.Name.eq(category))
                .limit(1);
        List<MainCategoryTable> list = queryBuilder.list();
        // No row for this user, ledger, type and name gives null.
        if (list.size() == 0) {
            return null;
        } else {
            return list.get(0);
        }
    }

    /**
     * Finds a category with the given name in the same user, ledger and type whose UUID differs
     * from limitUUID, returning the first match or null. Passing a category's own UUID asks
     * whether another category already uses that name.
     */
    public static MainCategoryTable getOtherSameNameMainCategory(
            final UserAccountsTable currAccounts, String limitUUID, int accountsType, String category) {
        DaoSession daoSession = MyApp.getDaoSession();
        QueryBuilder<MainCategoryTable> queryBuilder = daoSession
                .queryBuilder(MainCategoryTable.class)
                .where(MainCategoryTableDao.Properties.UUID.notEq(limitUUID),
                        MainCategoryTableDao.Properties.UserId.eq(currAccounts.getUserId()),
                        MainCategoryTableDao.Properties.AccountsUUID.eq(currAccounts.getUUID()),
                        MainCategoryTableDao.Properties.AccountsType.eq(accountsType),
                        MainCategoryTableDao.Properties.Name.eq(category))
                .limit(1);
        List<MainCategoryTable> list = queryBuilder.list();
        if (list.size() == 0) {
            return null;
        } else {
            return list.get(0);
        }
    }

    public static MainCategoryTable getMainCategory(UserAccountsTable currAccounts, String mainUUID) {
        return getMainCategory(
                currAccounts.getUserId(),
                currAccounts.getUUID(),
                mainUUID
        );
    }

    /**
     * Matches on UUID within the user and ledger, with no accounts type filter, and returns the
     * first row or null.
     */
    public static MainCategoryTable getMainCategory(long userId, String accountsUUID, String mainUUID) {
        DaoSession daoSession = MyApp.getDaoSession();
        QueryBuilder<MainCategoryTable> queryBuilder = daoSession
                .queryBuilder(MainCategoryTable.class)
                .where(MainCategoryTableDao.Properties.UserId.eq(userId),
                        MainCategoryTableDao.Properties.AccountsUUID.eq(accountsUUID),
                        MainCategoryTableDao.Properties.UUID.eq(mainUUID))
                .limit(1);
        List<MainCategoryTable> list = queryBuilder.list();
        if (list.size() == 0) {
            return null;
        } else {
            return list.get(0);
        }
    }

    /**
     * Unsaved placeholder for the uncategorized entries of one type, with an empty name, a fixed
     * icon and a newly generated UUID each time it is built.
     */
    public static class EmptyCategory extends MainCategoryTable {
        public EmptyCategory(UserAccountsTable currAccounts, int accountsType) {
            // Long.MIN_VALUE is the marker that isEmpty checks.
            id = Long.MIN_VALUE;
            this.UUID = UUIDUtils.gen();
            this.userId = currAccounts.getUserId();
            this.name = "";
            this.accountsUUID = currAccounts.getUUID();
            this.icon = "category_more";
            this.accountsType = accountsType;
            // Long.MAX_VALUE makes the placeholder sort after the other zero-weight categories of
            // its type in the createTs tie-break.
            createTs = Long.MAX_VALUE;
        }
    }

    // 可选择包括 未分类 到列表中，并排序
    public static List<MainCategoryTable> getAllMainCategory(UserAccountsTable currAccounts, boolean includeEmpty) {
        // Includes placeholders when asked, and always sorts.
        return getAllMainCategory(currAccounts, includeEmpty, true);
    }

    // 只有真正分类，不包括 未分类 到列表中
    public static List<MainCategoryTable> getAllMainCategory(UserAccountsTable currAccounts) {
        // Adds no placeholders and does no sorting, so rows of all types come back in query order.
        return getAllMainCategory(currAccounts, false, false);
    }

    public static List<MainCategoryTable> getAllMainCategory(
            UserAccountsTable currAccounts, boolean includeEmpty, boolean sortEmpty) {
        DaoSession daoSession = MyApp.getDaoSession();
        QueryBuilder<MainCategoryTable> mainCategoryTableQueryBuilder = daoSession
                .queryBuilder(MainCategoryTable.class)
                .where(MainCategoryTableDao.Properties.UserId.eq(currAccounts.getUserId()),
                        MainCategoryTableDao.Properties.AccountsUUID.eq(currAccounts.getUUID()));

        List<MainCategoryTable> list = mainCategoryTableQueryBuilder.list();
        // Appends a placeholder for type 0 and one for type 1, each only when that type has at
        // least one entry with an empty main category. For example, a ledger whose uncategorized
        // entries are all type 1 gets just the type 1 placeholder.
        if (includeEmpty) {
            if (hasEmptyCategory(currAccounts, 0)) {
                list.add(buildEmptyCategory(currAccounts, 0));
            }
            if (hasEmptyCategory(currAccounts, 1)) {
                list.add(buildEmptyCategory(currAccounts, 1));
            }
        }

        // Type 0 sorts before other types. Within a type the order is weight descending, e.g.
        // weights 5, 2 → 5 first; when both have weight 0 it is createTs ascending.
        if (sortEmpty) {
            Collections.sort(list, new Comparator<MainCategoryTable>() {
                @Override
                public int compare(MainCategoryTable left, MainCategoryTable right) {
                    if (!left.getAccountsType().equals(right.getAccountsType())) {
                        if (left.getAccountsType() == 0) {
                            return -1;
                        }
                        return 1;
                    }
                    // If only one weight is zero, the weight rule applies, so weight 3 sorts
                    // before weight 0 even when it has a later createTs. Equal nonzero weights
                    // give 0, and the stable sort keeps their query order.
                    if (left.weight.equals(0) && right.weight.equals(0)) {
                        return -right.createTs.compareTo(left.createTs);
                    }
                    return right.weight.compareTo(left.weight);
                }
            });
        }

        return list;
    }

    // 根据自定义排序获取所有二级类别实例
    public static LinkedHashMap<MainCategoryTable, List<SubCategoryTable>> getAllCategory(
            UserAccountsTable currAccounts, int accountsType) {
        // 获取所有一级类别
        DaoSession daoSession = MyApp.getDaoSession();
        QueryBuilder<MainCategoryTable> mainCategoryTableQueryBuilder = daoSession
                .queryBuilder(MainCategoryTable.class)
                .where(MainCategoryTableDao.Properties.UserId.eq(currAccounts.getUserId()),
                        MainCategoryTableDao.Properties.AccountsType.eq(accountsType),
                        MainCategoryTableDao.Properties.AccountsUUID.eq(currAccounts.getUUID()));
        // Loads only this type's main categories, then sorts them by the same weight and createTs
        // rule as getAllMainCategory but without the type key.
        List<MainCategoryTable> list = mainCategoryTableQueryBuilder.list();
        // 根据自定义权重排序一级类别
        Collections.sort(list, new Comparator<MainCategoryTable>() {
            @Override
            public int compare(MainCategoryTable left, MainCategoryTable right) {
                if (left.weight.equals(0) && right.weight.equals(0)) {
                    return -right.createTs.compareTo(left.createTs);
                }
                return right.weight.compareTo(left.weight);
            }
        });
        // Indexed by name because sub-categories point to their main category by name. A repeated
        // name keeps its first position in the map but maps to the later row.
        LinkedHashMap<String, MainCategoryTable> linkedHashMap = new LinkedHashMap<>();
        for (MainCategoryTable mainCategoryTable : list) {
            linkedHashMap.put(mainCategoryTable.getName(), mainCategoryTable);
        }

        // 获取所有二级类别
        QueryBuilder<SubCategoryTable> queryBuilder = daoSession
                .queryBuilder(SubCategoryTable.class)
                .where(SubCategoryTableDao.Properties.UserId.eq(currAccounts.getUserId()),
                        SubCategoryTableDao.Properties.AccountsType.eq(accountsType),
                        SubCategoryTableDao.Properties.AccountsUUID.eq(currAccounts.getUUID()));
        List<SubCategoryTable> tables = queryBuilder.list();
        // Sub-categories are sorted before grouping, so each main category's list ends up in this
        // weight and createTs order.
        Collections.sort(tables, new Comparator<SubCategoryTable>() {
            @Override
            public int compare(SubCategoryTable left, SubCategoryTable right) {
                if (left.weight.equals(0) && right.weight.equals(0)) {
                    return -right.createTs.compareTo(left.createTs);
                }
                return right.weight.compareTo(left.weight);
            }
        });

        // 填充二级类别
        LinkedHashMap<MainCategoryTable, List<SubCategoryTable>> allCategory
                = new LinkedHashMap<>();
        // Keys follow the sorted main order, and every main category gets a list, which stays
        // empty if no sub-category names it.
        for (MainCategoryTable mainCategoryTable : linkedHashMap.values()) {
            allCategory.put(mainCategoryTable, new ArrayList<SubCategoryTable>());
        }
        // Each sub-category finds its main row through its mainName and joins that row's list,
        // which keeps the sorted order.
        for (SubCategoryTable subCategoryTable : tables) {
            List<SubCategoryTable> subCategoryTables = allCategory.get(
                    linkedHashMap.get(subCategoryTable.getMainName())
            );
            subCategoryTables.add(subCategoryTable);
        }
        return allCategory;
    }

    /**
     * Copies the placeholder's fields into a plain MainCategoryTable, so the result's runtime
     * class is MainCategoryTable rather than EmptyCategory. Weight stays at its default of 0 and
     * id is Long.MIN_VALUE, so isEmpty is true.
     */
    public static MainCategoryTable buildEmptyCategory(UserAccountsTable currAccounts, int accountsType) {
        MainCategoryTable categoryTable = new MainCategoryTable();
        EmptyCategory emptyCategory = new EmptyCategory(currAccounts, accountsType);
        categoryTable.id = emptyCategory.id;
        categoryTable.accountsUUID = emptyCategory.accountsUUID;
        categoryTable.UUID = emptyCategory.getUUID();
        categoryTable.userId = emptyCategory.getUserId();
        categoryTable.name = emptyCategory.name;
        categoryTable.icon = emptyCategory.icon;
        categoryTable.accountsType = emptyCategory.accountsType;
        categoryTable.createTs = emptyCategory.createTs;
        return categoryTable;
    }

    /**
     * True for placeholders built with the Long.MIN_VALUE id.
     */
    public boolean isEmpty() {
        return id == Long.MIN_VALUE;
    }

    /**
     * An empty or null name shows as the uncategorized label.
     */
    public String getDisplayName() {
        return TextUtils.isEmpty(name) ? "未分类" : name;
    }

    /**
     * Null or empty input returns an empty list without touching the database. Otherwise
     * MyAppUtils.splitSqlInActionWithReturnList receives the ids and the callback below, which
     * runs one IN query for each id list it is given.
     */
    public static List<MainCategoryTable> getMainCategoryByIds(final List<Long> idList) {
        if (idList == null || idList.isEmpty()) {
            return Collections.emptyList();
        }
        final DaoSession daoSession = MyApp.getDaoSession();
        return MyAppUtils.splitSqlInActionWithReturnList(idList, new MyAppUtils.SplitSqlCallBack<MainCategoryTable>() {
            @Override
            public List<MainCategoryTable> convert(List<Long> idList) {
                QueryBuilder<MainCategoryTable> queryBuilder = daoSession.queryBuilder(MainCategoryTable.class)
                        .where(MainCategoryTableDao.Properties.Id.in(idList));
                return queryBuilder.list();
            }
        });
    }

    // 有未分类流水时启用
    public static boolean hasEmptyCategory(UserAccountsTable currAccounts, int accountsType) {
        // True when at least one entry of this user, ledger and type has an empty main category
        // string; limit(1) stops at the first such entry. Entries whose main category is SQL NULL
        // do not match eq("").
        QueryBuilder<AccountsTable> queryBuilder = MyApp.getDaoSession()
                .queryBuilder(AccountsTable.class)
                .where(AccountsTableDao.Properties.UserId.eq(currAccounts.getUserId()),
                        AccountsTableDao.Properties.AccountsType.eq(accountsType),
                        AccountsTableDao.Properties.AccountsUUID.eq(currAccounts.getUUID()),
                        AccountsTableDao.Properties.MainCategory.eq(""))
                .limit(1);
        List<AccountsTable> list = queryBuilder.list();
        return list.size() != 0;
    }

    /**
     * Deletes this ledger's sub-categories whose main name and type match no main category in the
     * same ledger. Both tables are loaded once and compared in memory, scanning every main
     * category for each sub-category.
     */
    public static void dataHealthCheck(UserAccountsTable currAccounts) {
        // 删除没有一级类型的二级类别
        DaoSession daoSession = MyApp.getDaoSession();
        QueryBuilder<SubCategoryTable> queryBuilder = daoSession
                .queryBuilder(SubCategoryTable.class)
                .where(SubCategoryTableDao.Properties.UserId.eq(currAccounts.getUserId()),
                        SubCategoryTableDao.Properties.AccountsUUID.eq(currAccounts.getUUID()));
        List<SubCategoryTable> subCategoryTables = queryBuilder.list();
        QueryBuilder<MainCategoryTable> queryBuilder1 = daoSession
                .queryBuilder(MainCategoryTable.class)
                .where(MainCategoryTableDao.Properties.UserId.eq(currAccounts.getUserId()),
                        MainCategoryTableDao.Properties.AccountsUUID.eq(currAccounts.getUUID()));
        List<MainCategoryTable> mainCategoryTables = queryBuilder1.list();
        for (SubCategoryTable subCategoryTable : subCategoryTables) {
            String mainName = subCategoryTable.getMainName();
            int accountsType = subCategoryTable.getAccountsType();
            boolean isFind = false;
            for (MainCategoryTable mainCategoryTable : mainCategoryTables) {
                // A match needs both name and type, so a sub-category named after a type 0 main
                // category but stored as type 1 is still deleted.
                if (mainCategoryTable.getName().equals(mainName) && mainCategoryTable.getAccountsType() == accountsType) {
                    isFind = true;
                    break;
                }
            }
            if (!isFind) {
                subCategoryTable.delete();
            }
        }
    }

    /**
     * Assigns and saves a UUID only when none exists. Unlike saveMainCategory, it writes no sync
     * record and leaves userId unchanged.
     */
    private void initAndSaveUUID() {
        if (this.UUID != null) {
            return;
        }
        this.UUID = UUIDUtils.gen();
        MyApp.getDaoSession().getMainCategoryTableDao().insertOrReplace(this);
    }

    // 给没有 UUID 的数据补充 UUID
    public static void attachUUID() {
        // Backfills every row that has a null UUID, with one insertOrReplace per row.
        QueryBuilder<MainCategoryTable> queryBuilder = MyApp.getDaoSession().queryBuilder(MainCategoryTable.class)
                .where(MainCategoryTableDao.Properties.UUID.isNull());
        List<MainCategoryTable> tables = queryBuilder.list();
        for (MainCategoryTable table : tables) {
            table.initAndSaveUUID();
        }
    }

    public static void attachUserId(long userId) {
        // Moves every row stored with user id 0 to the given user and leaves rows with other ids
        // untouched.
        MyApp.getDaoSession().getDatabase().execSQL("UPDATE MAIN_CATEGORY_TABLE SET USER_ID=? WHERE USER_ID=?",
                new Long[]{userId, 0L});
    }

    /**
     * Bulk-deletes this user's rows in the given ledger without writing sync records or touching
     * sub-categories and entries. executeDeleteWithoutDetachingEntities leaves any matching
     * entities already loaded in the session cache in place.
     */
    public static void deleteWhere(long userId, String accountsUUID) {
        // 本地数据
        DeleteQuery<MainCategoryTable> deleteQuery = MyApp.getDaoSession()
                .queryBuilder(MainCategoryTable.class)
                .where(MainCategoryTableDao.Properties.UserId.eq(userId),
                        MainCategoryTableDao.Properties.AccountsUUID.eq(accountsUUID))
                .buildDelete();
        deleteQuery.executeDeleteWithoutDetachingEntities();
    }

    // 同步检查
    public static boolean targetUserAccountsIsEmpty(UserAccountsTable targetItem) {
        // True when the target ledger has no main category for its user; the check stops at the
        // first row.
        DaoSession daoSession = MyApp.getDaoSession();
        QueryBuilder<MainCategoryTable> mainCategoryQueryBuilder = daoSession
                .queryBuilder(MainCategoryTable.class)
                .where(MainCategoryTableDao.Properties.UserId.eq(targetItem.getUserId()),
                        MainCategoryTableDao.Properties.AccountsUUID.eq(targetItem.getUUID()))
                .limit(1);
        List<MainCategoryTable> mainCategoryTables = mainCategoryQueryBuilder.list();
        return mainCategoryTables.size() == 0;
    }

    // region 同步处理

    private void copy(UserAccountsTable targetItem) {
        // Copies this category into the target ledger as a new row. The Gson round trip yields a
        // separate object, a null id makes the insert create a new row, and a null UUID makes
        // saveMainCategory generate a fresh one; userId and the other fields are kept from the
        // source.
        try {
            String json = GsonUtil.getGson().toJson(this);
            MainCategoryTable record = GsonUtil.getGson().fromJson(json, MainCategoryTable.class);
            record.setId(null);
            record.setUUID(null);
            record.setAccountsUUID(targetItem.getUUID());
            record.saveMainCategory();
        } catch (Exception e) {
            // A failure is logged and swallowed, so copyLocalData2TargetUserAccounts goes on with
            // the remaining categories.
            LogUtils.dTag("MainCategoryTable", "复制数据失败", e);
        }
    }

    public static void copyLocalData2TargetUserAccounts(
            List<MainCategoryTable> mainCategoryTables, UserAccountsTable targetItem) {
        // Copies each category in list order, and each copy saves and records sync data on its
        // own, so a failure partway through leaves the earlier copies saved.
        for (MainCategoryTable mainCategoryTable : mainCategoryTables) {
            mainCategoryTable.copy(targetItem);
        }
    }

    public static void deleteTargetUserAccountsData(UserAccountsTable targetItem) {
        // 本地数据
        DeleteQuery<MainCategoryTable> mainCategoryTableDeleteQuery = MyApp.getDaoSession()
                .queryBuilder(MainCategoryTable.class)
                .where(MainCategoryTableDao.Properties.UserId.eq(targetItem.getUserId()),
                        MainCategoryTableDao.Properties.AccountsUUID.eq(targetItem.getUUID()))
                .buildDelete();
        // Same bulk delete as deleteWhere, keyed by the target ledger's user id and UUID.
        mainCategoryTableDeleteQuery.executeDeleteWithoutDetachingEntities();
    }
    // endregion
}
