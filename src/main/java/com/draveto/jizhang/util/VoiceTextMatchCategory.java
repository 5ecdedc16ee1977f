/*
 * Maps spoken text to a bookkeeping sub-category using keyword lists. A lazily created singleton
 * loads the keyword mapping from the bundled asset cg_map.json in its constructor. It then starts
 * an asynchronous download of asr_cg.json from the configured base URL, saves the file to the
 * cache directory, and replaces the in-memory list once the download parses. find checks the
 * mapping keywords first, then sub-category names contained in the text, then falls back to the
 * first candidate or a default sub-category. The mapping list is written on the OkHttp callback
 * thread and read by find on the caller's thread.
 */
package com.draveto.jizhang.util;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draveto.jizhang.Config;
import com.draveto.jizhang.MyApp;
import com.draveto.jizhang.main.data.model.CategoryMapping;
import com.draveto.jizhang.main.data.model.db.SubCategoryTable;
import com.draveto.jizhang.util.okhttp.OkHttpManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Scanner;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class VoiceTextMatchCategory {

    /**
     * Keyword mapping consulted by find; it holds the asset copy until a downloaded list parses
     * and replaces it.
     */
    private List<CategoryMapping> mCategoryMappingList;
    /**
     * Static flag set only after a downloaded list parses to non-null; while it is false,
     * getMappingFromAssets starts a download.
     */
    private static boolean netDone;

    /**
     * Holder idiom: the JVM initialises this class, and so builds the single instance, on the
     * first getInstance call.
     */
    private static class SingletonHolder {
        private static final VoiceTextMatchCategory instance = new VoiceTextMatchCategory();
    }

    public static VoiceTextMatchCategory getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The field is still null during construction, so the asset mapping is always loaded here, and
     * that load starts the download.
     */
    private VoiceTextMatchCategory() {
        if (mCategoryMappingList == null) {
            getMappingFromAssets();
        }
    }

    /**
     * Returns at once; the list is swapped later on OkHttp's callback thread, so find calls made
     * before then use the asset mapping.
     */
    public void getMappingFromNet() {
        //开始时间
        long totalTime = System.currentTimeMillis();
        //创建请求
        Call call = OkHttpManager.getInstance().getClient().newCall(
                new Request.Builder()
                        .url(Config.getBaseUrl() + "app_resource/jizhang/config/asr_cg.json")
                        .build());
        //文件下载
        call.enqueue(new Callback() {

            // Failures are ignored; netDone stays false and the current mapping stays in use.
            @Override
            public void onFailure(Call call, IOException e) {

                //下载失败
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                InputStream is = null;
                byte[] buf = new byte[2048];
                FileOutputStream fos = null;
                // getExternalCacheDir can return null when external storage is unavailable.
                File dir = Utils.getApp().getExternalCacheDir();
                if (dir == null) {
                    //外部缓存目录不可用时使用内部缓存目录
                    dir = Utils.getApp().getCacheDir();
                }
                String savePath = dir.getPath();
                try {
                    //文件名
                    String fileName = call.request().url().toString();
                    is = response.body().byteStream();
                    // The file name is the URL's last path segment, so each download rewrites the
                    // same asr_cg.json in the cache directory.
                    File file = new File(savePath, fileName.substring(fileName.lastIndexOf("/") + 1));
                    fos = new FileOutputStream(file);
                    while (true) {
                        int read = is.read(buf);
                        if (read == -1) {
                            break;
                        }
                        fos.write(buf, 0, read);
                    }
                    fos.flush();

                    LogUtils.dTag("download", "totalTime=" + (System.currentTimeMillis() - totalTime));

                    // Parsing reads the saved file back, so it only starts after the whole body
                    // has been written.
                    InputStreamReader reader = new InputStreamReader(new FileInputStream(file));
                    List<CategoryMapping> list;
                    try {
                        list = GsonUtils.fromJson(reader,
                                new TypeToken<List<CategoryMapping>>() {
                                }.getType());
                    } finally {
                        reader.close();
                    }
                    // A null parse leaves the previous mapping and netDone untouched.
                    if (list != null) {
                        mCategoryMappingList = list;
                        netDone = true;
                    }
                } catch (Exception e) {
                    // Any exception, such as a missing body or malformed JSON, is only logged, and
                    // the current mapping is kept.
                    e.printStackTrace();
                    LogUtils.eTag("download", "download failed : " + e.getMessage());
                } finally {
                    // Each stream is closed in its own try, so a failing close does not skip the
                    // other.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }

                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    private void getMappingFromAssets() {
        String content = null;
        try {
            // The "\A" delimiter makes next() return the whole asset as one token.
            Scanner scanner = new Scanner(MyApp.getContext().getAssets().open("cg_map.json"), "utf-8")
                    .useDelimiter("\\A");
            if (scanner.hasNext()) {
                content = scanner.next();
            }
            scanner.close();
        } catch (Exception ignored) {
        }
        // A missing or empty asset becomes "[]", so the list is empty rather than null and find's
        // loops still run.
        if (TextUtils.isEmpty(content)) {
            content = "[]";
        }
        mCategoryMappingList = new Gson().fromJson(content, new TypeToken<List<CategoryMapping>>() {
        }.getType());
        if (!netDone) {
            getMappingFromNet();
        }
    }

    /**
     * Returns null for empty text or no candidates. Example: the mapping entry {type 1, name "A",
     * items [{name "B", items ["x"]}]} and the text "paid x" return the candidate with accounts
     * type 1, main name "A" and name "B". The first keyword in mapping order that has a matching
     * candidate wins.
     */
    public SubCategoryTable find(List<SubCategoryTable> targetSubCategoryList,
                                 String voiceText) {

        if (TextUtils.isEmpty(voiceText)
                || targetSubCategoryList == null
                || targetSubCategoryList.isEmpty()) {
            return null;
        }

        for (CategoryMapping categoryMapping : mCategoryMappingList) {
            for (CategoryMapping.ItemsBean mappingItem : categoryMapping.getItems()) {
                for (String keyword : mappingItem.getItems()) {
                    //包含关键字
                    if (voiceText.contains(keyword)) {
                        //确定要查找的目标子分类
                        int accounts_type = categoryMapping.getType();
                        String main_name = categoryMapping.getName();
                        String sub_name = mappingItem.getName();
                        // If no candidate has this type, main name and sub name, scanning
                        // continues with the next keyword.
                        for (SubCategoryTable target : targetSubCategoryList) {
                            if (accounts_type == target.getAccountsType()
                                    && main_name.equals(target.getMainName())
                                    && sub_name.equals(target.getName())) {
                                return target;
                            }
                        }
                    }
                }
            }
        }

        //语音文本包含分类名
        for (SubCategoryTable target : targetSubCategoryList) {
            // Second tier: the first candidate, in list order, whose name appears inside the text.
            if (voiceText.contains(target.getName())) {
                return target;
            }
        }

        // Last tier: the first candidate is used if its count is above 0; otherwise the default
        // sub-category with argument 0 is used, then the one with argument 1, and that result is
        // returned as it is.
        SubCategoryTable result = targetSubCategoryList.get(0);
        if (result.getCount() <= 0) {
            //使用默认的分类
            result = SubCategoryTable.getDefaultSubCategory(MyApp.getCurrUserAccounts(), 0);
            if (result == null) {
                result = SubCategoryTable.getDefaultSubCategory(MyApp.getCurrUserAccounts(), 1);
            }
        }

        return result;
    }

}
