package app.core.event;

import android.app.Application;

import com.zaltatro.datacollect.apm.ApmData;

import app.util.AppUtils;

/**
 * The listener that the media engine reports its events to (JniGlobal.setEventListen): each event
 * goes out as an APM record.
 */
public final class EventListenerFactory {

    private static EventListenerFactory instance;

    public final Application application;

    private EventListenerFactory(Application application) {
        this.application = application;
    }

    public static synchronized EventListenerFactory getInstance(Application application) {
        if (instance == null) {
            instance = new EventListenerFactory(application);
        }
        return instance;
    }

    /** Called by the engine: the event type, its state and a message. */
    public void onEvent(int type, int state, String message) {
        ApmData data = new ApmData(type);
        data.setState(state);
        data.setTe(message);
        AppUtils.reportApmData(data);
    }
}
