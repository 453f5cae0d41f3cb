/*
 * Holds a time slot's id, label and status as strings; the id is stored in timeSlotId but read and
 * written through getTime_slot_id and setTime_slot_id.
 */
package in.shopview.kit.models;

public class TimeSlot {
    private String timeSlotId;
    private String time_slot;
    private String status;

    public TimeSlot() {
    }

    public String getTime_slot_id() {
        return timeSlotId;
    }

    public void setTime_slot_id(String timeSlotId) {
        this.timeSlotId = timeSlotId;
    }

    public String getTime_slot() {
        return time_slot;
    }

    public void setTime_slot(String time_slot) {
        this.time_slot = time_slot;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public TimeSlot(String timeSlotId, String time_slot, String status) {
        this.timeSlotId = timeSlotId;
        this.time_slot = time_slot;
        this.status = status;
    }

    /**
     * Slots are equal when their ids match, whatever their label or status; the other slot's id
     * must be non-null.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof TimeSlot) {
            TimeSlot timeSlot = (TimeSlot) o;
            return timeSlot.getTime_slot_id().equals(getTime_slot_id());
        } else return false;

    }
}
