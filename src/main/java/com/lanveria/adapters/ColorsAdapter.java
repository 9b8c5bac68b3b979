/*
 * Shows a grid of text colours, one per item, and keeps a selection mark on the colour that
 * AppSettings holds as textColor. The palette is built once in the constructor from HSV values.
 * Each bound item tints a fixed key drawable with its colour and is tagged with it. A click moves
 * the mark, passes the tag to MainActivity.instance.onItemClicked, then looks up the stored colour
 * again to refresh selectedIndex.
 */
package com.lanveria.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.DTAD.Love.Pink.Keyboard.Themes.R;
import com.lanveria.AppSettings;
import com.lanveria.MainActivity;

import java.util.ArrayList;

public class ColorsAdapter extends RecyclerView.Adapter<ColorsAdapter.ColorHolder> {

    Context context;
    ArrayList<Integer> colors;
    public View selectedView;
    /**
     * Position of the stored colour in colors. It is -1 when that exact ARGB value is not in the
     * palette, and then no item is marked.
     */
    public int selectedIndex;
    public static class ColorHolder extends RecyclerView.ViewHolder {
        public FrameLayout itemFrame;
        public ImageView colorIcon;
        public ImageView selectionMark;

        public ColorHolder(View v) {
            super(v);

            itemFrame = (FrameLayout) v.findViewById(R.id.bg_item);
            colorIcon = (ImageView) v.findViewById(R.id.bg_icon);
            selectionMark = (ImageView) v.findViewById(R.id.selection_image);
        }
    }

    public ColorsAdapter(Context context) {
        super();
        this.context = context;
        colors = buildColorPalette();
        loadSelectedColor(context);
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ColorHolder holder, int position) {
        bindHolder(holder, position);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectView(v);
        }
    };

    private void selectView(View view) {
        if (selectedView != null && selectedView.findViewById(R.id.selection_image) != null) {
            selectedView.findViewById(R.id.selection_image).setVisibility(View.INVISIBLE);
        }

        selectedView = view;
        selectedView.findViewById(R.id.selection_image).setVisibility(View.VISIBLE);
        MainActivity.instance.onItemClicked((String)view.getTag());
        loadSelectedColor(context);
    }

    public void loadSelectedColor(Context context) {
        int color = AppSettings.getInstance(context).textColor;
        selectedIndex = colors.indexOf(color);
    }

    public ColorHolder createHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_grid_menu_item, parent, false);
        // The listener is set once, when the view is created, so binds only change the tag, the
        // tint and the mark.
        item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        item.setOnClickListener(clickListener);
        return new ColorHolder(item);
    }

    public void bindHolder(ColorHolder holder, int position) {
        int color = colors.get(position);
        // The tag carries the signed ARGB int: opaque white is -1, which gives textColor--1.
        holder.itemFrame.setTag("textColor-" + color);
        holder.colorIcon.setImageResource(R.drawable.template_key_1_selected);
        // SRC_IN keeps the drawable's shape and alpha and replaces its colour with the item's
        // colour.
        holder.colorIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        if (position == selectedIndex) {
            holder.selectionMark.setVisibility(View.VISIBLE);
            selectedView = holder.itemFrame;
        } else {
            holder.selectionMark.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    /**
     * Builds 222 colours: six greys, then, for each of 36 hues at 10-degree steps, four
     * saturations (0.25, 0.5, 0.75, 1.0) at full brightness followed by two darker shades at full
     * saturation. The list is stored in the colors field as well as returned.
     */
    public ArrayList<Integer> buildColorPalette() {
        colors = new ArrayList<>();
        double saturationSteps = 4;
        double brightnessSteps = 4;
        int slices = 36; // hue steps around the color wheel

        // grayscale from white to black
        for (int i = 0; i < 6; i++) {
            float[] hsvColorValues = new float[3];
            hsvColorValues[0] = 0;
            hsvColorValues[1] = 0;
            // Value runs 1.0, 0.8, and so on down to 0.0, with zero saturation, so the first entry
            // is white and the sixth is black.
            hsvColorValues[2] = (float) ((5.0 - i) / 5.0);
            colors.add(Color.HSVToColor(hsvColorValues));
        }

        for (double h = 0; h < 360; h += 360.0 / slices) { //hue
            for (double s = 1 / saturationSteps; s <= 1.0; s += 1 / saturationSteps) { //how much color
                float[] hsvColorValues = new float[3];
                hsvColorValues[0] = (float) h;
                hsvColorValues[1] = (float) s;
                hsvColorValues[2] = 1.0f;
                colors.add(Color.HSVToColor(hsvColorValues));
                if (colors.size() == 42)
                    Log.e("", "");
            }
            // Brightness starts at 0.75 and the loop stops once it falls below 0.5, giving exactly
            // 0.75 and 0.5. Quarters are exact in binary, so no rounding drops the last step.
            for (double b = 1.0 - (1 / brightnessSteps); 2 * (1 / brightnessSteps) <= b; b -= 1 / brightnessSteps) { //brightness
                float[] hsvColorValues = new float[3];
                hsvColorValues[0] = (float) h;
                hsvColorValues[1] = 1.0f;
                hsvColorValues[2] = (float) b;
                colors.add(Color.HSVToColor(hsvColorValues));
                if (colors.size() == 42)
                    Log.e("", "");
            }
        }
        return colors;
    }
}
