/*
 * Shows the ScannerDoc rows of the selected type from the default Realm, sorted by updateTime
 * descending, and keeps tags in a separate file_tag.realm. initContent opens both Realms, seeds
 * the tag store and wires the swipe menu. It then runs showTab, loadDocs and applyViewMode in that
 * order, since docAdapter must exist before loadDocs hands it the results. Each change (tag,
 * rename, delete) is written in a transaction and announced with an UpdateDocEvent, which this
 * fragment also receives, answering by querying again. onDestroyView unregisters from EventBus and
 * closes both Realms, so no Realm object may be touched after it.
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
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talralix.vfrj.eut.DocDetailActivity;
import com.talralix.vfrj.eut.PdfDetailActivity;
import com.talralix.vfrj.eut.R;
import com.talralix.vfrj.eut.SearchActivity;
import com.talralix.vfrj.eut.adapter.RecommendTagAdapter;
import com.talralix.vfrj.eut.adapter.ScannerDocAdapter;
import com.talralix.vfrj.eut.bean.ScannerDoc;
import com.talralix.vfrj.eut.bean.TagResult;
import com.talralix.vfrj.eut.bean.UpdateDocEvent;
import com.talralix.vfrj.eut.view.EditTagView;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.core.module.main.decoration.SpacingItemDecoration;
import app.ui.dialog.DirUtils;
import app.ui.fragment.CountTextWatcher;
import app.ui.fragment.DocumentTagListener;
import app.ui.fragment.TopInsetFragment;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;
import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Documents tab. Lists every document of one type (PDF, WORD or TXT, chosen by the tabs), newest
 * first, as a list or a two-column grid. Each row has the same swipe menu as the home list: tag,
 * rename and delete. Any UpdateDocEvent with needEvent set reloads the list; one that names a
 * fileType also switches to that tab.
 */
@SuppressLint("NonConstantResourceId")
public class DocumentFragment extends TopInsetFragment implements ScannerDocAdapter.OnDocClickListener {
    /**
     * View fields bound outside this class; tvPdfTab being null is taken to mean the views are not
     * ready yet.
     */
    public TextView tvPdfTab;
    public TextView tvWordTab;
    public TextView tvTxtTab;
    public ImageView ivArrange;
    public SwipeRecyclerView rvContent;
    public TextView tvEmpty;
    public View viewPdfIndicator;
    public View viewWordIndicator;
    public View viewTxtIndicator;
    public ImageView iv_screen;
    /**
     * Tags offered when the tag store is still empty.
     */
    public String[] recommendTag;

    /**
     * "PDF", "WORD" or "TXT".
     */
    public String fileType = "PDF";
    /**
     * 0 list, 1 grid.
     */
    public int viewMode;
    /**
     * The live results for the current type. Swipe-menu positions index into them, so they must
     * match what docAdapter shows.
     */
    public RealmResults<ScannerDoc> docs;
    public ScannerDocAdapter docAdapter;
    public RecyclerView.ItemDecoration itemDecoration;
    /**
     * Opened in initContent and closed in onDestroyView; every document query and transaction here
     * runs on it.
     */
    public Realm realm;

    /**
     * Tags live in "file_tag.realm". tagList is a copy of tagResults, in the same order, for the
     * recommended chips.
     */
    public Realm tagRealm;
    /**
     * Kept so that deleteTagAt can delete by position from the same sorted results the chips were
     * copied from.
     */
    public RealmResults<TagResult> tagResults;
    public List<TagResult> tagList = new ArrayList<>();
    /**
     * Created anew each time the tag dialog opens and null until then, which is why the
     * text-change and tap handlers check it before notifying.
     */
    public RecommendTagAdapter recommendAdapter;

