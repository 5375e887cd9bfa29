/*
 * Checks how EventPublisher dispatches to methods marked with BradeDexEventSubscribe on an
 * attached object; these methods record their calls in the test's seen list.
 */
package com.quanorix.android.game.core.event;

import static org.junit.Assert.assertEquals;

import host.HostTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventPublisherTest extends HostTestBase {
    private final List<String> seen = new ArrayList<>();

    class Receiver {
        @BradeDexEventSubscribe(event = 10)
        void text(String msg) {
            seen.add("text " + msg);
        }

        @BradeDexEventSubscribe(event = 11)
        private void clicked(int ticketId, int state) {
            seen.add("clicked " + ticketId + " " + state);
        }

        @BradeDexEventSubscribe(event = 12)
        void broken(int a, int b) {
            throw new IllegalStateException("broken");
        }

        @BradeDexEventSubscribe(event = 12)
        void deleted(int a, int b) {
            seen.add("deleted " + a + " " + b);
        }
    }

    @Test
    public void publishCallsTheMethodsOfThatIdAndGoesOnPastOneThatFails() {
        EventPublisher publisher = EventPublisher.instance();
        Receiver receiver = new Receiver();
        publisher.attach(receiver);
        // Attaching the same receiver twice still runs each method only once per publish.
        publisher.attach(receiver);
        publisher.publish(10, "hello");
        publisher.publish(11, 7, 3);
        // Arguments that don't fit the int parameters reach no method.
        publisher.publish(11, "a", "b");
        // Of the two methods for 12, one throws, and the other still records its call.
        publisher.publish(12, 4, 5);
        // An id with no method does nothing, and after detach nothing reaches the receiver.
        publisher.publish(13, "token");
        publisher.detach(receiver);
        publisher.publish(10, "gone");
        assertEquals(Arrays.asList("text hello", "clicked 7 3", "deleted 4 5"), seen);
    }
}
