/*
 * Callback with a single method that receives the sending AdasManager, an int page and a list of
 * MediaItem.
 */
package app.dvr.api.listener;

import app.dvr.AdasManager;

import com.zallalor.coredvr.MediaItem;

import java.util.List;

public interface DvrMediaListListener {
    void onMediaList(AdasManager sender, int page, List<MediaItem> items);
}
