/*
 * Describes one semester: a type label, a start and end month and year, and an array of Events.
 */
package in.torrenix.mujfiles.model;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class CalendarSemester {
    public String semesterType;
    public int startMonth,startYear,endMonth,endYear;
    public Events[] events;
    /**
     * Nothing checks that the start precedes the end or that the events fall inside the range. The
     * array is stored as passed.
     */
    public CalendarSemester(String semesterType, int startMonth, int startYear, int endMonth, int endYear, Events[] events) {
        this.semesterType = semesterType;
        this.startMonth = startMonth;
        this.startYear = startYear;
        this.endMonth = endMonth;
        this.endYear = endYear;
        this.events = events;
    }
}
