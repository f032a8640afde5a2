/*
 * Shows an academic calendar, held as semesters that each hold months of events, one month at a
 * time in a list whose header carries semester and month arrows and titles. setData parses JSON
 * text cached on the hosting PagerActivity, returns to the first month of the first semester and
 * builds a CalendarAdapter. A pull to refresh calls updateCalendar, which writes fresh text to
 * that cache and runs setData again. The four show methods move semIndex and monthIndex, and
 * buttonControlCheck disables the arrows at each end. The toolbar acts as a back control through
 * ContactsBackEvent, which this fragment both posts and receives.
 */
package in.torrenix.mujfiles.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.JdkFutureAdapters;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.yalantis.phoenix.PullToRefreshView;

import in.torrenix.mujfiles.R;
import in.torrenix.mujfiles.activity.PagerActivity;
import in.torrenix.mujfiles.adapter.CalendarAdapter;
import in.torrenix.mujfiles.dao.SystemDAO;
import in.torrenix.mujfiles.events.CalendarEvent;
import in.torrenix.mujfiles.events.ContactsBackEvent;
import in.torrenix.mujfiles.util.Constants;

import java.util.Arrays;
import java.util.Objects;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class Calendar extends Fragment {

    /**
     * List of the selected month's events, with the navigation header from inflateHeader placed
     * above the rows.
     */
    @BindView(R.id.calendarListView)
    ListView calendarListView;
    /**
     * Colour stripe in the header, tinted by changeFirstItemColor with the same colour that is
     * given to the adapter.
     */
    LinearLayout firstColor;

    /**
     * Passed to the activity's adjustHeight in onActivityCreated.
     */
    @BindView(R.id.adjust)
    RelativeLayout adjust;
    /**
     * These header views are not filled by ButterKnife but by inflateHeader, so they stay null
     * until the header is inflated in onActivityCreated.
     */
    ImageButton previousSemButton, nextSemButton;
    ImageButton previousMonthButton, nextMonthButton;
    TextView selectedMonthText, selectedSemText, semesterPeriodText;
    LinearLayout semesterControls;
    RelativeLayout monthControls;
    /**
     * Cursor into calendarData.calendar and into that semester's events array; setData resets both
     * to 0, and a semester change resets monthIndex to 0.
     */
    int semIndex,  // default first semester
            monthIndex; // default first month
    CalendarAdapter adapter;
    /**
     * Parsed from the cached JSON by setData; the title and button helpers check it for null
     * before reading it.
     */
    in.torrenix.mujfiles.model.Calendar calendarData;
    @BindView(R.id.calendarPullToRefresh)
    PullToRefreshView calendarPullToRefresh;
    @BindView(R.id.calendar_ptr_empty)
    PullToRefreshView noCalendar;

    View rootView;
    /**
     * Random colour shared by the adapter and the header stripe, picked again on every month or
     * semester change.
     */
    String itemColor;
    /**
     * True from a pull to refresh until the fetch result comes back; setBackButton reads it to
     * decide whether the toolbar progress shows.
     */
    private boolean refreshing;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_calendar, container, false);
        // Fills the four @BindView fields from the inflated layout.
        ButterKnife.bind(this, rootView);
        refreshing = false;
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any failure here, such as a host that is not a PagerActivity, is dropped and setup
        // carries on.
        try {
            ((PagerActivity) Objects.requireNonNull(getActivity())).adjustHeight(adjust, getContext());
        } catch (Exception e){}

        try {

            // Both pull views run the same refresh, since setData shows one or the other: the list
            // view when data exists, the empty view otherwise. The list stays disabled until a
            // result arrives.
            calendarPullToRefresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshing = true;
                    calendarListView.setEnabled(false);
                    updateCalendar();
                }
            });

            noCalendar.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshing = true;
                    calendarListView.setEnabled(false);
                    updateCalendar();
                }
            });

            // The header carries the navigation controls and is added before setData sets an
            // adapter, since ListView on older platforms accepts headers only before setAdapter;
            // the false flag makes it unselectable.
            calendarListView.addHeaderView(inflateHeader(),null,false);
        }
        catch (Exception e) {}

        // Shows whatever is already cached, with no network fetch, before the toolbar is turned
        // into a back control.
        setData();
        setBackButton();
        // Registered only after the first setData() has run. It is balanced by the unregister in
        // onDestroy, so a view built again for the same fragment finds it registered.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    /**
     * Reapplies the back-style toolbar whenever a CalendarEvent is posted.
     */
    @Subscribe
    public void newCalendarEvent(CalendarEvent e) {
        setBackButton();
    }

    /**
     * Posted by the toolbar click set in setBackButton; only an event whose position is 1 clears
     * the progress, restores the plain title, removes the logo and swaps in AcademicsHome.
     */
    @Subscribe
    public void newBackEvent(ContactsBackEvent e) {
        if (e.getPosition() == 1) {
            ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
            ((PagerActivity) Objects.requireNonNull(getActivity())).getBaseToolBar().setTitle("Academics");
            ((PagerActivity) Objects.requireNonNull(getActivity())).getBaseToolBar().setLogo(null);
            goToAMSHome();
        }
    }

    /**
     * Only the progress indicator depends on refreshing: the else covers just the single call
     * after it, so the title, logo and click listener below are applied in both cases. A toolbar
     * click posts a ContactsBackEvent carrying the activity's current position, which newBackEvent
     * handles.
     */
    public void setBackButton(){
        if(refreshing)
            ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(true);
        else
            ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
            ((PagerActivity) Objects.requireNonNull(getActivity())).getBaseToolBar().setTitle("Back");
            ((PagerActivity) getActivity()).getBaseToolBar().setLogo(R.drawable.ic_back);
            ((PagerActivity) getActivity()).getBaseToolBar().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Any failure while posting, such as a null activity after the fragment is
                        // detached, is dropped.
                        EventBus.getDefault().post(new ContactsBackEvent(((PagerActivity) getActivity()).getCurrentPosition()));
                    }
                    catch (Exception e){}
                }
            });
    };

    /**
     * Replaces whatever fills ams_root_container with a new AcademicsHome; commitAllowingStateLoss
     * lets the swap go through even after the activity state has been saved.
     */
    public void goToAMSHome(){
        Objects.requireNonNull(getActivity()).getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(
                        android.R.anim.fade_in,
                        android.R.anim.fade_out)
                .replace(R.id.ams_root_container, new AcademicsHome())
                .commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onActivityCreated, so events stop reaching this instance once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * nextInt(1 << 24) gives 0 to 16777215, every 24-bit RGB value, and %06x pads it to six hex
     * digits: 255 becomes #0000ff, a form Color.parseColor accepts.
     */
    private String randomColor() {
        Random r = new Random();
        int i = r.nextInt(1 << 24);
        return String.format("#%06x", i);
    }

    /**
     * Fetches the calendar text from SystemDAO and handles the result on the UI thread. Success
     * caches the text and renders it again through setData, while a null result or a failure shows
     * an error snackbar. The arrows are disabled first so the cursor cannot move while the fetch
     * runs.
     */
    public void updateCalendar() {
        // Every step, including registering the callback, sits in this try, so an exception here,
        // such as a null activity, ends the refresh with nothing shown.
        try {
            toggleControlsEnable(false);
            ((PagerActivity) getActivity()).hideKeyboardFocus();
            ((PagerActivity) Objects.requireNonNull(getActivity())).showToolbarProgressOnUiThread(true);
            // listenInPoolThread waits on the plain Future from a pool thread. The activity's
            // runOnUiThread is the executor, so the callbacks run on the UI thread.
            Futures.addCallback(JdkFutureAdapters.listenInPoolThread(SystemDAO.getAcademicCalendar()),
                    new FutureCallback<String>() {
                        @Override
                        public void onSuccess(@Nullable String result) {
                            // The screen may have been left while the calendar was fetched.
                            if (getActivity() == null) return;
                            onCalendarLoaded(result);
                        }

                        // The text is written to the activity cache before setData runs, because
                        // setData reads only from that cache and never from this argument.
                        public void onCalendarLoaded(@Nullable final String data) {
                            if (data != null) {
                                try {
                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.CALENDAR_DATA, data);
                                    calendarPullToRefresh.setRefreshing(false);
                                    noCalendar.setRefreshing(false);
                                    refreshing = false;
                                } catch (Exception e) {
                                }
                                // setData runs half a second later on a Handler bound to this
                                // thread's looper.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Handler h = new Handler();
                                        h.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // setData resets to the first month of the first
                                                // semester, so every successful refresh lands there.
                                                setData();
                                                try {
                                                    ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
                                                    ((PagerActivity) getActivity()).showSnackBarOnUiThread("Academic Calendar Updated Successfully!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_SUCCESS);
                                                    calendarListView.setEnabled(true);
                                                    calendarPullToRefresh.setRefreshing(false);
                                                    noCalendar.setRefreshing(false);
                                                } catch (Exception e) { }
                                            }
                                        }, 500);
                                    }
                                });
                            } else {
                                ((Calendar.this)).toggleControlsVisibility(View.GONE);
                                ((Calendar.this)).toggleControlsEnable(false);
                                // A null result leaves the earlier cache untouched but switches to
                                // the empty view with the controls hidden.
                                calendarPullToRefresh.setRefreshing(false);
                                noCalendar.setRefreshing(false);
                                calendarPullToRefresh.setVisibility(View.GONE);
                                noCalendar.setVisibility(View.VISIBLE);
                                calendarListView.setEnabled(true);
                                refreshing = false;
                                ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
                                ((PagerActivity) getActivity()).showSnackBarOnUiThread("Error Updating Academic Calendar!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Throwable throwable) {
                            // A failed fetch also keeps the old cache; the controls are hidden but
                            // the visibility of both pull views is left as it was.
                            if (getActivity() == null) return;
                            ((Calendar.this)).toggleControlsVisibility(View.GONE);
                            ((Calendar.this)).toggleControlsEnable(false);
                            calendarPullToRefresh.setRefreshing(false);
                            noCalendar.setRefreshing(false);
                            calendarListView.setEnabled(true);
                            refreshing = false;
                            ((PagerActivity) getActivity()).showSnackBarOnUiThread("Server Unreachable, Try Again Later!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                            ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
                        }
                    }, getActivity()::runOnUiThread);

        } catch (Exception e) {
        }
    }

    /**
     * Renders from the cached JSON text only. With non-empty text it parses the model and, on the
     * UI thread, wires the four arrows, shows the list and builds an adapter for semester 0, month
     * 0. With no text it shows the empty view with controls visible but disabled. An exception,
     * such as malformed JSON, switches to the empty view with controls hidden, shows a snackbar
     * and sends a crash report.
     */
    public void setData() {

        try {
            // Reset before reading so both the filled and the empty path start from the first
            // semester and month.
            semIndex = 0;
            monthIndex = 0;
            calendarListView.setVisibility(View.VISIBLE);
            noCalendar.setVisibility(View.GONE);
            // Null and empty text both count as no data.
            if (((PagerActivity) getActivity()).getLocallyCachedValue(Constants.CALENDAR_DATA)!=null && ((PagerActivity) getActivity()).getLocallyCachedValue(Constants.CALENDAR_DATA).length() != 0) {
                calendarData = new Gson().fromJson(new JsonParser().parse(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.CALENDAR_DATA)), in.torrenix.mujfiles.model.Calendar.class);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // setOnClickListener replaces any earlier listener, so calling setData
                        // again adds no duplicate handlers.
                        nextMonthButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showNextMonth();
                            }
                        });
                        previousMonthButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showPreviousMonth();
                            }
                        });
                        previousSemButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showPreviousSem();
                            }
                        });
                        nextSemButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showNextSem();
                            }
                        });
                        calendarPullToRefresh.setVisibility(View.VISIBLE);
                        noCalendar.setVisibility(View.GONE);
                        toggleControlsVisibility(View.VISIBLE);
                        // All arrows are enabled here and buttonControlCheck then disables the
                        // ones at the ends, so these two calls must stay in this order.
                        toggleControlsEnable(true);
                        updateMonthTitle();
                        updateSemTitle();
                        buttonControlCheck();
                        itemColor = randomColor();
                        // The current month's events, month and year go to the adapter with the
                        // colour also used for the header stripe.
                        adapter = new CalendarAdapter(Arrays.asList(calendarData.calendar[semIndex].events[monthIndex].subEvents), getActivity(), calendarData.calendar[semIndex].events[monthIndex].month, calendarData.calendar[semIndex].events[monthIndex].year, itemColor);
                        calendarListView.setAdapter(adapter);
                        changeFirstItemColor(itemColor);
                    }
                });
            } else {
                calendarPullToRefresh.setVisibility(View.GONE);
                noCalendar.setVisibility(View.VISIBLE);
                // Controls stay visible but disabled, unlike the error path below, which hides
                // them.
                toggleControlsVisibility(View.VISIBLE);
                toggleControlsEnable(false);
            }


        } catch (Exception e) {
            try {
                calendarPullToRefresh.setVisibility(View.GONE);
                noCalendar.setVisibility(View.VISIBLE);
                toggleControlsVisibility(View.GONE);
                toggleControlsEnable(false);
                ((PagerActivity) getActivity()).showSnackBarOnUiThread("Unexpected Error Occurred!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
            } catch (Exception e1) { }
            // Reporting has its own try so a failed snackbar cannot stop it.
            try {
                ((PagerActivity) getActivity()).sendCrashReport("Calendar", "Calendar", e.toString(), Constants.MISC);
            } catch (Exception e1) {
            }
        }
    }

    /**
     * The index moves here without a bounds check; buttonControlCheck disables this arrow when
     * semIndex is 0, which keeps it from going below 0. A semester change always starts at its
     * first month.
     */
    public void showPreviousSem() {
        try {
            semIndex--;
            monthIndex = 0;
            // Rebuild order shared by all four show methods: new colour, new adapter, titles,
            // arrow state, then the adapter is set and the stripe tinted.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    itemColor = randomColor();
                    adapter = new CalendarAdapter(Arrays.asList(calendarData.calendar[semIndex].events[monthIndex].subEvents), getActivity(), calendarData.calendar[semIndex].events[monthIndex].month, calendarData.calendar[semIndex].events[monthIndex].year, itemColor);
                    try { calendarListView.removeAllViews(); } catch (Exception e1) {}
                    updateMonthTitle();
                    updateSemTitle();
                    buttonControlCheck();
                    calendarListView.setAdapter(adapter);
                    changeFirstItemColor(itemColor);
                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * Moves to the next semester's first month; buttonControlCheck disables this arrow on the last
     * semester, which keeps semIndex below the array length.
     */
    public void showNextSem() {
        try {
            semIndex++;
            monthIndex = 0;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    itemColor = randomColor();
                    adapter = new CalendarAdapter(Arrays.asList(calendarData.calendar[semIndex].events[monthIndex].subEvents), getActivity(), calendarData.calendar[semIndex].events[monthIndex].month, calendarData.calendar[semIndex].events[monthIndex].year, itemColor);
                    try { calendarListView.removeAllViews(); } catch (Exception e1) {}
                    updateMonthTitle();
                    updateSemTitle();
                    buttonControlCheck();
                    calendarListView.setAdapter(adapter);
                    changeFirstItemColor(itemColor);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Moves one month on within the current semester; this arrow is disabled on the semester's
     * last month.
     */
    public void showNextMonth() {
        try {
            monthIndex++;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    itemColor = randomColor();
                    adapter = new CalendarAdapter(Arrays.asList(calendarData.calendar[semIndex].events[monthIndex].subEvents), getActivity(), calendarData.calendar[semIndex].events[monthIndex].month, calendarData.calendar[semIndex].events[monthIndex].year, itemColor);
                    try { calendarListView.removeAllViews(); } catch (Exception e1) {}
                    updateMonthTitle();
                    updateSemTitle();
                    buttonControlCheck();
                    calendarListView.setAdapter(adapter);
                    changeFirstItemColor(itemColor);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Moves one month back; this arrow is disabled at month 0.
     */
    public void showPreviousMonth() {
        try {
            monthIndex--;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    itemColor = randomColor();
                    adapter = new CalendarAdapter(Arrays.asList(calendarData.calendar[semIndex].events[monthIndex].subEvents), getActivity(), calendarData.calendar[semIndex].events[monthIndex].month, calendarData.calendar[semIndex].events[monthIndex].year, itemColor);
                    try { calendarListView.removeAllViews(); } catch (Exception e1) {}
                    updateMonthTitle();
                    updateSemTitle();
                    buttonControlCheck();
                    calendarListView.setAdapter(adapter);
                    changeFirstItemColor(itemColor);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Sets each arrow's enabled state and alpha, with 0.5 meaning disabled, from the cursor
     * position. With 3 semesters: at semIndex 0 previous is off and next on, at 1 both are on, at
     * 2 next is off. An index outside the array leaves that row's arrows unchanged, and with no
     * data nothing changes.
     */
    public void buttonControlCheck() {
        try {
            if (calendarData != null) {
                if (semIndex == 0) {
                    previousSemButton.setAlpha(0.5F);
                    previousSemButton.setEnabled(false);
                    // A single semester leaves nothing to move to.
                    nextSemButton.setAlpha(calendarData.calendar.length > 1 ? 1.0F : 0.5F);
                    nextSemButton.setEnabled(calendarData.calendar.length > 1);
                } else if (semIndex > 0 && semIndex < calendarData.calendar.length) {
                    previousSemButton.setAlpha(1.0F);
                    previousSemButton.setEnabled(true);
                    if (semIndex == (calendarData.calendar.length - 1)) {
                        nextSemButton.setAlpha(0.5F);
                        nextSemButton.setEnabled(false);
                    } else {
                        nextSemButton.setAlpha(1.0F);
                        nextSemButton.setEnabled(true);
                    }
                }

                // Same rule for the months of the current semester: a semester with a single month
                // leaves both month arrows disabled.
                if (monthIndex == 0) {
                    previousMonthButton.setAlpha(0.5F);
                    previousMonthButton.setEnabled(false);
                    nextMonthButton.setAlpha(calendarData.calendar[semIndex].events.length > 1 ? 1.0F : 0.5F);
                    nextMonthButton.setEnabled(calendarData.calendar[semIndex].events.length > 1);
                } else if (monthIndex > 0 && monthIndex < calendarData.calendar[semIndex].events.length) {
                    previousMonthButton.setAlpha(1.0F);
                    previousMonthButton.setEnabled(true);
                    if (monthIndex == (calendarData.calendar[semIndex].events.length - 1)) {
                        nextMonthButton.setAlpha(0.5F);
                        nextMonthButton.setEnabled(false);
                    } else {
                        nextMonthButton.setAlpha(1.0F);
                        nextMonthButton.setEnabled(true);
                    }
                }
            }

        } catch (Exception e) {
        }
    }

    @SuppressLint("SetTextI18n")
    public void updateSemTitle() {
        try {
            if (calendarData != null) {
                // Start month 7 and end month 12 in the same year give "July - December, "
                // followed by the year; different years put a year after each month, as in
                // "December Y1 - May Y2".
                if(calendarData.calendar[semIndex].startYear == calendarData.calendar[semIndex].endYear)
                    semesterPeriodText.setText(monthName(calendarData.calendar[semIndex].startMonth) + " - " + monthName(calendarData.calendar[semIndex].endMonth) + ", " +  calendarData.calendar[semIndex].startYear);
                else
                    semesterPeriodText.setText(monthName(calendarData.calendar[semIndex].startMonth) + " " + calendarData.calendar[semIndex].startYear + " - " +  monthName(calendarData.calendar[semIndex].endMonth) + " " +  calendarData.calendar[semIndex].endYear);
                // Known types get fixed labels and any other value goes through the activity's
                // toDisplayCase; a null semesterType throws in the switch and is dropped, so the
                // label keeps its old text.
                switch (calendarData.calendar[semIndex].semesterType) {
                    case "even":
                        selectedSemText.setText("Even Semester");
                        break;
                    case "odd":
                        selectedSemText.setText("Odd Semester");
                        break;
                    default:
                        selectedSemText.setText(((PagerActivity) getActivity()).toDisplayCase(calendarData.calendar[semIndex].semesterType));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only the month name is shown here; the year goes to the adapter.
     */
    public void updateMonthTitle() {
        try {
            if (calendarData != null)
                selectedMonthText.setText(monthName(calendarData.calendar[semIndex].events[monthIndex].month));
        } catch (Exception e) {
        }
    }

    /**
     * Shows or hides both header rows together: GONE on error paths, VISIBLE when data or the
     * empty view is shown.
     */
    public void toggleControlsVisibility(int visibility) {
        try {
            semesterControls.setVisibility(visibility);
            monthControls.setVisibility(visibility);
        } catch (Exception e) {
        }
    }

    /**
     * Sets all four arrows at once with no regard to the cursor, so after enabling,
     * buttonControlCheck is needed to disable the end arrows again.
     */
    public void toggleControlsEnable(boolean enable) {
        try {
            if (enable) {
                previousMonthButton.setAlpha(1.0F);
                nextMonthButton.setAlpha(1.0F);
                previousSemButton.setAlpha(1.0F);
                nextSemButton.setAlpha(1.0F);
            } else {
                previousMonthButton.setAlpha(0.5F);
                nextMonthButton.setAlpha(0.5F);
                previousSemButton.setAlpha(0.5F);
                nextSemButton.setAlpha(0.5F);
            }
            previousMonthButton.setEnabled(enable);
            nextMonthButton.setEnabled(enable);
            previousSemButton.setEnabled(enable);
            nextSemButton.setEnabled(enable);
        } catch (Exception e) {
        }
    }

    /**
     * Inflated against the list with attachToRoot false, so it gets list layout params but is
     * attached only through addHeaderView. The lookups fill the header fields that every
     * navigation and title method uses, so this must run before setData.
     */
    private ViewGroup inflateHeader() {
        ViewGroup viewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.calendar_header, calendarListView, false);
        previousSemButton = viewGroup.findViewById(R.id.calendarPreviousSemButton);
        nextSemButton= viewGroup.findViewById(R.id.calendarNextSemButton);
        previousMonthButton = viewGroup.findViewById(R.id.calendarPreviousMonthButton);
        nextMonthButton = viewGroup.findViewById(R.id.calendarNextMonthButton);
        selectedMonthText = viewGroup.findViewById(R.id.calendarSelectedMonthText);
        selectedSemText = viewGroup.findViewById(R.id.calendarSelectedSemText);
        semesterPeriodText = viewGroup.findViewById(R.id.calendar_semester_period);
        semesterControls = viewGroup.findViewById(R.id.semester_control);
        monthControls = viewGroup.findViewById(R.id.monthControls);
        firstColor = viewGroup.findViewById(R.id.first_color);
        return viewGroup;
    }

    /**
     * Color.parseColor throws on a malformed string; the exception is dropped and the stripe keeps
     * its old colour.
     */
    public void changeFirstItemColor(String color) {
        try {
            firstColor.setBackgroundColor(Color.parseColor(color));
        } catch (Exception e) {
        }
    }

    /**
     * Maps 1 to January through 12 to December; any other value, such as 0 or 13, yields "Invalid
     * month" instead of throwing.
     */
    private String monthName(int i) {
        String month;
        switch (i) {
            case 1:
                month = "January";
                break;
            case 2:
                month = "February";
                break;
            case 3:
                month = "March";
                break;
            case 4:
                month = "April";
                break;
            case 5:
                month = "May";
                break;
            case 6:
                month = "June";
                break;
            case 7:
                month = "July";
                break;
            case 8:
                month = "August";
                break;
            case 9:
                month = "September";
                break;
            case 10:
                month = "October";
                break;
            case 11:
                month = "November";
                break;
            case 12:
                month = "December";
                break;
            default:
                month = "Invalid month";
                break;
        }
        return month;
    }
}
