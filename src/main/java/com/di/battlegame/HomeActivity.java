/*
 * Runs the home screen of the game app: a five-tab pager, a toolbar whose widgets change with the
 * selected tab, and a dashboard that is fetched again on every resume. onCreate binds the views,
 * tab icons, the scratch-icon blink chain and the click handlers. onResume then sends an
 * authenticated dashboard request whose response fills the balance, profile statistics, scrolling
 * notice and social links. Because onCreate always runs before onResume, the user, views and
 * animations that the response handler uses are already set when it runs. The back key needs two
 * presses within 1.5 seconds to leave the app.
 */
package com.di.battlegame;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.di.battlegame.ui.main.SectionsPagerAdapter;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds its state in package-private fields that both the lifecycle methods and the anonymous
 * listeners read. The dashboard strings below are rewritten on each successful response.
 */
public class HomeActivity extends AppCompatActivity {


    /**
     * dQueue carries the dashboard request. It is reassigned from ApiRequest.queue on every
     * resume.
     */
    RequestQueue dQueue, mQueue;
    SharedPreferences sp;
    UserLocalStore userLocalStore;
    CurrentUser user;
    /**
     * Static counter that onResume sets back to 0 each time the screen returns to the foreground.
     */
    public static int mcount;
    TextView msgcounter,title,balinhome,scrollnotification;
    RelativeLayout adminmsg;
    ImageView share,scratchicon,menu;
    private View bannerView;
    DrawerLayout drawer;
    TabLayout tabs;
    Animation animation;
    Animation animation1;
    Animation animation2;
    /**
     * Set by the first back press and cleared 1.5 seconds later by a posted Runnable.
     */
    Boolean doubleBackToExitPressedOnce=false;
    CoordinatorLayout coordinatorLayout;
    ViewPager viewPager;
    /**
     * Index of the page shown at start. It keeps 2 unless the launching intent carries a numeric
     * "N" extra.
     */
    int n=2;
    /**
     * Icon for each tab, in tab position order 0 to 4. setupTabIcons reads them by index, so the
     * order must match the pager's pages.
     */
    private int[] tabIcons = {
            R.drawable.earn,
            R.drawable.ic_youtube,
            R.drawable.battlegame,
            R.drawable.result,
            R.drawable.me
    };

    private String unityGameId = "";
    private Boolean testMode = true;
    private String placementId ="";
    Boolean canblink=false;
    /**
     * True while the scratch icon's animation chain runs. The animation listeners check it before
     * starting the next step, and onResume checks it so the chain is not restarted on every
     * response.
     */
    Boolean alreadyblink=false;
    String pubgname="";
    String username="";
    String totalbal="";
    String totalmatch="";
    String totalkilled="";
    String amountwon="";
    String youtubechannellink="";

