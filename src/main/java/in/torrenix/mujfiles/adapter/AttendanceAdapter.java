/*
 * Renders attendance records as list rows showing course name, code and percentage, and tints each
 * row's background drawable by the percentage. The adapter reads the login flag and the
 * display-case helper from its context, so it must be built with a PagerActivity. Row views are
 * recycled through a ViewHolder kept in each view's tag.
 */
package in.torrenix.mujfiles.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import in.torrenix.mujfiles.R;
import in.torrenix.mujfiles.activity.PagerActivity;
import in.torrenix.mujfiles.model.AMSAttendanceObject;
import in.torrenix.mujfiles.util.Constants;

import java.util.List;
import java.util.Objects;

public class AttendanceAdapter extends ArrayAdapter<AMSAttendanceObject> {
    
    private Context context;

    public AttendanceAdapter(List<AMSAttendanceObject> data, Context context) {
        super(context, R.layout.attendance_item, data);
        this.context = context;
    }

    @Override public @NonNull
    View getView(int position, View convertView, @NonNull ViewGroup parent) {
        AMSAttendanceObject dataModel = getItem(position);

        ViewHolder viewHolder; // view lookup cache stored in tag
        if (convertView == null) {
            // A new row is inflated only when no recycled view is offered; the holder then caches
            // the lookups, so later calls skip findViewById.
            viewHolder = new ViewHolder(convertView = LayoutInflater.from(context).inflate(R.layout.attendance_item, parent, false));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        viewHolder.courseName.setText(((PagerActivity)context).toDisplayCaseCustom(valueOrNA(dataModel.courseName)));
        // The code is uppercased only when the stored login flag is the string "true"; any other
        // or missing value leaves it as received.
        if (((PagerActivity)Objects.requireNonNull(context)).getLocallyCachedValue(Constants.IS_AMS_LOGGED_IN) != null && Objects.requireNonNull(((PagerActivity)context).getLocallyCachedValue(Constants.IS_AMS_LOGGED_IN)).equals("true")) {
            viewHolder.courseCode.setText(valueOrNA(dataModel.courseCode).toUpperCase());
        } else {
            viewHolder.courseCode.setText(valueOrNA(dataModel.courseCode));
        }

        // Null, blank, a lone "%" and "N/A" all count as having no percentage.
        if (dataModel.coursePercent != null && dataModel.coursePercent.trim().length() != 0 && !dataModel.coursePercent.trim().equals("%") && !dataModel.coursePercent.trim().equals("N/A")) {
            viewHolder.percent.setText(dataModel.coursePercent);

            // matches needs the whole untrimmed string to equal one of the listed values, so "80%"
            // takes the first colour while "74%", "80.5%" or " 80%" take the second.
            if (dataModel.coursePercent.matches("75%|76%|77%|78%|79%|80%|81%|82%|83%|84%|85%|86%|87%|88%|89%|90%|91%|92%|93%|94%|95%|96%|97%|98%|99%|100%"))
                viewHolder.background.setColor(Color.parseColor("#1ABC9C"));
            else 
                viewHolder.background.setColor(Color.parseColor("#ED5565"));

        } else { //No usable percentage for this course.
            viewHolder.percent.setText("N/A");
            viewHolder.background.setColor(Color.parseColor("#F6BB42"));
        }

        return convertView;
    }

    public class ViewHolder {

        TextView courseCode;
        TextView courseName;
        TextView percent;
        GradientDrawable background;

        ViewHolder(View convertView) {
            this.courseName = convertView.findViewById(R.id.course_name);
            this.courseCode = convertView.findViewById(R.id.course_code);
            this.percent = convertView.findViewById(R.id.attendance_percent);
            this.background = (GradientDrawable) convertView.findViewById(R.id.attendance_background).getBackground();
        }

    }
    
    private String valueOrNA(String value) {
        // Null and whitespace-only values display as "N/A"; other values are returned untrimmed.
        if (value == null || value.trim().length() == 0) {
            return "N/A";
        } else {
            return value;
        }
    }
}
