/*
 * Shows the logged-in member's transaction history with the balance after each entry. Creating the
 * view shows a loading dialog and sends a dashboard request for the current balance. Only that
 * response queues the transaction-list request, so availablebal is set before the list is parsed.
 * The parser walks the rows, stepping the balance back one entry per row, and fills the adapter's
 * list. Both requests send a Basic auth header built from the stored user, and pull-to-refresh
 * rebuilds the whole view, repeating both calls.
 */
package com.di.battlegame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionFragment extends Fragment {

    TransactionAdapter myAdapter;
    RequestQueue mQueue;
    RequestQueue dQueue;
    /**
     * Built in onCreateView but sent only from the dashboard response listener.
     */
    JsonObjectRequest transactionRequest;
    LoadingDialog loadingDialog;

    SwipeRefreshLayout pullToRefresh;
    RecyclerView transactionrv;
    List<TransactionDetails> mData;

    /**
     * Starting balance for the running-balance pass; it stays at its earlier value if the
     * dashboard reply cannot be parsed.
     */
    String availablebal = "0";
    /**
     * Hold the previous row's amount and note id within a parsing pass; they are not reset between
     * passes, but row 0 never reads them.
     */
    String minusamount = "0";
    String minusnoteid = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transaction, container,false);

        //###########################   WEB CALL
        loadingDialog = new LoadingDialog(getContext());
        // Dismissed only when the transaction reply arrives or either request fails, so it covers
        // both calls.
        loadingDialog.show();

        pullToRefresh = view.findViewById(R.id.pullToRefreshtransaction);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // refresh() only commits a detach/attach that runs later, so the spinner is turned
                // off at once and the loading dialog of the rebuilt view covers the reload.
                pullToRefresh.setRefreshing(true);
                refresh();

                pullToRefresh.setRefreshing(false);
            }
        });

        transactionrv = view.findViewById(R.id.transactionrv);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Both false, so item 0 of mData is drawn at the top.
        linearLayoutManager.setStackFromEnd(false);
        linearLayoutManager.setReverseLayout(false);

        transactionrv.setHasFixedSize(true);
        transactionrv.setLayoutManager(linearLayoutManager);

        mData = new ArrayList<>();


        //###########################   GETTING USER DETAILS  ###########################
        final UserLocalStore userLocalStore = new UserLocalStore(getContext());
        final CurrentUser currentUser = userLocalStore.getLoggedInUser();

        //###########################   DASHBOARD WEB CALL
        dQueue = ApiRequest.queue(getContext());
        // Together with setShouldCache(false), clearing the cache keeps each visit from showing a
        // stored response.
        dQueue.getCache().clear();

        String url = getResources().getString(R.string.api) + "dashboard.php?member_id=" + currentUser.getMemberid();

        // With a null JSON body Volley's JsonObjectRequest sends a GET, so the member id travels
        // in the query string.
        final JsonObjectRequest dashboardRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getString followed by a new parse accepts "member" either as a
                            // nested object or as JSON text.
                            JSONObject jsonObject = new JSONObject(response.getString("member"));
                            // Both fields arrive as strings and are added as integers, e.g.
                            // wallet_balance "150" and join_money "50" give "200".
                            availablebal = String.valueOf(Integer.parseInt(jsonObject.getString("wallet_balance")) + Integer.parseInt(jsonObject.getString("join_money")));

                        } catch (JSONException e) {
                            // After a JSON error the list is still requested, starting from the
                            // unchanged availablebal.
                            e.printStackTrace();
                        }
                        // The list's balances start from this one, so the list is asked for now
                        mQueue.add(transactionRequest);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error " + error.getNetworkTimeMs(), String.valueOf(error));
                // The dialog needs a live activity; otherwise the error is only logged.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    loadingDialog.dismiss();
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setTitle("Oops! ");
                    alertDialogBuilder.setMessage("Please try again.");
                    alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog cannot be cancelled, so this button, which opens
                            // FirstActivity, is its only way out.
                            startActivity(new Intent(getActivity(), FirstActivity.class));
                        }
                    });

                    alertDialogBuilder.create();
                    alertDialogBuilder.show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Adds nothing: a JsonObjectRequest sends its JSON object as the body, not form
                // params.
                return super.getParams();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();

                // The user is read at send time, so each attempt sends the credentials stored at
                // that moment.
                CurrentUser currentUser = userLocalStore.getLoggedInUser();
                String auth = currentUser.getUsername() + ":" + currentUser.getPassword();
                // NO_WRAP keeps the encoded username:password on one line, as a header value must
                // be.
                String encodedUPPair = Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);

                String authHeader = "Basic" + " " + encodedUPPair;
                params.put("Content-Type", "application/json");
                params.put("Authorization", authHeader);
                return params;
            }
        };
        dashboardRequest.setShouldCache(false);
        // A 30 s timeout, Volley's default retry count, and a backoff multiplier of 0 so the
        // timeout does not grow between attempts.
        dashboardRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 0.0F));
        dQueue.add(dashboardRequest);

        //###########################   TRANSACTION WEB CALL
        mQueue = ApiRequest.queue(getContext());
        mQueue.getCache().clear();

        String transactionurl = getResources().getString(R.string.api) + "transaction.php";

        HashMap<String, String> params = new HashMap<>();
        params.put("member_id", currentUser.getMemberid());

        // A non-null JSON body makes this a POST with member_id in the body.
        transactionRequest = new JsonObjectRequest(transactionurl, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray array = response.getJSONArray("transaction");
                            // The dashboard listener queued this request, so availablebal already
                            // holds the starting balance.
                            JSON_PARSE_DATA_AFTER_WEBCALL(array, availablebal);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Dismissed even when the reply cannot be parsed, so the dialog does not
                        // stay up after a response.
                        loadingDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error " + error.getNetworkTimeMs(), String.valueOf(error));
                if (getActivity() != null && !getActivity().isFinishing()) {
                    loadingDialog.dismiss();
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setTitle("Oops! ");
                    alertDialogBuilder.setMessage("Please try again.");
                    alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(getActivity(), FirstActivity.class));
                        }
                    });

                    alertDialogBuilder.create();
                    alertDialogBuilder.show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return super.getParams();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();

                CurrentUser currentUser = userLocalStore.getLoggedInUser();
                String auth = currentUser.getUsername() + ":" + currentUser.getPassword();
                String encodedUPPair = Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);

                String authHeader = "Basic" + " " + encodedUPPair;
                params.put("Content-Type", "application/json");
                params.put("Authorization", authHeader);
                return params;
            }
        };
        transactionRequest.setShouldCache(false);
        // Not queued here; the dashboard response listener adds it to mQueue.
        transactionRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 0.0F));
        return view;
    }

    /**
     * Adds one TransactionDetails per JSON row to mData, each carrying the balance right after
     * that entry. availableamt starts as the current balance and steps back once per row: a
     * previous credit (note id 1 or 6) is subtracted and any other entry added back. E.g. starting
     * at 200, row 0 (credit 50) shows 200, row 1 (debit 30) shows 150 and row 2 shows 180.
     */
    public void JSON_PARSE_DATA_AFTER_WEBCALL(JSONArray array, String availableamt) {

        for(int i = 0; i<array.length(); i++) {

            TransactionDetails transactionDetails;

            try {

                JSONObject json = array.getJSONObject(i);

                // Balance after each older transaction is derived by undoing the previous (newer) one
                if (i>0){
                    if (TextUtils.equals(minusnoteid, "1") || TextUtils.equals(minusnoteid, "6")){
                        availableamt = String.valueOf(Integer.parseInt(availableamt) - Integer.parseInt(minusamount) );
                    }
                    else {
                        availableamt = String.valueOf(Integer.parseInt(availableamt) + Integer.parseInt(minusamount) );
                    }
                }

                // Saved after this row's balance is computed, so the next row undoes this entry.
                minusamount = json.getString("amount");
                minusnoteid = json.getString("note_id");

                transactionDetails = new TransactionDetails(
                        json.getString("transaction_id"),
                        json.getString("note"),
                        json.getString("match_id"),
                        json.getString("note_id"),
                        json.getString("date"),
                        json.getString("amount"),
                        availableamt,
                        json.getString("pyatmnumber")
                );

                mData.add(transactionDetails);
                // A new adapter over the same mData is set after each row, so the list shows every
                // row parsed so far.
                myAdapter = new TransactionAdapter(getContext(), mData);
                myAdapter.notifyDataSetChanged();
                transactionrv.setAdapter(myAdapter);


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    public void refresh(){

        // Detaching and reattaching recreates this fragment's view, so onCreateView runs again
        // with a new list, dialog and both requests.
        getActivity().getSupportFragmentManager().beginTransaction().detach(this).attach(this).commit();

    }
}
