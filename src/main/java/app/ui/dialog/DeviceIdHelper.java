/*
 * Fetches the device's advertising identifiers through MdidSdkHelper and reports a single outcome
 * to an IdCallback. getDeviceIds starts the SDK with this object as its listener. Init failures it
 * can see at once become onIdError messages there. A supplier delivered later arrives in
 * OnSupport, which passes the OAID to onIdLoaded.
 */
package app.ui.dialog;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bun.miitmdid.core.ErrorCode;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class DeviceIdHelper implements IIdentifierListener {
    /**
     * May be null. Every path checks it before calling, so a helper without a callback just drops
     * its results.
     */
    public IdCallback callback;

    public DeviceIdHelper(IdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // A null supplier is reported as unsupported whatever isSupport says.
        if (_supplier == null) {
            if (null != callback) {
                callback.onIdError("不支持");
            }
            return;
        }
        String oaid = _supplier.getOAID();
        String vaid = _supplier.getVAID();
        String aaid = _supplier.getAAID();
        StringBuilder builder = new StringBuilder();
        builder.append("support: ").append(isSupport ? "true" : "false").append("\n");
        builder.append("OAID: ").append(oaid).append("\n");
        builder.append("VAID: ").append(vaid).append("\n");
        builder.append("AAID: ").append(aaid).append("\n");
        // Only the OAID reaches the callback; VAID and AAID are read but not passed on.
        if (null != callback) {
            callback.onIdLoaded(oaid);
        }
    }

    public final int initSdk(Context context) {
        // Registers this object as the listener whose OnSupport receives the identifiers.
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    public void getDeviceIds(Context context) {
        Log.i("DemoHelper2", "getDeviceIds: ");
        int errCode;
        try {
            errCode = initSdk(context);
        } catch (Exception e) {
            // A failed call is reported as the SDK's own call error, so the callback still answers.
            errCode = ErrorCode.INIT_HELPER_CALL_ERROR;
        }
        // Each known init error maps to its own message. Any other code, including success, gets
        // no answer here and leaves the result to OnSupport.
        if (errCode == ErrorCode.INIT_ERROR_DEVICE_NOSUPPORT) {
            if (null != callback) {
                callback.onIdError("不支持的设备");
            }
        } else if (errCode == ErrorCode.INIT_ERROR_LOAD_CONFIGFILE) {
            if (null != callback) {
                callback.onIdError("加载配置文件出错");
            }
        } else if (errCode == ErrorCode.INIT_ERROR_MANUFACTURER_NOSUPPORT) {
            if (null != callback) {
                callback.onIdError("不支持的设备厂商");
            }
        } else if (errCode == ErrorCode.INIT_ERROR_RESULT_DELAY) {
            // 结果通过 OnSupport 异步返回
        } else if (errCode == ErrorCode.INIT_HELPER_CALL_ERROR) {
            if (null != callback) {
                callback.onIdError("反射调用出错");
            }
        }
    }

    public interface IdCallback {
        void onIdLoaded(@NonNull String oaid);

        void onIdError(@NonNull String repr);
    }

}
