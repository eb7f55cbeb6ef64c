package com.em.org.vo;

import com.jalranor.me.database.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * One day of the event list: the date (yyyy-MM-dd) and the running events whose next remind falls
 * on it. EventHelper.time2remind fills it; the list starts empty, never null.
 */
public class EventModel {

    private String date;
    /**
     * There is no setter: callers add entries to the list that getDataList returns, which is this
     * model's own list.
     */
    private List<DataEntity> dataList = new ArrayList<DataEntity>();

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<DataEntity> getDataList() {
        return dataList;
    }

    /**
     * One event on that day: first is its next remind time ("HH:mm"), text the joined remind
     * descriptions, timeList the remind times in epoch milliseconds.
     */
    public class DataEntity {

        /**
         * DataEntity is an inner, non-static class, so each one is created through an EventModel
         * instance (model.new DataEntity()).
         */
        private Event event;
        private String first;
        private String text;
        /**
         * Null until setTimeList. The list is kept as given, not copied.
         */
        private List<Long> timeList;

        public Event getEvent() {
            return event;
        }

        public void setEvent(Event event) {
            this.event = event;
        }

        public String getFirst() {
            return first;
        }

        public void setFirst(String first) {
            this.first = first;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public List<Long> getTimeList() {
            return timeList;
        }

        public void setTimeList(List<Long> timeList) {
            this.timeList = timeList;
        }
    }
}
