/*
 * A single intro slide for the AppIntro library. newInstance puts a layout resource id and a
 * colour string into the arguments bundle. onCreate reads the layout id back, and onCreateView
 * inflates that layout and keeps its R.id.main view. The library then asks
 * getDefaultBackgroundColor for the slide's colour and calls setBackgroundColor while moving
 * between slides, which paints the kept view and, from Lollipop on, the navigation bar.
 */
package in.torrenix.mujfiles.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.paolorotolo.appintro.ISlideBackgroundColorHolder;

import in.torrenix.mujfiles.R;

public class Intro extends Fragment implements ISlideBackgroundColorHolder {

    private LinearLayout mainLayout;
    private int layoutResId;
    public String colour;
    public Boolean choice;

    @SuppressLint("ValidFragment")
    public Intro(String colour, boolean choice) {
        this.colour = colour;
        this.choice = choice;
    }

    /**
     * The framework uses this empty constructor when it recreates the fragment, so such an
     * instance gets its layout and colour only from the saved arguments.
     */
    public Intro() {

    }

    /**
     * Only layoutResId and backgroundColour go into the bundle; colour and choice are plain
     * fields, so they exist only on the instance made here.
     */
    public static Intro newInstance(int layoutResId, String backgroundColour, boolean choice) {
        Intro sampleSlide = new Intro(backgroundColour, choice);

        Bundle args = new Bundle();
        args.putInt("layoutResId", layoutResId);
        args.putString("backgroundColour", backgroundColour);
        sampleSlide.setArguments(args);

        return sampleSlide;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the key is absent, layoutResId keeps its default of 0.
        if (getArguments() != null && getArguments().containsKey("layoutResId")) {
            layoutResId = getArguments().getInt("layoutResId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(layoutResId, container, false);
        mainLayout = view.findViewById(R.id.main);

        return view;
    }

    @Override
    public int getDefaultBackgroundColor() {
        // Return the default background color of the slide.

        try {
            // Falls back to white when the colour argument is missing, null, or in a format
            // Color.parseColor rejects, because each of those cases throws.
            return Color.parseColor(getArguments().getString("backgroundColour"));
        } catch (Exception e) {
            return Color.parseColor("#FFFFFF");
        }
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Set the background color of the view within your slide to which the transition should be applied.
        if (mainLayout != null) {
            // Runs only after onCreateView has found the main view; before that the call does
            // nothing.
            mainLayout.setBackgroundColor(backgroundColor);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getActivity().getWindow().setNavigationBarColor(backgroundColor);
            }
        }
    }
}
