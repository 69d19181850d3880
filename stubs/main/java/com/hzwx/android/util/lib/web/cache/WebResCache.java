// Stand-in for the hzwx web resource cache (com.hzwx.android.util.lib.web.cache.WebResCache), which
// is not served. A WebView resource whose url the rule matches is fetched once through okhttp and
// then answered from memory or the app's cache dir; any other request goes to the default.
package com.hzwx.android.util.lib.web.cache;

import android.content.Context;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import okhttp3.Request;
import okhttp3.Response;

public class WebResCache {
    private static final String TAG = "WebResCache";
    private static final Map<String, byte[]> MEMORY = new ConcurrentHashMap<>();

    public interface ResGatherDefaultCallback {
        WebResourceResponse defaultInvoke();
    }

    private Pattern rule;

    public void setRule(Pattern rule) {
        this.rule = rule;
    }

    /**
     * Runs on the WebView's loading thread, so the first fetch is made synchronously here.
     */
    public WebResourceResponse load(Context context, WebResourceRequest request, ResGatherDefaultCallback callback) {
        String url = request.getUrl().toString();
        if (rule == null || !"GET".equalsIgnoreCase(request.getMethod()) || !rule.matcher(url).matches()) {
            return callback.defaultInvoke();
        }
        byte[] data = MEMORY.get(url);
        if (data == null) {
            data = readOrFetch(new File(context.getCacheDir(), "web_res_cache"), url);
            if (data == null) {
                return callback.defaultInvoke();
            }
            MEMORY.put(url, data);
        }
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        String mime = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return new WebResourceResponse(mime == null ? "application/octet-stream" : mime, null,
                new ByteArrayInputStream(data));
    }

    private static byte[] readOrFetch(File dir, String url) {
        try {
            File file = new File(dir, md5(url));
            if (file.isFile()) {
                return Files.readAllBytes(file.toPath());
            }
            Request request = new Request.Builder().url(url).get().build();
            try (Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    Log.w(TAG, "fetch " + url + " answered " + response.code());
                    return null;
                }
                byte[] data = response.body().bytes();
                if (dir.isDirectory() || dir.mkdirs()) {
                    File tmp = new File(dir, file.getName() + ".tmp");
                    try (OutputStream out = new FileOutputStream(tmp)) {
                        out.write(data);
                    }
                    if (!tmp.renameTo(file)) {
                        tmp.delete();
                    }
                }
                return data;
            }
        } catch (Exception e) {
            Log.w(TAG, "fetch " + url + " failed: " + e);
            return null;
        }
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
