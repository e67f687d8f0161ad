/*
 * Builds a home screen of four horizontal carousels (ticketing, enquiry, services, feedback) and
 * sends each tap to another installed app, an in-app web page, or an install prompt. Instance
 * fields build HTML labels by wrapping one keyword of each caption in a colored font tag, and
 * parallel label and icon lists feed the adapters created in onCreate, each of which gets this
 * activity as its click listener. Each adapter reports a tapped position, and the matching
 * callback maps that index to a destination, so list order and branch order must agree. Most taps
 * are logged to Firebase Analytics through recordButtonClick, and onStop dismisses a progress
 * dialog held in shared static state.
 */
package com.dorvanex.uima.Acitvities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvanex.uima.Adapter.CustomAdapter;
import com.dorvanex.uima.Adapter.CustomAdapterFeedback;
import com.dorvanex.uima.Adapter.CustomAdapterSecond;
import com.dorvanex.uima.Adapter.CustomAdapterServices;
import com.dorvanex.uima.Fragments.NotificationFragment;
import com.dorvanex.uima.Helpingclasses.HelpingClass;
import com.dorvanex.uima.Helpingclasses.Variable;
import com.dorvanex.uima.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Implements all four adapter click interfaces, so this one instance is passed as the listener to
 * each of the four adapters built in onCreate.
 */
public class MainActivityNew extends BaseActivity implements CustomAdapter.RecyclerViewClickListener, CustomAdapterSecond.RecyclerViewEnquiryClickListener, CustomAdapterFeedback.RecyclerViewFeedbackClickListener, CustomAdapterServices.RecyclerViewServicesClickListener{
    /**
     * Assigned in onCreate and read by recordButtonClick, so no click callback may log before
     * onCreate has run.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Parameter key and event name used by every analytics event this class sends; renaming either
     * makes new events report under a different name.
     */
    private static final String BUTTON_NAME = "button_name";
    private static final String BUTTON_CLICKED = "button_clicked";
    /*TICKET-BOOKING //////////////////////////
     */
    //get the text
    String reserved_ticketing = "RESERVED TICKETING IRCTC";
    /**
     * Each *_BeColored value must appear exactly in its caption, because String.replace only swaps
     * exact matches; if it is absent the caption passes through unchanged, with no line break or
     * color added.
     */
    String reserved_ticketing_BeColored = "IRCTC";

    //html string
    String htmlText_reserved = reserved_ticketing.replace(reserved_ticketing_BeColored, "<br/><font color='#ec407a'>"+reserved_ticketing_BeColored+"</font>");


    String unreserved_ticketing = "UNRESERVED TICKETING UTS";
    String unreserved_ticketing_BeColored = "UTS";
    //html string
    String htmlText_unreserved = unreserved_ticketing.replace(unreserved_ticketing_BeColored,"<br/><font color='#ec407a'>"+unreserved_ticketing_BeColored+"</font>");
    /**
     * Declared after the htmlText fields it reads, because Java rejects a field initializer that
     * names a field declared further down. Index 0 is the reserved label and index 1 the
     * unreserved one, matching the two branches of onClick.
     */
    ArrayList<String> name_ticket = new ArrayList<>(Arrays.asList(htmlText_reserved,
                                                                  htmlText_unreserved));



    /**
     * Same length and order as name_ticket, since both lists go together into CustomAdapter and
     * share one position index.
     */
    ArrayList<Integer> images_ticket = new ArrayList<>(Arrays.asList(R.drawable.icon_irctc,
            R.drawable.icon_uts));


/*ENQUIRY-(PNR, NTES, SEAT-AVAI, FARE, RAIL-DRISTI) ///////////////////////////////////////////////
 */
    String accomodation = "SEAT AVAILABILITY \n ACCOMODATION";
    /**
     * Replacing inside "SEAT AVAILABILITY \n ACCOMODATION" keeps the newline and adds a break,
     * giving "SEAT AVAILABILITY \n <br/><font color='#ec407a'>ACCOMODATION</font>".
     */
    String accomodation_BeColored = "ACCOMODATION";
    //html string
    String htmlText_accomodation = accomodation.replace(accomodation_BeColored,"<br/><font color='#ec407a'>"+accomodation_BeColored+"</font>");



///////////////////////////////////////////////////////////////////////////////////////////////////
    String ntes = "TRAIN RUNNING \n NTES";
    String ntes_BeColored = "NTES";
    //html str
    String htmlText_ntes = ntes.replace(ntes_BeColored,"<br/><font color='#ec407a'>"+ntes_BeColored+"</font>");


