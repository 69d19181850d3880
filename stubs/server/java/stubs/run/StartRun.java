// Stand-in for a person starting the app on a device (shared steps of the start runs StartGame and
// StartDemo): runs the main looper while the outside servers (LocalServer) answer, agrees to the user
// agreement, lets the splash run out, then prints the screen and writes a picture of it.
package stubs.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norteria.jsdk.Activity.JSplashScreenActivity;
import com.norteria.jsdk.Model.AppInfo;
import com.yw.lib.view.propocol.UserProtocolActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.server.LocalRoute;
import stubs.server.LocalServer;

public final class StartRun {

    public static final long LIMIT_MS = 30000;

    private StartRun() {
    }

    /** The local server (game secret from the manifest, a small game for the update) with the route installed. */
    public static LocalServer server() throws IOException {
        LocalServer server = new LocalServer(AppInfo.getMeteData(RuntimeEnvironment.getApplication(), "J_GAME_SECRET"));
        server.setGame("1.0.1", Collections.singletonMap("index.html",
                "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>game</title></head><body>game</body></html>"
                        .getBytes(StandardCharsets.UTF_8)));
        LocalRoute.install(server);
        return server;
    }

    /**
     * Runs the main looper (100 ms of looper time a step, short real sleeps for the HTTP threads) until done
     * holds and one more second passed, at most LIMIT_MS. Activities started meanwhile: the user agreement
     * gets its agree button pressed, the splash runs out; their results go back to host.
     */
    public static boolean drive(Activity host, BooleanSupplier done) throws InterruptedException {
        List<Activity> children = new ArrayList<>();
        List<Intent> intents = new ArrayList<>();
        long end = System.currentTimeMillis() + LIMIT_MS;
        long settle = -1;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                String name = next.getComponent() == null ? next.toString() : next.getComponent().getClassName();
                System.out.println("[start] activity started: " + name);
                Activity child = null;
                if (name.equals(UserProtocolActivity.class.getName())) {
                    child = Robolectric.buildActivity(UserProtocolActivity.class, next).setup().get();
                } else if (name.equals(JSplashScreenActivity.class.getName())) {
                    child = Robolectric.buildActivity(JSplashScreenActivity.class, next).setup().get();
                }
                if (child != null) {
                    children.add(child);
                    intents.add(next);
                    settle = -1;
                }
            }
            Iterator<Intent> intent = intents.iterator();
            for (Iterator<Activity> it = children.iterator(); it.hasNext(); ) {
                Activity child = it.next();
                Intent started = intent.next();
                View agree = child.findViewById(com.yw.lib.view.propocol.R.id.btn_agree);
                if (child instanceof UserProtocolActivity && agree != null && !child.isFinishing()) {
                    System.out.println("[start] user agreement screen:");
                    print(child.getWindow().getDecorView(), "  ");
                    System.out.println("[start] pressing btn_agree");
                    agree.performClick();
                }
                if (child.isFinishing()) {
                    ShadowActivity shadow = shadowOf(child);
                    System.out.println("[start] " + child.getClass().getSimpleName() + " finished, result "
                            + shadow.getResultCode());
                    shadowOf(host).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
                    it.remove();
                    intent.remove();
                }
            }
            if (settle < 0 && children.isEmpty() && done.getAsBoolean()) {
                settle = System.currentTimeMillis() + 1000;
            }
            if (settle > 0 && System.currentTimeMillis() >= settle) {
                return true;
            }
            Thread.sleep(20);
        }
        System.out.println("[start] not done after " + LIMIT_MS + " ms");
        return false;
    }

    /** True when the view tree under root holds a view of that class. */
    public static boolean has(View root, Class<?> type) {
        if (type.isInstance(root)) return true;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (has(group.getChildAt(i), type)) return true;
            }
        }
        return false;
    }

    /** Prints the requests that reached the server, the last toast and host's screen; writes it to png. */
    public static void show(Activity host, LocalServer server, String png) throws IOException {
        System.out.println("[start] requests that reached the local server:");
        for (LocalServer.Recorded r : server.requests()) {
            System.out.println("  " + r);
        }
        System.out.println("[start] last toast: " + ShadowToast.getTextOfLatestToast());
        View decor = host.getWindow().getDecorView();
        System.out.println("[start] screen of " + host.getClass().getName() + ":");
        print(decor, "  ");

        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            DisplayMetrics metrics = host.getResources().getDisplayMetrics();
            decor.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File(png);
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] picture: " + file.getAbsolutePath() + " (" + decor.getWidth() + "x"
                + decor.getHeight() + ")");
    }

    /** One line a view: class, id name, text, visibility. */
    public static void print(View view, String indent) {
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = " id/" + view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                id = " id/0x" + Integer.toHexString(view.getId());
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String visibility = view.getVisibility() == View.VISIBLE ? "visible"
                : view.getVisibility() == View.INVISIBLE ? "invisible" : "gone";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + " " + visibility);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
