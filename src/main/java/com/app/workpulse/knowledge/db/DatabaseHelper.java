/*
 * Keeps the Context passed to its constructor in a package-visible field.
 */
package com.app.workpulse.knowledge.db;

import android.content.Context;

public class DatabaseHelper {

    Context context = null;

    public DatabaseHelper(Context context) {
        this.context = context;
    }

    public void getStoreData() {
    }
}
