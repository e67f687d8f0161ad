/*
 * Shows HTML labels and drawable icons from two parallel lists as rows of row_layout_feedback, and
 * reports taps through RecyclerViewFeedbackClickListener. Each holder made in onCreateViewHolder
 * receives the adapter's listener and registers itself on its row view. On a click it calls
 * onClickFeedback with the row's current adapter position.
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

public class CustomAdapterFeedback extends RecyclerView.Adapter<CustomAdapterFeedback.MyViewHolder> {

/**
 * These empty lists are replaced by the constructor's arguments, so the fields end up holding the
 * caller's lists.
 */
ArrayList<String> itemNames=new ArrayList<>();
    ArrayList<Integer> itemImages=new ArrayList<>();
    RecyclerViewFeedbackClickListener mListener;
    public interface RecyclerViewFeedbackClickListener
    {
        void onClickFeedback(View v, int position);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView textViewName;
        ImageView imageViewIcon;
        RecyclerViewFeedbackClickListener recyclerViewFeedbackClickListener;
        public MyViewHolder(View itemView, RecyclerViewFeedbackClickListener recyclerViewFeedbackClickListener) {
            super(itemView);
            this.textViewName = itemView.findViewById(R.id.name);
            this.recyclerViewFeedbackClickListener=recyclerViewFeedbackClickListener;
            this.imageViewIcon = itemView.findViewById(R.id.image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position can be RecyclerView.NO_POSITION (-1) if the row is tapped while its
            // item is being removed, so the listener should check it before indexing.
            recyclerViewFeedbackClickListener.onClickFeedback(v,this.getAdapterPosition());
        }
    }

    public CustomAdapterFeedback(Context context, ArrayList itemNames, ArrayList itemImages,
                                 RecyclerViewFeedbackClickListener mListener) {
        this.itemNames = itemNames;
        this.itemImages = itemImages;
        this.mListener=mListener;
    }

    @Override
    public CustomAdapterFeedback.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout_feedback, parent, false);
        return new MyViewHolder(view,mListener);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {

        TextView textViewName = holder.textViewName;
        ImageView imageViewIcon = holder.imageViewIcon;

        // A name like "<b>Help</b>" is parsed as markup and shows "Help" in bold.
        textViewName.setText(Html.fromHtml(this.itemNames.get(listPosition)));
        // Each itemImages entry must be a drawable resource id, since setImageResource loads it
        // from resources.
        imageViewIcon.setImageResource(this.itemImages.get(listPosition));


    }


    @Override
    public int getItemCount() {
        // The count comes from the image list alone, so a shorter name list makes onBindViewHolder
        // throw for the extra rows.
        return this.itemImages.size();
    }
}
