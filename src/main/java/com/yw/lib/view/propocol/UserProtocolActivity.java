/*
 * Shows the user-agreement dialog and records the user's answer. toSkip is the entry point: if the
 * stored preference already says agreed, it calls the listener's agree at once. Otherwise it
 * launches this activity for a result through a headless ResultFragment, whose listener saves
 * agreement and reports agree or unAgree. Inside, GuidanceFragment is shown first, and refusing
 * there swaps in GuidanceDisagreeTipFragment. Agree on either page ends with RESULT_OK, while
 * refuse on the tip page ends with RESULT_CANCELED, and the container is sized to a fraction of
 * the screen.
 */
package com.yw.lib.view.propocol;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 用户协议(注册或登陆时展示)
 */
public class UserProtocolActivity extends Activity implements OnActivityEventCallback {

    /**
     * Preferences file and boolean key that hold the agreement. agree(Activity) and toSkip read
     * the same pair, and only the RESULT_OK path writes true.
     */
    public static final String USER_PROTOCOL_SP_NAME = "AgreementResult-key-namne";
    public static final String USER_PROTOCOL_AGREE_KEY = "userAgreementResult";

    /**
     * Default document URLs that GuidanceFragment uses when the matching extra is missing or null,
     * as it is after the two-argument toSkip.
     */
    public static final String WX_USER_SERVER_PROTOCOL =
        "https://static.vendor.example/Lianyun/yinsi/fuwu-wx.html";
    public static final String WX_USER_PRIVATE_PROTOCOL =
        "https://static.vendor.example/Lianyun/yinsi/yinsi-wx.html";
    /**
     * Extra keys shared between toSkip, which writes them, and GuidanceFragment, which reads them
     * from its arguments.
     */
    public static final String USER_URL_TAG = "User_url_tag";
    public static final String PRIVATE_URL_TAG = "PRIVATE_URL_TAG";


    /**
     * 判断用户是否同意用户协议
     *
     * @param activity context
     * @return true 同意, false 不同意
     */
    public static boolean agree(Activity activity) {
        // Returns false until the RESULT_OK path of toSkip has stored true; no code in this class
        // writes false.
        SharedPreferences sharedPreferences = activity.getSharedPreferences(UserProtocolActivity.USER_PROTOCOL_SP_NAME, MODE_PRIVATE);
        return sharedPreferences.getBoolean(UserProtocolActivity.USER_PROTOCOL_AGREE_KEY, false);
    }


    /**
     * 跳转
     *
     * @param activity 上下文
     * @param listener 回调
     */
    public static void toSkip(Activity activity, OnUserProtocolResponseListener listener) {
        // Passes null URLs, so the guidance page uses the default addresses.
        toSkip(activity, null, null, listener);
    }

    /**
     * Sizing factors for smallContainer: the container takes 85% of screen height in landscape or
     * 90% of screen width in portrait, and rate is height divided by width.
     */
    public static final double LANDSCAPE_RATIO = 0.85;
    public static final double PORTRAIT_RATIO = 0.9;
    public static final double rate = 0.75;

