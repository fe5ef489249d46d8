/*
 * Shows the first-run intro as a ViewPager of slides built from the icons, titles and hints array
 * resources, with an animated page transformer and a page indicator. While the user scrolls, the
 * background colour is blended between entries of the landing_bg array, and the next button is
 * swapped for a done button on the page at index 3. Done records in Config that the intro has run,
 * starts MainActivity and finishes this activity. The isSliderAnimation flag is kept across state
 * saves; when it is true, the transformer's alpha and translation changes are skipped.
 */
package com.galderia.tracker.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galderia.tracker.R;
import com.galderia.tracker.utils.AppIntroPageIndicator;
import com.galderia.tracker.utils.ColorShades;
import com.galderia.tracker.utils.Config;

public class AppIntroActivity extends AppCompatActivity {
    /**
     * Bundle key under which isSliderAnimation is saved and restored.
     */
    private static final String SAVING_STATE_SLIDER_ANIMATION =
            "SliderAnimationSavingState";

    /**
     * Only ever assigned from a restored Bundle. While it is false, setAlpha and setTranslationX
     * apply the transformer's values.
     */
    private boolean isSliderAnimation = false;
    private Activity context = this;

    /***
     * Pager adapter that builds each intro page from the icon, title and hint arrays.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        /**
         * Array resource ids; the icon array decides the page count, and the title and hint arrays
         * are indexed by the same position.
         */
        private int iconResId;
        private int titleArrayResId;
        private int hintArrayResId;

        public ViewPagerAdapter(int iconResId, int titleArrayResId, int hintArrayResId) {
            this.iconResId = iconResId;
            this.titleArrayResId = titleArrayResId;
            this.hintArrayResId = hintArrayResId;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object item) {
            container.removeView((RelativeLayout) item);
        }

