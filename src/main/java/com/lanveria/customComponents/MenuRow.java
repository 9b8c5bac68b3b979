/*
 * Builds one menu row view from plain public fields. initSizes must run before any row is built,
 * because it sets every shared size and the four shared background bitmaps from the screen size,
 * and createRowView reads them. createRowView uses the rowKey prefix to choose a native-ad layout
 * or a regular layout. It then chooses a background from the row's flags, sets the left text field
 * up as an editor with no soft keyboard for shortcut rows, and fills the right image according to
 * the row kind. For native-ad rows the icon loads asynchronously and is masked to the icon shape
 * when it arrives. setRowBackground is also used by callers to swap a row's background when the
 * selection changes.
 */
package com.lanveria.customComponents;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DTAD.Love.Pink.Keyboard.Themes.R;
import com.lanveria.MainActivity;
import com.lanveria.ScreenMetrics;
import com.kovacnicaCmsLibrary.models.ads.NativeAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.reflect.Method;

public class MenuRow {
    /**
     * rowKey decides both the layout and the icon treatment in createRowView. It is matched by the
     * prefixes "nativeAd-" (followed by an index), "shortcuts-" and "font-", and by exact keys
     * such as "background". text fills the left field, and shortcutLabel is drawn as the shortcut
     * icon.
     */
    public String rowKey = "", text = "", shortcutLabel = "";
    /**
     * iconResId is the drawable shown for most row kinds. textColor tints the "textColor" swatch
     * and colours the letter drawn for font and shortcut icons.
     */
    public int iconResId = 0, textColor = 0;
    /**
     * createRowView checks these flags in a fixed order for the background: isFirst, then
     * isSelected, then isBlank. isFirst also gives the icon a wider right margin.
     */
    public boolean isBlank = false, isFirst = false, isSelected = false;
    /**
     * typeface is used for the "font" preview letter and for the text of "font-" rows.
     */
    public Typeface typeface = null;

    /**
     * Shared by every row and written only by initSizes, so they are zero and null until it has
     * run.
     */
    public static int contentWidth, rowHeight, textPadding, smallMargin, largeMargin, smallTextSize, largeTextSize;
    public static Bitmap tabBitmap, tabNormalBitmap, tabSelectedBitmap, blankBitmap;

    /**
     * All sizes scale from rowHeight, which is one eleventh of the screen height, with integer
     * division truncating each value. For example, a 1100 px screen gives rowHeight 110,
     * textPadding 18, smallMargin 27, largeMargin 55, smallTextSize 44 and largeTextSize 73.
     * contentWidth is the screen width minus the menu margin on both sides.
     */
    public static void initSizes(Resources res) {
        contentWidth = ScreenMetrics.screenWidth - res.getDimensionPixelSize(R.dimen.menu_horizontal_margin) * 2;
        rowHeight = ScreenMetrics.screenHeight / 11;
        textPadding = rowHeight / 6;
        smallMargin = rowHeight / 4;
        largeMargin = rowHeight / 2;
        smallTextSize = rowHeight * 2 / 5;
        largeTextSize = rowHeight * 2 / 3;
        // All three tab variants are composed from three drawables at contentWidth by rowHeight,
        // so any background gives a row the same size. tabBitmap differs from tabNormalBitmap only
        // in its third piece.
        tabBitmap = ScreenMetrics.buildThreePartBitmap(res, contentWidth, rowHeight,
                R.drawable.tab_1, R.drawable.tab_2, R.drawable.tab_4);
        tabNormalBitmap = ScreenMetrics.buildThreePartBitmap(res, contentWidth, rowHeight,
                R.drawable.tab_1, R.drawable.tab_2, R.drawable.tab_3);
        tabSelectedBitmap = ScreenMetrics.buildThreePartBitmap(res, contentWidth, rowHeight,
                R.drawable.tab_selected_1, R.drawable.tab_selected_2, R.drawable.tab_selected_3);
        // Blank rows get a fully transparent bitmap of the same size, so they take up space like
        // the other rows but show nothing.
        blankBitmap = Bitmap.createBitmap(contentWidth, rowHeight, Bitmap.Config.ARGB_8888);
        blankBitmap.eraseColor(Color.TRANSPARENT);
    }

    /**
     * setBackground exists only from API 16, so older platforms use the deprecated
     * setBackgroundDrawable.
     */
    public static void setRowBackground(Resources res, View rowView, Bitmap bitmap) {
        if (Build.VERSION.SDK_INT < 16)
            rowView.setBackgroundDrawable(new BitmapDrawable(res, bitmap));
        else
            rowView.setBackground(new BitmapDrawable(res, bitmap));
    }

