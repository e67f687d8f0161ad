/*
 * Although it is named as a fragment, this is an activity: a full-screen vertical RecyclerView of
 * notifications read from NotificationDataLab, shown in the reverse of their stored order.
 * updateUI loads the list and attaches the adapter. The inner adapter and holder bind each entry's
 * title and message to a list row. When the list is empty, when loading throws, or when an entry
 * is null, it shows a toast and finishes.
 */
package com.dorvanex.uima.Fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvanex.uima.Helpingclasses.NotificationData;
import com.dorvanex.uima.Helpingclasses.NotificationDataLab;
import com.dorvanex.uima.R;

import java.util.Collections;
import java.util.List;

public class NotificationFragment extends AppCompatActivity{


    private RecyclerView mNotificationRecyclerView;
    private NotificationAdapter mNotificationAdapter;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.fragment_notification);

        mNotificationRecyclerView = findViewById(R.id.notification_recycler_view);
        // The layout manager is set before updateUI attaches the adapter.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mNotificationRecyclerView.setLayoutManager(linearLayoutManager);
        updateUI();
        // The action bar may be absent under this window setup, hence the null check.
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowCustomEnabled(true);

    }

    private void updateUI(){
        try {
            NotificationDataLab notificationDataLab = NotificationDataLab.get(this);
            List<NotificationData> notificationDataList = notificationDataLab.getList();
            // An empty list means there is nothing to show, so the activity closes with a toast.
            if(notificationDataList.size() > 0){
                // Reverses in place the list that getList returned: [a, b, c] becomes [c, b, a].
                Collections.reverse(notificationDataList);
                mNotificationAdapter = new NotificationAdapter(notificationDataList);
                mNotificationRecyclerView.setAdapter(mNotificationAdapter);
            }else{
                Toast.makeText(getApplicationContext(),"No Notification to show",Toast.LENGTH_LONG).show();
                finish();
            }

        }catch(Exception e){
            Toast.makeText(getApplicationContext(),"No Notification to show",Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Holds one row's two text views and the entry bound to them.
     */
    private class NotificationHolder extends RecyclerView.ViewHolder{

        private NotificationData mNotificationData;
        private TextView mDateTimeTextView;
        private TextView mMessageTextView;

        public NotificationHolder(View itemView){
            super(itemView);
            mDateTimeTextView = itemView.findViewById(R.id.date_time);
            mMessageTextView = itemView.findViewById(R.id.notify_message);
        }

        public void bindNotificationData(NotificationData notificationData){
            mNotificationData = notificationData;
            // A null entry closes the whole activity, not just that row.
            if(notificationData != null) {
                // The title goes into the view whose id is date_time.
                mDateTimeTextView.setText(notificationData.getmTitle());
                mMessageTextView.setText(mNotificationData.getmMessage());
                // The typeface is loaded from assets again on each bind.
                Typeface typeface = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");
                mDateTimeTextView.setTypeface(typeface);
            }else {
                Toast.makeText(NotificationFragment.this,"No Notification to show",Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    private class NotificationAdapter extends RecyclerView.Adapter<NotificationHolder>{

        /**
         * Keeps the caller's list reference, so the in-place reversal is what gets displayed.
         */
        private List<NotificationData> mNotificationDataList;
        public NotificationAdapter(List<NotificationData> notificationDataList){
            mNotificationDataList = notificationDataList;
        }

        @Override
        public NotificationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(NotificationFragment.this);
            // Inflating against the parent with attachToRoot set to false applies the parent's
            // layout params and leaves attaching to the RecyclerView.
            View view = layoutInflater.inflate(R.layout.list_item_notification,parent,false);
            return new NotificationHolder(view) ;
        }

        @Override
        public void onBindViewHolder(NotificationHolder holder, int position) {
            NotificationData notificationData = mNotificationDataList.get(position);
            holder.bindNotificationData(notificationData);
        }

        @Override
        public int getItemCount() {
            return mNotificationDataList.size();
        }
    }




}
