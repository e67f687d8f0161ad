/*
 * Main menu shown after login: it displays the previous login time, stores the current one, and
 * has tiles that open MainMenuActivity, TrainEnquiryActivity, AffiliatedServicesActivity and
 * FeedbackActivity. Leaving with back takes two presses within five seconds; mCount tracks them
 * and is cleared by a delayed Handler and by onRestart. On the second press, flags kept in one
 * SharedPreferences file named by R.string.mypref decide whether to exit at once or first show a
 * rating dialog. The dialog's Never and Later buttons write those flags through the savePref
 * overloads.
 */
package com.dorvanex.uima.Acitvities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dorvanex.uima.Helpingclasses.Config;
import com.dorvanex.uima.R;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";
    /**
     * Counts back presses in the current window; a value of two or more means back was pressed
     * again before the five-second reset.
     */
    private int mCount = 0;
    private Button logoutButton;
    private String mLoginData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Passed through unchanged to MainMenuActivity only; nothing else in this class reads it.
        mLoginData = getIntent().getStringExtra("loginData");
        logoutButton = findViewById(R.id.btn_log_out);
        // Read before saveLastLoginTime below overwrites it, so the snackbar shows the previous
        // session's time; on a first login the stored value is null and no snackbar appears.
        String lastLoginTime = Config.getLastLoginTime(this);
        if (lastLoginTime != null) {
            // The duration is given in milliseconds, so the message stays for ten seconds.
            Snackbar snackbar = Snackbar.make(logoutButton, "Last app login : " + lastLoginTime, 10000)
                    .setAction("Action", null);
            View view = snackbar.getView();
            view.setBackgroundColor(ContextCompat.getColor(MainActivity.this,R.color.SnackBarColor));
            snackbar.show();
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ENGLISH);
        Date date = new Date();
        Config.saveLastLoginTime(simpleDateFormat.format(date), this);

        findViewById(R.id.book_ticket).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent screen = new Intent(MainActivity.this, MainMenuActivity.class);
                screen.putExtra("loginData", mLoginData);
                startActivity(screen);
            }
        });

        findViewById(R.id.rl_train_enquiry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, TrainEnquiryActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.rl_services).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, AffiliatedServicesActivity.class);
                startActivity(intent);
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logging out only finishes this activity; nothing in this class clears stored
                // data.
                finish();
            }
        });
        findViewById(R.id.rl_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this,FeedbackActivity.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Example: the first press sets mCount to 1, shows the toast and schedules resetCount
        // after 5000 ms; a second press within that time makes it 2 and reaches the else branch,
        // while a press after the reset starts over at 1.
        mCount++;
        if (mCount == 1) {
            Toast.makeText(this, R.string.aleart_message_logout, Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetCount();
                }
            }, 5000);
        } else {
            // Once the never flag is set, the user has opted out of rating and the activity
            // finishes without the dialog.
            if (!getPrefBoolean(getString(R.string.key_pref_never))) {
                // Later suppresses the dialog only on the day it was chosen: Later stores that
                // day's yyyy-MM-dd, so a second exit on the same day matches in funcDateCheck and
                // finishes, while on any other day the dates differ and the dialog shows again.
                if (getPrefBoolean(getString(R.string.key_pref_later)) && funcDateCheck()) {
                    finish();
                } else {

                    final Dialog dialog = new Dialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.rating_dialog_layout);

                    final Button btnNever = dialog.findViewById(R.id.btn_never);
                    final Button btnLater = dialog.findViewById(R.id.btn_later);
                    final Button btnRate = dialog.findViewById(R.id.btn_rate_5_star);
                    dialog.show();

                    btnNever.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Once saved, the never flag makes every later second back press
                            // finish directly.
                            savePref(getString(R.string.key_pref_never), true);
                            MainActivity.this.finish();
                        }
                    });
                    btnLater.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Stores the flag and today's date together, since funcDateCheck needs
                            // both to skip the dialog.
                            savePref(getString(R.string.key_pref_later), true);
                            savePref(getString(R.string.key_pref_date), getDate(0));
                            MainActivity.this.finish();
                        }
                    });
                    btnRate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Rating opens the store page and dismisses the dialog, but it saves
                            // no flag and does not finish, so the next double back press shows the
                            // dialog again.
                            launchMarket(getString(R.string.package_IMA));
                            Toast.makeText(MainActivity.this, R.string.rating_message, Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                        }
                    });
                    RatingBar ratingBar = dialog.findViewById(R.id.ratingBar);
                    ratingBar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            launchMarket(getString(R.string.package_IMA));
                            Toast.makeText(MainActivity.this, R.string.rating_message, Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                        }
                    });
                    // Returning true consumes every touch, so the bar never changes its own stars;
                    // the store opens once, when the finger lifts.
                    ratingBar.setOnTouchListener(new View.OnTouchListener() {
                        @SuppressLint("ClickableViewAccessibility")
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                launchMarket(getString(R.string.package_IMA));
                                Toast.makeText(MainActivity.this, R.string.rating_message, Toast.LENGTH_LONG).show();
                                dialog.dismiss();
                            }
                            return true;
                        }
                    });
                }
            } else {
                this.finish();
            }
        }
    }

    private void resetCount() {
        mCount = 0;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen clears any pending first press, so the next back press starts a
        // fresh count.
        resetCount();
    }


    private void launchMarket(String packageName) {
        // The market scheme needs an installed store app to handle it; if none resolves it,
        // startActivity throws ActivityNotFoundException and the error toast is shown instead.
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.error_toast, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Missing keys read as false, so before any choice in the dialog neither never nor later
     * counts as set.
     */
    protected boolean getPrefBoolean(String key) {
        SharedPreferences pref = getApplicationContext().getSharedPreferences(getString(R.string.mypref), MODE_PRIVATE);
        return pref.getBoolean(key, false);
    }

    @SuppressLint("ApplySharedPref")
    protected void savePref(String key, boolean value) {
        SharedPreferences pref = getApplicationContext().getSharedPreferences(getString(R.string.mypref), MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously, so the value is stored before the callers go on to finish
        // the activity.
        editor.commit();
    }

    protected String getPrefString(String key) {
        SharedPreferences pref = getApplicationContext().getSharedPreferences(getString(R.string.mypref), MODE_PRIVATE);
        // The null default lets funcDateCheck tell an unset date apart from a stored one.
        return pref.getString(key, null);
    }

    @SuppressLint("ApplySharedPref")
    protected void savePref(String key, String value) {
        SharedPreferences pref = getApplicationContext().getSharedPreferences(getString(R.string.mypref), MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * True only when a date is stored and equals today's string; both sides come from getDate(0),
     * so the formats match.
     */
    protected boolean funcDateCheck() {
        boolean temp = false;
        if (getPrefString(getString(R.string.key_pref_date)) != null && getPrefString(getString(R.string.key_pref_date)).equals(getDate(0)))
            temp = true;

        return temp;
    }

    /**
     * Returns the date m days from now as yyyy-MM-dd in the default locale; Calendar.add carries
     * across months, so m = 1 on the last day of a month gives the first of the next. Every caller
     * here passes 0.
     */
    String getDate(int m) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, m);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(c.getTime());
    }
}
