/*
 * Builds the notification shown while content is served to a cast device, with a Stop action that
 * sends a stop action to CastTranscodeService. The channel is created on each build where the
 * platform supports channels. Its fixed id is returned in every case, so the builder always gets
 * the same id.
 */
package nolist.base.data.network.cast.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import nolist.base.R;
import nolist.base.data.network.cast.services.CastTranscodeService;

public class CastNotifications {

    private static PendingIntent createStopIntent(Context context) {
        Intent intent = new Intent(context, CastTranscodeService.class);
        intent.setAction("nolist.base.data.network.cast.services.action.STOP");
        // With request code 0 and no flags, each call returns a PendingIntent for the same service
        // intent.
        return PendingIntent.getService(context, 0, intent, 0);
    }

    public static Notification buildNotification(Context context) {
        final String channelId = createNotificationChannel(context);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);

        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        // The launcher icon is decoded again on every build.
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(
                context.getResources(), R.mipmap.ic_launcher));

        notificationBuilder.setContentTitle(context.getString(R.string.app_name));
        notificationBuilder.setContentText(context.getText(R.string.serving_content_cast));

        notificationBuilder.addAction(R.drawable.ic_media_stop_light,
                context.getString(R.string.stop), createStopIntent(context));

        return notificationBuilder.build();
    }

    private static String createNotificationChannel(Context context) {
        // Channels exist only from Android O. Earlier versions skip this, and the compat builder
        // ignores the id there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = context.getString(R.string.app_name);
            String channelDescription = context.getString(R.string.serving_content_cast);
            NotificationChannel notificationChannel = new NotificationChannel("CastTranscode",
                    channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(channelDescription);

            NotificationManager service = context.getSystemService(NotificationManager.class);
            if (service != null) {
                // Creating a channel with an id that already exists does not add a second channel.
                service.createNotificationChannel(notificationChannel);
            }
        }

        return "CastTranscode";
    }

}
