/*
 * Posted after a document is edited or deleted. Subscribers ignore it when needEvent is false, and
 * the one-argument constructor leaves fileType null, so no tab switches.
 */
package com.talralix.vfrj.eut.bean;

/**
 * EventBus event: the documents changed. The lists reload when needEvent is true. fileType names
 * the kind of document that changed, or is null.
 */
public class UpdateDocEvent {

    public boolean needEvent;
    public String fileType;

    public UpdateDocEvent(boolean needEvent) {
        this.needEvent = needEvent;
    }

    public UpdateDocEvent(boolean needEvent, String fileType) {
        this.needEvent = needEvent;
        this.fileType = fileType;
    }
}
