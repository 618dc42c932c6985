/*
 * Exercises SearchActivity against three ScannerDoc records written to the default Realm before
 * each test. Each test types into the search field, drains pending work and reads the result rows.
 * Helpers open the screen, type a word and collect hit names, fetch a view from a row, and pick a
 * search type from the popup. Types other than title pass through ProVipActivity, so the test that
 * uses them signs in and turns on pro first. Further tests cover the highlight, the history kept
 * in its own Realm, view reuse in the type list, closing the Realm instances, and opening a hit.
 */
package com.talralix.vfrj.eut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talralix.vfrj.eut.adapter.SearchTypeAdapter;
import com.talralix.vfrj.eut.bean.ScannerDoc;
import com.talralix.vfrj.eut.bean.SearchHistory;
import com.talralix.vfrj.eut.interfaces.SearchType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.dialog.MediaUtils;
import io.realm.Realm;
import io.realm.RealmConfiguration;

/** Searching the documents by title, content, tag or all (SearchActivity) and its history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** A new user with three documents: "apple" is in two titles, two contents and two tags. */
    @Before
    public void threeDocuments() throws Exception {
        AccountTest.freshDevice();
        // Tags and page paths are stored as JSON arrays. Document 1 is the PDF with a page, and
        // document 3 is a TXT.
        doc(1, "apple scan", "PDF", 3000L, "", "[\"fruit\"]", "[\"/page.png\"]");
        doc(2, "notes", "WORD", 2000L, "an apple pie", "[\"apple\"]", "[]");
        doc(3, "apple list", "TXT", 1000L, "apple and pears", "[\"apple\",\"home\"]", "[]");
    }

    /** The membership made for the paid types does not outlast the test. */
    @After
    public void noVip() throws Exception {
        TestDevice.settle();
        AccountTest.freshDevice();
    }

    static void doc(int id, String name, String type, long time, String content, String tags, String pages) {
        // One transaction per document; the id is the primary key passed to createObject, and each
        // document counts one page.
        Realm.getDefaultInstance().executeTransaction(r -> {
            ScannerDoc doc = r.createObject(ScannerDoc.class, id);
            doc.realmSet$fileName(name);
            doc.realmSet$fileType(type);
            doc.realmSet$updateTime(time);
            doc.realmSet$fileContent(content);
            doc.realmSet$tags(tags);
            doc.realmSet$photoPath(pages);
            doc.realmSet$pageCount(1);
        });
    }

    static SearchActivity open() {
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        DocumentsTest.idle();
        return screen;
    }

    /** Types the word and returns the hits' names, or an empty list when the empty view shows. */
    static List<String> search(SearchActivity screen, String word) {
        // Setting the text starts the search, and idle lets the results arrive before the views
        // are read.
        screen.etSearch.setText(word);
        DocumentsTest.idle();
        // The empty view and the list exclude each other: when the empty view shows, the list must
        // be gone.
        if (screen.clEmpty.getVisibility() == View.VISIBLE) {
            assertEquals(View.GONE, screen.rvContent.getVisibility());
            return new ArrayList<>();
        }
        return DocumentsTest.names(screen.rvContent);
    }

    static View row(SearchActivity screen, int position, int id) {
        return screen.rvContent.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static String shown(SearchActivity screen, int position, int id) {
        return ((TextView) row(screen, position, id)).getText().toString();
    }

    static void choose(SearchActivity screen, int type) {
        // The label opens the popup. The index picks the type: 1 content, 2 tag, 3 all, as the
        // labels and results after each choice show.
        ImportFileTest.tap(screen.tvSearchType);
        assertTrue(screen.typePopup.isShowing());
        screen.typePopup.performItemClick(type);
        DocumentsTest.idle();
    }

    @Test
    public void aTitleSearchFindsTheTwoTitlesHoldingTheWordHighlighted() {
        SearchActivity screen = open();
        // Titles only by default: documents 1 and 3.
        assertEquals(Arrays.asList("apple scan", "apple list"), search(screen, "apple"));
        for (int i = 0; i < 2; i++) {
            assertEquals("标题", shown(screen, i, R.id.tvDataType));
            Spanned content = (Spanned) ((TextView) row(screen, i, R.id.tvContent)).getText();
            assertEquals(i == 0 ? "apple scan" : "apple list", content.toString());
            // The mark covers 0 to 5, the five letters of "apple" at the start of each title.
            BackgroundColorSpan mark = content.getSpans(0, content.length(), BackgroundColorSpan.class)[0];
            assertEquals(0, content.getSpanStart(mark));
            assertEquals(5, content.getSpanEnd(mark));
        }
        assertEquals(Arrays.asList("notes"), search(screen, "notes"));
        // "pie" appears only in a content, and matching is case-sensitive, so "Apple" finds
        // nothing.
        assertTrue(search(screen, "pie").isEmpty());
        assertTrue(search(screen, "Apple").isEmpty());
    }

    @Test
    public void theOtherTypesAreBehindTheVipGateAndSearchTheirField() throws Exception {
        SearchActivity screen = open();
        search(screen, "apple");
        choose(screen, 1);
        // Choosing content without membership asks ProVipActivity for a result with request code
        // 180 instead of switching.
        ShadowActivity.IntentForResult vip = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ProVipActivity.class.getName(), vip.intent.getComponent().getClassName());
        assertEquals(180, vip.requestCode);
        // Back without a membership: the title search stays.
        shadowOf(screen).receiveResult(vip.intent, Activity.RESULT_CANCELED, null);
        // A cancelled result keeps both the type and its label.
        assertEquals(SearchType.TITLE, screen.searchType);
        assertEquals("标题", screen.tvSearchType.getText().toString());

        AccountTest.signIn();
        MediaUtils.setPro(true);
        // After sign-in and pro, an OK result carrying isVip applies the pending content type and
        // reruns the search for "apple".
        shadowOf(screen).receiveResult(vip.intent, Activity.RESULT_OK, new Intent().putExtra("isVip", true));
        DocumentsTest.idle();
        assertEquals("内容", screen.tvSearchType.getText().toString());
        // Documents 2 and 3 hold "apple" in their content; document 1's content is empty.
        assertEquals(Arrays.asList("notes", "apple list"), DocumentsTest.names(screen.rvContent));
        // The row shows the content from the matched word on: "an apple pie" appears as "apple
        // pie".
        assertEquals("apple pie", shown(screen, 0, R.id.tvContent));
        assertEquals("内容", shown(screen, 0, R.id.tvDataType));

        choose(screen, 2);
        assertEquals(Arrays.asList("notes", "apple list"), DocumentsTest.names(screen.rvContent));
        // A document's tags are shown from their JSON array joined by commas.
        assertEquals("apple,home", shown(screen, 1, R.id.tvContent));
        assertEquals(Arrays.asList("apple scan"), search(screen, "fruit"));
        choose(screen, 3);
        // With all fields searched, all three are found. Document 2's title misses, and its row
        // carries the tag label although its content also holds the word.
        assertEquals(Arrays.asList("apple scan", "notes", "apple list"), search(screen, "apple"));
        assertEquals(Arrays.asList("标题", "标签", "标题"), Arrays.asList(shown(screen, 0, R.id.tvDataType), shown(screen, 1, R.id.tvDataType), shown(screen, 2, R.id.tvDataType)));
        assertTrue(search(screen, "banana").isEmpty());
    }

    @Test
    public void theHistoryKeepsEachWordOnceNewestFirstAndIsReusedAndCleared() throws Exception {
        SearchActivity screen = open();
        // Each word is searched and its first hit opened. The 5 ms pause keeps the entries' times
        // apart, so newest-first order is certain.
        for (String word : new String[]{"list", "apple", "list"}) {
            search(screen, word);
            row(screen, 0, R.id.clRootView).performClick();
            Thread.sleep(5);
        }
        // A new screen shows the history: the repeated "list" appears once and, as the newest,
        // comes first.
        screen = open();
        assertEquals(View.VISIBLE, screen.clSearchHistory.getVisibility());
        assertEquals(2, screen.fblTags.getChildCount());
        assertEquals("list", ((TextView) screen.fblTags.getChildAt(0).findViewById(R.id.tvTagName)).getText().toString());
        assertEquals("apple", ((TextView) screen.fblTags.getChildAt(1).findViewById(R.id.tvTagName)).getText().toString());

        // A word of the history searches again; clearing the field brings the history back.
        screen.fblTags.getChildAt(1).performClick();
        DocumentsTest.idle();
        // Clicking the chip fills the field and runs the search, and the history hides while
        // results show.
        assertEquals("apple", screen.etSearch.getText().toString());
        assertEquals(Arrays.asList("apple scan", "apple list"), DocumentsTest.names(screen.rvContent));
        assertEquals(View.GONE, screen.clSearchHistory.getVisibility());
        // Clearing the word brings the history back, not the empty view.
        ImportFileTest.tap(screen.ivDeleteWord);
        assertEquals(View.VISIBLE, screen.clSearchHistory.getVisibility());
        assertEquals(View.GONE, screen.clEmpty.getVisibility());

        ImportFileTest.tap(screen.findViewById(R.id.ivDeleteHistory));
        assertEquals(View.GONE, screen.clSearchHistory.getVisibility());
        // The history lives in the screen's own historyRealm, which is now empty, and a new screen
        // shows no history.
        assertEquals(0, screen.historyRealm.where(SearchHistory.class).findAll().size());
        assertEquals(View.GONE, open().clSearchHistory.getVisibility());
    }

    @Test
    public void aTypeRowReusedForAnotherShowsItsOwnDividerBadgeAndColour() {
        SearchActivity screen = open();
        SearchTypeAdapter types = screen.typeAdapter;
        FrameLayout parent = new FrameLayout(screen);
        // A null convertView inflates a row. Passing that row back for other positions checks that
        // colour, VIP badge and divider are set per position, not carried over.
        View row = types.getView(0, null, parent);
        assertEquals(screen.getColor(R.color.bg_54A271), ((TextView) row.findViewById(R.id.tvAlbumName)).getCurrentTextColor());
        types.getView(3, row, parent);
        assertEquals(screen.getColor(R.color.tv_b2), ((TextView) row.findViewById(R.id.tvAlbumName)).getCurrentTextColor());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_vip).getVisibility());
        types.getView(1, row, parent);
        assertEquals(View.VISIBLE, row.findViewById(R.id.viewDiv).getVisibility());
    }

    @Test
    public void closingTheScreenClosesItsStores() throws Exception {
        // Names the history file, so the instances open on it can be counted alongside the default
        // Realm.
        RealmConfiguration history = new RealmConfiguration.Builder().name("search_history.realm").build();
        int documents = Realm.getGlobalInstanceCount(Realm.getDefaultConfiguration());
        int histories = Realm.getGlobalInstanceCount(history);
        ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class).setup();
        search(screen.get(), "apple");
        // The whole lifecycle runs down after a search; once pending work settles, both counts
        // must be back at their starting values.
        screen.pause().stop().destroy();
        TestDevice.settle();
        assertEquals(documents, Realm.getGlobalInstanceCount(Realm.getDefaultConfiguration()));
        assertEquals(histories, Realm.getGlobalInstanceCount(history));
    }

    @Test
    public void aHitOpensItsDocument() {
        SearchActivity screen = open();
        search(screen, "apple");
        // The first hit, the PDF document 1, opens PdfDetailActivity with the document under
        // "scannerDoc". The second, the TXT document 3, opens DocDetailActivity.
        row(screen, 0, R.id.clRootView).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(PdfDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, ((ScannerDoc) opened.getParcelableExtra("scannerDoc")).realmGet$fileId());
        row(screen, 1, R.id.clRootView).performClick();
        opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(DocDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("apple list", ((ScannerDoc) opened.getParcelableExtra("scannerDoc")).realmGet$fileName());
    }
}
