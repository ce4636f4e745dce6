/*
 * Shows a single challenge card in a vertical RecyclerView and opens the level list when the card
 * is tapped. onViewCreated builds the adapter without a header and routes the back key to the
 * hosting MainActivity. onResume and onGenderChange re-bind every row so the card image follows
 * the stored gender. On bind the adapter sizes the card to three fifths of the screen height,
 * fills its texts and image, and tags the row with its index. The click handler turns that tag
 * into the extra sent to LevelActivity.
 */
package com.zallalio.squatchallenge.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zallalio.squatchallenge.R;
import com.zallalio.squatchallenge.activity.LevelActivity;
import com.zallalio.squatchallenge.activity.MainActivity;
import com.zallalio.squatchallenge.storage.SharedPreferencesStorage;
import com.zallalio.squatchallenge.util.DisplayManager;
import com.zallalio.squatchallenge.view.CustomButtonView;

public class CategoryFragment extends Fragment implements CustomButtonView.OnClickListener {

    private RecyclerView recyclerView;
    private CustomAdapter adapter;
    /**
     * Set in onViewCreated; the back key, preference reads, image loading and the click intent all
     * go through it.
     */
    private MainActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast throws ClassCastException unless the fragment is hosted by MainActivity.
        activity = (MainActivity) getActivity();
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // A null header means getItemCount returns 1 and getItemViewType always gives
        // VIEW_TYPE_ITEM, so adapter position 0 is item index 0.
        adapter = new CustomAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // The root view must be focusable in touch mode and hold focus, or its OnKeyListener never
        // receives the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is consumed only on ACTION_DOWN; the matching ACTION_UP returns false and
                // is passed on.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        activity.onBackPressed();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-binds the card so a gender changed while this screen was hidden shows the matching
        // image on return.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Public hook that only re-binds the existing row to swap the gender image; the row count
     * stays the same.
     */
    public void onGenderChange() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
    }

    public class CustomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

        /**
         * View-type ids returned by getItemViewType and checked in onCreateViewHolder to choose
         * the holder.
         */
        private static final int VIEW_TYPE_HEADER = 0;
        private static final int VIEW_TYPE_ITEM = 1;
        /**
         * Optional view at position 0; when set, each item's adapter position is one more than its
         * index.
         */
        private View headerView;

        public CustomAdapter(View headerView) {
            this.headerView = headerView;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_HEADER) {
                return new HeaderViewHolder(headerView);
            } else {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.category_list_row, parent, false);
                return new ItemViewHolders(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int itemPosition;
            if (holder instanceof ItemViewHolders) {
                try {
                    //if headerView is present then position is - 1
                    itemPosition = headerView != null ? position - 1 : position;
                    // Only index 0 is filled. Integer division runs before the multiply: a 1920 px
                    // screen gives 1920/5 = 384, then 384*3 = 1152 px, and a 1000 px screen gives
                    // 200*3 = 600 px.
                    if (itemPosition == 0) {
                        //display image with 3/5 height of the screen
                        ((ItemViewHolders) holder).itemView.getLayoutParams().height = ((DisplayManager.getScreenHeightInPX(activity) / 5) * 3);
                        ((ItemViewHolders) holder).categoryTitle.setText(getString(R.string.thirty_days_squat_challenge));
                        ((ItemViewHolders) holder).categoryDescription.setText(getString(R.string.squat_description));
                        // Any stored gender other than MALE, in any letter case, selects the
                        // female image.
                        if (SharedPreferencesStorage.getStringValue(activity, "GENDER").equalsIgnoreCase("MALE")) {
                            Glide.with(activity).load("").placeholder(R.drawable.male_squat).into(((ItemViewHolders) holder).categoryImg);
                        } else {
                            Glide.with(activity).load("").placeholder(R.drawable.female_squat).into(((ItemViewHolders) holder).categoryImg);
                        }
                    }
                    ((ItemViewHolders) holder).itemView.setTag(itemPosition);
                    ((ItemViewHolders) holder).itemView.setOnClickListener(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getItemCount() {
            //if headerView then size will be increased by one
            return headerView == null ? 1 : 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (headerView == null) {
                return VIEW_TYPE_ITEM;
            } else {
                return (position == 0) ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
            }
        }

        @Override
        public void onClick(View view) {
            // Unboxes the Integer tag set in onBindViewHolder; a row with no tag would fail here,
            // outside the try.
            int position = (int) view.getTag();
            try {
                Intent intent = new Intent(activity, LevelActivity.class);
                // The extra is 1-based, so the only card (index 0) sends 1 to the level list.
                intent.putExtra("TYPE_CHALLENGE", position + 1);
                startActivity(intent);
                // Called right after startActivity so the fade in and fade out replace the default
                // transition for this launch.
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void setLoaded() {
        }

        public class HeaderViewHolder extends RecyclerView.ViewHolder {
            public HeaderViewHolder(View itemView) {
                super(itemView);
            }
        }

        public class ItemViewHolders extends RecyclerView.ViewHolder {
            public TextView categoryTitle;
            public TextView categoryDescription;
            public ImageView categoryImg;
            private View v;

            public ItemViewHolders(View itemView) {
                super(itemView);
                v = itemView;
                categoryImg = (ImageView) itemView.findViewById(R.id.category_img);
                categoryTitle = (TextView) itemView.findViewById(R.id.category_title);
                categoryDescription = (TextView) itemView.findViewById(R.id.description);
            }
        }
    }
}
