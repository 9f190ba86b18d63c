/*
 * Sets up application protocol negotiation (ALPN) on an SSLSocket through Android platform APIs.
 * configureProtocols prepares sockets the platform supports, then writes the names from
 * ProtocolUtils.protocolNames into the socket's SSLParameters. getSelectedProtocol reads back the
 * negotiated protocol after the handshake.
 */
package tls;

import common.EditorState;

import compat.SslSocketCompat;

import android.net.ssl.SSLSockets;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

public final class AndroidSocketAdapter extends ResultCancelled {

    /**
     * The parameters are read, changed and written back as a whole, because changes to the
     * returned SSLParameters take effect only after setSSLParameters.
     */
    @Override
    public final void configureProtocols(SSLSocket sslSocket, String str, List protocolList) {
        try {
            String str2 = "Android internal error";
            try {
                if (SSLSockets.isSupportedSocket(sslSocket)) {
                    SslSocketCompat.prepareSocket(sslSocket);
                }
                SSLParameters sSLParameters = sslSocket.getSSLParameters();
                String[] objArr = (String[]) ProtocolUtils.protocolNames(protocolList).toArray(new String[0]);
                sSLParameters.setApplicationProtocols(objArr);
                sslSocket.setSSLParameters(sSLParameters);
            } catch (IllegalArgumentException e4) {
                throw new IOException(str2, e4);
            }
        } catch (Throwable th) {
            // Passes the checked IOException, or any other throwable, through unchanged even
            // though the method declares no throws clause.
            throw rethrow(th);
        }
    }

    @Override
    public final String getSelectedProtocol(SSLSocket sslSocket) {
        String str2 = sslSocket.getApplicationProtocol();
        // An empty string is treated the same as null, meaning no protocol was negotiated.
        boolean z4 = str2 != null && !str2.equals("");
        if (z4) {
            return str2;
        }
        return null;
    }

    /**
     * The four EditorState values go unchanged to ResultCancelled.
     */
    public AndroidSocketAdapter(EditorState first, EditorState second, EditorState third, EditorState fourth) {
        super(first, second, third, fourth);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
