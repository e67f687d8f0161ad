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

    ArrayList<String> personNames=new ArrayList<>();
    ArrayList<Integer> personImages=new ArrayList<>();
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
            this.recyclerViewEnquiryClickListener =recyclerViewEnquiryClickListener;

            this.imageViewIcon = itemView.findViewById(R.id.image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            recyclerViewEnquiryClickListener.onClickEnquiry(v,this.getAdapterPosition());
        }
    }

    public CustomAdapterSecond(Context context, ArrayList personNames, ArrayList personImages,
                               RecyclerViewEnquiryClickListener mListener) {
        this.personNames=personNames;
        this.personImages=personImages;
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

        textViewName.setText(Html.fromHtml(this.personNames.get(listPosition)));
        imageViewIcon.setImageResource(this.personImages.get(listPosition));


    }


    @Override
    public int getItemCount() {
        return this.personImages.size();
    }
}
