/*
 * Shows a month's grouped calendar events as list rows, each with a coloured marker, a start day,
 * an optional end day and one text line per sub-event. The month and year given at construction
 * combine with each item's day numbers to produce weekday names. The first row uses the given
 * highlight colour and the others a random colour chosen on every bind.
 */
package in.torrenix.mujfiles.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.torrenix.mujfiles.R;
import in.torrenix.mujfiles.model.SubEventObject;
import in.torrenix.mujfiles.model.SubEvents;
import in.torrenix.mujfiles.util.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class CalendarAdapter extends ArrayAdapter<SubEvents> {

    private Context context;
    private LayoutInflater inflater;
    private List<SubEvents> events;
    private int month, year;
    private String highlightColor;

    public CalendarAdapter(List<SubEvents> data, Context context, int month, int year, String highlightColor) {
        super(context, R.layout.calendar_item, data);
        this.events = data;
        this.month = month;
        this.year = year;
        this.context = context;
        this.highlightColor = highlightColor;
        inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    }

    @SuppressLint("SetTextI18n")
    @Override public @NonNull
    View getView(int position, View convertView, @NonNull ViewGroup parent) {
        SubEvents dataModel = getItem(position);

        SubEventObject[] subEvents = dataModel.data;

        ViewHolder viewHolder; // view lookup cache stored in tag
        if (convertView == null) {
            viewHolder = new ViewHolder(convertView = LayoutInflater.from(context).inflate(R.layout.calendar_item, parent, false));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A recycled row still holds the previous item's sub-events, so they are cleared first.
        viewHolder.eventsLayout.removeAllViews();
        for (SubEventObject subEvent : subEvents) {
            // Each sub-event gets its own single_event view, inflated with no parent and added to
            // the row's events layout in array order.
            View subEventView = inflater.inflate( R.layout.single_event, null );
            ((TextView) subEventView.findViewById(R.id.sub_event)).setText(subEvent.description);
            viewHolder.eventsLayout.addView(subEventView);
        }
        //Make the first circle highlighted.
        if (position == 0) {
            viewHolder.eventColor.setBackgroundColor(Color.parseColor(highlightColor));
        } else {
            // A fresh colour is drawn each time the row is bound, so scrolling a row off screen
            // and back changes its marker colour.
            viewHolder.eventColor.setBackgroundColor(Color.parseColor(randomColor()));
        }
        
        // Equal start and end days show a single date; both branches set visibility explicitly
        // because a recycled row may still hold the other branch's state.
        if (dataModel.startDate == dataModel.endDate) {
            // The day number indexes DATE_SUFFIXES directly, so it must lie within that array's
            // bounds.
            viewHolder.startDate.setText(dayName(dataModel.startDate) + ", " + Constants.DATE_SUFFIXES[dataModel.startDate]);
            viewHolder.endDate.setVisibility(View.GONE);
            viewHolder.middleLine.setVisibility(View.GONE);
        } else {
            viewHolder.startDate.setText(dayName(dataModel.startDate) + ", " + Constants.DATE_SUFFIXES[dataModel.startDate]);
            viewHolder.endDate.setText(dayName(dataModel.endDate) + ", " + Constants.DATE_SUFFIXES[dataModel.endDate]);
            viewHolder.endDate.setVisibility(View.VISIBLE);
            viewHolder.middleLine.setVisibility(View.VISIBLE);
        }
        
        return convertView;
    }

    //For changing the the color of the Calendar circles.
    private String randomColor() {
        Random random = new Random();
        // The bound 0xffffff + 1 allows any 24-bit value, and %06x zero-pads it, e.g. 255 becomes
        // "#0000ff".
        int color = random.nextInt(0xffffff + 1);
        return String.format("#%06x", color);
    }

    private String dayName(int date) {
        try {
            //Builds a date string and parses it with a SimpleDateFormat
            String dateString = date+ "/" + month + "/" + year;
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            Date dateObj = sdf.parse(dateString);

            //Return the short day-of-week name
            return new SimpleDateFormat("EEE").format(dateObj);
        } catch (Exception e) {
            // Any parse failure yields an empty day name, leaving the row text as ", " followed by
            // the suffix.
            return "";
        }
    }

    public class ViewHolder {

        TextView startDate, endDate;
        LinearLayout eventColor, eventsLayout;
        View middleLine;

        ViewHolder(View convertView) {
            this.startDate = convertView.findViewById(R.id.period_start_date);
            this.endDate = convertView.findViewById(R.id.period_end_date);
            this.eventColor = convertView.findViewById(R.id.event_color);
            this.eventsLayout = convertView.findViewById(R.id.events_layout);
            this.middleLine = convertView.findViewById(R.id.period_middle_line);
        }

    }
}
