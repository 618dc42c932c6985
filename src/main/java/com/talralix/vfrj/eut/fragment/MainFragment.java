/*
 * Drives the home screen. loadDocs reads the five newest PDF records from the default Realm and
 * shows them in a swipeable list; when there are none, it shows the flipping intro pages, their
 * dot indicator and the empty panel instead. Each row's right swipe menu offers tag, rename and
 * delete. Tag and rename open bottom dialogs that write to the record in a transaction and then
 * post an UpdateDocEvent, which comes back through onMessageEvent and reloads the list. Tags live
 * in a separate Realm file: onResume copies them into tagList for the tag dialog's suggestions,
 * and addTag appends new ones. initContent opens both Realms and registers on the event bus, and
 * onDestroyView undoes all three.
 */
package com.talralix.vfrj.eut.fragment;

import org.greenrobot.eventbus.EventBus;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talralix.vfrj.eut.DocDetailActivity;
import com.talralix.vfrj.eut.MainActivity;
import com.talralix.vfrj.eut.PdfDetailActivity;
import com.talralix.vfrj.eut.R;
import com.talralix.vfrj.eut.SearchActivity;
import com.talralix.vfrj.eut.SelectPdfActivity;
import com.talralix.vfrj.eut.SettingActivity;
import com.talralix.vfrj.eut.adapter.RecommendTagAdapter;
import com.talralix.vfrj.eut.adapter.ScannerDocAdapter;
import com.talralix.vfrj.eut.app.MyApplication;
import com.talralix.vfrj.eut.bean.ScannerDoc;
import com.talralix.vfrj.eut.bean.TagResult;
import com.talralix.vfrj.eut.bean.UpdateDocEvent;
import com.talralix.vfrj.eut.view.EditTagView;
import com.rd.PageIndicatorView;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SizeUtils;
import app.ui.fragment.TopInsetFragment;
import app.ui.fragment.MainCountTextWatcher;
import app.ui.fragment.MainTagListener;
import app.ui.dialog.DirUtils;
import app.core.module.main.decoration.SpacingItemDecoration;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import io.realm.RealmQuery;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("NonConstantResourceId")
public class MainFragment extends TopInsetFragment implements ScannerDocAdapter.OnDocClickListener {
    @BindView(R.id.rvContent)
    public SwipeRecyclerView rvContent;
    @BindView(R.id.viewFlipper)
    public ViewFlipper viewFlipper;
    @BindView(R.id.pageIndicatorView)
    public PageIndicatorView pageIndicatorView;
    @BindView(R.id.clEmpty)
    public ConstraintLayout clEmpty;
    @BindView(R.id.viewTag)
    public View viewTag;
    @BindView(R.id.iv_screen)
    public ImageView iv_screen;
    @BindView(R.id.iv_new_update)
    public ImageView iv_new_update;
    /*
    * 首页显示的最近更新的PDF文档记录
    * */
    public RealmResults<ScannerDoc> docs;
    /*
     * docs的适配器
     * */
    public ScannerDocAdapter docAdapter;

    /**
     * Rebuilt on every onResume as a copy of tagResults, so the suggestion adapter can toggle
     * isSelect without a write transaction; the tag dialog resets every isSelect flag when it
     * opens, on each input change and on a tap of the tag area.
     */
    public List<TagResult> tagList;
    /**
     * Realm on the file file_tag.realm, kept apart from realm, which holds the documents; opened
     * in initContent and closed in onDestroyView.
     */
    public Realm tagRealm;
    /**
     * Live result over all TagResult records sorted by createTime ascending; deleteTagAt deletes
     * through it by index, so indexes follow that order.
     */
    public RealmResults<TagResult> tagResults;
    /**
     * Replaced each time the tag dialog builds its content and null before the first dialog, which
     * is why the dialog callbacks check it before notifying.
     */
    public RecommendTagAdapter recommendAdapter;

