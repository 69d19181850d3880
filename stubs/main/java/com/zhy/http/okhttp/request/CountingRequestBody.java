// Stand-in for okhttputils' CountingRequestBody (com.zhy.http.okhttp.request), over the real okhttp 3.14.9.
// Only its type is used (CrashHandler.QD3Interceptor tests for it); the stand-in builders never make one.
package com.zhy.http.okhttp.request;

import okhttp3.RequestBody;

/**
 * A request body that counts the bytes written out of it.
 */
public abstract class CountingRequestBody extends RequestBody {
}
