/*
 * Stand-in for the LitePal library (org.litepal), which no registry serves.
 * What it does: the value returned by LitePalSupport.saveOrUpdateAsync. The stand-in saves
 * synchronously, so the outcome is already known; listen(...) hands it to the listener at once,
 * on the calling thread. Callers use it as `saveOrUpdateAsync(...).listen { isSaved -> }`.
 */
package org.litepal.crud;

public final class AsyncSaveResult {

    /** Receives whether the save wrote a row. */
    public interface SaveListener {
        void onFinish(boolean success);
    }

    private final boolean success;

    AsyncSaveResult(boolean success) {
        this.success = success;
    }

    public void listen(SaveListener listener) {
        if (listener != null) {
            listener.onFinish(success);
        }
    }
}
