/*
 * Lists the PDF documents stored in the default Realm and, on import, sends the selected one to
 * AddWatermarkActivity. The selection is SelectPdfAdapter's selected position, used as an index
 * into the same live docs result. Import is open to pro users and for one free use recorded in a
 * preference flag. Otherwise a pay dialog leads to ProVipActivity with request code 16, and a VIP
 * result goes through an ad before the watermark screen opens. Both paths that open that screen
 * also finish this one.
 */
package com.talralix.vfrj.eut;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.bfy.adlibrary.BFYAdMethod;
import com.blankj.utilcode.util.SizeUtils;
import com.talralix.vfrj.eut.adapter.SelectPdfAdapter;
import com.talralix.vfrj.eut.bean.ScannerDoc;

import app.ui.dialog.AdUtils;
import app.ui.dialog.MediaUtils;
import app.core.module.main.decoration.SpacingItemDecoration;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import per.goweii.anylayer.AnyLayer;

public class SelectPdfActivity extends BaseActivity {
    @BindView(R.id.iv_screen)
    public ImageView iv_screen;
    @BindView(R.id.rvContent)
    public RecyclerView rvContent;

    /**
     * Live result of PDFs, newest updateTime first; the adapter's selected position indexes into
     * it.
     */
    public RealmResults<ScannerDoc> docs;
    public Realm realm;
    public SelectPdfAdapter adapter = null;
    /**
     * Time of the last accepted buy tap, used to ignore taps within one second of it.
     */
    public long lastPayClickTime;
    /**
     * Kept so onActivityResult can reach the dialog after a purchase.
     */
    public AnyLayer payDialog = null;

    public final void showPayDialog() {
        // The price value is read from BFYConfig under vipPrice, empty if absent, and parsed
        // together with singleBuyKey.
        singleBuyValue = BFYConfig.getOtherParamsForKey("vipPrice", "");
        Log.e("1212122", "showPayDialog: " + singleBuyValue);

        // The label is the parsed price followed by the single_pay_money text.
        final String price = String.format("%s%s", BFYAdMethod.parseJson(singleBuyKey, singleBuyValue), getString(R.string.single_pay_money));
        AnyLayer dialog = AnyLayer.with(this);
        dialog.g(R.layout.dialog_pay);
        dialog.d(false);
        dialog.e(false);
        dialog.b(R.color.bg_90000);
        dialog.c(layer ->
        {
            TextView tvContent = (TextView) layer.j(R.id.tvContent);
            tvContent.setText(R.string.no_ocr_free_count);

            FrameLayout flWatchAd = (FrameLayout) layer.j(R.id.flWatchAd);
            TextView tvWatchAd = (TextView) layer.j(R.id.tvWatchAd);

            flWatchAd.setVisibility(View.GONE); // 隐藏看广告按钮
            tvWatchAd.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0); // 隐藏看广告的图标
            tvWatchAd.setText(price);

            TextView tvBuyVip = (TextView) layer.j(R.id.tvBuyVip);
            tvBuyVip.setText(R.string.free_recognize);
        });

        dialog.m(R.id.flBuyVip, (layer, v1) ->
        {
            // Taps less than 1000 ms apart are ignored: taps at 5000 and 5600 ms open the pro
            // screen once, and a third at 6200 ms opens it again. Math.abs also covers a clock
            // that has moved backwards.
            if (Math.abs(System.currentTimeMillis() - lastPayClickTime) < 1000) {
                return;
            }
            lastPayClickTime = System.currentTimeMillis();
            trackEvent("click_ocr_pro");
            // Request code 16 is the one onActivityResult checks for the purchase outcome.
            ProVipActivity.launchForResult(this, "buy_ocr_pro", false, 16);
        });

        dialog.p(R.id.ivDismiss);
        payDialog = dialog;
        dialog.s();

    }

    /**
     * Back closes the screen; import runs the pro or free-use check.
     */
    public final void handleClick(@IdRes int id) {
        switch (id) {
            case R.id.ivPageBack:
                finish();
                break;
            case R.id.tvImport:
                importPdf();
                break;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_select_pdf;
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // The Realm must be open before loadPdfs queries it; onDestroy closes it.
        realm = Realm.getDefaultInstance();
        adjustTopHeight(iv_screen); // 调整顶部的多出来的屏幕距离
        loadPdfs();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result with data, from request 16 and with isVip true, continues; any other
        // outcome leaves the screen unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            if (requestCode == 16) {
                boolean isVip = data.getBooleanExtra("isVip", false);

                if (!isVip) { // 如果不是VIP，不给扫描
                    return;
                }
                if (payDialog != null && payDialog.l()) {
                    payDialog.i();
                }
                // The watermark screen opens from the ad callback with the currently selected PDF,
                // and this screen then finishes.
                AdUtils.showAd(this, () -> {
                    Intent intent = new Intent();
                    intent.setClass(this, AddWatermarkActivity.class);
                    intent.putExtra("scannerDoc", docs.get(adapter.getSelectedPosition()));
                    startActivity(intent);
                    finish();
                });

            }
        }
    }

    @OnClick({R.id.ivPageBack, R.id.tvImport})
    public void onClick(View view) {
        handleClick(view.getId());
    }

    /**
     * 加载已导入的PDF列表
     */
    public final void loadPdfs() {
        // Only documents whose fileType is exactly PDF are listed.
        docs = realm.where(ScannerDoc.class)
                .sort("updateTime", Sort.DESCENDING)
                .equalTo("fileType", "PDF")//查找PDF文件
                .findAll();
        // With no PDFs a toast is shown and the screen closes at once, leaving adapter null.
        if (docs == null || docs.size() == 0) {
            Toast.makeText(this, "无导入的PDF文件！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The decoration is inserted at index 0 of the RecyclerView's decoration list.
        rvContent.addItemDecoration(new SpacingItemDecoration(1, SizeUtils.dp2px(16), false), 0);
        adapter = new SelectPdfAdapter(this, docs);
        rvContent.setAdapter(adapter);
    }

    /**
     * 导入这个PDF(开始添加水印)
     */
    public final void importPdf() {
        // Pro users always pass, and others pass only while use_time_one is unset. The flag is
        // written on every pass, pro users included, so a user who later loses pro has no free use
        // left. For example, a first non-pro tap imports and sets the flag, and the next non-pro
        // tap shows the pay dialog.
        if (MediaUtils.isProActive() || !PreferenceUtil.getBoolean("use_time_one", false)) { // 首次可以免费使用
            PreferenceUtil.put("use_time_one", true); // 只可以使用一次，下次不是Vip就不可以使用
            Intent intent = new Intent();
            intent.setClass(this, AddWatermarkActivity.class);
            intent.putExtra("scannerDoc", docs.get(adapter.getSelectedPosition()));
            startActivity(intent);
            finish();
        } else {
            showPayDialog();
        }

    }
}
