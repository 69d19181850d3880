/*
 * Shows and manages one draggable floating ball attached to the game Activity's window. show
 * builds the view and its LayoutParams, adds it to the WindowManager, starts shake detection and
 * arms the edge timer; close undoes all of this and resets the shared statics. Touch handling
 * moves the ball by updating ballParams, treats a press that never dragged as a click that opens
 * the user page, and re-arms stickTask on release, which snaps the ball to an edge and dims it.
 */
package com.brivovex.sdk.union.ui.floatwidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivovex.sdk.union.CUSDK;
import com.brivovex.sdk.union.jsbrdige.BridgeWebView;
import com.brivovex.sdk.union.ui.WebActivityContainer;
import com.norteria.jsdk.Model.ScreenUtils;
import com.norteria.sdkpubliclib.api.COMMON_URL;

/**
 * SDK 悬浮球：加在游戏 Activity 的窗口上（TYPE_APPLICATION），可拖动，点击打开用户中心页，
 * 停止拖动 stickDelay 毫秒后贴到最近的左右边缘并变半透明，摇一摇隐藏/显示（ShakeToggleListener）。
 * 一次只有一个悬浮球，状态放在静态字段里；EnableFlagRunnable、DisableFlagRunnable、
 * ShakeToggleListener 在包内直接读写这些字段。
 */
public class FloatWindowSmallView extends FrameLayout {

    private static final int STICK_DELAY = 3000;   // 默认停止拖动后 3 秒贴边
    private static final int BALL_SIZE_DP = 48;

    static Context context;                   // 游戏 Activity
    static WindowManager windowManager;       // 显示中时不为 null
    static TextView ballView;                 // 悬浮球
    static WindowManager.LayoutParams ballParams;
    static boolean isShow = false;            // 悬浮球完整显示（未贴边）
    static boolean canStick = false;          // 可以贴边（拖动时为 false）
    private static FloatWindowSmallView instance;
    private static ShakeListener shakeListener;

    /**
     * Bound to the main looper so stickTask and its steps run on the UI thread, where the window
     * layout may be changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    final Vibrator vibrator;
    private final int ballSize;
    private final int touchSlop;
    int stickDelay = STICK_DELAY;
    private float downRawX, downRawY;
    private int downX, downY;
    private boolean dragged;

    // 到时后依次：允许贴边、贴边、标记已收起
    private final Runnable stickTask = new Runnable() {
        @Override
        public void run() {
            // The three steps are posted separately in this order; stickToEdge returns without
            // moving while canStick is false, so it depends on the step posted before it having
            // run.
            handler.post(new EnableFlagRunnable(FloatWindowSmallView.this));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stickToEdge();
                }
            });
            handler.post(new DisableFlagRunnable(FloatWindowSmallView.this));
        }
    };

    private FloatWindowSmallView(Context ctx) {
        super(ctx);
        vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        // dp to px: at density 3.0 the ball is 48 × 3 = 144 px square.
        ballSize = (int) (BALL_SIZE_DP * ctx.getResources().getDisplayMetrics().density);
        // Finger movement up to this distance still counts as a tap rather than a drag.
        touchSlop = ViewConfiguration.get(ctx).getScaledTouchSlop();

        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        round.setColor(Color.parseColor("#CC2F7CF6"));
        ballView = new TextView(ctx);
        ballView.setBackground(round);
        ballView.setText("SDK");
        ballView.setTextColor(Color.WHITE);
        ballView.setTextSize(12);
        ballView.setGravity(Gravity.CENTER);
        addView(ballView, new LayoutParams(ballSize, ballSize));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 用户中心页: "logout" 注销, "switchAccount" 切换账号, 都先关页面
                WebActivityContainer.open(context, COMMON_URL.USER_PAGE, new WebActivityContainer.PageHandlers() {
                    @Override
                    public void register(BridgeWebView webView) {
                        webView.registerHandler("logout", data -> {
                            WebActivityContainer.finshActivity();
                            CUSDK.getInstance().logout();
                        });
                        webView.registerHandler("switchAccount", data -> {
                            WebActivityContainer.finshActivity();
                            // ctx is the Activity passed to show, the only caller of this
                            // constructor, so the cast holds.
                            CUSDK.getInstance().switchingAccount((Activity) ctx);
                        });
                    }

                    @Override
                    public void onClosed() {
                    }
                });
            }
        });
    }

    public static void show(Activity activity) {
        // Showing again on the same Activity does nothing; a different Activity first has the old
        // ball removed, so only one ball exists.
        if (windowManager != null) {
            if (context == activity) {
                return;
            }
            close();
        }
        context = activity;
        instance = new FloatWindowSmallView(activity);
        ballParams = new WindowManager.LayoutParams();
        ballParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // Not focusable and not touch-modal, so key input stays with the game and touches outside
        // the ball reach it.
        ballParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        ballParams.format = PixelFormat.TRANSLUCENT;
        ballParams.gravity = Gravity.LEFT | Gravity.TOP;
        ballParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        ballParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        ballParams.x = 0;
        // Starts at the left edge a third of the way down, e.g. y = 640 on a 1920 px tall screen.
        ballParams.y = ScreenUtils.getScreenHeight(activity) / 3;
        windowManager = activity.getWindowManager();
        windowManager.addView(instance, ballParams);
        // Called after addView so the ball starts opaque, with canStick false and the default
        // delay.
        instance.initFloatSetting();
        isShow = true;

        shakeListener = new ShakeListener(activity);
        shakeListener.setOnShakeListener(new ShakeToggleListener(instance));
        shakeListener.start();
        // Arms the first stick, so an untouched ball snaps after stickDelay.
        instance.startTime();
    }

    public static void close() {
        if (shakeListener != null) {
            shakeListener.stop();
            shakeListener = null;
        }
        if (instance != null) {
            // Drops pending stick steps so none runs against the statics cleared below.
            instance.handler.removeCallbacksAndMessages(null);
            if (windowManager != null) {
                windowManager.removeView(instance);
            }
        }
        // Every static is reset even when nothing was shown, so close can be called repeatedly.
        instance = null;
        windowManager = null;
        ballView = null;
        ballParams = null;
        context = null;
        isShow = false;
        canStick = false;
    }

    public static boolean isShowing() {
        return windowManager != null;
    }

    /**
     * 悬浮球回到完整显示状态（不透明，默认贴边延时）
     */
    public void initFloatSetting() {
        setAlpha(1f);
        canStick = false;
        stickDelay = STICK_DELAY;
    }

