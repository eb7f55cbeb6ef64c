/*
 * Stores and queries the current user's events and turns their reminder settings into a dated
 * schedule. Every query filters by the me key read in the constructor; insert, update and
 * deleteByEventId also set the UPDATE_EVENT preference, and insert and deleteByEventId adjust the
 * account's event count through AccountHelper. event2remind feeds each event to time2remind, which
 * picks its next reminder and files it under that date in eventMap, then sorts the result into
 * eventModelList. queryOverdue uses eventRemindList from that pass to find events with no upcoming
 * reminder and marks them ended.
 */
package com.em.org.db;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.em.org.AppContext;
import com.em.org.AppPreference;
import com.em.org.db.EntityVariables.EventStatus;
import com.em.org.util.TimeUtil;
import com.em.org.vo.EventModel;
import com.em.org.vo.RemindTime;
import com.jalranor.me.database.DaoSession;
import com.jalranor.me.database.Event;
import com.jalranor.me.database.EventDao;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class EventHelper {

    EventDao eventDao;
    String me;
    /**
     * Results of the last event2remind call, keyed by reminder date text; cleared at the start of
     * each call, so the next call overwrites them.
     */
    public HashMap<String,EventModel> eventMap = new HashMap<String,EventModel>();
    public List<EventModel> eventModelList = new ArrayList<EventModel>();
    /**
     * Events that got a next reminder in the last event2remind call; queryOverdue tests membership
     * with contains, so it holds the very objects passed in.
     */
    public List<Event> eventRemindList = new ArrayList<Event>();
    public EventHelper(){
        DaoSession daoSession = AppContext.getInstance().getDaoSession();
        eventDao = daoSession.getEventDao();
        me = AppContext.me();
    }

    /**
     * An eventId that already exists for this user is not inserted again: the existing row id is
     * returned and neither the flag nor the count changes. Otherwise the new row id is returned.
     */
    public long insert(Event event){
        Event exit = queryByEventId(event.getEventId());
        if(exit != null){
            return exit.getId();
        }

        AppPreference.writeBooleanVariable("UPDATE_EVENT", true);
        new AccountHelper().plusEventCount();
        // Missing or empty reminders become a single "None" entry stamped now, so time2remind has
        // an entry to read.
        List<RemindTime> list = JSON.parseArray(event.getRemind(),RemindTime.class);
        if(list == null || list.size() == 0){
            if(list == null) list = new ArrayList<RemindTime>();
            RemindTime remind = new RemindTime("None",System.currentTimeMillis()+"");
            list.add(remind);
            event.setRemind(JSON.toJSONString(list));
        }
        event.setMe(me);
        return eventDao.insert(event);
    }

    public Event queryByEventId(String eventId){
        // unique() returns null when no row matches.
        QueryBuilder<Event> querybuilder = eventDao.queryBuilder()
                .where(EventDao.Properties.Me.eq(me),EventDao.Properties.EventId.eq(eventId));
        Query<Event> query = querybuilder.build();
        return query.unique();
    }

    public List<Event> queryAll(){
        QueryBuilder<Event> querybuilder = eventDao.queryBuilder()
                .where(EventDao.Properties.Me.eq(me));
        Query<Event> query = querybuilder.build();
        return query.list();
    }

    public List<Event> queryByStatus(String status){
        QueryBuilder<Event> querybuilder = eventDao.queryBuilder()
                .where(EventDao.Properties.Me.eq(me),EventDao.Properties.Status.eq(status));
        Query<Event> query = querybuilder.build();
        return query.list();
    }

    public List<Event> queryRunning(){
        return queryByStatus(EventStatus.Running);
    }

    public void deleteByEventId(String eventId){
        AppPreference.writeBooleanVariable("UPDATE_EVENT", true);
        // The count is lowered before the lookup, so it drops even when no event with this id is
        // found.
        new AccountHelper().subEventCount();
        Event event = queryByEventId(eventId);
        if(event != null){
            eventDao.delete(event);
        }
    }

    /**
     * Applies the same remind normalization as insert; the event must already carry its row id,
     * since eventDao.update writes by key.
     */
    public void update(Event event){
        AppPreference.writeBooleanVariable("UPDATE_EVENT", true);

        List<RemindTime> list = JSON.parseArray(event.getRemind(),RemindTime.class);
        if(list == null || list.size() == 0){
            if(list == null) list = new ArrayList<RemindTime>();
            RemindTime remind = new RemindTime("None",System.currentTimeMillis()+"");
            list.add(remind);
            event.setRemind(JSON.toJSONString(list));
        }
        event.setMe(me);
        eventDao.update(event);
    }

    /**
     * Writes straight through eventDao, so unlike update it neither sets UPDATE_EVENT nor
     * normalizes the remind text; the end time is TimeUtil's current time as a decimal string.
     */
    public void complete(String eventId){
        Event event = queryByEventId(eventId);
        if(event != null){
            event.setStatus(EventStatus.End);
            event.setEndtime(TimeUtil.getInstance().getTime()+"");
            eventDao.update(event);
        }
    }

    public void remark(String eventId,String remark){
        Event event = queryByEventId(eventId);
        if(event != null){
            event.setRemark(remark);
            // Goes through update, so the flag is set and an empty remind list is replaced, unlike
            // remind below.
            update(event);
        }
    }

    public void remind(String eventId,String remind){
        Event event = queryByEventId(eventId);
        if(event != null){
            // The remind text is stored as given, with no parsing or normalization.
            event.setRemind(remind);
            eventDao.update(event);
        }
    }

    public List<Event> queryOverdue(){
        List<Event> overdueList = new ArrayList<Event>();
        List<Event> eventList = queryAll();
        // Called for its side effect: it refills eventRemindList with the events that still have
        // an upcoming reminder.
        event2remind(eventList);

        //筛选
        for(Event event : eventList){

            // Events already ended, by end time or by status, are kept; an unended event counts as
            // overdue when time2remind found no next reminder for it.
            if(!TextUtils.isEmpty(event.getEndtime()) || EventStatus.End.equals(event.getStatus())){
                overdueList.add(event);
            }else if(!eventRemindList.contains(event)){
                overdueList.add(event);
            }
        }

        //处理过期事件
        for(Event event : overdueList){
            // Only events without an end time are closed here, then saved through update.
            if(TextUtils.isEmpty(event.getEndtime())){
                List<RemindTime> list = JSON.parseArray(event.getRemind(),RemindTime.class);
                if(list.size() == 1 && list.get(0) != null){
                    RemindTime remind = list.get(0);
                    // A single one-shot or "None" reminder ends the event at that reminder's
                    // stored time; any other reminder shape ends it at the current time.
                    if("None".equals(remind.getType()) || "OneTime".equals(remind.getType())){
                        event.setEndtime(remind.getTime());
                        event.setStatus(EventStatus.End);
                        new EventHelper().update(event);
                    }else{
                        event.setEndtime(TimeUtil.getInstance().getTime()+"");
                        event.setStatus(EventStatus.End);
                        new EventHelper().update(event);
                    }
                }else{
                    event.setEndtime(TimeUtil.getInstance().getTime()+"");
                    event.setStatus(EventStatus.End);
                    new EventHelper().update(event);
                }
            }
        }

        // Newest end time first, comparing end-time strings as text; for millisecond strings with
        // the same number of digits this matches numeric order.
        Collections.sort(overdueList,new EventOverdueComparator());
        return overdueList;
    }

    class EventOverdueComparator implements Comparator<Event>{

        @Override
        public int compare(Event f1, Event f2) {
            return f2.getEndtime().compareTo(f1.getEndtime());
        }
    }

    /**
     * Returns the shared eventModelList, not a copy: one EventModel per reminder date, its entries
     * sorted by start-time text and the models sorted by date text.
     */
    public List<EventModel> event2remind(List<Event> eventList){
        eventMap.clear();
        eventRemindList.clear();

        for(Event event : eventList){
            time2remind(event);
        }

        //排序
        eventModelList.clear();
        for(String key : eventMap.keySet() ){
            EventModel model = eventMap.get(key);
            List<EventModel.DataEntity> dataEntityList = model.getDataList();
            Collections.sort(dataEntityList,new EventEntityComparator());

            eventModelList.add(model);
        }

        Collections.sort(eventModelList,new EventModelComparator());

        return eventModelList;
    }

    class EventEntityComparator implements Comparator<EventModel.DataEntity>{

        @Override
        public int compare(EventModel.DataEntity f1, EventModel.DataEntity f2) {
            return f1.getFirst().compareTo(f2.getFirst());
        }
    }

    class EventModelComparator implements Comparator<EventModel>{

        @Override
        public int compare(EventModel f1, EventModel f2) {
            return f1.getDate().compareTo(f2.getDate());
        }
    }

    /**
     * Picks the earliest upcoming reminder of one unended event and files it in eventMap under its
     * date. Candidates are compared first by the day number from TimeUtil.getDays, accepting only
     * days not before today's, then by millisecond time within the same day; first holds the
     * winning index and timeList collects candidate times. An entry that fails to parse is skipped
     * by the catch.
     */
    public void time2remind(Event event){

        if(EventStatus.End.equals(event.getStatus())) return;

        List<RemindTime> remindList = JSONObject.parseArray(event.getRemind(), RemindTime.class);
        int first = -1;
        long firstTime = Long.MAX_VALUE;
        int firstWeekday = Integer.MAX_VALUE;
        String firstDate = "";
        String firstTimeStr = "";
        String desc = "";

        Calendar calToday = Calendar.getInstance();
        int todayWeekday = TimeUtil.getInstance().getDays(calToday);
        List<Long> timeList = new ArrayList<Long>();
        for(int i=0;i<remindList.size();i++){
            RemindTime remindTime = null;
            try{
                remindTime = remindList.get(i);
                String type = remindTime.getType();
                String timeStr = remindTime.getTime();

                // A "None" entry replaces the description built so far and stops the loop, so
                // later entries are ignored; its stored millisecond time becomes the next reminder
                // if that day is not before today and is earlier than any found so far.
                if("None".equals(type)){

                    desc = ",不提醒";
                    Calendar c =Calendar.getInstance();
                    c.setTimeInMillis(Long.valueOf(timeStr));
                    int temp = TimeUtil.getInstance().getDays(c);
                    if(temp < firstWeekday && temp>=todayWeekday){
                        firstWeekday = temp;
                        firstDate = TimeUtil.getInstance().formatToYMD_EN(c.getTimeInMillis());
                        firstTimeStr = String.format("%02d",c.get(Calendar.HOUR_OF_DAY))+":"+String.format("%02d",c.get(Calendar.MINUTE));
                        first = i;
                    }

                    break;
                }else{
                    // Each entry appends ",text"; the leading comma is cut after the loop, so
                    // entries "A" and "B" give "A,B".
                    desc += ","+remindTime.text();

                    switch (type){
                        case "OneTime" :
                            // continue moves to the next remind entry, not just out of the switch.
                            if(TextUtils.isEmpty(timeStr)) continue;
                            Calendar c =Calendar.getInstance();
                            c.setTimeInMillis(Long.valueOf(timeStr));
                            long tempTime = c.getTimeInMillis();
                            timeList.add(tempTime);
                            int temp = TimeUtil.getInstance().getDays(c);
                            if(temp < firstWeekday && temp>=todayWeekday){
                                firstDate = TimeUtil.getInstance().formatToYMD_EN(tempTime);
                                firstWeekday = temp;
                                firstTimeStr = String.format("%02d",c.get(Calendar.HOUR_OF_DAY))+":"+String.format("%02d",c.get(Calendar.MINUTE));
                                first = i;
                                firstTime = tempTime;
                            }else if(temp == firstWeekday){
                                if(tempTime < firstTime){
                                    firstDate = TimeUtil.getInstance().formatToYMD_EN(tempTime);
                                    firstTimeStr = String.format("%02d",c.get(Calendar.HOUR_OF_DAY))+":"+String.format("%02d",c.get(Calendar.MINUTE));
                                    first = i;
                                    firstTime = tempTime;
                                }
                            }
                            break;
                        case "EveryDay" :
                            // Daily reminders are placed on today's date with the stored time text
                            // and win on an earlier timestamp alone, without the day-number check.
                            if(TextUtils.isEmpty(timeStr)) continue;
                            String tempDate = TimeUtil.getInstance().formatToYMD_EN(calToday.getTimeInMillis());
                            String ymdhm = tempDate +" "+timeStr;
                            tempTime = TimeUtil.getInstance().parseFromYMDHM_EN(ymdhm);
                            timeList.add(tempTime);

                            if(tempTime < firstTime){

                                firstDate = tempDate;
                                firstTimeStr = timeStr;
                                first = i;
                                firstWeekday = todayWeekday;
                                firstTime = tempTime;
                            }
                            break;
                        case "EveryMonth":
                            if(TextUtils.isEmpty(timeStr)) continue;
                            // Stored text is day of month and time, e.g. "20 08:00". On the 15th
                            // this gives todayidx 5, so the day number is today's plus 5; a stored
                            // 10 gives -5, and the day becomes the number of the date one month
                            // ahead minus 5.
                            String[] array1 = timeStr.split(" ");
                            int today = calToday.get(Calendar.DAY_OF_MONTH);
                            int todayidx = Integer.valueOf(array1[0]) -today;
                            if(todayidx>=0){
                                temp = todayWeekday+todayidx;
                            }else{
                                Calendar nextMonthCal = Calendar.getInstance();
                                nextMonthCal.add(Calendar.MONTH,1);
                                int nextMonthDays = TimeUtil.getInstance().getDays(nextMonthCal);
                                temp = nextMonthDays+todayidx;
                            }
                            if(temp < firstWeekday && temp>=todayWeekday){
                                Calendar c2 = Calendar.getInstance();
                                // Advances the calendar by the day offset from today to get the
                                // date text.
                                c2.add(Calendar.DAY_OF_MONTH,temp-todayWeekday);
                                firstDate = TimeUtil.getInstance().formatToYMD_EN(c2.getTimeInMillis());
                                timeStr = firstDate +" "+array1[1];
                                tempTime = TimeUtil.getInstance().parseFromYMDHM_EN(timeStr);
                                firstWeekday = temp;

                                firstTimeStr = array1[1];
                                first = i;
                                firstTime = tempTime;
                                timeList.add(firstTime);
                            }else if(temp == firstWeekday){
                                // A tie reuses the date already chosen, since the day number is
                                // the same.
                                timeStr = firstDate +" "+array1[1];
                                tempTime = TimeUtil.getInstance().parseFromYMDHM_EN(timeStr);
                                timeList.add(tempTime);

                                if(tempTime < firstTime){
                                    firstTimeStr = array1[1];
                                    first = i;
                                    firstTime = tempTime;
                                }
                            }
                            break;
                        case "EveryWeek":
                            if(TextUtils.isEmpty(timeStr)) continue;
                            String[] array = timeStr.split(" ");
                            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so today
                            // becomes 0 to 6, the scale the stored first field uses. On a
                            // Wednesday (today 3), a stored "1 09:00" gives todayidx -2, so 7 is
                            // added and the reminder falls five days ahead.
                            today = calToday.get(Calendar.DAY_OF_WEEK) - 1;
                            todayidx = Integer.valueOf(array[0]) -today;
                            if(todayidx>=0){
                                temp = todayWeekday+todayidx;
                            }else{
                                temp = todayWeekday+7+todayidx;
                            }
                            if(temp < firstWeekday && temp>=todayWeekday){

                                Calendar calendar = Calendar.getInstance();
                                calendar.add(Calendar.DAY_OF_MONTH,temp-todayWeekday);
                                firstDate = TimeUtil.getInstance().formatToYMD_EN(calendar.getTimeInMillis());
                                timeStr = firstDate +" "+array[1];
                                tempTime = TimeUtil.getInstance().parseFromYMDHM_EN(timeStr);
                                firstWeekday = temp;
                                firstTimeStr = array[1];
                                first = i;
                                firstTime = tempTime;
                                timeList.add(firstTime);
                            }else if(temp == firstWeekday){
                                timeStr = firstDate +" "+array[1];
                                tempTime = TimeUtil.getInstance().parseFromYMDHM_EN(timeStr);
                                timeList.add(tempTime);
                                if(tempTime < firstTime){
                                    firstTimeStr = array[1];
                                    first = i;
                                    firstTime = tempTime;
                                }
                            }
                            break;
                        case "EveryYear":
                            if(TextUtils.isEmpty(timeStr)) continue;
                            String[] array3 = timeStr.split(" ");
                            // Stored text is month, day and time separated by spaces; the current
                            // year is used, and the next year once that date has passed.
                            firstDate = calToday.get(Calendar.YEAR)+"-"+array3[0]+"-"+array3[1];
                            Calendar yearCal = Calendar.getInstance();
                            timeStr = firstDate +" "+array3[2];
                            yearCal.setTimeInMillis(TimeUtil.getInstance().parseFromYMDHM_EN(timeStr));
                            temp = TimeUtil.getInstance().getDays(yearCal);
                            todayidx = temp -todayWeekday;
                            // A date already passed this year moves to next year, using the day
                            // number of the same date one year later.
                            if(todayidx<0){
                                firstDate = (calToday.get(Calendar.YEAR)+1)+"-"+array3[0]+"-"+array3[1];
                                yearCal.add(Calendar.YEAR,1);
                                int nextYearDays = TimeUtil.getInstance().getDays(yearCal);
                                temp = nextYearDays;
                            }
                            if(temp < firstWeekday && temp>=todayWeekday){

                                firstWeekday = temp;
                                firstTimeStr = array3[2];
                                first = i;
                                firstTime = yearCal.getTimeInMillis();
                                timeList.add(firstTime);
                            }else if(temp == firstWeekday){
                                timeStr = firstDate +" "+array3[2];
                                tempTime = TimeUtil.getInstance().parseFromYMDHM_EN(timeStr);
                                timeList.add(tempTime);
                                if(tempTime < firstTime){
                                    firstTimeStr = array3[2];
                                    first = i;
                                    firstTime = tempTime;
                                }
                            }
                            break;
                    }
                }
            }catch (Exception e){
                continue;
            }
        }

        // An empty reminder list leaves desc empty, and the event is not scheduled.
        if(TextUtils.isEmpty(desc)) return;
        desc = desc.substring(1);

        // Reached only when desc was a bare comma, from entries with empty text; the raw remind
        // JSON is shown instead.
        if(TextUtils.isEmpty(desc)){
            desc = event.getRemind();
        }

        // first stays -1 when no entry landed on or after today, so the event gets no entry and
        // stays out of eventRemindList.
        if(first > -1){
            EventModel model = eventMap.get(firstDate);
            if(model == null){
                model = new EventModel();
                model.setDate(firstDate);
                eventMap.put(firstDate,model);
            }
            model.setDate(firstDate);
            List<EventModel.DataEntity> dataEntityList = model.getDataList();
            // DataEntity is an inner class, so it is created through its owning model.
            EventModel.DataEntity entity = model.new DataEntity();
            entity.setEvent(event);
            entity.setFirst(firstTimeStr);
            entity.setText(desc);
            entity.setTimeList(timeList);
            dataEntityList.add(entity);
            eventRemindList.add(event);
        }
    }
}
