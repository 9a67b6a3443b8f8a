// Stand-in for the phone's SMS, ahead of MicroEmulator's own (which opens to null):
// a text message sent through it is printed with its number instead of being sent.
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {

    private String address;

    public javax.microedition.io.Connection open(String name) throws IOException {
        address = name;
        return this;
    }

    public Message newMessage(String type) {
        return newMessage(type, address);
    }

    public Message newMessage(String type, String to) {
        Text message = new Text();
        message.setAddress(to);
        return message;
    }

    /**
     * Always 1, whereas the messaging API counts the segments needed.
     */
    public int numberOfSegments(Message message) {
        return 1;
    }

    /**
     * Returns null at once; MessageConnection.receive blocks until a message arrives.
     */
    public Message receive() {
        return null;
    }

    public void send(Message message) throws IOException {
        String number = message.getAddress().substring("sms://".length());
        System.out.println("SMS to " + number + ": " + ((TextMessage) message).getPayloadText());
    }

    /**
     * The listener is ignored and never notified.
     */
    public void setMessageListener(MessageListener listener) {
    }

    public void close() {
    }

    private static class Text implements TextMessage {
        private String address;
        private String text;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return null;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
