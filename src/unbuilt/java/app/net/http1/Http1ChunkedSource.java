/*
 * Reads an HTTP/1.1 chunked response body. Before each chunk it validates and parses the size
 * line, then serves at most 8192 bytes per call from the current chunk through the base class. On
 * the zero-size chunk it passes the trailers and request to Y7.e_2.d and finishes the connection.
 * chunkSize -1 means no size line has been read yet, and 0 means the current chunk is used up.
 */
package app.net.http1;

import U7.p_2;
import U7.r_2;

import Z7.g_2;

import e8.e_2;
import e8.n_2;

import java.io.IOException;
import java.net.ProtocolException;
import java.util.concurrent.TimeUnit;

public final class Http1ChunkedSource extends AbstractHttp1Source
{
	public long chunkSize;
	public final r_2 request;
	public boolean hasMoreChunks;
	public final g_2 connection2;

	public Http1ChunkedSource(g_2 connection, r_2 request)
	{
		super(connection);
		this.connection2 = connection;
		this.request = request;
		this.chunkSize = -1L;
		this.hasMoreChunks = true;
	}

	@Override
	public void close()
	{
		if(this.closed) {
			return;
		}

		// If more chunks were pending, q is called on this source with 100; a false result or an
		// IOException finishes the connection as not completed.
		if(this.hasMoreChunks) {
			TimeUnit timeUnit = TimeUnit.MILLISECONDS;
			boolean readOk = false;
			try {
				// lets the compiler accept the IOException catch below
				if(false)
					throw (IOException) null;
				readOk = V7.b_2.q(this, 100);
			} catch(IOException ex) {
				// ignore
			}
			if(!readOk) {
				finishConnection(false, null);
			}
		}

		closed = true;
	}

	@Override
	public long t(long byteCount, e_2 sink)
	{
		if(this.closed) {
			throw new IllegalStateException("closed");
		}

		if(!this.hasMoreChunks) {
			return -1L;
		}

		long cSize = this.chunkSize;
		if(cSize == 0L || cSize == -1L) {
			g_2 exchange = this.connection2;
			// After a finished chunk (0, not the initial -1), h is called once and its result
			// discarded before the next size line is parsed.
			if(cSize != -1L) {
				n_2 source = exchange.c;
				source.h(Long.MAX_VALUE);
			}

			try {
				n_2 bufferedSource = exchange.c;
				// require at least one buffered byte
				bufferedSource.j(1L);
				// Counts leading hex digits. For example, the line "1a;x" stops at i = 2 on the
				// ';', while a line that starts with ';' throws at i = 0.
				int i = 0;
				while(true) {
					int i2 = i + 1;
					if(!bufferedSource.i(i2)) {
						break;
					}
					e_2 buffer = bufferedSource.c;
					byte bC = buffer.c(i);
					boolean valid = (48 <= bC && bC < 58) || (97 <= bC && bC < 103) || (65 <= bC && bC < 71);
					if(!valid) {
						if(i == 0) {
							throw new NumberFormatException(String.format("Expected leading [0-9a-fA-F] character but was %#x", bC));
						}
						break;
					}
					i = i2;
				}
				// parse hex chunk size
				this.chunkSize = exchange.c.c.g();
				String extensions = bufferedSource.h(Long.MAX_VALUE).trim();
				// A negative size fails, and the trimmed rest of the line must be empty or start
				// with ';'.
				if(this.chunkSize < 0L || (!extensions.isEmpty() && !extensions.startsWith(";"))) {
					throw sneakyThrow(new ProtocolException("expected chunk size and optional extensions but was \"" + this.chunkSize + extensions + "\""));
				}
			} catch(NumberFormatException exception) {
				throw sneakyThrow(new ProtocolException(exception.getMessage()));
			}

			// A zero size ends the body: no more chunks are read, trailers are delivered and the
			// connection is finished as completed.
			if(this.chunkSize == 0L) {
				this.hasMoreChunks = false;
				U7.b_2 headerReceiver = exchange.a.j;
				p_2 trailers = exchange.h();
				Y7.e_2.d(headerReceiver, this.request, trailers);
				finishConnection(true, null);
			}

			if(!this.hasMoreChunks) {
				return -1L;
			}
		}

		// For example, chunkSize 20000 requests 8192 and leaves 11808 after a full read; the next
		// size line is parsed only once chunkSize reaches 0.
		long requested = Math.min(8192L, this.chunkSize);
		long read = super.t(requested, sink);
		// -1 inside a chunk means the stream ended mid-body; the connection is finished as failed
		// with the same ProtocolException that is thrown.
		if(read == -1L) {
			var netEx = new ProtocolException("unexpected end of stream");
			finishConnection(false, netEx);
			throw sneakyThrow(netEx);
		}
		this.chunkSize -= read;
		return read;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
