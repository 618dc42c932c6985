/*
 * Phone-number sign-in against AGConnect Auth, shared by subclasses that decide what happens after
 * a successful login. loginWithVerifyCode and login both end in the abstract onLoginSucceeded, but
 * only while sdkInitialized is true; otherwise they log and stop. requestVerifyCode asks for the
 * verification code that loginWithVerifyCode later redeems. Both methods wrap their network task
 * in the loading dialog that showLoading builds and dismissLoading closes. loginWithVerifyCode
 * uses auth without a null check, so auth must be assigned before it runs, while isLoggedIn and
 * getCurrentUid treat a null auth as signed out.
 */
package app.account.cloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.raldator.login.BfyLoginGetVerifyCodeActivity;
import com.raldator.login.R;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.blankj.utilcode.util.ToastUtils;
import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.auth.AGCAuthException;
import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectAuthCredential;
import com.huawei.agconnect.auth.PhoneAuthProvider;
import com.huawei.agconnect.auth.SignInResult;
import com.huawei.agconnect.auth.VerifyCodeResult;
import com.huawei.agconnect.auth.VerifyCodeSettings;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskExecutors;

import app.account.cloud.listener.LoginListener;
import app.account.cloud.listener.VerifyCodeListener;
import com.blankj.utilcode.util.SPUtils;

import java.util.Locale;

import per.goweii.anylayer.AnyLayer;

public abstract class BaseLoginManager {
    private static final String TAG = "Bfy-login";

    public static BaseLoginManager instance;

    /**
     * Gate checked on both success paths before onLoginSucceeded; while it is false, a successful
     * sign-in only logs a message.
     */
    public boolean sdkInitialized = false;

    public AGConnectInstance connectInstance;
    public AGConnectAuth auth;
    /**
     * Refers to the most recent dialog from showLoading; each call replaces it, so dismissLoading
     * closes only the latest one.
     */
    public AnyLayer loadingDialog;
    public LoginListener listener;


