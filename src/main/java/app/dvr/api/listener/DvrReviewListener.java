/*
 * Callback with a single method that receives the sending AdasManager, an int, a long and a
 * ReviewItem.
 */
package app.dvr.api.listener;

import app.dvr.AdasManager;

import com.zallalor.coredvr.ReviewItem;

public interface DvrReviewListener {
    void onReview(AdasManager sender, int tab, long diffTime, ReviewItem reviewData);
}
