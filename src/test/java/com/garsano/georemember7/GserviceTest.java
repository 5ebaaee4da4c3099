/*
 * Drives Gservice under Robolectric by feeding simulated GPS fixes through the shadow
 * LocationManager. The effects are read from SecondActivity, the static fields and the
 * notification shadow. Each test starts from cleared statics, a granted permission and a newly
 * created service, because the statics outlive a single test. The first test takes SecondActivity
 * from no fix, to a fix, to a lost provider. The second checks the 100 metre reminder and the
 * extras of its content intent.
 */
package com.garsano.georemember7;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GserviceTest {
    Application app = RuntimeEnvironment.getApplication();
    ShadowLocationManager locationManager = shadowOf(app.getSystemService(LocationManager.class));

    @Before
    public void start() {
        // The static state survives from test to test in one JVM, so a fix or place from an
        // earlier test would otherwise leak in.
        Gservice.LatCurrent = Gservice.LongCurrent = 0.0;
        Gservice.map_of_place.clear();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission has to be granted before create, since onCreate registers for GPS updates
        // right away.
        Robolectric.buildService(Gservice.class).create();
    }

    void fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        locationManager.simulateLocation(location);
        // Advancing the main looper by one second, the service's minimum interval, delivers the
        // fix and the broadcast it sends before the asserts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void fixIsShownAndSaved() {
        SecondActivity activity = Robolectric.setupActivity(SecondActivity.class);
        MainActivityTest.type(activity, R.id.editTextCur, "Парк");
        // Before any fix, both SecondActivity buttons are expected to refuse with a toast instead
        // of acting.
        activity.buttonCur.performClick();
        assertEquals("Пока нет данных со спутника", ShadowToast.getTextOfLatestToast());
        activity.buttonMap.performClick();
        assertEquals("Спутник пока не найден, ПОДОЖДИТЕ!", ShadowToast.getTextOfLatestToast());

        // The fix sends setColor true, which should hide textViewNotify; turning the provider off
        // sends false, which should show it again.
        fix(55.75, 37.61);
        assertEquals(View.INVISIBLE, activity.textViewNotify.getVisibility());
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.textViewNotify.getVisibility());

        // The map intent is expected to carry the last fix, 55.75 and 37.61 at zoom 16, even after
        // the provider was turned off.
        activity.buttonMap.performClick();
        assertEquals("geo:55.75,37.61?z=16", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.buttonCur.performClick();
        // Result code 2 is the current-position case that MainActivity accepts, and the new place
        // is expected in map_of_place with the fix's longitude.
        assertEquals(2, shadowOf(activity).getResultCode());
        assertEquals(37.61, Gservice.map_of_place.get("Парк").location.getLongitude(), 0);
    }

    @Test
    public void remindsOnlyNearAPlace() {
        Place place = new Place();
        place.id = 5;
        place.name = "Сад";
        place.location = new Location("gps");
        place.location.setLatitude(55.751244);
        place.location.setLongitude(37.618423);
        Gservice.map_of_place.put(place.name, place);
        NotificationManager notificationManager = app.getSystemService(NotificationManager.class);

        // About 970 m north of the place, which is over the 100 m limit, so no notification is
        // posted.
        fix(55.76, 37.618423);
        assertEquals(0, shadowOf(notificationManager).size());
        // About 29 m away, so a notification must exist under id 5, the place id.
        fix(55.7515, 37.6185);
        Notification notification = shadowOf(notificationManager).getNotification(5);
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MemoryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(5, intent.getIntExtra("id_of_place", 0));
        assertEquals("Сад", intent.getStringExtra("namePlace"));
    }
}
