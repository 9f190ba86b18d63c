// Stand-in for Tink internal KeyStore (an engine factory): only the members that TypedDelegate calls.
package crypto;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;

import javax.crypto.NoSuchPaddingException;

public class KeyStore {
    public Object getInstance(String name, Provider provider) throws NoSuchAlgorithmException, NoSuchPaddingException {
        return null;
    }
}
