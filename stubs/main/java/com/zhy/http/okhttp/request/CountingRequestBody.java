// Stand-in for okhttputils' CountingRequestBody (com.zhy.http.okhttp.request), over the real okhttp 3.14.9.
package com.zhy.http.okhttp.request;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Wraps a request body and counts the bytes written out of it.
 */
public class CountingRequestBody extends RequestBody {
    private final RequestBody delegate;
    private volatile long bytesWritten;

    public CountingRequestBody(RequestBody delegate) {
        this.delegate = delegate;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    public long getBytesWritten() {
        return bytesWritten;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        bytesWritten = 0;
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                bytesWritten += byteCount;
            }
        });
        delegate.writeTo(counting);
        counting.flush();
    }
}
