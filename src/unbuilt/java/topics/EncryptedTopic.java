/*
 * Value holder for an encrypted topic, its key identifier and its encapsulated key. equals and
 * hashCode compare the byte arrays by content rather than by identity, so instances built from
 * separate arrays with the same bytes are equal and hash alike. toString decodes both arrays as
 * UTF-8 text.
 */
package topics;

import text.Charsets;

import utils.PreferenceUtils;

import j$.util.Objects;

import java.util.Arrays;

public final class EncryptedTopic {
    public final byte[] encryptedTopic;
    public final String keyIdentifier;
    public final byte[] encapsulatedKey;

    public EncryptedTopic(byte[] encryptedTopic, String keyIdentifier, byte[] encapsulatedKey) {
        this.encryptedTopic = encryptedTopic;
        this.keyIdentifier = keyIdentifier;
        this.encapsulatedKey = encapsulatedKey;
    }

    
public final boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (!(object instanceof EncryptedTopic)) {
        return false;
    }
    EncryptedTopic topics = (EncryptedTopic)object;
    byte[] topic = topics.encryptedTopic;
    // The identifier is compared by characters; both arrays are compared element by element.
    return Arrays.equals(this.encryptedTopic, topic) && this.keyIdentifier.contentEquals(topics.keyIdentifier) && Arrays.equals(this.encapsulatedKey, topics.encapsulatedKey);
}

    public final int hashCode() {
        return Objects.hash(Arrays.hashCode(this.encryptedTopic), this.keyIdentifier, Arrays.hashCode(this.encapsulatedKey));
    }

    
public final String toString() {
    // Bytes that are not valid UTF-8 decode to replacement characters instead of throwing.
    String string = new String(this.encryptedTopic, Charsets.UTF_8);
    String string2 = this.keyIdentifier;
    String string3 = new String(this.encapsulatedKey, Charsets.UTF_8);
    return PreferenceUtils.concat("EncryptedTopic { ", "EncryptedTopic=" + string + ", KeyIdentifier=" + string2 + ", EncapsulatedKey=" + string3 + " }");
}
}
