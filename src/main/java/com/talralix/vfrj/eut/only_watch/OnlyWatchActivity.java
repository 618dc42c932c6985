/*
 * Hosts an OnlyWatchFragment and places it in the R.id.tb container when the views are
 * initialised.
 */
package com.talralix.vfrj.eut.only_watch;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.talralix.vfrj.eut.BaseActivity;
import com.talralix.vfrj.eut.R;

@SuppressLint("NonConstantResourceId")
public class OnlyWatchActivity extends BaseActivity {

    /**
     * Created together with the activity, so showFragment always places this same instance.
     */
    public final OnlyWatchFragment fragment = new OnlyWatchFragment();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_only_watch;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        showFragment();
    }

    public final void showFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in R.id.tb before adding this one.
        transaction.replace(R.id.tb, fragment);
        transaction.commit();
    }
}
