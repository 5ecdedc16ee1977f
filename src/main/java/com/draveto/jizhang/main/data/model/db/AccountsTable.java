/*
 * Stores a single bookkeeping entry as a greenDAO entity and provides static queries scoped to an
 * owner id and an account-book UUID. saveAccounts fills in any missing UUID, write time and owner,
 * writes the row with insertOrReplace, then records sync data, and delete removes the sync record
 * before the row. The range queries include both end times and return the newest entries first,
 * using the timestamp and then the id. dataHealthCheck repairs category names against the main and
 * sub category tables by re-saving the rows it changes. The copy helpers duplicate rows into
 * another account book, and the bulk delete helpers run directly in SQL.
 */
package com.draveto.jizhang.main.data.model.db;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.draveto.jizhang.MyApp;
import com.draveto.jizhang.MyAppUtils;
import com.draveto.jizhang.database.greenDao.db.AccountsTableDao;
import com.draveto.jizhang.database.greenDao.db.DaoSession;
import com.draveto.jizhang.database.greenDao.db.MainCategoryTableDao;
import com.draveto.jizhang.database.greenDao.db.SubCategoryTableDao;
import com.draveto.jizhang.main.data.model.db.sync.AccountsSyncTable;
import com.draveto.jizhang.util.GsonUtil;
import com.draveto.jizhang.util.TimeUtils;
import com.draveto.jizhang.util.UUIDUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.CountQuery;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class AccountsTable {

    /**
     * Sets all eleven columns at once, including id. With a non-null id, a later saveAccounts
     * replaces the row that has that key rather than adding a new one.
     */
    public AccountsTable(Long id, String UUID, Long userId, String accountsUUID,
                         Integer accountsType, String mainCategory, String subCategory,
                         Long accountsTs, Long writeTs, Double price, String remark) {
        this.id = id;
        this.UUID = UUID;
        this.userId = userId;
        this.accountsUUID = accountsUUID;
        this.accountsType = accountsType;
        this.mainCategory = mainCategory;
        this.subCategory = subCategory;
        this.accountsTs = accountsTs;
        this.writeTs = writeTs;
        this.price = price;
        this.remark = remark;
    }

    /**
     * Leaves every field null, so saveAccounts will fill in UUID, writeTs and userId when the
     * entry is first saved.
     */
    public AccountsTable() {
    }

    /**
     * Primary key. It is also the second sort key after accountsTs in the list queries, and the
     * key that getAccountsListByIds and queryAccountsDetail look up.
     */
    Long id;
    /**
     * Per-row identifier that saveAccounts generates when it is null. getAccounts and the
     * three-argument deleteWhere match rows by it.
     */
    String UUID;
    /**
     * Owner id. Rows holding 0 are the ones attachUserId reassigns, and saveAccounts takes the
     * current user's id when this is null.
     */
    Long userId;
    /**
     * UUID of the UserAccountsTable this row belongs to. Every scoped query matches it against
     * that table's getUUID().
     */
    String accountsUUID;
    /**
     * Entry type. dataHealthCheck only visits the values 0 and 1, and the category tables are
     * filtered by the same type.
     */
    Integer accountsType;
    /**
     * Main category name, matched by text against MainCategoryTable names. An empty string means
     * the row has no main category.
     */
    String mainCategory;
    /**
     * Sub category name within mainCategory. An empty string means none, and getDisplaySubName
     * shows a placeholder for it.
     */
    String subCategory;
    /**
     * Time of the entry itself. The range filters use it with both bounds inclusive, and the list
     * queries order by it, newest first.
     */
    Long accountsTs;
    /**
     * Time the row was first written, in epoch milliseconds when saveAccounts fills it. Later
     * saves keep it unchanged because it is only set while null.
     */
    Long writeTs;
    Double price;
    String remark;

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public Integer getAccountsType() {
        return this.accountsType;
    }

    public void setAccountsType(Integer accountsType) {
        this.accountsType = accountsType;
    }

    public String getMainCategory() {
        return this.mainCategory;
    }

    public void setMainCategory(String mainCategory) {
        this.mainCategory = mainCategory;
    }

    public String getSubCategory() {
        return this.subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public Long getAccountsTs() {
        return this.accountsTs;
    }

    public void setAccountsTs(Long accountsTs) {
        this.accountsTs = accountsTs;
    }

    public Long getWriteTs() {
        return writeTs;
    }

    public void setWriteTs(Long writeTs) {
        this.writeTs = writeTs;
    }

    public Double getPrice() {
        return this.price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUUID() {
        return this.UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public String getDisplaySubName() {
        // Both null and empty subCategory map to the fixed placeholder label, so a row saved with
        // subCategory "" still shows a label instead of a blank.
        return TextUtils.isEmpty(subCategory) ? "未分类" : subCategory;
    }

    public void saveAccounts() {
        // Fills in missing identity before writing, so every stored row has a UUID, a write time
        // and an owner. Values that are already set are kept, including during the re-saves from
        // dataHealthCheck.
        if (this.UUID == null) {
            this.UUID = UUIDUtils.gen();
        }
        if (this.writeTs == null) {
            this.writeTs = System.currentTimeMillis();
        }
        if (this.userId == null) {
            // Depends on MyApp having a current user account; the userId it returns is used as-is.
            this.userId = MyApp.getCurrUserAccounts().getUserId();
        }
        // insertOrReplace replaces the row with the same id when id is set, so editing a loaded
        // entry and saving it updates that entry in place.
        MyApp.getDaoSession().getAccountsTableDao().insertOrReplace(this);
        // Sync data is recorded after the local write, so the sync side sees the UUID, writeTs and
        // userId filled in above.
        AccountsSyncTable.saveSyncData(this);
    }

    public void delete() {
        final AccountsTableDao accountsTableDao = MyApp.getDaoSession().getAccountsTableDao();
        // The sync record is handled first, while the row still exists and this object still
        // carries its ids.
        AccountsSyncTable.deleteSyncData(this);
        accountsTableDao.delete(this);
    }

    public static List<AccountsTable> queryMonthAccountsList(UserAccountsTable userAccountsTable,
                                                             int accountsType) {
        // Delegates with the current month's start and end from TimeUtils; the target query treats
        // both ends as inclusive.
        return queryTargetAccountsList(userAccountsTable, accountsType, TimeUtils.getMonthStart(), TimeUtils.getMonthEndTime());
    }

    public static Long queryFirstAccountsTs(UserAccountsTable userAccountsTable) {
        final AccountsTableDao accountsTableDao = MyApp.getDaoSession().getAccountsTableDao();
        // Sorting ascending by accountsTs with limit 1 picks the earliest entry of this account
        // book, of any type. The method returns null when the book has no rows.
        List<AccountsTable> firstList = accountsTableDao.queryBuilder()
                .where(AccountsTableDao.Properties.UserId.eq(userAccountsTable.getUserId()),
                        AccountsTableDao.Properties.AccountsUUID.eq(userAccountsTable.getUUID()))
                .orderAsc(AccountsTableDao.Properties.AccountsTs)
                .limit(1)
                .list();
        if (firstList.isEmpty()) {
            return null;
        } else {
            return firstList.get(0).accountsTs;
        }
    }

    public static Long queryLastAccountsTs(UserAccountsTable userAccountsTable) {
        final AccountsTableDao accountsTableDao = MyApp.getDaoSession().getAccountsTableDao();
        // Mirror of queryFirstAccountsTs with descending order, so it yields the latest
        // accountsTs, or null for an empty book.
        List<AccountsTable> firstList = accountsTableDao.queryBuilder()
                .where(AccountsTableDao.Properties.UserId.eq(userAccountsTable.getUserId()),
                        AccountsTableDao.Properties.AccountsUUID.eq(userAccountsTable.getUUID()))
                .orderDesc(AccountsTableDao.Properties.AccountsTs)
                .limit(1)
                .list();
        if (firstList.isEmpty()) {
            return null;
        } else {
            return firstList.get(0).accountsTs;
        }
    }

    public static List<AccountsTable> queryTargetAccountsList(UserAccountsTable userAccountsTable,
                                                              int accountsType, long start, long end) {
        final AccountsTableDao accountsTableDao = MyApp.getDaoSession().getAccountsTableDao();
        // The range is built as a separate AND condition and passed to where, which ANDs it with
        // the other filters. ge and le make both bounds inclusive, so an entry at exactly end is
        // included.
        WhereCondition accountsTimeCondition = accountsTableDao
                .queryBuilder().and(AccountsTableDao.Properties.AccountsTs.ge(start),
                        AccountsTableDao.Properties.AccountsTs.le(end));

        // Results come newest first, and entries that share a timestamp are ordered by higher id
        // first, which keeps the order stable for equal times.
        return accountsTableDao.queryBuilder()
                .where(AccountsTableDao.Properties.UserId.eq(userAccountsTable.getUserId()),
                        AccountsTableDao.Properties.AccountsUUID.eq(userAccountsTable.getUUID()),
                        AccountsTableDao.Properties.AccountsType.eq(accountsType),
                        accountsTimeCondition
                ).orderDesc(AccountsTableDao.Properties.AccountsTs, AccountsTableDao.Properties.Id)
                .list();
    }

    /**
     * Counts rows of every type within the range for the account book. A DaoException from the
     * count becomes 0, so callers cannot tell a failure from an empty range.
     */
    public static long queryTargetAccountsCount(UserAccountsTable userAccountsTable,
                                                long startTs, long endTs) {
        final AccountsTableDao accountsTableDao = MyApp.getDaoSession().getAccountsTableDao();
        WhereCondition accountsTimeCondition = accountsTableDao
                .queryBuilder().and(AccountsTableDao.Properties.AccountsTs.ge(startTs),
                        AccountsTableDao.Properties.AccountsTs.le(endTs));

        try {
            return accountsTableDao.queryBuilder()
                    .where(
                            AccountsTableDao.Properties.UserId.eq(userAccountsTable.getUserId()),
                            AccountsTableDao.Properties.AccountsUUID.eq(userAccountsTable.getUUID()),
                            accountsTimeCondition
                    )
                    .count();
        } catch (DaoException e) {
            return 0;
        }
    }

    public static List<AccountsTable> queryAccountsListOrderDescTs(UserAccountsTable userAccountsTable,
                                                                   long startTs, long endTs) {
        final AccountsTableDao accountsTableDao = MyApp.getDaoSession().getAccountsTableDao();
        WhereCondition accountsTimeCondition = accountsTableDao
                .queryBuilder().and(AccountsTableDao.Properties.AccountsTs.ge(startTs),
                        AccountsTableDao.Properties.AccountsTs.le(endTs));

        // Because of limit(1), the list holds at most one row: the newest entry in the range by
        // accountsTs and then id, or nothing when no entry falls in it.
        return accountsTableDao.queryBuilder()
                .where(
                        AccountsTableDao.Properties.UserId.eq(userAccountsTable.getUserId()),
                        AccountsTableDao.Properties.AccountsUUID.eq(userAccountsTable.getUUID()),
                        accountsTimeCondition
                )
                .orderDesc(AccountsTableDao.Properties.AccountsTs, AccountsTableDao.Properties.Id)
                .limit(1)
                .list();
    }

    /**
     * Uses the same range and order as the typed overload but has no type filter, so rows of every
     * accountsType come back together.
     */
    public static List<AccountsTable> queryTargetAccountsList(UserAccountsTable userAccountsTable,
                                                              long startTs, long endTs) {
        final AccountsTableDao accountsTableDao = MyApp.getDaoSession().getAccountsTableDao();
        WhereCondition accountsTimeCondition = accountsTableDao
                .queryBuilder().and(AccountsTableDao.Properties.AccountsTs.ge(startTs),
                        AccountsTableDao.Properties.AccountsTs.le(endTs));

        return accountsTableDao.queryBuilder()
                .where(
                        AccountsTableDao.Properties.UserId.eq(userAccountsTable.getUserId()),
                        AccountsTableDao.Properties.AccountsUUID.eq(userAccountsTable.getUUID()),
                        accountsTimeCondition
                )
                .orderDesc(AccountsTableDao.Properties.AccountsTs, AccountsTableDao.Properties.Id)
                .list();
    }

    /**
     * Returns every row of the account book, with no time bound and no ORDER BY, so the database
     * decides the order.
     */
    public static List<AccountsTable> getAllAccounts(UserAccountsTable userAccountsTable) {
        final AccountsTableDao accountsTableDao = MyApp.getDaoSession().getAccountsTableDao();
        return accountsTableDao.queryBuilder()
                .where(
                        AccountsTableDao.Properties.UserId.eq(userAccountsTable.getUserId()),
                        AccountsTableDao.Properties.AccountsUUID.eq(userAccountsTable.getUUID())
                )
                .list();
    }

    /**
     * Narrowest overload: the type and both category names must match exactly. An empty
     * subCategory therefore matches only rows stored with "".
     */
    public static List<AccountsTable> queryTargetAccountsList(UserAccountsTable userAccountsTable,
                                                              int accountsType,
                                                              String mainCategory,
                                                              String subCategory,
                                                              long startTs, long endTs) {
        final AccountsTableDao accountsTableDao = MyApp.getDaoSession().getAccountsTableDao();
        WhereCondition accountsTimeCondition = accountsTableDao
                .queryBuilder().and(AccountsTableDao.Properties.AccountsTs.ge(startTs),
                        AccountsTableDao.Properties.AccountsTs.le(endTs));

        return accountsTableDao.queryBuilder()
                .where(
                        AccountsTableDao.Properties.UserId.eq(userAccountsTable.getUserId()),
                        AccountsTableDao.Properties.AccountsUUID.eq(userAccountsTable.getUUID()),
                        AccountsTableDao.Properties.AccountsType.eq(accountsType),
                        AccountsTableDao.Properties.MainCategory.eq(mainCategory),
                        AccountsTableDao.Properties.SubCategory.eq(subCategory),
                        accountsTimeCondition
                )
                .orderDesc(AccountsTableDao.Properties.AccountsTs, AccountsTableDao.Properties.Id)
                .list();
    }

    /**
     * Matches on the main category only, so it returns rows of every sub category under it,
     * including rows with an empty sub category.
     */
    public static List<AccountsTable> queryTargetAccountsList(UserAccountsTable userAccountsTable,
                                                              int accountsType,
                                                              String mainCategory,
                                                              long startTs, long endTs) {
        final AccountsTableDao accountsTableDao = MyApp.getDaoSession().getAccountsTableDao();
        WhereCondition accountsTimeCondition = accountsTableDao
                .queryBuilder().and(AccountsTableDao.Properties.AccountsTs.ge(startTs),
                        AccountsTableDao.Properties.AccountsTs.le(endTs));

        return accountsTableDao.queryBuilder()
                .where(
                        AccountsTableDao.Properties.UserId.eq(userAccountsTable.getUserId()),
                        AccountsTableDao.Properties.AccountsUUID.eq(userAccountsTable.getUUID()),
                        AccountsTableDao.Properties.AccountsType.eq(accountsType),
                        AccountsTableDao.Properties.MainCategory.eq(mainCategory),
                        accountsTimeCondition
                )
                .orderDesc(AccountsTableDao.Properties.AccountsTs, AccountsTableDao.Properties.Id)
                .list();
    }

    /**
     * Runs three repair passes in order, and each pass re-saves the rows it changes through
     * saveAccounts so their sync data is updated too. The order matters: pass two clears the main
     * and sub names together, so pass three only has to check sub names under main categories that
     * exist.
     */
    public static void dataHealthCheck(UserAccountsTable userAccountsTable) {
        // 修复主分类为 “” 的子分类
        {
            final AccountsTableDao accountsTableDao = MyApp.getDaoSession().getAccountsTableDao();
            // Selects rows with an empty main category but a non-empty sub category. Such a sub
            // name cannot belong to any main category, so it is cleared.
            List<AccountsTable> accountsList = accountsTableDao.queryBuilder()
                    .where(
                            accountsTableDao.queryBuilder().and(
                                    AccountsTableDao.Properties.UserId.eq(userAccountsTable.getUserId()),
                                    AccountsTableDao.Properties.AccountsUUID.eq(userAccountsTable.getUUID()),
                                    AccountsTableDao.Properties.MainCategory.eq(""),
                                    AccountsTableDao.Properties.SubCategory.notEq("")
                            )
                    )
                    .list();
            for (AccountsTable accounts : accountsList) {
                accounts.setSubCategory("");
                // UUID, writeTs and userId are already set here, so this save overwrites the same
                // row by id and only the category changes.
                accounts.saveAccounts();
            }
        }

        // 修复错误的主分类标签
        for (Integer accountsType : new Integer[]{0, 1}) {
            // Only types 0 and 1 are checked; rows of any other type keep their category names.
            final DaoSession daoSession = MyApp.getDaoSession();

            List<MainCategoryTable> mainCategoryTables = daoSession.queryBuilder(MainCategoryTable.class)
                    .where(
                            MainCategoryTableDao.Properties.UserId.eq(userAccountsTable.getUserId()),
                            MainCategoryTableDao.Properties.AccountsUUID.eq(userAccountsTable.getUUID()),
                            MainCategoryTableDao.Properties.AccountsType.eq(accountsType)
                    ).list();
            // Collects the names of the main categories defined for this user, book and type, e.g.
            // ["Food", "Travel"]. A row with main category "Taxi" is not in that list and is
            // picked up below.
            List<String> mainCategoryNameList = new ArrayList<>();
            for (MainCategoryTable mainCategoryTable : mainCategoryTables) {
                mainCategoryNameList.add(mainCategoryTable.getName());
            }

            // Empty main names are left out because they already mean "no category". Any other
            // name that is not in the list is treated as invalid.
            List<AccountsTable> wrongMainCategoryAccountsList = daoSession.queryBuilder(AccountsTable.class)
                    .where(
                            AccountsTableDao.Properties.UserId.eq(userAccountsTable.getUserId()),
                            AccountsTableDao.Properties.AccountsUUID.eq(userAccountsTable.getUUID()),
                            AccountsTableDao.Properties.AccountsType.eq(accountsType),
                            AccountsTableDao.Properties.MainCategory.notEq(""),
                            AccountsTableDao.Properties.MainCategory.notIn(mainCategoryNameList)
                    ).list();

            for (AccountsTable notAllowAccounts : wrongMainCategoryAccountsList) {
                // The sub name is cleared together with the main name, so afterwards the rule from
                // the first pass (no sub category without a main category) still holds.
                notAllowAccounts.setMainCategory("");
                notAllowAccounts.setSubCategory("");
                notAllowAccounts.saveAccounts();
            }
        }

        // 修复错误的子类标签
        for (Integer accountsType : new Integer[]{0, 1}) {
            final DaoSession daoSession = MyApp.getDaoSession();

            List<MainCategoryTable> mainCategoryTables = daoSession.queryBuilder(MainCategoryTable.class)
                    .where(
                            MainCategoryTableDao.Properties.UserId.eq(userAccountsTable.getUserId()),
                            MainCategoryTableDao.Properties.AccountsUUID.eq(userAccountsTable.getUUID()),
                            MainCategoryTableDao.Properties.AccountsType.eq(accountsType)
                    ).list();
            // Runs one query per main category. The allowed sub names are those whose mainName
            // equals this main category's name, so a sub name defined under one main category is
            // not accepted under another.
            for (MainCategoryTable mainCategoryTable : mainCategoryTables) {
                List<SubCategoryTable> subCategoryList = daoSession.queryBuilder(SubCategoryTable.class)
                        .where(
                                SubCategoryTableDao.Properties.UserId.eq(userAccountsTable.getUserId()),
                                SubCategoryTableDao.Properties.AccountsUUID.eq(userAccountsTable.getUUID()),
                                SubCategoryTableDao.Properties.AccountsType.eq(accountsType),
                                SubCategoryTableDao.Properties.MainName.eq(mainCategoryTable.getName())
                        ).list();
                List<String> subCategoryNameList = new ArrayList<>();
                for (SubCategoryTable subCategoryTable : subCategoryList) {
                    subCategoryNameList.add(subCategoryTable.getName());
                }

                // Selects rows under this main category whose non-empty sub name is not among its
                // defined subs. Their main name stays, and only the sub name is cleared.
                List<AccountsTable> notAllowSubCategoryList = daoSession.queryBuilder(AccountsTable.class)
                        .where(
                                AccountsTableDao.Properties.UserId.eq(userAccountsTable.getUserId()),
                                AccountsTableDao.Properties.AccountsUUID.eq(userAccountsTable.getUUID()),
                                AccountsTableDao.Properties.AccountsType.eq(accountsType),
                                AccountsTableDao.Properties.MainCategory.eq(mainCategoryTable.getName()),
                                AccountsTableDao.Properties.SubCategory.notEq(""),
                                AccountsTableDao.Properties.SubCategory.notIn(subCategoryNameList)
                        ).list();
                for (AccountsTable notAllowAccounts : notAllowSubCategoryList) {
                    notAllowAccounts.setSubCategory("");
                    notAllowAccounts.saveAccounts();
                }
            }
        }
    }

    /**
     * Reassigns every row still owned by user id 0 to the given user in one raw SQL update.
     * AccountsTable objects already loaded in memory keep their old userId field, and no sync data
     * is written for this change.
     */
    public static void attachUserId(long userId) {
        final AccountsTableDao accountsTableDao = MyApp.getDaoSession().getAccountsTableDao();
        String sql = "UPDATE ACCOUNTS_TABLE SET USER_ID=? WHERE USER_ID=?";
        accountsTableDao.getDatabase().execSQL(sql, new Long[]{userId, 0L});
    }

    /**
     * Compares all eleven fields, including id and UUID, so two rows with the same content but a
     * different id or UUID are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AccountsTable that = (AccountsTable) o;
        return Objects.equals(id, that.id) &&
                Objects.equals(UUID, that.UUID) &&
                Objects.equals(userId, that.userId) &&
                Objects.equals(accountsUUID, that.accountsUUID) &&
                Objects.equals(accountsType, that.accountsType) &&
                Objects.equals(mainCategory, that.mainCategory) &&
                Objects.equals(subCategory, that.subCategory) &&
                Objects.equals(accountsTs, that.accountsTs) &&
                Objects.equals(writeTs, that.writeTs) &&
                Objects.equals(price, that.price) &&
                Objects.equals(remark, that.remark);
    }

    /**
     * Hashes the same eleven fields that equals compares, keeping the two consistent. Changing any
     * field after using an instance as a HashSet element or HashMap key means it can no longer be
     * found there.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, UUID, userId, accountsUUID, accountsType, mainCategory,
                subCategory, accountsTs, writeTs, price, remark);
    }

    /**
     * Looks up one row by owner, row UUID and account book together. It returns null when nothing
     * matches, and only the first row when several share these values.
     */
    public static AccountsTable getAccounts(long userId, String uuid, String accountsUUID) {
        final AccountsTableDao accountsTableDao = MyApp.getDaoSession().getAccountsTableDao();
        List<AccountsTable> list = accountsTableDao.queryBuilder()
                .where(
                        AccountsTableDao.Properties.UserId.eq(userId),
                        AccountsTableDao.Properties.UUID.eq(uuid),
                        AccountsTableDao.Properties.AccountsUUID.eq(accountsUUID)
                ).limit(1).list();
        if (list.size() == 0) {
            return null;
        }
        return list.get(0);
    }

    /**
     * Null or empty input returns an empty immutable list without touching the database.
     */
    public static List<AccountsTable> getAccountsListByIds(List<Long> dataIds) {
        if (dataIds == null || dataIds.isEmpty()) {
            return Collections.emptyList();
        }
        final DaoSession daoSession = MyApp.getDaoSession();
        // Passes the ids to MyAppUtils.splitSqlInActionWithReturnList. Its callback runs one IN
        // query on Id for each batch of ids that the helper hands it.
        return MyAppUtils.splitSqlInActionWithReturnList(dataIds, new MyAppUtils.SplitSqlCallBack<AccountsTable>() {
            @Override
            public List<AccountsTable> convert(List<Long> splitIds) {
                QueryBuilder<AccountsTable> queryBuilder = daoSession.queryBuilder(AccountsTable.class);
                queryBuilder.where(AccountsTableDao.Properties.Id.in(splitIds));
                return queryBuilder.list();
            }
        });
    }

    /**
     * Deletes directly in SQL by owner, row UUID and account book, and unlike delete() it writes
     * no sync data. With the without-detaching variant, greenDAO leaves any cached instances of
     * the removed rows in the session.
     */
    public static void deleteWhere(long userId, String syncUUID, String accountsUUID) {
        final DaoSession daoSession = MyApp.getDaoSession();
        QueryBuilder<AccountsTable> queryBuilder = daoSession.queryBuilder(AccountsTable.class);
        queryBuilder.where(
                AccountsTableDao.Properties.UserId.eq(userId),
                AccountsTableDao.Properties.UUID.eq(syncUUID),
                AccountsTableDao.Properties.AccountsUUID.eq(accountsUUID)
        ).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Works like the three-argument form but removes every row of the account book for that owner.
     */
    public static void deleteWhere(long userId, String accountsUUID) {
        final DaoSession daoSession = MyApp.getDaoSession();
        QueryBuilder<AccountsTable> queryBuilder = daoSession.queryBuilder(AccountsTable.class);
        queryBuilder.where(
                AccountsTableDao.Properties.UserId.eq(userId),
                AccountsTableDao.Properties.AccountsUUID.eq(accountsUUID)
        ).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Returns one count per input table, in input order, so index i belongs to
     * userAccountsTables.get(i). A null or empty input gives null rather than an empty list.
     */
    public static ArrayList<Long> attachAccountsCount2Data(
            long userId, List<UserAccountsTable> userAccountsTables) {
        if (userAccountsTables == null || userAccountsTables.isEmpty()) {
            return null;
        }
        final AccountsTableDao accountsTableDao = MyApp.getDaoSession().getAccountsTableDao();
        // Builds the count query once with "" as a placeholder for the account-book UUID and
        // reuses it. Parameter index 0 is the userId condition and index 1 is the UUID condition.
        CountQuery<AccountsTable> countQuery = accountsTableDao.queryBuilder()
                .where(
                        AccountsTableDao.Properties.UserId.eq(userId),
                        AccountsTableDao.Properties.AccountsUUID.eq("")
                ).buildCount();
        ArrayList<Long> accountsCountList = new ArrayList<>();
        for (UserAccountsTable table : userAccountsTables) {
            long accountsCount;
            try {
                // setParameter(1, ...) puts each table's UUID in place before counting, so tables
                // A and B give [count for A, count for B].
                accountsCount = countQuery
                        .setParameter(1, table.getUUID())
                        .count();
            } catch (DaoException e) {
                // A failed count is recorded as 0 so the list still lines up with the input.
                accountsCount = 0;
            }
            accountsCountList.add(accountsCount);
        }
        return accountsCountList;
    }

    /**
     * Writes a duplicate of this row into targetUserAccounts' book; the source row itself is not
     * modified.
     */
    private void copy(UserAccountsTable targetUserAccounts) {
        try {
            Gson gson = GsonUtil.getGson();
            // A Gson round trip yields a separate object with the same field values, so the
            // changes below do not affect this instance.
            String gsonStr = gson.toJson(this);
            AccountsTable newData = gson.fromJson(gsonStr, AccountsTable.class);
            // Clearing id and UUID makes saveAccounts insert a new row with a freshly generated
            // UUID instead of overwriting the source. userId, writeTs and the remaining fields
            // carry over unchanged.
            newData.setId(null);
            newData.setUUID(null);
            newData.setAccountsUUID(targetUserAccounts.getUUID());
            newData.saveAccounts();
        } catch (Exception e) {
            // Any failure is only logged, so one bad item does not stop
            // copyLocalData2TargetUserAccounts from copying the rest.
            LogUtils.dTag("AccountsTable", "复制数据失败", e);
        }
    }

    /**
     * Copies each item in order into the target book. Items that fail to copy are skipped, so the
     * target can end up with fewer rows than localData.
     */
    public static void copyLocalData2TargetUserAccounts(
            List<AccountsTable> localData, UserAccountsTable targetUserAccounts) {
        for (AccountsTable item : localData) {
            item.copy(targetUserAccounts);
        }
    }

    /**
     * Removes all of the target book's rows for its owner in one SQL delete and writes no sync
     * data for them.
     */
    public static void deleteTargetUserAccountsData(UserAccountsTable targetUserAccounts) {
        MyApp.getDaoSession().queryBuilder(AccountsTable.class)
                .where(
                        AccountsTableDao.Properties.UserId.eq(targetUserAccounts.getUserId()),
                        AccountsTableDao.Properties.AccountsUUID.eq(targetUserAccounts.getUUID())
                ).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Fetches one row by id and also checks the book's owner and UUID, so an id from another book
     * does not match. uniqueOrThrow throws when no row matches, and the throws clause passes that
     * on to the caller.
     */
    public static AccountsTable queryAccountsDetail(UserAccountsTable userAccounts, long dataId) throws Exception {
        return MyApp.getDaoSession().queryBuilder(AccountsTable.class)
                .where(
                        AccountsTableDao.Properties.UserId.eq(userAccounts.getUserId()),
                        AccountsTableDao.Properties.AccountsUUID.eq(userAccounts.getUUID()),
                        AccountsTableDao.Properties.Id.eq(dataId)
                ).uniqueOrThrow();
    }
}
