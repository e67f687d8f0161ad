/*
 * Shows the "message" extra of the launching intent in a text view. The switch button finishes
 * only this screen, returning to whatever is beneath it in the task. The exit button calls
 * finishAffinity, which also closes the activities below it that share its affinity.
 */
package com.dorvanex.uima.Acitvities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvanex.uima.R;

public class NotificationActivity extends BaseActivity implements View.OnClickListener {

    private TextView notificationMsg;
    private Button switchToAppButton,exitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_activity_layout);
        notificationMsg = findViewById(R.id.notification_message);
        switchToAppButton = findViewById(R.id.btn_switchToApp);
        exitButton = findViewById(R.id.btn_exit);

        switchToAppButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);

        // The launching intent must carry extras; getString is called on this bundle without a
        // null check.
        Bundle bundle = getIntent().getExtras();
        String msg = bundle.getString("message");

        notificationMsg.setText(msg);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_switchToApp:
                finish();
                break;

            case R.id.btn_exit:
                finishAffinity();
                break;
        }
    }
}
