// Stand-in for Tink internal EngineProvider: only the members that EditorTabStore calls.
package app.crypto;

import java.security.Provider;

public interface EngineProvider {
    Object getInstance(String algorithm, Provider provider) throws Exception;
}
