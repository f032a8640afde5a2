/*
 * Groups SubEvents under one month and year. CalendarSemester holds an array of these.
 */
package in.torrenix.mujfiles.model;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class Events {
    public  int month,year;
    public SubEvents[] subEvents;

    /**
     * The month and year values are not range-checked.
     */
    public Events(int month, int year, SubEvents[] subEvents){
        this.month = month;
        this.year = year;
        this.subEvents = subEvents;
    }
}
