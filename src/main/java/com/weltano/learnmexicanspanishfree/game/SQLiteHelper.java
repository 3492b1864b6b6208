/*
 * Creates the app's SQLite schema the first time the database file is made. It builds a Statistics
 * table with one row per topic key and three integer star columns, and a Trophy table with a
 * complete flag for bronze, silver and gold, and every seeded value starts at 0. Both tables and
 * their seed rows are written in one transaction, so a failed statement leaves none of them
 * behind.
 */
package com.weltano.learnmexicanspanishfree.game;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper {

    /**
     * topic is the primary key, so each topic key can appear only once. A repeated insert in
     * onCreate would fail and roll back the whole creation.
     */
    String sqlCreate = "CREATE TABLE Statistics (topic TEXT PRIMARY KEY , " +
            "star1 INTEGER , " +
            "star2 INTEGER , " +
            "star3 INTEGER)";
    /**
     * The trophy keys seeded below are the same three names that PalabraAdivinar looks for in
     * type_trophy.
     */
    String sqlCreate2 = "CREATE TABLE Trophy (trophy TEXT PRIMARY KEY , " +
            "complete INTEGER " +
            ")";

    /**
     * name, factory and version go straight to SQLiteOpenHelper. On an existing database, a higher
     * version leads to onUpgrade instead of onCreate.
     */
    public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version){
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The transaction groups every CREATE and INSERT statement. setTransactionSuccessful runs
        // only after the last one, so endTransaction in finally either commits everything or rolls
        // it all back.
        db.beginTransaction();
        try{
            db.execSQL(sqlCreate);
            db.execSQL("INSERT INTO Statistics VALUES('letter_',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('numero',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('daysweek',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('month',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('color',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('shape',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('food',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('fruit',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('vegetable',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('drink',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('pet',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('wildanimal',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('seanimals',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('farmanimal',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('insect',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('bedroom',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('kitchen',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('livingroom',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('bathroom',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('sport',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('body',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('school',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('clothes',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('city',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('tech',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('appliance',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('tran',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('holidays',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('nature',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('weather',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('navidad',0,0,0)");

            db.execSQL("INSERT INTO Statistics VALUES('opposite',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('space',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('actionverb',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('season',0,0,0)");
            db.execSQL("INSERT INTO Statistics VALUES('musical_instrument',0,0,0)");

            db.execSQL(sqlCreate2);
            db.execSQL("INSERT INTO Trophy VALUES('bronze',0)");
            db.execSQL("INSERT INTO Trophy VALUES('silver',0)");
            db.execSQL("INSERT INTO Trophy VALUES('gold',0)");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The body is empty, so a version bump leaves the existing tables and rows as they are and
     * adds no new topic rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int versionAnterior, int versionNueva){

    }

}
