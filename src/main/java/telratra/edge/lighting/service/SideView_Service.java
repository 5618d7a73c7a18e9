/*
 * Runs a full-screen side panel that holds three fragment pages in a ViewPager and slides in from
 * the left or right, depending on which half of the screen the stored floating X position falls
 * in. On resume it hides Float_Icon.container. On pause it finishes and shows that container
 * again, unless Call_Shortcut.contact_pause is set, and it switches off the flashlight. Back press
 * is handled in two calls: the first plays the matching close animation, and a delayed second call
 * really leaves. The database helper is opened in onCreate and closed in onDestroy.
 */
package telratra.edge.lighting.service;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import telratra.edge.lighting.AppPreferences;
import telratra.edge.lighting.R;
import telratra.edge.lighting.adapter.ViewPagerAdapter;
import telratra.edge.lighting.db.DataBaseHelper;
import telratra.edge.lighting.fragment.App_Shortcut;
import telratra.edge.lighting.fragment.Call_Shortcut;
import telratra.edge.lighting.fragment.System_Settings;

public class SideView_Service extends AppCompatActivity
{
    ImageView count_img;
    RelativeLayout mainLay1;
    ViewPagerAdapter pagerAdapter;
    ViewPager viewPager;
    Animation slide_from_left,slide_from_right,close_from_left,close_from_right;

    /**
     * Zero until the first back press starts the close animation; it is set again only in
     * onCreate, so later presses go straight to the default back handling.
     */
    int backPressCount;
    DataBaseHelper mydb;
    int screenWidth,screenHeight;
    static AppPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sideview_service);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setNavigationBarColor(getResources().getColor(R.color.bar_color));
            }
        }
        catch (Exception ee)
        {
            Log.e("SideView_Service",ee.toString());
        }




        backPressCount = 0;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mydb = new DataBaseHelper(this);
        try {
            // Any failure while creating the database is turned into an Error, which stops the
            // activity before the layout is built.
            mydb.createDataBase();
        } catch (Exception ioe)
        {
            throw new Error("Unable to connect");
        }
        try {
            mydb.openDataBase();
            }
            catch (Exception sqle)
            {
                throw sqle;
            }

        preferences = new AppPreferences(this);


        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        mainLay1 = findViewById(R.id.mainLay1);
        count_img = findViewById(R.id.count_img);

        viewPager = findViewById(R.id.viewPager);

        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        pagerAdapter.addFragment(new App_Shortcut());
        pagerAdapter.addFragment(new Call_Shortcut());
        pagerAdapter.addFragment(new System_Settings());

        // Fragments are added after setAdapter, so the adapter must be told its page count
        // changed.
        pagerAdapter.notifyDataSetChanged();

        // With three pages, a limit of 3 keeps every page alive instead of rebuilding it on swipe.
        viewPager.setOffscreenPageLimit(3);

        slide_from_left = AnimationUtils.loadAnimation(this,R.anim.slide_from_left);
        slide_from_right = AnimationUtils.loadAnimation(this,R.anim.slide_from_right);

        close_from_left = AnimationUtils.loadAnimation(this,R.anim.close_from_left);
        close_from_right = AnimationUtils.loadAnimation(this,R.anim.close_from_right);

        // The stored X is compared with half the width in pixels; for example, with a width of
        // 1080 and X = 300, 300 < 540, so the panel slides in from the left.
        if(preferences.get_FLOAT_X()<(screenWidth/2))
        {
                mainLay1.startAnimation(slide_from_left);

        }
        else
        {
            mainLay1.startAnimation(slide_from_right);
        }



        flashlightProvider = new FlashlightProvider(this);


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position)
            {

                // Pages 0 to 2 each have their own indicator image; any other position leaves the
                // current image as it is.
                if(position==0)
                {
                    count_img.setImageResource(R.drawable.slider1);
                }
                if(position==1)
                {
                    count_img.setImageResource(R.drawable.slider2);
                }
                if(position==2)
                {
                    count_img.setImageResource(R.drawable.slider3);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });

        setLayout();


    }

    void setLayout()
    {
        // Sizes are given for a 1080-pixel-wide screen and scaled by the real width, multiplying
        // before the integer division; on a 720-wide screen this gives 88 by 21 pixels with a
        // 60-pixel bottom margin.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((133*screenWidth)/1080,(32*screenWidth)/1080);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.setMargins(0,0,0,(90*screenWidth)/1080);
        count_img.setLayoutParams(params);
    }

    @Override
    protected void onPause()
    {
        // When no contact pick is in progress, leaving the panel closes it and shows the floating
        // icon container that onResume hid.
        if(!Call_Shortcut.contact_pause)
        {
            finish();
            Float_Icon.container.setVisibility(View.VISIBLE);
        }


        // The provider is static and is created in onCreate, so a light left on here is switched
        // off whenever the panel pauses.
        if(flashlightProvider.isON())
        {
            flashlightProvider.turnFlashlightOff();
        }

        super.onPause();
    }

    public static FlashlightProvider flashlightProvider;

    @Override
    public void onBackPressed()
    {
        if(backPressCount==0)
        {
            backPressCount++;
            if(preferences.get_FLOAT_X()<(screenWidth/2))
            {
                mainLay1.startAnimation(close_from_left);
            }
            else
            {
                mainLay1.startAnimation(close_from_right);
            }

            // The handler posts to the thread that handled the back press, and the 500 ms delay
            // gives the close animation time to play before the second call reaches the else
            // branch.
            Handler handler = new Handler();

            // second call, after the close animation, really leaves
            handler.postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    onBackPressed();
                }
            },500);
        }
        else
        {
            super.onBackPressed();
        }

    }

    @Override
    protected void onResume() {
        Float_Icon.container.setVisibility(View.GONE);
        super.onResume();
        // Hiding the navigation bar and status bar is applied again on every resume, so the panel
        // goes back to immersive full screen each time it returns.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN );
    }

    @Override
    protected void onDestroy() {
        // Closes the helper that onCreate opened, before the activity is destroyed.
        mydb.close();
        super.onDestroy();
    }


}
