/*
 * Builds the start screen from placeTable. Each row becomes a Place in Gservice.map_of_place and a
 * button that opens MemoryActivity with the place's id and name. The add button starts
 * SecondActivity for a result, and a result code of 1 or 2 adds one more button from the returned
 * name and id. Gservice starts at once if fine location is already granted, or else after the user
 * grants it. The helper's database stays open for the activity's whole life and is closed in
 * onDestroy.
 */
package com.garsano.georemember7;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The start: every saved place as a button that opens its records. Places go into
 * Gservice.map_of_place, and Gservice starts once the location permission is granted.
 */
public class MainActivity extends AppCompatActivity {
    LinearLayout linearLayout;
    Button buttonAdd, buttonAbout;
    DataBaseHelper dataBaseHelper;
    SQLiteDatabase sqLiteDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        linearLayout = (LinearLayout) findViewById(R.id.linearlayout);
        buttonAdd = (Button) findViewById(R.id.buttonAdd);
        buttonAbout = (Button) findViewById(R.id.buttonAbout);
        dataBaseHelper = new DataBaseHelper(this);
        // Getting the writable database runs DataBaseHelper.onCreate on first launch, so the
        // tables exist before the query below.
        sqLiteDatabase = dataBaseHelper.getWritableDatabase();

        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM placeTable", null);
        while (cursor.moveToNext()) {
            Place place = new Place();
            place.id = cursor.getInt(cursor.getColumnIndex("_id"));
            place.name = cursor.getString(cursor.getColumnIndex("name"));
            place.location = new Location("gps");
            place.location.setLatitude(cursor.getDouble(cursor.getColumnIndex("lat")));
            place.location.setLongitude(cursor.getDouble(cursor.getColumnIndex("lon")));
            // The map is filled before the service is started further down, so the first fixes are
            // already checked against these places. Because the map is keyed by name, a repeated
            // name replaces the earlier Place in the map but still gets its own button.
            Gservice.map_of_place.put(place.name, place);
            addButton(place.name, place.id);
        }
        cursor.close();

        buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request code 1 is not checked in onActivityResult; only the result code
                // decides what happens.
                startActivityForResult(new Intent(MainActivity.this, SecondActivity.class), 1);
            }
        });

        buttonAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogX alertDialogX = new AlertDialogX(MainActivity.this);
                alertDialogX.setTitle("О ПРИЛОЖЕНИИ");
                alertDialogX.setMessage("Приложение хранит места и записи о них и напоминает о них рядом с местом.\n"
                        + "Координаты вводятся так: широта, долгота, например 55.751244, 37.618423");
                // With a null listener, the OK button only dismisses the dialog.
                alertDialogX.setButton(DialogInterface.BUTTON_POSITIVE, "ОК", (DialogInterface.OnClickListener) null);
                alertDialogX.show();
            }
        });

        // When permission is missing the service is not started here; onRequestPermissionsResult
        // starts it once the user grants it.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startService(new Intent(this, Gservice.class));
        } else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dataBaseHelper.close();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is read, which matches the single permission requested; an empty
        // array, as on a cancelled request, starts nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startService(new Intent(this, Gservice.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SecondActivity answers 1 for typed coordinates and 2 for the current position.
        if (resultCode == 1 || resultCode == 2) {
            // data is read only for these codes. A cancelled SecondActivity gives RESULT_CANCELED
            // with null data and adds no button; a missing id would fall back to 0.
            addButton(data.getStringExtra("name"), data.getIntExtra("id", 0));
        }
    }

    /**
     * The click listener captures name and id, so each button opens MemoryActivity for its own
     * place.
     */
    void addButton(String name, int id) {
        Button button = new Button(this);
        button.setText(name);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, MemoryActivity.class);
                intent.putExtra("id_of_place", id);
                intent.putExtra("namePlace", name);
                startActivity(intent);
            }
        });
        linearLayout.addView(button);
    }
}
