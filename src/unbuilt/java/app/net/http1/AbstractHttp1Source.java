/*
 * Base for the HTTP/1 response body sources: it counts the bytes read through connection.c.
 * finishConnection moves the connection's state field e from 5 to 6, detaches the timeout
 * delegate, and tells the listener at exchange.b how the body ended. Subclasses decide when a body
 * has ended, calling finishConnection with true at its end and with false on an error or early
 * close.
 */
package app.net.http1;

import Z7.g_2;

import e8.e_2;
import e8.i_2;
import e8.s;
import e8.u_2;

import java.io.IOException;

public abstract class AbstractHttp1Source implements s
{
    public final i_2 timeout;
    public long bytesRead;
    public boolean closed;
    public final g_2 connection;

    public AbstractHttp1Source(g_2 exchange)
    {
        this.connection = exchange;
        this.timeout = new i_2(exchange.c.d.n());
    }

    public final void finishConnection(boolean failure, IOException unchecked)
    {
        g_2 exchange = this.connection;
        // Only state 5 proceeds. State 6 means the connection is already finished, so repeat calls
        // do nothing, and any other value throws.
        int state = exchange.e;
        if(state == 6)
            return;
        if(state == 5) {
            i_2 forwarding = this.timeout;
            u_2 delegate = forwarding.e;
            forwarding.e = u_2.d;

            delegate.a();
            delegate.b();

            exchange.e = 6;
            X7.g_2 listener = exchange.b;
            if(listener != null) {
                // The listener receives the negation of the first argument, so a caller's true
                // (body read to its end) arrives as false.
                listener.h(!failure, exchange, unchecked);
                return;
            }
        }
        else {
            throw new IllegalStateException("state: " + exchange.e);
        }
    }

    @Override
    public final u_2 n() {
        return this.timeout;
    }

    @Override
    public long t(long byteCount, e_2 sink)
    {
        try {
            // lets the compiler accept the IOException catch below
            if(false)
                throw (IOException) null;
            long index = connection.c.t(byteCount, sink);
            // Only positive counts add to bytesRead, so -1 and 0 leave it unchanged.
            if(index > 0L)
                bytesRead += index;
            return index;
        }
        catch(IOException unchecked) {
            // A failed read finishes the connection as not completed, then the same IOException is
            // rethrown.
            finishConnection(false, unchecked);
            throw sneakyThrow(unchecked);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
