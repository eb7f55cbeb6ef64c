package com.em.org.http.result;

/**
 * Answer of the event create calls (/auth/event/private/create, /discover/create, /org/create): the
 * new event's id.
 */
public class EventCreateResult extends ResultModel {

    /**
     * Null until set, so check it before reading eventId.
     */
    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String eventId;

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public String getEventId() {
            return eventId;
        }
    }
}
