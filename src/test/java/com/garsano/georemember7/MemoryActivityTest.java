/*
 * Checks MemoryActivity under Robolectric for one place, id 7 named Дом. Records are written
 * through one activity's helper, and a new activity is then started to see them. The tests cover
 * filtering by placeId, adding a record, and deleting a record on long press only after a positive
 * answer.
 */
package com.garsano.georemember7;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MemoryActivityTest {

    MemoryActivity start() {
        Intent intent = new Intent().putExtra("id_of_place", 7).putExtra("namePlace", "Дом");
        return Robolectric.buildActivity(MemoryActivity.class, intent).setup().get();
    }

    @Test
    public void showsThisPlacesNotesAndAddsOne() {
        MemoryActivity first = start();
        first.dataBaseHelper.writeRecordInDB(first.sqLiteDatabase, "ключи", 7);
        // A record for place 8 must not appear in the list for place 7.
        first.dataBaseHelper.writeRecordInDB(first.sqLiteDatabase, "чужая", 8);

        MemoryActivity activity = start();
        assertEquals("Дом", activity.textViewName.getText().toString());
        assertEquals(1, activity.linearLayout.getChildCount());
        activity.editText.setText("цветы");
        activity.button.performClick();
        assertEquals("цветы", ((TextView) activity.linearLayout.getChildAt(1)).getText().toString());
        // A new activity must show both records, so the added one has to be stored and not only
        // displayed.
        assertEquals(2, start().linearLayout.getChildCount());
    }

    @Test
    public void longPressDeletesOnYesOnly() {
        MemoryActivity activity = start();
        activity.dataBaseHelper.writeRecordInDB(activity.sqLiteDatabase, "запись", 7);
        activity = start();
        TextView card = (TextView) activity.linearLayout.getChildAt(0);

        card.performLongClick();
        // A long press should switch the card to the tv_shape_yell background while the dialog is
        // open; the negative button must restore tv_shape and keep the row.
        assertEquals(R.drawable.tv_shape_yell, shadowOf(card.getBackground()).getCreatedFromResId());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the posted button handling before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.tv_shape, shadowOf(card.getBackground()).getCreatedFromResId());
        assertEquals(1, DatabaseUtils.queryNumEntries(activity.sqLiteDatabase, "recordTable"));

        card.performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive answer must remove both the card and its database row.
        assertEquals(0, activity.linearLayout.getChildCount());
        assertEquals(0, DatabaseUtils.queryNumEntries(activity.sqLiteDatabase, "recordTable"));
    }
}
