/*
 * Binds scratch-card rows to grid cells and runs the scratch flow for one card. onBindViewHolder
 * shows the unscratched cover when scratchstatus is "0" and the revealed amount otherwise.
 * Clicking a card whose matchstatus is "2" opens showselectedscratchcard, and any other status
 * gets a dialog asking the user to wait for the match. That method shows a ScratchView dialog, and
 * full reveal sends a GET to scratch_card.php with the row's Basic credentials. A server status of
 * "true" is kept in a one-element array shared with the close button, which then starts
 * ScratchandWinActivity again.
 */
package com.di.battlegame;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.anupkumarpanwar.scratchview.ScratchView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mData is the caller's list itself, so rows the activity appends become visible here without
 * copying.
 */
public class ScratchandWinAdapter extends RecyclerView.Adapter<ScratchandWinAdapter.MyViewHolder> {

    private Context mContext;
    private List<ScratchandWinData> mData;
    /**
     * Assigned from ApiRequest.queue on each reveal, just before use.
     */
    RequestQueue mQueue;
    UserLocalStore userLocalStore;

    public ScratchandWinAdapter(Context mContext, List<ScratchandWinData> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        view = inflater.inflate(R.layout.scratchandwin_data, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // data is captured by the click listener below, so each cell's click acts on the row it
        // was bound with.
        ScratchandWinData data = mData.get(position);
        holder.midonscratch.setText("Match #" + data.getMid());
        // Set on every bind but visible only when the revealed view is shown, that is, when
        // scratchstatus is not "0".
        holder.afterscratchrewardamount.setText("You've won \n ₹" + data.getScratchamount());

        // Status "0" means not yet scratched. Any other value shows the revealed amount.
        if (TextUtils.equals(data.getScratchstatus(), "0")) {
            holder.scratchimagecv.setVisibility(View.VISIBLE);
            holder.afterscratchimgcv.setVisibility(View.GONE);
            // Finished matches (status "2") get a 25-pixel grey border that marks the card as
            // ready to scratch.
            if (TextUtils.equals(data.getMatchstatus(), "2")) {
                holder.scratchborder.setPadding(25, 25, 25, 25);
                holder.scratchborder.setBackgroundColor(mContext.getResources().getColor(R.color.newgrey));
            }

        } else {

            holder.scratchimagecv.setVisibility(View.GONE);
            holder.afterscratchimgcv.setVisibility(View.VISIBLE);
        }


        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only matchstatus "2" opens the scratch dialog. For example, a card whose match
                // status is "1" gets the wait message instead.
                if (TextUtils.equals(data.getMatchstatus(), "2")) {
                    // The row's scratchid is passed as matchjoinmemberid, because it holds the
                    // server's match_join_member_id.
                    showselectedscratchcard(data.getScratchamount(), data.getScratchid(), data.getMemberid(), data.getUsername(), data.getPassword(), data.getScratchstatus(), data.getDate(), data.getMid());
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage("You can scratch this card after match #" + data.mid + " finish");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).create().show();
                }

            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Caches the cell's views so onBindViewHolder does not look them up on every bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        CardView scratchimagecv, afterscratchimgcv;
        TextView afterscratchrewardamount, midonscratch;
        RelativeLayout rl;
        LinearLayout scratchborder;

        public MyViewHolder(View view) {
            super(view);


            this.rl = view.findViewById(R.id.rl);
            this.scratchimagecv = view.findViewById(R.id.scratchimgcv);
            this.afterscratchimgcv = view.findViewById(R.id.afterscratchimgcv);
            this.afterscratchrewardamount = view.findViewById(R.id.afterscratchrewardamount);
            this.scratchborder = view.findViewById(R.id.scratchborder);
            this.midonscratch = view.findViewById(R.id.midonscratch);
        }
    }

