/*
 * Shows a loading overlay over a given layout: a full-screen background image and a progress bar
 * that fills over 7 seconds, after which the overlay animates away. The constructor binds the
 * views, picks the picture and starts a CountDownTimer. finish, called by the timer or from
 * outside, fills the bar to its maximum, fades the layout out, then hides it and releases the
 * bitmap. Clicks on the layout are consumed until it is hidden.
 */
package com.lanveria.helpers;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.DTAD.Love.Pink.Keyboard.Themes.R;
import com.kovacnicaCmsLibrary.b_2;

public class LoadingSplash {

    /**
     * Set by measureScreen; being static, they are shared by every instance and keep their values
     * after a splash is gone.
     */
    public static float screenWidth;
    public static float screenHeight;

    private int progress = 0;
    private int durationMs = 7000;
    private int tickMs = 20;
    /**
     * Set by finish so the timer's onFinish does not run the exit sequence a second time after an
     * early call.
     */
    private boolean finished = false;
    private Context context;

    private Bitmap bitmap;
    private RelativeLayout root;
    private ProgressBar progressBar;
    private ImageView background;
    private CountDownTimer timer;

    public LoadingSplash(RelativeLayout loadingSplash) {
        b_2.b();
        bindViews(loadingSplash);
        // A drawable named loading_splash is preferred, then android_v; with neither of them, a
        // fixed colour is used instead. Without a context no picture is looked up at all.
        if (background != null) {
            if (context != null && context.getResources().getIdentifier("loading_splash", "drawable", context.getPackageName()) != 0) {
                showImage("loading_splash");
            } else if (context != null && context.getResources().getIdentifier("android_v", "drawable", context.getPackageName()) != 0) {
                showImage("android_v");
            } else {
                background.setBackgroundColor(Color.parseColor("#BE000000"));
            }
        }
            // Also runs when the layout was null; startTimer then does nothing because no views
            // were bound.
            startTimer();
    }

    private void showImage(String imageName) {
        bitmap = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier( imageName, "drawable", context.getPackageName() ));
        int dstWidth = bitmap != null ? bitmap.getWidth() : 0;
        int dstHeight = bitmap != null ? bitmap.getHeight() : 0;
        if (bitmap != null) {
            measureScreen(context);
            // The larger of the two ratios is used so the image covers the whole screen with its
            // aspect kept. With a 1080 by 1920 screen and a 540 by 1280 image, the ratios are 2.0
            // and 1.5, so the image becomes 1080 by 2560 and overflows only in height. The int
            // assignment truncates to whole pixels.
            float scaleWidth = screenWidth / dstWidth;
            float scaleHeight = screenHeight / dstHeight;
            if (scaleWidth < scaleHeight) {
                dstWidth *= scaleHeight;
                dstHeight *= scaleHeight;
            } else {
                dstWidth *= scaleWidth;
                dstHeight *= scaleWidth;
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true);
            background.setImageBitmap(bitmap);
        } else {
            background.setBackgroundColor(Color.parseColor("#BE000000"));
        }
    }

    private void bindViews(RelativeLayout relativeLayout) {
        this.root = relativeLayout;
        if (relativeLayout != null) {
            this.progressBar = (ProgressBar) relativeLayout.findViewById(R.id.loadingProgressBar);
            this.background = (ImageView) relativeLayout.findViewById(R.id.loadingBackGroundPreview);
            this.context = relativeLayout.getContext();
        }
    }

    private void startTimer() {
        if (progressBar != null && root != null) {
            // The bar's maximum is the duration in milliseconds, so progress is counted in the
            // same unit.
            this.progressBar.setMax(durationMs);
            // swallow clicks while the splash is shown
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {}
            });
            this.timer = new CountDownTimer(durationMs, tickMs) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Progress adds tickMs per callback rather than reading millisUntilFinished,
                    // so the bar follows the ticks actually delivered. finish then animates it the
                    // rest of the way to the maximum.
                    progress += tickMs;
                    if (progress <= durationMs && progressBar != null) {
                        progressBar.setProgress(progress);
                    }
                }
                @Override
                public void onFinish() {
                    if (!finished)
                        finish();
                }
            };
            this.timer.start();
        }
    }

    /**
     * Can be called before the timer ends. The bar is animated from its current value to its
     * maximum in 300 ms, and then fadeOut runs; without a bar the fade starts at once.
     */
    public void finish() {
        b_2.c();
        finished = true;
        if (timer != null) {
            timer.cancel();
        }
        if (progressBar != null) {
            final ValueAnimator animator = ValueAnimator.ofInt(progressBar.getProgress(), progressBar.getMax());
            animator.setDuration(300);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {}

                @Override
                public void onAnimationEnd(Animator animator) {
                    fadeOut();
                }

                @Override
                public void onAnimationCancel(Animator animator) {}

                @Override
                public void onAnimationRepeat(Animator animator) {}
            });
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    int animatedValue = (int) animator.getAnimatedValue();
                    progressBar.setProgress(animatedValue);
                }
            });
            animator.start();
        } else {
            fadeOut();
        }
    }

    private void fadeOut() {
        if (root != null) {
            root.animate()
                    .alpha(0)
                    .setDuration(300)
                    .setInterpolator(new LinearInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {}

                // Ending and cancelling both lead to hideSplash, so an interrupted fade still
                // leaves the layout gone.
                @Override
                public void onAnimationEnd(Animator animator) {
                    hideSplash();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    hideSplash();
                }

                @Override
                public void onAnimationRepeat(Animator animator) {}
            })
                    .start();
        }
    }

    /**
     * Runs after the fade, removes the click catcher and makes the layout GONE before the scaled
     * bitmap is recycled.
     */
    private void hideSplash() {
        root.setOnClickListener(null);
        root.setVisibility(View.GONE);
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public void measureScreen(Context context) {
        // Reads the default display's width and height in pixels.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
    }
}
