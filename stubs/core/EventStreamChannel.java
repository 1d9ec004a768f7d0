// Stand-in for the Flutter engine's event channel: a named stream on the message bus.
package core;

import messaging.MessageBus;
import messaging.StreamListener;

public final class EventStreamChannel {
    public final MessageBus messenger;
    public final String name;

    public EventStreamChannel(MessageBus messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** A null listener removes the channel's listener. */
    public void setStreamListener(StreamListener listener) {
        messenger.setStreamListener(name, listener);
    }
}
