/*
 * Carries an int type code to EventBus subscribers, which read it through getType; the obj
 * argument is not stored.
 */
package app.main.core.base.utils.event;

/**
 * EventBus message between screens. Types: 1 closes every screen but the splash, 2 the app came
 * to the foreground, 3 the app went to the background.
 */
public class MessageEvent {
    public int type;

    public MessageEvent(int type, Object obj) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
