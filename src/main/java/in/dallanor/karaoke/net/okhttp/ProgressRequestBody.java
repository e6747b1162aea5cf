/*
 * Takes its content type and length from the wrapped body. On writeTo it passes the wrapped body's
 * bytes through a counting sink, which calls the listener after every chunk with the running
 * total, the length and whether the total has reached that length.
 */
package in.dallanor.karaoke.net.okhttp;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps a request body and reports each chunk written to the listener.
 */
public class ProgressRequestBody extends RequestBody {

    public interface ProgressRequestListener {
        void onRequestProgress(long bytesWritten, long contentLength, boolean done);
    }

    private final RequestBody requestBody;
    private final ProgressRequestListener listener;

    public ProgressRequestBody(RequestBody requestBody, ProgressRequestListener listener) {
        this.requestBody = requestBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Without a listener the body is written straight to the sink, with no extra buffering.
        if (listener == null) {
            requestBody.writeTo(sink);
            return;
        }
        // The length is read once, before writing. If it is unknown (-1), done never becomes true.
        final long length = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                listener.onRequestProgress(written, length, written == length);
            }
        });
        requestBody.writeTo(counting);
        // Flushing pushes the last buffered bytes through the counting sink, so the final progress
        // call happens here.
        counting.flush();
    }
}
