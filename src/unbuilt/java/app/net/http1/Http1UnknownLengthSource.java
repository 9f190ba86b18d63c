/*
 * Reads a response body with no declared length until the base read returns -1, which marks the
 * end and finishes the connection as completed. Closing before that point finishes it as not
 * completed.
 */
package app.net.http1;

import Z7.g_2;

import e8.e_2;

public final class Http1UnknownLengthSource extends AbstractHttp1Source {

	public boolean endOfStream;

	public Http1UnknownLengthSource(g_2 connection) {
		super(connection);
	}

	@Override
	public void close() {
		if(this.closed) return;
		if(!this.endOfStream) finishConnection(false, null);
		this.closed = true;
	}

	@Override
	public long t(long byteCount, e_2 sink) {
		if(this.closed) throw new IllegalStateException("closed");
		// After the end, further reads return -1 without touching the connection.
		if(this.endOfStream) return -1L;
		long read = super.t(8192L, sink);
		if(read == -1L) {
			this.endOfStream = true;
			finishConnection(true, null);
			return -1L;
		}
		return read;
	}
}
