/*
 * Searches the saved scanned documents as the user types, and keeps past keywords in a separate
 * store. Each text change goes through onTextChange to search, which queries the default Realm on
 * the chosen fields and refills the list behind the adapter. It then switches between the results
 * list, an empty page and the history tags. The fields to search come from a popup where only the
 * first entry is free; other picks go through a VIP ad and are applied in onActivityResult using
 * the remembered index. Opening a hit first records the keyword in the history Realm, which
 * initViews opens and onDestroy closes together with the default Realm.
 */
package com.talralix.vfrj.eut;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.talralix.vfrj.eut.adapter.SearchAdapter;
import com.talralix.vfrj.eut.adapter.SearchTypeAdapter;
import com.talralix.vfrj.eut.bean.ScannerDoc;
import com.talralix.vfrj.eut.bean.SearchHistory;
import com.talralix.vfrj.eut.interfaces.SearchType;

import app.ui.dialog.AdUtils;
import app.ui.dialog.MediaUtils;
import app.core.module.main.decoration.SpacingItemDecoration;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

// 搜索页面
public class SearchActivity extends BaseActivity implements SearchAdapter.OnItemClickListener {

    @BindView(R.id.iv_screen)
    public ImageView iv_screen;
    @BindView(R.id.etSearch)
    public EditText etSearch;
    @BindView(R.id.ivDeleteWord)
    public ImageView ivDeleteWord;//删除所有
    @BindView(R.id.ivSearch)
    public ImageView ivSearch;//搜索图标
    @BindView(R.id.fblTags)
    public FlexboxLayout fblTags;//搜索历史的流式布局
    @BindView(R.id.rvContent)
    public RecyclerView rvContent;//搜索到的内容
    @BindView(R.id.tvCancel)
    public TextView tvCancel;//取消
    @BindView(R.id.tvSearchType)
    public TextView tvSearchType;//搜索类型 选择
    @BindView(R.id.tvHint)
    public TextView tvHint;
    @BindView(R.id.clSearchHistory)
    public ConstraintLayout clSearchHistory;//搜索历史
    @BindView(R.id.clEmpty)
    public ConstraintLayout clEmpty;//空

    /**
     * Read from R.array.search_type by the binding class; it backs both the popup rows and the
     * label shown in tvSearchType.
     */
    @BindArray(R.array.search_type) public String[] search_type;

    @BindView(R.id.viewDiv2)
    public View viewDiv2;
    @BindView(R.id.viewMask)
    public View viewMask;
    /**
     * Live result over the history Realm, newest first. It is assigned in loadSearchHistory even
     * when empty, read later by onTextChange and deleted as a whole by the delete-history button.
     */
    public RealmResults<SearchHistory> historyList;
    /**
     * The list handed to SearchAdapter; search clears and refills it in place and then notifies
     * the adapter, so it must not be swapped for a new list.
     */
    public List<ScannerDoc> docs;
    /**
     * realm holds the scanned documents through the default configuration, and historyRealm is the
     * separate search_history.realm file for keywords; both are opened in initViews and closed in
     * onDestroy.
     */
    public Realm realm, historyRealm;
    public SearchAdapter adapter;
    public ListPopupWindow typePopup;
    public SearchTypeAdapter typeAdapter=null;
    /**
     * Starts at TITLE, the one type that can be used without pro.
     */
    public SearchType searchType = SearchType.TITLE;
    /**
     * Set only when a non-free type is picked without pro; onActivityResult applies it after the
     * VIP flow returns.
     */
    public int selectedTypeIndex=0; //选择的类型

