// Stand-in for Tink internal InstanceSource: only the members that TypedDelegate calls.
package crypto;

import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

public interface InstanceSource {
    Object getInstance(String name) throws NoSuchAlgorithmException, NoSuchPaddingException;
}
