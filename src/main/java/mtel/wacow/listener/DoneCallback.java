package mtel.wacow.listener;

/**
 * A callback interface that is used to notify when an async task is completed.
 * Similiar to the <code>ResultCallback</code> but without the error handling.
 */
public interface DoneCallback {
    /**
     * Called when the task finishes; passes no result or error.
     */
    void onDone();
}
