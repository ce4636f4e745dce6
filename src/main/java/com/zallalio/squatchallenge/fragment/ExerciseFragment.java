/*
 * Lists four squat variants in a vertical RecyclerView with dividers and opens their instruction
 * screen when one is tapped. onViewCreated fills jsonArray with the four names, which set only the
 * row count. It then builds the adapter without a header and routes the back key to the hosting
 * MainActivity. onResume re-binds all rows so the images follow the stored gender. A fixed switch
 * on each row's index picks its text and image, the index is stored as the row tag, and the click
 * handler passes it unchanged as the TYPE extra to ExerciseInstructionActivity.
 */
package com.zallalio.squatchallenge.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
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
import com.zallalio.squatchallenge.activity.ExerciseInstructionActivity;
import com.zallalio.squatchallenge.activity.MainActivity;
import com.zallalio.squatchallenge.storage.SharedPreferencesStorage;

import org.json.JSONArray;

public class ExerciseFragment extends Fragment {

    private MainActivity activity;
    private RecyclerView recyclerView;
    private CustomAdapter adapter;
    /**
     * The adapter reads only its length; row titles come from string resources in
     * onBindViewHolder. An entry without a matching switch case gets no text or image from bind.
     */
    private JSONArray jsonArray;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exercise, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast throws ClassCastException unless MainActivity hosts this fragment; later
        // preference reads, image loads and intents rely on it.
        activity = (MainActivity) getActivity();
        // Insertion order matches switch cases 0 to 3 and the TYPE values sent by onClick:
        // standard, pistol, sumo, dumbbell.
        jsonArray = new JSONArray();
        jsonArray.put(getString(R.string.standard_squat));
        jsonArray.put(getString(R.string.pistol_squat));
        jsonArray.put(getString(R.string.sumo_squat));
        jsonArray.put(getString(R.string.dumbbell_squat));
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // With no header the count equals jsonArray.length(), 4, and positions 0 to 3 are item
        // indices unchanged.
        adapter = new CustomAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        // Draws a divider line between rows of the vertical list.
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
        // The root must be focusable in touch mode and hold focus, otherwise its key listener
        // never sees the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is consumed only on ACTION_DOWN; ACTION_UP and other keys return false and
                // pass through.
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
        // Re-binds every row so a gender changed elsewhere swaps the images when the screen
        // returns.
        adapter.notifyDataSetChanged();
    }

    public class CustomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

        /**
         * View-type ids shared by getItemViewType and onCreateViewHolder.
         */
        private static final int VIEW_TYPE_HEADER = 0;
        private static final int VIEW_TYPE_ITEM = 1;
        /**
         * When non-null it occupies position 0 and shifts every exercise row down by one.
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
                // attachToRoot is false because RecyclerView attaches the row itself; the parent
                // is still passed so the row's layout params resolve.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exercise_list_row, parent, false);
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
                    // Every case sets a white title and picks the male image when GENDER equals
                    // MALE in any case, otherwise the female one. An index outside 0 to 3 sets
                    // neither text nor image but still gets a tag and listener below.
                    switch (itemPosition) {
                        case 0: {
                            ((ItemViewHolders) holder).typeView.setText(getString(R.string.standard_squat));
                            ((ItemViewHolders) holder).typeView.setTextColor(Color.parseColor("#ffffff"));
                            if (SharedPreferencesStorage.getStringValue(activity, "GENDER").equalsIgnoreCase("MALE")) {
                                Glide.with(activity).load("").placeholder(R.drawable.male_squat_instruction).into(((ItemViewHolders) holder).typeImg);
                            } else {
                                Glide.with(activity).load("").placeholder(R.drawable.female_squat_instruction).into(((ItemViewHolders) holder).typeImg);
                            }
                        }
                        break;
                        case 1: {
                            ((ItemViewHolders) holder).typeView.setText(getString(R.string.pistol_squat));
                            ((ItemViewHolders) holder).typeView.setTextColor(Color.parseColor("#ffffff"));
                            if (SharedPreferencesStorage.getStringValue(activity, "GENDER").equalsIgnoreCase("MALE")) {
                                Glide.with(activity).load("").placeholder(R.drawable.male_pistol_squat_instruction).into(((ItemViewHolders) holder).typeImg);
                            } else {
                                Glide.with(activity).load("").placeholder(R.drawable.female_pistol_squat_instruction).into(((ItemViewHolders) holder).typeImg);
                            }
                        }
                        break;
                        case 2: {
                            ((ItemViewHolders) holder).typeView.setText(getString(R.string.sumo_squat));
                            ((ItemViewHolders) holder).typeView.setTextColor(Color.parseColor("#ffffff"));
                            if (SharedPreferencesStorage.getStringValue(activity, "GENDER").equalsIgnoreCase("MALE")) {
                                Glide.with(activity).load("").placeholder(R.drawable.male_sumo_squat_instruction).into(((ItemViewHolders) holder).typeImg);
                            } else {
                                Glide.with(activity).load("").placeholder(R.drawable.female_sumo_squat_instruction).into(((ItemViewHolders) holder).typeImg);
                            }
                        }
                        break;
                        case 3: {
                            ((ItemViewHolders) holder).typeView.setText(getString(R.string.dumbbell_squat));
                            ((ItemViewHolders) holder).typeView.setTextColor(Color.parseColor("#ffffff"));
                            if (SharedPreferencesStorage.getStringValue(activity, "GENDER").equalsIgnoreCase("MALE")) {
                                Glide.with(activity).load("").placeholder(R.drawable.male_dumbbell_squat_instruction).into(((ItemViewHolders) holder).typeImg);
                            } else {
                                Glide.with(activity).load("").placeholder(R.drawable.female_dumbbell_squat_instruction).into(((ItemViewHolders) holder).typeImg);
                            }
                        }
                        break;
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
            return headerView == null ? jsonArray.length() : jsonArray.length() + 1;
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
            // Reads back the Integer tag; a row bound without one would fail on unboxing, outside
            // the try.
            int position = (int) view.getTag();
            try {
                Intent intent = new Intent(activity, ExerciseInstructionActivity.class);
                // Sent zero-based, unlike CategoryFragment, which adds one: tapping the pistol row
                // sends 1.
                intent.putExtra("TYPE", position);
                startActivity(intent);
                // Must follow startActivity so the fade in and fade out apply to this launch
                // instead of the default transition.
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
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
            public TextView typeView;
            public ImageView typeImg;
            private View itemView;

            /**
             * Looks up the title and image views once per holder, so each bind reuses them instead
             * of searching the row again.
             */
            public ItemViewHolders(View itemView) {
                super(itemView);
                this.itemView = itemView;
                typeView = (TextView) itemView.findViewById(R.id.title);
                typeImg = (ImageView) itemView.findViewById(R.id.instruction_img);
            }
        }
    }
}
