// Stand-in for Tink internal EngineStrategy: only the members that EditorTabStore calls.
package app.crypto;

import java.security.GeneralSecurityException;

public interface EngineStrategy {
    Object getEngine(String algorithm) throws GeneralSecurityException;
}