    /**
     * Builds three 48dp buttons on the right side of every row, whatever the viewType.
     */
    public SwipeMenuCreator swipeMenuCreator = (leftMenu, rightMenu, viewType) -> {
        int width = SizeUtils.dp2px(48);
        SwipeMenuItem tagMenu = new SwipeMenuItem(requireContext())
                .setBackgroundColor(getResources().getColor(R.color.bg_E7CB87))
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .setText(R.string.tag)
                .setImage(R.mipmap.ic_tag_s)
                .setTextSize(12)
                .setTextTypeface(Typeface.DEFAULT_BOLD)
                .setTextColor(Color.WHITE);
        SwipeMenuItem renameMenu = new SwipeMenuItem(requireContext())
                .setBackgroundColor(getResources().getColor(R.color.bg_54A271))
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .setText(R.string.rename)
                .setImage(R.mipmap.ic_rename_white)
                .setTextSize(12)
                .setTextTypeface(Typeface.DEFAULT_BOLD)
                .setTextColor(Color.WHITE);
        SwipeMenuItem deleteMenu = new SwipeMenuItem(requireContext())
                .setBackgroundColor(getResources().getColor(R.color.bg_EB5D71))
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .setText(R.string.delete)
                .setImage(R.mipmap.ic_delete_white)
                .setTextSize(12)
                .setTextTypeface(Typeface.DEFAULT_BOLD)
                .setTextColor(Color.WHITE);
        // The order fixes the indexes 0, 1, 2 that menuClickListener switches on.
        rightMenu.addMenuItem(tagMenu);
        rightMenu.addMenuItem(renameMenu);
        rightMenu.addMenuItem(deleteMenu);
    };

    /**
     * Only right-side menus are handled. position is the row in docs, and menuBridge.getPosition()
     * is the button index.
     */
    public OnItemMenuClickListener menuClickListener = (menuBridge, position) -> {
        if (menuBridge.getDirection() != SwipeRecyclerView.RIGHT_DIRECTION) {
            return;
        }
        ScannerDoc doc = docs.get(position);
        if (null == doc) {
            return;
        }
        switch (menuBridge.getPosition()) {
            case 0:
                showTagDialog(doc, position);
                break;
            case 1:
                showRenameDialog(doc, position);
                break;
            case 2:
                // Deleting by index removes the row the adapter shows at that position; for
                // example, swiping the third row deletes docs[2]. The live results shrink at once,
                // so notifyItemRemoved then agrees with the new count.
                realm.executeTransaction(r -> docs.deleteFromRealm(position));
                docAdapter.notifyItemRemoved(position);
                tvEmpty.setVisibility(docs.isEmpty() ? View.VISIBLE : View.GONE);
                // The post also reaches this fragment's own onMessageEvent, which runs the query
                // again, as well as any other screen listening for the event.
                EventBus.getDefault().post(new UpdateDocEvent(true));
                break;
            default:
                break;
        }
    };

    /**
     * Static accessors for code that holds a DocumentFragment and needs its chip list, chip
     * adapter or tag-delete hook.
     */
    public static List<TagResult> getRecommendTags(DocumentFragment fragment) {
        return fragment.tagList;
    }

    public static RecommendTagAdapter getRecommendTagAdapter(DocumentFragment fragment) {
        return fragment.recommendAdapter;
    }

    /**
     * Deletes the stored row only; tagList and the adapter are not touched here.
     */
    public static void onRecommendTagRemoved(DocumentFragment fragment, int position) {
        fragment.deleteTagAt(position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_document;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        applyStatusBarHeight(iv_screen);
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);
        realm = Realm.getDefaultInstance();
        // A separate Realm file for tags, so tag rows never mix with documents in the default
        // Realm.
        RealmConfiguration.Builder configBuilder = new RealmConfiguration.Builder();
        configBuilder.name("file_tag.realm");
        tagRealm = Realm.getInstance(configBuilder.build());
        seedTags(tagRealm, recommendTag);
        rvContent.setSwipeMenuCreator(swipeMenuCreator);
        rvContent.setOnItemMenuClickListener(menuClickListener);
        // Created with no data. loadDocs supplies the results, and applyViewMode attaches the
        // adapter to rvContent.
        docAdapter = new ScannerDocAdapter(requireContext(), null, this, 0);
        showTab();
        loadDocs();
        applyViewMode();
    }

