/*
 * Shows two parallel lists, HTML-formatted labels and drawable resource ids, as rows inflated from
 * rowlayout, and reports row taps through RecyclerViewClickListener. onCreateViewHolder gives the
 * adapter's listener to each new holder. The holder registers itself as its row's click handler
 * and forwards the tapped position. onBindViewHolder reads both lists at the same index.
 */
package com.dorvanex.uima.Adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvanex.uima.R;

import java.util.ArrayList;

public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder> {

/**
 * itemNames and itemImages are parallel: index i of each list describes row i.
 */
ArrayList<String> itemNames;
    ArrayList<Integer> itemImages;
    private RecyclerViewClickListener mListener;
    public interface RecyclerViewClickListener
    {
        public void onClick(View v, int position);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView textViewName;
        ImageView imageViewIcon;
        RecyclerViewClickListener recyclerViewClickListener;
        public MyViewHolder(View itemView,RecyclerViewClickListener recyclerViewClickListener) {
            super(itemView);
            this.textViewName = itemView.findViewById(R.id.name);
            this.recyclerViewClickListener=recyclerViewClickListener;
            this.imageViewIcon = itemView.findViewById(R.id.image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current index in the adapter, or
            // RecyclerView.NO_POSITION (-1) when the holder is not bound to an item.
            recyclerViewClickListener.onClick(v,this.getAdapterPosition());
        }
    }

    /**
     * The lists are kept by reference, so later edits by the caller appear once the adapter is
     * notified of the change.
     */
    public CustomAdapter(Context context, ArrayList itemNames, ArrayList itemImages,
                         RecyclerViewClickListener mListener) {
        this.itemNames = itemNames;
        this.itemImages = itemImages;
        this.mListener=mListener;
    }

    @Override
    public CustomAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowlayout, parent, false);

        return new MyViewHolder(view,mListener);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {

        TextView textViewName = holder.textViewName;
        ImageView imageViewIcon = holder.imageViewIcon;

        // Html.fromHtml parses each name as markup, so tags such as <b> render as styling instead
        // of literal text.
        textViewName.setText(Html.fromHtml(this.itemNames.get(listPosition)));
        imageViewIcon.setImageResource(this.itemImages.get(listPosition));


    }

    @Override
    public int getItemCount() {
        // The row count follows itemImages, so itemNames must be at least as long or binding a
        // later row throws IndexOutOfBoundsException.
        return this.itemImages.size();
    }
}
