// Stand-in for Snacky (not served by any registry): builds the design library's Snackbar with the
// given text, duration, colours and icon.
package de.mateware.snacky;

import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.widget.TextView;

public class Snacky {
    private Activity activity;
    private String text;
    private int duration;
    private Integer backgroundColor;
    private Integer textColor;
    private int icon;

    public static Snacky builder() {
        return new Snacky();
    }

    public Snacky setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public Snacky setText(String text) {
        this.text = text;
        return this;
    }

    public Snacky setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public Snacky setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public Snacky setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    public Snacky setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    /**
     * The stub's success, error and warning all build the same snackbar, whereas the library gives
     * each one its own colours and icon.
     */
    public Snackbar success() {
        return build();
    }

    public Snackbar error() {
        return build();
    }

    public Snackbar warning() {
        return build();
    }

    private Snackbar build() {
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), text, duration);
        TextView textView = snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
        if (backgroundColor != null) snackbar.getView().setBackgroundColor(backgroundColor);
        if (textColor != null) textView.setTextColor(textColor);
        textView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        return snackbar;
    }
}
