/*
 * Builds a row of text tabs inside a horizontal scroll view and keeps it in step with a ViewPager.
 * setViewPager reads the adapter, setDistributeEvenly and setTextColor once, when it creates the
 * tabs. Those setters therefore take effect only if called before it, and the pager needs its
 * adapter by then. setViewPager also registers a page listener that forwards scroll positions to
 * the inner TabStrip, which marks the selected tab and redraws. TabStrip draws dividers and the
 * sliding indicator only once a TabColorizer is set.
 */
package com.zallalio.squatchallenge.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tab strip over a ViewPager: one tab per page, titled by the adapter's getPageTitle. Tapping
 * a tab shows its page, and swiping the pager moves the indicator under the tab that follows.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the indicator and divider colours for each tab position.
     */
    public interface TabColorizer {
        /**
         * This is asked only for the selected position.
         */
        int getIndicatorColor(int position);

        /**
         * Position i colours the divider between tab i and tab i+1.
         */
        int getDividerColor(int position);
    }

    private TabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * This is read only while setViewPager builds the tabs.
     */
    private boolean distributeEvenly;
    private int textColor = Color.BLACK;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport stretches the strip to the full width when the tabs are narrower, which
        // lets evenly weighted tabs fill the row.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        // The strip is the only child, which is all a HorizontalScrollView allows.
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.tabColorizer = tabColorizer;
        // Redraw so the new colours show at once.
        tabStrip.invalidate();
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Calling this again rebuilds the tabs from scratch.
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // density converts 16 dp to pixels; at density 2 the side padding is 32 px.
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tabView = new TextView(getContext());
            tabView.setText(adapter.getPageTitle(i));
            tabView.setTextColor(textColor);
            tabView.setGravity(Gravity.CENTER);
            tabView.setAllCaps(true);
            tabView.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
            // A width of 0 with weight 1 shares the row equally between tabs; otherwise each tab
            // is as wide as its title.
            LinearLayout.LayoutParams params = distributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // A final copy, so each click listener keeps its own index.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tabView, params);
        }

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // positionOffset runs from 0 to 1 as the pager moves from position towards
                // position+1.
                tabStrip.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // This resets the offset and scrolls so the tab is centred. For example, a 1080 px
                // view with a tab at left 900 and width 200 scrolls to 900 - 440 = 460.
                tabStrip.onPageScrolled(position, 0f);
                View selectedTab = tabStrip.getChildAt(position);
                smoothScrollTo(selectedTab.getLeft() - (getWidth() - selectedTab.getWidth()) / 2, 0);
            }
        });
        // The listener fires only on changes, so the indicator is placed on the current page once
        // here.
        tabStrip.onPageScrolled(viewPager.getCurrentItem(), 0f);
    }

    /**
     * Holds the tab views and draws the selected tab's indicator and the dividers between tabs.
     */
    private static class TabStrip extends LinearLayout {
        private TabColorizer tabColorizer;
        private int selectedPosition;
        private float selectionOffset;
        private final Paint paint = new Paint();
        private final float density;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; without this, no indicator or dividers appear.
            setWillNotDraw(false);
            density = getResources().getDisplayMetrics().density;
        }

        void onPageScrolled(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            for (int i = 0; i < getChildCount(); i++) {
                // The selected flag lets state-dependent tab styles follow the page.
                getChildAt(i).setSelected(i == position);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // With no tabs, getChildAt would return null, so drawing stops here.
            if (tabColorizer == null || getChildCount() == 0) {
                return;
            }
            int height = getHeight();

            // Dividers between neighbouring tabs, a third of the strip's height, centred.
            paint.setStrokeWidth(density);
            // There are count - 1 dividers, so none follows the last tab.
            for (int i = 0; i < getChildCount() - 1; i++) {
                View tab = getChildAt(i);
                paint.setColor(tabColorizer.getDividerColor(i));
                // For a 48 px strip, the line runs from y 16 to 32 at the tab's right edge.
                canvas.drawLine(tab.getRight(), height / 3f, tab.getRight(), height * 2 / 3f, paint);
            }

            // The indicator slides from the selected tab towards the next as the pager is swiped.
            View selectedTab = getChildAt(selectedPosition);
            float left = selectedTab.getLeft();
            float right = selectedTab.getRight();
            // With offset 0.25, a tab at left 0 and the next at left 200, left becomes 50. The
            // last tab has no next tab, so it keeps its own bounds.
            if (selectionOffset > 0f && selectedPosition < getChildCount() - 1) {
                View nextTab = getChildAt(selectedPosition + 1);
                left += selectionOffset * (nextTab.getLeft() - left);
                right += selectionOffset * (nextTab.getRight() - right);
            }
            paint.setColor(tabColorizer.getIndicatorColor(selectedPosition));
            // The indicator is a bar 3 dp high along the bottom; at density 2 that is 6 px.
            canvas.drawRect(left, height - 3 * density, right, height, paint);
        }
    }
}
