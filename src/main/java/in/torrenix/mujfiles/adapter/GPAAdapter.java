/*
 * Binds semester GPA records to rows of R.layout.gpa_item. Each row shows a semester label, the
 * GPA text and a status strip coloured by the GPA's leading digit. getView reuses recycled rows
 * through a ViewHolder kept in the view tag. It then picks one of two formatting paths, depending
 * on whether the hosting PagerActivity's cached IS_AMS_LOGGED_IN value is "true". The private
 * helpers replace blank values with "N/A" and pick out the first or last character used for labels
 * and colours.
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
import in.torrenix.mujfiles.activity.PagerActivity;
import in.torrenix.mujfiles.model.AMSGPAObject;
import in.torrenix.mujfiles.util.Constants;

import java.util.List;
import java.util.Objects;

public class GPAAdapter extends ArrayAdapter<AMSGPAObject> {
    /**
     * Must be a PagerActivity in practice, because getView casts it to reach getLocallyCachedValue
     * and stripZeros.
     */
    private Context context;

    public GPAAdapter(List<AMSGPAObject> objects, Context context) {
        super(context, R.layout.gpa_item, objects);
        this.context = context;
    }

    @SuppressLint("SetTextI18n")
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        final AMSGPAObject gpa = getItem(position);
        ViewHolder viewHolder;
        // Only a fresh row is inflated and given a ViewHolder. A recycled row already carries one
        // in its tag, so the findViewById lookups are not repeated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.gpa_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else viewHolder = (ViewHolder) convertView.getTag();
        // Takes the first path when the cached login flag is absent or is anything other than
        // "true". The second path runs only when the flag equals "true" exactly.
        if (((PagerActivity) Objects.requireNonNull(this.context)).getLocallyCachedValue(Constants.IS_AMS_LOGGED_IN) == null || !Objects.requireNonNull((((PagerActivity) context).getLocallyCachedValue(Constants.IS_AMS_LOGGED_IN))).equals("true")) {
            // Uses the third space-separated word of semesterName, upper-cased. For example, "Odd
            // Semester iv" yields "Semester IV".
            viewHolder.courseView.setText("Semester " + gpa.semesterName.split(" ")[2].toUpperCase());
            String firstChar = getFirstChar(valueOrNa(gpa.semesterGPA));
            // This path shows semesterGPA as stored, while firstChar comes from the
            // "N/A"-substituted value.
            viewHolder.gpaView.setText(gpa.semesterGPA);
            // The leading character passes through stripZeros before each comparison. A "1"
            // followed by "0" counts as 10: "10.00" turns green, while "1.5" fails the second test
            // and falls through to red.
            if (((PagerActivity) Objects.requireNonNull(context)).stripZeros(firstChar).equals("1") && valueOrNa(gpa.semesterGPA).charAt(1) == '0') { // 10
                viewHolder.statusView.setBackgroundColor(Color.parseColor("#8cc152"));
            } else if (((PagerActivity) Objects.requireNonNull(context)).stripZeros(firstChar).equals("9")) { //9.xx
                viewHolder.statusView.setBackgroundColor(Color.parseColor("#8cc152"));
            } else if (((PagerActivity) Objects.requireNonNull(context)).stripZeros(firstChar).equals("8")) { //8.xx
                viewHolder.statusView.setBackgroundColor(Color.parseColor("#8cc152"));
            } else if (((PagerActivity) Objects.requireNonNull(context)).stripZeros(firstChar).equals("7")) { //7.xx
                // The amber band covers leading digits 7, 6 and 5. The digits 8 and 9 and the
                // value 10 are green, and 4 or lower is red.
                viewHolder.statusView.setBackgroundColor(Color.parseColor("#F6BB42"));
            } else if (((PagerActivity) Objects.requireNonNull(context)).stripZeros(firstChar).equals("6")) { //6.xx
                viewHolder.statusView.setBackgroundColor(Color.parseColor("#F6BB42"));
            } else if (((PagerActivity) Objects.requireNonNull(context)).stripZeros(firstChar).equals("5")) { //5.xx
                viewHolder.statusView.setBackgroundColor(Color.parseColor("#F6BB42"));
            } else if (((PagerActivity) Objects.requireNonNull(context)).stripZeros(firstChar).equals("4")) { //4.xx
                viewHolder.statusView.setBackgroundColor(Color.parseColor("#da4453"));
            } else if (((PagerActivity) Objects.requireNonNull(context)).stripZeros(firstChar).equals("3")) { //3.xx
                viewHolder.statusView.setBackgroundColor(Color.parseColor("#da4453"));
            } else if (((PagerActivity) Objects.requireNonNull(context)).stripZeros(firstChar).equals("2")) { //2.xx
                viewHolder.statusView.setBackgroundColor(Color.parseColor("#da4453"));
            } else { //lower
                viewHolder.statusView.setBackgroundColor(Color.parseColor("#da4453"));
            }
        } else {
            // Here the label is the last non-blank character of semesterName, so "Semester 4"
            // gives "4". A null or blank name gives "N/A".
            viewHolder.courseView.setText("Semester " + getLastChar(gpa.semesterName));
            viewHolder.gpaView.setText(valueOrNa(gpa.semesterGPA));
            String firstChar = getFirstChar(valueOrNa(gpa.semesterGPA));
            // Same bands as above, but compared on the raw first character. "7.45" starts with "7"
            // and gets amber, and "N/A" starts with "N" and gets red.
            if (firstChar.equals("1") && valueOrNa(gpa.semesterGPA).charAt(1) == '0') { // 10
                viewHolder.statusView.setBackgroundColor(Color.parseColor("#8cc152"));
            } else if (firstChar.equals("9")) { //9.xx
                viewHolder.statusView.setBackgroundColor(Color.parseColor("#8cc152"));
            } else if (firstChar.equals("8")) { //8.xx
                viewHolder.statusView.setBackgroundColor(Color.parseColor("#8cc152"));
            } else if (firstChar.equals("7")) { //7.xx
                viewHolder.statusView.setBackgroundColor(Color.parseColor("#F6BB42"));
            } else if (firstChar.equals("6")) { //6.xx
                viewHolder.statusView.setBackgroundColor(Color.parseColor("#F6BB42"));
            } else if (firstChar.equals("5")) { //5.xx
                viewHolder.statusView.setBackgroundColor(Color.parseColor("#F6BB42"));
            } else if (firstChar.equals("4")) { //4.xx
                viewHolder.statusView.setBackgroundColor(Color.parseColor("#da4453"));
            } else if (firstChar.equals("3")) { //3.xx
                viewHolder.statusView.setBackgroundColor(Color.parseColor("#da4453"));
            } else if (firstChar.equals("2")) { //2.xx
                viewHolder.statusView.setBackgroundColor(Color.parseColor("#da4453"));
            } else { //lower
                viewHolder.statusView.setBackgroundColor(Color.parseColor("#da4453"));
            }
        }
        return convertView;
    }

    /**
     * Returns the final character of the trimmed string, so trailing spaces are ignored: "Semester
     * 3  " gives "3".
     */
    private String getLastChar(String string) {
        if (string == null || string.trim().length() == 0)
            return "N/A";
        return string.trim().substring(string.trim().length() - 1);
    }

    /**
     * Replaces null or whitespace-only input with "N/A" and returns any other input untrimmed.
     */
    private String valueOrNa(String string) {
        if (string == null || string.trim().length() == 0)
            return "N/A";
        return string;
    }

    /**
     * Trims and returns the first character. Every call site wraps its argument in valueOrNa, so
     * the trimmed string is never empty here.
     */
    private String getFirstChar(String string) {
        return String.valueOf(string.trim().charAt(0));
    }

    /**
     * Holds the row's label, GPA and status-strip views, looked up once when the row is inflated.
     */
    public class ViewHolder {
        TextView courseView, gpaView;
        LinearLayout statusView;

        ViewHolder(View current) {
            courseView = current.findViewById(R.id.sem_course);
            gpaView = current.findViewById(R.id.sem_gpa);
            statusView = current.findViewById(R.id.gpaStatus);
        }
    }
}
