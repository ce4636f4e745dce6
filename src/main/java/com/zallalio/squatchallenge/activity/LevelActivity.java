/*
 * Shows a four-row list of challenge levels, each with a medal icon, and opens
 * ChallengeProgressActivity for the tapped level, passing on the challenge type this screen
 * received. onCreate builds the level labels, the native ad loader and the toolbar, then attaches
 * a CustomAdapter with no header. onResume asks for a new ad each time the screen comes back, and
 * the loader's callbacks show whichever of the two native ad views matches the kind of ad that
 * arrived. The adapter sizes the list from jsonArray but takes each row's text and icon from its
 * own switch, and each row's tag carries its zero-based level index to the shared click handler.
 */
package com.zallalio.squatchallenge.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.zallalio.squatchallenge.R;
import com.zallalio.squatchallenge.util.NativeAdsManager;

import org.json.JSONArray;

public class LevelActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    /**
     * Reference to this screen, used by the inner adapter as the context for the Intent it builds.
     */
    private LevelActivity activity;
    private CustomAdapter adapter;
    /**
     * Only its length is read, in getItemCount, so a fifth entry would add a row that the switch
     * in onBindViewHolder has no case for.
     */
    private JSONArray jsonArray;
    /**
     * Forwarded unchanged to the next screen; it stays 0 when the TYPE_CHALLENGE extra is absent.
     */
    private int typeChallenge;
    /**
     * Container around both native ad views; it is made visible once an ad of either kind is
     * displayed.
     */
    private View adView;
    private NativeAppInstallAdView nativeAppInstallAdView;
    private NativeContentAdView nativeContentAdView;
    private AdLoader adLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);
        activity = this;

        jsonArray = new JSONArray();
        jsonArray.put(getString(R.string.level) + " 1");
        jsonArray.put(getString(R.string.level) + " 2");
        jsonArray.put(getString(R.string.level) + " 3");
        jsonArray.put(getString(R.string.level) + " 4");
        adView = findViewById(R.id.ad_view);

        nativeAppInstallAdView = (NativeAppInstallAdView) findViewById(R.id.ad_app_install);
        nativeContentAdView = (NativeContentAdView) findViewById(R.id.ad_content);
        // One ad unit can return either an app-install or a content ad; each callback shows its
        // own view and hides the other, so only one ad format is visible at a time.
        adLoader = new AdLoader.Builder(this, getString(R.string.admob_home_native))
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                        // Exceptions raised while showing the ad are printed and not rethrown, so
                        // the screen keeps running.
                        try {
                            // The ad is drawn only when the loader reports it is no longer
                            // loading; otherwise this ad is not shown.
                            if (!adLoader.isLoading()) {
                                adView.setVisibility(View.VISIBLE);
                                nativeAppInstallAdView.setVisibility(View.VISIBLE);
                                nativeContentAdView.setVisibility(View.GONE);
                                NativeAdsManager.displayAppInstallAd(ad, nativeAppInstallAdView);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd ad) {
                        if (!adLoader.isLoading()) {
                            adView.setVisibility(View.VISIBLE);
                            nativeAppInstallAdView.setVisibility(View.GONE);
                            nativeContentAdView.setVisibility(View.VISIBLE);
                            NativeAdsManager.displayContentAd(ad, nativeContentAdView);
                        }
                    }
                }).withAdListener(new AdListener() {
                    // Failures and clicks are ignored, so a failed load leaves the ad views as
                    // they were until the next onResume tries again.
                    @Override
                    public void onAdFailedToLoad(int i) {

                    }

                    @Override
                    public void onAdClicked() {

                    }
                }).build();

        // Without the check the field would keep its default of 0 anyway; the -1 fallback is used
        // only when the extra exists but can't be read as an int.
        if( getIntent().hasExtra("TYPE_CHALLENGE") ) {
            typeChallenge = getIntent().getIntExtra("TYPE_CHALLENGE", -1);
        }

        final Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        // The built-in title is hidden because the layout's own title TextView inside the toolbar
        // shows the text instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.title);
        mTitle.setText(getString(R.string.thirty_days_squat));

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // The header is null, so every row is an item and no position shift happens.
        adapter = new CustomAdapter(null);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list is fixed at four rows and never changes size, so the RecyclerView can skip
        // re-measuring itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Skips a new request while one is in flight, so a quick pause and resume doesn't stack ad
        // loads; otherwise each resume fetches a fresh ad.
        if (!adLoader.isLoading()) {
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up in the toolbar closes the screen the same way the back button does.
        if (id == android.R.id.home) {
            killActivity();
            return true;
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        killActivity();
    }

    /**
     * The transition override comes right after finish so the fade replaces the default exit
     * animation.
     */
    private void killActivity() {
        this.finish();
        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Supports an optional header at position 0: with a header, the row count is the label count
     * plus one and every item position is shifted by one.
     */
    public class CustomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

        private View headerView;

        public CustomAdapter(View headerView) {
            this.headerView = headerView;
        }

        private static final int VIEW_TYPE_HEADER = 0;
        private static final int VIEW_TYPE_ITEM = 1;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_HEADER)                                                 // if VIEW_TYPE_HEADER, return HeaderViewHolder
                return new HeaderViewHolder(headerView);
            else {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.level_list_row, parent, false);
                return new ItemViewHolders(v);                                                      // return a simple ViewHolder that contains this view
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Header holders bind nothing; item holders get their label and medal, a tag holding
            // the zero-based level index, and the adapter itself as click listener.
            if (holder instanceof ItemViewHolders) {
                try {
                    if (headerView != null) position--;                                     // header view is position 0, dont count it
                    // Example: with a header, adapter position 2 becomes 1 and the row shows the
                    // level string plus " 2" with the bronze medal; with no header, as here,
                    // positions map directly.
                    switch (position) {
                        case 0:
                            ((ItemViewHolders) holder).levelView.setText(getString(R.string.level) + " 1");
                            ((ItemViewHolders) holder).medalImg.setImageResource(R.drawable.ic_star);
                            break;
                        case 1:
                            ((ItemViewHolders) holder).levelView.setText(getString(R.string.level) + " 2");
                            ((ItemViewHolders) holder).medalImg.setImageResource(R.drawable.ic_medal_bronze);
                            break;
                        case 2:
                            ((ItemViewHolders) holder).levelView.setText(getString(R.string.level) + " 3");
                            ((ItemViewHolders) holder).medalImg.setImageResource(R.drawable.ic_medal_silver);
                            break;
                        case 3:
                            ((ItemViewHolders) holder).levelView.setText(getString(R.string.level) + " 4");
                            ((ItemViewHolders) holder).medalImg.setImageResource(R.drawable.ic_medal_gold);
                            break;
                    }

                    ((ItemViewHolders) holder).itemView.setTag(Integer.valueOf(position));
                    ((ItemViewHolders) holder).itemView.setOnClickListener(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getItemCount() {
            // With no header, four labels give four rows.
            if (headerView == null) {
                return jsonArray.length();
            }
            // The extra row is the header at position 0.
            return jsonArray.length() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (headerView == null)
                return VIEW_TYPE_ITEM;                                            // header view doesn't exist, all rows are ViewHolder
            else if (position == 0)
                return VIEW_TYPE_HEADER;                                        // position 0 is header, all other VIEW_TYPE_ITEM
            else
                return VIEW_TYPE_ITEM;
        }

        public class HeaderViewHolder extends RecyclerView.ViewHolder {
            public HeaderViewHolder(View v) {
                super(v);
            }
        }

        public class ItemViewHolders extends RecyclerView.ViewHolder {

            /**
             * Holds the same view the base class stores as itemView; onBindViewHolder uses it to
             * set the tag and click listener.
             */
            private View itemView;
            public TextView levelView;

            public ImageView medalImg;

            public ItemViewHolders(View itemView) {
                super(itemView);
                this.itemView = itemView;
                this.levelView = (TextView) itemView.findViewById(R.id.level_txt);
                medalImg = (ImageView) itemView.findViewById(R.id.medal_img);
            }

        }

        @Override
        public void onClick(View view) {
            // The tag is the boxed zero-based index set in onBindViewHolder; tapping the header
            // would fail here, because header views never get a tag.
            int pos = (int) view.getTag();
            try {
                Intent toChallengeProgressIntent = new Intent(activity, ChallengeProgressActivity.class);
                toChallengeProgressIntent.putExtra("TYPE_CHALLENGE", typeChallenge);
                // LEVEL is one-based: tapping the first row (tag 0) sends 1.
                toChallengeProgressIntent.putExtra("LEVEL", (pos + 1));
                startActivity(toChallengeProgressIntent);
                // Applies the same fade used when closing this screen to the opening of the next
                // one.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void setLoaded() {
        }
    }
}
