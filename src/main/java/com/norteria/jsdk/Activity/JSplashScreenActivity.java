/*
 * Shows a sequence of splash images from the app's assets, fading each one in and out, and then
 * ends itself. onCreate loads every splash/splashscreen_N.png into parallel image and duration
 * lists, and leaves at once if none load. Otherwise it builds a white, centered layout holding one
 * ImageView and sends the first handler message. Each message shows the current image, starts its
 * fade and schedules the next message after that image's duration. Once the index passes the last
 * image, the list lookup throws and the activity reports SPLASH_REQUEST and SPLASH_RESULT to its
 * own onActivityResult, then finishes.
 */
package com.norteria.jsdk.Activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norteria.jsdk.Model.JConstants;
import com.norteria.jsdk.Model.ScreenUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class JSplashScreenActivity extends Activity {


    /**
     * Time in milliseconds each splash image stays up; the fade in and the fade out each take half
     * of it.
     */
    static final int OUT_ANIMATION_DELAY = 1500;

    private ImageView imgView;

    private String mMainActivity;


    /**
     * Index of the next image to show; the handler increments it after scheduling each step, and
     * nothing resets it.
     */
    private int currentImage = 0;

    /**
     * One animator per direction is reused for every image: enterAnimator drives alpha from 0 to 1
     * and outAnimator from 1 to 0.
     */
    private ValueAnimator enterAnimator = ValueAnimator.ofFloat(0, 1);
    private ValueAnimator outAnimator = ValueAnimator.ofFloat(1, 0);

    /**
     * Bound to the Looper of the thread that creates the activity; each what=0 message runs one
     * image step.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                imgView.setImageDrawable(mListImages.get(currentImage));
                enterAlphaAnim(imgView, mListDurations.get(currentImage));
                handler.sendEmptyMessageDelayed(0, mListDurations.get(currentImage));
                currentImage++;
            } catch (Exception e) {
                // past the last image: leave the splash screen
                onTimeout();
            }
            return true;
        }
    });

    private ArrayList<Drawable> mListImages;
    private ArrayList<Integer> mListDurations;


    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: at density 2.75, 10 dp gives
     * 27.5 + 0.5 = 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Fades the view in over half of time, and when that fade ends it chains outAlphaAnim for the
     * other half; with 1500 ms each half is 750 ms, since integer division drops any remainder.
     */
    private void enterAlphaAnim(View view, final int time) {
        // the animators are shared by every image, so the previous image's listeners are removed first
        enterAnimator.removeAllListeners();
        enterAnimator.removeAllUpdateListeners();
        enterAnimator.setTarget(view);
        enterAnimator.setDuration(time / 2).start();
        enterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (Float) animation.getAnimatedValue();
                view.setAlpha(currentValue);
            }
        });
        enterAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                outAlphaAnim(view, time);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    private void outAlphaAnim(View view, int time) {
        outAnimator.removeAllUpdateListeners();
        outAnimator.setTarget(view);
        outAnimator.setDuration(time / 2).start();
        outAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (Float) animation.getAnimatedValue();
                view.setAlpha(currentValue);
            }
        });
    }

    /**
     * Reads indexed assets from 0 upward until opening one fails with IOException, which ends the
     * loop; three images give a return of 3 * 1500 = 4500 ms. Any other exception keeps what was
     * already loaded and returns 0.
     */
    private int initFromAsset() {
        mListImages = new ArrayList<>();
        mListDurations = new ArrayList<>();
        int i = 0;
        try {
            // load splash images until the next index is missing
            do {
                InputStream is = getAssets().open(String.format("splash/splashscreen_%d.png",
                        i));
                Drawable d = Drawable.createFromStream(is, null);
                is.close();
                mListImages.add(d);
                mListDurations.add(OUT_ANIMATION_DELAY);
                i++;
            } while (true);
        } catch (IOException e) {
            return i * OUT_ANIMATION_DELAY;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Calls this activity's own onActivityResult with the splash request and result codes and an
     * empty Intent, so whatever that method does runs before the activity finishes.
     */
    private void startRealMainAndKillSelf() {
        onActivityResult(JConstants.SPLASH_REQUEST, JConstants.SPLASH_RESULT, new Intent());
        finish();
    }

    private void onTimeout() {
        startRealMainAndKillSelf();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFromAsset();
        if(mListImages.size() > 0){
            // Sizes the image to the landscape shape of the screen: the longer side becomes the
            // width, so a 1080 x 2340 screen gives 2340 x 1080.
            int width = Math.max(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
            int height = Math.min(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            imgView = new ImageView(this);
            LinearLayout root = new LinearLayout(this);
            LinearLayout.LayoutParams rootparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            root.addView(imgView);
            root.setLayoutParams(rootparams);
            root.setBackgroundColor(Color.WHITE);
            root.setGravity(Gravity.CENTER);
            imgView.setLayoutParams(params);
            setContentView(root);
            handler.sendEmptyMessage(0);
        }else{
            onTimeout();
        }
    }

    /**
     * Left empty so the back key cannot skip the splash sequence.
     */
    @Override
    public void onBackPressed() {
    }
}
