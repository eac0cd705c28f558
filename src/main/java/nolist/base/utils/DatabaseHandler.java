/*
 * Keeps favorite channels in one Favorites table of a local SQLite database, keyed by channel_id.
 * insertFavorite runs the channel's url, thumbnail and name through ErrorUtils.decryptSafely
 * before storing them, and getFavorites hands those stored values back unchanged. Each public
 * method opens the database itself; insertFavorite, getFavorites and removeFavorite also close it
 * before returning. DatabaseManager is a singleton holder that opens a writable database once.
 */
package nolist.base.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import nolist.base.api.models.fields.channel;

public class DatabaseHandler extends SQLiteOpenHelper {

    public DatabaseHandler(Context context) {
        // Raising the version above 2 triggers onUpgrade, which drops all saved favorites.
        super(context, "favorites.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + "Favorites" + "(" +
                "channel_id VARCHAR(32) PRIMARY KEY" + "," +
                "channel_name TEXT" + "," +
                "category_id TEXT" + "," +
                "channel_url TEXT" + "," +
                "channel_img TEXT" + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrade discards every row rather than migrating any, then recreates the table.
        db.execSQL("DROP TABLE IF EXISTS " + "Favorites");
        onCreate(db);
    }

    public void insertFavorite(channel channel){
        //Open connection to write data
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // channel_id is the primary key, so inserting a channel already saved fails;
        // SQLiteDatabase.insert reports this by returning -1 rather than throwing.
        values.put("channel_id",channel.id);
        values.put("category_id", channel.category_id);
        // If decryption fails, decryptSafely returns its input, so the original string is stored.
        values.put("channel_url", ErrorUtils.decryptSafely(channel.url));
        values.put("channel_img", ErrorUtils.decryptSafely(channel.thumb));
        values.put("channel_name",ErrorUtils.decryptSafely(channel.name));

        // Inserting Row
        db.insert("Favorites",null, values);

        //Close database connection
        db.close();
    }
    public ArrayList< channel > getFavorites(){
        ArrayList< channel > favorites= new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM " + "Favorites",null);
        // moveToFirst is false on an empty table, which gives an empty list.
        if (cursor.moveToFirst()) {
            do {
                channel channel = new channel();
                channel.id = cursor.getString(cursor.getColumnIndex("channel_id"));
                channel.category_id = cursor.getString(cursor.getColumnIndex("category_id"));
                channel.url = cursor.getString(cursor.getColumnIndex("channel_url"));
                channel.thumb = cursor.getString(cursor.getColumnIndex("channel_img"));
                channel.name = cursor.getString(cursor.getColumnIndex("channel_name"));

                favorites.add(channel);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return favorites;
    }

    public Boolean isFavorite(String id){
        String query = String.format("SELECT * FROM %s WHERE %s = ?","Favorites" ,"channel_id");
        SQLiteDatabase db = this.getWritableDatabase();
        // The id is bound as a parameter; String.valueOf turns a null id into the text "null".
        Cursor cursor = db.rawQuery(query,new String[] { String.valueOf(id) });
        int count= cursor.getCount();
        cursor.close();
        return count >= 1;
    }

    public void removeFavorite(channel channel){
        //Open connection to write data
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete("Favorites", "channel_id = ?",
                new String[] { String.valueOf(channel.id) });

        db.close();
    }


    public enum DatabaseManager {
        INSTANCE;

        private SQLiteDatabase db;
        private boolean doInit = true;
        DatabaseHandler dbh;

        /**
         * Every call makes a new DatabaseHandler, but only the first call opens the database and
         * keeps it in db.
         */
        public void initialize(Context context) {
            dbh = new DatabaseHandler(context);
            if (doInit) {
                doInit = false;
                db = dbh.getWritableDatabase();
            }
        }
    }
}
