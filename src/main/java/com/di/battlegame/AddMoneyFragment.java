/*
 * Lets the logged-in member add money through the payment SDK in three steps. A click checks that
 * the typed amount is a whole number of at least 10, then POSTs order fields to "add_money1.php".
 * The reply's "message" carries the merchant fields and checksum, which PaytmPay hands to the
 * production payment service. When the SDK reports a transaction, its fields are posted to
 * "paytm_response1.php", and the server's "status" picks the success or failure screen, carrying
 * the transaction id and amount. Both server requests build a Basic auth header from the stored
 * user when sent.
 */
package com.di.battlegame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddMoneyFragment extends Fragment {
    /**
     * Raw trimmed text from the edit box. This string, not amountint, is what goes out as
     * TXN_AMOUNT in both the order request and the map given to the SDK.
     */
    String amount;
    /**
     * Parsed copy used only for the minimum check; it falls back to 0 when parsing fails, so bad
     * input is rejected by that check.
     */
    int amountint = 0;
    /**
     * Member id read once when the view is created and reused as CUST_ID in both the request body
     * and the SDK map.
     */
    String custid = "";
    /**
     * Together with finaltid, set from the SDK result before the report request is queued, so the
     * later reply listener can pass them on as TAMOUNT and TID extras.
     */
    String finaltamount = "";
    String finaltid = "";
    LoadingDialog loadingDialog;
    /**
     * Queue for the order request; rQueue below carries the transaction report.
     */
    RequestQueue mQueue;
    RequestQueue rQueue;
    /**
     * Replaced before each request; both getHeaders overrides read the logged-in user from
     * whatever instance is current when Volley builds the request.
     */
    UserLocalStore userLocalStore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_add_money, container, false);
        loadingDialog = new LoadingDialog(getContext());
        userLocalStore = new UserLocalStore(getContext());
        custid = userLocalStore.getLoggedInUser().getMemberid();
        final EditText addamountedit = v.findViewById(R.id.add_amount_edit);
        final Button addamountbtn = v.findViewById(R.id.add_amount_btn);
        // Stays disabled until the field has text, so an empty amount can never be submitted.
        addamountbtn.setEnabled(false);
        addamountedit.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text enables the button, even text that will fail parsing; the
                // real validation happens on click.
                if (s.length() > 0) {
                    addamountbtn.setEnabled(true);
                    addamountbtn.setTextColor(Color.BLACK);
                    return;
                }
                addamountbtn.setEnabled(false);
            }

            public void afterTextChanged(Editable s) {
            }
        });
        addamountbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                amount = addamountedit.getText().toString().trim();
                try {
                    // Example: "25" gives 25 and passes. "5" gives 5 and is rejected. Text such as
                    // "12.5", a lone space (trimmed to ""), or a number beyond int range throws
                    // and becomes 0, which is rejected.
                    amountint = Integer.parseInt(amount);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    amountint = 0;
                }
                // Below the minimum the alert is shown and the method returns before any loading
                // dialog or network call.
                if (amountint < 10) {
                    AlertDialog.Builder ab = new AlertDialog.Builder(getContext());
                    ab.setTitle("Error!");
                    ab.setMessage("Enter minimum Rs 10");
                    ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    ab.show();
                    ab.create();
                    return;
                }
                loadingDialog.show();
                userLocalStore = new UserLocalStore(getContext());
                userLocalStore.getLoggedInUser();
                mQueue = ApiRequest.queue(getContext());
                mQueue.getCache().clear();
                // No method is passed, so Volley sends a POST because a JSON body is supplied; the
                // body is this map turned into a JSON object.
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(getResources().getString(R.string.api) + "add_money1.php", new JSONObject(new HashMap<String, String>() {

                    {
                        // MID, ORDER_ID, INDUSTRY_TYPE_ID and WEBSITE go out empty here; the
                        // response listener reads these values from the server's reply instead.
                        put("MID", "");
                        put("ORDER_ID", "");
                        put("CUST_ID", custid);
                        put("INDUSTRY_TYPE_ID", "");
                        put("CHANNEL_ID", "WAP");
                        put("TXN_AMOUNT", amount);
                        put("WEBSITE", "");
                        put("CALLBACK_URL", getResources().getString(R.string.api) + "verifyChecksum.php");
                    }
                }), new Response.Listener<JSONObject>() {

                    public void onResponse(JSONObject response) {
                        loadingDialog.dismiss();
                        try {
                            // "message" is itself a JSON string, so it is parsed again; any
                            // missing key below throws JSONException and shows a toast instead of
                            // starting payment.
                            JSONObject object = new JSONObject(response.getString("message"));
                            String callbackUrl = getResources().getString(R.string.api) + "verifyChecksum.php";
                            Map<String, String> paramMap = new HashMap<>();
                            paramMap.put("MID", object.getString("MID"));
                            paramMap.put("ORDER_ID", object.getString("ORDER_ID"));
                            // Only MID, ORDER_ID, WEBSITE, INDUSTRY_TYPE_ID and CHECKSUMHASH come
                            // from the server; the amount, customer id, callback URL and channel
                            // are the same local values sent in the request.
                            paramMap.put("TXN_AMOUNT", amount);
                            paramMap.put("WEBSITE", object.getString("WEBSITE"));
                            paramMap.put("INDUSTRY_TYPE_ID", object.getString("INDUSTRY_TYPE_ID"));
                            paramMap.put("CUST_ID", custid);
                            paramMap.put("CALLBACK_URL", callbackUrl);
                            paramMap.put("CHANNEL_ID", "WAP");
                            paramMap.put("CHECKSUMHASH", object.getString("CHECKSUMHASH"));
                            PaytmPay(paramMap);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

                    public void onErrorResponse(VolleyError error) {
                        Log.e("error " + error.getNetworkTimeMs(), String.valueOf(error));
                        // The reply can arrive after the fragment has left its activity, so
                        // getActivity() may be null; without this guard the dialog would be built
                        // on a missing or finishing activity.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            loadingDialog.dismiss();
                            AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
                            ab.setCancelable(false);
                            ab.setTitle("Oops! ");
                            ab.setMessage("Please try again.");
                            ab.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(getActivity(), FirstActivity.class));
                                }
                            });
                            ab.create();
                            ab.show();
                        }
                    }
                }) {

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        return super.getParams();
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        // Headers are built when the request is sent. The "user:password" pair is
                        // Base64 encoded with NO_WRAP so the header value stays on one line.
                        Map<String, String> headers = new HashMap<>();
                        CurrentUser cu = userLocalStore.getLoggedInUser();
                        headers.put("Content-Type", "application/json");
                        headers.put("Authorization", "Basic " + Base64.encodeToString((cu.getUsername() + ":" + cu.getPassword()).getBytes(), Base64.NO_WRAP));
                        return headers;
                    }
                };
                jsonObjectRequest.setShouldCache(false);
                // Same policy as elsewhere: 30 s timeout, default retry count, multiplier 0 so the
                // timeout never grows between retries.
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 0.0f));
                mQueue.add(jsonObjectRequest);
            }
        });
        return v;
    }

    public void PaytmPay(Map<String, String> mMap) {
        PaytmPGService service = PaytmPGService.getProductionService();
        // The raw cast works because the map passed in from the response listener is a HashMap;
        // any other Map type would throw ClassCastException here.
        service.initialize(new PaytmOrder((HashMap) mMap), null);
        service.startPaymentTransaction(getContext(), true, true, new PaytmPaymentTransactionCallback() {

            public void someUIErrorOccurred(String inErrorMessage) {
                Log.d("LOG", "UI Error Occur.");
                Toast.makeText(getContext(), " UI Error Occur. ", Toast.LENGTH_LONG).show();
            }

            // Runs for any transaction outcome the SDK returns, and reports it to the server
            // whether it succeeded or not.
            public void onTransactionResponse(Bundle inResponse) {
                Log.d("LOG", "Payment Transaction : " + inResponse);
                rQueue = ApiRequest.queue(getContext());
                rQueue.getCache().clear();
                userLocalStore = new UserLocalStore(getContext());
                userLocalStore.getLoggedInUser();
                String url = getResources().getString(R.string.api) + "paytm_response1.php";
                final Map<String, String> mp = new HashMap<>();
                mp.put("order_id", inResponse.getString("ORDERID"));
                mp.put("reason", inResponse.getString("RESPMSG"));
                mp.put("amount", inResponse.getString("TXNAMOUNT"));
                mp.put("banktransectionno", inResponse.getString("TXNID"));
                // TextUtils.equals is null-safe: "TXN_SUCCESS" maps to "1", while any other value,
                // including a missing STATUS, maps to "2".
                if (TextUtils.equals(inResponse.getString("STATUS"), "TXN_SUCCESS")) {
                    mp.put("status", "1");
                } else {
                    mp.put("status", "2");
                }
                // Kept in fields because the response listener reads them only after the server
                // answers.
                finaltid = inResponse.getString("TXNID");
                finaltamount = inResponse.getString("TXNAMOUNT");
                Log.d("final param", mp.toString());
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, new JSONObject(mp), new Response.Listener<JSONObject>() {

                    public void onResponse(JSONObject response) {
                        try {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                // Only the exact string "true" opens the success screen; any other
                                // value opens the failure screen, and a missing "status" key
                                // throws and shows a toast.
                                if (TextUtils.equals(response.getString("status"), "true")) {
                                    Intent i = new Intent(getActivity(), TansactionSuccessActivity.class);
                                    i.putExtra("TID", finaltid);
                                    i.putExtra("TAMOUNT", finaltamount);
                                    startActivity(i);
                                    return;
                                }
                                Intent i2 = new Intent(getActivity(), TransactionFailActivity.class);
                                i2.putExtra("TID", finaltid);
                                i2.putExtra("TAMOUNT", finaltamount);
                                startActivity(i2);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

                    public void onErrorResponse(VolleyError error) {
                        Log.e("error " + error.getNetworkTimeMs(), String.valueOf(error));
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            loadingDialog.dismiss();
                            AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
                            ab.setCancelable(false);
                            ab.setTitle("Oops! ");
                            ab.setMessage("Please try again.");
                            ab.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(getActivity(), FirstActivity.class));
                                }
                            });
                            ab.create();
                            ab.show();
                        }
                    }
                }) {

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        return super.getParams();
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<>();
                        CurrentUser cu = userLocalStore.getLoggedInUser();
                        headers.put("Content-Type", "application/json");
                        headers.put("Authorization", "Basic " + Base64.encodeToString((cu.getUsername() + ":" + cu.getPassword()).getBytes(), Base64.NO_WRAP));
                        return headers;
                    }
                };
                jsonObjectRequest.setShouldCache(false);
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 0.0f));
                rQueue.add(jsonObjectRequest);
            }

            // This and the following callbacks only log or toast; none of them posts to the
            // server, so no report is sent for these outcomes.
            public void networkNotAvailable() {
                Log.d("LOG", "UI Error Occur.");
                Toast.makeText(getContext(), " UI Error Occur. ", Toast.LENGTH_LONG).show();
            }

            public void clientAuthenticationFailed(String inErrorMessage) {
                Log.d("LOG", "UI Error Occur.");
                // The SDK's message is appended to the toast text.
                Toast.makeText(getContext(), " Severside Error " + inErrorMessage, Toast.LENGTH_LONG).show();
            }

            public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {
                Log.d("LOG", inErrorMessage);
            }

            public void onBackPressedCancelTransaction() {
                Log.d("LOG", "Back");
            }

            // Shows a toast and logs the SDK's message; no screen change follows.
            public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
                Log.d("LOG", "Payment Transaction Failed " + inErrorMessage);
                Toast.makeText(getContext(), "Payment Transaction Failed ", Toast.LENGTH_LONG).show();
            }
        });
    }
}
