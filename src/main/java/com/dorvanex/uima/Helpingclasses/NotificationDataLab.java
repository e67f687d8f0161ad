package com.dorvanex.uima.Helpingclasses;

import android.content.Context;
import android.database.Cursor;

import com.dorvanex.uima.Database.DBSQLiteHelper;

import java.util.ArrayList;
import java.util.List;

public class NotificationDataLab {
    private static NotificationDataLab sNotificationDataLab;
    private List<NotificationData> mNotificationDataList;

    /**Properly prepare the instance.*/
    private NotificationDataLab (Context context){
        mNotificationDataList = new ArrayList<>();
        DBSQLiteHelper dbsqLiteHelper = new DBSQLiteHelper(context);

        //pull data out of database in order to add to ArrayList
        Cursor cursor = dbsqLiteHelper.getNotification();
        if(cursor.moveToFirst()){
            do {
                NotificationData notificationData = new NotificationData(context);
                notificationData.setmTitle(cursor.getString(1));
                notificationData.setmMessage(cursor.getString(2));
                mNotificationDataList.add(notificationData);
            }while (cursor.moveToNext());
        }
        cursor.close();
    }




    /**Create a fresh instance loaded from the database on every call.*/
    public static NotificationDataLab get(Context context){
        sNotificationDataLab = new NotificationDataLab(context);
        return sNotificationDataLab;
    }


    /**Get the list from here.*/
    public List<NotificationData> getList(){
        return mNotificationDataList;
    }
}
