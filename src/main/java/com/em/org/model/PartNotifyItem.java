package com.em.org.model;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * The part of a notice that the calendar item does not hold: who sends it (fromId, fromType 3 an
 * activity), the members it goes to (targets, user keys), and the extras of the extra settings
 * (address, and the vote and count as VoteSettingActivity and CountSettingActivity returned them).
 * Fields left null are not sent.
 */
public class PartNotifyItem {

    /**
     * The fields are public and fromId, fromType and targets have no setters, so callers assign
     * them directly.
     */
    public Integer fromId;
    public Integer fromType;
    public ArrayList<String> targets;
    public String address;
    /**
     * vote and count stay the JSON objects the setting screens returned, not typed models.
     */
    public JSONObject vote;
    public JSONObject count;

    public Integer getFromId() {
        return fromId;
    }

    public Integer getFromType() {
        return fromType;
    }

    public ArrayList<String> getTargets() {
        return targets;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public JSONObject getVote() {
        return vote;
    }

    public void setVote(JSONObject vote) {
        this.vote = vote;
    }

    public JSONObject getCount() {
        return count;
    }

    public void setCount(JSONObject count) {
        this.count = count;
    }
}
