/*
 * Writes a request body in HTTP/1.1 chunked transfer coding over connection.d, with each nonempty
 * write becoming one chunk framed by CRLF lines. close writes the terminating zero chunk and sets
 * connection.e to 3.
 */
package app.net.http1;

import Z7.g_2;

import e8.e_2;
import e8.i_2;
import e8.m_2;
import e8.r_2;
import e8.u_2;

public final class Http1ChunkedSink implements r_2
{
	public final i_2 timeout;
	public final g_2 connection;
	public boolean closed;

	public Http1ChunkedSink(g_2 connection)
	{
		this.connection = connection;
		this.timeout = new i_2(connection.d.d.n());
	}

	@Override
	public void B(long byteCount, e_2 source)
	{
		if(this.closed) {
			throw new IllegalStateException("closed");
		}

		// Zero-length writes produce no chunk, because a zero-size chunk would end the body early.
		if(byteCount != 0L) {
			g_2 exchange = this.connection;
			m_2 bufferedSink = exchange.d;

			if(bufferedSink.e)
				throw new IllegalStateException("closed");

			e_2 buffer = bufferedSink.c;
			// Order matters: the size through buffer.z, then CRLF, then byteCount bytes from
			// source, then CRLF. For example, a 5-byte write yields the size line, the 5 bytes and
			// a closing CRLF.
			buffer.z(byteCount);
			bufferedSink.a();

			g_2 exchange2 = this.connection;
			exchange2.d.v("\r\n");

			m_2 bufferedSink2 = exchange2.d;
			bufferedSink2.B(byteCount, source);
			bufferedSink2.v("\r\n");
		}
	}

	@Override
	public synchronized void close()
	{
		// close is synchronized and returns early when called again, so the terminator is written
		// at most once.
		if(this.closed) {
			return;
		}

		this.closed = true;

		g_2 exchange = this.connection;
		exchange.d.v("0\r\n\r\n");
		// swap in the empty timeout and clear the old delegate
		i_2 forwarding = this.timeout;
		u_2 delegate = forwarding.e;
		forwarding.e = u_2.d;
		delegate.a();
		delegate.b();
		exchange.e = 3;
	}

	@Override
	public synchronized void flush()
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
}