    /**
     * Default Realm holding the ScannerDoc records; docs is a live result of it, so it has to stay
     * open while the list is shown.
     */
    public Realm realm;
    /*
     * 滑动菜单的定义
     * */
    public SwipeMenuCreator swipeMenuCreator = (leftMenu, rightMenu, viewType) -> {
        // One width value shared by all three menu items so they line up.
        int width = SizeUtils.dp2px(48);
        //TAG按钮
        SwipeMenuItem tagMenu = new SwipeMenuItem(requireContext())
                .setBackgroundColor(getResources().getColor(R.color.bg_E7CB87))
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .setText(R.string.tag)
                .setImage(R.mipmap.ic_tag_s)
                .setTextSize(12)
                .setTextTypeface(Typeface.DEFAULT_BOLD)
                .setTextColor(Color.WHITE);
        //重命名按钮
        SwipeMenuItem renameMenu = new SwipeMenuItem(requireContext())
                .setBackgroundColor(getResources().getColor(R.color.bg_54A271))
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .setText(R.string.rename)
                .setImage(R.mipmap.ic_rename_white)
                .setTextSize(12)
                .setTextTypeface(Typeface.DEFAULT_BOLD)
                .setTextColor(Color.WHITE);
        //删除按钮
        SwipeMenuItem deleteMenu = new SwipeMenuItem(requireContext())
                .setBackgroundColor(getResources().getColor(R.color.bg_EB5D71))
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .setText(R.string.delete)
                .setImage(R.mipmap.ic_delete_white)
                .setTextSize(12)
                .setTextTypeface(Typeface.DEFAULT_BOLD)
                .setTextColor(Color.WHITE);
        // The order these are added gives them menu positions 0, 1 and 2, which the switch in
        // menuClickListener maps to tag, rename and delete; reordering here means changing that
        // switch too.
        rightMenu.addMenuItem(tagMenu);
        rightMenu.addMenuItem(renameMenu);
        rightMenu.addMenuItem(deleteMenu);
    };
    /*
     * 滑动菜单的按钮点击事件
     * */
    public OnItemMenuClickListener menuClickListener = (menuBridge, position) -> {
        /*
         * 菜单方向不是-1时不处理
         * */
        if (menuBridge.getDirection() != SwipeRecyclerView.RIGHT_DIRECTION) {
            // Only the right menu has items, so clicks from any other direction are ignored.
            return;
        }
        //获取到当前点击的item
        ScannerDoc doc = docs.get(position);
        // position indexes docs, the same live result the adapter displays, so a row and its
        // record share one index.
        if (null == doc) {
            return;
        }
        //获取到当前点击的按钮下标
        int index = menuBridge.getPosition();
        // Example: a tap on the middle button of the revealed menu gives index 1 and opens the
        // rename dialog.
        switch (index) {
            case 0:
                //TAG按钮
                showTagDialog(doc, position);
                break;
            case 1:
                //重命名按钮
                showRenameDialog(doc, position);
                break;
            case 2:
                //删除按钮
                realm.executeTransaction(r -> {
                    // The record is removed by its index in the live result inside the write
                    // transaction, and the adapter is told about that row at once; if the list is
                    // now empty the intro pages and empty panel come back, as in the empty branch
                    // of loadDocs.
                    docs.deleteFromRealm(position);
                    docAdapter.notifyItemRemoved(position);
                    if (docAdapter.getItemCount() == 0) {
                        if (!viewFlipper.isFlipping()) {
                            viewFlipper.startFlipping();
                        }
                        viewFlipper.setVisibility(View.VISIBLE);
                        pageIndicatorView.setVisibility(View.VISIBLE);
                        clEmpty.setVisibility(View.VISIBLE);
                    }
                });
                // The documents tab lists it too; the home list takes in the next newest.
                EventBus.getDefault().post(new UpdateDocEvent(true));
                break;
            default:
                break;
        }
    };

    /**
     * Counts flipper page changes since the view was created; page % 3 picks the indicator dot, so
     * a count of 7 selects dot 1.
     */
    public int page;

