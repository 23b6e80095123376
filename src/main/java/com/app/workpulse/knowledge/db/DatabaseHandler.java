package com.app.workpulse.knowledge.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.app.workpulse.knowledge.model.Employee;
import com.app.workpulse.knowledge.model.LoggedUser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {

    private String TAG = "DatabaseHandler";

    /*    Database file name, also used for the bundled asset copy.*/
    public static final String DATABASE_NAME = "workpulse.sqlite";

    // Database Version
    private static final int DATABASE_VERSION = 5;
    public static String CREDENTIAL_TABLE = "Credential_table";
    public static String TABLE_MST_EMPLOYEE = "MstEmployee";
    public static String TABLE_MST_ORGANIZATION = "MstOrganization";
    public static String TABLE_LastSyncRecNumber = "LastSyncRecNumber";

    private Context myContext;

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        myContext = context;
    }

    public DatabaseHandler(Context context, int DBVersion) {
        super(context, DATABASE_NAME, null, DBVersion);
        myContext = context;
    }

    /*     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't */
    public boolean checkDataBase() {
        boolean isExists = myContext.getDatabasePath(DATABASE_NAME).exists();
        if (isExists) {
            Log.i("Database", "Found");
        } else {
            Log.i("Database", "Not Found");
        }
        return isExists;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void createDataBase(Context context) throws IOException {

        //If database not exists copy it from the assets
        SQLiteDatabase db = this.getReadableDatabase();
        if(db != null) {
            db.close();
        }

        try {
            //Copy the database from assets
            copyDataBase(context);
        } catch (IOException e) {
            throw new Error("Error copying database");
        }

    }

    /*    Method used to reset database*/
    public void deleteTableData() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(TABLE_LastSyncRecNumber, null, null);
            db.delete(TABLE_MST_EMPLOYEE, null, null);
            db.delete(TABLE_MST_ORGANIZATION, null, null);
            db.close();
        } catch (Exception e) {
            Log.e(TAG, "");
        }
    }

    private void copyDataBase(Context context) throws IOException {

        //Open your local db as the input stream
        InputStream myInput = context.getAssets().open(DATABASE_NAME);
        File databasePath = context.getDatabasePath(DATABASE_NAME);
        // Path to the just created empty db
        String outFileName = databasePath.getPath();

        //Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    public void deleteDatabase() {
        myContext.deleteDatabase(DATABASE_NAME);
    }

    public void deleteDatabase(Context context) {
        if (context != null) {
            try {
                boolean result = context.deleteDatabase(DATABASE_NAME);
                Log.i(TAG, "Database Deleted " + result);
            } catch (Exception exception) {
                Log.i(TAG, "Unable to delete database " + exception
                        .getMessage());
            }
        }
    }

    /**
     * Get last sync count
     * @return last sync count
     */
    public double getLastSyncRowNumber() {

        double lastSyncRecord = 0;
        SQLiteDatabase database = null;
        Cursor cursor;
        //Get all the rows in to cursor
        String query = "SELECT * FROM " + TABLE_LastSyncRecNumber;
        try {
            database = this.getWritableDatabase();
            cursor = database.rawQuery(query, null);
            //Check weather the cursor has rows or not
            if (cursor.getCount() != 0) {
                //Move first row
                if (cursor.moveToFirst()) {
                    do {
                        lastSyncRecord = cursor.getDouble(cursor.getColumnIndex("last_sync_record"));
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());
        } finally {
            if (database != null)
                database.close();
        }
        return lastSyncRecord;
    }

    /**
     * Inserts New Data into Table by passing object of ContentValues
     *
     * @param values    ContentValues
     * @param tableName Table Name
     */
    public Long insertData(ContentValues values, String tableName, SQLiteDatabase database) {
        return database.insert(tableName, null, values);
    }

    /**
     * Inserts New Data into Table by passing object of ContentValues
     *
     * @param values    ContentValues
     * @param tableName Table Name
     */
    public Long insertData1(ContentValues values, String tableName) {
        long count;
        SQLiteDatabase database = this.getWritableDatabase();
        //Insert the record
        count = database.insert(tableName, null, values);
        database.close();
        return count;
    }

    /**
     * Update the data
     *
     * @param tableName Table Name
     * @param values    Values
     * @param column    Column
     * @param id        Id
     */
    public Long updateData(String tableName, ContentValues values, String column, String id, SQLiteDatabase database) {
        return (long) database.update(tableName, values, column,
                new String[]{"" + id});
    }

    /**
     * Update the data
     *
     * @param tableName Table Name
     * @param values    Values
     */
    public Long updateData(String tableName, ContentValues values) {
        SQLiteDatabase database = this.getWritableDatabase();
        long rowAffect = database.update(tableName, values, null, null);
        database.close();
        return rowAffect;
    }

    /**
     * Delete method delete
     *
     * @param tableName Table Name
     * @param column    Column name
     * @param id        Id
     * @return number of rows deleted
     */
    public Long deleteData(String tableName, String column, String id, SQLiteDatabase database) {

        return (long) database.delete(tableName, column,
                new String[]{"" + id});
    }

    public Long deleteData(String tableName) {
        long rowAffect;

        SQLiteDatabase database = this.getWritableDatabase();
        rowAffect = database.delete(tableName, null, null);
        database.close();
        return rowAffect;
    }

    public Long insertCred(String userId, String password, String accessId, String firstName, String lastName) {
        long i;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("password", password);
        values.put("accessId", accessId);
        values.put("firstName", firstName);
        values.put("lastName", lastName);
        i = db.insertWithOnConflict(CREDENTIAL_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
        return i;
    }

    public ArrayList<LoggedUser> getCred() {
        ArrayList<LoggedUser> lstLoggedUsers = new ArrayList<LoggedUser>();
        Cursor cursor;
        SQLiteDatabase db;

        //Get all the rows in to cursor
        String query = "SELECT  * FROM " + CREDENTIAL_TABLE;
        try {
            // Step 1
            db = this.getWritableDatabase();
            // Step 2
            cursor = db.rawQuery(query, null);
            //Check weather the cursor has rows or not
            if (cursor.getCount() != 0) {
                //Move first row
                if (cursor.moveToFirst()) {
                    do {
                        LoggedUser loggedUser = new LoggedUser();

                        loggedUser.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                        loggedUser.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                        loggedUser.setAccessId(cursor.getString(cursor.getColumnIndex("accessId")));
                        loggedUser.setFirstName(cursor.getString(cursor.getColumnIndex("firstName")));
                        loggedUser.setLastName(cursor.getString(cursor.getColumnIndex("lastName")));
                        lstLoggedUsers.add(loggedUser);

                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            Log.e(TAG, "#######  Problem while reading credentials :" + e.getMessage());
        }
        return lstLoggedUsers;
    }

    public int deleteIndCred(String userId) {
        int i;
        SQLiteDatabase db = this.getWritableDatabase();
        i = db.delete(CREDENTIAL_TABLE, "userId" + "=?", new String[]{"" + userId});
        db.close();

        return i;
    }

    public LoggedUser getUserCred(String userId, String accessId) {
        LoggedUser loggedUser = null;

        Cursor cursor;
        SQLiteDatabase db;
        //Get all the rows in to cursor
        String query = "SELECT  * FROM " + CREDENTIAL_TABLE + " WHERE LOWER(userId) = LOWER(?) AND LOWER(accessId) = LOWER(?)";
        if (userId != null && userId.length() > 1) {
            try {
                // Step 1
                db = this.getWritableDatabase();
                // Step 2
                cursor = db.rawQuery(query, new String[]{userId, String.valueOf(accessId)});

                //Check weather the cursor has rows or not
                if (cursor.getCount() != 0) {
                    //Move first row
                    if (cursor.moveToFirst()) {
                        loggedUser = new LoggedUser();

                        loggedUser.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                        loggedUser.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                        loggedUser.setAccessId(cursor.getString(cursor.getColumnIndex("accessId")));
                        loggedUser.setFirstName(cursor.getString(cursor.getColumnIndex("firstName")));
                        loggedUser.setLastName(cursor.getString(cursor.getColumnIndex("lastName")));
                    }
                }
                cursor.close();
                db.close();
            } catch (Exception exception) {
                Log.e(TAG, "" + exception.getMessage());
            }
        }
        return loggedUser;
    }

    /**
     * Method updates the pin number of given employee
     *
     * @param employeeId Employee Id
     * @return number of rows updated
     */
    public Long updatePin(String employeeId, int pinNumber) {

        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("pinNumber", pinNumber);
        long rowsUpdated = database.update(TABLE_MST_EMPLOYEE, values, "iId" + " = ?", new String[]{"" + employeeId});
        database.close();
        return rowsUpdated;
    }

    /**
     * Method reads employee profile from Employee table based on pin number
     *
     * @param pin pin number
     * @return employee details
     */
    public Employee getEmployeeByPin(int pin) {
        Employee employee = new Employee();
        Cursor cursor;

        SQLiteDatabase db;

        //Get all the rows in to cursor
        String query = "SELECT * FROM " + TABLE_MST_EMPLOYEE + " WHERE pinNumber = " + pin;
        try {
            // Step 1
            db = this.getWritableDatabase();
            // Step 2
            cursor = db.rawQuery(query, null);

            //Check weather the cursor has rows or not
            if (cursor.getCount() != 0) {
                //Move first row
                if (cursor.moveToFirst()) {
                    do {

                        employee.setiID(cursor.getDouble(cursor.getColumnIndex("iId")));
                        String firstName = cursor.getString(cursor.getColumnIndex("firstName"));
                        String lastName = cursor.getString(cursor.getColumnIndex("lastName"));

                        employee.setUserAdmin((cursor.getInt(cursor.getColumnIndex("userAdmin"))) > 0);
                        employee.setStatus((cursor.getInt(cursor.getColumnIndex("status"))) > 0);
                        employee.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                        employee.setFirstName(firstName);
                        employee.setLastName(lastName);
                        String userName = (firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName);
                        employee.setUserName(userName);

                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());
        }

        return employee;
    }


    /**
     * Method return pin number of given employee
     *
     * @param employeeId Employee Id
     * @return pin number
     */
    public String getPin(int employeeId) {
        String pinNumber = "";
        Cursor cursor;
        SQLiteDatabase db;
        //Get all the rows in to cursor
        String query = "SELECT pinNumber FROM " + TABLE_MST_EMPLOYEE + " WHERE iId = " + employeeId;
        try {
            // Step 1
            db = this.getWritableDatabase();
            // Step 2
            cursor = db.rawQuery(query, null);

            //Check weather the cursor has rows or not
            if (cursor.getCount() != 0) {
                //Move first row
                if (cursor.moveToFirst()) {
                    do {
                        pinNumber = cursor.getString(cursor.getColumnIndex("pinNumber"));
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());
        }

        return pinNumber;
    }

    /**
     * Method return employee details based on employee id
     *
     * @param employeeId Employee Id
     * @return employee details
     */
    public Employee getEmployeeDetail(int employeeId) {
        Employee employee = new Employee();
        Cursor cursor;
        SQLiteDatabase db;
        //Get all the rows in to cursor
        String query = "SELECT * FROM " + TABLE_MST_EMPLOYEE + " WHERE iId = " + employeeId;
        try {
            // Step 1
            db = this.getWritableDatabase();
            // Step 2
            cursor = db.rawQuery(query, null);

            //Check weather the cursor has rows or not
            if (cursor.getCount() != 0) {
                //Move first row
                if (cursor.moveToFirst()) {
                    do {
                        employee.setiID(cursor.getDouble(cursor.getColumnIndex("iId")));
                        String firstName = cursor.getString(cursor.getColumnIndex("firstName"));
                        String lastName = cursor.getString(cursor.getColumnIndex("lastName"));
                        employee.setUserAdmin((cursor.getInt(cursor.getColumnIndex("userAdmin"))) > 0);
                        employee.setStatus((cursor.getInt(cursor.getColumnIndex("status"))) > 0);
                        employee.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                        employee.setFirstName(firstName);
                        employee.setLastName(lastName);
                        String userName = (firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName);
                        String address = cursor.getString(cursor.getColumnIndex("address"));
                        employee.setAddress(address == null ? "" : address);
                        employee.setUserName(userName);

                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());
        }

        return employee;
    }

    /**
     * Method returns whether the given employeePin is valid or not in Employee table
     *
     * @param employeePin employee pin
     * @return True if the employee is valid, False otherwise
     */
    public boolean userIsValid(int employeePin) {
        boolean valid = false;
        //Get all the rows in to cursor
        String query = "SELECT * FROM " + TABLE_MST_EMPLOYEE + " WHERE pinNumber = " + employeePin;
        try {
            // Step 1
            SQLiteDatabase database = this.getWritableDatabase();
            Cursor cursor = database.rawQuery(query, null);
            if (cursor.getCount() > 0) {
                valid = true;
            }
            cursor.close();
            database.close();
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());
        }

        return valid;
    }
}
