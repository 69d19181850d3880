// Stand-in for the network between the app and its outside servers: sends every request to a named host
// (sdk-api.example, sdk.union.example, h5.alpha-portal.example, h5.beta-portal.example, update.game.example,
// api.vendor.example, static.vendor.example, pay.game.example, or any other non-loopback host) to the
// LocalServer, keeping path and query, with the original host in header "X-Original-Host".
package stubs.server;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class LocalRoute implements Interceptor {

    private final int port;

    public LocalRoute(int port) {
        this.port = port;
    }

    /**
     * Adds the route LAST on the OkHttpUtils client (after the SDK's own interceptor, so that one still
     * sees the original URLs). Call it after the Application was created; an earlier route is replaced.
     */
    public static LocalRoute install(LocalServer server) {
        LocalRoute route = new LocalRoute(server.port());
        OkHttpClient.Builder builder = OkHttpUtils.getInstance().getOkHttpClient().newBuilder();
        builder.interceptors().removeIf(i -> i instanceof LocalRoute);
        OkHttpUtils.initClient(builder.addInterceptor(route).build());
        return route;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        if (url.host().equals("127.0.0.1") || url.host().equals("localhost")) {
            return chain.proceed(request);
        }
        HttpUrl local = url.newBuilder().scheme("http").host("127.0.0.1").port(port).build();
        return chain.proceed(request.newBuilder().url(local).header("X-Original-Host", url.host()).build());
    }
}
