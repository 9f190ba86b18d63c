/*
 * Writes a request body whose length is fixed at construction to connection.d. Each write is
 * subtracted from bytesRemaining, and writes beyond that count are refused. close requires the
 * full count and then sets connection.e to 3.
 */
package app.net.http1;

import Z7.g_2;

import e8.e_2;
import e8.i_2;
import e8.r_2;
import e8.u_2;

import java.net.ProtocolException;

public final class Http1FixedLengthSink implements r_2
{
	public final i_2 timeout;
	public boolean closed;
	public final g_2 connection;
	public long bytesRemaining;

	public Http1FixedLengthSink(g_2 connection, long bytesRemaining)
	{
		this.connection = connection;
		this.bytesRemaining = bytesRemaining;
		this.timeout = new i_2(connection.d.d.n());
	}

	@Override
	public void B(long byteCount, e_2 source)
	{
		if(this.closed) {
			 throw new IllegalStateException("closed");
		}

		byte[] buffer = V7.b_2.a;
		// Rejects a negative count, or one larger than source.d, before anything is written.
		if(byteCount < 0 || 0 > source.d || source.d < byteCount) {
			throw new ArrayIndexOutOfBoundsException();
		}

		// For example, with 40 bytes left, a 50-byte write throws "expected 40 bytes but received
		// 50" and nothing is written.
		if(byteCount > this.bytesRemaining) {
			throw sneakyThrow(new ProtocolException("expected " + this.bytesRemaining + " bytes but received " + byteCount));
		}

		this.connection.d.B(byteCount, source);
		this.bytesRemaining -= byteCount;
	}

	@Override
	public void close()
	{
		if(this.closed) {
			return;
		}

		// closed is set before the check, so if close throws for missing bytes, a second close
		// returns silently without changing the state.
		this.closed = true;
		if(this.bytesRemaining > 0) {
			throw sneakyThrow(new ProtocolException("unexpected end of stream"));
		}

		g_2 exchange = this.connection;
		// swap in the empty timeout and clear the old delegate
		i_2 forwarding = this.timeout;
		u_2 delegate = forwarding.e;
		forwarding.e = u_2.d;
		delegate.a();
		delegate.b();
		exchange.e = 3;
	}

	@Override
	public void flush()
	{
		if(this.closed) {
			return;
		}

		this.connection.d.flush();
	}

	@Override
	public u_2 n()
	{
		return this.timeout;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
