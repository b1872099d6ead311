package com.selsavan.base;

/**
 * Status of a batch schedule or of a daily lecture schedule. getName() is the exact text the server
 * sends in scheduleStatus / status.
 */
public enum ScheduleCalenderStatus {
    OnSchedule("OnSchedule"),
    Marked("Marked"),
    Cancel("Cancel");

    private final String name;

    ScheduleCalenderStatus(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
