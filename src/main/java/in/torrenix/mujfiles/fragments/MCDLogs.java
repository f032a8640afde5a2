/*
 * Builds the complaint list from five "#"-joined cached strings for ids, times, issues, statuses
 * and locations, and shows the noLogs text when no row results. The list is rebuilt on creation
 * and on each MCDComplaintDeleteEvent. The toolbar becomes a back button whose clicks post
 * MCDBackEvent, handled here by swapping MCDHome into mcd_root_container. EventBus registration in
 * onActivityCreated is undone in onDestroy.
 */
package in.torrenix.mujfiles.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import in.torrenix.mujfiles.R;
import in.torrenix.mujfiles.activity.PagerActivity;
import in.torrenix.mujfiles.adapter.LogsAdapter;
import in.torrenix.mujfiles.events.MCDBackEvent;
import in.torrenix.mujfiles.events.MCDComplaintDeleteEvent;
import in.torrenix.mujfiles.events.MCDSubEvent;
import in.torrenix.mujfiles.model.MCDComplaintDetailsObject;
import in.torrenix.mujfiles.util.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Lists the cached complaints; LogsAdapter deletes one, rewrites the cache and posts
 * MCDComplaintDeleteEvent, which reloads the list.
 */
public class MCDLogs extends Fragment {

    View rootView;
    ListView logsListView;
    TextView noLogs;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mcd_logs, container, false);
        logsListView = rootView.findViewById(R.id.logsListView);
        noLogs = rootView.findViewById(R.id.noLogs);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The toolbar is set before registering, so a back event needs the listener installed
        // here.
        setBackButton();
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        setData();
    }

    private PagerActivity pagerActivity() {
        return (PagerActivity) Objects.requireNonNull(getActivity());
    }

    /**
     * One row per cached complaint id; the other four lists are read at the same index.
     */
    public void setData() {
        // Declared outside the try so the catch can empty it and the adapter is still bound below.
        List<MCDComplaintDetailsObject> complaints = new ArrayList<>();
        try {
            String ids = pagerActivity().getLocallyCachedValue(Constants.MCD_COMPLAINT_IDS);
            // Missing or empty ids give an empty list, so noLogs shows without an error.
            if (!pagerActivity().isNullOrEmpty(ids)) {
                // Example: ids "A#B" with two entries in each other list gives rows A and B; a
                // shorter or missing list throws into the catch.
                String[] idList = ids.split("#");
                String[] timeList = Objects.requireNonNull(pagerActivity().getLocallyCachedValue(Constants.MCD_COMPLAINT_TIME)).split("#");
                String[] issueList = Objects.requireNonNull(pagerActivity().getLocallyCachedValue(Constants.MCD_COMPLAINT_ISSUE)).split("#");
                String[] statusList = Objects.requireNonNull(pagerActivity().getLocallyCachedValue(Constants.MCD_COMPLAINT_STATUS)).split("#");
                String[] locationList = Objects.requireNonNull(pagerActivity().getLocallyCachedValue(Constants.MCD_COMPLAINT_LOCATION)).split("#");
                for (int i = 0; i < idList.length; i++) {
                    complaints.add(new MCDComplaintDetailsObject(idList[i], timeList[i], issueList[i], statusList[i], locationList[i]));
                }
            }
        } catch (Exception e) {
            // Partial rows are dropped so the screen never shows only some complaints after an
            // error.
            complaints.clear();
            pagerActivity().showSnackBarOnUiThread("Unexpected Error Occurred!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
        }
        // The adapter is replaced on every call, success or failure, so list and noLogs always
        // agree.
        logsListView.setAdapter(new LogsAdapter(complaints, getContext()));
        noLogs.setVisibility(complaints.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Posted from a pool thread after a delete, so the reload goes to the UI thread.
     */
    @Subscribe
    public void newDeleteEvent(MCDComplaintDeleteEvent event) {
        pagerActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setData();
            }
        });
    }

    @Subscribe
    public void newMCDSubEvent(MCDSubEvent mcdSubEvent) {
        setBackButton();
    }

    @Subscribe
    public void newBackEvent(MCDBackEvent backEvent) {
        // Acts only for position 2; back events from other pages are ignored.
        if (backEvent.getPosition() == 2) {
            pagerActivity().showToolbarProgressOnUiThread(false);
            pagerActivity().getBaseToolBar().setTitle("My Campus Days");
            pagerActivity().getBaseToolBar().setLogo(null);
            pagerActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    .replace(R.id.mcd_root_container, new MCDHome())
                    .commitAllowingStateLoss();
        }
    }

    public void setBackButton() {
        // Always hidden here, since this screen runs no refresh of its own.
        pagerActivity().showToolbarProgressOnUiThread(false);
        pagerActivity().getBaseToolBar().setTitle("Back");
        pagerActivity().getBaseToolBar().setLogo(R.drawable.ic_back);
        pagerActivity().getBaseToolBar().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Carries the pager position so subscribers can ignore back clicks meant for
                    // other pages.
                    EventBus.getDefault().post(new MCDBackEvent(pagerActivity().getCurrentPosition()));
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