    String irctcKitchen = "RAIL DRISHTI \n IRCTC KITCHENS";
    String kitchens_BeColored = "IRCTC KITCHENS";
    //html string
    String htmlText_irctcKitchen = irctcKitchen.replace(kitchens_BeColored,"<br/><font color='#ec407a'>"+kitchens_BeColored+"</font>");

    String fare = "FARE ENQUIRY FARE";
    /**
     * The leading space matters: in "FARE ENQUIRY FARE" only the last FARE has a space before it,
     * so the result is "FARE ENQUIRY<br/><font color='#ec407a'> FARE</font>". Without the space,
     * both occurrences would be wrapped.
     */
    String fare_BeColored = " FARE";
    String htmlText_fare = fare.replace(fare_BeColored,"<br/><font color='#ec407a'>"+fare_BeColored+"</font>");


    String pnr = "PNR ENQUIRY PNR";
    /**
     * As with the fare label, the leading space limits the match to the trailing word, giving "PNR
     * ENQUIRY<br/><font color='#ec407a'> PNR</font>".
     */
    String pnr_BeColored = " PNR";
    //html
    String htmlText_pnr = pnr.replace(pnr_BeColored,"<br/><font color='#ec407a'>"+pnr_BeColored+"</font>");

    /**
     * Order differs from the order of declaration above and follows onClickEnquiry instead: 0 is
     * the kitchen web page, 1 the train-running app, 2 PNR, 3 seat availability, 4 fare.
     */
    ArrayList<String> name_enquiry = new ArrayList<>(Arrays.asList(htmlText_irctcKitchen,
            htmlText_ntes,
            htmlText_pnr,
            htmlText_accomodation,
            htmlText_fare));

    /**
     * Icons in the same five positions as name_enquiry; reordering one list without the other
     * pairs labels with the wrong icons.
     */
    ArrayList<Integer> images_enquiry = new ArrayList<>(Arrays.asList(R.drawable.open_eye_yellow,
            R.drawable.icon_ntes,R.drawable.ic_pnr_enquiry,
            R.drawable.ic_seat1, R.drawable.ic_fare));


    // AIR TICKET BOOKING IRCTC AIR
    String air_services = "AIR TICKET BOOKING IRCTC AIR";
    String air_services_BeColored = "IRCTC AIR";
    String htmlText_air_services = air_services.replace(air_services_BeColored,"<br/><font color='#ec407a'>"+air_services_BeColored+"</font>");

    // FOOD ON TRACK IRCTC CATERING
    String food_services = "FOOD ON TRACK IRCTC CATERING";
    String food_services_BeColored = "IRCTC CATERING";
    String htmlText_food_services = food_services.replace(food_services_BeColored,"<br/><font color='#ec407a'>"+food_services_BeColored+"</font>");

    // TOUR BOOKING IRCTC TOURISM
    String tour_services = "TOUR BOOKING IRCTC TOURISM";
    String tour_services_BeColored = "IRCTC TOURISM";
    String htmlText_tour_services = tour_services.replace(tour_services_BeColored,"<br/><font color='#ec407a'>"+tour_services_BeColored+"</font>");


    // BOOK RETIRE ROOM RETIRING ROOM
    String retiring_room_services = "BOOK RETIRE ROOM RETIRING ROOM";
    String retiring_room_services_BeColored = "RETIRING ROOM";
    String htmlText_retiring_room_services = retiring_room_services.replace(retiring_room_services_BeColored,"<br/><font color='#ec407a'>"+retiring_room_services_BeColored+"</font>");


    /**
     * Positions 0 to 2 open other apps through onClickServices, and position 3 opens the
     * retiring-room web page; this order must stay in step with that method.
     */
    ArrayList<String> name_services = new ArrayList<>(Arrays.asList(htmlText_air_services,
            htmlText_food_services,
            htmlText_tour_services,
            htmlText_retiring_room_services));

    /**
     * Four icons for the four service labels. The last one reuses the drawable shown first in the
     * ticketing list.
     */
    ArrayList<Integer> images_services = new ArrayList<>(Arrays.asList(R.drawable.ic_airline,
            R.drawable.ic_catering,
            R.drawable.ic_tourism,
            R.drawable.icon_irctc));


    /*FeedBack* */
    // RAIL MADAD
    String coms_feedback = "COMPLAINTS/SUGGESTIONS RAIL MADAD";
    String coms_feedback_BeColored = "RAIL MADAD";
    String htmlText_coms_feedback = coms_feedback.replace(coms_feedback_BeColored,"<br/><font color='#ec407a'>"+coms_feedback_BeColored+"</font>");


