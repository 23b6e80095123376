/*
 * Callback contract handing a TextView to whatever reacts to changed activity data.
 */
package com.app.workpulse.knowledge;

import android.widget.TextView;

public interface ActivityDataListener {
   void OnActivityDataChanged(TextView version_text);
}
