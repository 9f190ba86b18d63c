/*
 * Reads a response body of bytesRemaining bytes through the base class, in requests of at most
 * 8192 bytes. The connection is finished as completed when the count reaches 0, and as failed if
 * the stream ends sooner.
 */
package app.net.http1;

import Z7.g_2;

import e8.e_2;

import java.io.IOException;
import java.net.ProtocolException;
import java.util.concurrent.TimeUnit;

public final class Http1FixedLengthSource extends AbstractHttp1Source
{
	/**
	 * Not set by the constructor, so it is 0 until assigned; at 0, t returns -1 and close skips
	 * the q call.
	 */
	public long bytesRemaining;

	public Http1FixedLengthSource(g_2 connection)
	{
		super(connection);
	}

	@Override
	public void close()
	{
		if(this.closed) {
			return;
		}

		// Closing with bytes left calls q on this source with 100; false or an IOException
		// finishes the connection as not completed.
		if(this.bytesRemaining != 0L) {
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

		this.closed = true;
	}

	@Override
	public long t(long byteCount, e_2 sink)
	{
		if(this.closed) {
			throw new IllegalStateException("closed");
		}

		long remain = this.bytesRemaining;
		if(remain == 0L)
			return -1L;

		// For example, with 10000 remaining, the first call asks for 8192. After a full read 1808
		// remain, so the next call asks for 1808, after which finishConnection(true, null) runs.
		long toRead = Math.min(remain, 8192L);
		long read = super.t(toRead, sink);
		if(read == -1L) {
			var netEx = new ProtocolException("unexpected end of stream");
			finishConnection(false, netEx);
			throw sneakyThrow(netEx);
		}

		this.bytesRemaining -= read;
		if(this.bytesRemaining == 0L) {
			finishConnection(true, null);
		}

		return read;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