    /**
     * 跳转
     *
     * @param activity 上下文
     * @param listener 回调
     */
    public static void toSkip(Activity activity, String userUrl, String privateUrl, OnUserProtocolResponseListener listener) {

        final SharedPreferences sp = activity.getSharedPreferences(USER_PROTOCOL_SP_NAME, MODE_PRIVATE);

        boolean agree = sp.getBoolean(USER_PROTOCOL_AGREE_KEY, false);

        /*
          回调监听
         */
        ResultFragment.ResultListener resultListener = (resultCode, data) -> {
            // 获取返回值
            if (resultCode == Activity.RESULT_OK) {
                // 已同意, 存入sp 下次直接通过
                final SharedPreferences.Editor edit = sp.edit();
                // Only agreement is persisted; a refusal stores nothing, so the dialog appears
                // again on the next toSkip call.
                edit.putBoolean(USER_PROTOCOL_AGREE_KEY, true);
                // apply writes to disk asynchronously, so agree() runs without waiting for the
                // write.
                edit.apply();
                listener.agree();
            } else {
                listener.unAgree();
            }
        };

        /*
          已经同意
         */
        if (agree) {
            // When the user has already agreed, the listener is called synchronously and no
            // activity is started.
            listener.agree();
            return;
        }

        /*
          未同意
         */
        ResultFragment resultFragment = (ResultFragment) activity.getFragmentManager().findFragmentByTag(FRAGMENT_TAG);

        // An existing fragment found under FRAGMENT_TAG is reused, so repeated calls share one
        // listener map.
        if (resultFragment == null) {
            resultFragment = new ResultFragment();
            activity.getFragmentManager().beginTransaction().add(resultFragment, FRAGMENT_TAG).commitAllowingStateLoss();
            // Runs the add at once so the fragment is attached and getActivity() below returns the
            // host instead of null.
            activity.getFragmentManager().executePendingTransactions();
        }

        Intent intent = new Intent(resultFragment.getActivity(), UserProtocolActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(USER_URL_TAG, userUrl);
        bundle.putString(PRIVATE_URL_TAG, privateUrl);
        intent.putExtras(bundle);


        // Starting from the fragment routes the result to ResultFragment.onActivityResult, which
        // matches request code 100 to this listener, calls it once and then drops it. A second
        // pending call with code 100 replaces the earlier listener.
        resultFragment.setResultListener(100, resultListener)
            .startActivityForResult(intent, 100);

    }


    // --------------------------------------------------------


    private GuidanceFragment guidanceFragment;
    private GuidanceDisagreeTipFragment guidanceDisagreeTipFragment;
    /**
     * Tag under which the headless ResultFragment is kept in the calling activity.
     */
    private static final String FRAGMENT_TAG = "result-fragment";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }

        /*
          UI样式
         */
        setContentView(R.layout.wx_lib_protocol_container);
        // Sizing runs right after setContentView because it needs the wx_protocol_container view
        // to exist.
        smallContainer();

        // Both backgrounds are cleared so that neither paints behind the sized container.
        findViewById(android.R.id.content).setBackgroundColor(Color.TRANSPARENT);
        findViewById(R.id.wx_protocol_container_top_view).setBackgroundColor(Color.TRANSPARENT);

