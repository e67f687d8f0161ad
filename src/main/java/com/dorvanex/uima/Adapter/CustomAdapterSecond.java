/*
 * Shows two parallel lists as rows of row_layout_second, each with an HTML-rendered label and a
 * drawable icon, and reports taps through RecyclerViewEnquiryClickListener. onCreateViewHolder
 * passes the adapter's listener into each MyViewHolderEnquiry. That holder sets itself as its
 * row's click handler and calls onClickEnquiry with the current adapter position. onBindViewHolder
 * fills both views from the same index.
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

public class CustomAdapterSecond extends RecyclerView.Adapter<CustomAdapterSecond.MyViewHolderEnquiry> {

    /**
     * The initial empty lists are overwritten in the constructor, and the two lists must stay
     * index-aligned.
     */
    ArrayList<String> itemNames=new ArrayList<>();
    ArrayList<Integer> itemImages=new ArrayList<>();
    private RecyclerViewEnquiryClickListener mListener;
    public interface RecyclerViewEnquiryClickListener
    {
        public void onClickEnquiry(View v, int position);
    }

    public static class MyViewHolderEnquiry extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView textViewName;
        ImageView imageViewIcon;
        RecyclerViewEnquiryClickListener recyclerViewEnquiryClickListener;
        public MyViewHolderEnquiry(View itemView, RecyclerViewEnquiryClickListener recyclerViewEnquiryClickListener) {
            super(itemView);
            this.textViewName = itemView.findViewById(R.id.name);
            // The holder keeps its own reference to the listener, so one callback serves every
            // recycled row.
            this.recyclerViewEnquiryClickListener =recyclerViewEnquiryClickListener;

            this.imageViewIcon = itemView.findViewById(R.id.image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is read at click time, not at bind time, so the index stays
            // correct after items shift; it is -1 (NO_POSITION) when the holder has no item.
            recyclerViewEnquiryClickListener.onClickEnquiry(v,this.getAdapterPosition());
        }
    }

    public CustomAdapterSecond(Context context, ArrayList itemNames, ArrayList itemImages,
                               RecyclerViewEnquiryClickListener mListener) {
        this.itemNames=itemNames;
        this.itemImages=itemImages;
        this.mListener=mListener;
    }

    @Override
    public CustomAdapterSecond.MyViewHolderEnquiry onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout_second,parent,false);
        return new MyViewHolderEnquiry(view,mListener);
    }

    @Override
    public void onBindViewHolder(final MyViewHolderEnquiry holder, final int listPosition) {

        TextView textViewName=holder.textViewName;
        ImageView imageViewIcon=holder.imageViewIcon;

        // Html.fromHtml turns the string into styled text, so entities such as &amp; display as
        // "&".
        textViewName.setText(Html.fromHtml(this.itemNames.get(listPosition)));
        imageViewIcon.setImageResource(this.itemImages.get(listPosition));


    }


    @Override
    public int getItemCount() {
        // The row count is taken from itemImages, so itemNames needs at least that many entries.
        return this.itemImages.size();
    }
}
