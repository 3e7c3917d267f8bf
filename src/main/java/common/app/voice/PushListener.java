package common.app.voice;

import com.autonavi.dog.library.cache.IPushMessage;
import com.autonavi.dog.library.entity.EeyeBean;
import com.zallalor.libedog.EDogService;

/**
 * The e-dog SDK's push target in EDogService: a camera becomes the service's nearest camera (a
 * query with no camera ahead, pushed as null, clears it), a text goes to the service's main
 * handler as a message report (what 2).
 */
public class PushListener implements IPushMessage {
    private static final int MSG_MESSAGE_REPORT = 2;
    private final EDogService service;

    public PushListener(EDogService service) {
        this.service = service;
    }

    @Override
    public void push(Object object) {
        if (object == null || object instanceof EeyeBean) {
            service.nearestEeye = (EeyeBean) object;
        } else if (object instanceof String) {
            service.mainHandler.sendMessage(service.mainHandler.obtainMessage(MSG_MESSAGE_REPORT, object));
        }
    }
}
