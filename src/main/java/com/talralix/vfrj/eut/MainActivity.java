/*
 * Hosts four tab fragments and their tab labels, matched by index, so tabs[i] shows fragments[i].
 * selectTab hides the current fragment, shows or first adds the chosen one, recolours the labels
 * and records currentTab. Incoming intents are read both at creation and in onNewIntent, so a
 * screen that returns here can switch tabs. The camera and gallery entries start their screens
 * only after PermissionHelper reports a grant; a refusal does nothing here.
 */
package com.talralix.vfrj.eut;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.talralix.vfrj.eut.fragment.DocumentFragment;
import com.talralix.vfrj.eut.fragment.MainFragment;
import com.talralix.vfrj.eut.fragment.SettingFragment;
import com.talralix.vfrj.eut.only_watch.OnlyWatchFragment;

import app.ui.dialog.PermissionHelper;

/**
 * The main screen: a tab bar over the home, documents, knowledge and settings tabs. Screens that
 * return here with "showType" open the documents tab of that type; with "isVip" the settings tab.
 */
public class MainActivity extends BaseActivity {

    /**
     * Kept as a field so handleIntent can call selectType on the same instance placed at
     * fragments[1].
     */
    public final DocumentFragment documentFragment = new DocumentFragment();
    public Fragment[] fragments;
    public TextView[] tabs;
    /**
     * -1 means no tab is shown yet, so the first selectTab has nothing to hide.
     */
    public int currentTab = -1;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // The order must match tabs below, because a click on tabs[i] selects fragments[i].
        fragments = new Fragment[]{new MainFragment(), documentFragment, new OnlyWatchFragment(), new SettingFragment()};
        tabs = new TextView[]{findViewById(R.id.tvTabHome), findViewById(R.id.tvTabDoc), findViewById(R.id.tvTabWatch), findViewById(R.id.tvTabSetting)};
        for (int i = 0; i < tabs.length; i++) {
            // Copied into an effectively final local so each lambda captures its own index.
            int index = i;
            tabs[i].setOnClickListener(v -> selectTab(index));
        }
        // The home tab is selected first; handleIntent may then switch to another tab.
        selectTab(0);
        handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent.
        setIntent(intent);
        handleIntent(intent);
    }

    public void handleIntent(Intent intent) {
        String showType = intent.getStringExtra("showType");
        // showType takes precedence: when it is present, isVip is not checked.
        if (showType != null) {
            selectDocTab();
            documentFragment.selectType(showType);
        } else if (intent.getBooleanExtra("isVip", false)) {
            // Index 3 is the settings fragment in the array built in initViews.
            selectTab(3);
        }
    }

    public void selectDocTab() {
        selectTab(1);
    }

    /**
     * Opens the camera once it may be used: isMulti starts on the multi-page tab, isFastOcr on text
     * recognition.
     */
    public void requestCameraPermission(boolean isMulti, boolean isFastOcr, int requestCode) {
        // Both camera permissions share the key "camera", so one refusal blocks later calls. The
        // same requestCode serves the permission request and startActivityForResult, so the
        // camera's result returns under that code.
        PermissionHelper.requestPermission(this, "camera", requestCode, getString(R.string.permission_camera),
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, granted -> {
                    if (granted) {
                        Intent intent = new Intent(this, CameraActivity.class);
                        intent.putExtra("isMulti", isMulti);
                        intent.putExtra("isFastOcr", isFastOcr);
                        startActivityForResult(intent, requestCode);
                    }
                });
    }

    /**
     * Opens the gallery, whose chosen photos become a PDF.
     */
    public void requestGalleryPermission() {
        // Uses its own key "storage" and request code 7, so a camera refusal does not block the
        // gallery.
        PermissionHelper.requestPermission(this, "storage", 7, getString(R.string.permission_storage),
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, granted -> {
                    if (granted) {
                        Intent intent = new Intent(this, GalleryActivity.class);
                        intent.putExtra("isMulti", true);
                        intent.putExtra("isPhotoToPDF", true);
                        startActivity(intent);
                    }
                });
    }

    public void importDoc() {
        startActivity(new Intent(this, ImportFileActivity.class));
    }

    public void selectTab(int index) {
        // Tapping the tab that is already shown does nothing.
        if (index == currentTab) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hiding rather than removing keeps each fragment and its state alive between switches.
        if (currentTab >= 0) transaction.hide(fragments[currentTab]);
        // A fragment is added to flMainContent on its first visit and only shown after that.
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            transaction.add(R.id.flMainContent, fragments[index]);
        }
        transaction.commitAllowingStateLoss();
        for (int i = 0; i < tabs.length; i++) {
            // The selected label gets one colour and all the others another, so exactly one label
            // is highlighted.
            tabs[i].setTextColor(ContextCompat.getColor(this, i == index ? R.color.bg_54A271 : R.color.tv_b2));
        }
        currentTab = index;
    }
}
