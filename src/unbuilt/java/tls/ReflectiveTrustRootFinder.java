/*
 * Finds the trusted certificate that issued a given certificate by reflectively calling a method
 * on an X509TrustManager that returns a TrustAnchor. The anchor's certificate is returned, or null
 * when there is none. Equality and hashing use both the trust manager and the method.
 */
package tls;

import trust.TrustAnchorLookup;

import util.ExceptionUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public final class ReflectiveTrustRootFinder implements TrustAnchorLookup {
    public final Method method;
    public final X509TrustManager trustManager;

    public ReflectiveTrustRootFinder(X509TrustManager x509TrustManager, Method method) {
        this.method = method;
        this.trustManager = x509TrustManager;
    }

    // Looks up the trusted issuer of the certificate through the reflected method.
    @Override
    public final X509Certificate findIssuer(X509Certificate x509Certificate) {
        try {
            TrustAnchor trustAnchor = (TrustAnchor) this.method.invoke(this.trustManager, x509Certificate);
            // A null anchor means no trusted issuer, and the method falls through to return null.
            if (trustAnchor != null) {
                return trustAnchor.getTrustedCert();
            }
        } catch (IllegalAccessException e4) {
            // Access failures are wrapped with a message through ExceptionUtils instead of being
            // swallowed.
            throw ExceptionUtils.wrapException("unable to get issues and signature", e4);
        } catch (InvocationTargetException unused) {
        }
        return null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ReflectiveTrustRootFinder)) {
            return false;
        }
        ReflectiveTrustRootFinder reflectiveTrustRootFinder = (ReflectiveTrustRootFinder) obj;
        // Two finders are equal only when both their trust managers and their methods are equal.
        if (this.trustManager.equals(reflectiveTrustRootFinder.trustManager) && this.method.equals(reflectiveTrustRootFinder.method)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Combines the same two fields that equals compares, so equal finders always hash alike.
        return (this.method.hashCode() * 31) + this.trustManager.hashCode();
    }
}
