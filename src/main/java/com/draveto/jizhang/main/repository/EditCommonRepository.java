/*
 * Keeps one list of "common" subcategories per accounts type in shared preferences, stored as JSON
 * under the prefix KEY_COMMON_CATE followed by the type number. Reading falls back to the bundled
 * common.json asset when nothing is stored yet. Each read resolves every entry again through
 * SubCategoryTable.querySubCategoryByName and drops entries that return null. Adding and removing
 * both read the current list, change it, and write the whole list back, so they replace whatever
 * was stored for that type.
 */
package com.draveto.jizhang.main.repository;

import android.text.TextUtils;

import com.blankj.utilcode.util.ResourceUtils;
import com.google.gson.reflect.TypeToken;
import com.draveto.jizhang.main.data.model.CommonSubCategory;
import com.draveto.jizhang.main.data.model.db.SubCategoryTable;
import com.draveto.jizhang.pref.SmartPref;
import com.draveto.jizhang.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class EditCommonRepository {

  /**
   * A targetType of 1 takes the asset's "in" list and any other value takes its "out" list; each
   * returned item is the lookup result, not the deserialized stored object.
   */
  public List<SubCategoryTable> queryCommonSubCateList(int targetType) {
    String commonStr = SmartPref.getSPUtils()
        .getString("KEY_COMMON_CATE" + targetType);
    ArrayList<SubCategoryTable> result = new ArrayList<>();
    // A missing or empty preference means nothing has been saved for this type yet, so the default
    // asset list is used.
    if (TextUtils.isEmpty(commonStr)) {
      String json = ResourceUtils.readAssets2String("common.json");
      CommonSubCategory commonSubCategory = GsonUtil.getGson().fromJson(json, CommonSubCategory.class);
      List<CommonSubCategory.Bean> targetList = targetType == 1
          ? commonSubCategory.getIn() : commonSubCategory.getOut();
      for (CommonSubCategory.Bean bean : targetList) {
        SubCategoryTable subCategoryTable = SubCategoryTable.querySubCategoryByName(targetType,
            bean.getMain_name(), bean.getName());
        if(subCategoryTable == null){
          continue;
        }
        result.add(subCategoryTable);
      }
    } else {
      List<SubCategoryTable> commonList = GsonUtil.getGson().fromJson(commonStr,
          new TypeToken<List<SubCategoryTable>>() {
          }.getType());
      for (SubCategoryTable subCategoryTable : commonList) {
        // Each stored entry is looked up by its own accounts type, not by targetType.
        SubCategoryTable curSubCate = SubCategoryTable.querySubCategoryByName(subCategoryTable.getAccountsType(),
            subCategoryTable.getMainName(), subCategoryTable.getName());
        if(curSubCate == null){
          continue;
        }
        result.add(curSubCate);
      }
    }
    return result;
  }

  /**
   * The key comes from the first element's accounts type, so every element is filed under that one
   * type. Null or empty input writes nothing and returns false.
   */
  public Boolean saveNewCommonList(List<SubCategoryTable> commonList) {
    if (commonList == null || commonList.isEmpty()) return false;
    Integer accountsType = commonList.get(0).getAccountsType();
    String newCommonStr = GsonUtil.getGson().toJson(commonList);
    SmartPref.getSPUtils().put("KEY_COMMON_CATE" + accountsType, newCommonStr);
    return true;
  }

  public void addCommon(SubCategoryTable subCategoryTable) {
    if(subCategoryTable == null) return;
    Integer accountsType = subCategoryTable.getAccountsType();
    // Because this read goes through queryCommonSubCateList, the first add for a type also saves
    // the default asset list along with the new entry. Adding an entry that is already present
    // stores it twice.
    List<SubCategoryTable> oldCommonList = queryCommonSubCateList(accountsType);
    oldCommonList.add(subCategoryTable);
    SmartPref.getSPUtils().put("KEY_COMMON_CATE"+accountsType,
        GsonUtil.getGson().toJson(oldCommonList));
  }

  public void removeCommon(SubCategoryTable subCategoryTable){
    if(subCategoryTable == null) return;
    Integer accountsType = subCategoryTable.getAccountsType();
    List<SubCategoryTable> oldCommonList = queryCommonSubCateList(accountsType);
    SubCategoryTable oldCommon = null;
    for(SubCategoryTable subCategoryTable1 : oldCommonList){
      // Only the first entry that matches by isSameCate is removed. If nothing matches, the list
      // is still written back, which saves the default asset list when nothing was stored before.
      if(subCategoryTable1.isSameCate(subCategoryTable)){
        oldCommon = subCategoryTable1;
        break;
      }
    }
    if(oldCommon != null){
      oldCommonList.remove(oldCommon);
    }
    SmartPref.getSPUtils().put("KEY_COMMON_CATE"+accountsType,
        GsonUtil.getGson().toJson(oldCommonList));
  }
}
