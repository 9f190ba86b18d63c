/*
 * Transforms bytes under an integer code, possibly failing with a security exception.
 */
package crypto;

import java.security.GeneralSecurityException;

public interface Crypter {
    byte[] transform(int code, byte[] data) throws GeneralSecurityException;
}
