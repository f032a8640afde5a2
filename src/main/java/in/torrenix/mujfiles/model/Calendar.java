/*
 * Models an academic calendar from startYear to endYear as an array of CalendarSemester entries,
 * which in turn hold Events and SubEvents.
 */
package in.torrenix.mujfiles.model;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class Calendar{
    public int startYear,endYear;
    public CalendarSemester[] calendar;
    public Calendar(int startYear, int endYear, CalendarSemester[] calendar){
        this.startYear = startYear;
        this.endYear = endYear;
        this.calendar = calendar;
    }
}
