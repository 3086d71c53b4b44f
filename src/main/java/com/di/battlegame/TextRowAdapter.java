/*
 * Adapts a caller-owned list of HTML strings to text_row rows. Each bound row renders its string
 * with Html.fromHtml and, when a listener was given, reports taps by adapter position. The list is
 * held by reference, so callers change it in place and then call notifyDataSetChanged.
 */
package com.di.battlegame;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

// One row of text (HTML) per item, for the game, match, referral and message lists
public class TextRowAdapter extends RecyclerView.Adapter<TextRowAdapter.MyViewHolder> {

    public interface OnRowClickListener {
        void onRowClick(int position);
    }

    private Context mContext;
    private List<String> mData;
    private OnRowClickListener listener;

    public TextRowAdapter(Context mContext, List<String> mData, OnRowClickListener listener) {
        this.mContext = mContext;
        this.mData = mData;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.text_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.rowtext.setText(Html.fromHtml(mData.get(position)));
        // With a null listener the rows get no click handler.
        if (listener != null) {
            holder.rowtext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time, so it matches the current data even if the
                    // row moved since binding. It is NO_POSITION (-1) while the row is being
                    // removed.
                    listener.onRowClick(holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView rowtext;

        public MyViewHolder(View itemView) {
            super(itemView);
            rowtext = itemView.findViewById(R.id.rowtext);
        }
    }
}
