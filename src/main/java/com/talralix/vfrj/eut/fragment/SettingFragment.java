/*
 * Drives a settings screen with a banner of more-app images, shortcuts to about, feedback, share
 * and score, and two entries that open ProVipActivity. initContent calls loadMoreApps, which fills
 * the banner at once from BFYConfig's cached pictures, or otherwise after BFYRequest.getMoreAppPic
 * reports success. The persisted isCloseMore flag, set by the close button, makes every later load
 * skip the banner. onResume refreshes the pro entries and expiry text each time the screen comes
 * back. Each cast to MainActivity assumes that activity hosts the fragment and throws
 * ClassCastException under any other host.
 */
package com.talralix.vfrj.eut.fragment;

import com.blankj.utilcode.util.ActivityUtils;

import com.blankj.utilcode.util.SizeUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldator.zh.bafenyilib.BFYMethod;
import com.raldator.zh.bafenyilib.activity.WebActivity;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyilib.request.BFYRequest;
import com.ms.banner.Banner;
import com.ms.banner.holder.BannerViewHolder;
import com.talralix.vfrj.eut.AboutActivity;
import com.talralix.vfrj.eut.MainActivity;
import com.talralix.vfrj.eut.ProVipActivity;
import com.talralix.vfrj.eut.R;

import app.ui.dialog.MediaUtils;
import app.ui.fragment.TopInsetFragment;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import static com.raldator.zh.bafenyilib.util.Enum.UrlType.UrlTypeFeedBack;
import static com.raldator.zh.bafenyilib.util.Enum.UrlType.UrlTypeMoreApp;

public class SettingFragment extends TopInsetFragment {

