/*
 * Holds one queued event: its content text, payload, creation timestamp, message id and status.
 * msgId stays 0 until ReportQueue numbers the event while building a batch, and is set back to 0
 * to mark it for renumbering.
 */
package app.event;

import app.event.payload.EventPayload;

class ReportEvent {
    private String content;
    private EventPayload payload;
    private long msgId = 0;
    private int createdAt;
    private int status = 0;

    ReportEvent(String content, EventPayload payload) {
        this.createdAt = AppHelper.getCurrentTimestamp();
        this.content = content;
        this.payload = payload;
    }

    long getMsgId() {
        return msgId;
    }

    void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    int getCreatedAt() {
        return createdAt;
    }

    String getContent() {
        return content;
    }

    public int getStatus() {
        return status;
    }

    EventPayload getPayload() {
        return payload;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
