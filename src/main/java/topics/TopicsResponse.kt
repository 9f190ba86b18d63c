/*
 * Holds plain and encrypted topic lists, compared and hashed without regard to order.
 */
package topics

import java.util.Objects

class TopicsResponse {
    val topics: List<Any>
    val encryptedTopics: List<Any>

    constructor(topics: List<Any>, encryptedTopics: List<Any> = emptyList()) {
        this.topics = topics
        this.encryptedTopics = encryptedTopics
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is TopicsResponse) {
            return false
        }

        // Equal sizes plus equal sets of distinct elements, so [a, a, b] equals [b, a, b] but not
        // [a, b].
        return topics.size == other.topics.size
                && encryptedTopics.size == other.encryptedTopics.size
                && HashSet(topics) == HashSet(other.topics)
                && HashSet(encryptedTopics) == HashSet(other.encryptedTopics)
    }

    override fun hashCode(): Int {
        // Hashes the same sets that equals compares, so equal responses hash alike.
        return Objects.hash(HashSet(topics), HashSet(encryptedTopics))
    }

    override fun toString(): String {
        return ("GetTopicsResponse: Topics=" + topics
                + ", EncryptedTopics="
                + encryptedTopics)
    }
}
