package unnamed;

/**
 * The next calendar event as EventCalendarView reads it from a calendar row; the start and end
 * times are already formatted for display.
 */
public class CalendarEvent {
    public String id;
    public String title;
    public String description;
    /**
     * Already formatted text, so start and end cannot be compared or sorted as times.
     */
    public String startTime;
    public String endTime;
    /**
     * Has a setter but no getter; readers use the public field.
     */
    public int color;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