    @BindView(R.id.cardMoreApp)
    public ConstraintLayout cardMoreApp;
    @BindView(R.id.bannerMore)
    public Banner bannerMore;
    @BindView(R.id.clOpenProVip)
    public ConstraintLayout clOpenProVip;
    @BindView(R.id.tvExpireDate)
    public TextView tvExpireDate;
    @BindView(R.id.clOpenPro)
    public ConstraintLayout clOpenPro;
    @BindView(R.id.viewTag)
    public View viewTag;
    @BindView(R.id.groupMore)
    public Group groupMore;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        BFYMethod.setShowMoreApp(cardMoreApp);
        loadMoreApps();
    }

    /**
     * Touches groupMore and bannerMore directly on the cached path, so it must be called on the
     * main thread.
     */
    public final void loadMoreApps() {
        // 1. 如果本地开关 isCloseMore 为 true，直接不认显示广告，更不用走下面
        if (SPUtils.getInstance().getBoolean("isCloseMore", false)) return;
        // Only reached when the cached list has at least one picture, so the banner can start at
        // page 0 without waiting for a request.
        if (BFYConfig.getMoreAppPics() != null && BFYConfig.getMoreAppPics().size() > 0) {
            groupMore.setVisibility(View.VISIBLE);
            bannerMore.setPages(
                    BFYConfig.getMoreAppPics(),
                    new MoreAppBannerHolder((MainActivity) requireActivity())
            ).setCurrentPage(0).start();

        } else {
            // The callback may arrive after the fragment is detached, and isAdded() guards
            // requireActivity(), which would throw then. runOnUiThread keeps the view updates on
            // the main thread whatever thread calls back. The pages are read again from
            // BFYConfig.getMoreAppPics(), not from listenData.
            BFYRequest.getMoreAppPic((suc, listenData) -> {
                if (isAdded() && suc && listenData != null) {
                    requireActivity().runOnUiThread(() -> {
                        groupMore.setVisibility(View.VISIBLE);
                        bannerMore.setPages(
                                BFYConfig.getMoreAppPics(),
                                new MoreAppBannerHolder((MainActivity) requireActivity())
                        ).setCurrentPage(0).start();
                    });
                }
            });
        }
    }

    /**
     * Time in milliseconds of the last accepted pro click, zero until the first one; both pro
     * entries share it, so together they allow one launch per second.
     */
    public long lastProClickTime = 0;

    @OnClick({R.id.cardMoreApp, R.id.ivClose,R.id.cardAbout, R.id.cardFeedback, R.id.cardShare, R.id.cardScore, R.id.clOpenProVip, R.id.clOpenPro})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cardMoreApp:
                // Returns without opening anything when ActivityUtils.getTopActivity() is a WebActivity. The
                // feedback entry and the banner items use the same check.
                if (ActivityUtils.getTopActivity() instanceof WebActivity) return;
                BFYMethod.openUrl((MainActivity) requireActivity(), UrlTypeMoreApp);
                break;
            case R.id.cardAbout:
                if (ActivityUtils.getTopActivity() instanceof AboutActivity) return;
                startActivity(new Intent(requireContext(), AboutActivity.class));
                break;
            case R.id.cardFeedback:
                if (ActivityUtils.getTopActivity() instanceof WebActivity) return;
                BFYMethod.openUrl((MainActivity) requireActivity(), UrlTypeFeedBack);
                break;
            // Share and score run without any top-activity check, unlike the other entries.
            case R.id.cardShare:
                BFYMethod.share(requireContext());
                break;
            case R.id.cardScore:
                BFYMethod.score(requireContext());
                break;
            // Hides the banner now and stores isCloseMore, so every later loadMoreApps call
            // returns at once, across app restarts too.
            case R.id.ivClose:
                groupMore.setVisibility(View.GONE);
                SPUtils.getInstance().put("isCloseMore", true);
                break;
            case R.id.clOpenProVip:
            case R.id.clOpenPro:
                // Example: an accepted click at 5000 ms sets lastProClickTime to 5000, a click at
                // 5600 ms (gap 600) is dropped, and one at 6100 ms passes. The timestamp is set
                // before the ProVipActivity check, so a click stopped by that check still restarts
                // the one-second window.
                if (System.currentTimeMillis() - lastProClickTime < 1000) return;
                lastProClickTime = System.currentTimeMillis();
                if (ActivityUtils.getTopActivity() instanceof ProVipActivity) return;
                ((MainActivity) requireActivity()).trackEvent("click_setting_pro");
                ProVipActivity.launch((MainActivity) requireActivity(), "buy_setting_pro", true);
                break;
        }
    }


    /**
     * Runs on every return to the screen, so a change in MediaUtils' pro state or expiry time
     * shows whenever the user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        //更新会员状态
        clOpenPro.setVisibility(MediaUtils.isProActive() ? View.GONE : View.VISIBLE);
        // The expire_date label, then the expiry date.
        tvExpireDate.setText(String.format("%s%s",
                getString(R.string.expire_date),
                TimeUtils.millis2String(MediaUtils.getExpireTime(), "yyyy.MM.dd")
        ));
        // Must come after the pro-state line so it wins: in review state, or when ads are not to
        // be shown, both pro entries are hidden, even for a user who is not pro.
        if (BFYMethod.isReviewState() || !BFYMethod.isShowAdState()) {
            clOpenPro.setVisibility(View.GONE);
            clOpenProVip.setVisibility(View.GONE);
        }
        ((MainActivity) requireActivity()).privacyPolicyShowState(viewTag);
    }

    /**
     * Builds each banner page from an image URL; the activity is kept only to open the more-app
     * URL when a page is tapped.
     */
    public static class MoreAppBannerHolder implements BannerViewHolder<String> {

        public BFYBaseActivity activity;

        public MoreAppBannerHolder(BFYBaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public View createView(Context context, int position, String imageUrl) {
            // Inflated with a null parent, so the root layout params in item_banner are not
            // resolved against any parent.
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_banner, null);
            ImageView ivBanner = itemView.findViewById(R.id.ivBanner);

            // Two 4 dp roundings with zero margin, one for each top corner, are combined so only
            // the top edge is rounded and the bottom corners stay square.
            RoundedCornersTransformation leftTransformation = new RoundedCornersTransformation(SizeUtils.dp2px(4.0F), 0, RoundedCornersTransformation.CornerType.TOP_LEFT);
            RoundedCornersTransformation rightTransformation = new RoundedCornersTransformation(SizeUtils.dp2px(4.0F), 0, RoundedCornersTransformation.CornerType.TOP_RIGHT);
            MultiTransformation<Bitmap> multiTransformation = new MultiTransformation<Bitmap>(leftTransformation, rightTransformation);
            Glide.with(context).load(imageUrl).apply(RequestOptions.bitmapTransform(multiTransformation)).into(ivBanner);
            // Opens the URL through the held activity, not through the context passed to
            // createView.
            ivBanner.setOnClickListener(view -> {
                if (ActivityUtils.getTopActivity() instanceof WebActivity) return;
                BFYMethod.openUrl(activity, UrlTypeMoreApp);
            });
            return itemView;
        }
    }
}