        @Override
        public int getCount() {
            // The page count is the length of the icon array, so the title and hint arrays need at
            // least that many entries or instantiateItem goes out of bounds.
            return AppIntroActivity.this.getResources().getIntArray(this.iconResId).length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final TypedArray icons = AppIntroActivity.this.getResources().obtainTypedArray(
                    this.iconResId);
            // Falls back to R.drawable.i1 when the icon array entry at this position is not a
            // resource reference.
            final int iconId = icons.getResourceId(position, R.drawable.i1);
            // The TypedArray is released right after the id is read, because it is not needed
            // further.
            icons.recycle();
            final String title = AppIntroActivity.this.getResources().
                    getStringArray(this.titleArrayResId)[position];
            final String hint = AppIntroActivity.this.getResources().
                    getStringArray(this.hintArrayResId)[position];

            View view = getLayoutInflater().inflate(R.layout.app_intro_item,
                    container, false);
            final ImageView imageView = view.findViewById(R.id.app_intro_img);
            TextView tvTitle = view.findViewById(R.id.app_intro_title);
            TextView tvHint = view.findViewById(R.id.app_intro_text);

            imageView.setImageResource(iconId);
            // Posted so that it runs after layout, when the image view has a real size. Views
            // still measuring 0 fall back to FIT_START.
            imageView.post(() -> {
                try {
                    final int viewHeight = imageView.getHeight();
                    final int viewWidth = imageView.getWidth();
                    final double factor = 1.17;
                    if (viewHeight > 0 && viewWidth > 0) {
                        // The image is cropped to fill unless the view is at least 1.17 times
                        // taller than it is wide. For example, at width 1000 a height of 1100
                        // (below 1170) gives CENTER_CROP, and a height of 1300 gives FIT_START.
                        imageView.setScaleType(viewHeight < viewWidth * factor ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_START);
                    } else {
                        imageView.setScaleType(ImageView.ScaleType.FIT_START);
                    }
                } catch (Exception ignored) {
                }
            });

            tvTitle.setText(title);
            tvHint.setText(hint);

            container.addView(view);
            // The inflated view itself is the page key, which is why isViewFromObject compares by
            // identity and destroyItem removes the key directly.
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Shifting the page by -position times its width cancels the pager's scroll, so the page holds
     * still while its title and text slide and all three fade. For example, at position -0.25 on a
     * 1000 px page the page moves +250 px, the title and text move -250 px, and alpha becomes
     * 0.75. Pages beyond position 1 are not touched.
     */
    public class CustomPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            View viewImg = view.findViewById(R.id.app_intro_img);
            View viewTxt = view.findViewById(R.id.app_intro_text);
            View viewTitle = view.findViewById(R.id.app_intro_title);

            int pageWidth = view.getWidth();

            if (position <= 0f) {
                setTranslationX(view, -position * pageWidth);

                // The title is assumed to exist whenever the text view does; only the text and the
                // image are null-checked.
                if (viewTxt != null) {
                    setTranslationX(viewTxt, pageWidth * position);
                    setTranslationX(viewTitle, pageWidth * position);
                    setAlpha(viewTxt, 1f + position);
                    setAlpha(viewTitle, 1f + position);
                }
                if (viewImg != null) {
                    setAlpha(viewImg, 1f + position);
                }
            } else if (position <= 1f) {
                setTranslationX(view, -position * pageWidth);

                if (viewTxt != null) {
                    setTranslationX(viewTxt, pageWidth * position);
                    setTranslationX(viewTitle, pageWidth * position);
                    setAlpha(viewTxt, 1f - position);
                    setAlpha(viewTitle, 1f - position);
                }
                if (viewImg != null) {
                    setAlpha(viewImg, 1f - position);
                }
            }
        }
    }

    /**
     * Both helpers become no-ops while isSliderAnimation is true.
     */
    private void setAlpha(View v, float alpha) {
        if (!isSliderAnimation) v.setAlpha(alpha);
    }

    private void setTranslationX(View v, float transX) {
        if (!isSliderAnimation) v.setTranslationX(transX);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A translucent status bar lets the intro background extend under it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_app_intro);

        /* Instantiate a ViewPager and a PagerAdapter. */
        ViewPager mPager = findViewById(R.id.appIntroPager);
        ViewPagerAdapter mPagerAdapter = new ViewPagerAdapter(R.array.icons,
                R.array.titles, R.array.hints);
        mPager.setAdapter(mPagerAdapter);

        final ImageButton nextButton = findViewById(R.id.btAppIntroNext);
        nextButton.setOnClickListener(v -> {
            try {
                mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
            } catch (Exception ignored) {
            }
        });
        final ImageButton doneButton = findViewById(R.id.btAppIntroDone);
        doneButton.setOnClickListener(v -> {
            final Config config = new Config(context);
            // Clearing the first-run flag before leaving marks the intro as seen in Config.
            config.setAppIntroFirstRun(false);

            /* Finish activity. */
            Intent intent = new Intent(context, MainActivity.class);
            startActivity(intent);
            context.finish();
        });

        /* Indicator */
        AppIntroPageIndicator pageIndicator = findViewById(R.id.appIntroIndicator);
        pageIndicator.setViewPager(mPager);

        /* Transforms & Params */
        mPager.setPageTransformer(true, new CustomPageTransformer());

        /* Blends the background colour between pages while scrolling and shows the done button on the last page. */
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                final View bg = findViewById(R.id.appIntroBackgrond);
                // The palette wraps modulo its length. For example, with 3 colours and position 2,
                // the blend runs from colors[2] towards colors[0] by positionOffset.
                final int colors[] = getResources().getIntArray(R.array.landing_bg);
                ColorShades cs = new ColorShades();
                cs.setFromColor(colors[position % colors.length])
                        .setToColor(colors[(position + 1) % colors.length])
                        .setShade(positionOffset);
                bg.setBackgroundColor(cs.generate());
                // Only the scroll position at index 3 shows the done button; every other position
                // shows next.
                if (position == 3) {
                    nextButton.setVisibility(View.GONE);
                    doneButton.setVisibility(View.VISIBLE);
                } else {
                    nextButton.setVisibility(View.VISIBLE);
                    doneButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    // Recovering the instance state
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Defaults to false when the key is missing, matching the field's initial value.
            isSliderAnimation = savedInstanceState.getBoolean(SAVING_STATE_SLIDER_ANIMATION, false);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    // Saving the instance state
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedInstanceState.putBoolean(SAVING_STATE_SLIDER_ANIMATION, isSliderAnimation);
        }
        super.onSaveInstanceState(savedInstanceState);
    }
}
