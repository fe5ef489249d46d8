/*
 * Commits a Play publishing edit, choosing the boolean argument from a bitmask of defaulted
 * parameters before handing off to the publisher.
 */
package play.publisher;

import com.github.triplet.gradle.androidpublisher.CommitResponse;
import com.github.triplet.gradle.androidpublisher.PlayPublisher;

public final class PlayPublisherEdits {

    static {
        // Reading Companion makes PlayPublisher initialize when this class loads.
        PlayPublisher.Companion companion = PlayPublisher.Companion;
    }

    /**
     * Calls commitEdit, using true for the boolean argument when bit 2 of the mask is set.
     */
    public static CommitResponse commitEdit$default(PlayPublisher publisher, String editId, boolean flag, int defaultMask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: commitEdit");
        }
        // Example: mask 2 or 3 forces true, while mask 0 or 1 keeps the caller's flag.
        if ((defaultMask & 2) != 0) {
            flag = true;
        }
        return publisher.commitEdit(editId, flag);
    }
}