        // On recreation the fragment manager restores the existing fragment, so adding it only on
        // a fresh start avoids two stacked guidance pages.
        if (savedInstanceState == null) {
            if (guidanceFragment == null) {
                guidanceFragment = new GuidanceFragment();
            }
            // The launch extras, including null or missing URLs, become the fragment's arguments.
            guidanceFragment.setArguments(bundle);
            getFragmentManager().beginTransaction().add(R.id.wx_protocol_container, guidanceFragment).commit();
        }

    }


    /**
     * 缩放
     */
    protected void smallContainer() {
        // Uses 0.85 in landscape or 0.9 in portrait, with a 0.75 height-to-width ratio in both
        // cases.
        smallContainer(isLandscape() ? LANDSCAPE_RATIO : PORTRAIT_RATIO, rate);
    }

    /**
     * @return 是否横屏状态
     */
    protected boolean isLandscape() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // A square screen, where width equals height, counts as portrait.
        return displayMetrics.widthPixels > displayMetrics.heightPixels;
    }

    /**
     * Portrait scales from the width and landscape from the height. For a 1080x1920 portrait
     * screen, width is 1080*0.9=972 and height is 972*0.75=729. For a 1920x1080 landscape screen,
     * height is 1080*0.85=918 and width is 918/0.75=1224. The casts truncate toward zero.
     */
    protected void smallContainer(double ratio, double heightToWidth) {

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        int width;
        int height;

        if (!isLandscape()) {
            width = (int) (displayMetrics.widthPixels * ratio);
            height = (int) (width * heightToWidth);
        } else {
            height = (int) (displayMetrics.heightPixels * ratio);
            width = (int) (height / heightToWidth);
        }

        FrameLayout frameLayout = findViewById(R.id.wx_protocol_container);
        ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        frameLayout.setLayoutParams(layoutParams);
    }


    /**
     * 默认样式
     */
    @Deprecated
    private void defaultOnCreate(Bundle savedInstanceState) {
        // Single-layout variant that builds the whole dialog inside the activity and resolves its
        // resources by name; onCreate does not call it.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        final String userUrl = bundle.getString(UserProtocolActivity.USER_URL_TAG,
                "https://static.vendor.example/Lianyun/yonghu.html");

        final String privateUrl = bundle.getString(UserProtocolActivity.PRIVATE_URL_TAG,
                "https://static.vendor.example/Lianyun/yinsi-dwry.html");

        setContentView(getResources().getIdentifier("iyw_lib_view_user_protocol", "layout", getPackageName()));

        // 拼接用户协议
        String mMsg = "感谢使用本游戏，您使用本游戏前应当阅读并同意游戏用户协议和隐私保护指引，如您拒绝，将无法进入游戏。\n"
                + " 点击查看" + "《隐私政策》" + "和" + "《用户协议》";


        // 编辑.
        final SpannableStringBuilder style = new SpannableStringBuilder(mMsg);

        // 隐私协议.
        style.setSpan(new ClickableSpan() {
                          // The span end adds 6, the length of 《隐私政策》 and also of 《用户协议》, so each
                          // link covers exactly its bracketed title.
                          @Override
                          public void onClick(View widget) {
                              ProtocolWebActivity.skip(UserProtocolActivity.this, privateUrl);
                          }

                      }
                , mMsg.indexOf("《隐私政策》"), mMsg.indexOf("《隐私政策》") + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 用户协议
        style.setSpan(new ClickableSpan() {
                          @Override
                          public void onClick(View widget) {
                              ProtocolWebActivity.skip(UserProtocolActivity.this, userUrl);
                          }
                      }
                , mMsg.indexOf("《用户协议》"), mMsg.indexOf("《用户协议》") + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView tvTitle = findViewById(getResources().getIdentifier("tx_title", "id", getPackageName()));
        tvTitle.setText("用户协议和隐私政策说明");


        TextView tvContent = findViewById(getResources().getIdentifier("tv_content", "id", getPackageName()));
        tvContent.setText(style);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        Button btnAgree = findViewById(getResources().getIdentifier("btn_agree", "id", getPackageName()));
        Button btnRefuse = findViewById(getResources().getIdentifier("btn_refuse", "id", getPackageName()));

        // Agree and refuse here finish directly with RESULT_OK or RESULT_CANCELED, with no tip
        // step in between.
        btnAgree.setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });

        btnRefuse.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });

    }

    /**
     * The back key is ignored, so it cannot close the dialog before the user makes a choice.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    /**
     * Called from the agree button on either page; RESULT_OK makes the launcher's listener store
     * agreement.
     */
    @Override
    public void agreeProtocol() {
        // 完成, 并回调用户处理.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * A first refusal does not end the activity; it swaps the guidance page for the tip page,
     * whose buttons decide the final result.
     */
    @Override
    public void replaceToTip() {

        if (guidanceDisagreeTipFragment == null) {
            guidanceDisagreeTipFragment = new GuidanceDisagreeTipFragment();
        }

        // 更换为提示Fragment
        getFragmentManager().beginTransaction().replace(R.id.wx_protocol_container, guidanceDisagreeTipFragment).commit();
    }

    /**
     * Called from the tip page's refuse button; RESULT_CANCELED leads the launcher to call unAgree
     * and store nothing.
     */
    @Override
    public void disagreeProtocol() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
