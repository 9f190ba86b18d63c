/*
 * Suspension record for EditorMoreMenuHost.execute. It stores the resumed result, sets the sign
 * bit of resumeState, and re-enters execute with itself as the continuation.
 */
package topics;

import app.holder.ContinuationBase;

import coroutines.Continuation2;

public final class EncryptedTopicContinuation extends ContinuationBase {
    public EditorMoreMenuHost helper;
    public final EditorMoreMenuHost repository;
    public int resumeState;
    public Object result;

    public EncryptedTopicContinuation(EditorMoreMenuHost editorMoreMenuHost, Continuation2 continuation2) {
        super(continuation2);
        this.repository = editorMoreMenuHost;
    }

    public final Object invokeSuspend(Object object) {
        this.result = object;
        // Sets only the highest bit and leaves the other bits of the state unchanged.
        this.resumeState |= Integer.MIN_VALUE;
        return EditorMoreMenuHost.execute(this.repository, null, this);
    }
}