    /**
     * Fills an empty tag store with the recommended tags, in their order. The home tab calls it
     * too, as it opens first.
     */
    public static void seedTags(Realm tagRealm, String[] recommendTag) {
        // Only an empty store is filled, so tags the user deleted come back only once every tag is
        // gone.
        if (tagRealm.where(TagResult.class).findAll().isEmpty()) {
            tagRealm.executeTransaction(r -> {
                long time = System.currentTimeMillis();
                for (int i = 0; i < recommendTag.length; i++) {
                    TagResult tagResult = r.createObject(TagResult.class);
                    tagResult.realmSet$tag(recommendTag[i]);
                    // Adding i gives each tag its own time, so sorting on createTime ascending
                    // keeps the array order. For example, three tags seeded at time t get t, t+1
                    // and t+2.
                    tagResult.realmSet$createTime(time + i);
                }
            });
        }
    }

    /**
     * Shows the documents of type, "pdf"/"PDF", "word"/"WORD" or "txt"/"TXT". Before the view
     * exists it only remembers the type.
     */
    public void selectType(String type) {
        // Locale.ROOT makes the upper-casing independent of the device language, so "pdf" always
        // becomes "PDF".
        fileType = type.toUpperCase(Locale.ROOT);
        // tvPdfTab stays null until the views are bound. In that case the type stored here is the
        // one initContent's showTab and loadDocs later use.
        if (tvPdfTab == null) {
            return;
        }
        showTab();
        loadDocs();
    }

    /**
     * Any fileType other than the three leaves every tab in the normal colour with no indicator
     * shown.
     */
    public final void showTab() {
        int selected = ContextCompat.getColor(requireContext(), R.color.bg_54A271);
        int normal = ContextCompat.getColor(requireContext(), R.color.tv_b2);
        tvPdfTab.setTextColor("PDF".equals(fileType) ? selected : normal);
        tvWordTab.setTextColor("WORD".equals(fileType) ? selected : normal);
        tvTxtTab.setTextColor("TXT".equals(fileType) ? selected : normal);
        viewPdfIndicator.setVisibility("PDF".equals(fileType) ? View.VISIBLE : View.INVISIBLE);
        viewWordIndicator.setVisibility("WORD".equals(fileType) ? View.VISIBLE : View.INVISIBLE);
        viewTxtIndicator.setVisibility("TXT".equals(fileType) ? View.VISIBLE : View.INVISIBLE);
    }

    public final void loadDocs() {
        RealmQuery<ScannerDoc> query = realm.where(ScannerDoc.class);
        query.sort("updateTime", Sort.DESCENDING);
        query.equalTo("fileType", fileType);
        // findAll returns live results that follow later writes to this Realm.
        docs = query.findAll();
        // The empty label is set from each fresh result; for example, a type with no rows shows
        // tvEmpty.
        tvEmpty.setVisibility(docs.isEmpty() ? View.VISIBLE : View.GONE);
        docAdapter.setDocs(docs);
    }