    @Override
    protected void onResume()
    {
        super.onResume();

        // Rebinds the unread-message badge on each resume. It is shown with the stored "counter"
        // value only when that value is non-zero, and hidden otherwise.
        mcount=0;
        msgcounter=findViewById(R.id.msgcounterinhome);
        SharedPreferences sharedPreferences = getSharedPreferences("msg", MODE_PRIVATE);

        if(sharedPreferences.getInt("counter",0)!=0){
            msgcounter.setVisibility(View.VISIBLE);
            msgcounter.setText(String.valueOf(sharedPreferences.getInt("counter",0)));
        }
        else{
            msgcounter.setVisibility(View.GONE);
        }

        // Clears the queue cache and, at the end of this method, marks the request as not
        // cacheable, so each resume reads fresh balances from the server.
        dQueue = ApiRequest.queue(getApplicationContext());
        dQueue.getCache().clear();

        // The member id comes from the user loaded in onCreate, which always runs before the first
        // onResume.
        String url=getResources().getString(R.string.api)+"dashboard_n1.php?member_id="+user.getMemberid();

        final JsonObjectRequest request = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The "match_url" field is itself a JSON string, so it is parsed and
                            // its own "match_url" key gives the channel link.
                            JSONObject jsonResponse = new JSONObject(response.getString("match_url"));
                            youtubechannellink=jsonResponse.getString("match_url");
                            JSONObject jsonObject = new JSONObject(response.getString("member"));
                            String wallet_balance=jsonObject.getString("wallet_balance");
                            String join_money=jsonObject.getString("join_money");
                            // Total balance is wallet plus join money, both parsed as ints, so
                            // "50" and "20" give "70".
                            String totalmoney=String.valueOf(Integer.parseInt(wallet_balance)+Integer.parseInt(join_money));
                            pubgname=jsonObject.getString("pubg_id");
                            username=jsonObject.getString("user_name");
                            totalbal=totalmoney;
                            JSONObject totmatchplay = new JSONObject(response.getString("tot_match_play"));
                            totalmatch=totmatchplay.getString("total_match");
                            JSONObject totkill = new JSONObject(response.getString("tot_kill"));
                            totalkilled=totkill.getString("total_kill");
                            JSONObject totwin = new JSONObject(response.getString("tot_win"));
                            amountwon=totwin.getString("total_win");
                            balinhome.setText("₹ : "+totalmoney);
                            // Saves the computed total under "totalmoney" in the "wallet"
                            // preferences so it can be read back without another request.
                            SharedPreferences sp= getSharedPreferences("wallet", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor=sp.edit();
                            editor.putString("totalmoney",totalmoney);
                            editor.apply();
                            // These locals shadow the String fields of the same names. From here
                            // to the end of the handler the names refer to the TextViews.
                            TextView username=findViewById(R.id.username);
                            TextView playcoin=findViewById(R.id.playcoin);
                            TextView matchesplayed=findViewById(R.id.matchesplayed);
                            TextView totalkilled=findViewById(R.id.totalkilled);
                            TextView amountwon=findViewById(R.id.amountwon);
                            TextView youtubechannel=findViewById(R.id.youtubechannel);
                            TextView instagram=findViewById(R.id.instagram);
                            try{
                                youtubechannel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(youtubechannellink));
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            // Pins the intent to one app package. If that package
                                            // cannot handle it, ActivityNotFoundException is
                                            // caught and a toast is shown instead of opening a
                                            // browser.
                                            intent.setPackage("com.google.android.youtube");
                                            startActivity(intent);
                                        } catch (ActivityNotFoundException exception) {
                                            Toast.makeText(getApplicationContext(), "Youtube not installed", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    }
                                });
                            }catch (Exception e){}

                            try {
                                instagram.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        Uri uri = null;

                                        try {
                                            // Builds a profile URL from the "instagram_link"
                                            // value. If that key is missing, uri stays null and
                                            // the intents below are built with a null URI.
                                            uri = Uri.parse("https://www.instagram.com/" + response.getString("instagram_link") + "/");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        Intent intLike = new Intent(Intent.ACTION_VIEW, uri);
                                        // First tries the dedicated app package. If it is missing,
                                        // the intent is rebuilt without a package so any handler,
                                        // such as a browser, can open it. A toast appears only
                                        // when neither works.
                                        intLike.setPackage("com.instagram.android");
                                        try {
                                            startActivity(intLike);
                                        } catch (ActivityNotFoundException instagramNotFound) {
                                            try {
                                                intLike = new Intent(Intent.ACTION_VIEW, uri);
                                                startActivity(intLike);
                                            } catch (ActivityNotFoundException browserNotFound) {
                                                Toast.makeText(getApplicationContext(), "Instagram not installed", Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                    }
                                });
                            }catch (Exception e){}
                            Log.d("USERNAME DATA",user.getUsername());
                            username.setText("Username : "+user.getUsername());
                            playcoin.setText("Balance : "+"₹ "+totalmoney);
                            matchesplayed.setText(Html.fromHtml("<b>"+totmatchplay.getString("total_match")+"</b>"+"<br><br>Matches Played"));
                            // getString on a JSON null yields the text "null", so a player with no
                            // kills shows 0 instead of that text.
                            if (TextUtils.equals(totkill.getString("total_kill"),"null")){
                                totalkilled.setText(Html.fromHtml("<b>"+"0"+"</b>"+"<br><br>Total Killed"));
                            }
                            else{
                                totalkilled.setText(Html.fromHtml("<b>"+totkill.getString("total_kill")+"</b>"+"<br><br>Total Killed"));
                            }
                            // Same null handling as for kills: no winnings show as "₹ 0".
                            if (TextUtils.equals(totwin.getString("total_win"),"null")){
                                amountwon.setText(Html.fromHtml("<b>"+"₹ 0"+"</b>"+"<br><br>Amount Won"));
                            }
                            else{
                                amountwon.setText(Html.fromHtml("<b>"+"₹ "+totwin.getString("total_win")+"</b>"+"<br><br>Amount Won"));
                            }
                            scrollnotification.setText(response.getString("dashboard_text"));
                            // An empty "dashboard_link" leaves the scrolling notice with no click
                            // listener, so tapping it does nothing.
                            if (TextUtils.equals(response.getString("dashboard_link"),""))
                            {

                            }
                            else {
                                scrollnotification.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            Uri uri = Uri.parse(response.getString("dashboard_link")); // no app opens a link without 'http://'
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            startActivity(intent);
                                        }catch (JSONException | ActivityNotFoundException e) {
                                            Toast.makeText(HomeActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                            // A "scratch_card" value of "0" stops the blink and resets the flag.
                            // Any other value starts the chain once. Later responses leave a
                            // running chain alone because alreadyblink is already true.
                            if (TextUtils.equals(jsonObject.getString("scratch_card"),"0"))
                            {
                                alreadyblink=false;
                                scratchicon.clearAnimation();
                            }
                            else {
                                if (!alreadyblink)
                                {
                                    alreadyblink=true;
                                    scratchicon.startAnimation(animation);
                                }
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(HomeActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();}


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On any network or HTTP failure, shows a dialog that cannot be dismissed by back
                // or outside taps. Its only button opens FirstActivity.
                Log.e("error " + error.getNetworkTimeMs(), String.valueOf(error));
                android.app.AlertDialog.Builder alertBuilder = new android.app.AlertDialog.Builder(HomeActivity.this);
                alertBuilder.setCancelable(false);
                alertBuilder.setTitle("Oops! ");
                alertBuilder.setMessage("Please try again.");
                alertBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent=new Intent(getApplicationContext(), FirstActivity.class);
                        startActivity(intent);

                    }
                });

                AlertDialog alert = alertBuilder.create();
                alertBuilder.show();

            }
        }) {
            // Basic auth with the stored credentials
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                CurrentUser user = userLocalStore.getLoggedInUser();
                String auth = "Basic " + Base64.encodeToString((user.getUsername() + ":" + user.getPassword()).getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/json");
                params.put("Authorization", auth);
                return params;

            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return super.getParams();
            }
        };
        request.setShouldCache(false);
        // 30 second timeout per attempt, Volley's default retry count, and a backoff multiplier of
        // 0, so retries do not lengthen the timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                0));
        dQueue.add(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        userLocalStore = new UserLocalStore(getApplicationContext());
        // Must be loaded here because both the dashboard URL in onResume and the share text use
        // this user.
        user = userLocalStore.getLoggedInUser();

        menu=findViewById(R.id.menubtn);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the overflow menu as a dialog with a transparent background, anchored to
                // the top right of the window. It is recreated on every tap of the menu button.
                Dialog settingsDialog = new Dialog(HomeActivity.this);
                settingsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.trans)));

                WindowManager.LayoutParams wmlp = settingsDialog.getWindow().getAttributes();

                wmlp.gravity = Gravity.TOP | Gravity.RIGHT;
                settingsDialog.getWindow().setAttributes(wmlp);

                settingsDialog.setContentView(R.layout.menu_layout);
                settingsDialog.setCancelable(true);
                TextView myreffral=settingsDialog.findViewById(R.id.my_reff_btn);
                myreffral.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final Intent intent = new Intent(getApplicationContext(), MyReferralsActivity.class);
                        // The "FROM" extra tells the referrals screen which entry point opened it.
                        intent.putExtra("FROM","REFERNEARN");
                        startActivity(intent);
                    }
                });
                settingsDialog.create(); // for initial window
                settingsDialog.show();
            }
        });

        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());
        viewPager = findViewById(R.id.view_pager);
        coordinatorLayout=findViewById(R.id.coordinator);

        // Wipes every entry in the "gameinfo" preferences each time the activity is created.
        // commit writes synchronously before the pager's pages are set up.
        SharedPreferences sharedPreferences1 = getSharedPreferences("gameinfo", MODE_PRIVATE);
        SharedPreferences.Editor editor1 = sharedPreferences1.edit();
        editor1.clear();
        editor1.commit();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;

        viewPager.setAdapter(sectionsPagerAdapter);
        // Keeps up to five pages on each side alive. With five tabs, switching tabs does not
        // destroy any page.
        viewPager.setOffscreenPageLimit(5);
        tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
        // Hides the selection indicator, so the selected tab is marked only by its white icon tint
        // and text color.
        tabs.setSelectedTabIndicatorHeight(0);
        // Must run after setupWithViewPager, because the tabs it reads by index are created from
        // the adapter by that call.
        setupTabIcons();
        tabs.setTabTextColors(

                Color.parseColor("#727272"),
                Color.parseColor("#ffffff")

        );
        try{
        // A missing "N" extra makes Integer.parseInt(null) throw NumberFormatException. That
        // exception is caught here, so n keeps its default of 2.
        n=Integer.parseInt(getIntent().getStringExtra("N"));}catch (NumberFormatException e){e.printStackTrace();}
        scratchicon=findViewById(R.id.scratchiconinhome);
        scratchicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(getApplicationContext(), ScratchandWinActivity.class));
            }
        });

        // Three animations form a loop: anim (300 ms) runs once, then anim1 (600 ms) and anim2
        // (600 ms) alternate. Each end listener starts the next one only while alreadyblink is
        // true, so clearing the flag stops the chain.
        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim);
        animation.setDuration(300);

        animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim1);
        animation1.setDuration(600);

        animation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim2);
        animation2.setDuration(600);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Start animation1 when animation ends (continue), unless the blink was cleared
                if (alreadyblink) scratchicon.startAnimation(animation1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Start animation2 when animation1 ends (continue), unless the blink was cleared
                if (alreadyblink) scratchicon.startAnimation(animation2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears the finished animation before starting anim1 again, which closes the
                // anim1 → anim2 → anim1 loop.
                scratchicon.clearAnimation();
                if (alreadyblink) scratchicon.startAnimation(animation1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        share=findViewById(R.id.shareinhome);
        // Hidden at start. Every tab branch in setupTabIcons also sets it to GONE.
        share.setVisibility(View.GONE);
        share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        "Do you know you can win huge rewards by playing various games like bgmi, "+
                                "free fire and many more..\n" +
                                "Yes, join the matches on battle game application and get paid for every kill you do also get huge prize on chicken dinners and boyahh !!\n"+
                                "Just Download & try Battle game App now :\n" +
                                "https://arena-play.example/ \nUse this code to get signup bonus Referral Code : "+user.getUsername());
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share using"));

            }
        });
        balinhome=findViewById(R.id.balinhome);
        balinhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), MyWalletActivity.class));
            }
        });
        title=findViewById(R.id.titleinhome);
        scrollnotification=findViewById(R.id.scrollnotification);
        // A TextView must be selected for marquee scrolling to run, so this keeps the notice text
        // moving.
        scrollnotification.setSelected(true);

        msgcounter=findViewById(R.id.msgcounterinhome);
        SharedPreferences sharedPreferences = getSharedPreferences("msg", MODE_PRIVATE);
        // The same badge logic as in onResume, run here so the badge is correct before the first
        // resume.
        if(sharedPreferences.getInt("counter",0)!=0){
            msgcounter.setVisibility(View.VISIBLE);
            msgcounter.setText(String.valueOf(sharedPreferences.getInt("counter",0)));
        }
        else{
            msgcounter.setVisibility(View.GONE);
        }
        adminmsg=findViewById(R.id.adminmsginhome);
        adminmsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), AdminMessageActivity.class));
            }
        });

        // setCurrentItem changes the selected tab. If n differs from the current page, the
        // listener added in setupTabIcons applies that tab's toolbar state.
        viewPager.setCurrentItem(n);
        // When the pager is already at position 2, selecting it again does not fire onTabSelected.
        // This block applies the "Battle Game" toolbar state directly.
        if (tabs.getSelectedTabPosition()==2){
            title.setText("Battle Game");
            share.setVisibility(View.GONE);
            balinhome.setVisibility(View.VISIBLE);
            adminmsg.setVisibility(View.VISIBLE);
            scratchicon.setVisibility(View.VISIBLE);
            scrollnotification.setVisibility(View.VISIBLE);
            menu.setVisibility(View.GONE);
        }
    }



    @Override
    public void onBackPressed() {
        // A second press within 1.5 seconds of the first finishes this activity and every activity
        // below it in the task.
        if (doubleBackToExitPressedOnce) {
            finishAffinity();
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Press again to exit", Toast.LENGTH_SHORT).show();

        // Resets the flag after 1500 ms. A second press after that only shows the toast again and
        // starts a new window.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 1500);

    }



    /**
     * Assumes the adapter has created at least five tabs. getTabAt returns null for a missing
     * index, which would fail on setIcon.
     */
    private void setupTabIcons()
    {
        tabs.getTabAt(0).setIcon(tabIcons[0]);
        tabs.getTabAt(1).setIcon(tabIcons[1]);
        tabs.getTabAt(2).setIcon(tabIcons[2]);
        tabs.getTabAt(3).setIcon(tabIcons[3]);
        tabs.getTabAt(4).setIcon(tabIcons[4]);

        // Each branch sets the toolbar title and the visibility of the share, balance, message,
        // scratch and notice views for that tab. Positions 1 and 3 leave the menu button as the
        // previous tab left it.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                if (tab.getPosition()==0){
                    title.setText("Earn");
                    share.setVisibility(View.GONE);
                    balinhome.setVisibility(View.VISIBLE);
                    adminmsg.setVisibility(View.VISIBLE);
                    scratchicon.setVisibility(View.VISIBLE);
                    scrollnotification.setVisibility(View.GONE);
                    menu.setVisibility(View.VISIBLE);
                }
                else if(tab.getPosition()==1){
                    title.setText("Videos");
                    share.setVisibility(View.GONE);
                    balinhome.setVisibility(View.VISIBLE);
                    adminmsg.setVisibility(View.VISIBLE);
                    scratchicon.setVisibility(View.VISIBLE);
                    scrollnotification.setVisibility(View.GONE);

                }
                else if (tab.getPosition()==2){
                    title.setText("Battle Game");
                    share.setVisibility(View.GONE);
                    balinhome.setVisibility(View.VISIBLE);
                    adminmsg.setVisibility(View.VISIBLE);
                    scratchicon.setVisibility(View.VISIBLE);
                    scrollnotification.setVisibility(View.VISIBLE);
                    menu.setVisibility(View.GONE);

                }
                else if (tab.getPosition()==3){
                    title.setText("Blogs");
                    share.setVisibility(View.GONE);
                    balinhome.setVisibility(View.VISIBLE);
                    adminmsg.setVisibility(View.VISIBLE);
                    scratchicon.setVisibility(View.VISIBLE);
                    scrollnotification.setVisibility(View.GONE);
                }
                else if (tab.getPosition()==4){
                    title.setText("Me");
                    share.setVisibility(View.GONE);
                    balinhome.setVisibility(View.GONE);
                    adminmsg.setVisibility(View.GONE);
                    // INVISIBLE keeps the scratch icon's space in the layout, while GONE on the
                    // other views removes them.
                    scratchicon.setVisibility(View.INVISIBLE);
                    scrollnotification.setVisibility(View.GONE);
                    menu.setVisibility(View.GONE);
                }

                // Tints the selected icon white. onTabUnselected tints the others grey, and both
                // use SRC_IN so only the icon's shape is colored.
                tab.getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                sp= getSharedPreferences("tabinfo", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor=sp.edit();
                // Saves the position as a string, for example "4" for the Me tab, in the "tabinfo"
                // preferences.
                editor.putString("selectedtab",String.valueOf(tab.getPosition()));
                editor.apply();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getIcon().setColorFilter(Color.parseColor("#a8a8a8"), PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

}
