/*
 * Lists the credentials saved in the local database so a returning user can sign in again with one
 * tap. When a connection is reported, tapping a row passes that entry's user id, password and
 * access id as extras to LoginActivity and closes this screen. Swiping a row open exposes a delete
 * action that removes the entry from the database and from credList. The back arrow goes to
 * SignInActivity, and the other-user link opens an empty LoginActivity. credList is shared by the
 * click handler and the adapter, which both index it by row position.
 */
package com.app.workpulse.knowledge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.workplulse.listswipelibrary.BaseSwipeAdapter;
import com.android.workplulse.listswipelibrary.SwipeLayout;
import com.app.workpulse.knowledge.constant.Constant;
import com.app.workpulse.knowledge.db.DatabaseHandler;
import com.app.workpulse.knowledge.model.LoggedUser;
import com.app.workpulse.knowledge.util.DialogService;
import com.app.workpulse.knowledge.util.NetworkDetector;

import java.util.ArrayList;

public class LoggedInUserActivity extends BaseActivity {

    private ListView listView;
    ArrayList<LoggedUser> credList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logged_in_user);
        init();
    }



    @Override
    public void onResume() {
        internet_error_text = (TextView) findViewById(R.id.internetMsg);
        super.onResume();
    }

    private void init() {

        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Log in again with the stored credentials of the selected user
                if (new NetworkDetector(LoggedInUserActivity.this).isConnectingToInternet()) {
                    // LoginActivity logs in at once when the user id extra is longer than one
                    // character. This intent carries no isNew extra, so a back press there reopens
                    // this list.
                    Intent intent = new Intent(LoggedInUserActivity.this, LoginActivity.class);
                    intent.putExtra("userId",credList.get(position).getUserId());
                    intent.putExtra("password",credList.get(position).getPassword());
                    intent.putExtra("accessId",credList.get(position).getAccessId());
                    startActivity(intent);

                    LoggedInUserActivity.this.finish();


                } else {
                    DialogService.showDailog(LoggedInUserActivity.this, Constant.NETWORK_ERROR_TITLE, Constant.NETWORK_ERROR_MESSAGE);
                }
            }
        });
         credList =  new DatabaseHandler(getApplicationContext()).getCred() ;
         // When the query returns null, no adapter is set and the list stays empty, since getCount
         // reads credList.size() directly.
         if(credList !=null) {
             listView.setAdapter(new ListAdapter(this));
         }

        ImageView backBtn = (ImageView) findViewById(R.id.backButton);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoggedInUserActivity.this, SignInActivity.class);
                startActivity(intent);
                LoggedInUserActivity.this.finish();
            }
        });


        TextView others = (TextView) findViewById(R.id.other);
        others.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                LoggedInUserActivity.this.finish();
            }
        });

    }

    /**
     * Swipe adapter over credList. generateView only builds a cell and stores a Holder as its tag,
     * and fillValues reads that tag back to bind the row at the given position.
     */
    class ListAdapter extends BaseSwipeAdapter {


        private LayoutInflater inflater = null;
        private Activity activity;

        public ListAdapter(Activity a) {
            activity = a;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount() {

            return  credList.size() ;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the LoggedUser; code that needs the entry reads
            // credList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View generateView(final int position, ViewGroup parent) {
            View v = inflater.inflate(R.layout.logged_in_user_list_cell, null);

            final Holder holder = new Holder();
            holder.swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
            holder.userId = (TextView) v.findViewById(R.id.userId);
            holder.userFullName = (TextView) v.findViewById(R.id.userFullName);
            holder.delete = (TextView) v.findViewById(R.id.delete);
            holder.abbr = (Button) v.findViewById(R.id.abbr);

            v.setTag(holder);


            return v;
        }

        @Override
        public void fillValues(final int position, View convertView) {
            final Holder holder = (convertView!=null) ? (Holder) convertView.getTag() : null ;



            //set show mode
            holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);

            //add drag edge
            holder.swipeLayout.setDragEdges(SwipeLayout.DragEdge.Right);

            holder.swipeLayout.setBottomViewIds(-1, R.id.bottom_wrapper_2, -1, -1);



            //delete the stored credentials of this user
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.swipeLayout.close();

                    // position is captured when the row is bound, so after an earlier delete it
                    // can point past the end, and the size check skips such a tap. The database
                    // row is deleted by user id before the list entry is removed, keeping both in
                    // step, and notifyDataSetChanged rebinds the remaining rows.
                    if (credList.size() > position) {
                        new DatabaseHandler(LoggedInUserActivity.this).deleteIndCred(credList.get(position).getUserId());
                        credList.remove(position);
                        notifyDataSetChanged();
                    }
                }
            });

            holder.userId.setText("as " + (credList.get(position).getUserId()));
            // The name is the first name, then a space and the last name, with each part omitted
            // when null; e.g. a null first name and last name Ray give " Ray".
            holder.userFullName.setText((credList.get(position).getFirstName()!=null? credList.get(position).getFirstName():"")+(credList.get(position).getLastName()!=null?" "+credList.get(position).getLastName():""));

            // Initials take the first character of each non-null name and are upper-cased, e.g.
            // ana and ray give AR; a null part is simply left out.
            StringBuffer sbAbbr = new StringBuffer();
            if(credList.get(position).getFirstName()!=null) {
                sbAbbr.append("" + credList.get(position).getFirstName().substring(0, 1));
            }
            if(credList.get(position).getLastName()!=null) {
                sbAbbr.append("" + credList.get(position).getLastName().substring(0, 1));
            }
            String abbr = sbAbbr.toString();
            if (abbr != null) {
                holder.abbr.setText("" + abbr.toUpperCase());
            }

        }


        private class Holder {
            SwipeLayout swipeLayout;
            TextView userId;
            TextView userFullName;
            TextView delete;
            Button abbr;
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            return R.id.swipe;
        }

    }
}
