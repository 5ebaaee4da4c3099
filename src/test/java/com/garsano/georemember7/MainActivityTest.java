/*
 * Checks MainActivity under Robolectric. It covers loading saved places into buttons and into
 * Gservice.map_of_place, and starting the service only once the permission is granted. It also
 * covers adding a place through SecondActivity's result and the about dialog. The tests rely on
 * each one starting with an empty placeTable. The helper type fills an EditText in any activity
 * and is shared with GserviceTest.
 */
package com.garsano.georemember7;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    Application app = RuntimeEnvironment.getApplication();

    /**
     * Static so GserviceTest can call it; the id must name an EditText in that activity's layout,
     * or the cast fails.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void startShowsSavedPlacesAndOpensTheirNotes() {
        DataBaseHelper dataBaseHelper = new DataBaseHelper(app);
        // The two places get ids 1 and 2 in insert order, so the second button should open id 2.
        dataBaseHelper.writePlaceInDB(dataBaseHelper.getWritableDatabase(), "Дом", 55.7, 37.6);
        dataBaseHelper.writePlaceInDB(dataBaseHelper.getWritableDatabase(), "Сад", 59.9, 30.3);
        // Granted first, so onCreate starts Gservice instead of asking for the permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(2, activity.linearLayout.getChildCount());
        assertEquals(30.3, Gservice.map_of_place.get("Сад").location.getLongitude(), 0);
        assertEquals(Gservice.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Child 1 is the button for Сад, assuming the query returns rows in insert order.
        activity.linearLayout.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MemoryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("id_of_place", 0));
        assertEquals("Сад", intent.getStringExtra("namePlace"));
    }

    @Test
    public void asksForLocationFirst() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(shadowOf(app).getNextStartedService());
        // No permission was granted, so onCreate asked for it; a grant result of 0, which is
        // PERMISSION_GRANTED, must start the service.
        activity.onRequestPermissionsResult(1, new String[0], new int[]{0});
        assertNotNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void addsATypedPlace() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.buttonAdd.performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled result with null data must add nothing, since onActivityResult reads data
        // only for codes 1 and 2.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(0, activity.linearLayout.getChildCount());

        SecondActivity second = Robolectric.buildActivity(SecondActivity.class, request.intent).setup().get();
        type(second, R.id.editTextLoc, "55.751244, 37.618423");
        // With the place name left empty, the save is refused with a toast.
        second.buttonSave.performClick();
        assertEquals("Не заполнено поле ввода", ShadowToast.getTextOfLatestToast());
        type(second, R.id.editTextPlace, "Кремль");
        // 55.75, 37.61 is expected to be rejected with a format message while the activity stays
        // open, whereas 55.751244, 37.618423 is accepted further down.
        type(second, R.id.editTextLoc, "55.75, 37.61");
        second.buttonSave.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Неверный формат"));
        assertFalse(second.isFinishing());
        // A run of digits with no separator, and a pair without a comma, must also leave the
        // activity open.
        for (String wrong : new String[]{"5575124437618423000", "55.751244 37.618423"}) {
            type(second, R.id.editTextLoc, wrong);
            second.buttonSave.performClick();
            assertFalse(second.isFinishing());
        }

        type(second, R.id.editTextLoc, "55.751244, 37.618423");
        second.buttonSave.performClick();
        // Result code 1 marks typed coordinates; passing the result intent back should add the
        // button and the map entry.
        assertEquals(1, shadowOf(second).getResultCode());
        shadowOf(activity).receiveResult(request.intent, 1, shadowOf(second).getResultIntent());
        assertEquals("Кремль", ((Button) activity.linearLayout.getChildAt(0)).getText().toString());
        assertEquals(37.618423, Gservice.map_of_place.get("Кремль").location.getLongitude(), 1e-9);
        // A new MainActivity reads the place back from placeTable, so SecondActivity must have
        // stored it rather than only returned it.
        assertEquals(1, Robolectric.setupActivity(MainActivity.class).linearLayout.getChildCount());
    }

    @Test
    public void aboutShowsHowCoordinatesAreTyped() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.buttonAbout.performClick();
        // The about text must show the same coordinate format that SecondActivity accepts above.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("55.751244, 37.618423"));
    }
}
