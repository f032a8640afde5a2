/*
 * Binds course records to rows of R.layout.marks_item. Each row shows the course name in display
 * case, the upper-cased code and the marks, with null or blank values shown as "N/A". The row
 * views and the marks background drawable are looked up once per inflated row and kept in a
 * ViewHolder tag. The context must be a PagerActivity, whose toDisplayCaseCustom and stripZeros
 * helpers do the text formatting.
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
import in.torrenix.mujfiles.model.AMSCourse;

import java.util.List;

public class MarksAdapter extends ArrayAdapter<AMSCourse> {
    private Context context;

    public MarksAdapter(List<AMSCourse> objects, Context context) {
        super(context, R.layout.marks_item, objects);
        this.context = context;
    }

    /**
     * Returns "N/A" for null or whitespace-only input and the unchanged value otherwise, so the
     * callers' trim and toUpperCase never see null.
     */
    private String valueOrNa(String value) {
        if (value == null || value.trim().length() == 0)
            return "N/A";
        return value;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        final AMSCourse current = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.marks_item, parent, false);
            viewHolder.nameView = convertView.findViewById(R.id.course_name);
            viewHolder.codeView = convertView.findViewById(R.id.course_code);
            viewHolder.marksView = convertView.findViewById(R.id.marks_total);
            // Treats the background of marks_background as a GradientDrawable; the cast fails for
            // any other drawable type.
            viewHolder.background = (GradientDrawable) convertView.findViewById(R.id.marks_background).getBackground();
            convertView.setTag(viewHolder);
        } else viewHolder = (ViewHolder) convertView.getTag();

        viewHolder.nameView.setText(((PagerActivity) context).toDisplayCaseCustom(valueOrNa(current.courseName)));
        viewHolder.codeView.setText(valueOrNa(current.courseCode).toUpperCase());
        // courseMarks goes through the "N/A" check, is trimmed, then passed through stripZeros.
        viewHolder.marksView.setText(((PagerActivity) context).stripZeros(valueOrNa(current.courseMarks).trim()));
        // Every row gets the same amber colour, whatever its marks.
        viewHolder.background.setColor(Color.parseColor("#F6BB42"));

        return convertView;
    }

    public class ViewHolder {
        TextView nameView, codeView, marksView;
        GradientDrawable background;
    }
}
