package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.brivovex.sdk.union.jsbrdige.BridgeWebView;
import com.brivovex.sdk.union.ui.WebActivityContainer;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** An SDK page opened in WebActivityContainer, and what the page's script would send over the yy:// bridge. */
public final class Page {

    public final ActivityController<WebActivityContainer> controller;
    public final BridgeWebView webView;
    public final String url;

    private Page(ActivityController<WebActivityContainer> controller, String url) {
        this.controller = controller;
        this.url = url;
        this.webView = find(controller.get().getWindow().getDecorView());
    }

    /** The next started activity, which must be the SDK's web container; it is created and shown. */
    public static Page opened() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !WebActivityContainer.class.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("no SDK page was opened: " + intent);
        }
        return new Page(Robolectric.buildActivity(WebActivityContainer.class, intent).setup(), intent.getStringExtra("url"));
    }

    /** The page calls a native handler with data, as its script does: queue signal, then the fetched queue. */
    public void send(String handlerName, JSONObject data) throws Exception {
        JSONObject message = new JSONObject().put("handlerName", handlerName).put("data", data.toString());
        navigate("yy://__QUEUE_MESSAGE__/");
        navigate("yy://return/_fetchQueue/" + URLEncoder.encode(new JSONArray().put(message).toString(), "UTF-8")
                .replace("+", "%20"));
        idle();
    }

    /** The page navigates to url; true when the SDK's client kept the navigation for itself. */
    @SuppressWarnings("deprecation")
    public boolean navigate(String url) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        return client.shouldOverrideUrlLoading(webView, url);
    }

    /** The user closes the page without a result. */
    public void close() {
        controller.pause().stop().destroy();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds (HTTP answers arrive on other threads), at most 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not done after 10 s");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private static BridgeWebView find(View view) {
        if (view instanceof BridgeWebView) return (BridgeWebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BridgeWebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
