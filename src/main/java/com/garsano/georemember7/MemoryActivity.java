/*
 * Shows the text records stored for one place and lets the user add or delete them. onCreate reads
 * the place id and name from the launching Intent, loads every recordTable row whose placeId
 * matches, and appends one card per row through addTextView. The button saves the typed text
 * through DataBaseHelper, reads the new row id with last_insert_rowid and appends its card,
 * scrolling to the bottom. A long press on a card asks for confirmation and then removes the card
 * and deletes the row whose _id was stored as the card's view id. The helper and writable database
 * opened in onCreate serve all these paths and are closed in onDestroy.
 */
package com.garsano.georemember7;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class MemoryActivity extends AppCompatActivity {
    Button button;
    EditText editText;
    LinearLayout linearLayout;
    NotificationManager notificationManager;
    ScrollView scrollView;
    TextView textViewName;
    DataBaseHelper dataBaseHelper;
    SQLiteDatabase sqLiteDatabase;

    /**
     * Place id from the "id_of_place" extra; it selects which records are loaded and is passed
     * with every new record, and it keeps its default 0 when the Intent has no extras or lacks
     * that key.
     */
    int id;

    Cursor cursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memory);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        dataBaseHelper = new DataBaseHelper(this);
        sqLiteDatabase = dataBaseHelper.getWritableDatabase();
        notificationManager =(NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        textViewName = (TextView) findViewById(R.id.textViewName);
        linearLayout = (LinearLayout) findViewById(R.id.linearlayout2);
        button = (Button) findViewById(R.id.button);
        editText = (EditText) findViewById(R.id.editText2);
        scrollView = (ScrollView) findViewById(R.id.scrlview);


        editText.getText().clear();

        // With no extras, getExtras returns null and the resulting NullPointerException is caught,
        // so id stays 0 and the name label keeps its layout text.
        try {
            Intent intent = this.getIntent();
            id = intent.getExtras().getInt("id_of_place");
            String name = intent.getExtras().getString("namePlace");
            textViewName.setText(name);
            
        }catch (NullPointerException e){
            e.printStackTrace();
        }

        cursor = sqLiteDatabase.rawQuery("SElECT * FROM recordTable WHERE placeId="+id, null);
        // moveToFirst returns false on an empty result, so a place with no records gets no cards
        // and the loop body never runs.
        if (cursor.moveToFirst()){
            do{
                int columnRecord = cursor.getColumnIndex("record");
                String row = cursor.getString(columnRecord);
                // This _id becomes the card's view id, which the delete handler reads back to
                // build its DELETE statement.
                int recordId = cursor.getInt(cursor.getColumnIndex("_id"));

                addTextView(row, recordId);

            }while (cursor.moveToNext());
        }
        cursor.close();
        

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text is captured before the field is cleared; no emptiness check is made, so
                // an empty field is still passed to writeRecordInDB.
                String text = editText.getText().toString();
                editText.getText().clear();
                dataBaseHelper.writeRecordInDB(sqLiteDatabase, text, id);

                // row id of the record just inserted
                Cursor cursor = sqLiteDatabase.rawQuery("SELECT last_insert_rowid()", null);
                if (cursor.moveToFirst()){
                    // The long row id is narrowed to int because view ids are int; a row id above
                    // Integer.MAX_VALUE would wrap.
                    int recordId =(int) cursor.getLong(0);
                    addTextView(text, recordId);

                    // Posting defers the scroll until after the layout pass that measures the new
                    // card; scrolling at once would stop above it.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                    cursor.close();
                }

              
            }
        }); 
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the helper here ends use of the database shared by the load, insert and delete
        // paths.
        dataBaseHelper.close();
    }

    /**
     * Builds one card for a record and appends it at the bottom of linearLayout. recordId must be
     * the record's row _id, because deletion relies on it.
     */
    void addTextView(String row, int recordId){

        TextView textView = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        layoutParams.setMargins(10, 5, 10, 3);
        textView.setLayoutParams(layoutParams);
        textView.setBackgroundResource(R.drawable.tv_shape);
        textView.setPadding(50, 10, 50, 10);
        // Minimum height and padding are raw pixels, so cards look smaller on denser screens.
        textView.setMinHeight(200);
        textView.setGravity(Gravity.CENTER);
        textView.setText(row);
        textView.setTextSize(15);
        textView.setTextColor(Color.parseColor("#e5e5e5"));
        textView.setId(recordId);

        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The card stays highlighted with tv_shape_yell while the dialog is open; the
                // negative button restores tv_shape.
                textView.setBackgroundResource(R.drawable.tv_shape_yell);
                AlertDialogX alertDialogX = new AlertDialogX(MemoryActivity.this);
                alertDialogX.setMessage("Удалить эту запись ?");
                alertDialogX.setButton(DialogInterface.BUTTON_NEGATIVE, "ОТМЕНА", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        textView.setBackgroundResource(R.drawable.tv_shape);
                    }
                });

                alertDialogX.setButton(DialogInterface.BUTTON_POSITIVE, "ДА", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The card is removed first, then its row is deleted by the id set on the
                        // view in addTextView.
                        linearLayout.removeView(textView);
                        sqLiteDatabase.execSQL("DELETE FROM recordTable WHERE _id="+textView.getId());
                        Toast.makeText(MemoryActivity.this, "Запись удалена", Toast.LENGTH_SHORT).show();
                        
                    }
                });

                alertDialogX.show();



                // This tap listener is attached only after a first long press; a later tap
                // restores the normal background, which covers a dialog dismissed without pressing
                // either button.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        textView.setBackgroundResource(R.drawable.tv_shape);
                    }
                });
                // Returning true consumes the long press, so no click is also delivered for the
                // same touch.
                return true;
            }
        });
        linearLayout.addView(textView);
    }
}
