/*
 * Wraps the output stream that writeTo is given, so every byte the multipart body writes is
 * counted. The running total goes to the listener after each write.
 */
package in.dallanor.karaoke.utils;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * A multipart entity that tells its listener how many bytes have been written so far.
 */
public class CustomMultipartEntity extends MultipartEntity {

    /**
     * Called on the thread that writes the entity, once per write call.
     */
    private final ProgressListener listener;

    public CustomMultipartEntity(HttpMultipartMode mode, String boundary, Charset charset, ProgressListener listener) {
        super(mode, boundary, charset);
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // A new wrapper is made on each writeTo call, so the count starts again at 0 if the entity
        // is written a second time.
        super.writeTo(new FilterOutputStream(outstream) {
            private long transferred;

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                // Writes the array straight through; FilterOutputStream's own array write would go
                // byte by byte.
                out.write(b, off, len);
                transferred += len;
                // Reports the total so far, not the chunk size: writes of 4096 and then 100 bytes
                // report 4096 and then 4196.
                listener.transferred(transferred);
            }

            @Override
            public void write(int b) throws IOException {
                out.write(b);
                listener.transferred(++transferred);
            }
        });
    }

    public interface ProgressListener {
        void transferred(long num);
    }
}
