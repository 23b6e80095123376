/*
 * Shows a swipeable series of full-screen intro images with a circle page indicator, then closes
 * itself when the user taps skip or cancel. Whether the inflated layout contains the portMode view
 * decides both the image set and the locked orientation. A fromSettings extra shows cancel from
 * the start. Otherwise skip is shown until the last page is reached, when it is swapped for
 * cancel. The ViewPager reads its pages from intro_screen_ids through the inner adapter.
 */
package com.app.workpulse.knowledge;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.workpulse.knowledge.constant.Constant;
import com.viewpagerindicator.CirclePageIndicator;

public class IntroScreenActivity extends Activity implements View.OnClickListener {

    public int[] intro_screen_ids;
    private ImageView cancelButton;
    private TextView skipButton;
    private boolean fromSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_intro_screen);

        // Probing for portMode tells which layout variant was inflated; its absence selects the
        // landscape images and a landscape lock.
        if (findViewById(R.id.portMode) != null) {
            intro_screen_ids = Constant.port_intro_screen_ids;

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            intro_screen_ids = Constant.land_intro_screen_ids;

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        setFinishOnTouchOutside(true);


        cancelButton = (ImageView) findViewById(R.id.cancel);
        skipButton = (TextView) findViewById(R.id.skip);

        Bundle extras = getIntent().getExtras();

        // Without extras, fromSettings keeps its default of false, so skip is shown.
        if (extras != null) {
            fromSettings = extras.getBoolean("fromSettings");
        }

        if (fromSettings) {
            cancelButton.setVisibility(View.VISIBLE);
            skipButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.GONE);
            skipButton.setVisibility(View.VISIBLE);
        }

        cancelButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Example with four images: selecting index 3 gives 3 + 1 == 4, so skip is
                // replaced by cancel. Swiping back afterwards does not restore skip.
                if (!fromSettings && (i + 1) == intro_screen_ids.length) {
                    cancelButton.setVisibility(View.VISIBLE);
                    skipButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        viewPager.setAdapter(new ViewPagerAdapter());
        CirclePageIndicator circlePageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        circlePageIndicator.setViewPager(viewPager);

        // Radius and stroke width are given in dp and converted to pixels with the screen density,
        // e.g. a 5 dp radius is 10 px at density 2.
        final float density = getResources().getDisplayMetrics().density;
        circlePageIndicator.setBackgroundColor(Color.TRANSPARENT);
        circlePageIndicator.setRadius(5f * density);
        circlePageIndicator.setPageColor(Color.TRANSPARENT);
        circlePageIndicator.setFillColor(Color.WHITE);
        circlePageIndicator.setStrokeColor(Color.WHITE);
        circlePageIndicator.setStrokeWidth(1 * density);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.cancel || id == R.id.skip) {
            navigateToFlow();
        }
    }

    /**
     * Both controls only finish this activity; nothing here starts another screen.
     */
    private void navigateToFlow() {
        finish();
    }

    class ViewPagerAdapter extends PagerAdapter {

        LayoutInflater inflater;

        public ViewPagerAdapter() {
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return intro_screen_ids.length;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Each page inflates a fresh cell with no parent. The view itself is returned as the
            // page key, which is why isViewFromObject compares by identity and destroyItem casts
            // the key back to a View.
            View itemView = inflater.inflate(R.layout.intro_screen_cell, null);
            ImageView image = (ImageView) itemView.findViewById(R.id.image);

            image.setImageResource(intro_screen_ids[position]);

            container.addView(itemView, 0);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
