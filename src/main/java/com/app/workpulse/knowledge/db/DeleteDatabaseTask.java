/*
 * Deletes the database file in doInBackground, then recreates it from the bundled asset in
 * onPostExecute, which runs on the UI thread. Any failure during the delete is printed and
 * swallowed. The copy runs only if checkDataBase reports the file missing, which means a delete
 * that did not remove the file leaves the old database in place.
 */
package com.app.workpulse.knowledge.db;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.IOException;

/**
 * DeleteDatabase task is used to delete existing DB and create a new one
 * from asset folder
 */
public class DeleteDatabaseTask extends AsyncTask<String, Void, String> {

    Activity activity;

    public DeleteDatabaseTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... strings) {

        try {
            DatabaseHandler databaseHandler = new DatabaseHandler(activity);
            databaseHandler.deleteDatabase(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        DatabaseHandler databaseHandler = new DatabaseHandler(activity);
        //Copy the database if not exists
        if(!databaseHandler.checkDataBase()) {
            copyDatabase(activity);
        }
    }

    public void copyDatabase(Activity activity) {
        DatabaseHandler databaseHandler = new DatabaseHandler(activity);
        try {
            // createDataBase itself turns a copy failure into an Error, so this catch handles only
            // its declared IOException.
            databaseHandler.createDataBase(activity);
        } catch (IOException ioException) {
            throw new Error("Unable to create database");
        }
    }

}