    /**
     * Builds and shows one card's dialog. status is a one-element array so the anonymous listeners
     * can set and read a flag through an effectively final local: the reveal request sets it and
     * the close button reads it.
     */
    public void showselectedscratchcard(String reward, String matchjoinmemberid, String memberid, String username, String password, String scratchstatus, String date, String mid) {
        final Boolean[] status = {false};
        Dialog mbuilder = new Dialog(mContext);
        // A transparent window background lets only the layout's own shape show.
        mbuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog can be closed only by the close button or by the error dialog's OK.
        mbuilder.setCancelable(false);
        WindowManager.LayoutParams lWindowParams = mbuilder.getWindow().getAttributes();
        mbuilder.getWindow().setAttributes(lWindowParams);
        mbuilder.setContentView(R.layout.selected_scratchcard);
        ScratchView mView = mbuilder.findViewById(R.id.scratch_view);
        TextView amount = mbuilder.findViewById(R.id.scratchreward);
        TextView title = mbuilder.findViewById(R.id.scratchviewtitle);
        TextView msg = mbuilder.findViewById(R.id.rewardmsg);
        TextView tvdate = mbuilder.findViewById(R.id.date);
        TextView matchname = mbuilder.findViewById(R.id.matchname);

        TextView matchid = mbuilder.findViewById(R.id.midonscratchin);
        matchid.setText("Match #" + mid);
        tvdate.setText("Paid on \n" + date);
        matchname.setText("Earn for joining Match #" + mid);
        amount.setText("You've won \n₹" + reward);
        // A reward of "null" or "0" replaces the won text. For example, reward "0" shows "Better
        // luck next time!".
        if (TextUtils.equals(reward, "null") || TextUtils.equals(reward, "0")) {
            amount.setText("Better luck next time!");
        }
        // An already scratched card ("1") skips the scratch cover and shows the win message at
        // once.
        if (TextUtils.equals(scratchstatus, "1")) {
            matchid.setVisibility(View.GONE);
            mView.setVisibility(View.GONE);


            title.setText("Congratulations !");
            msg.setVisibility(View.VISIBLE);
            msg.setText("You've won ₹" + reward + "\nCashback");
        }

        ImageView close = mbuilder.findViewById(R.id.closebtn);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mbuilder.dismiss();


                // Restarts only after the server confirmed the scratch, so the relaunched list
                // shows the card as scratched. A failed or unconfirmed call just closes the
                // dialog.
                if (status[0]) {
                    restart();
                }


            }
        });
        mView.setRevealListener(new ScratchView.IRevealListener() {
            @Override
            public void onRevealPercentChangedListener(ScratchView scratchView, float percent) {
                // The match id label is hidden at the first scratch movement so it does not sit
                // over the revealed reward.
                matchid.setVisibility(View.GONE);

                // Crossing half the area only logs. Full reveal is handled in onRevealed.
                if (percent >= 0.5) {
                    Log.d("Reveal Percentage", "onRevealPercentChangedListener: " + percent);
                }
            }

            @Override
            public void onRevealed(ScratchView scratchView) {

                if (!TextUtils.equals(reward, "null") && !TextUtils.equals(reward, "0")) {
                    title.setText("Congratulations !");
                    msg.setVisibility(View.VISIBLE);
                    msg.setText("You've won ₹" + reward + "\nCashback");
                } else {
                    title.setText("Sorry !");

                    msg.setText("Better luck next time.");
                }

                // the card has been scratched completely
                scratchView.reveal();
                mQueue = ApiRequest.queue(mContext);
                mQueue.getCache().clear();

                // member_id and match_join_member_id together identify which card the server marks
                // as scratched.
                String url = mContext.getResources().getString(R.string.api) + "scratch_card.php?member_id=" + memberid + "&match_join_member_id=" + matchjoinmemberid;
                Log.d("check param", url);
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("scratch card response", response.toString());
                        try {
                            // Only the text "true" sets the flag. A missing "status" key throws,
                            // leaving the flag false, so closing then skips the restart.
                            if (TextUtils.equals(response.getString("status"), "true")) {
                                status[0] = true;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error " + error.getNetworkTimeMs(), String.valueOf(error));

                        android.app.AlertDialog.Builder alertDialouge =
                                new android.app.AlertDialog.Builder(mContext);
                        alertDialouge.setCancelable(false);
                        alertDialouge.setTitle("Oops! ");
                        alertDialouge.setMessage("Please try again.");
                        alertDialouge.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Closes the scratch dialog as well before moving to
                                // FirstActivity.
                                mbuilder.dismiss();
                                mContext.startActivity(new Intent(mContext, FirstActivity.class));
                            }
                        });
                        android.app.AlertDialog alert = alertDialouge.create();
                        alert.show();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();

                        // Credentials come from the row, copied at parse time, and not from
                        // UserLocalStore as the activity's headers do.
                        String creds = String.format("%s:%s", username, password);
                        String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                        params.put("Content-Type", "application/json");
                        params.put("Authorization", auth);

                        return params;
                    }
                };
                jsonObjectRequest.setShouldCache(false);
                // Same policy as the list request: 30 s timeout, default retries, no backoff
                // growth.
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 0.0f));
                mQueue.add(jsonObjectRequest);


            }
        });
        mbuilder.show();
        mbuilder.create();
    }

    void restart() {
        // mContext is the activity that built the adapter, so it can start activities directly.
        // The current instance is not finished and stays on the back stack.
        mContext.startActivity(new Intent(mContext, ScratchandWinActivity.class));
    }
}