    /**
     * stickDelay 毫秒后贴边（重新计时）
     */
    public void startTime() {
        // Removing first keeps at most one pending stickTask, so each call restarts the countdown.
        handler.removeCallbacks(stickTask);
        handler.postDelayed(stickTask, stickDelay);
    }

    private void stickToEdge() {
        // Skips when sticking is not allowed, the ball has been closed, or the ball is not
        // visible.
        if (!canStick || windowManager == null || ballView.getVisibility() != View.VISIBLE) {
            return;
        }
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // Snaps to the nearer side by the ball's centre: with screenWidth 1080 and ballSize 144, x
        // = 400 gives centre 472 < 540 so x becomes 0, while x = 500 gives 572 so x becomes 1080 -
        // 144 = 936.
        ballParams.x = ballParams.x + ballSize / 2 < screenWidth / 2 ? 0 : screenWidth - ballSize;
        setAlpha(0.5f);
        windowManager.updateViewLayout(this, ballParams);
        // The next countdown uses the default delay again.
        stickDelay = STICK_DELAY;
    }

    /**
     * 悬浮球没有弹出菜单（点击直接打开用户页），隐藏时只取消待执行的贴边
     */
    static void onClosePopupWindow() {
        if (instance != null) {
            instance.handler.removeCallbacks(instance.stickTask);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new press cancels any pending stick and restores full opacity before any drag.
                handler.removeCallbacks(stickTask);
                initFloatSetting();
                isShow = true;
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // Window position at press time; each move adds the total finger offset to it, so
                // rounding never accumulates.
                downX = ballParams.x;
                downY = ballParams.y;
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Once either axis passes touchSlop the gesture stays a drag until the next press,
                // even if the finger returns.
                if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    dragged = true;
                }
                if (dragged) {
                    ballParams.x = downX + (int) dx;
                    ballParams.y = downY + (int) dy;
                    windowManager.updateViewLayout(this, ballParams);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Only a press that never became a drag opens the user page.
                if (!dragged) {
                    performClick();
                }
                startTime();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture restarts the timer but never clicks.
                startTime();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