    // COACH MITRA
    String coach_feedback = "CLEAN MY COACH COACH MITRA";
    String coach_feedback_BeColored = "COACH MITRA";
    String htmlText_coach_feedback = coach_feedback.replace(coach_feedback_BeColored,"<br/><font color='#ec407a'>"+coach_feedback_BeColored+"</font>");


    // TWEET FEEDBACK
    String twitter_feedback = "FEEDBACK ON TWITTER TWEET FEEDBACK";
    String twitter_feedback_BeColored = "TWEET FEEDBACK";
    String htmlText_twitter_feedback = twitter_feedback.replace(twitter_feedback_BeColored,"<br/><font color='#ec407a'>"+twitter_feedback_BeColored+"</font>");


    /**
     * Holds one label, and its icon sits at the same index in images_feedback. onClickFeedback
     * position 0 opens the complaints web page.
     */
    ArrayList<String> name_feedback = new ArrayList<>(Arrays.asList(htmlText_coms_feedback));

    ArrayList<Integer> images_feedback = new ArrayList<>(Arrays.asList(R.drawable.ic_cmos));


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so BaseActivity can set up before the layout is inflated.
        // findViewById only works after setContentView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_two);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // These ids must exist in activity_main_two, or findViewById returns null and the
        // setLayoutManager calls below throw.
        RecyclerView recyclerView_ticket = findViewById(R.id.recyclerView_ticket);
        RecyclerView recyclerView_enquiry = findViewById(R.id.recyclerView_enquiry);
        RecyclerView recyclerView_services = findViewById(R.id.recyclerView_services);
        RecyclerView recyclerView_feedback = findViewById(R.id.recyclerView_feedback);