    /**
     * A list or a two-column grid. The adapter is set again so that the rows are inflated anew in
     * the layout of the mode.
     */
    public final void applyViewMode() {
        // Removing the previous decoration first stops spacing from being added twice each time
        // the mode toggles.
        if (itemDecoration != null) {
            rvContent.removeItemDecoration(itemDecoration);
        }
        if (viewMode == 0) {
            rvContent.setLayoutManager(new LinearLayoutManager(requireContext()));
            itemDecoration = new SpacingItemDecoration(1, SizeUtils.dp2px(16), false);
            // The icon shows the mode the next tap switches to: the grid icon in list mode and the
            // list icon in grid mode.
            ivArrange.setImageResource(R.mipmap.ic_arrange_grid);
        } else {
            rvContent.setLayoutManager(new GridLayoutManager(requireContext(), 2));
            itemDecoration = new SpacingItemDecoration(2, SizeUtils.dp2px(12), false);
            ivArrange.setImageResource(R.mipmap.ic_arrange_list);
        }
        rvContent.addItemDecoration(itemDecoration);
        docAdapter.setViewMode(viewMode);
        rvContent.setAdapter(docAdapter);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvPdfTab:
                selectType("PDF");
                break;
            case R.id.tvWordTab:
                selectType("WORD");
                break;
            case R.id.tvTxtTab:
                selectType("TXT");
                break;
            case R.id.ivArrange:
                // Toggles between 0 and 1; any other value becomes 0.
                viewMode = viewMode == 0 ? 1 : 0;
                applyViewMode();
                break;
            case R.id.flSearch:
                // Does nothing when SearchActivity is already on top, so a quick double tap opens
                // it only once.
                if (ActivityUtils.getTopActivity() instanceof SearchActivity) {
                    return;
                }
                startActivity(new Intent(requireContext(), SearchActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * PDF opens PdfDetailActivity; WORD and TXT open DocDetailActivity.
     */
    @Override
    public void onDocClick(ScannerDoc doc, int position) {
        Intent intent = new Intent();
        // The choice rests on the stored fileType; every type other than PDF goes to
        // DocDetailActivity.
        if (doc.realmGet$fileType().equals("PDF")) {
            // Does nothing if the detail screen is already on top, which guards against a double
            // tap.
            if (ActivityUtils.getTopActivity() instanceof PdfDetailActivity) {
                return;
            }
            intent.setClass(requireContext(), PdfDetailActivity.class);
        } else {
            if (ActivityUtils.getTopActivity() instanceof DocDetailActivity) {
                return;
            }
            intent.setClass(requireContext(), DocDetailActivity.class);
        }
        // The doc is parcelled into the Intent, so the detail screen gets a copy carrying fileId.
        intent.putExtra("scannerDoc", doc);
        startActivity(intent);
    }

    /**
     * Reads the stored tags again, oldest first, so the chips match the tag store.
     */
    public final void loadTags() {
        RealmQuery<TagResult> query = tagRealm.where(TagResult.class);
        query.sort("createTime", Sort.ASCENDING);
        tagResults = query.findAll();
        // copyFromRealm gives unmanaged copies, so the chips' isSelect flags can change without a
        // transaction. Positions in tagList match tagResults only until either list changes.
        tagList = tagRealm.copyFromRealm(tagResults);
    }

    /**
     * A bottom sheet over the dimmed list, sliding in and out, with the keyboard shown while it is
     * up; a touch outside does not close it.
     */
    public final AnyLayer bottomDialog(int layoutId) {
        AnyLayer dialog = AnyLayer.with(requireContext());
        dialog.g(layoutId);
        dialog.k(Gravity.BOTTOM);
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
        return dialog;
    }

    /**
     * Edits a document's tags (a JSON string array), as on the home list.
     */
    public final void showTagDialog(ScannerDoc doc, int position) {
        // Loading again makes the chips reflect tags added or deleted since the dialog was last
        // open.
        loadTags();
        final List<String> docTagList;
        // Null or empty tags start from a new empty list; otherwise the JSON array is parsed, so
        // ["a","b"] gives two entries.
        if (TextUtils.isEmpty(doc.realmGet$tags())) {
            docTagList = new ArrayList<>();
        } else {
            docTagList = new Gson().fromJson(doc.realmGet$tags(), new TypeToken<List<String>>() {
            }.getType());
        }

        // Each tag dialog gets its own layer from bottomDialog, and its views are looked up inside
        // the handlers below.
        AnyLayer dialog = bottomDialog(R.layout.dialog_add_tag);
        dialog.c(holder -> {
            TextView wordCount = holder.j(R.id.tvWordCount);
            EditTagView editTagView = holder.j(R.id.editTagView);

            RecyclerView rvRecommendContent = holder.j(R.id.rvRecommendContent);
            rvRecommendContent.setLayoutManager(ChipsLayoutManager.newBuilder(requireContext()).build());
            // The adapter wraps the tagList just loaded and is stored in the field so that addTag
            // and the handlers can refresh it.
            recommendAdapter = new RecommendTagAdapter(tagList);
            rvRecommendContent.setAdapter(recommendAdapter);
            recommendAdapter.setListener(new DocumentTagListener(this, editTagView));

            editTagView.setTagAddCallBack((tag, isNew) -> {
                // The counter shows the tag count against 10; for example, three tags show 3/10.
                wordCount.setText(String.format("%s/10", editTagView.getTagList().size()));
                // A typed tag is also saved to the tag store.
                if (isNew) {
                    addTag(tag);
                }
            });
            editTagView.setTagDeletedCallback(() -> wordCount.setText(String.format("%s/10", editTagView.getTagList().size())));
            if (docTagList.size() > 0) {
                editTagView.setTagList(docTagList);
            }

            ImageView ivSure = holder.j(R.id.ivSure);
            // Typed text clears every chip's selection. The confirm icon is tinted bg_54A271, the
            // colour of the selected tab, while there is text, and tv_b2 when the text is empty.
            editTagView.setTagTextChangeCallback(s -> {
                if (TextUtils.isEmpty(s)) {
                    ivSure.setColorFilter(ContextCompat.getColor(requireContext(), R.color.tv_b2));
                } else {
                    ivSure.setColorFilter(ContextCompat.getColor(requireContext(), R.color.bg_54A271));
                }
                for (TagResult tag : tagList) {
                    tag.isSelect = false;
                }
                if (recommendAdapter != null) {
                    recommendAdapter.notifyDataSetChanged();
                }
            });
        });
        dialog.p(R.id.ivDismiss);
        // The handler passed with clTagView refocuses the tag input, raises the keyboard and
        // clears the chip selection.
        dialog.m(R.id.clTagView, (holder, view) -> {
            EditTagView editTagView = holder.j(R.id.editTagView);
            editTagView.focusInput();
            KeyboardUtils.showSoftInput(requireActivity());
            for (TagResult tag : tagList) {
                tag.isSelect = false;
            }
            if (recommendAdapter != null) {
                recommendAdapter.notifyDataSetChanged();
            }
        });
        dialog.n((holder, view) -> {
            // commitInput runs before the tags are read, so whatever it adds to the view's list is
            // saved as well.
            docTagList.clear();
            EditTagView editTagView = holder.j(R.id.editTagView);
            editTagView.commitInput();
            docTagList.addAll(editTagView.getTagList());

            // The tags, their count and updateTime change in one transaction, so the count always
            // matches the JSON. The new updateTime moves the document to the top of the list.
            realm.executeTransaction(r -> {
                doc.realmSet$tags(new Gson().toJson(docTagList));
                doc.realmSet$tagsCount(docTagList.size());
                doc.realmSet$updateTime(System.currentTimeMillis());
            });
            EventBus.getDefault().post(new UpdateDocEvent(true));
            rvContent.smoothCloseMenu();
            holder.i();
        }, R.id.ivSure);
        dialog.s();
    }

    /**
     * Renames a document, as on the home list: blank input is refused, an unchanged name just
     * closes, a name another document of the same type has is refused.
     */
    public final void showRenameDialog(ScannerDoc doc, int position) {
        AnyLayer dialog = bottomDialog(R.layout.dialog_editor_title);
        dialog.c(holder -> {
            TextView wordCount = holder.j(R.id.tvWordCount);
            EditText etFileTitle = holder.j(R.id.etFileTitle);
            ImageView ivDeleteWord = holder.j(R.id.ivDeleteWord);

            etFileTitle.setFocusable(true);
            etFileTitle.setFocusableInTouchMode(true);
            etFileTitle.requestFocus();
            etFileTitle.setText(doc.realmGet$fileName());
            // The stored name must be non-null, because its length seeds the counter.
            wordCount.setText(String.valueOf(doc.realmGet$fileName().length()));
            // Puts the cursor after the last character.
            etFileTitle.setSelection(etFileTitle.getText().toString().length());
            etFileTitle.addTextChangedListener(new CountTextWatcher(this, ivDeleteWord, wordCount));
        });
        dialog.p(R.id.ivDismiss);
        dialog.n((holder, view) -> {
            TextView wordCount = holder.j(R.id.tvWordCount);
            EditText etFileTitle = holder.j(R.id.etFileTitle);
            // The handler passed with ivDeleteWord empties the text, resets the counter to 0 and
            // hides the clear icon.
            wordCount.setText("0");
            etFileTitle.setText("");
            ImageView ivDeleteWord = holder.j(R.id.ivDeleteWord);
            ivDeleteWord.setVisibility(View.GONE);
        }, R.id.ivDeleteWord);
        dialog.n((holder, view) -> {
            EditText etFileTitle = holder.j(R.id.etFileTitle);
            // The trimmed text is used for the blank check, the duplicate search and the stored
            // name, so input of only spaces is refused.
            String newName = etFileTitle.getText().toString().trim();
            if (TextUtils.isEmpty(newName)) {
                ToastUtils.showShort(R.string.toast_input_title);
                return;
            }
            // This compares the untrimmed text, so "Report " against "Report" counts as a change;
            // the name is then looked up and stored trimmed.
            if (etFileTitle.getText().toString().equals(doc.realmGet$fileName())) {
                rvContent.smoothCloseMenu();
                holder.i();
                return;
            }
            // Names need only be unique within one fileType, so a PDF and a TXT may share a name.
            ScannerDoc scannerDoc = realm.where(ScannerDoc.class)
                    .equalTo("fileType", doc.realmGet$fileType())
                    .equalTo("fileName", newName)
                    .findFirst();
            if (scannerDoc != null) {
                ToastUtils.showShort(R.string.toast_exist_record);
                return;
            }
            // The file on disk is renamed inside the same transaction, and filePath takes whatever
            // path DirUtils.renameFile returns.
            realm.executeTransaction(r -> {
                doc.realmSet$updateTime(System.currentTimeMillis());
                doc.realmSet$fileName(newName);
                doc.realmSet$originalFileName(newName);
                doc.realmSet$filePath(DirUtils.renameFile(requireContext(), doc.realmGet$filePath(), newName));
            });
            EventBus.getDefault().post(new UpdateDocEvent(true));
            rvContent.smoothCloseMenu();
            holder.i();
        }, R.id.ivSure);
        dialog.s();
    }

    /**
     * Stores a typed tag, unless the store has it, and appends it to the chips.
     */
    public final void addTag(final String tag) {
        // equalTo matches case-sensitively, so "Work" and "work" are stored as two tags.
        RealmQuery<TagResult> query = tagRealm.where(TagResult.class);
        query.equalTo("tag", tag);
        if (query.findFirst() != null) {
            return;
        }
        tagRealm.beginTransaction();
        TagResult tagResult = tagRealm.createObject(TagResult.class);
        tagResult.realmSet$tag(tag);
        // Taking createTime from the clock puts the new tag after the seeded ones in the ascending
        // sort.
        tagResult.realmSet$createTime(System.currentTimeMillis());
        tagRealm.commitTransaction();
        // The managed row itself is appended, next to the unmanaged copies that loadTags made.
        tagList.add(tagResult);
        recommendAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the stored tag at position in tagResults (oldest first).
     */
    public final void deleteTagAt(final int position) {
        tagRealm.executeTransaction(r -> {
            // An empty result makes the delete a no-op. Otherwise position counts from the oldest
            // tag, so 0 removes the first seeded tag while it remains.
            if (tagResults.isEmpty()) {
                return;
            }
            tagResults.deleteFromRealm(position);
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateDocEvent event) {
        // Skipped when the event asks for no reload, the fragment is not added, or its views are
        // not bound.
        if (!event.needEvent || !isAdded() || tvPdfTab == null) {
            return;
        }
        if (event.fileType != null) {
            // A named type switches the tab as well; for example, "word" selects WORD.
            fileType = event.fileType.toUpperCase(Locale.ROOT);
            showTab();
        }
        loadDocs();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering before the Realms close means no handler here runs on a closed Realm.
        EventBus.getDefault().unregister(this);
        realm.close();
        tagRealm.close();
    }
}
