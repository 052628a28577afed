/*
 * Stores clubs, and the rocks recorded under each club, in a local SQLite database with two
 * tables, and builds plain-text summaries of them for sharing. Reads go through getAllClubs and
 * getAllRocksForClub, which turn cursor rows into Club and Rock objects. The uniqueness check,
 * per-sheet filtering and share strings are all built on those two reads in Java rather than in
 * SQL. Each write opens a writable handle and wraps the change in a transaction. It then ends the
 * transaction and closes the handle before notifying the clubs or rocks listener, so a listener
 * that re-queries sees the committed data.
 */
package com.jallenex.rockbookplus.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jallenex.rockbookplus.R;
import com.jallenex.rockbookplus.interfaces.OnDataUpdatedListener;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Db extends SQLiteOpenHelper {
    private static final String TAG = "Db";
    /**
     * Optional callbacks, one slot each; setting a new one replaces the old, and null means writes
     * notify no one.
     */
    private OnDataUpdatedListener onClubsUpdatedListener;
    private OnDataUpdatedListener onRocksUpdatedListener;

    public static final String DB_NAME = "rock_book";
    public static final int DB_VERSION = 1;
    /**
     * Platform line separator used between lines of every share string.
     */
    private final String newLine = System.getProperty("line.separator");

    private static final String TABLE_CLUB = "clubs";
    private static final String TABLE_ROCK = "rocks";

    /**
     * The position of each name in these arrays is both the query projection order and the cursor
     * index used by the constants below, so reordering an array means changing its constants too.
     */
    private final String[] clubColumns = {"_id", "club_name"};
    private final String[] rockColumns = {"_id", "club_id", "sheet", "color", "num", "note"};

    private static final int CLUB_COLUMN_CLUB_NAME = 1;

    private static final int ROCK_COLUMN_CLUB_ID = 1;
    private static final int ROCK_COLUMN_SHEET = 2;
    private static final int ROCK_COLUMN_COLOR = 3;
    private static final int ROCK_COLUMN_NUMBER = 4;
    private static final int ROCK_COLUMN_NOTE = 5;

    /**
     * Ids are inlined into the where clause rather than bound as arguments, e.g. id 7 gives "_id =
     * 7".
     */
    private static final String ID_PREFIX = "_id = ";


    /**
     * Passes a null cursor factory; the caller picks the file name and version, for which DB_NAME
     * and DB_VERSION are provided.
     */
    public Db(Context context, String name, int version) {
        super(context, name, null, version);
    }

    public void setOnClubsUpdatedListener(OnDataUpdatedListener onClubsUpdatedListener) {
        this.onClubsUpdatedListener = onClubsUpdatedListener;
    }

    public void setOnRocksUpdatedListener(OnDataUpdatedListener onRocksUpdatedListener) {
        this.onRocksUpdatedListener = onRocksUpdatedListener;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not yet exist. The schema declares no link between
        // rocks.club_id and clubs._id, so deleting a club row leaves its rocks rows in place.
        db.execSQL("create table " + TABLE_CLUB + " (_id integer primary key autoincrement, club_name text)");
        db.execSQL("create table " + TABLE_ROCK + " (_id integer primary key autoincrement, club_id integer, sheet integer, color integer, num integer, note text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Steps through each version from oldVersion up to newVersion minus one, so an upgrade
        // from 1 to 3 would run the version-1 step and then a version-2 step; the only branch so
        // far just logs.
        for (int version = oldVersion; version < newVersion; version++) {
            if (version == 1) {
                //version 2 upgrades go here
                Log.d(TAG, "upgrade to version 2 goes here");
            }
        }
    }

    public List<Club> getAllClubs() {
        final List<Club> clubs = new ArrayList<>();
        Cursor c = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // Rows come back ordered by club_name from SQL.
            c = db.query(TABLE_CLUB, clubColumns, null, null, null, null, clubColumns[CLUB_COLUMN_CLUB_NAME]);
            c.moveToFirst();
            // moveToFirst is called before the count check, so the do/while reads the first row
            // before advancing.
            if (c.getCount() > 0) {
                do {
                    long id = c.getInt(0);
                    String name = c.getString(CLUB_COLUMN_CLUB_NAME);
                    Club club = new Club();
                    club.setId(id);
                    club.setName(name);
                    clubs.add(club);
                }
                while (c.moveToNext());
            }
        } catch (Exception e) {
            // Any failure is logged and the clubs read so far are returned, possibly an empty
            // list.
            Log.e(TAG, "could not get data", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // Sorted again in Java with String.compareTo, which is case-sensitive, so "Zeta" sorts
        // before "alpha".
        clubs.sort(Comparator.comparing(Club::getName));
        return clubs;
    }

    /**
     * Reads every club and counts exact, case-sensitive matches, so "Ice" and "ice" are treated as
     * different names; returns true only when the count is zero.
     */
    private boolean checkUniqueName(String name) {
        //check existing club names and return if it has a unique name
        final List<Club> clubs = getAllClubs();
        int duplicateNames = 0;
        for (Club c : clubs) {
            if (c.getName().equals(name)) {
                duplicateNames++;
            }
        }
        return (duplicateNames == 0);
    }

    /**
     * Returns false only when the name already exists; the listener fires only when insert
     * returned a row id rather than -1.
     */
    public boolean addClub(String clubName) {
        SQLiteDatabase db = null;
        //return -1 if not able to insert data
        long result = -1;
        //only add if name is unique
        if (!checkUniqueName(clubName)) {
            return false;
        }
        try {
            db = this.getWritableDatabase();
            // setTransactionSuccessful marks the insert for commit; endTransaction in finally
            // commits it, or rolls it back if an exception skipped that mark.
            db.beginTransaction();
            final ContentValues values = new ContentValues();
            values.put(clubColumns[CLUB_COLUMN_CLUB_NAME], clubName);
            result = db.insert(TABLE_CLUB, null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "could not add club", e);
        } finally {
            // db stays null if getWritableDatabase throws, so there is no transaction to end.
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        if (onClubsUpdatedListener != null && result != -1) {
            onClubsUpdatedListener.onDataUpdated();
        }
        return true;
    }

    /**
     * Returns null when no row has this id or the query throws SQLException; other exception types
     * are not caught and reach the caller.
     */
    public Club getClub(long id) {
        Club c = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String whereClause = ID_PREFIX + id;
            cursor = db.query(TABLE_CLUB, clubColumns, whereClause, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String club_name = cursor.getString(CLUB_COLUMN_CLUB_NAME);
                c = new Club();
                c.setId(id);
                c.setName(club_name);
            }
        } catch (SQLException e) {
            Log.e(TAG, "could not get club", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return c;
    }

    /**
     * Does not call checkUniqueName. The listener is notified whether or not a row matched the id.
     */
    public void updateClub(long id, String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The transaction begins outside the try, so a failure to open or begin propagates to the
        // caller.
        db.beginTransaction();
        ContentValues values = new ContentValues();
        values.put(clubColumns[CLUB_COLUMN_CLUB_NAME], name);
        try {
            String whereClause = ID_PREFIX + id;
            db.update(TABLE_CLUB, values, whereClause, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "could not update club", e);
        } finally {
            db.endTransaction();
            db.close();
        }
        if (onClubsUpdatedListener != null) {
            onClubsUpdatedListener.onDataUpdated();
        }
    }

    /**
     * Removes only the clubs row; rocks with this club_id are not touched.
     */
    public void deleteClub(long id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            String whereClause = ID_PREFIX + id;
            db.delete(TABLE_CLUB, whereClause, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "could not delete club", e);
        } finally {
            db.endTransaction();
            db.close();
        }
        if (onClubsUpdatedListener != null) {
            onClubsUpdatedListener.onDataUpdated();
        }
    }

    /**
     * Has no catch block, so a query failure propagates to the caller after the cursor is closed
     * in finally. Rows are ordered by sheet in SQL; within one sheet they come in whatever order
     * SQLite returns.
     */
    public List<Rock> getAllRocksForClub(long clubId) {
        final List<Rock> rocks = new ArrayList<>();
        Cursor c = null;
        try {
            // For clubId 4 this gives "club_id = 4".
            String whereClause = rockColumns[ROCK_COLUMN_CLUB_ID] + " = " + clubId;
            SQLiteDatabase db = this.getReadableDatabase();
            c = db.query(TABLE_ROCK, rockColumns, whereClause, null, null, null, rockColumns[ROCK_COLUMN_SHEET]);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                do {
                    long rockId = c.getInt(0);
                    int sheetNumber = c.getInt(ROCK_COLUMN_SHEET);
                    int colour = c.getInt(ROCK_COLUMN_COLOR);
                    int rockNumber = c.getInt(ROCK_COLUMN_NUMBER);
                    String note = c.getString(ROCK_COLUMN_NOTE);
                    Rock rock = new Rock();
                    rock.setId(rockId);
                    // The club id comes from the parameter, which equals the stored column for
                    // every matched row.
                    rock.setClubId(clubId);
                    // The stored integer is mapped back to an enum value with convertIntToColour,
                    // the counterpart of convertColourToInt used when writing.
                    rock.setColour(Colour.convertIntToColour(colour));
                    rock.setSheetNumber(sheetNumber);
                    rock.setRockNumber(rockNumber);
                    rock.setNote(note);
                    rocks.add(rock);
                }
                while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return rocks;
    }

    /**
     * Used only by deleteSheet. Each call opens, commits and closes its own transaction and
     * notifies no listener.
     */
    private void deleteRock(long id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            String whereClause = ID_PREFIX + id;
            db.delete(TABLE_ROCK, whereClause, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "could not delete rock", e);
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Always returns a Rock object. When no row matches or the read fails, its fields keep their
     * defaults (id 0, club 0, null colour and note), so callers cannot test for null.
     */
    public Rock getRockById(long id) {
        Rock rock = new Rock();
        Cursor cursor = null;
        try {
            String selection = ID_PREFIX + id;
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.query(TABLE_ROCK, rockColumns, selection, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                long clubId = cursor.getInt(ROCK_COLUMN_CLUB_ID);
                int sheetNumber = cursor.getInt(ROCK_COLUMN_SHEET);
                int colour = cursor.getInt(ROCK_COLUMN_COLOR);
                int rockNumber = cursor.getInt(ROCK_COLUMN_NUMBER);
                String note = cursor.getString(ROCK_COLUMN_NOTE);
                rock.setId(id);
                rock.setClubId(clubId);
                rock.setColour(Colour.convertIntToColour(colour));
                rock.setSheetNumber(sheetNumber);
                rock.setRockNumber(rockNumber);
                rock.setNote(note);
            }
        } catch (Exception e) {
            Log.e(TAG, "could not get data", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rock;
    }

    /**
     * The rock's own id is not written, because getContentValuesForRock omits _id and
     * autoincrement assigns it; the new id in result is not returned to the caller.
     */
    public void addRock(Rock rock) {
        SQLiteDatabase db = null;
        //return -1 if not able to insert data
        long result = -1;
        try {
            db = this.getWritableDatabase();
            db.beginTransaction();
            result = db.insert(TABLE_ROCK, null, getContentValuesForRock(rock));
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "could not add rock", e);
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
        if (onRocksUpdatedListener != null && result != -1) {
            onRocksUpdatedListener.onDataUpdated();
        }
    }

    /**
     * The row is selected by rockId, not rock.getId(), and all five data columns are overwritten,
     * including club_id. The listener is notified even if no row matched.
     */
    public void updateRock(long rockId, Rock rock) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransaction();
            String whereClause = ID_PREFIX + rockId;
            db.update(TABLE_ROCK, getContentValuesForRock(rock), whereClause, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "could not update rock", e);
        } finally {
            db.endTransaction();
            db.close();
        }
        if (onRocksUpdatedListener != null) {
            onRocksUpdatedListener.onDataUpdated();
        }
    }

    /**
     * Builds the five data columns, without _id, so the same values serve both insert and update.
     */
    private ContentValues getContentValuesForRock(Rock rock) {
        final ContentValues values = new ContentValues();
        values.put(rockColumns[ROCK_COLUMN_CLUB_ID], rock.getClubId());
        values.put(rockColumns[ROCK_COLUMN_SHEET], rock.getSheetNumber());
        values.put(rockColumns[ROCK_COLUMN_COLOR], Colour.convertColourToInt(rock.getColour()));
        values.put(rockColumns[ROCK_COLUMN_NUMBER], rock.getRockNumber());
        values.put(rockColumns[ROCK_COLUMN_NOTE], rock.getNote());
        return values;
    }

    /**
     * Clubs appear in name order; each gets its name, a blank line, its rock block, then a blank
     * line.
     */
    public String getShareString(Context context) {
        List<Club> clubs = getAllClubs();
        StringBuilder sb = new StringBuilder();
        for (Club c : clubs) {
            sb.append(c.getName());
            sb.append(newLine);
            sb.append(newLine);
            sb.append(getShareStringForClub(context, c.getId()));
            sb.append(newLine);
            sb.append(newLine);
        }
        return sb.toString();
    }

    /**
     * Each rock with a note yields three lines plus a blank line. For example, sheet 2, colour
     * red, rock 5 and note "x" give "<sheet> <number>2", "<red> <number>5", "x". numberPrefix is
     * appended directly before the number, with no space.
     */
    public String getShareStringForClub(Context context, long clubId) {
        List<Rock> rocks = getAllRocksForClub(clubId);
        String sheetPrefix = context.getString(R.string.sheet);
        String numberPrefix = context.getString(R.string.numberLabel);
        StringBuilder sb = new StringBuilder();
        for (Rock r : rocks) {
            String note = r.getNote();
            // Only a null note is skipped; an empty note still produces its block.
            if (note == null) {
                continue;
            }
            sb.append(sheetPrefix);
            sb.append(" ");
            sb.append(numberPrefix);
            sb.append(r.getSheetNumber());
            sb.append(newLine);
            sb.append(Colour.convertColourToString(context, r.getColour()));
            sb.append(" ");
            sb.append(numberPrefix);
            sb.append(r.getRockNumber());
            sb.append(newLine);
            sb.append(note);
            sb.append(newLine);
            sb.append(newLine);
        }
        return sb.toString();
    }

    /**
     * Produces a header "<club> - <sheet> 3" for sheet 3, then one "<number>5 - note" line for
     * each rock matching both sheet and colour. Unlike getShareStringForClub, rocks with a null
     * note are not skipped.
     */
    public String getShareStringForSheet(Context context, long clubId, int sheetNumber, Colour.Colours colour) {
        //get the club name
        Club c = getClub(clubId);
        String clubName = c.getName();
        List<Rock> rocks = getAllRocksForClub(clubId);
        String sheetPrefix = context.getString(R.string.sheet);
        String numPrefix = context.getString(R.string.numberLabel);
        StringBuilder sb = new StringBuilder();
        sb.append(clubName);
        sb.append(" - ");
        sb.append(sheetPrefix);
        sb.append(" ");
        sb.append(sheetNumber);
        sb.append(newLine);
        for (Rock r : rocks) {
            // only append for selected colour on sheet
            if (r.getSheetNumber() == sheetNumber && r.getColour() == colour) {
                sb.append(numPrefix);
                sb.append(r.getRockNumber());
                sb.append(" - ");
                sb.append(r.getNote());
                sb.append(newLine);
            }
        }
        return sb.toString();
    }

    /**
     * Filters in Java, comparing colour by enum identity, then sorts ascending by rock number. For
     * example, for sheet 1 and red, the rocks (sheet 1, red, #3), (sheet 1, red, #1) and (sheet 2,
     * red, #2) give [#1, #3].
     */
    public List<Rock> getRocksForSheet(long clubId, int sheetNumber, Colour.Colours filterColour) {
        List<Rock> rocks = new ArrayList<>();
        for (Rock rock : getAllRocksForClub(clubId)) {
            //filter only rocks for current sheet & colour
            int sheet = rock.getSheetNumber();
            Colour.Colours rockColour = rock.getColour();
            if (sheet == sheetNumber && rockColour == filterColour) {
                rocks.add(rock);
            }
        }
        //Rocks are sorted by sheet.  We now need sort these by number for the same sheet.
        rocks.sort(Comparator.comparingInt(Rock::getRockNumber));
        return rocks;
    }

    /**
     * Each rock is deleted in its own transaction, so a failure partway leaves earlier deletions
     * committed. The listener fires once at the end, even when no rocks matched.
     */
    public void deleteSheet(long clubId, int sheetNumber, Colour.Colours colour) {
        List<Rock> rocks = getRocksForSheet(clubId, sheetNumber, colour);
        for (Rock rock : rocks) {
            deleteRock(rock.getId());
        }
        if (onRocksUpdatedListener != null) {
            onRocksUpdatedListener.onDataUpdated();
        }
    }
}
