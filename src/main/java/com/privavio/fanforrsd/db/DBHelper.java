/*
 * Stores each Pattern as a row of one SQLite table: id, order index, text, the three effect ids
 * and the colour string. getInstance keeps one helper bound to the application context. Insert,
 * update and delete find rows by id. getAllPatterns rebuilds Patterns sorted by index and turns
 * the stored effect ids back into Effect objects through Effect.effectWithId.
 */
package com.privavio.fanforrsd.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.privavio.fanforrsd.models.Effect;
import com.privavio.fanforrsd.models.Pattern;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved texts, one row each, read back in index order.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "fanforrsd.db";
    /**
     * Raising this runs onUpgrade, which changes nothing.
     */
    private static final int DB_VERSION = 1;
    private static final String TABLE = "pattern";
    private static final String ID = "id";
    /**
     * The column is named "pindex" because INDEX is an SQL keyword.
     */
    private static final String INDEX = "pindex";
    private static final String TEXT = "text";
    private static final String OPEN = "open_effect";
    private static final String MIDDLE = "middle_effect";
    private static final String CLOSE = "close_effect";
    private static final String COLORS = "colors";

    private static DBHelper sInstance;
    private final Context mContext;

    /**
     * One helper per application (a new one when the application was replaced, as between tests).
     */
    public static synchronized DBHelper getInstance(Context context) {
        // Comparing application contexts means callers from any activity share one helper, and the
        // helper never keeps an activity alive.
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new DBHelper(app);
        }
        return sInstance;
    }

    DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids of deleted rows from being reused; index and text must not be
        // NULL, while the effects and colours may be.
        db.execSQL("CREATE TABLE " + TABLE + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + INDEX + " INTEGER NOT NULL, " + TEXT + " TEXT NOT NULL, " + OPEN + " INTEGER, "
                + MIDDLE + " INTEGER, " + CLOSE + " INTEGER, " + COLORS + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Gives the pattern its row id and an index one past the largest in use, so it goes last.
     */
    public void insertPattern(Pattern pattern) {
        SQLiteDatabase db = getWritableDatabase();
        // IFNULL yields -1 on an empty table, so the first pattern gets index 0; with indexes 0, 1
        // and 4 in use, the next one gets 5.
        Cursor c = db.rawQuery("SELECT IFNULL(MAX(" + INDEX + "), -1) + 1 FROM " + TABLE, null);
        // An aggregate query always returns exactly one row, so this read needs no check.
        c.moveToFirst();
        pattern.setIndex(c.getInt(0));
        c.close();
        // insert returns the new row id, or -1 on failure; it is stored so that later updates and
        // deletes can find the row.
        pattern.setId((int) db.insert(TABLE, null, values(pattern)));
    }

    public void updatePattern(Pattern pattern) {
        // Every column but id is overwritten from the Pattern as it stands, including the index.
        getWritableDatabase().update(TABLE, values(pattern), ID + " = ?",
                new String[]{String.valueOf(pattern.getId())});
    }

    public void deletePatternById(int id) {
        getWritableDatabase().delete(TABLE, ID + " = ?", new String[]{String.valueOf(id)});
    }

    public List<Pattern> getAllPatterns() {
        List<Pattern> list = new ArrayList<>();
        // Ordered by index, the order MainActivity lists them in.
        Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, INDEX + " ASC");
        while (c.moveToNext()) {
            Pattern p = new Pattern();
            p.setId(c.getInt(c.getColumnIndexOrThrow(ID)));
            p.setIndex(c.getInt(c.getColumnIndexOrThrow(INDEX)));
            p.setText(c.getString(c.getColumnIndexOrThrow(TEXT)));
            p.setmclorlist(c.getString(c.getColumnIndexOrThrow(COLORS)));
            p.setOpenEffect(Effect.effectWithId(c.getInt(c.getColumnIndexOrThrow(OPEN))));
            p.setMiddleEffect(Effect.effectWithId(c.getInt(c.getColumnIndexOrThrow(MIDDLE))));
            p.setCloseEffect(Effect.effectWithId(c.getInt(c.getColumnIndexOrThrow(CLOSE))));
            list.add(p);
        }
        c.close();
        return list;
    }

    /**
     * id is left out, so inserts get a fresh one and updates never change it.
     */
    private static ContentValues values(Pattern pattern) {
        ContentValues cv = new ContentValues();
        cv.put(INDEX, pattern.getIndex());
        cv.put(TEXT, pattern.getText());
        // The three effects must be set: getId on a null effect throws before anything is written.
        cv.put(OPEN, pattern.getOpenEffect().getId());
        cv.put(MIDDLE, pattern.getMiddleEffect().getId());
        cv.put(CLOSE, pattern.getCloseEffect().getId());
        cv.put(COLORS, pattern.getmclorlist());
        return cv;
    }
}