    // 开始搜索
    public final void search(String keyword) {
        // 当输入框无文字
        if (TextUtils.isEmpty(keyword)) {
            // Input that trims to empty stops here without querying; this method does not show the
            // history panel, because onTextChange does that afterwards by checking docs.
            clEmpty.setVisibility(View.VISIBLE); // 显示空页面
            rvContent.setVisibility(View.GONE); // 搜索到的内容页面隐藏
            docs.clear(); // the earlier hits are gone, so the history can come back
            return; // 输入框无文字，就不搜索了
        }

        // A non-empty keyword hides both the empty page and the history tags before the query
        // runs.
        clEmpty.setVisibility(View.GONE);
        clSearchHistory.setVisibility(View.GONE);

        RealmResults<ScannerDoc> results;

        // Each branch logs its own event and builds a query on the default Realm, sorted by
        // updateTime with the newest first. Chaining or() lets a document match if any listed
        // field contains the keyword, and Realm's contains is case-sensitive by default. For
        // example, keyword "inv" under TITLE matches fileName "invoice" but not "Invoice".
        switch (searchType) {
            case TAG:
                trackEvent("search_tag_type");
                results = realm.where(ScannerDoc.class)
                        .sort("updateTime", Sort.DESCENDING)
                        .contains("tags", keyword)
                        .findAll();
                break;
            case CONTENT:
                trackEvent("search_content_type");
                results = realm.where(ScannerDoc.class)
                        .sort("updateTime", Sort.DESCENDING)
                        .contains("fileContent", keyword)
                        .or()
                        .contains("previousContent", keyword)
                        .or()
                        .contains("lastContent", keyword)
                        .findAll();
                break;
            case TITLE:
                trackEvent("search_title_type");
                results = realm.where(ScannerDoc.class)
                        .sort("updateTime", Sort.DESCENDING)
                        .contains("fileName", keyword)
                        .findAll();
                break;
            // ALL, and any enum value without its own case, searches all five text fields at once.
            case ALL:
            default:
                trackEvent("search_all_type");
                results = realm.where(ScannerDoc.class)
                        .sort("updateTime", Sort.DESCENDING)
                        .contains("fileName", keyword)
                        .or()
                        .contains("fileContent", keyword)
                        .or()
                        .contains("tags", keyword)
                        .or()
                        .contains("previousContent", keyword)
                        .or()
                        .contains("lastContent", keyword)
                        .findAll();
                break;
        }

        // 更新适配器的搜索类型和关键字
        adapter.setSearchType(searchType);
        // Type and keyword are set before notifyDataSetChanged so the rebind below sees the
        // current values.
        adapter.setKeyword(keyword);

        // 搜索到的内容
        docs.clear();
        // The hits are added to the plain list, so its membership is fixed at this query until the
        // next search.
        docs.addAll(results);
        adapter.notifyDataSetChanged(); // 刷新列表
        // 如果没有搜索到内容
        if (docs.size() == 0) {
            clEmpty.setVisibility(View.VISIBLE); // 空
            rvContent.setVisibility(View.GONE); // 内容列表隐藏
        } else { // 如果搜索到内容就显示列表
            clEmpty.setVisibility(View.GONE);
            rvContent.setVisibility(View.VISIBLE);
        }

    }

