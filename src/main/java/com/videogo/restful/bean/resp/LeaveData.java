/*
 * Wraps a list of LeaveItem records; the list is whatever the setter was given, and null until
 * then.
 */
package com.videogo.restful.bean.resp;

import java.util.List;

public class LeaveData {
    private List<LeaveItem> leaveItems;

    public List<LeaveItem> getLeaveItems() {
        return leaveItems;
    }

    public void setLeaveItems(List<LeaveItem> leaveItems) {
        this.leaveItems = leaveItems;
    }
}
