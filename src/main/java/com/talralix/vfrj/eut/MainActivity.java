package com.talralix.vfrj.eut;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.talralix.vfrj.eut.only_watch.OnlyWatchFragment;

/**
 * The main screen: a tab bar over the tabs' fragments.
 */
public class MainActivity extends BaseActivity {

    public Fragment[] fragments;
    public TextView[] tabs;
    public int currentTab = -1;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        fragments = new Fragment[]{new OnlyWatchFragment()};
        tabs = new TextView[]{findViewById(R.id.tvTabWatch)};
        for (int i = 0; i < tabs.length; i++) {
            int index = i;
            tabs[i].setOnClickListener(v -> selectTab(index));
        }
        selectTab(0);
        handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    public void handleIntent(Intent intent) {
    }

    public void selectTab(int index) {
        if (index == currentTab) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0) transaction.hide(fragments[currentTab]);
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            transaction.add(R.id.flMainContent, fragments[index]);
        }
        transaction.commitAllowingStateLoss();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(ContextCompat.getColor(this, i == index ? R.color.bg_54A271 : R.color.tv_b2));
        }
        currentTab = index;
    }
}
