/*
 * Fills a RecyclerView with rows of four background thumbnails, with native-ad rows inserted at
 * positions 2 and 5 once there are enough background rows. The drawables are found at construction
 * by probing numbered resource names. The selected background is read from AppSettings as a
 * one-based number and held as a zero-based index. Clicking a thumbnail moves the selection mark,
 * passes the thumbnail's tag to MainActivity.instance.onItemClicked and re-reads the selection
 * from settings. Ad rows take their content from MainActivity.instance.nativeAds and collapse to
 * zero height when no ad can be shown.
 */
package com.lanveria.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.DTAD.Love.Pink.Keyboard.Themes.R;
import com.kovacnicaCmsLibrary.models.ads.NativeAd;
import com.lanveria.AppSettings;
import com.lanveria.MainActivity;
import com.lanveria.customComponents.AutoResizeTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BackgroundsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    int[] backgroundIds;
    /**
     * Frame of the thumbnail that currently shows the selection mark, set by a click or by a bind
     * that draws the selected item; selectView clears its mark before marking a new one.
     */
    public View selectedView;
    /**
     * Zero-based position in backgroundIds of the selected background; a bind marks the thumbnail
     * whose index - ix equals it.
     */
    public int selectedIndex;
    /**
     * Holds one row's four thumbnail slots. Each slot's icon and mark are looked up inside that
     * slot's own frame, because every slot uses the same child ids.
     */
    public static class BackgroundRowHolder extends RecyclerView.ViewHolder {
        public FrameLayout[] itemFrames = new FrameLayout[4];
        public ImageView[] itemIcons = new ImageView[4];
        public ImageView[] selectionMarks = new ImageView[4];

        public BackgroundRowHolder(View v) {
            super(v);

            itemFrames[0] = (FrameLayout) v.findViewById(R.id.item_1);
            itemIcons[0] = (ImageView) v.findViewById(R.id.item_1).findViewById(R.id.bg_icon);
            selectionMarks[0] = (ImageView) v.findViewById(R.id.item_1).findViewById(R.id.selection_image);

            itemFrames[1] = (FrameLayout) v.findViewById(R.id.item_2);
            itemIcons[1] = (ImageView) v.findViewById(R.id.item_2).findViewById(R.id.bg_icon);
            selectionMarks[1] = (ImageView) v.findViewById(R.id.item_2).findViewById(R.id.selection_image);

            itemFrames[2] = (FrameLayout) v.findViewById(R.id.item_3);
            itemIcons[2] = (ImageView) v.findViewById(R.id.item_3).findViewById(R.id.bg_icon);
            selectionMarks[2] = (ImageView) v.findViewById(R.id.item_3).findViewById(R.id.selection_image);

            itemFrames[3] = (FrameLayout) v.findViewById(R.id.item_4);
            itemIcons[3] = (ImageView) v.findViewById(R.id.item_4).findViewById(R.id.bg_icon);
            selectionMarks[3] = (ImageView) v.findViewById(R.id.item_4).findViewById(R.id.selection_image);
        }
    }

    public static class NativeAdHolder extends RecyclerView.ViewHolder {
        public View adView;
        public ImageView adIcon;
        public AutoResizeTextView adTitle;
        public AutoResizeTextView adGetButton;
        public LinearLayout adTextHolder;
        public NativeAdHolder(View v) {
            super(v);
            adView = v;
            adIcon = (ImageView) v.findViewById(R.id.nativeAdI);
            adTitle = (AutoResizeTextView) v.findViewById(R.id.nativeTitleT);
            adGetButton = (AutoResizeTextView) v.findViewById(R.id.nativeGetT);
            adTextHolder = (LinearLayout) v.findViewById(R.id.llMustViewAdTextHolder);
        }
    }

    public BackgroundsAdapter(Context context) {
        this.context = context;
        loadBackgroundIds(context);
        // The item tags are numbered from one (background-1 for the first), so one is subtracted
        // to get the array index.
        selectedIndex = AppSettings.getInstance(context).selectedBackground - 1;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectView(v);
        }
    };

    /**
     * The index is re-read from AppSettings after the tag is passed on rather than computed from
     * the tag, so later binds mark whatever selection the settings now hold.
     */
    private void selectView(View view) {
        if (selectedView != null && selectedView.findViewById(R.id.selection_image) != null) {
            selectedView.findViewById(R.id.selection_image).setVisibility(View.INVISIBLE);
        }

        selectedView = view;
        selectedView.findViewById(R.id.selection_image).setVisibility(View.VISIBLE);
        MainActivity.instance.onItemClicked((String) view.getTag());
        selectedIndex = AppSettings.getInstance(context).selectedBackground - 1;
    }

    @Override
    public int getItemViewType(int position) {
        int backgroundViewType = 1;
        int adViewType = 2;
        // Ad slots sit at fixed list positions. getItemCount adds a slot at position 2 once there
        // are two background rows, and a second at position 5 once there are four.
        if (position == 2 || position == 5) {
            return adViewType;
        }
        return backgroundViewType;
    }

    /**
     * Turns a list position into a background row number by skipping the ad slots before it. For
     * example, position 4 becomes row 3 and position 6 becomes row 4; it is only called for non-ad
     * positions.
     */
    private int positionToIndex(int position) {
        int index = position;
        if (position >= 2) {
            index--;
        }
        if (position >= 5) {
            index--;
        }
        return index;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        int adViewType = 2;
        if (viewType == adViewType) {
            View adView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_native_ads, parent, false);
            viewHolder = new NativeAdHolder(adView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_grid_menu_row, parent, false);
            viewHolder = new BackgroundRowHolder(itemView);
        }
        return viewHolder;
    }

    ViewGroup.LayoutParams savedLayoutParams;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BackgroundRowHolder) {
            BackgroundRowHolder rowHolder = (BackgroundRowHolder) holder;

            int ix = 1;
            // Thumbnail numbers are one-based: row 2 starts at 2 * 4 + 1 = 9, and index - ix is
            // the matching array slot.
            int index = positionToIndex(position) * 4 + ix;
            for (int i = 0; i < 4; i++) {
                rowHolder.itemFrames[i].setTag("background-"+index);

                // The last row can be partly empty. With 18 backgrounds, row 4 holds 17 and 18,
                // and its other two slots are cleared of image and listener so a recycled holder
                // keeps neither.
                if (index <= backgroundIds.length) {
                    rowHolder.itemIcons[i].setImageResource(backgroundIds[index-ix]);
                    rowHolder.itemFrames[i].setOnClickListener(clickListener);
                } else {
                    rowHolder.itemIcons[i].setImageResource(0);
                    rowHolder.itemFrames[i].setOnClickListener(null);
                }

                if (index-ix == selectedIndex) {
                    rowHolder.selectionMarks[i].setVisibility(View.VISIBLE);
                    // Only the slot drawn as selected becomes selectedView, so a later click can
                    // clear this mark.
                    selectedView = rowHolder.itemFrames[i];
                } else {
                    rowHolder.selectionMarks[i].setVisibility(View.INVISIBLE);
                }
                index++;
            }
        } else {
            NativeAdHolder adHolder = (NativeAdHolder) holder;
            // Ads are shown only when MainActivity holds at least one and the remote setting
            // nativeBackgrounds reads YES in any letter case; otherwise the slot is collapsed
            // below.
            if (MainActivity.instance.nativeAds != null && MainActivity.instance.nativeAds.size() > 0 && "YES".equalsIgnoreCase(AppSettings.getInstance(context).remoteSettings.get("nativeBackgrounds"))) {
                NativeAd nativeAd = null;
                // The two slots show consecutive ads starting at nativeAdCount. With nativeAdCount
                // 0 and one ad loaded, position 2 gets that ad, while position 5 gets none and is
                // collapsed.
                if (position == 2 && MainActivity.instance.nativeAds.size() > MainActivity.instance.nativeAdCount) {
                    nativeAd = MainActivity.instance.nativeAds.get(MainActivity.instance.nativeAdCount);
                } else if (position == 5 && MainActivity.instance.nativeAds.size() > MainActivity.instance.nativeAdCount + 1) {
                    nativeAd = MainActivity.instance.nativeAds.get(MainActivity.instance.nativeAdCount + 1);
                }
                if (nativeAd != null) {
                    try {
                        // A failure here is only logged, so the title and button text are still
                        // filled in.
                        ImageLoader.getInstance().displayImage(nativeAd.getIconUrl(), adHolder.adIcon);
                    } catch (Exception e) {
                        Log.i("BackgroundsAdapter", "Greska pri ucitavanju nativa ad slike!");
                    }
                    adHolder.adTitle.setText(nativeAd.getTitle());
                    adHolder.adGetButton.setText(nativeAd.getCallToAction());
                    nativeAd.registerView(MainActivity.instance, adHolder.adView);

                    View mustView = nativeAd.createMustView(MainActivity.instance);
                    if (mustView != null)
                        mustView.setTag("mustView");

                    // The tag check keeps repeated binds of the same holder from adding another
                    // copy of the view.
                    if (mustView != null && adHolder.adTextHolder.findViewWithTag("mustView") == null) {
                        adHolder.adTextHolder.addView(mustView);
                    }

                    // A holder collapsed on an earlier bind gets its height back.
                    if (savedLayoutParams != null)
                        adHolder.adView.setLayoutParams(new ViewGroup.LayoutParams(savedLayoutParams));
                    adHolder.adView.setVisibility(View.VISIBLE);
                } else {
                    // The height is set to 0 as well as GONE so the empty slot takes no space in
                    // the list. The params are saved from a holder not yet collapsed; every ad row
                    // has the same ones.
                    if (savedLayoutParams == null)
                        savedLayoutParams = adHolder.adView.getLayoutParams();
                    adHolder.adView.setVisibility(View.GONE);
                    adHolder.adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                }
            } else {
                if (savedLayoutParams == null)
                    savedLayoutParams = adHolder.adView.getLayoutParams();
                adHolder.adView.setVisibility(View.GONE);
                adHolder.adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            }
        }
    }

    @Override
    public int getItemCount() {
        // Rows are the number of backgrounds divided by four, rounded up. For example, 18
        // backgrounds give 5 rows, and with the two ad slots that makes 7 items.
        int rowCount = backgroundIds.length / 4;
        if (backgroundIds.length % 4 != 0) {
            rowCount += 1;
        }

        // extra rows for the native ad slots
        if (rowCount >= 4) {
            rowCount += 2;
        } else if (rowCount >= 2) {
            rowCount += 1;
        }

        return rowCount;
    }

    private void loadBackgroundIds(Context context) {
        // Counts consecutive drawables named background_1_icon, background_2_icon and so on,
        // stopping at the first name that getIdentifier resolves to 0, then resolves them again
        // into the array. A gap ends the list: if number 3 is absent, only 1 and 2 are loaded.
        int resourceId = 0;
        int ix = 0;
        do {
            ix++;
            resourceId = context.getResources().getIdentifier("background_" + ix + "_icon", "drawable", context.getPackageName());
        } while (resourceId > 0);
        // The loop runs once past the last name that was found, so the count is one less than ix.
        ix--;
        backgroundIds = new int[ix];
        for (int i = 0; i < ix; i++) {
            resourceId = context.getResources().getIdentifier("background_" + (i+1) + "_icon", "drawable", context.getPackageName());
            backgroundIds[i] = resourceId;
        }
    }
}