    /**
     * Static access points that take the fragment as an argument and hand tagList,
     * recommendAdapter and deleteTagAt to code outside this class.
     */
    public static List<TagResult> getRecommendTags(MainFragment fragment) {
        return fragment.tagList;
    }

    public static RecommendTagAdapter getRecommendTagAdapter(MainFragment fragment) {
        return fragment.recommendAdapter;
    }

    /**
     * Deletes the stored tag at that index of tagResults only; tagList and the adapter are left as
     * they are.
     */
    public static void onRecommendTagRemoved(MainFragment fragment, int position) {
        fragment.deleteTagAt(position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main;
    }

    /**
     * Called from initContent and for every UpdateDocEvent with needEvent set; each call runs a
     * fresh query and replaces both docs and docAdapter, so menuClickListener always indexes the
     * result currently on screen.
     */
    public final void loadDocs() {
        //查找docs，按照文件修改时间倒序排序，只查找最近5条，且文件类型为PDF的文件
        RealmQuery<ScannerDoc> query = realm.where(ScannerDoc.class);
        // Example: with seven PDF records and a few of other types, only the five PDFs with the
        // largest updateTime are kept, newest first.
        query.sort("updateTime", Sort.DESCENDING);
        query.equalTo("fileType", "PDF");
        query.limit(5);
        docs = query.findAll();
        //判断docs是否有数据，有数据则显示文档列表，无数据则显示文档文字说明
        if (docs.size() > 0) {
            rvContent.setVisibility(View.VISIBLE);
            // Stopping the flip timer keeps the hidden intro pages from cycling behind the list.
            viewFlipper.stopFlipping();
            viewFlipper.setVisibility(View.GONE);
            pageIndicatorView.setVisibility(View.GONE);
            clEmpty.setVisibility(View.GONE);
        } else {
            // The check leaves an already running flip cycle alone.
            if (!viewFlipper.isFlipping()) {
                viewFlipper.startFlipping();
            }
            viewFlipper.setVisibility(View.VISIBLE);
            pageIndicatorView.setVisibility(View.VISIBLE);
            clEmpty.setVisibility(View.VISIBLE);
        }
        //初始化列表及适配器
        docAdapter = new ScannerDocAdapter(requireContext(), docs, this, 0);
        // This fragment is passed as the row click listener, so a tap on a row lands in
        // onDocClick.
        rvContent.setAdapter(docAdapter);
    }

    /**
     * Builds the bottom tag editor for one record. The record's tags are stored as a JSON string
     * array and shown as chips in EditTagView, with tagList offered as tappable suggestions. On
     * confirm the chip list replaces the stored array and tagsCount and updateTime are set.
     * position is the row refreshed afterwards.
     */
    public final void showTagDialog(ScannerDoc doc, int position) {
        //清除所有推荐TAG的选中状态
        for (TagResult tag : tagList) {
            tag.isSelect = false;
        }
        //docTagList为空则创建一个空list，不为空则根据已添加的tag来创建list
        final List<String> docTagList;
        // TextUtils.isEmpty covers both null and an empty field, meaning no tags yet; otherwise a
        // value such as ["work","tax"] parses to a two-item list.
        if (TextUtils.isEmpty(doc.realmGet$tags())) {
            docTagList = new ArrayList<>();
        } else {
            docTagList = new Gson().fromJson(doc.realmGet$tags(), new TypeToken<List<String>>() {
            }.getType());
        }

        AnyLayer dialog = AnyLayer.with(requireContext());
        dialog.g(R.layout.dialog_add_tag);
        dialog.k(Gravity.BOTTOM);
        dialog.b(R.color.bg_90000);
        dialog.e(false);
        // The panel slides in from the bottom edge and leaves the same way.
        dialog.contentAnim(new LayerManager.IAnim() {
            @Override
            public Animator inAnim(View root) {
                return AnimHelper.createBottomInAnim(root);
            }

            @Override
            public Animator outAnim(View root) {
                return AnimHelper.createBottomOutAnim(root);
            }
        });
        // The soft keyboard rises with the layer and is hidden when it goes, so it does not stay
        // up over the list after dismissal.
        dialog.onVisibleChangeListener(new LayerManager.OnVisibleChangeListener() {
            @Override
            public void onShow(AnyLayer dialog) {
                KeyboardUtils.showSoftInput(requireActivity());
            }

            @Override
            public void onDismiss(AnyLayer dialog) {
                KeyboardUtils.hideSoftInput(requireActivity());
            }
        });
        dialog.c(holder -> {
            TextView wordCount = holder.j(R.id.tvWordCount);
            EditTagView editTagView = holder.j(R.id.editTagView);

            RecyclerView rvRecommendContent = holder.j(R.id.rvRecommendContent);
            // ChipsLayoutManager flows the suggestions as chips that wrap onto further rows.
            rvRecommendContent.setLayoutManager(ChipsLayoutManager.newBuilder(requireContext()).build());
            // A new adapter over the shared tagList on every open; addTag notifies this instance
            // after appending a tag.
            recommendAdapter = new RecommendTagAdapter(tagList);
            rvRecommendContent.setAdapter(recommendAdapter);
            recommendAdapter.setListener(new MainTagListener(this, editTagView));

            editTagView.setTagAddCallBack((tag, isNew) -> {
                // The counter reads chips/10, so three chips show "3/10"; the tag-deleted callback
                // below keeps it in step when chips are removed.
                wordCount.setText(String.format("%s/10", editTagView.getTagList().size()));
                // Only tags flagged as typed by the user are saved to the tag store; addTag skips a
                // tag whose exact text is already stored.
                if (isNew) {
                    addTag(tag);
                }
            });

            editTagView.setTagDeletedCallback(() -> wordCount.setText(String.format("%s/10", editTagView.getTagList().size())));

            // Existing tags are loaded into the editor only when the record already has some.
            if (docTagList.size() > 0) {
                editTagView.setTagList(docTagList);
            }

            ImageView ivSure = holder.j(R.id.ivSure);
            // The confirm icon takes one tint while the input is empty and another once text is
            // typed; every change also clears the suggestion selection and redraws the
            // suggestions.
            editTagView.setTagTextChangeCallback(s -> {
                if (TextUtils.isEmpty(s)) {
                    ivSure.setColorFilter(ContextCompat.getColor(requireContext(), R.color.tv_b2));
                } else {
                    ivSure.setColorFilter(ContextCompat.getColor(requireContext(), R.color.bg_54A271));
                }
                //清除所有推荐TAG的选中状态
                for (TagResult tag : tagList) {
                    tag.isSelect = false;
                }
                if (recommendAdapter != null) {
                    recommendAdapter.notifyDataSetChanged();
                }
            });
        });
        dialog.p(R.id.ivDismiss);
        // A tap anywhere on the tag area moves focus into the input, raises the keyboard and
        // clears any selected suggestion.
        dialog.m(R.id.clTagView, (holder, view) -> {
            EditTagView editTagView = holder.j(R.id.editTagView);
            editTagView.focusInput();
            KeyboardUtils.showSoftInput(requireActivity());
            //清除所有推荐TAG的选中状态
            for (TagResult tag : tagList) {
                tag.isSelect = false;
            }
            if (recommendAdapter != null) {
                recommendAdapter.notifyDataSetChanged();
            }
        });
        dialog.n((holder, view) -> {
            // docTagList is reused as the result buffer: it is cleared, then refilled from the
            // chips after commitInput has run, so the saved list matches the editor's final state.
            docTagList.clear();

            EditTagView editTagView = holder.j(R.id.editTagView);
            editTagView.commitInput();
            docTagList.addAll(editTagView.getTagList());

            // Example: chips "a" and "b" are saved as the JSON text ["a","b"] with tagsCount 2;
            // the new updateTime moves the record to the top of the newest-first query, and the
            // event then reloads the list.
            realm.executeTransaction(r -> {
                doc.realmSet$tags(new Gson().toJson(docTagList));
                doc.realmSet$tagsCount(docTagList.size());
                doc.realmSet$updateTime(System.currentTimeMillis());
            });
            EventBus.getDefault().post(new UpdateDocEvent(true));
            docAdapter.notifyItemChanged(position);
            rvContent.smoothCloseMenu();

            holder.i();
        }, R.id.ivSure);
        dialog.s();
    }

    /**
     * Builds the bottom rename editor for one record, prefilled with its current name. Confirm
     * rejects a blank name, closes without writing when the text is unchanged, and refuses a name
     * already used by another record of the same fileType; otherwise the record and its file on
     * disk are renamed in one transaction.
     */
    public final void showRenameDialog(ScannerDoc doc, int position) {
        AnyLayer dialog = AnyLayer.with(requireContext());
        dialog.g(R.layout.dialog_editor_title);
        dialog.k(Gravity.BOTTOM);
        dialog.e(false);
        dialog.b(R.color.bg_90000);
        dialog.e(false);
        dialog.contentAnim(new LayerManager.IAnim() {
            @Override
            public Animator inAnim(View root) {
                return AnimHelper.createBottomInAnim(root);
            }

            @Override
            public Animator outAnim(View root) {
                return AnimHelper.createBottomOutAnim(root);
            }
        });
        dialog.onVisibleChangeListener(new LayerManager.OnVisibleChangeListener() {
            @Override
            public void onShow(AnyLayer dialog) {
                KeyboardUtils.showSoftInput(requireActivity());
            }

            @Override
            public void onDismiss(AnyLayer dialog) {
                KeyboardUtils.hideSoftInput(requireActivity());
            }
        });
        dialog.c(holder -> {
            TextView wordCount = holder.j(R.id.tvWordCount);
            EditText etFileTitle = holder.j(R.id.etFileTitle);
            ImageView ivDeleteWord = holder.j(R.id.ivDeleteWord);

            etFileTitle.setFocusable(true);
            etFileTitle.setFocusableInTouchMode(true);
            etFileTitle.requestFocus();
            etFileTitle.setText(doc.realmGet$fileName());

            // The counter starts at the current name's character count, so "Scan 01" shows 7;
            // MainCountTextWatcher takes over on every edit.
            wordCount.setText(String.valueOf(doc.realmGet$fileName().length()));
            // Places the cursor after the last character of the prefilled name.
            etFileTitle.setSelection(etFileTitle.getText().toString().length());
            etFileTitle.addTextChangedListener(new MainCountTextWatcher(this, ivDeleteWord, wordCount));
        });
        dialog.p(R.id.ivDismiss);
        // Handler for the clear icon: it empties the field, resets the count to 0 and hides the
        // icon itself.
        dialog.n((holder, view) -> {
            TextView wordCount = holder.j(R.id.tvWordCount);
            EditText etFileTitle = holder.j(R.id.etFileTitle);
            wordCount.setText("0");
            etFileTitle.setText("");
            ImageView ivDeleteWord = holder.j(R.id.ivDeleteWord);
            ivDeleteWord.setVisibility(View.GONE);
        }, R.id.ivDeleteWord);
        dialog.n((holder, view) -> {
            EditText etFileTitle = holder.j(R.id.etFileTitle);
            // A name that is empty or only whitespace is refused with a toast and the dialog stays
            // open.
            if (TextUtils.isEmpty(etFileTitle.getText().toString().trim())) {
                ToastUtils.showShort(R.string.toast_input_title);
            } else {
                //文件名称未修改
                if (etFileTitle.getText().toString().equals(doc.realmGet$fileName())) {
                    // Nothing was changed, so the menu closes and the dialog is dismissed without
                    // a write or an event.
                    rvContent.smoothCloseMenu();
                    holder.i();
                } else {
                    //相同类型文件下是否重复，如果相同类型文件下有同名文件，则提示用户修改
                    ScannerDoc scannerDoc = realm.where(ScannerDoc.class)
                            .equalTo("fileType", doc.realmGet$fileType())
                            .equalTo("fileName", etFileTitle.getText().toString().trim())
                            .findFirst();
                    // Only a record of the same fileType holding the trimmed name blocks the
                    // rename; records of other types may share it.
                    if (scannerDoc != null) {
                        ToastUtils.showShort(R.string.toast_exist_record);
                    } else {
                        realm.executeTransaction(r -> {
                            //修改list中的文件名时，一定要修改updateTime，不然已点击的文档不能更新到前5的位置
                            doc.realmSet$updateTime(System.currentTimeMillis());
                            doc.realmSet$fileName(etFileTitle.getText().toString().trim());
                            doc.realmSet$originalFileName(etFileTitle.getText().toString().trim());
                            // fileName is set on the line above before this one reads it back, so
                            // DirUtils.renameFile receives the new name and its return value
                            // becomes the stored filePath.
                            doc.realmSet$filePath(DirUtils.renameFile(requireContext(), doc.realmGet$filePath(), doc.realmGet$fileName()));
                        });
                        EventBus.getDefault().post(new UpdateDocEvent(true));
                        docAdapter.notifyItemChanged(position);
                        rvContent.smoothCloseMenu();
                        holder.i();
                    }
                }
            }
        }, R.id.ivSure);
        dialog.s();
    }

    /*
     * 隐藏viewTag并显示更新图标
     * */
    public final void showNewUpdateBadge() {
        // Called from initContent in debug mode only; in that mode onResume skips the
        // privacy-policy call that otherwise decides viewTag's state.
        viewTag.setVisibility(View.INVISIBLE);
        iv_new_update.setVisibility(View.VISIBLE);
    }

    /**
     * Chooses the detail screen by fileType: PDF opens PdfDetailActivity, while WORD and every
     * other type open DocDetailActivity. If that screen is already on top the tap is dropped,
     * which keeps a repeated tap from stacking a second copy. The record travels in the intent
     * under the key "scannerDoc".
     */
    @Override
    public void onDocClick(ScannerDoc doc, int position) {
        Intent intent = new Intent();
        if (doc.realmGet$fileType().equals("PDF")) {
            if (ActivityUtils.getTopActivity() instanceof PdfDetailActivity) {
                return;
            }
            intent.setClass(requireContext(), PdfDetailActivity.class);
        } else if (doc.realmGet$fileType().equals("WORD")) {
            if (ActivityUtils.getTopActivity() instanceof DocDetailActivity) {
                return;
            }
            intent.setClass(requireContext(), DocDetailActivity.class);
        } else {
            if (ActivityUtils.getTopActivity() instanceof DocDetailActivity) {
                return;
            }
            intent.setClass(requireContext(), DocDetailActivity.class);
        }
        intent.putExtra("scannerDoc", doc);
        startActivity(intent);
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        applyStatusBarHeight(iv_screen);
        EventBus.getDefault().register(this);
        realm = Realm.getDefaultInstance();
        rvContent.addItemDecoration(new SpacingItemDecoration());
        rvContent.setSwipeMenuCreator(swipeMenuCreator);
        rvContent.setOnItemMenuClickListener(menuClickListener);
        loadDocs();
        // Three dots, matching the page % 3 arithmetic in the listener below.
        pageIndicatorView.setCount(3);
        // The in-animation starts once per page change, so its start callback is where the
        // indicator dot advances.
        viewFlipper.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.i("viewFlipper", "onAnimationStart: ");
                //动画开始时，页面索引+1，并传递给PageIndicatorView刷新，以达到切换页面时，小红点也跟着切换的功能。
                page++;
                pageIndicatorView.setSelection(page % 3);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.i("viewFlipper", "onAnimationEnd: ");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                Log.i("viewFlipper", "onAnimationRepeat: ");
            }
        });

        RealmConfiguration.Builder configBuilder = new RealmConfiguration.Builder();
        configBuilder.name("file_tag.realm");
        tagRealm = Realm.getInstance(configBuilder.build());
        DocumentFragment.seedTags(tagRealm, getResources().getStringArray(R.array.recommend_tag));
        // Debug builds always show the update badge and leave viewTag hidden.
        if (MyApplication.isDebugMode) {
            showNewUpdateBadge();
        }

    }

    @OnClick({R.id.clAddWatermark, R.id.flRecentScanner, R.id.flSearch, R.id.tvMultiScanner, R.id.tvTakePhotoOcr, R.id.tvPhotoToPdf, R.id.tvImportDoc, R.id.ivSetting})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clAddWatermark:
                startActivity(new Intent(requireContext(), SelectPdfActivity.class));
                break;
            case R.id.flRecentScanner:
                //跳转到已扫描文件列表
                ((MainActivity) requireActivity()).selectDocTab();
                break;
            case R.id.flSearch:
                //跳转到搜索页面
                if (ActivityUtils.getTopActivity() instanceof SearchActivity) {
                    return;
                }
                startActivity(new Intent(requireContext(), SearchActivity.class));
                break;
            case R.id.ivSetting:
                //跳转到设置页面
                if (ActivityUtils.getTopActivity() instanceof SettingActivity) {
                    return;
                }
                startActivity(new Intent(requireContext(), SettingActivity.class));
                break;
            case R.id.tvMultiScanner:
                ((MainActivity) requireActivity()).requestCameraPermission(true, false, 5);
                break;
            case R.id.tvTakePhotoOcr:
                ((MainActivity) requireActivity()).requestCameraPermission(true, true, 6);
                break;
            case R.id.tvPhotoToPdf:
                ((MainActivity) requireActivity()).requestGalleryPermission();
                break;
            case R.id.tvImportDoc:
                ((MainActivity) requireActivity()).importDoc();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering before the Realms close means no UpdateDocEvent can reach loadDocs while
        // realm is closed.
        EventBus.getDefault().unregister(this);
        // Both stores were opened in initContent, which opens them anew with the next view.
        realm.close();
        tagRealm.close();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateDocEvent event) {
        // Events posted with needEvent false are ignored here.
        if (!event.needEvent) {
            return;
        }

        // loadDocs calls requireContext, which throws when the fragment is not attached, so
        // detached deliveries are dropped.
        if (!isAdded()) {
            return;
        }

        loadDocs();
    }

    @Override
    public void onResume() {
        super.onResume();

        RealmQuery<TagResult> query = tagRealm.where(TagResult.class);
        query.sort("createTime", Sort.ASCENDING);
        tagResults = query.findAll();
        tagList = tagRealm.copyFromRealm(tagResults);

        //非调试模式时，根据隐私政策状态显示viewTag
        if (!MyApplication.isDebugMode) {
            ((MainActivity) requireActivity()).privacyPolicyShowState(viewTag);
        }
    }

    /**
     * Stores a typed tag unless one with exactly the same text exists; the match is
     * case-sensitive, so "Tax" and "tax" are both kept. The new managed object is also appended to
     * tagList and the open dialog's suggestions are redrawn, so the tag appears at once. Its
     * createTime is now, which places it last after the next onResume.
     */
    public final void addTag(final String tag) {
        RealmQuery<TagResult> query = tagRealm.where(TagResult.class);
        query.equalTo("tag", tag);
        TagResult realmTagResult = query.findFirst();
        if (realmTagResult != null) {
            return;
        }

        tagRealm.beginTransaction();
        TagResult tagResult = tagRealm.createObject(TagResult.class);
        tagResult.realmSet$tag(tag);
        tagResult.realmSet$createTime(System.currentTimeMillis());
        tagRealm.commitTransaction();
        tagList.add(tagResult);
        recommendAdapter.notifyDataSetChanged();
    }

    /**
     * Deletes the tag at that index of the createTime-ordered tagResults inside a transaction, and
     * does nothing when the store is empty; the index must be within the result's range.
     */
    public final void deleteTagAt(final int position) {
        tagRealm.executeTransaction(r -> {
            if (tagResults.isEmpty()) {
                return;
            }
            tagResults.deleteFromRealm(position);
        });
    }
}
