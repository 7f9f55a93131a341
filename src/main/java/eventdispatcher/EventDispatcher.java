/*
 * Keeps one process-wide registry from event names to listeners, and delivers a dispatched event
 * with its data to every listener under that name, in the order they were added. getInstance
 * creates that single instance lazily. addListener and the snapshot in dispatchEvent share the
 * instance's lock, while the listeners run outside it. EvalString_EmitJsEvent stands apart: it
 * builds a cc.game.emit call with both arguments quoted by JSBridge and hands it to the engine.
 * AppActivity uses dispatchEvent for permission answers.
 */
package eventdispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import game.JSBridge;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Native events between the project's classes, and the one way that events reach the game's
 * script.
 */
public class EventDispatcher {
    public interface EventListener {
        void handleEvent(String event, Object data);
    }

    private static EventDispatcher instance;

    /**
     * Adding the same listener twice for one event makes it run twice per dispatch; nothing in
     * this class removes a listener.
     */
    private final Map<String, List<EventListener>> listeners = new HashMap<>();

    public static synchronized EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    public synchronized void addListener(String event, EventListener listener) {
        listeners.computeIfAbsent(event, key -> new ArrayList<>()).add(listener);
    }

    /**
     * An event nobody registered for reaches no one. Because the lock is released before the
     * calls, a listener added during a dispatch is first called on the next dispatch.
     */
    public void dispatchEvent(String event, Object data) {
        List<EventListener> targets;
        synchronized (this) {
            // A copy, so that a listener may add another while it runs.
            targets = new ArrayList<>(listeners.getOrDefault(event, new ArrayList<>()));
        }
        for (EventListener listener : targets) {
            listener.handleEvent(event, data);
        }
    }

    /** Emits event with data (null is sent as "") to the game's script. */
    public static void EvalString_EmitJsEvent(String event, String data) {
        Cocos2dxJavascriptJavaBridge.evalString("cc.game.emit(" + JSBridge.toJsStringLiteral(event) + ", " + JSBridge.toJsStringLiteral(data) + ");");
    }
}