    /**
     * Each call inflates a new view with no parent, which the caller must add to a container. The
     * rowKey is stored as the view's tag so click handlers can tell which row was tapped.
     */
    public View createRowView(LayoutInflater inflater, final Resources resources) {
        View row;
        if (rowKey.startsWith("nativeAd-")) {
            row = inflater.inflate(R.layout.layout_one_menu_row_native_ad, null, false);
        } else
            row = inflater.inflate(R.layout.layout_one_menu_row, null, false);
        row.setTag(rowKey);
        Bitmap backBitmap;
        if( isFirst)
            backBitmap=tabBitmap;
        else if( isSelected)
            backBitmap=tabSelectedBitmap;
        else if( isBlank)
            backBitmap=blankBitmap;
        else
            backBitmap=tabNormalBitmap;
        // The row is sized to its background bitmap, which is contentWidth by rowHeight for every
        // variant.
        row.setLayoutParams(new FrameLayout.LayoutParams(backBitmap.getWidth(), backBitmap.getHeight()));
        setRowBackground(resources, row,backBitmap);
        EditText editText = (EditText) row.findViewById(R.id.one_row_left_text);
        ImageView image = (ImageView) row.findViewById(R.id.one_row_right_image);
        // Shortcut fields stay enabled, clickable and long-clickable so the cursor and selection
        // can be placed. The soft keyboard is suppressed on focus because text reaches the field
        // through ShortcutMenuView's input callbacks instead.
        if (rowKey.startsWith("shortcuts-")) {
            editText.setEnabled(true);
            editText.setClickable(true);
            editText.setLongClickable(true);
            if (Build.VERSION.SDK_INT >= 21)
                editText.setShowSoftInputOnFocus(false);
            else {
                // Older platforms hide this setter, so it is called through reflection
                try {
                    // Any exception here is swallowed, and the field keeps its default focus
                    // behaviour.
                    Method method = EditText.class.getMethod("setShowSoftInputOnFocus", new Class[]{boolean.class});
                    method.setAccessible(true);
                    method.invoke(editText, false);
                } catch (Exception e) { }
            }
        } else if (editText != null) {
            // Fields of non-shortcut rows are disabled so they cannot be edited.
            editText.setEnabled(false);
        }
        if (rowKey.startsWith("nativeAd-")) {
            // The suffix after "nativeAd-" is the index into the activity's nativeAds; for example
            // "nativeAd-2" gives 2. A non-numeric suffix throws NumberFormatException, and nothing
            // in this method catches it.
            int nativeAdIndex = Integer.parseInt(rowKey.substring("nativeAd-".length()));
            NativeAd nativeAd = MainActivity.instance.nativeAds.get(nativeAdIndex);
            try {
                // Clears any image the layout supplies, so the slot stays empty until the icon
                // arrives.
                image.setImageDrawable(null);
                // Loading starts only after a one-second delay.
                DisplayImageOptions options = new DisplayImageOptions.Builder().delayBeforeLoading(1000).build();
                ImageLoader.getInstance().displayImage(nativeAd.getIconUrl(), image, options, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String s, View view) {}

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {}

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Drawing onto a Canvas needs a mutable bitmap, so the loaded image is
                        // copied as ARGB_8888 and the loaded original is recycled immediately
                        // after.
                        Bitmap icon = loadedImage.copy(Bitmap.Config.ARGB_8888, true);
                        loadedImage.recycle();
                        icon.setHasAlpha(true);
                        Canvas canvas = new Canvas(icon);
                        Bitmap mask = BitmapFactory.decodeResource(resources, R.drawable.icon_mask);
                        Paint paint = new Paint();
                        // DST_IN keeps the icon's pixels only where the mask is opaque. The two
                        // rects scale the whole mask to the icon's size, so the icon takes the
                        // mask's shape, and setHasAlpha lets the cut-away areas stay transparent.
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                        canvas.drawBitmap(mask, new Rect(0, 0, mask.getWidth(), mask.getHeight()), new Rect(0, 0, icon.getWidth(), icon.getHeight()), paint);
                        ((ImageView) view).setImageBitmap(icon);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {}
                });
            } catch (Exception e) {
                // A failure while starting the load is only logged, and the row still gets its
                // title and body.
                Log.i("MenuRow", "Greska pri ucitavanju nativa ad slike!");
            }
            TextView titleText = (TextView) row.findViewById(R.id.one_row_left_text_upper);
            TextView bodyText = (TextView) row.findViewById(R.id.one_row_left_text_lower);
            titleText.setText(nativeAd.getTitle());
            // Title and body use two thirds of smallTextSize; for example, 44 becomes 29 px.
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize * 2 / 3);
            titleText.setTextColor(Color.WHITE);
            titleText.setPadding(textPadding, titleText.getPaddingTop(), titleText.getPaddingRight(), titleText.getPaddingBottom());
            bodyText.setText(nativeAd.getBody());
            bodyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize * 2 / 3);
            bodyText.setTextColor(Color.WHITE);
            bodyText.setPadding(textPadding, bodyText.getPaddingTop(), bodyText.getPaddingRight(), bodyText.getPaddingBottom());
            // The ad is registered against the whole row. The extra view from createMustView is
            // appended to the holder only when it is non-null.
            nativeAd.registerView(MainActivity.instance, row);
            View mustView = nativeAd.createMustView(MainActivity.instance);
            LinearLayout llMustViewAdTextHolder = (LinearLayout) row.findViewById(R.id.llMustViewAdTextHolder);
            if( mustView!=null)
                llMustViewAdTextHolder.addView(mustView);
        } else {
            // Regular rows show text in white at smallTextSize, with the left padding replaced by
            // textPadding and the other padding kept.
            editText.setText(text);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
            editText.setTextColor(Color.WHITE);
            editText.setPadding(textPadding, editText.getPaddingTop(), editText.getPaddingRight(), editText.getPaddingBottom());
        }
        // Keys are compared case-insensitively, and the first matching branch wins. "font" must
        // match exactly, so "font-x" falls through to the "font-" branch, while any key starting
        // with "shortcuts" takes the shortcut branch.
        if ("background".equalsIgnoreCase(rowKey))
            image.setImageBitmap(ScreenMetrics.maskedBitmap(resources, iconResId, R.drawable.icon_mask, PorterDuff.Mode.DST_IN));
        else if ("buttonStyle".equalsIgnoreCase(rowKey)) {
            image.setBackgroundResource(R.drawable.icon_empty);
            image.setImageResource(iconResId);
        } else if ("textColor".equalsIgnoreCase(rowKey)) {
            // The mask drawable tinted with SRC_IN fills its shape with textColor, which makes a
            // colour swatch.
            image.setImageResource(R.drawable.icon_mask);
            image.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        } else if ("font".equalsIgnoreCase(rowKey)) {
            image.setBackgroundResource(R.drawable.icon_empty);
            // Draws a preview letter in a square bitmap of side rowHeight, centred horizontally at
            // rowHeight/2 with its baseline at two thirds. For example, rowHeight 110 gives text
            // size 55 and baseline y 73.
            Bitmap b = Bitmap.createBitmap(rowHeight, rowHeight, Bitmap.Config.ARGB_8888);
            Paint letterPaint = new Paint();
            letterPaint.setTextAlign(Paint.Align.CENTER);
            letterPaint.setAntiAlias(true);
            letterPaint.setColor(textColor);
            letterPaint.setTextSize(rowHeight / 2);
            letterPaint.setTypeface(typeface);
            Canvas c = new Canvas(b);
            c.drawText("A", rowHeight / 2, rowHeight * 2 / 3, letterPaint);
            image.setImageBitmap(b);
        } else if (rowKey.startsWith("shortcuts")) {
            image.setBackgroundResource(R.drawable.icon_empty);
            // Draws the shortcut label the same way as the font letter but with the default
            // typeface.
            Bitmap b = Bitmap.createBitmap(rowHeight, rowHeight, Bitmap.Config.ARGB_8888);
            Paint letterPaint = new Paint();
            letterPaint.setTextAlign(Paint.Align.CENTER);
            letterPaint.setAntiAlias(true);
            letterPaint.setColor(textColor);
            letterPaint.setTextSize(rowHeight / 2);
            Canvas c = new Canvas(b);
            c.drawText(shortcutLabel, rowHeight / 2, rowHeight * 2 / 3, letterPaint);
            image.setImageBitmap(b);
        }else if( rowKey.startsWith("font-")){
            // "font-" rows show the sample in the text field itself. INVISIBLE rather than GONE
            // keeps the icon's space, so text alignment matches other rows.
            editText.setTypeface(typeface);
            image.setVisibility(View.INVISIBLE);
        } else
            image.setImageResource(iconResId);
        // The cast requires the image's parent to be a RelativeLayout in both row layouts. The
        // icon becomes a square of side rowHeight, with a right margin of largeMargin for the
        // first row and smallMargin otherwise.
        RelativeLayout.LayoutParams pars = (RelativeLayout.LayoutParams) image.getLayoutParams();
        pars.width = rowHeight;
        pars.height = rowHeight;
        pars.setMargins(0, 0, isFirst ? largeMargin : smallMargin, 0);
        image.setLayoutParams(pars);
        return row;
    }
}
