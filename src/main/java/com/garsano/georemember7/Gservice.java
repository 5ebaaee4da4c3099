/*
 * Runs as a started service that asks for GPS fixes and shares each one through static fields that
 * activities and tests read directly. A fix first updates the stored position and broadcasts
 * "setColor" true, then checks it against every place in the static map that MainActivity fills. A
 * place closer than 100 metres gets its own notification opening MemoryActivity for that place.
 * Losing the provider broadcasts false instead. Updates are registered in onCreate and removed in
 * onDestroy.
 */
package com.garsano.georemember7;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Follows the GPS position. Each fix is kept in LatCurrent and LongCurrent (0.0 until the first
 * one) and told to SecondActivity by the "setColor" broadcast; near a place of map_of_place it
 * posts a reminder that opens the place's records.
 */
public class Gservice extends Service implements LocationListener {
    /**
     * Static so other classes can read the last fix without binding to the service, which returns
     * no binder.
     */
    static double LatCurrent, LongCurrent;
    /**
     * Keyed by place name, so two places with the same name leave only the one put last.
     */
    static Map<String, Place> map_of_place = new HashMap<>();

    LocationManager locationManager;
    NotificationManager notificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Minimum time 1000 ms and minimum distance 0, so fixes come about once a second even when
        // the device stands still. This needs the fine location permission, which MainActivity
        // checks before starting the service.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        locationManager.removeUpdates(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
        LatCurrent = location.getLatitude();
        LongCurrent = location.getLongitude();
        // Sent on every fix rather than only the first, so after a provider loss the next fix
        // switches receivers back to true.
        sendBroadcast(new Intent("setColor").putExtra("color", true));

        for (Place place : map_of_place.values()) {
            // distanceTo gives metres. A place at 55.751244, 37.618423 and a fix at 55.76 on the
            // same longitude are about 970 m apart, so there is no reminder; a fix at 55.7515,
            // 37.6185 is about 29 m away, so there is one.
            if (location.distanceTo(place.location) < 100) {
                Intent intent = new Intent(this, MemoryActivity.class);
                intent.putExtra("id_of_place", place.id);
                intent.putExtra("namePlace", place.name);
                // The place id serves as the request code, so each place keeps its own
                // PendingIntent, and FLAG_UPDATE_CURRENT refreshes the extras of one that already
                // exists.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, place.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                Notification notification = new Notification.Builder(this)
                        .setSmallIcon(android.R.drawable.ic_dialog_map)
                        .setContentTitle(place.name)
                        .setContentText("Вы рядом с этим местом. Посмотрите записи")
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setOnlyAlertOnce(true)
                        .build();
                // Uses the same id as the request code, so repeated fixes near one place update a
                // single notification; setOnlyAlertOnce keeps it from alerting again while it is
                // shown.
                notificationManager.notify(place.id, notification);
            }
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        sendBroadcast(new Intent("setColor").putExtra("color", false));
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
