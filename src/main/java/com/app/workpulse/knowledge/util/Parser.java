/*
 * The whole answer is parsed before the database is opened, so malformed JSON throws without
 * touching it. All writes then share one writable connection, which the finally block closes even
 * when an employee entry throws part way through the loop.
 */
package com.app.workpulse.knowledge.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.app.workpulse.knowledge.db.DatabaseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores a knowledge sync answer: each employee is updated by iId, or inserted when new, and the
 * answer's lastRowNum becomes the last synced row number.
 */
public class Parser {

    public void parseServerResponse(Context context, String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        DatabaseHandler databaseHandler = new DatabaseHandler(context);
        SQLiteDatabase database = databaseHandler.getWritableDatabase();
        try {
            JSONArray employees = jsonObject.optJSONArray("employees");
            // A missing "employees" array skips the loop, just as an empty one does.
            for (int i = 0; employees != null && i < employees.length(); i++) {
                JSONObject employee = employees.getJSONObject(i);
                // The id is read twice: as text for the where argument and as a long for the
                // column. A missing iId throws a JSONException.
                String iId = employee.getString("iId");
                ContentValues values = new ContentValues();
                values.put("iId", employee.getLong("iId"));
                // A missing optional field becomes "" for text, 0 for the PIN, and false, stored
                // as 0, for either flag.
                values.put("firstName", employee.optString("firstName"));
                values.put("lastName", employee.optString("lastName"));
                values.put("title", employee.optString("title"));
                values.put("address", employee.optString("address"));
                values.put("pinNumber", employee.optInt("pinNumber"));
                values.put("status", employee.optBoolean("status") ? 1 : 0);
                values.put("userAdmin", employee.optBoolean("userAdmin") ? 1 : 0);
                // The update is tried first. A result of zero rows means no row had this iId, so
                // the row is inserted. An iId that arrives again in a later answer therefore stays
                // one row holding the newer values.
                if (databaseHandler.updateData(DatabaseHandler.TABLE_MST_EMPLOYEE, values, "iId = ?", iId, database) == 0) {
                    databaseHandler.insertData(values, DatabaseHandler.TABLE_MST_EMPLOYEE, database);
                }
            }
            // Without lastRowNum, the stored row number is left as it was.
            if (jsonObject.has("lastRowNum")) {
                ContentValues lastRow = new ContentValues();
                lastRow.put("last_sync_record", jsonObject.getLong("lastRowNum"));
                // Emptying the table before the insert keeps it at a single row. The stored number
                // is therefore the latest answer's, not one of several.
                database.delete(DatabaseHandler.TABLE_LastSyncRecNumber, null, null);
                databaseHandler.insertData(lastRow, DatabaseHandler.TABLE_LastSyncRecNumber, database);
            }
        } finally {
            database.close();
        }
    }
}
