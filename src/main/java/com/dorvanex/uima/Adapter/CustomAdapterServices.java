/*
 * Shows labels and icons from two parallel lists as rows of row_layout_service and sends row taps
 * to RecyclerViewServicesClickListener. Each holder created in onCreateViewHolder gets the
 * adapter's listener and makes itself the row's click handler. A click calls onClickServices with
 * the row's current adapter position. onBindViewHolder reads both lists at the same index.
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

public class CustomAdapterServices extends RecyclerView.Adapter<CustomAdapterServices.MyViewHolder> {

    ArrayList<String> itemNames =new ArrayList<>();
    ArrayList<Integer> itemImages=new ArrayList<>();
    RecyclerViewServicesClickListener mListener;
    public interface RecyclerViewServicesClickListener
    {
        public void onClickServices(View v, int position);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView textViewName;
        ImageView imageViewIcon;
        RecyclerViewServicesClickListener recyclerViewServicesClickListener;
        public MyViewHolder(View itemView, RecyclerViewServicesClickListener recyclerViewServicesClickListener) {
            super(itemView);
            this.recyclerViewServicesClickListener=recyclerViewServicesClickListener;
            this.textViewName = itemView.findViewById(R.id.name);
            // The click handler is registered before the image lookup, which is harmless because
            // clicks can only arrive after the constructor returns.
            itemView.setOnClickListener(this);
            this.imageViewIcon = itemView.findViewById(R.id.image);
        }

        @Override
        public void onClick(View v) {
            // The position is whatever the adapter reports at click time, and is
            // RecyclerView.NO_POSITION (-1) when the row has no bound item.
            recyclerViewServicesClickListener.onClickServices(v,this.getAdapterPosition());
        }
    }

    /**
     * Both lists are stored as given, without copying, and must be index-aligned.
     */
    public CustomAdapterServices(Context context, ArrayList itemNames, ArrayList itemImages,
                                 RecyclerViewServicesClickListener mListener) {
        this.itemNames = itemNames;
        this.itemImages = itemImages;
        this.mListener=mListener;
    }

    @Override
    public CustomAdapterServices.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout_service, parent, false);
        return new MyViewHolder(view,mListener);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {

        TextView textViewName = holder.textViewName;
        ImageView imageViewIcon = holder.imageViewIcon;

        // Each name is parsed as HTML before display, so markup tags style the text instead of
        // appearing literally.
        textViewName.setText(Html.fromHtml(this.itemNames.get(listPosition)));
        imageViewIcon.setImageResource(this.itemImages.get(listPosition));


    }


    @Override
    public int getItemCount() {
        // Only itemImages is counted, so a name list shorter than the image list causes
        // IndexOutOfBoundsException on binding.
        return this.itemImages.size();
    }
}
