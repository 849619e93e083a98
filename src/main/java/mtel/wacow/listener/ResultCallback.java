package mtel.wacow.listener;

/**
 * A callback interface that is used to receive various async tasks states.
 */
public interface ResultCallback {
    /**
     * onResult passes one object and onResults several; the rest pass no data.
     */
    void onResult(Object result);
    void onResults(Object[] result);
    void onCancel();
    void onError(Object error);
    void onEmpty();
}