    // 加载搜索的历史记录
    public final void loadSearchHistory() {
        // search_history.realm 专门用于存储搜索的关键字
        historyList = historyRealm.where(SearchHistory.class).sort("createTime", Sort.DESCENDING).findAll();
        // With no saved keywords the tags are not rebuilt and the history panel keeps whatever
        // visibility it had.
        if (historyList.isEmpty()) { // 当没有历史记录
            return; // 没有历史记录，所以不显示历史记录的布局页面
        }
        clSearchHistory.setVisibility(View.VISIBLE); // 显示 搜索历史页面
        fblTags.removeAllViews(); // 清空之前的视图
        // Tags are added in the newest-first order of the createTime sort.
        for (SearchHistory history : historyList) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_search_history, fblTags, false);
            TextView tvTagName = view.findViewById(R.id.tvTagName);
            FrameLayout flRootView = view.findViewById(R.id.flRootView);
            tvTagName.setText(history.getContent());
            fblTags.addView(view);
            // Setting the text fires onTextChange and so runs a search; the selection then places
            // the cursor after the last character.
            flRootView.setOnClickListener(v -> {
                etSearch.setText(history.getContent());
                etSearch.setSelection(history.getContent().length());
            });
        }
    }

    @Override
    public void onDocClick(ScannerDoc doc) {
        // Records the current field text before leaving, which also moves an existing keyword to
        // the front of the history.
        saveSearchHistory();

        Intent intent = new Intent();

        // PDF documents open in PdfDetailActivity, and every other fileType, WORD included, opens
        // in DocDetailActivity. If that screen is already the top activity the tap does nothing
        // further, so a repeated tap does not stack a second copy.
        if (doc.getFileType().equals("PDF")) {
            if (ActivityUtils.getTopActivity() instanceof PdfDetailActivity){
                return;
            }
            intent.setClass(SearchActivity.this, PdfDetailActivity.class);
        } else if (doc.getFileType().equals("WORD")) {
            if (ActivityUtils.getTopActivity() instanceof DocDetailActivity){
                return;
            }
            intent.setClass(SearchActivity.this, DocDetailActivity.class);
        } else {
            if (ActivityUtils.getTopActivity() instanceof DocDetailActivity){
                return;
            }
            intent.setClass(SearchActivity.this, DocDetailActivity.class);
        }

        intent.putExtra("scannerDoc", doc);

        startActivity(intent);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_search;
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        adjustTopHeight(iv_screen); // 调整顶部的状态栏

        // Both Realms must be open before loadSearchHistory and any text change, since those read
        // historyRealm and realm.
        realm = Realm.getDefaultInstance();
        historyRealm = Realm.getInstance(createRealmConfig()); // 搜索的关键字的Realm

        docs = new ArrayList<>();
        rvContent.addItemDecoration(new SpacingItemDecoration(1, SizeUtils.dp2px(16), false));
        // The adapter starts with an empty keyword and the still-empty docs list, which search
        // fills later.
        adapter = new SearchAdapter(this, docs, this);
        adapter.setKeyword("");
        rvContent.setAdapter(adapter);
        initTypePopup(); // 搜索类型的弹出菜单
        loadSearchHistory();

        // After a 300 ms delay the field takes focus and the soft keyboard is shown, so the user
        // can type at once.
        etSearch.postDelayed(() -> {
            etSearch.setFocusable(true);
            etSearch.requestFocus();
            KeyboardUtils.showSoftInput(SearchActivity.this);
        }, 300);

        tvHint.setSelected(true);
    }

    // 搜索类型选择判断
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returning from the VIP flow completes a type choice left pending by the popup. The saved
        // index is applied only if pro is now active, using the same position mapping as
        // initTypePopup, and non-blank text is then searched again. resultCode and data are not
        // read, and without pro the previous type stays.
        if (requestCode == AdUtils.REQUEST_CODE_VIP) {
            if (MediaUtils.isProActive()) {
                tvSearchType.setText(search_type[selectedTypeIndex]); // 更改搜索类型的文本框显示
                // 从搜索类型的菜单中选择不同的选项，那么更改对应的全局搜索变量的值
                switch (selectedTypeIndex) {
                    case 0:
                        searchType = SearchType.TITLE;//搜索标题
                        break;
                    case 1:
                        searchType = SearchType.CONTENT;//搜索内容
                        break;
                    case 2:
                        searchType = SearchType.TAG;//搜索标签
                        break;
                    case 3:
                        searchType = SearchType.ALL;//搜索标题、内容、标签
                        break;
                }
                typeAdapter.setSelectedType(searchType);
                typePopup.dismiss();

                if (!TextUtils.isEmpty(etSearch.getText().toString().trim())) { // 输入框有文字时搜索
                    search(etSearch.getText().toString().trim());
                }
            }
        }
    }

    @OnClick({R.id.ivDeleteWord, R.id.tvSearchType, R.id.tvCancel, R.id.ivDeleteHistory})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivDeleteWord: // 删除输入框的所有文字
                etSearch.setText("");
                break;
            case R.id.tvSearchType: // 点击查看搜索的类型
                KeyboardUtils.hideSoftInput(this);
                // The mask is shown together with the popup and hidden again by the popup's
                // dismiss listener.
                if (typePopup != null && !typePopup.isShowing()) {
                    typePopup.show();
                    viewMask.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tvCancel: // 关闭页面
                KeyboardUtils.hideSoftInput(this);
                finish();
                break;
            case R.id.ivDeleteHistory: // 删除所有历史搜索记录
                KeyboardUtils.hideSoftInput(this);
                // Deleting inside a historyRealm transaction also empties the live historyList, so
                // onTextChange stops bringing the history panel back. The panel is hidden and the
                // empty page is shown at once.
                historyRealm.executeTransaction(realm ->
                {
                    historyList.deleteAllFromRealm();
                    clEmpty.setVisibility(View.VISIBLE);
                    clSearchHistory.setVisibility(View.GONE);
                });
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard whenever the screen stops, including when a detail screen opens over
        // it.
        KeyboardUtils.hideSoftInput(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes both instances opened in initViews; the managed documents held in docs cannot be
        // used after this.
        realm.close();
        historyRealm.close();
    }

    // EditText搜索框的文字监听
    @OnTextChanged(R.id.etSearch)
    public void onTextChange(Editable editable) {
        // The raw length, not the trimmed one, controls the clear icon and hint. For "  " the icon
        // shows and the hint hides, while search receives "" and shows the empty page.
        if (editable.toString().length() > 0) {
            // 显示“×”标志
            ivDeleteWord.setVisibility(View.VISIBLE);
            tvHint.setVisibility(View.GONE);
        } else { // 当没有输入时
            // 隐藏“×”标志
            ivDeleteWord.setVisibility(View.GONE);
            tvHint.setVisibility(View.VISIBLE);
        }
        // Every change searches again, including programmatic setText from a history tag or the
        // clear button.
        search(editable.toString().trim());
        // Only a truly empty field brings the history panel back, and only when keywords exist and
        // search left docs empty.
        if (editable.toString().length() == 0) {// 当没有输入时，显示历史搜索记录
            if (!historyList.isEmpty() && docs.size() == 0) { // 当没有搜索到内容时，显示 搜索历史页面
                clSearchHistory.setVisibility(View.VISIBLE);
                clEmpty.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Names its own file so keywords are stored apart from the default Realm that holds the
     * documents.
     */
    public final RealmConfiguration createRealmConfig() {
        RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
        return builder.name("search_history.realm").build();
    }

    // 初始化搜索类型的菜单弹窗
    public final void initTypePopup() {
        typePopup = new ListPopupWindow(this);
        // Non-modal, so touches outside the popup are not all captured by it.
        typePopup.setModal(false);
        typePopup.setContentWidth(ScreenUtils.getScreenWidth());
        typePopup.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.shape_bg_white_bottom_corner));
        typePopup.setAnchorView(viewDiv2);
        typeAdapter = new SearchTypeAdapter(search_type);
        typePopup.setAdapter(typeAdapter);
        typePopup.setOnDismissListener(() -> viewMask.setVisibility(View.GONE));

        typePopup.setOnItemClickListener((parent, view, position, id) -> {

            // Position 0 is free and the others need pro. Without pro the popup closes, the index
            // is remembered and the VIP ad is shown, and onActivityResult finishes the choice. For
            // example, picking position 2 without pro keeps searchType unchanged and sets
            // selectedTypeIndex to 2.
            if (MediaUtils.isProActive() || position == 0) {

                tvSearchType.setText(search_type[position]); // 更改搜索类型的文本框显示
                // 从搜索类型的菜单中选择不同的选项，那么更改对应的全局搜索变量的值
                switch (position) {
                    case 0:
                        searchType = SearchType.TITLE;//搜索标题
                        break;
                    case 1:
                        searchType = SearchType.CONTENT;//搜索内容
                        break;
                    case 2:
                        searchType = SearchType.TAG;//搜索标签
                        break;
                    case 3:
                        searchType = SearchType.ALL;//搜索标题、内容、标签
                        break;
                }
                // The type adapter receives each newly applied type, both here and in
                // onActivityResult.
                typeAdapter.setSelectedType(searchType);

                typePopup.dismiss();

                // A non-blank query is rerun with the new field set; a blank one waits for the
                // next keystroke.
                if (!TextUtils.isEmpty(etSearch.getText().toString().trim())) { // 输入框有文字时搜索
                    search(etSearch.getText().toString().trim());
                }
            } else {
                typePopup.dismiss();
                selectedTypeIndex = position;//保存当前的选择的类型
                AdUtils.showVipAd(SearchActivity.this);
            }
        });
    }

    // 保存搜索的关键字
    public final void saveSearchHistory() {
        // Matches the trimmed field text exactly against content, so each keyword is stored only
        // once.
        SearchHistory history = historyRealm.where(SearchHistory.class).equalTo("content", etSearch.getText().toString().trim()).findFirst();
        if (history != null) {
            // An existing keyword only gets a fresh createTime, which moves it to the front of the
            // newest-first history.
            historyRealm.executeTransaction(realm -> history.setCreateTime(System.currentTimeMillis()));
        } else {
            // A new keyword is created and filled between begin and commit, because changing a
            // Realm object needs an open write transaction.
            historyRealm.beginTransaction();
            SearchHistory saveHistory = historyRealm.createObject(SearchHistory.class);
            saveHistory.setContent(etSearch.getText().toString().trim());
            saveHistory.setCreateTime(System.currentTimeMillis());
            historyRealm.commitTransaction();
        }
    }
}
