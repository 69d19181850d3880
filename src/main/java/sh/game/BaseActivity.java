package sh.game;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.norteria.jsdk.Model.AppInfo;
import com.zhy.http.okhttp.OkHttpUtils;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The game's start: makes the player, then updates the game's resources from the update server
 * (GAME_UPDATE_URL in the manifest) and starts the game from the files dir.
 * Messages to checkUIMsg: 1 checking, 2 download progress (Bundle ints "total", "contentLength"),
 * 3 local and remote versions known, 4 done, 5 unzipping, 6 update failed.
 */
public abstract class BaseActivity extends Activity {
    private static final String TAG = "BaseActivity";
    private static final String PREFS = "game_update";
    private static final String KEY_VERSION = "version";

    protected EgretNativeAndroid nativeAndroid;
    protected String localVersion;
    protected String remoteVersion;

    private final Handler uiHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            checkUIMsg(msg);
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nativeAndroid = new EgretNativeAndroid(this);
        setExternalInterfaces();
    }

    /**
     * Registers the interfaces JS may call; subclasses add theirs and call super.
     */
    protected void setExternalInterfaces() {
    }

    /**
     * Shows the update state; runs on the main thread.
     */
    protected abstract void checkUIMsg(Message msg);

    /**
     * Runs on the main thread once the game was handed to the player.
     */
    protected void onUpdateCompleted() {
        Log.i(TAG, "onUpdateCompleted: version " + localVersion);
    }

    /**
     * Starts the resource update on a background thread. The version check failing, or a remote
     * version that is not newer, goes on with the local game; a failed download or unzip stops
     * with message 6.
     */
    protected void initialize() {
        localVersion = prefs().getString(KEY_VERSION, "0");
        new Thread(new Runnable() {
            @Override
            public void run() {
                update();
            }
        }, "game-update").start();
    }

    private void update() {
        sendUIMsg(1);
        String baseUrl = AppInfo.getMeteData(this, "GAME_UPDATE_URL");
        String zipUrl = null;
        try (Response response = OkHttpUtils.get().url(baseUrl + "version").build().execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("version answered " + response.code());
            }
            JSONObject json = new JSONObject(response.body().string());
            zipUrl = json.getString("zip");
            remoteVersion = json.getString("version");
        } catch (Exception e) {
            Log.e(TAG, "version check failed: " + e);
        }
        if (remoteVersion != null) {
            sendUIMsg(3);
            if (compareVersion(remoteVersion, localVersion) > 0) {
                File zip = new File(getCacheDir(), "game.zip");
                try {
                    download(zipUrl, zip);
                    sendUIMsg(5);
                    // Unzipped beside the game first, so a failure leaves the local game as it was.
                    File unzipped = new File(getFilesDir(), "game.tmp");
                    unzip(zip, unzipped);
                    deleteRecursively(gameDir());
                    if (!unzipped.renameTo(gameDir())) {
                        throw new IOException("cannot move " + unzipped + " to " + gameDir());
                    }
                } catch (Exception e) {
                    Log.e(TAG, "update failed: " + e);
                    sendUIMsg(6);
                    return;
                } finally {
                    zip.delete();
                }
                prefs().edit().putString(KEY_VERSION, remoteVersion).commit();
                // Set in queue order on the main thread: messages 1 and 3 still show the old version.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        localVersion = remoteVersion;
                    }
                });
            }
        }
        sendUIMsg(4);
        final String gameUrl = "file://" + new File(gameDir(), "index.html").getAbsolutePath();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!nativeAndroid.initialize(gameUrl)) {
                    Log.e(TAG, "initialize failed: " + gameUrl);
                    return;
                }
                onUpdateCompleted();
            }
        });
    }

    private void download(String url, File target) throws IOException {
        try (Response response = OkHttpUtils.get().url(url).build().execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("download answered " + response.code());
            }
            ResponseBody body = response.body();
            long contentLength = body.contentLength();
            long total = 0;
            long lastSent = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    total += n;
                    // About one progress message per percent.
                    if (contentLength > 0 && total - lastSent >= contentLength / 100) {
                        sendProgress(total, contentLength);
                        lastSent = total;
                    }
                }
            }
            if (lastSent != total) {
                sendProgress(total, contentLength > 0 ? contentLength : total);
            }
        }
    }

    /**
     * Unzips into dir, which is emptied first. An entry whose path would leave dir fails the
     * whole unzip.
     */
    private static void unzip(File zip, File dir) throws IOException {
        deleteRecursively(dir);
        String root = dir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                if (!file.getCanonicalPath().startsWith(root)) {
                    throw new IOException("zip entry outside the game folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    if (!file.isDirectory() && !file.mkdirs()) {
                        throw new IOException("cannot make " + file);
                    }
                    continue;
                }
                File parent = file.getParentFile();
                if (!parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("cannot make " + parent);
                }
                try (OutputStream out = new FileOutputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
        // A body that is not a zip reads as no entries at all; the game's entry must be there.
        if (!new File(dir, "index.html").isFile()) {
            throw new IOException("no index.html in the game zip");
        }
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * Dotted numbers compared part by part; a missing or non-numeric part counts as 0.
     */
    static int compareVersion(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long x = i < pa.length ? parsePart(pa[i]) : 0;
            long y = i < pb.length ? parsePart(pb[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    private static long parsePart(String part) {
        try {
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private File gameDir() {
        return new File(getFilesDir(), "game");
    }

    private SharedPreferences prefs() {
        return getSharedPreferences(PREFS, MODE_PRIVATE);
    }

    private void sendUIMsg(int what) {
        uiHandler.sendEmptyMessage(what);
    }

    private void sendProgress(long total, long contentLength) {
        Message msg = uiHandler.obtainMessage(2);
        Bundle bundle = new Bundle();
        bundle.putInt("total", (int) total);
        bundle.putInt("contentLength", (int) contentLength);
        msg.setData(bundle);
        uiHandler.sendMessage(msg);
    }
}
