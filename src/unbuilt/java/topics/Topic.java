/*
 * Value of a topic code together with its taxonomy and model versions. equals requires all three
 * fields to match. hashCode folds each long into an int by XOR of its high and low halves, then
 * combines the parts with multiplier 31.
 */
package topics;

import utils.PreferenceUtils;

import format.StringFormat;

public final class Topic {
    public final long taxonomyVersion;
    public final long modelVersion;
    public final int topicCode;

    public Topic(long taxonomyVersion, long modelVersion, int topicCode) {
        this.taxonomyVersion = taxonomyVersion;
        this.modelVersion = modelVersion;
        this.topicCode = topicCode;
    }

    
public final boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (!(object instanceof Topic)) {
        return false;
    }
    Topic other = (Topic)object;
    long l = other.taxonomyVersion;
    return this.taxonomyVersion == l && this.modelVersion == other.modelVersion && this.topicCode == other.topicCode;
}

    public final int hashCode() {
        long taxonomyVersion = this.taxonomyVersion;
        // For example, taxonomy 1, model 2 and code 3 give (1*31 + 2)*31 + 3 = 1026.
        return ((int)(taxonomyVersion ^ taxonomyVersion >>> 32) * 31 + (int)(this.modelVersion ^ this.modelVersion >>> 32)) * 31 + this.topicCode;
    }

    public final String toString() {
        return PreferenceUtils.concat("Topic { ", StringFormat.build(new StringBuilder("TaxonomyVersion=").append(this.taxonomyVersion).append(", ModelVersion=").append(this.modelVersion).append(", TopicCode="), this.topicCode, " }"));
    }
}
