/*
 * Opens the system demo-mode settings screen from an activity or a quick-settings tile, and turns
 * any failure into a high-priority notification that opens InfoActivity with the details.
 * getIntent builds the intent and stores any construction exception in the shared static
 * intentException. The start methods read that field when they get a null intent, so each
 * getIntent call must come right before its start call. Posting an error first makes sure the
 * notification channel exists on Android O and newer.
 */
package com.solnono.demomodetile;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.quicksettings.TileService;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import org.jetbrains.annotations.NotNull;

class Actions {
    /**
     * The channel id used to create the channel and to build the error notification; both must use
     * the same value.
     */
    private static String CHANNEL_ID = "DMT_INFO_NOTIF";
    /**
     * Holds the last exception from getIntent, or null after a successful build; the start methods
     * report it when the intent is null.
     */
    private static Exception intentException;

    static void createNotificationChannel(Context ctx) {
        // Notification channels exist only from API 26; on older versions the builder's own
        // priority and defaults apply instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    "Information & Errors",
                    NotificationManager.IMPORTANCE_HIGH);
            NotificationManager notificationManager =
                    ctx.getApplicationContext().getSystemService(NotificationManager.class);
            // Running this again on every error is harmless, because re-creating a channel with an
            // existing id does not add a second channel.
            notificationManager.createNotificationChannel(channel);
        }
    }

    static void openDemoMode(Activity activity) {
        // The false flag makes the string an intent action, not a "package/class" component.
        startIntent(getIntent("com.android.settings.action.DEMO_MODE", false),activity);
    }

    static void openDemoMode(TileService tileService){
        startIntentFromTile(getIntent("com.android.settings.action.DEMO_MODE", false),tileService);
    }

    // A component string has the form "package/class"; otherwise the string is an intent action.
    private static Intent getIntent(String intentString, boolean isComponentString) {
        Intent intent = null;
        try {
            if (isComponentString) {
                intent = new Intent();
                // For example, "pkg/Cls" splits at the first slash into "pkg" and "Cls". With no
                // slash, indexOf gives -1 and substring(0, -1) throws, which the catch below
                // records.
                intent.setComponent(new
                        ComponentName(
                        intentString.substring(0, intentString.indexOf("/")),
                        intentString.substring(intentString.indexOf("/") + 1)));
            } else {
                intent = new Intent(intentString);
            }
            // Clearing the field stops an exception from an earlier call being reported later.
            intentException = null;
        } catch (Exception e) {
            intentException = e;
        }
        return intent;
    }

    private static void startIntent(Intent intent, Activity activity){
        try {
            // A null intent means getIntent failed, so the stored exception is shown instead of
            // starting anything.
            if (intent != null) {
                activity.startActivity(intent);
            } else {
                showErrorNotification(activity, intentException);
            }
        }catch(Exception e){
            showErrorNotification(activity,e);
        }
    }

    private static void startIntentFromTile(Intent intent, TileService tileService){
        try {
            if (intent != null) {
                // A service context can only start an activity in a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Launches the screen and collapses the quick-settings panel.
                tileService.startActivityAndCollapse(intent);
            } else {
                showErrorNotification(tileService, intentException);
            }
        }catch(Exception e){
            showErrorNotification(tileService,e);
        }

    }

    private static void showErrorNotification(Context ctx, @NotNull Exception e) {
        // This may be the first notification posted, so the channel is created before building it.
        createNotificationChannel(ctx);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(ctx, CHANNEL_ID);
        mBuilder.setSmallIcon(R.drawable.ic_stat_name);
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        mBuilder.setContentTitle("Shortcut Error");
        mBuilder.setContentText("Error while opening shortcut");
        // The full explanation, including the exception text, goes to InfoActivity; the
        // notification itself shows only a short summary.
        String e_text = "The requested shortcut could not be opened, " +
                "most likely because it does not work on your device. " +
                "Please note that this app is designed to work with stock versions of Android Nougat and newer." +
                "\n\n" +
                "The details of the error are shown below:" +
                "\n\n" +
                e.toString();
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText("There was an error while trying to open the requested shortcut, possibly due to your device being incompatible. Click this notification for more information."));
        Intent intent = new Intent(ctx, InfoActivity.class);
        intent.putExtra("topText", "Shortcut Error");
        intent.putExtra("subText", "The requested shortcut could not be opened");
        intent.putExtra("infoText", e_text );
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with the latest error text.
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setAutoCancel(true);

        NotificationManagerCompat nm = NotificationManagerCompat.from(ctx.getApplicationContext());

        // The fixed id 0 means a new error replaces the earlier notification instead of stacking.
        nm.notify(0, mBuilder.build());
    }
}
