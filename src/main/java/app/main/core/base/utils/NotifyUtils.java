/*
 * Parses a JSON array into NotifyContentData items held by NotifyContentDataBean. Each
 * sendNotification call then posts one of them, rotating through the list with an index kept in
 * SPUtils so that the turn survives restarts. Nothing is posted until saveLocalJson has stored a
 * non-empty list.
 */
package app.main.core.base.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talralix.vfrj.eut.BrowserUrlActivity;
import com.talralix.vfrj.eut.R;
import com.talralix.vfrj.eut.bean.NotifyContentData;
import com.talralix.vfrj.eut.bean.NotifyContentDataBean;

import java.util.List;

/**
 * Local notifications from the remote "notifyLocalJson" list. Each call posts the next item in
 * turn; its tap opens BrowserUrlActivity with the item's url, title and go.
 */
public class NotifyUtils {
    /**
     * The channel creation and the builder both use this ID; on Android 8 and later they must
     * match for the notification to have a channel.
     */
    public static final String CHANNEL_ID = "local_notify";

    public static void saveLocalJson(String json) {
        // The TypeToken carries the generic List type that Gson needs at run time. Null or empty
        // JSON yields a null list, which sendNotification treats as nothing to post.
        List<NotifyContentData> list = new Gson().fromJson(json, new TypeToken<List<NotifyContentData>>() {
        }.getType());
        NotifyContentDataBean.setInstance(list);
    }

    public static void sendNotification(Context context) {
        NotifyContentDataBean bean = NotifyContentDataBean.getInstance();
        // Also keeps the modulo below from dividing by a zero list size.
        if (bean == null || bean.getNotifyContentDataList() == null || bean.getNotifyContentDataList().isEmpty()) return;
        List<NotifyContentData> list = bean.getNotifyContentDataList();
        // Example: 3 items and a stored value of 4 give index 1, and 2 is stored, so the next call
        // posts item 2. The modulo keeps the index in range even if the list has since become
        // shorter.
        int index = SPUtils.getInstance().getInt("notifyIndex", 0) % list.size();
        SPUtils.getInstance().put("notifyIndex", index + 1);
        NotifyContentData data = list.get(index);

        Intent intent = new Intent(context, BrowserUrlActivity.class);
        intent.putExtra("url", data.url);
        intent.putExtra("title", data.title);
        intent.putExtra("go", data.go);
        // Lets the activity start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The request code is the item index, so each item keeps its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes the extras when the same item comes round again.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, index, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose ID already exists adds no second channel, so this runs on
            // every call.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(data.title)
                .setContentText(data.content)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        // The index is also the notification ID, so posting the same item again replaces its
        // earlier notification rather than stacking a new one.
        manager.notify(index, notification);
    }
}
