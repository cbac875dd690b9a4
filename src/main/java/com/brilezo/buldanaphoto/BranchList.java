/*
 * Shows the branches available to the logged-in user as a tappable list and opens the photo view
 * for the chosen branch. onCreate reads the login flag and user id from default shared
 * preferences. Without a login it hands off to LoginActivity and finishes. With a login it binds
 * the BranchBind adapter to the shared lstBranch list first, then sends a Volley request whose
 * response fills that same list and calls notifyDataSetChanged, so the adapter must exist before
 * the request returns. A popup menu either reloads this screen or clears the login flag and
 * returns to the login screen.
 */
package com.brilezo.buldanaphoto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.brilezo.buldanaphoto.service.AppController;
import com.brilezo.buldanaphoto.service.BranchGetSet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BranchList extends Activity {

    /**
     * Backing list shared by reference with the adapter. The network callback appends to it, so
     * each parsed branch appears once notifyDataSetChanged runs. This code only ever adds entries
     * and never clears them.
     */
    List<BranchGetSet> lstBranch = new ArrayList<BranchGetSet>();
    /**
     * Created by getBranchListData and reset to null by hidePDialog, so the dialog is dismissed at
     * most once, whichever of the response, the error or onDestroy comes first.
     */
    private ProgressDialog pDialog;
    private String demourl;
    BranchBind adapter;
    ListView lstview;
    private String  strAppUserBranchid;

    private ImageView ivMenuoption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_branch_list);

        //get preferences
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to false, so when no value has been stored yet the user is sent to the login
        // screen.
        boolean login = sharedPreferences.getBoolean("LOGIN", false);
        if (login) {

            String strAppUserid = sharedPreferences.getString("USERID", "");
            strAppUserBranchid = sharedPreferences.getString("BRANCHID", "");

            //findviewbyids goes
            lstview = (ListView) findViewById(R.id.lstview_branchlist_listview);

            //calling adapter
            adapter = new BranchBind(BranchList.this, lstBranch);
            // The adapter is attached before the request is sent because onResponse calls
            // adapter.notifyDataSetChanged; the list starts empty and fills when the response
            // arrives.
            lstview.setAdapter(adapter);

            ivMenuoption = (ImageView) findViewById(R.id.iv_photoview_menu_optionn);
            ivMenuoption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupMenu(v);
                }
            });

            // Starts the single network fetch of branches for this user; the list stays empty
            // until it completes.
            getBranchListData(0, strAppUserid);
        }

        else
            {
            // Without a stored login the list and menu views are never set up, so the activity
            // must finish right after launching the login screen.
            startActivity(new Intent(this, LoginActivity.class));
            finish();
                    }


    }

    private void showPopupMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(BranchList.this, v);
        popupMenu.getMenuInflater().inflate(R.menu.photo_view, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int idd = item.getItemId();
                switch (idd) {
                    case R.id.menu_photoview_home:


                        // Home starts a new copy of this activity and finishes the current one,
                        // which fetches the branch list again into a fresh empty list.
                        startActivity(new Intent(BranchList.this, BranchList.class));
                        finish();

                        break;
                    case R.id.menu_photoview_logout:

                        Intent intent = new Intent(BranchList.this, LoginActivity.class);
                        // Only the LOGIN flag is cleared; USERID and BRANCHID stay stored, but
                        // onCreate checks LOGIN first, so the next launch still goes to login.
                        savePreferences("LOGIN",false);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // setFlags replaces the CLEAR_TOP flag added just above. NEW_TASK combined
                        // with CLEAR_TASK empties the back stack, so Back cannot return to a
                        // logged-in screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();

                        break;
                    default:
                        break;
                }

                // Returns true for every item, including unknown ids, so every click counts as
                // handled.
                return true;
            }
        });
        popupMenu.show();
    }

    private void savePreferences(String key,boolean value){
        SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor=sharedPreferences.edit();

        editor.putBoolean(key, value);
        // commit writes synchronously before returning, so a later launch of this activity already
        // sees the new value.
        editor.commit();
    }

    /**
     * Adapter over the branch list that renders each entry as a text row. A tap on a row opens
     * RegionPhotoView with that branch's id and name.
     */
    public class BranchBind extends BaseAdapter
    {

        private String fontPath;
        private List<BranchGetSet> lst;
        private Context context;
        private AnimationDrawable animation;

        public BranchBind(Context context, List<BranchGetSet> menu) {
            this.context = context;
            lst = menu;


        }

        @Override
        public int getCount() {
            return lst.size();
        }

        @Override
        public Object getItem(int position) {
            return lst.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id because each branch's own id is a string.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View listView;

            // A new row is inflated on every call instead of reusing convertView. Because the
            // parent is null, the root's layout parameters from the XML are not applied.
            listView =  LayoutInflater.from(context).inflate(R.layout.textview_list, null);
            TextView tvlistview = (TextView) listView.findViewById(R.id.textview_list_raaa);
            LinearLayout tvlistviewlay = (LinearLayout)listView.findViewById(R.id.linear_textview_list_raaa);
            tvlistview.setText(lst.get(position).getBranchname());
            // Replaces the TextView's id from the layout with the row position.
            tvlistview.setId(position);
            tvlistviewlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is final so the click handler reads the branch at that index when
                    // tapped; RegionPhotoView receives it as the "id" and "name" extras.
                    startActivity(new Intent(BranchList.this, RegionPhotoView.class).putExtra("id",lst.get(position).getBranchid()).putExtra("name",lst.get(position).getBranchname()));
                }
            });

            return listView;
        }
    }


    /**
     * Shows a progress dialog, then queues a Volley JSON request for the user's branches on the
     * shared AppController queue. Volley delivers the callbacks on the main thread, so they may
     * touch the list and the adapter directly.
     */
    private void getBranchListData(int PageNumber, String userid) {
        pDialog = new ProgressDialog(BranchList.this);
        // Showing progress dialog before making http request
        pDialog.setMessage("Loading...");
        pDialog.show();



        demourl = "http://api.example/photo/api/service.php?action=branchlist&userid="+userid;
        Log.d(">>>", demourl);


        // Because a non-null JSONObject is passed, Volley sends a POST whose body is an empty JSON
        // object; the user id travels only in the query string.
        JsonObjectRequest branchRequest = new JsonObjectRequest(demourl, new JSONObject(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.d("sss", response.toString());

                        try {
                            // The "branch" value is read as text and parsed again as an array. For
                            // example, {"branch":[{"id":"3","name":"X"}]} gives one row named X
                            // with id 3.
                            JSONArray branchArray = new JSONArray(response.getString("branch"));

                            for (int i = 0; i < branchArray.length(); i++) {
                                JSONObject obj = branchArray.getJSONObject(i);
                                BranchGetSet getset = new BranchGetSet();
                                getset.setBranchid(obj.getString("id"));
                                getset.setBranchname(obj.getString("name"));
                                lstBranch.add(getset);
                            }

                        } catch (JSONException e) {
                            // A malformed entry stops parsing at that point; branches added before
                            // it remain in the list and are still shown.
                            e.printStackTrace();
                        }

                        // Runs after parsing whether or not parsing failed, so the dialog always
                        // closes once a response arrives.
                        hidePDialog();
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("ssss", "Error: " + error.getMessage());
                // On a network or server error the dialog closes and the list stays as it was; no
                // retry is made.
                hidePDialog();


            }
        });

        // Adding request to volley request queue
        AppController.getInstance().addToRequestQueue(branchRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing when the activity is destroyed before the
        // request finishes, so its window does not outlive the activity.
        hidePDialog();
    }

    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }
}
