/*
 * Creates a new place either from typed coordinates or from the current position held in
 * Gservice's static fields, and opens a map at the current position. Each create path writes the
 * place through DataBaseHelper, reads the new row id with last_insert_rowid, fills the shared
 * Place, puts it into Gservice.map_of_place under its name, and returns name and id in the result
 * Intent before finishing. A receiver registered in onCreate for the "setColor" action hides or
 * shows the notify label from its "color" extra. The receiver and the database helper are both
 * released in onDestroy.
 */
package com.garsano.georemember7;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class SecondActivity extends AppCompatActivity implements View.OnClickListener {
    EditText editTextPlace, editTextLoc, editTextCur;
    Button buttonSave, buttonCur, buttonMap;
    TextView textViewNotify;
    BroadcastReceiver broadcastReceiver;
    /**
     * Result Intent created once in onCreate; the save paths put "name" and "id" into it and hand
     * it to setResult.
     */
    Intent intent;
    Place place;
    /**
     * Row id of the last inserted place; as an int field it starts at 0, which the later checks
     * treat as no id read.
     */
    int placeId;
    Location location_of_place;

    DataBaseHelper dataBaseHelper;
    SQLiteDatabase sqLiteDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);

        editTextPlace = (EditText)findViewById(R.id.editTextPlace);
        editTextCur = (EditText)findViewById(R.id.editTextCur);
        editTextLoc = (EditText)findViewById(R.id.editTextLoc);
        buttonSave = (Button)findViewById(R.id.buttonSave);
        buttonCur = (Button)findViewById(R.id.buttonCur);
        buttonMap = (Button)findViewById(R.id.button3);
        textViewNotify = (TextView)findViewById(R.id.notify);
        dataBaseHelper = new DataBaseHelper(this);
        sqLiteDatabase = dataBaseHelper.getWritableDatabase();
        location_of_place = new Location("gps");

        buttonSave.setOnClickListener( this);
        buttonCur.setOnClickListener( this);
        buttonMap.setOnClickListener( this);

        intent = new Intent();
        place = new Place();


        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A true "color" extra hides the label; false, or a missing extra thanks to the
                // false default, shows it.
                boolean color = intent.getBooleanExtra("color", false);
                if (color){
                    textViewNotify.setVisibility(View.INVISIBLE);
                }else {
                    textViewNotify.setVisibility(View.VISIBLE);
                }

            }
        };


        IntentFilter intentFilter = new IntentFilter("setColor");
        // Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as
        // long as the activity instance.
        registerReceiver(broadcastReceiver, intentFilter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(broadcastReceiver);
        dataBaseHelper.close();

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.buttonSave) {
            String location = editTextLoc.getText().toString();
            // Inputs shorter than 19 characters are rejected here; others that do not split into
            // four numeric parts are rejected below.
            if (location.length() < 19){
                Toast.makeText(SecondActivity.this, "Неверный формат ввода координат. Смотри раздел О ПРИЛОЖЕНИИ ", Toast.LENGTH_SHORT).show();
            }else {
                String name = editTextPlace.getText().toString();
                if (name.length() != 0){

                    intent.putExtra("name", editTextPlace.getText().toString());

                        // Commas become dots first, so "55,751244,37,618423" and
                        // "55.751244.37.618423" are split the same way.
                        String dotted = location.replace(",", ".");

                        // "lat.frac.lon.frac" -> integer and fractional parts of both coordinates
                        String[] parts = dotted.split("\\.", 4);
                        double lat, lon;
                        try {
                            // Example: "55.751244, 37.618423" becomes parts "55", "751244", " 37",
                            // "618423", giving lat 55.751244 and lon 37.618423 because parseDouble
                            // trims the space. Fewer than four parts raises
                            // ArrayIndexOutOfBoundsException; with the limit of 4, extra dots stay
                            // in parts[3], and "3.4.5" fails with NumberFormatException.
                            lat = Double.parseDouble(parts[0] + "." + parts[1]);
                            lon = Double.parseDouble(parts[2] + "." + parts[3]);
                        } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                            Toast.makeText(SecondActivity.this, "Неверный формат ввода координат. Смотри раздел О ПРИЛОЖЕНИИ ", Toast.LENGTH_SHORT).show();
                            // Returning here skips the insert and setResult, so the activity stays
                            // open for correction.
                            return;
                        }
                        dataBaseHelper.writePlaceInDB(sqLiteDatabase, name, lat, lon);

                        // last_insert_rowid reports the newest row inserted on this connection,
                        // which is why the same sqLiteDatabase is queried.
                        Cursor data = sqLiteDatabase.rawQuery("SELECT last_insert_rowid()", null);

                        if (data.moveToFirst()){
                             placeId =(int) data.getLong(0);
                             intent.putExtra("id", placeId);

                             data.close();
                        }

                        // location_of_place is one object reused by both save paths; the Place
                        // keeps a reference to it, not a copy.
                        location_of_place.setLatitude(lat);
                        location_of_place.setLongitude(lon);

                        place.name = name;
                        place.location = location_of_place;
                        // placeId stays 0, or keeps an earlier value, if the query returns no row.
                        if (placeId != 0){
                            place.id = placeId;
                        }
                        // The map entry is keyed by the typed place name.
                        Gservice.map_of_place.put(name,  place);





                    // Result code 1 marks the typed-coordinate path; the current-position path
                    // uses 2.
                    setResult(1, intent);



                    finish();
                }else {
                    Toast.makeText(SecondActivity.this, "Не заполнено поле ввода", Toast.LENGTH_SHORT).show();
                }
            }

        }



        if (v.getId() == R.id.button3) {


            // Both coordinates must be nonzero; & on two booleans gives the same result as &&
            // here, only without short-circuiting.
            if (Gservice.LatCurrent != 0.0 & Gservice.LongCurrent !=0.0){
                // Example: LatCurrent 55.75 and LongCurrent 37.61 give "geo:55.75,37.61?z=16",
                // shown at zoom level 16 by an app that handles ACTION_VIEW.
                Uri location = Uri.parse("geo:"+Gservice.LatCurrent+","+Gservice.LongCurrent+"?z=16");
                Intent intentToMap = new Intent(Intent.ACTION_VIEW, location);
                startActivity(intentToMap);

            }else {
                Toast.makeText(SecondActivity.this, "Спутник пока не найден, ПОДОЖДИТЕ!", Toast.LENGTH_LONG).show();
            }

        }

        if (v.getId() == R.id.buttonCur){
            String name = editTextCur.getText().toString();
            if (name.length() != 0){

                Log.d("FLY", "Это долгота C\u0415РВИС " + Gservice.LatCurrent);



                // A latitude of exactly 0.0 counts as no position yet; longitude is not tested on
                // this path.
                if (Gservice.LatCurrent != 0.0){
                    intent.putExtra("name", editTextCur.getText().toString());
                    // Copying both static values into locals keeps the stored row and the Place on
                    // the same pair even if Gservice updates them in between.
                    double lat = Gservice.LatCurrent;
                    double lon = Gservice.LongCurrent;

                    Log.d("FLY", "Это долгота " + lat);

                    dataBaseHelper.writePlaceInDB(sqLiteDatabase, name, lat, lon);
                    Cursor data = sqLiteDatabase.rawQuery("SELECT last_insert_rowid()", null);

                    if (data.moveToFirst()){
                        placeId =(int) data.getLong(0);

                        intent.putExtra("id", placeId);

                        data.close();
                    }

                    location_of_place.setLatitude(lat);
                    location_of_place.setLongitude(lon);

                    place.name = name;
                    place.location = location_of_place;
                    if (placeId != 0){
                        place.id = placeId;
                    }
                    Gservice.map_of_place.put(name,  place);

                    // Result code 2 marks the current-position path.
                    setResult(2, intent);
                    finish();

                }else {

                    Toast.makeText(SecondActivity.this, "Пока нет данных со спутника", Toast.LENGTH_SHORT).show();
                }


            }else {
                Toast.makeText(SecondActivity.this, "Не заполнено поле ввода", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