    /**
     * Does not create a manager; it returns whatever was assigned to instance, or null until then.
     */
    public static synchronized BaseLoginManager getInstance() {
        return instance;
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.i();
        }
    }

    public void loginWithVerifyCode(final Activity activity, String phone, String code, LoginListener listener) {
        // A null listener keeps the one stored by an earlier call, unlike login, which overwrites
        // it.
        if (listener != null) {
            this.listener = listener;
        }
        showLoading(activity, "");
        // Country code "86" is fixed, and the empty third argument is the password slot, so the
        // credential rests on the code alone.
        AGConnectAuthCredential credential = PhoneAuthProvider.credentialWithVerifyCode("86", phone, "", code);
        Task<SignInResult> task = auth.signIn(credential);
        task.addOnSuccessListener((OnSuccessListener<SignInResult>) signInResult -> {
            dismissLoading();
            // Loading is closed before the flag check, so an uninitialized module leaves no
            // spinner behind; the phone number is saved only once the check passes.
            if (!sdkInitialized) {
                Log.i(TAG, "账号模块未初始化********请在application中调用initialize方法");
                return;
            }
            SPUtils.getInstance().put("userPhoneNum", phone);
            onLoginSucceeded(activity);

        });

        task.addOnFailureListener(e -> {
            dismissLoading();
            AGCAuthException authException = (AGCAuthException) e;
            // One specific AGCAuthException code gets the wrong-code message; every other failure
            // gets the network message.
            if (authException.getCode() == 203818129) {
                ToastUtils.showShort("验证码输入有误");
            } else {
                ToastUtils.showShort("登录失败，请检查网络");
            }
        });

    }

    /**
     * Returns the empty string, not null, when auth or the current user is missing, and also shows
     * a not-logged-in toast.
     */
    public String getCurrentUid() {
        if (auth != null && auth.getCurrentUser() != null) {
            return auth.getCurrentUser().getUid();
        } else {
            ToastUtils.showShort("未登录");
            return "";
        }

    }

    public void requestVerifyCode(final Context context, String phone, @NonNull final VerifyCodeListener callback) {
        // Loading is shown before the null check, so the early return below has to dismiss it.
        showLoading(context, "");
        VerifyCodeSettings settings = new VerifyCodeSettings.Builder()
                .action(1001)
                .sendInterval(60)  //设置时间间隔
                .locale(Locale.CHINA)
                .build();
        if (auth == null || phone == null) {
            dismissLoading();
            ToastUtils.showShort("验证码发送失败，请检查网络。");
            return;
        }
        Task<VerifyCodeResult> task = auth.requestVerifyCode("86", phone, settings);
        // Both listeners are bound to TaskExecutors.uiThread(), so the toasts and the callback run
        // on the UI thread.
        task.addOnSuccessListener(TaskExecutors.uiThread(), (OnSuccessListener<VerifyCodeResult>) verifyCodeResult -> {
            dismissLoading();
            ToastUtils.showShort("验证码已发送，请注意查收。");
            callback.onSuccess();
        });
        // Failure only logs and toasts; callback is not told.
        task.addOnFailureListener(TaskExecutors.uiThread(), e -> {
            dismissLoading();
            Log.e(TAG, "getVerifyCodeForLogin: " + e.toString());
            ToastUtils.showShort("验证码发送失败，请检查网络。");
        });

    }

    public boolean isLoggedIn() {
        if (auth == null) {
            return false;
        } else {
            return auth.getCurrentUser() != null;
        }
    }

    /**
     * 进行登录操作
     */
    public void login(BFYBaseActivity mainActivity, LoginListener listener) {
        // The listener is replaced even when it is null.
        this.listener = listener;
        // A user who is already signed in skips the code screen and goes straight to
        // onLoginSucceeded, still subject to sdkInitialized; anyone else is sent to
        // BfyLoginGetVerifyCodeActivity.
        if (isLoggedIn()) {
            if (!sdkInitialized) {
                Log.i(TAG, "账号模块未初始化********请在application中调用initialize方法");
                return;
            }
            onLoginSucceeded(mainActivity);

        } else {
            //登录
            Intent intent = new Intent(mainActivity, BfyLoginGetVerifyCodeActivity.class);
            mainActivity.startActivity(intent);
        }
    }

    public abstract void onLoginSucceeded(Activity mainActivity);

    public abstract void onLoginRequired(Activity mainActivity);

    public void logout() {
        // isLoggedIn keeps signOut away from a null auth or an empty session.
        if (isLoggedIn()) {
            auth.signOut();
        }
    }

    public void showLoading(Context mContext, String initText) {
        // A new layer is built on each call and is stored in loadingDialog only at the end.
        AnyLayer dialog = AnyLayer.with(mContext);
        dialog.g(R.layout.bfylogin_dialog_loading);
        dialog.e(false);
        dialog.d(false);
        dialog.a(1291845632);
        dialog.c(dialogView -> {
            TextView tvContent = (TextView) dialogView.j(R.id.tv_text);

            // An empty initText keeps the layout's own text; any other value replaces it.
            if (!initText.equals("")) {
                tvContent.setText(initText);
            }

            ImageView loadingImg = (ImageView) dialogView.j(R.id.ivLoading);
            //添加旋转动画
            RotateAnimation animation = new RotateAnimation(
                    0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(1000);    //动画时间
            animation.setInterpolator(new LinearInterpolator());  //设置动画为线性变化
            animation.setRepeatCount(Animation.INFINITE);         //无限循环
            animation.setRepeatMode(Animation.RESTART);
            // The image spins about its centre at 360 degrees per 1000 ms at constant speed,
            // restarting from 0 degrees each cycle, without end.
            loadingImg.startAnimation(animation);
        });
        loadingDialog = dialog;

        loadingDialog.s();
    }

}