        ImageView imageMarquee = findViewById(R.id.marquee_image);
        imageMarquee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivityNew.this, NotificationFragment.class);
                startActivity(intent);
            }
        });

        // Each carousel gets its own LinearLayoutManager, because RecyclerView rejects a layout
        // manager already attached to another view. HORIZONTAL with reverseLayout false lays out
        // items left to right in list order.
        recyclerView_ticket.setLayoutManager(new LinearLayoutManager(MainActivityNew.this, LinearLayoutManager.HORIZONTAL, false));
        // The last argument is this activity as listener, and the position passed back indexes the
        // same name and image lists given here.
        CustomAdapter adapter = new CustomAdapter(MainActivityNew.this,name_ticket, images_ticket, this);

        recyclerView_ticket.setAdapter(adapter);
        recyclerView_enquiry.setLayoutManager(new LinearLayoutManager(MainActivityNew.this, LinearLayoutManager.HORIZONTAL, false));
        CustomAdapterSecond customAdapterSecond = new CustomAdapterSecond(MainActivityNew.this, name_enquiry, images_enquiry, this );
        recyclerView_enquiry.setAdapter(customAdapterSecond);
        recyclerView_services.setLayoutManager(new LinearLayoutManager(MainActivityNew.this, LinearLayoutManager.HORIZONTAL, false));
        CustomAdapterServices customAdapterServices = new CustomAdapterServices(MainActivityNew.this, name_services, images_services, this);
        recyclerView_services.setAdapter(customAdapterServices);
        // feedback
        recyclerView_feedback.setLayoutManager(new LinearLayoutManager(MainActivityNew.this, LinearLayoutManager.HORIZONTAL, false));
        CustomAdapterFeedback customAdapterFeedback = new CustomAdapterFeedback(MainActivityNew.this, name_feedback, images_feedback, this);
        recyclerView_feedback.setAdapter(customAdapterFeedback);


    }

    @Override
    public void onClick(View v, int position) {
        // Any position other than 0 or 1 matches neither branch and does nothing.
        if (position == 0 ) {
            // The package name comes from a string resource, and HelpingClass.appInstalledOrNot
            // picks between launching the app and showing the install prompt.
            boolean isInstalled = HelpingClass.appInstalledOrNot(getString(R.string.package_PRS), MainActivityNew.this);
            if (isInstalled) {
                // This app is started through an action string from resources rather than
                // launchApp, and the Intent carries a boolean extra "ima" set to true.
                Intent target = new Intent();
                target.putExtra("ima",true);
                target.setAction(getString(R.string.package_PRS_Activity));
                startActivity(target);
            } else {
                try {
                    // setCancelable(false) means the dialog closes only through OK, which opens
                    // the store page with ACTION_VIEW, or Cancel. Any exception while building or
                    // showing the dialog is caught and dropped, so the tap then just records its
                    // event.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityNew.this);
                    builder.setMessage("App is not installed, please install!!")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(final DialogInterface dialog, final int id) {
                                    String url = "https://play.google.com/store/apps/details?id=cris.org.in.ima.prs&hl=en_us";
                                    // ACTION_VIEW with an https URI lets the system choose the
                                    // handler, such as a browser or the store app.
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(url));
                                    startActivity(i);
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                }

                            });
                    final AlertDialog alert = builder.create();
                    alert.show();
                } catch (Exception e) {
                }
            }

            // Logged after the if/else, so the event fires whether the app opened or the prompt
            // appeared. Because show() does not block, the event is sent before the user presses
            // either button.
            recordButtonClick(getString(R.string.irctc_rail_connect_rs));

        } else if (position == 1 ) {

            boolean isInstalled = HelpingClass.appInstalledOrNot(getString(R.string.package_uts_mobile), MainActivityNew.this);
            if (isInstalled) {
                // Unlike position 0, this one uses launchApp with the same resource package name
                // that the install check used.
                launchApp(getString(R.string.package_uts_mobile));
            } else {
                try {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityNew.this);
                    builder.setMessage("App is not installed, please install!!")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(final DialogInterface dialog, final int id) {
                                    String url = "https://play.google.com/store/apps/details?id=com.dorvanex.utsmobile&hl=en_us";
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(url));
                                    startActivity(i);
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                }

                            });
                    final AlertDialog alert = builder.create();
                    alert.show();
                } catch (Exception e) {

                }
            }
            recordButtonClick(getString(R.string.uts_rs));
        }
    }

    /**
     * Puts the label in a Bundle under BUTTON_NAME and sends one BUTTON_CLICKED event. For
     * example, tapping ticketing position 1 sends "button_clicked" with button_name set to the
     * text of R.string.uts_rs.
     */
    private void recordButtonClick(String name) {
        Bundle params = new Bundle();
        params.putString(BUTTON_NAME, name);
        mFirebaseAnalytics.logEvent(BUTTON_CLICKED, params);
    }

    @Override
    public void onClickEnquiry(View v, int position) {
      // Positions 0, 2, 3 and 4 open web pages through launchWebView, and only position 1 checks
      // for an installed app. Every branch logs its own analytics label.
      if (position == 0){
          launchWebView(R.string.url_kitchen_dhirsti,MainActivityNew.this);

          recordButtonClick(getString(R.string.rail_drishti_rs));
      }  else if (position == 1){
          boolean isInstalled = HelpingClass.appInstalledOrNot(getString(R.string.package_icms_ntes), MainActivityNew.this);
            if (isInstalled) {
                Intent target = new Intent();
                // Unlike onClick, the action is a literal here rather than a string resource.
                target.setAction("cris.icms.ntes.ima.NtesActivity");
                startActivity(target);
            } else {
                try {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityNew.this);
                    builder.setMessage("App is not installed, please install!!")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(final DialogInterface dialog, final int id) {
                                    String url = "https://play.google.com/store/apps/details?id=cris.icms.ntes.ima&hl=en_us";
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(url));
                                    startActivity(i);
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                }

                            });
                    final AlertDialog alert = builder.create();
                    alert.show();
                } catch (Exception e) {
                }
            }
          recordButtonClick(getString(R.string.ntes_rs));
        }   else if (position == 2){
          launchWebView(R.string.url_pnr_enq,MainActivityNew.this);
          recordButtonClick(getString(R.string.pnr_enquiry_rs));
        }   else if (position == 3){
          launchWebView(R.string.url_seat,MainActivityNew.this);
          recordButtonClick(getString(R.string.seat_availability_rs));
        }   else if (position == 4){
            launchWebView(R.string.url_enq,MainActivityNew.this);
            recordButtonClick(getString(R.string.fare_enquiry_rs));
        }

    }

    @Override
    public void onClickFeedback(View v, int position) {
        // Only position 0 logs an analytics event in this method. Positions 1 and 2 open the app
        // or the install prompt without calling recordButtonClick.
        if (position == 0) {
            launchWebView(R.string.url_rail_madad_rs,MainActivityNew.this);
            recordButtonClick(getString(R.string.rail_madad_rs));
        } else if (position == 1) {
            boolean isInstalled = HelpingClass.appInstalledOrNot(getString(R.string.package_cris_coachmitra), MainActivityNew.this);

            if (isInstalled) {
                // The package is a literal here, while the install check reads it from
                // R.string.package_cris_coachmitra. Both must name the same package, or the check
                // no longer guards this launch.
                launchApp("in.org.cris.cmm.coachmitra");
            } else {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityNew.this);
                    builder.setMessage("App is not installed, please install!!").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=in.org.cris.cmm.coachmitra&hl=en_us"));
                            startActivity(intent);
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } catch (Exception e) {
                }
            }
        } else if (position == 2) {
            boolean isInstalled = HelpingClass.appInstalledOrNot(getString(R.string.package_twitter_android), MainActivityNew.this);
            if (isInstalled) {
                // The same rule applies: this literal must equal R.string.package_twitter_android
                // for the installed check to cover the launch.
                launchApp("com.twitter.android");
            } else {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityNew.this);
                    builder.setMessage("App is not installed, please install!!").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=com.twitter.android&hl=en_us"));
                            startActivity(intent);
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } catch (Exception e) {
                }
            }
        }

    }

    @Override
    public void onClickServices(View v, int position) {
        if (position == 0) {
            boolean isInstalled = HelpingClass.appInstalledOrNot(getString(R.string.package_irctc_air), MainActivityNew.this);
            if (isInstalled) {
                // This literal must match R.string.package_irctc_air, which the installed check
                // above reads.
                launchApp("com.irctc.air");
            } else {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityNew.this);
                    builder.setMessage("App is not installed, please install!!").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=com.irctc.air&hl=en_us"));
                            startActivity(intent);
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } catch (Exception e) {
                }
            }
            recordButtonClick(getString(R.string.irctc_air_rs));
        } else if (position == 1) {
            boolean isInstalled = HelpingClass.appInstalledOrNot(getString(R.string.package_irctc_fot), MainActivityNew.this);
            if (isInstalled) {
                // This literal must match R.string.package_irctc_fot, which the check above reads.
                launchApp("com.irctc.fot");
            } else {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityNew.this);
                    builder.setMessage("App is not installed, please install!!").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=com.irctc.fot&hl=en_us"));
                            startActivity(intent);
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } catch (Exception e) {
                }
            }
            recordButtonClick(getString(R.string.irctc_food_on_track));
        } else if (position == 2) {
            boolean isInstalled = HelpingClass.appInstalledOrNot(getString(R.string.package_irctc_tourism), MainActivityNew.this);
            if (isInstalled) {
                // This literal must match R.string.package_irctc_tourism, which the check above
                // reads.
                launchApp("com.irctc.tourism_new");
            } else {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityNew.this);
                    builder.setMessage("App is not installed, please install!!").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=com.irctc.tourism_new&hl=en_us"));
                            startActivity(intent);
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } catch (Exception e) {
                }
            }

            recordButtonClick(getString(R.string.irctc_tourism_rs));
        } else if (position == 3) {
            // Position 3 opens a web page instead of an app, so it has no install check.
            launchWebView(R.string.url_book_retire,MainActivityNew.this);
            recordButtonClick(getString(R.string.book_retiring_room_rs));
        }

    }


    /**
     * Asks the PackageManager for the package's launch Intent, adds the launcher category, and
     * starts it from the application context rather than from this activity. Callers check
     * appInstalledOrNot first, so the package is expected to be present.
     */
    protected void launchApp(String packageName) {
        Intent mIntent = getApplicationContext().getPackageManager().getLaunchIntentForPackage(packageName);
        mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        getApplicationContext().startActivity(mIntent);
    }
    /**
     * Being static with an explicit Context, it can be called without an instance of this
     * activity. webUrl is a string resource id resolved here, and its text is stored under the key
     * read from R.string.WEB_URL_KEY. For example, launchWebView(R.string.url_pnr_enq, this)
     * passes the text of url_pnr_enq to WebPageActivity.
     */
    public static void launchWebView(int webUrl, Context context) {
        Intent target = new Intent(context, WebPageActivity.class);
        target.putExtra(context.getString(R.string.WEB_URL_KEY), context.getString(webUrl));
        context.startActivity(target);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Variable.progressDialog is static and shared. The null and isShowing checks limit
        // dismissal to a dialog that exists and is on screen when this activity stops.
        if (Variable.progressDialog != null && Variable.progressDialog.isShowing()) {
            HelpingClass.dismissProgress(Variable.progressDialog);
        }
    }

}
