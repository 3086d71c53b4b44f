/*
 * Binds a list of TransactionDetails to RecyclerView rows, inflating one transaction_data layout
 * per item. For each row, the note id picks the debit or credit label, its colour, the amount's
 * sign and any status text. The reference after the note comes from the match id or else the
 * transaction id. The balance shown is the running value the caller stored in each item.
 */
package com.di.battlegame;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * The caller's list is kept by reference, so rows the caller adds appear once the adapter is
     * notified.
     */
    private List<TransactionDetails> mData;

    public TransactionAdapter(Context mContext, List<TransactionDetails> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; parent still
        // supplies the layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.transaction_data, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        TransactionDetails transactionDetail = mData.get(position);

        // TextUtils.equals accepts null, so only an exact empty string hides the number; a null
        // number is not equal to "" and leaves the view visible.
        if (TextUtils.equals(transactionDetail.getMobile(), ""))
        {
            holder.mobile_t.setVisibility(View.GONE);
        }
        else
        {
            holder.mobile_t.setVisibility(View.VISIBLE);
            holder.mobile_t.setText(transactionDetail.getMobile());
        }
        //Note id decides debit/credit and the transaction status
        if (transactionDetail.getNoteid().matches("0")) {
            holder.crordb_t.setText("DEBIT");
            holder.crordb_t.setTextColor(Color.RED);
            holder.status_t.setVisibility(View.GONE);
            holder.amount_t.setText("- ₹" + transactionDetail.getAmount());
            holder.amount_t.setTextColor(Color.RED);
        } else if (transactionDetail.getNoteid().matches("1")) {
            holder.crordb_t.setText("CREDIT");
            holder.crordb_t.setTextColor(Color.parseColor("#008000"));
            holder.status_t.setVisibility(View.GONE);
            holder.amount_t.setText("+ ₹" + transactionDetail.getAmount());
            holder.amount_t.setTextColor(Color.parseColor("#008000"));
        } else if (transactionDetail.getNoteid().matches("4")) {
            holder.crordb_t.setText("DEBIT");
            holder.crordb_t.setTextColor(Color.RED);
            holder.status_t.setText("Withdraw Hold");
            holder.amount_t.setText("- ₹" + transactionDetail.getAmount());
            holder.amount_t.setTextColor(Color.RED);
        } else if (transactionDetail.getNoteid().matches("6")) {
            holder.crordb_t.setText("CREDIT");
            holder.crordb_t.setTextColor(Color.parseColor("#008000"));
            holder.status_t.setVisibility(View.GONE);
            holder.amount_t.setText("+ ₹" + transactionDetail.getAmount());
            holder.amount_t.setTextColor(Color.parseColor("#008000"));
        } else {
            holder.crordb_t.setText("DEBIT");
            holder.status_t.setText("Pending");
            holder.amount_t.setText("- ₹" + transactionDetail.getAmount());
        }

        // When the match id is exactly "0" the transaction id is the reference; e.g. note "Entry",
        // match "0", transaction "55" gives "Entry - #55", while match "12" gives "Entry - #12".
        if (transactionDetail.getMatchid().matches("0")) {
            holder.detail_t.setText(transactionDetail.getNote() + " - "+ '#' + transactionDetail.getTransactionid());
        } else {
            holder.detail_t.setText(transactionDetail.getNote() + " - "+ '#' + transactionDetail.getMatchid());
        }
        // Comes from the running balance the fragment computed for this item, not from a server
        // field.
        holder.available_t.setText("₹" + transactionDetail.getAvailablebal());
        holder.time_t.setText(transactionDetail.getDate());
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Looks up the seven row views once per inflated row, so binding needs no findViewById calls.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView crordb_t;
        TextView available_t;
        TextView time_t;
        TextView status_t;
        TextView amount_t;
        TextView detail_t;
        TextView mobile_t;

        public MyViewHolder(View itemView) {
            super(itemView);

            crordb_t = itemView.findViewById(R.id.crordb_t);
            detail_t = itemView.findViewById(R.id.detail_t);
            time_t = itemView.findViewById(R.id.time_t);
            status_t = itemView.findViewById(R.id.status_t);
            amount_t = itemView.findViewById(R.id.amount_t);
            available_t = itemView.findViewById(R.id.available_t);
            mobile_t = itemView.findViewById(R.id.mobile_t);
        }
    }
}
