/*
 * Receiver for HttpPostInfosTask: a result with or without a source tag, plus integer progress
 * codes published while the task runs.
 */
package fr.gallevex.app826.interfaces;

public interface OnTaskCompleted {
    void onTaskCompleted(String result);
    void onTaskCompleted(String result, String source);
    void onTaskProgressUpdate(Integer progress);
}
