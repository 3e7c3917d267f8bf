/*
 * Callback with a single method that receives the sending AdasManager, currentPage and totalPages.
 */
package app.dvr.api.listener;

import app.dvr.AdasManager;

public interface DvrProgressListener {
    void onProgress(AdasManager sender, int currentPage, int totalPages);
}
