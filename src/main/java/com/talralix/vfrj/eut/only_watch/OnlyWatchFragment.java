/*
 * Presents five content entries plus back, base and connect controls, under MainActivity or
 * another host such as OnlyWatchActivity. Each entry opens one of two viewers:
 * EveryDayLongActivity for a tall image, or EveryDayImageContentActivity for an image with a
 * resolved title and body text. MyApplication's netReady flag picks which of two top layouts is
 * shown. The connect control restarts at SplashActivity and finishes the host.
 */
package com.talralix.vfrj.eut.only_watch;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.talralix.vfrj.eut.EveryDayImageContentActivity;
import com.talralix.vfrj.eut.EveryDayLongActivity;
import com.talralix.vfrj.eut.MainActivity;
import com.talralix.vfrj.eut.R;
import com.talralix.vfrj.eut.SplashActivity;
import com.talralix.vfrj.eut.app.MyApplication;

import app.ui.fragment.TopInsetFragment;

@SuppressLint("NonConstantResourceId")
public class OnlyWatchFragment extends TopInsetFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_only_watch;
    }


    @BindView(R.id.iv_back)
    public ImageView iv_back;
    @BindView(R.id.iv_screen)
    public ImageView iv_screen;
    @BindView(R.id.cl_top)
    public ConstraintLayout cl_top;
    @BindView(R.id.cl_top_two)
    public ConstraintLayout cl_top_two;


    @BindView(R.id.cl_function_one)
    public ConstraintLayout cl_function_one;
    @BindView(R.id.cl_function_two)
    public ConstraintLayout cl_function_two;
    @BindView(R.id.cl_function_three)
    public ConstraintLayout cl_function_three;
    @BindView(R.id.cl_function_four)
    public ConstraintLayout cl_function_four;
    @BindView(R.id.cl_function_five)
    public ConstraintLayout cl_function_five;

    /**
     * netReady is read only here in this fragment, so a change after this call does not swap the
     * top layouts by itself.
     */
    @Override
    public void initContent(Bundle savedInstanceState) {
        applyStatusBarHeight(iv_screen);
        addPressEffect(cl_function_one);
        addPressEffect(cl_function_two);
        addPressEffect(cl_function_three);
        addPressEffect(cl_function_four);
        addPressEffect(cl_function_five);
        // Exactly one of cl_top and cl_top_two is visible after this branch.
        if (MyApplication.getSharedInstance().netReady) {
            cl_top.setVisibility(View.VISIBLE);
            cl_top_two.setVisibility(View.GONE);
        } else {
            cl_top_two.setVisibility(View.VISIBLE);
            cl_top.setVisibility(View.GONE);
            // Under MainActivity the back arrow becomes INVISIBLE, which keeps its layout space.
            // Under any other host it stays visible and finishes that host.
            if (requireActivity() instanceof MainActivity) {
                iv_back.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Puts the size and drawable id into int extras named width, height and src; for example, the
     * second entry sends 750, 8242 and its mipmap id.
     */
    public final void openLongImage(int widthPixel, int heightPixel, @DrawableRes int resId) {
        Intent intent = new Intent(requireContext(), EveryDayLongActivity.class);
        intent.putExtra("width", widthPixel);
        intent.putExtra("height", heightPixel);
        intent.putExtra("src", resId);
        startActivity(intent);
    }


    /**
     * Resolves both strings here with getString, so the receiver gets text under title and text,
     * while src stays a drawable id.
     */
    public final void openImageContent(@DrawableRes int resId, @StringRes int titleId, @StringRes int contentId) {
        Intent intent = new Intent(requireContext(), EveryDayImageContentActivity.class);
        intent.putExtra("src", resId);
        intent.putExtra("title", getString(titleId));
        intent.putExtra("text", getString(contentId));
        startActivity(intent);
    }

    @OnClick({R.id.cl_function_one, R.id.cl_function_two, R.id.iv_back, R.id.tv_base, R.id.tv_connect, R.id.cl_function_three, R.id.cl_function_four, R.id.cl_function_five})
    public void onViewClicked(View view) {
        // Returns before any case, back included, whenever isFastDoubleClick() reports true.
        if (isFastDoubleClick()) return;
        switch (view.getId()) {
            case R.id.iv_back:
                requireActivity().finish();
                break;
            case R.id.cl_function_one:
                openImageContent(
                        R.mipmap.ic_sportsmanship_title,
                        R.string.sportsmanship_title,
                        R.string.sportsmanship_content
                );
                break;
            case R.id.cl_function_two:
                openLongImage(750, 8242, R.mipmap.ic_eight_miracles_content);
                break;
            case R.id.cl_function_three:
                openLongImage(1125, 11598, R.mipmap.ic_kinship_content);
                break;
            case R.id.cl_function_four:
                openImageContent(
                        R.mipmap.ic_vaccines_title,
                        R.string.vaccines_title,
                        R.string.vaccines_content
                );
                break;
            case R.id.cl_function_five:
                openImageContent(
                        R.mipmap.ic_k_line_title,
                        R.string.k_line_title,
                        R.string.k_line_content
                );
                break;
            case R.id.tv_base:
                startActivity(new Intent(requireContext(), OnlyAboutActivity.class));
                break;
            // Starts SplashActivity first, then finishes the host so it is not left beneath the
            // splash screen.
            case R.id.tv_connect:
                startActivity(new Intent(requireContext(), SplashActivity.class));
                requireActivity().finish();
                break;
        }
    }
}
