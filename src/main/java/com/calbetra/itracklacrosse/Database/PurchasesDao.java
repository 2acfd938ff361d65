/*
 * Saves and reads purchase records in a Purchases table. Each purchase date is stored as English
 * text and parsed back to a Date when read. Callers open the database with read() or write(), call
 * methods that use the shared db field, then close(). insertPurchases creates the table if it is
 * missing before inserting.
 */
package com.calbetra.itracklacrosse.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.calbetra.itracklacrosse.domain.model.Purchases;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PurchasesDao {
    private Context context;
    private DBOpenHelper dbHelper;
    private SQLiteDatabase db;

    public PurchasesDao(Context context) {
        this.context = context;
        this.dbHelper = new DBOpenHelper(context);
    }

    public void read() throws SQLException{
        db = dbHelper.getReadableDatabase();
    }

    public void write() throws SQLException {
        db = dbHelper.getWritableDatabase();
    }

    public void close(){
        dbHelper.close();
    }

    public long insertPurchases(Purchases purchases){

        // CREATE TABLE IF NOT EXISTS does nothing once the table exists, so running it on every
        // insert leaves existing rows alone.
        checkIfTableExits();

        ContentValues values = new ContentValues();
        values.put("PurchaseID",purchases.getPurchaseID());
        values.put("UserID",purchases.getUserID());
        values.put("Tokens",purchases.getTokens());
        values.put("Date",convertDateToString(purchases.getPurchasedDate()));
        // Stays -1 if the insert fails or an exception is thrown. Otherwise it holds the row id
        // returned by db.insert.
        long id = -1;
        try {
            db.beginTransaction();
            id = db.insert("Purchases",null,values);
            db.setTransactionSuccessful();
            db.endTransaction();

        }catch (Exception e){
            e.printStackTrace();
        }
        
        return id;
    }

    private String convertDateToString(Date purchasedDate) {
        Locale local = Locale.ENGLISH;
        // Writes a short day name, short month, day without padding, four-digit year, then 12-hour
        // time with AM or PM. The English locale keeps the text independent of the device locale.
        // stringToDate parses the same layout back.
        String PATTERN = "E MMM d yyyy, hh:mm a";

        SimpleDateFormat format = new SimpleDateFormat(PATTERN, local);

        String dateFormatted = format.format(purchasedDate);

        return dateFormatted;
    }

    private void checkIfTableExits() {
        db.execSQL("CREATE TABLE IF NOT EXISTS Purchases("
                + "PurchaseID CHAR(50), "
                + "UserID CHAR(50), "
                + "Tokens INTEGER, "
                + "Date DATE)");
    }

    public Date stringToDate(String s){

        // Returns null when parsing fails, and the error is recorded to Crashlytics.
        DateFormat formatter = new SimpleDateFormat("EEE MMM dd yyyy, hh:mm a", Locale.ENGLISH);
        Date date = null;
        try {
            date = formatter.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return date;
    }

    public List<Purchases> getPurchaseLogs(){
        List<Purchases> purchasesList = new ArrayList<>();
        // IFNULL swaps null columns for empty strings, so the getString calls below never return
        // null.
        Cursor cursor = db.rawQuery("SELECT IFNULL(Purchases.PurchaseID,'') AS purchaseID"
                + ",IFNULL(Purchases.UserID,'') AS userID"
                + ",IFNULL(Purchases.Tokens,'') AS tokens"
                + ",IFNULL(Purchases.Date,'') AS purchasedDate "
                + "FROM Purchases",null);

        if (cursor.moveToFirst()){
            do{
                Purchases purchases = new Purchases();
                purchases.setPurchaseID(cursor.getString(cursor.getColumnIndex("purchaseID")));
                purchases.setUserID(cursor.getString(cursor.getColumnIndex("userID")));
                purchases.setTokens(cursor.getInt(cursor.getColumnIndex("tokens")));
                // Each row's date text goes through stringToDate, so a row whose date cannot be
                // parsed gets a null purchased date rather than stopping the read.
                purchases.setPurchasedDate(stringToDate(cursor.getString(cursor.getColumnIndex("purchasedDate"))));
                purchasesList.add(purchases);
            }while (cursor.moveToNext());
        }

        if (cursor != null){
            cursor.close();
        }


        return purchasesList;
    }

    public boolean deletePurchase(Purchases purchases){
        boolean isDeleted = false;
        String tableName = "Purchases";
        String purchaseID = "PurchaseID";
        try {
            // Removes every row with that PurchaseID. The result is true whenever the statement
            // ran, even if nothing matched.
            db.execSQL("DELETE FROM "+tableName+" WHERE "+tableName+"."+purchaseID+"=?", new String[] {purchases.getPurchaseID()});
            isDeleted = true;
        }catch (SQLException e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return isDeleted;
    }
}
