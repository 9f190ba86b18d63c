/*
 * Cleans a peer certificate chain by reflectively calling a method on a trust manager object. The
 * chain is passed as an X509Certificate array, together with the fixed auth type "RSA" and the
 * host string, and the returned list is handed back.
 */
package tls;

import app.util.AppHelpers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class ReflectiveChainCleaner extends AppHelpers {
    public final Object trustManager;
    public final Method method;

    public ReflectiveChainCleaner(Object obj, Method method) {
        this.trustManager = obj;
        this.method = method;
    }

    // Builds the chain by invoking the reflected trust manager method.
    @Override
    public final List getPeerCertificates(String str, List list) {
        // The method must accept those three arguments in that order and return a List. Otherwise
        // the cast or the call fails.
        List list2 = null;
        try {
            List list4 = (List) this.method.invoke(this.trustManager, list.toArray(new X509Certificate[list.size()]), "RSA", str);
            list2 = list4;
        } catch (InvocationTargetException e4) {
            SSLPeerUnverifiedException sSLPeerUnverifiedException = new SSLPeerUnverifiedException(e4.getMessage());
            sSLPeerUnverifiedException.initCause(e4);
            throw rethrow(sSLPeerUnverifiedException);
        } catch (IllegalAccessException e5) {
            // An inaccessible method is treated as impossible and raised as an AssertionError.
            throw new AssertionError(e5);
        }
        return list2;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality ignores both fields, so any two instances are equal. The constant hash code
        // stays consistent with that.
        return obj instanceof ReflectiveChainCleaner;
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
