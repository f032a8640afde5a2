/*
 * Fetches a student's marks from one of two services, stores them in the activity's local cache as
 * '#'-joined strings, and shows them in a list built only from that cache. A pull on either pull
 * view calls updateMarks, which logs in, fetches marks and writes the cache; 500 ms later it calls
 * setData to rebuild the list. Opening the screen calls setData straight away, so cached marks
 * appear before any network call. In both methods the cached flag IS_AMS_LOGGED_IN picks the
 * service, so the writer and the reader must agree on key names and on the separator. The
 * refreshing field and the toolbar are shared with the hosting PagerActivity. A MarksBackEvent
 * posted from the toolbar's back click swaps this screen for the academics home fragment.
 */
package in.torrenix.mujfiles.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.JdkFutureAdapters;
import com.google.common.util.concurrent.ListenableFuture;
import com.yalantis.phoenix.PullToRefreshView;

import in.torrenix.mujfiles.R;
import in.torrenix.mujfiles.activity.PagerActivity;
import in.torrenix.mujfiles.adapter.MarksAdapter;
import in.torrenix.mujfiles.dao.AMSDAO;
import in.torrenix.mujfiles.dao.DMSDAO;
import in.torrenix.mujfiles.events.MarksBackEvent;
import in.torrenix.mujfiles.events.MarksEvent;
import in.torrenix.mujfiles.model.AMSCourse;
import in.torrenix.mujfiles.model.AMSLogin;
import in.torrenix.mujfiles.model.AMSMarks;
import in.torrenix.mujfiles.model.DMSLogin;
import in.torrenix.mujfiles.model.DMSMarks;
import in.torrenix.mujfiles.util.Constants;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Fragment whose views come from R.layout.fragment_marks through ButterKnife. Every method here
 * casts getActivity() to PagerActivity and relies on that activity's cache, toolbar, progress and
 * snackbar helpers, so each of those casts throws ClassCastException under any other host
 * activity.
 */
public class Marks extends Fragment {

    /**
     * Root view inflated in onCreateView; ButterKnife binds the view fields below against it, and
     * nothing else in this class reads it.
     */
    View rootView;
    /**
     * True from the moment a pull starts until an outcome of updateMarks clears it. setBackButton
     * reads it, so the toolbar progress stays visible if the toolbar is set up again while a
     * refresh is still running.
     */
    private boolean refreshing;

    /**
     * Layout handed to the activity's adjustHeight in onActivityCreated; if that call fails, the
     * layout keeps the height given in XML.
     */
    @BindView(R.id.adjust)
    RelativeLayout adjust;

    /**
     * Pull view around the marks list. A pull here starts updateMarks, and every outcome of
     * updateMarks that still finds the activity stops its spinner.
     */
    @BindView(R.id.marks_ptr)
    PullToRefreshView marksPullToRefreshView;

    /**
     * List of course rows. updateMarks disables it while a refresh runs, and setData attaches a
     * new adapter to it each time it rebuilds.
     */
    @BindView(R.id.marksListView)
    ListView marksListView;

    /**
     * Second pull view, shown in place of the list when the cache has no marks, so a refresh can
     * still be started from the empty state. updateMarks stops its spinner together with the first
     * one, since either view may have started the pull.
     */
    @BindView(R.id.marks_ptr_empty)
    PullToRefreshView noMarks;


    /**
     * Inflates the layout and binds the views; refreshing starts out false for each newly created
     * view.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing the container still lets the root's layout parameters be
        // resolved.
        rootView = inflater.inflate(R.layout.fragment_marks,container,false);
        // Binding must follow inflation and come before onActivityCreated, because the later
        // methods use the bound views without null checks.
        ButterKnife.bind(this,rootView);
        // A refresh chain started for an earlier view can still clear this flag later through its
        // callbacks.
        refreshing = false;
        return rootView;
    }

    /**
     * Runs once the host activity exists, so the casts and cached values are available. The order
     * of the steps is: layout height, cached data, toolbar, event registration, and finally the
     * refresh listeners.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        // The superclass call comes first, as the fragment lifecycle requires.
        super.onActivityCreated(savedInstanceState);
        // Any exception from the cast or from adjustHeight is swallowed, so the screen still loads
        // with the layout's own height.
        try {
            ((PagerActivity) Objects.requireNonNull(getActivity())).adjustHeight(adjust, getContext());
        }catch (Exception e){

        }
        // Shows whatever is already cached before the user refreshes. With an empty cache this
        // leaves the empty pull view visible.
        setData();
        // Puts the toolbar into its back state and restores the progress indicator from
        // refreshing.
        setBackButton();
        // EventBus throws if the same subscriber registers twice, and this method runs again for
        // the same fragment instance each time its view is recreated. The check keeps a single
        // registration, and onDestroy removes it.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        // Both pull views share one action: mark a refresh as running, then start updateMarks.
        marksPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set before updateMarks, so a setBackButton call during the network wait shows
                // the toolbar progress.
                refreshing = true;
                updateMarks();
            }
        });

        // The empty-state pull view must also start a refresh; otherwise a user with no cached
        // marks could never load any.
        noMarks.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                updateMarks();
            }
        });
    }


    /**
     * Starts an asynchronous refresh and returns at once; the work runs in future callbacks on the
     * main thread. Every outcome that still finds the activity stops both spinners, clears
     * refreshing, hides the toolbar progress and shows a snackbar. Only the success outcome
     * rewrites the cache and calls setData. Calling this while a refresh runs starts a second,
     * independent chain.
     */
    public void updateMarks(){

        // Blocks taps on rows while their data may change. Each outcome enables the list again; on
        // success this happens only after the delayed setData.
        marksListView.setEnabled(false);

        ((PagerActivity) Objects.requireNonNull(getActivity())).showToolbarProgressOnUiThread(true);

        // Any value other than the exact string "true", including null, sends the refresh to the
        // DMS service. setData uses the same test, so both methods always pick the same service
        // for a given cached flag.
        if (((PagerActivity) (Objects.requireNonNull(getActivity()))).getLocallyCachedValue(Constants.IS_AMS_LOGGED_IN) == null || !Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.IS_AMS_LOGGED_IN)).equals("true")) {

            // Login comes first, and its cookies are then used to fetch marks. listenInPoolThread
            // wraps the plain Future from tryLogin so a callback can be attached, waiting on it
            // from a pool thread. The activity's runOnUiThread is the executor of every callback
            // below, so they run on the main thread, where the pull views and the list live.
            Futures.addCallback(JdkFutureAdapters.listenInPoolThread(DMSDAO.tryLogin(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_USERNAME), ((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_PASSWORD))), new FutureCallback<DMSLogin>() {

                // Runs on the main thread through the runOnUiThread executor once the login future
                // has completed.
                @Override
                public void onSuccess(@Nullable DMSLogin loginResults) {
                    // The screen may have been left while the refresh ran.
                    if (getActivity() == null) return;
                    // handleLogin is a plain method of this anonymous callback, not part of
                    // FutureCallback. It is split out to keep onSuccess short after the detach
                    // guard.
                    handleLogin(loginResults);
                }

                // Three outcomes. A null result means the server could not be reached. A result
                // with isPasswordValid false is reported as an update error. Only a valid login
                // goes on to fetch marks with its cookies.
                public void handleLogin(@Nullable final DMSLogin loginResults){

                    // Null is the only case that shows the "Server Unreachable" message on this
                    // path; every other failure shows "Error Updating Marks!".
                    if (loginResults != null) {
                        // A bad password leaves the cache exactly as it was, so the list keeps
                        // showing the last good marks.
                        if (loginResults.isPasswordValid) {

                            // fetchMarks already returns a ListenableFuture, so unlike the login
                            // future it needs no JdkFutureAdapters wrapper. It is held in a final
                            // local so the callback below can read it again.
                            final ListenableFuture<DMSMarks> marksFuture = DMSDAO.fetchMarks(loginResults.loginCookies);

                            // Nested callback. It runs on the main thread through the same
                            // runOnUiThread executor, after the login callback has returned.
                            Futures.addCallback(marksFuture, new FutureCallback<DMSMarks>() {

                                @Override
                                public void onSuccess(@Nullable DMSMarks results) {
                                    // Same guard as the login callback. Once the fragment is
                                    // detached nothing is touched, and the spinners and flag are
                                    // left as they were.
                                    if (getActivity() == null) return;
                                    // Hands the result to handleMarks, which does all the building
                                    // and caching on the main thread.
                                    handleMarks(results);
                                }

                                // Reads the marks through marksFuture.get(). Because onSuccess has
                                // already run, the future is complete and get returns at once. Any
                                // exception in this body, whether from get, a null semester list
                                // or a UI call, ends in the catch below, which reports an update
                                // error.
                                public void handleMarks(@Nullable DMSMarks result) {
                                    try {
                                        // get() on a completed future does not block here, so this
                                        // call does not stall the main thread.
                                        DMSMarks marks = marksFuture.get();

                                        // A null result is handled as a failed update and leaves
                                        // the cache unchanged.
                                        if (marks != null) {

                                            // Each semester's six columns are cached as strings
                                            // joined with '#', one entry per course in list order.
                                            // '#' is removed from every value first, so split("#", -1)
                                            // in setData yields one part per course. For two
                                            // courses "Maths" and "Physics" with CWS marks "18"
                                            // and "20", the name string is "Maths#Physics" and the
                                            // CWS string is "18#20". The builders stay null when
                                            // the semester list is empty.
                                            StringBuilder courseNames_i = null;
                                            StringBuilder cwsMarks_i = null;
                                            StringBuilder mte1Marks_i = null;
                                            StringBuilder mte2Marks_i = null;
                                            StringBuilder preMarks_i = null;
                                            StringBuilder totalMarks_i = null;


                                            // A null semester list throws at size() and goes to
                                            // the outer catch. All eight semesters are built
                                            // before any write, so such a failure reports an error
                                            // before anything is cached.
                                            if(marks.I.size()!= 0) {

                                                // The first course creates the six builders, and
                                                // every later course adds a separator before its
                                                // value. So n courses give n - 1 separators, and
                                                // split in setData yields n parts.
                                                for (int i = 0; i < marks.I.size(); i++) {
                                                    if (i == 0) {
                                                        // trim drops surrounding whitespace and replaceAll
                                                        // strips every '#'. A value such as " A#1 " is
                                                        // stored as "A1" and cannot shift the columns when
                                                        // the string is split again. replaceAll takes a
                                                        // regex, but '#' has no special meaning in one.
                                                        courseNames_i = new StringBuilder(marks.I.get(i).courseName.trim().replaceAll("#",""));
                                                        cwsMarks_i = new StringBuilder(marks.I.get(i).cws.trim().replaceAll("#",""));
                                                        mte1Marks_i = new StringBuilder(marks.I.get(i).mte1.trim().replaceAll("#",""));
                                                        mte2Marks_i = new StringBuilder(marks.I.get(i).mte2.trim().replaceAll("#",""));
                                                        preMarks_i = new StringBuilder(marks.I.get(i).pre.trim().replaceAll("#",""));
                                                        totalMarks_i = new StringBuilder(marks.I.get(i).total.trim().replaceAll("#",""));
                                                    } else {
                                                        // The separator always goes before a value, never
                                                        // after, so the stored string has no trailing '#'.
                                                        courseNames_i.append("#");
                                                        courseNames_i.append(marks.I.get(i).courseName.replaceAll("#", ""));
                                                        cwsMarks_i.append("#");
                                                        cwsMarks_i.append(marks.I.get(i).cws.trim().replaceAll("#", ""));
                                                        mte1Marks_i.append("#");
                                                        mte1Marks_i.append(marks.I.get(i).mte1.trim().replaceAll("#", ""));
                                                        mte2Marks_i.append("#");
                                                        mte2Marks_i.append(marks.I.get(i).mte2.trim().replaceAll("#", ""));
                                                        preMarks_i.append("#");
                                                        preMarks_i.append(marks.I.get(i).pre.trim().replaceAll("#", ""));
                                                        totalMarks_i.append("#");
                                                        totalMarks_i.append(marks.I.get(i).total.trim().replaceAll("#", ""));
                                                    }
                                                }
                                            }

                                            StringBuilder courseNames_ii = null;
                                            StringBuilder cwsMarks_ii = null;
                                            StringBuilder mte1Marks_ii = null;
                                            StringBuilder mte2Marks_ii = null;
                                            StringBuilder preMarks_ii = null;
                                            StringBuilder totalMarks_ii = null;

                                            // An empty semester II list leaves its six builders
                                            // null. The cache step below then skips the writes for
                                            // that semester.
                                            if(marks.II.size()!=0) {

                                                for (int i = 0; i < marks.II.size(); i++) {
                                                    if (i == 0) {
                                                        courseNames_ii = new StringBuilder(marks.II.get(i).courseName.trim().replaceAll("#",""));
                                                        cwsMarks_ii = new StringBuilder(marks.II.get(i).cws.trim().replaceAll("#",""));
                                                        mte1Marks_ii = new StringBuilder(marks.II.get(i).mte1.trim().replaceAll("#",""));
                                                        mte2Marks_ii = new StringBuilder(marks.II.get(i).mte2.trim().replaceAll("#",""));
                                                        preMarks_ii = new StringBuilder(marks.II.get(i).pre.trim().replaceAll("#",""));
                                                        totalMarks_ii = new StringBuilder(marks.II.get(i).total.trim().replaceAll("#",""));
                                                    } else {
                                                        courseNames_ii.append("#");
                                                        courseNames_ii.append(marks.II.get(i).courseName.replaceAll("#",""));
                                                        cwsMarks_ii.append("#");
                                                        cwsMarks_ii.append(marks.II.get(i).cws.trim().replaceAll("#", ""));
                                                        mte1Marks_ii.append("#");
                                                        mte1Marks_ii.append(marks.II.get(i).mte1.trim().replaceAll("#", ""));
                                                        mte2Marks_ii.append("#");
                                                        mte2Marks_ii.append(marks.II.get(i).mte2.trim().replaceAll("#", ""));
                                                        preMarks_ii.append("#");
                                                        preMarks_ii.append(marks.II.get(i).pre.trim().replaceAll("#", ""));
                                                        totalMarks_ii.append("#");
                                                        totalMarks_ii.append(marks.II.get(i).total.trim().replaceAll("#", ""));
                                                    }
                                                }

                                            }

                                            StringBuilder courseNames_iii = null;
                                            StringBuilder cwsMarks_iii = null;
                                            StringBuilder mte1Marks_iii = null;
                                            StringBuilder mte2Marks_iii = null;
                                            StringBuilder preMarks_iii = null;
                                            StringBuilder totalMarks_iii = null;

                                            if(marks.III.size()!=0) {

                                                for (int i = 0; i < marks.III.size(); i++) {
                                                    if (i == 0) {
                                                        courseNames_iii = new StringBuilder(marks.III.get(i).courseName.trim().replaceAll("#",""));
                                                        cwsMarks_iii = new StringBuilder(marks.III.get(i).cws.trim().replaceAll("#",""));
                                                        mte1Marks_iii = new StringBuilder(marks.III.get(i).mte1.trim().replaceAll("#",""));
                                                        mte2Marks_iii = new StringBuilder(marks.III.get(i).mte2.trim().replaceAll("#",""));
                                                        preMarks_iii = new StringBuilder(marks.III.get(i).pre.trim().replaceAll("#",""));
                                                        totalMarks_iii = new StringBuilder(marks.III.get(i).total.trim().replaceAll("#",""));
                                                    } else {
                                                        courseNames_iii.append("#");
                                                        courseNames_iii.append(marks.III.get(i).courseName.replaceAll("#",""));
                                                        cwsMarks_iii.append("#");
                                                        cwsMarks_iii.append(marks.III.get(i).cws.trim().replaceAll("#", ""));
                                                        mte1Marks_iii.append("#");
                                                        mte1Marks_iii.append(marks.III.get(i).mte1.trim().replaceAll("#", ""));
                                                        mte2Marks_iii.append("#");
                                                        mte2Marks_iii.append(marks.III.get(i).mte2.trim().replaceAll("#", ""));
                                                        preMarks_iii.append("#");
                                                        preMarks_iii.append(marks.III.get(i).pre.trim().replaceAll("#", ""));
                                                        totalMarks_iii.append("#");
                                                        totalMarks_iii.append(marks.III.get(i).total.trim().replaceAll("#", ""));
                                                    }
                                                }

                                            }

                                            StringBuilder courseNames_iv = null;
                                            StringBuilder cwsMarks_iv = null;
                                            StringBuilder mte1Marks_iv = null;
                                            StringBuilder mte2Marks_iv = null;
                                            StringBuilder preMarks_iv = null;
                                            StringBuilder totalMarks_iv = null;

                                            if(marks.IV.size()!=0) {

                                                for (int i = 0; i < marks.IV.size(); i++) {
                                                    if (i == 0) {
                                                        courseNames_iv = new StringBuilder(marks.IV.get(i).courseName.trim().replaceAll("#",""));
                                                        cwsMarks_iv = new StringBuilder(marks.IV.get(i).cws.trim().replaceAll("#",""));
                                                        mte1Marks_iv = new StringBuilder(marks.IV.get(i).mte1.trim().replaceAll("#",""));
                                                        mte2Marks_iv = new StringBuilder(marks.IV.get(i).mte2.trim().replaceAll("#",""));
                                                        preMarks_iv = new StringBuilder(marks.IV.get(i).pre.trim().replaceAll("#",""));
                                                        totalMarks_iv = new StringBuilder(marks.IV.get(i).total.trim().replaceAll("#",""));
                                                    } else {
                                                        courseNames_iv.append("#");
                                                        courseNames_iv.append(marks.IV.get(i).courseName.replaceAll("#",""));
                                                        cwsMarks_iv.append("#");
                                                        cwsMarks_iv.append(marks.IV.get(i).cws.trim().replaceAll("#", ""));
                                                        mte1Marks_iv.append("#");
                                                        mte1Marks_iv.append(marks.IV.get(i).mte1.trim().replaceAll("#", ""));
                                                        mte2Marks_iv.append("#");
                                                        mte2Marks_iv.append(marks.IV.get(i).mte2.trim().replaceAll("#", ""));
                                                        preMarks_iv.append("#");
                                                        preMarks_iv.append(marks.IV.get(i).pre.trim().replaceAll("#", ""));
                                                        totalMarks_iv.append("#");
                                                        totalMarks_iv.append(marks.IV.get(i).total.trim().replaceAll("#", ""));
                                                    }
                                                }

                                            }

                                            StringBuilder courseNames_v = null;
                                            StringBuilder cwsMarks_v = null;
                                            StringBuilder mte1Marks_v = null;
                                            StringBuilder mte2Marks_v = null;
                                            StringBuilder preMarks_v = null;
                                            StringBuilder totalMarks_v = null;

                                            if(marks.V.size()!=0) {

                                                for (int i = 0; i < marks.V.size(); i++) {
                                                    if (i == 0) {
                                                        courseNames_v = new StringBuilder(marks.V.get(i).courseName.trim().replaceAll("#",""));
                                                        cwsMarks_v = new StringBuilder(marks.V.get(i).cws.trim().replaceAll("#",""));
                                                        mte1Marks_v = new StringBuilder(marks.V.get(i).mte1.trim().replaceAll("#",""));
                                                        mte2Marks_v = new StringBuilder(marks.V.get(i).mte2.trim().replaceAll("#",""));
                                                        preMarks_v = new StringBuilder(marks.V.get(i).pre.trim().replaceAll("#",""));
                                                        totalMarks_v = new StringBuilder(marks.V.get(i).total.trim().replaceAll("#",""));
                                                    } else {
                                                        courseNames_v.append("#");
                                                        courseNames_v.append(marks.V.get(i).courseName.replaceAll("#",""));
                                                        cwsMarks_v.append("#");
                                                        cwsMarks_v.append(marks.V.get(i).cws.trim().replaceAll("#", ""));
                                                        mte1Marks_v.append("#");
                                                        mte1Marks_v.append(marks.V.get(i).mte1.trim().replaceAll("#", ""));
                                                        mte2Marks_v.append("#");
                                                        mte2Marks_v.append(marks.V.get(i).mte2.trim().replaceAll("#", ""));
                                                        preMarks_v.append("#");
                                                        preMarks_v.append(marks.V.get(i).pre.trim().replaceAll("#", ""));
                                                        totalMarks_v.append("#");
                                                        totalMarks_v.append(marks.V.get(i).total.trim().replaceAll("#", ""));
                                                    }
                                                }

                                            }

                                            StringBuilder courseNames_vi = null;
                                            StringBuilder cwsMarks_vi = null;
                                            StringBuilder mte1Marks_vi = null;
                                            StringBuilder mte2Marks_vi = null;
                                            StringBuilder preMarks_vi = null;
                                            StringBuilder totalMarks_vi = null;

                                            if(marks.VI.size()!=0) {

                                                for (int i = 0; i < marks.VI.size(); i++) {
                                                    if (i == 0) {
                                                        courseNames_vi = new StringBuilder(marks.VI.get(i).courseName.trim().replaceAll("#",""));
                                                        cwsMarks_vi = new StringBuilder(marks.VI.get(i).cws.trim().replaceAll("#",""));
                                                        mte1Marks_vi = new StringBuilder(marks.VI.get(i).mte1.trim().replaceAll("#",""));
                                                        mte2Marks_vi = new StringBuilder(marks.VI.get(i).mte2.trim().replaceAll("#",""));
                                                        preMarks_vi = new StringBuilder(marks.VI.get(i).pre.trim().replaceAll("#",""));
                                                        totalMarks_vi = new StringBuilder(marks.VI.get(i).total.trim().replaceAll("#",""));
                                                    } else {
                                                        courseNames_vi.append("#");
                                                        courseNames_vi.append(marks.VI.get(i).courseName.replaceAll("#",""));
                                                        cwsMarks_vi.append("#");
                                                        cwsMarks_vi.append(marks.VI.get(i).cws.trim().replaceAll("#", ""));
                                                        mte1Marks_vi.append("#");
                                                        mte1Marks_vi.append(marks.VI.get(i).mte1.trim().replaceAll("#", ""));
                                                        mte2Marks_vi.append("#");
                                                        mte2Marks_vi.append(marks.VI.get(i).mte2.trim().replaceAll("#", ""));
                                                        preMarks_vi.append("#");
                                                        preMarks_vi.append(marks.VI.get(i).pre.trim().replaceAll("#", ""));
                                                        totalMarks_vi.append("#");
                                                        totalMarks_vi.append(marks.VI.get(i).total.trim().replaceAll("#", ""));
                                                    }
                                                }
                                            }


                                            StringBuilder courseNames_vii = null;
                                            StringBuilder cwsMarks_vii = null;
                                            StringBuilder mte1Marks_vii = null;
                                            StringBuilder mte2Marks_vii = null;
                                            StringBuilder preMarks_vii = null;
                                            StringBuilder totalMarks_vii = null;

                                            if(marks.VII.size()!=0) {

                                                for (int i = 0; i < marks.VII.size(); i++) {
                                                    if (i == 0) {
                                                        courseNames_vii = new StringBuilder(marks.VII.get(i).courseName.trim().replaceAll("#",""));
                                                        cwsMarks_vii = new StringBuilder(marks.VII.get(i).cws.trim().replaceAll("#",""));
                                                        mte1Marks_vii = new StringBuilder(marks.VII.get(i).mte1.trim().replaceAll("#",""));
                                                        mte2Marks_vii = new StringBuilder(marks.VII.get(i).mte2.trim().replaceAll("#",""));
                                                        preMarks_vii = new StringBuilder(marks.VII.get(i).pre.trim().replaceAll("#",""));
                                                        totalMarks_vii = new StringBuilder(marks.VII.get(i).total.trim().replaceAll("#",""));
                                                    } else {
                                                        courseNames_vii.append("#");
                                                        courseNames_vii.append(marks.VII.get(i).courseName.replaceAll("#",""));
                                                        cwsMarks_vii.append("#");
                                                        cwsMarks_vii.append(marks.VII.get(i).cws.trim().replaceAll("#", ""));
                                                        mte1Marks_vii.append("#");
                                                        mte1Marks_vii.append(marks.VII.get(i).mte1.trim().replaceAll("#", ""));
                                                        mte2Marks_vii.append("#");
                                                        mte2Marks_vii.append(marks.VII.get(i).mte2.trim().replaceAll("#", ""));
                                                        preMarks_vii.append("#");
                                                        preMarks_vii.append(marks.VII.get(i).pre.trim().replaceAll("#", ""));
                                                        totalMarks_vii.append("#");
                                                        totalMarks_vii.append(marks.VII.get(i).total.trim().replaceAll("#", ""));
                                                    }
                                                }

                                            }


                                            StringBuilder courseNames_viii = null;
                                            StringBuilder cwsMarks_viii = null;
                                            StringBuilder mte1Marks_viii = null;
                                            StringBuilder mte2Marks_viii = null;
                                            StringBuilder preMarks_viii = null;
                                            StringBuilder totalMarks_viii = null;

                                            if(marks.VIII.size()!=0) {

                                                for (int i = 0; i < marks.VIII.size(); i++) {
                                                    if (i == 0) {
                                                        courseNames_viii = new StringBuilder(marks.VIII.get(i).courseName.trim().replaceAll("#",""));
                                                        cwsMarks_viii = new StringBuilder(marks.VIII.get(i).cws.trim().replaceAll("#",""));
                                                        mte1Marks_viii = new StringBuilder(marks.VIII.get(i).mte1.trim().replaceAll("#",""));
                                                        mte2Marks_viii = new StringBuilder(marks.VIII.get(i).mte2.trim().replaceAll("#",""));
                                                        preMarks_viii = new StringBuilder(marks.VIII.get(i).pre.trim().replaceAll("#",""));
                                                        totalMarks_viii = new StringBuilder(marks.VIII.get(i).total.trim().replaceAll("#",""));
                                                    } else {
                                                        courseNames_viii.append("#");
                                                        courseNames_viii.append(marks.VIII.get(i).courseName.replaceAll("#",""));
                                                        cwsMarks_viii.append("#");
                                                        cwsMarks_viii.append(marks.VIII.get(i).cws.trim().replaceAll("#", ""));
                                                        mte1Marks_viii.append("#");
                                                        mte1Marks_viii.append(marks.VIII.get(i).mte1.trim().replaceAll("#", ""));
                                                        mte2Marks_viii.append("#");
                                                        mte2Marks_viii.append(marks.VIII.get(i).mte2.trim().replaceAll("#", ""));
                                                        preMarks_viii.append("#");
                                                        preMarks_viii.append(marks.VIII.get(i).pre.trim().replaceAll("#", ""));
                                                        totalMarks_viii.append("#");
                                                        totalMarks_viii.append(marks.VIII.get(i).total.trim().replaceAll("#", ""));
                                                    }
                                                }

                                            }

                                            // Each semester is written in its own try. An assert
                                            // checks only when assertions are enabled, and they
                                            // are off at run time by default. With them off, a
                                            // null builder makes the first toString throw
                                            // NullPointerException before any
                                            // setLocallyCachedValue call. None of that semester's
                                            // six keys is written on this refresh, and the empty
                                            // catch moves on to the next semester.
                                            try {
                                                assert courseNames_i != null;
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_COURSE_NAMES_I, courseNames_i.toString());
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_CWS_MARKS_I, cwsMarks_i.toString());
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_MTE1_MARKS_I, mte1Marks_i.toString());
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_MTE2_MARKS_I, mte2Marks_i.toString());
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_PRE_MARKS_I, preMarks_i.toString());
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_TOTAL_MARKS_I, totalMarks_i.toString());
                                            } catch (Exception ex) {

                                            }

                                            // Semester II follows the same rule: its six keys are
                                            // written one after another when it had courses, and
                                            // all skipped when it had none.
                                            try {
                                                assert courseNames_ii != null;
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_COURSE_NAMES_II, courseNames_ii.toString());
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_CWS_MARKS_II, cwsMarks_ii.toString());
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_MTE1_MARKS_II, mte1Marks_ii.toString());
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_MTE2_MARKS_II, mte2Marks_ii.toString());
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_PRE_MARKS_II, preMarks_ii.toString());
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_TOTAL_MARKS_II, totalMarks_ii.toString());
                                            } catch (Exception ex) {

                                            }

                                            // Semesters III to VIII below repeat this per-semester
                                            // write, each isolated by its own try.
                                            try {
                                                assert courseNames_iii != null;
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_COURSE_NAMES_III, courseNames_iii.toString());
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_CWS_MARKS_III, cwsMarks_iii.toString());
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_MTE1_MARKS_III, mte1Marks_iii.toString());
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_MTE2_MARKS_III, mte2Marks_iii.toString());
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_PRE_MARKS_III, preMarks_iii.toString());
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_TOTAL_MARKS_III, totalMarks_iii.toString());
                                            } catch (Exception ex) {

                                            }

                                            try {
                                                assert courseNames_iv != null;
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_COURSE_NAMES_IV, courseNames_iv.toString());
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_CWS_MARKS_IV, cwsMarks_iv.toString());
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_MTE1_MARKS_IV, mte1Marks_iv.toString());
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_MTE2_MARKS_IV, mte2Marks_iv.toString());
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_PRE_MARKS_IV, preMarks_iv.toString());
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_TOTAL_MARKS_IV, totalMarks_iv.toString());
                                            } catch (Exception ex) {

                                            }

                                            try {
                                                assert courseNames_v != null;
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_COURSE_NAMES_V, courseNames_v.toString());
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_CWS_MARKS_V, cwsMarks_v.toString());
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_MTE1_MARKS_V, mte1Marks_v.toString());
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_MTE2_MARKS_V, mte2Marks_v.toString());
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_PRE_MARKS_V, preMarks_v.toString());
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_TOTAL_MARKS_V, totalMarks_v.toString());
                                            } catch (Exception ex) {

                                            }

                                            try {
                                                assert courseNames_vi != null;
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_COURSE_NAMES_VI, courseNames_vi.toString());
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_CWS_MARKS_VI, cwsMarks_vi.toString());
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_MTE1_MARKS_VI, mte1Marks_vi.toString());
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_MTE2_MARKS_VI, mte2Marks_vi.toString());
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_PRE_MARKS_VI, preMarks_vi.toString());
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_TOTAL_MARKS_VI, totalMarks_vi.toString());
                                            } catch (Exception ex) {

                                            }

                                            try {
                                                assert courseNames_vii != null;
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_COURSE_NAMES_VII, courseNames_vii.toString());
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_CWS_MARKS_VII, cwsMarks_vii.toString());
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_MTE1_MARKS_VII, mte1Marks_vii.toString());
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_MTE2_MARKS_VII, mte2Marks_vii.toString());
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_PRE_MARKS_VII, preMarks_vii.toString());
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_TOTAL_MARKS_VII, totalMarks_vii.toString());
                                            } catch (Exception ex) {

                                            }

                                            try {
                                                assert courseNames_viii != null;
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_COURSE_NAMES_VIII, courseNames_viii.toString());
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_CWS_MARKS_VIII, cwsMarks_viii.toString());
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_MTE1_MARKS_VIII, mte1Marks_viii.toString());
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_MTE2_MARKS_VIII, mte2Marks_viii.toString());
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_PRE_MARKS_VIII, preMarks_viii.toString());
                                                ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.DMS_TOTAL_MARKS_VIII, totalMarks_viii.toString());
                                            } catch (Exception ex) {

                                            }

                                            ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
                                            // The spinners and the flag are reset before the
                                            // snackbar. The list stays disabled until the delayed
                                            // setData has rebuilt it from the keys just written.
                                            marksPullToRefreshView.setRefreshing(false);
                                            // noMarks is stopped too, since the pull may have
                                            // started on the empty view.
                                            noMarks.setRefreshing(false);
                                            // Cleared here, so a setBackButton call during the
                                            // next 500 ms no longer shows toolbar progress.
                                            refreshing = false;
                                            ((PagerActivity) getActivity()).showSnackBarOnUiThread("Marks Updated Successfully!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_SUCCESS);

                                            // The Handler created inside run() is tied to the
                                            // main looper. After 500 ms, setData rebuilds the list
                                            // from the values just cached and the list is enabled
                                            // again. On this path the list is enabled only here,
                                            // not with the other resets above.
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // If the fragment is detached during the 500 ms,
                                                            // setData's requireNonNull on the activity throws
                                                            // inside its own try and ends in its catch, where
                                                            // each call is guarded again.
                                                            setData();
                                                            marksListView.setEnabled(true);
                                                        }
                                                    }, 500);
                                                }
                                            });

                                        } else{
                                            // Null marks: unlike success, the list is enabled at
                                            // once because no rebuild follows.
                                            marksPullToRefreshView.setRefreshing(false);
                                            noMarks.setRefreshing(false);
                                            marksListView.setEnabled(true);
                                            refreshing = false;
                                            ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
                                            ((PagerActivity) getActivity()).showSnackBarOnUiThread("Error Updating Marks!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                                        }
                                    } catch (Exception e) {

                                        // Prints the stack trace, then resets the UI and reports
                                        // the same update error as a null result.
                                        e.printStackTrace();
                                        marksPullToRefreshView.setRefreshing(false);
                                        noMarks.setRefreshing(false);
                                        marksListView.setEnabled(true);
                                        refreshing = false;
                                        ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
                                        ((PagerActivity) getActivity()).showSnackBarOnUiThread("Error Updating Marks!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                                    }
                                }


                                // Called when the marks request fails after a good login. The
                                // message is the same update error as for a bad password.
                                @Override
                                public void onFailure(@NonNull Throwable thr) {
                                    // Skips all view and activity calls once the fragment is
                                    // detached.
                                    if (getActivity() == null) return;

                                    marksPullToRefreshView.setRefreshing(false);
                                    noMarks.setRefreshing(false);
                                    marksListView.setEnabled(true);
                                    refreshing = false;
                                    ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
                                    ((PagerActivity) getActivity()).showSnackBarOnUiThread("Error Updating Marks!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                                }

                            }, getActivity()::runOnUiThread);

                        } else{
                            // The login answered, but isPasswordValid is false. The user sees the
                            // generic update error and nothing is cached.
                            marksPullToRefreshView.setRefreshing(false);
                            noMarks.setRefreshing(false);
                            marksListView.setEnabled(true);
                            refreshing = false;
                            ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
                            ((PagerActivity) getActivity()).showSnackBarOnUiThread("Error Updating Marks!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                        }
                    } else{
                        // Null login result: a warning is logged under the "LoginStatus" tag, and
                        // the user is told to try again later.
                        marksPullToRefreshView.setRefreshing(false);
                        noMarks.setRefreshing(false);
                        Log.w("LoginStatus", "Unable to Connect");
                        marksListView.setEnabled(true);
                        refreshing = false;
                        ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
                        ((PagerActivity) getActivity()).showSnackBarOnUiThread("Server Unreachable, Try Again Later!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                    }
                }

                // The login future completed with a Throwable instead of a value. The outcome
                // matches a null login result, without the log line.
                @Override
                public void onFailure(@NonNull Throwable thr) {
                    // Returning here leaves both spinners running if the view outlives the
                    // activity reference. The next onActivityCreated builds new listeners.
                    if (getActivity() == null) return;

                    marksPullToRefreshView.setRefreshing(false);
                    noMarks.setRefreshing(false);
                    marksListView.setEnabled(true);
                    refreshing = false;
                    ((PagerActivity) getActivity()).showSnackBarOnUiThread("Server Unreachable, Try Again Later!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR) ;
                    ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);

                }
            }, getActivity()::runOnUiThread);

        } else {

            // AMS path: the same chain of login, marks fetch, cache write and delayed setData. It
            // adds an isNotFound check after login, and it groups marks into four section maps
            // plus a map of section titles instead of eight semester lists.
            Futures.addCallback(JdkFutureAdapters.listenInPoolThread(AMSDAO.tryLogin(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.AMS_USERNAME), ((PagerActivity) getActivity()).getLocallyCachedValue(Constants.AMS_PASSWORD))), new FutureCallback<AMSLogin>() {

                @Override
                public void onSuccess(@Nullable AMSLogin loginResults) {
                    // Same detach guard as on the DMS path.
                    if (getActivity() == null) return;
                    handleLogin(loginResults);
                }

                // Four outcomes. Null means the server is unreachable. isNotFound is logged as
                // "Not Found" and reported as an update error. An invalid password is reported as
                // an update error. A valid login fetches marks with its cookies.
                public void handleLogin(@Nullable final AMSLogin loginResults) {

                    if (loginResults != null) {
                        // isNotFound is tested before the password, so a not-found account never
                        // reaches the password check.
                        if (!loginResults.isNotFound) {

                            if (loginResults.isPasswordValid) {

                                // fetchMarks returns a ListenableFuture directly, as on the DMS
                                // path, so no adapter is needed.
                                final ListenableFuture<AMSMarks> marksFuture = AMSDAO.fetchMarks(loginResults.loginCookies);

                                Futures.addCallback(marksFuture, new FutureCallback<AMSMarks>() {

                                    @Override
                                    public void onSuccess(@Nullable AMSMarks results) {
                                        if (getActivity() == null) return;
                                        // Delegates to handleMarks, which builds and caches all
                                        // sections on the main thread.
                                        handleMarks(results);
                                    }

                                    // As on the DMS path, the marks come from marksFuture.get(),
                                    // which is already complete here. Any exception in the body
                                    // falls to the catch and reports an update error.
                                    public void handleMarks(@Nullable AMSMarks result) {

                                        try {
                                            AMSMarks marks = marksFuture.get();

                                            // A null result is a failed update, and no key is
                                            // written or cleared.
                                            if (marks != null) {

                                                // Builders for section A's names, codes and marks,
                                                // each joined with '#' in map order. They stay null
                                                // when the section map is null or empty.
                                                StringBuilder names_a = null;
                                                StringBuilder codes_a = null;
                                                StringBuilder values_a = null;

                                                // A null section sets its three keys to null at
                                                // once, so setData will not show a section the
                                                // server no longer returns. A present but empty map
                                                // writes nothing for the section; its keys are
                                                // neither cleared nor replaced.
                                                if(marks.sectionA != null) {

                                                    // Course order follows the map's entry order. The
                                                    // Integer keys themselves are never read, so any
                                                    // ordering they carry matters only through the map
                                                    // type.
                                                    Iterator<Map.Entry<Integer, AMSCourse>> iterator = marks.sectionA.entrySet().iterator();

                                                    // Counts entries only to tell the first one from the
                                                    // rest; the first creates the three builders.
                                                    int a = 0;

                                                    while (iterator.hasNext()) {
                                                        Map.Entry<Integer, AMSCourse> course = iterator.next();
                                                        if (a == 0) {
                                                            names_a = new StringBuilder(course.getValue().courseName.trim().replaceAll("#", ""));
                                                            codes_a = new StringBuilder(course.getValue().courseCode.trim().replaceAll("#", ""));
                                                            values_a = new StringBuilder(course.getValue().courseMarks.trim().replaceAll("#", ""));
                                                        } else {
                                                            names_a.append("#");
                                                            names_a.append(course.getValue().courseName.trim().replaceAll("#", ""));
                                                            codes_a.append("#");
                                                            codes_a.append(course.getValue().courseCode.trim().replaceAll("#", ""));
                                                            values_a.append("#");
                                                            values_a.append(course.getValue().courseMarks.trim().replaceAll("#", ""));
                                                        }
                                                        // Incremented after each entry, so every entry after
                                                        // the first takes the append branch.
                                                        a++;
                                                    }
                                                }
                                                else {
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_MARKS_A, null);
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_COURSE_CODES_A, null);
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_COURSE_NAMES_A, null);
                                                }

                                                // Section B repeats the A steps with its own
                                                // builders and keys, and C and D below do the same.
                                                StringBuilder names_b = null;
                                                StringBuilder codes_b = null;
                                                StringBuilder values_b = null;

                                                // For B, C and D a null map sets the section's three
                                                // keys to null, just as for A.
                                                if(marks.sectionB != null) {

                                                    Iterator<Map.Entry<Integer, AMSCourse>> iterator = marks.sectionB.entrySet().iterator();

                                                    int b = 0;

                                                    while (iterator.hasNext()) {
                                                        Map.Entry<Integer, AMSCourse> course = iterator.next();
                                                        if (b == 0) {
                                                            names_b = new StringBuilder(course.getValue().courseName.trim().replaceAll("#", ""));
                                                            codes_b = new StringBuilder(course.getValue().courseCode.trim().replaceAll("#", ""));
                                                            values_b = new StringBuilder(course.getValue().courseMarks.trim().replaceAll("#", ""));
                                                        } else {
                                                            names_b.append("#");
                                                            names_b.append(course.getValue().courseName.trim().replaceAll("#", ""));
                                                            codes_b.append("#");
                                                            codes_b.append(course.getValue().courseCode.trim().replaceAll("#", ""));
                                                            values_b.append("#");
                                                            values_b.append(course.getValue().courseMarks.trim().replaceAll("#", ""));
                                                        }
                                                        b++;
                                                    }
                                                }

                                                else {
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_MARKS_B, null);
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_COURSE_CODES_B, null);
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_COURSE_NAMES_B, null);
                                                }

                                                StringBuilder names_c = null;
                                                StringBuilder codes_c = null;
                                                StringBuilder values_c = null;

                                                if(marks.sectionC != null) {

                                                    Iterator<Map.Entry<Integer, AMSCourse>> iterator = marks.sectionC.entrySet().iterator();

                                                    int c = 0;

                                                    while (iterator.hasNext()) {
                                                        Map.Entry<Integer, AMSCourse> course = iterator.next();
                                                        if (c == 0) {
                                                            names_c = new StringBuilder(course.getValue().courseName.trim().replaceAll("#", ""));
                                                            codes_c = new StringBuilder(course.getValue().courseCode.trim().replaceAll("#", ""));
                                                            values_c = new StringBuilder(course.getValue().courseMarks.trim().replaceAll("#", ""));
                                                        } else {
                                                            names_c.append("#");
                                                            names_c.append(course.getValue().courseName.trim().replaceAll("#", ""));
                                                            codes_c.append("#");
                                                            codes_c.append(course.getValue().courseCode.trim().replaceAll("#", ""));
                                                            values_c.append("#");
                                                            values_c.append(course.getValue().courseMarks.trim().replaceAll("#", ""));
                                                        }
                                                        c++;
                                                    }

                                                }

                                                else {
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_MARKS_C, null);
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_COURSE_CODES_C, null);
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_COURSE_NAMES_C, null);
                                                }

                                                StringBuilder names_d = null;
                                                StringBuilder codes_d = null;
                                                StringBuilder values_d = null;

                                                if(marks.sectionD != null) {

                                                    Iterator<Map.Entry<Integer, AMSCourse>> iterator = marks.sectionD.entrySet().iterator();

                                                    int d = 0;

                                                    while (iterator.hasNext()) {
                                                        Map.Entry<Integer, AMSCourse> course = iterator.next();
                                                        if (d == 0) {
                                                            names_d = new StringBuilder(course.getValue().courseName.trim().replaceAll("#", ""));
                                                            codes_d = new StringBuilder(course.getValue().courseCode.trim().replaceAll("#", ""));
                                                            values_d = new StringBuilder(course.getValue().courseMarks.trim().replaceAll("#", ""));
                                                        } else {
                                                            names_d.append("#");
                                                            names_d.append(course.getValue().courseName.trim().replaceAll("#", ""));
                                                            codes_d.append("#");
                                                            codes_d.append(course.getValue().courseCode.trim().replaceAll("#", ""));
                                                            values_d.append("#");
                                                            values_d.append(course.getValue().courseMarks.trim().replaceAll("#", ""));
                                                        }
                                                        d++;
                                                    }

                                                }

                                                else {
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_MARKS_D, null);
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_COURSE_CODES_D, null);
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_COURSE_NAMES_D, null);
                                                }

                                                // Section titles are joined the same way, one part
                                                // per title in the map's entry order, with '#'
                                                // removed from each title.
                                                StringBuilder titles = null;

                                                // A null titles map sets the titles key to null; an
                                                // empty map leaves it untouched.
                                                if(marks.sectionTitles != null) {

                                                    Iterator<Map.Entry<Integer, String>> iterator1 = marks.sectionTitles.entrySet().iterator();

                                                    int s = 0;

                                                    while (iterator1.hasNext()) {
                                                        Map.Entry<Integer, String> title = iterator1.next();
                                                        if (s == 0) {
                                                            titles = new StringBuilder(title.getValue().trim().replaceAll("#", ""));
                                                        } else {
                                                            titles.append("#");
                                                            titles.append(title.getValue().trim().replaceAll("#", ""));
                                                        }
                                                        s++;
                                                    }
                                                }

                                                else{
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_MARKS_SECTION_TITLES, null);
                                                }

                                                // The A keys are written only after all five strings
                                                // are built. A null values_a, from a null or empty
                                                // map, makes toString throw inside the try, so no A
                                                // key is written here. For a null map, the nulls set
                                                // above therefore remain.
                                                try {
                                                    assert values_a != null;
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_MARKS_A, values_a.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_COURSE_CODES_A, codes_a.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_COURSE_NAMES_A, names_a.toString());
                                                } catch (Exception e) {

                                                }

                                                // With assertions off, this line has no effect. A
                                                // null values_b then fails at its toString inside
                                                // the try below, so no B key is written.
                                                assert values_b != null;
                                                try {
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_MARKS_B, values_b.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_COURSE_CODES_B, codes_b.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_COURSE_NAMES_B, names_b.toString());
                                                } catch (Exception e) {

                                                }

                                                // C and D follow the same rule, and each section's
                                                // keys are written in the order marks, codes, names.
                                                try {
                                                    assert values_c != null;
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_MARKS_C, values_c.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_COURSE_CODES_C, codes_c.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_COURSE_NAMES_C, names_c.toString());
                                                } catch (Exception e) {

                                                }

                                                try {
                                                    assert values_d != null;
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_MARKS_D, values_d.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_COURSE_CODES_D, codes_d.toString());
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_COURSE_NAMES_D, names_d.toString());
                                                } catch (Exception e) {

                                                }

                                                // A null titles builder skips the titles write the
                                                // same way.
                                                try {
                                                    assert titles != null;
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.AMS_MARKS_SECTION_TITLES, titles.toString());
                                                } catch (Exception e) {

                                                }

                                                ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
                                                // Reset as on the DMS success path. The list stays
                                                // disabled for the delayed setData.
                                                marksPullToRefreshView.setRefreshing(false);
                                                noMarks.setRefreshing(false);
                                                // Cleared before the snackbar, so the toolbar
                                                // progress is not restored during the 500 ms wait.
                                                refreshing = false;
                                                ((PagerActivity) getActivity()).showSnackBarOnUiThread("Marks Updated Successfully!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_SUCCESS);

                                                // Same hand-off as on the DMS path: wait 500 ms, then
                                                // rebuild the list from the cache and re-enable it.
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                setData();
                                                                marksListView.setEnabled(true);
                                                            }
                                                        }, 500);
                                                    }
                                                });

                                            } else {
                                                // Null marks: error snackbar, and the list is
                                                // enabled at once because no rebuild is scheduled.
                                                marksPullToRefreshView.setRefreshing(false);
                                                noMarks.setRefreshing(false);
                                                marksListView.setEnabled(true);
                                                refreshing = false;
                                                ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
                                                ((PagerActivity) getActivity()).showSnackBarOnUiThread("Error Updating Marks!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                                            }
                                        } catch (Exception e) {
                                            // Prints the stack trace and gives the same outcome as
                                            // a null marks result.
                                            e.printStackTrace();
                                            marksPullToRefreshView.setRefreshing(false);
                                            noMarks.setRefreshing(false);
                                            marksListView.setEnabled(true);
                                            refreshing = false;
                                            ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
                                            ((PagerActivity) getActivity()).showSnackBarOnUiThread("Error Updating Marks!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                                        }
                                    }

                                    // The marks request failed after a good login; this shows the
                                    // same update error.
                                    @Override
                                    public void onFailure(@NonNull Throwable thr) {
                                        if (getActivity() == null) return;

                                        marksPullToRefreshView.setRefreshing(false);
                                        noMarks.setRefreshing(false);
                                        marksListView.setEnabled(true);
                                        refreshing = false;
                                        ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
                                        ((PagerActivity) getActivity()).showSnackBarOnUiThread("Error Updating Marks!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                                    }

                                }, getActivity()::runOnUiThread);

                            } else {
                                // Password rejected: update error, with the cache left unchanged.
                                marksPullToRefreshView.setRefreshing(false);
                                noMarks.setRefreshing(false);
                                marksListView.setEnabled(true);
                                refreshing = false;
                                ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
                                ((PagerActivity) getActivity()).showSnackBarOnUiThread("Error Updating Marks!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                            }
                        } else {
                            // The account was not found. A warning is logged and the generic
                            // update error is shown.
                            Log.w("LoginStatus", "Not Found");
                            marksPullToRefreshView.setRefreshing(false);
                            noMarks.setRefreshing(false);
                            marksListView.setEnabled(true);
                            refreshing = false;
                            ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
                            ((PagerActivity) getActivity()).showSnackBarOnUiThread("Error Updating Marks!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                        }
                    } else {
                        // Null login result: logged as "Unable to Connect", and the user is told
                        // the server is unreachable.
                        marksPullToRefreshView.setRefreshing(false);
                        noMarks.setRefreshing(false);
                        Log.w("LoginStatus", "Unable to Connect");
                        marksListView.setEnabled(true);
                        refreshing = false;
                        ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
                        ((PagerActivity) getActivity()).showSnackBarOnUiThread("Server Unreachable, Try Again Later!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                    }
                }

                // The login future failed. The snackbar is shown before the toolbar progress is
                // hidden, the reverse of the other branches' order.
                @Override
                public void onFailure(@NonNull Throwable thr) {
                    if (getActivity() == null) return;

                    marksPullToRefreshView.setRefreshing(false);
                    noMarks.setRefreshing(false);
                    marksListView.setEnabled(true);
                    refreshing = false;
                    ((PagerActivity) getActivity()).showSnackBarOnUiThread("Server Unreachable, Try Again Later!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                    ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);

                }
            }, getActivity()::runOnUiThread);
        }

    }

    public void setData(){

        // The visibility calls run first. If they throw, the list is hidden, the empty view is
        // shown, and nothing else runs.
        try{
            marksPullToRefreshView.setVisibility(View.VISIBLE);
            noMarks.setVisibility(View.GONE);
        } catch (Exception e) {
            marksListView.setVisibility(View.GONE);
            noMarks.setVisibility(View.VISIBLE);
            return;
        }

        // Covers both branches. An index or null error in the AMS branch ends here, while the DMS
        // branch catches per semester.
        try {

            // Same service test as updateMarks: exactly "true" means AMS.
            if(((PagerActivity)Objects.requireNonNull(getActivity())).getLocallyCachedValue(Constants.IS_AMS_LOGGED_IN) != null && Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.IS_AMS_LOGGED_IN)).equals("true")) {

                // Only section A decides whether the AMS list is shown. If A's marks key is null
                // or empty, the empty view appears even when B, C or D are cached.
                if (((PagerActivity) Objects.requireNonNull(getActivity())).getLocallyCachedValue(Constants.AMS_MARKS_A) != null && Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.AMS_MARKS_A)).length() != 0) {

                    // These stay null until their section is read. B to D are read only when their
                    // marks key is non-empty.
                    String[] nameList = null;
                    String[] codeList = null;
                    String[] valueList = null;

                    String[] b_nameList = null;
                    String[] b_codeList = null;
                    String[] b_valueList = null;

                    String[] c_nameList = null;
                    String[] c_codeList = null;
                    String[] c_valueList = null;

                    String[] d_nameList = null;
                    String[] d_codeList = null;
                    String[] d_valueList = null;

                    // The three arrays are read by position in nameList, so the cached names,
                    // codes and marks strings must split into the same number of parts. The limit
                    // -1 keeps trailing empty parts, so an empty last value keeps its place. An
                    // index error here is not caught locally and goes to the outer catch of
                    // setData.
                    nameList = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.AMS_COURSE_NAMES_A)).split("#", -1);
                    codeList = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.AMS_COURSE_CODES_A)).split("#", -1);
                    valueList = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.AMS_MARKS_A)).split("#", -1);

                    // One list collects A, then B, C and D in that order, so the adapter shows the
                    // sections back to back.
                    final List<AMSCourse> marks = new LinkedList<>();

                    // Example: names "Maths#Physics", codes "M1#P1" and marks "90#" give two rows,
                    // the second with an empty mark, because split with -1 keeps the trailing
                    // empty part.
                    for (int i = 0; i < nameList.length; i++) {
                        // The constructor order is name, code, marks; the DMS branch reuses the
                        // same shape with its own values.
                        AMSCourse amsCourse = new AMSCourse(nameList[i], codeList[i], valueList[i]);
                        marks.add(amsCourse);
                    }

                    // B is added only when its marks key is non-empty. Its names and codes keys
                    // must then also be present, or requireNonNull throws and the outer catch ends
                    // the whole rebuild.
                    if (((PagerActivity) Objects.requireNonNull(getActivity())).getLocallyCachedValue(Constants.AMS_MARKS_B) != null && Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.AMS_MARKS_B)).length() != 0) {
                        b_nameList = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.AMS_COURSE_NAMES_B)).split("#", -1);
                        b_codeList = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.AMS_COURSE_CODES_B)).split("#", -1);
                        b_valueList = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.AMS_MARKS_B)).split("#", -1);

                        // The row count follows b_nameList, so B's codes and marks strings must
                        // split into at least as many parts.
                        for (int j = 0; j < b_nameList.length; j++) {
                            AMSCourse amsCourse = new AMSCourse(b_nameList[j], b_codeList[j], b_valueList[j]);
                            marks.add(amsCourse);
                        }
                    }

                    // C is read under the same rule as B and appended after it.
                    if (((PagerActivity) Objects.requireNonNull(getActivity())).getLocallyCachedValue(Constants.AMS_MARKS_C) != null && Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.AMS_MARKS_C)).length() != 0) {
                        c_nameList = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.AMS_COURSE_NAMES_C)).split("#", -1);
                        c_codeList = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.AMS_COURSE_CODES_C)).split("#", -1);
                        c_valueList = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.AMS_MARKS_C)).split("#", -1);

                        for (int j = 0; j < c_nameList.length; j++) {
                            AMSCourse amsCourse = new AMSCourse(c_nameList[j], c_codeList[j], c_valueList[j]);
                            marks.add(amsCourse);
                        }
                    }

                    // D is read the same way and appended last.
                    if (((PagerActivity) Objects.requireNonNull(getActivity())).getLocallyCachedValue(Constants.AMS_MARKS_D) != null && Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.AMS_MARKS_D)).length() != 0) {
                        d_nameList = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.AMS_COURSE_NAMES_D)).split("#", -1);
                        d_codeList = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.AMS_COURSE_CODES_D)).split("#", -1);
                        d_valueList = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.AMS_MARKS_D)).split("#", -1);

                        for (int k = 0; k < d_nameList.length; k++) {
                            AMSCourse amsCourse = new AMSCourse(d_nameList[k], d_codeList[k], d_valueList[k]);
                            marks.add(amsCourse);
                        }
                    }

                    // runOnUiThread runs the block at once when already on the main thread and
                    // posts it otherwise, so setData can be called from either thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // A new adapter over the collected rows is created on every rebuild.
                            final MarksAdapter adapter = new MarksAdapter(marks, getContext());

                            try {
                                marksListView.removeAllViews();
                            } catch (Exception e) {

                            }

                            // Shown state for the AMS case: empty view hidden, list visible, new
                            // rows attached.
                            noMarks.setVisibility(View.GONE);
                            marksListView.setVisibility(View.VISIBLE);
                            // setAdapter replaces any earlier adapter, so rows from the previous
                            // rebuild disappear.
                            marksListView.setAdapter(adapter);
                        }
                    });

                } else {
                    // Section A is absent: the list is hidden and the empty pull view is shown, so
                    // a pull can still start a refresh.
                    marksListView.setVisibility(View.GONE);
                    noMarks.setVisibility(View.VISIBLE);
                }
            } else if(((PagerActivity) Objects.requireNonNull(getActivity())).getLocallyCachedValue(Constants.DMS_COURSE_NAMES_I)!= null && Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_COURSE_NAMES_I)).length()!=0 ||
                    ((PagerActivity) Objects.requireNonNull(getActivity())).getLocallyCachedValue(Constants.DMS_COURSE_NAMES_II)!= null && Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_COURSE_NAMES_II)).length()!=0 ||
                    ((PagerActivity) Objects.requireNonNull(getActivity())).getLocallyCachedValue(Constants.DMS_COURSE_NAMES_III)!= null && Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_COURSE_NAMES_III)).length()!=0 ||
                    ((PagerActivity) Objects.requireNonNull(getActivity())).getLocallyCachedValue(Constants.DMS_COURSE_NAMES_IV)!= null && Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_COURSE_NAMES_IV)).length()!=0 ||
                    ((PagerActivity) Objects.requireNonNull(getActivity())).getLocallyCachedValue(Constants.DMS_COURSE_NAMES_V)!= null && Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_COURSE_NAMES_V)).length()!=0 ||
                    ((PagerActivity) Objects.requireNonNull(getActivity())).getLocallyCachedValue(Constants.DMS_COURSE_NAMES_VI)!= null && Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_COURSE_NAMES_VI)).length()!=0 ||
                    ((PagerActivity) Objects.requireNonNull(getActivity())).getLocallyCachedValue(Constants.DMS_COURSE_NAMES_VII)!= null && Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_COURSE_NAMES_VII)).length()!=0 ||
                    ((PagerActivity) Objects.requireNonNull(getActivity())).getLocallyCachedValue(Constants.DMS_COURSE_NAMES_VIII)!= null && Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_COURSE_NAMES_VIII)).length()!=0){

                // The DMS branch runs when any one of the eight semester name keys is non-empty.
                // Rows reuse AMSCourse with the course name, a line of component marks and the
                // total.
                List<AMSCourse> marks = new LinkedList<>();


                String[] dms_i_names = null;
                String[] dms_i_cws = null;
                String[] dms_i_mte1 = null;
                String[] dms_i_mte2 = null;
                String[] dms_i_pre = null;
                String[] dms_i_total = null;
                // Each semester has its own try, so a missing key or a short column in one
                // semester drops only the rest of that semester. Rows it already added stay, and
                // the next semester is still read. A semester with no cached names fails at the
                // first requireNonNull and adds nothing.
                try {
                    dms_i_names = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_COURSE_NAMES_I)).split("#", -1);
                    dms_i_cws = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_CWS_MARKS_I)).split("#", -1);
                    dms_i_mte1 = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_MTE1_MARKS_I)).split("#", -1);
                    dms_i_mte2 = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_MTE2_MARKS_I)).split("#", -1);
                    dms_i_pre = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_PRE_MARKS_I)).split("#", -1);
                    dms_i_total = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_TOTAL_MARKS_I)).split("#", -1);

                    // The loop count comes from the names column. Every other column must have at
                    // least as many parts, or the index error skips the remaining courses of this
                    // semester.
                    for (int i = 0; i < dms_i_names.length; i++) {
                        // Example: with cws "18", mte1 empty, mte2 "20" and pre empty, marksA
                        // becomes "CWS: " plus stripZeros("18") plus four spaces, then "MTE-2: "
                        // plus stripZeros("20") plus four spaces. A component that
                        // isNullOrEmptyCustom rejects adds nothing, and a course with all four
                        // rejected gets an empty line.
                        String marksA = "";
                        // Each component is tested and appended separately, so the labels always
                        // appear in the order CWS, MTE-1, MTE-2, PRE.
                        if(!((PagerActivity) getActivity()).isNullOrEmptyCustom(dms_i_cws[i])){
                            marksA = marksA + "CWS: " + ((PagerActivity) getActivity()).stripZeros(dms_i_cws[i]) + "    ";
                        }
                        if(!((PagerActivity) getActivity()).isNullOrEmptyCustom(dms_i_mte1[i])){
                            marksA = marksA + "MTE-1: " + ((PagerActivity) getActivity()).stripZeros(dms_i_mte1[i]) + "    ";
                        }
                        if(!((PagerActivity) getActivity()).isNullOrEmptyCustom(dms_i_mte2[i])){
                            marksA = marksA + "MTE-2: " + ((PagerActivity) getActivity()).stripZeros(dms_i_mte2[i]) + "    ";
                        }
                        if(!((PagerActivity) getActivity()).isNullOrEmptyCustom(dms_i_pre[i])){
                            marksA = marksA + "PRE: " + ((PagerActivity) getActivity()).stripZeros(dms_i_pre[i]) + "    ";
                        }
                        // marksA takes the constructor slot the AMS branch fills with the course
                        // code, and the total takes the marks slot.
                        marks.add(new AMSCourse(dms_i_names[i], marksA, dms_i_total[i]));
                    }

                }catch (Exception e){

                }

                String[] dms_ii_names = null;
                String[] dms_ii_cws = null;
                String[] dms_ii_mte1 = null;
                String[] dms_ii_mte2 = null;
                String[] dms_ii_pre = null;
                String[] dms_ii_total = null;

                // A failure in semester II keeps semester I's rows and moves on to semester III.
                try {
                    dms_ii_names = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_COURSE_NAMES_II)).split("#", -1);
                    dms_ii_cws = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_CWS_MARKS_II)).split("#", -1);
                    dms_ii_mte1 = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_MTE1_MARKS_II)).split("#", -1);
                    dms_ii_mte2 = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_MTE2_MARKS_II)).split("#", -1);
                    dms_ii_pre = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_PRE_MARKS_II)).split("#", -1);
                    dms_ii_total = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_TOTAL_MARKS_II)).split("#", -1);
                    for (int i = 0; i < dms_ii_names.length; i++) {
                        String marksA = "";
                        if(!((PagerActivity) getActivity()).isNullOrEmptyCustom(dms_ii_cws[i])){
                            marksA = marksA + "CWS: " + ((PagerActivity) getActivity()).stripZeros(dms_ii_cws[i]) + "    ";
                        }
                        if(!((PagerActivity) getActivity()).isNullOrEmptyCustom(dms_ii_mte1[i])){
                            marksA = marksA + "MTE-1: " + ((PagerActivity) getActivity()).stripZeros(dms_ii_mte1[i]) + "    ";
                        }
                        if(!((PagerActivity) getActivity()).isNullOrEmptyCustom(dms_ii_mte2[i])){
                            marksA = marksA + "MTE-2: " + ((PagerActivity) getActivity()).stripZeros(dms_ii_mte2[i]) + "    ";
                        }
                        if(!((PagerActivity) getActivity()).isNullOrEmptyCustom(dms_ii_pre[i])){
                            marksA = marksA + "PRE: " + ((PagerActivity) getActivity()).stripZeros(dms_ii_pre[i]) + "    ";
                        }
                        marks.add(new AMSCourse(dms_ii_names[i], marksA, dms_ii_total[i]));
                    }
                }catch (Exception e){

                }

                String[] dms_iii_names = null;
                String[] dms_iii_cws = null;
                String[] dms_iii_mte1 = null;
                String[] dms_iii_mte2 = null;
                String[] dms_iii_pre = null;
                String[] dms_iii_total = null;
                // Semester III, same steps and the same per-semester isolation.
                try {
                    dms_iii_names = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_COURSE_NAMES_III)).split("#", -1);
                    dms_iii_cws = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_CWS_MARKS_III)).split("#", -1);
                    dms_iii_mte1 = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_MTE1_MARKS_III)).split("#", -1);
                    dms_iii_mte2 = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_MTE2_MARKS_III)).split("#", -1);
                    dms_iii_pre = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_PRE_MARKS_III)).split("#", -1);
                    dms_iii_total = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_TOTAL_MARKS_III)).split("#", -1);
                    for (int i = 0; i < dms_iii_names.length; i++) {
                        String marksA = "";
                        if(!((PagerActivity) getActivity()).isNullOrEmptyCustom(dms_iii_cws[i])){
                            marksA = marksA + "CWS: " + ((PagerActivity) getActivity()).stripZeros(dms_iii_cws[i]) + "    ";
                        }
                        if(!((PagerActivity) getActivity()).isNullOrEmptyCustom(dms_iii_mte1[i])){
                            marksA = marksA + "MTE-1: " + ((PagerActivity) getActivity()).stripZeros(dms_iii_mte1[i]) + "    ";
                        }
                        if(!((PagerActivity) getActivity()).isNullOrEmptyCustom(dms_iii_mte2[i])){
                            marksA = marksA + "MTE-2: " + ((PagerActivity) getActivity()).stripZeros(dms_iii_mte2[i]) + "    ";
                        }
                        if(!((PagerActivity) getActivity()).isNullOrEmptyCustom(dms_iii_pre[i])){
                            marksA = marksA + "PRE: " + ((PagerActivity) getActivity()).stripZeros(dms_iii_pre[i]) + "    ";
                        }
                        marks.add(new AMSCourse(dms_iii_names[i], marksA, dms_iii_total[i]));
                    }
                }catch (Exception e){

                }

                String[] dms_iv_names = null;
                String[] dms_iv_cws = null;
                String[] dms_iv_mte1 = null;
                String[] dms_iv_mte2 = null;
                String[] dms_iv_pre = null;
                String[] dms_iv_total = null;
                try {
                    dms_iv_names = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_COURSE_NAMES_IV)).split("#", -1);
                    dms_iv_cws = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_CWS_MARKS_IV)).split("#", -1);
                    dms_iv_mte1 = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_MTE1_MARKS_IV)).split("#", -1);
                    dms_iv_mte2 = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_MTE2_MARKS_IV)).split("#", -1);
                    dms_iv_pre = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_PRE_MARKS_IV)).split("#", -1);
                    dms_iv_total = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_TOTAL_MARKS_IV)).split("#", -1);
                    for (int i = 0; i < dms_iv_names.length; i++) {
                        String marksA = "";
                        if(!((PagerActivity) getActivity()).isNullOrEmptyCustom(dms_iv_cws[i])){
                            marksA = marksA + "CWS: " + ((PagerActivity) getActivity()).stripZeros(dms_iv_cws[i]) + "    ";
                        }
                        if(!((PagerActivity) getActivity()).isNullOrEmptyCustom(dms_iv_mte1[i])){
                            marksA = marksA + "MTE-1: " + ((PagerActivity) getActivity()).stripZeros(dms_iv_mte1[i]) + "    ";
                        }
                        if(!((PagerActivity) getActivity()).isNullOrEmptyCustom(dms_iv_mte2[i])){
                            marksA = marksA + "MTE-2: " + ((PagerActivity) getActivity()).stripZeros(dms_iv_mte2[i]) + "    ";
                        }
                        if(!((PagerActivity) getActivity()).isNullOrEmptyCustom(dms_iv_pre[i])){
                            marksA = marksA + "PRE: " + ((PagerActivity) getActivity()).stripZeros(dms_iv_pre[i]) + "    ";
                        }
                        marks.add(new AMSCourse(dms_iv_names[i], marksA, dms_iv_total[i]));
                    }
                }catch (Exception e){

                }

                String[] dms_v_names = null;
                String[] dms_v_cws = null;
                String[] dms_v_mte1 = null;
                String[] dms_v_mte2 = null;
                String[] dms_v_pre = null;
                String[] dms_v_total = null;
                try {
                    dms_v_names = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_COURSE_NAMES_V)).split("#", -1);
                    dms_v_cws = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_CWS_MARKS_V)).split("#", -1);
                    dms_v_mte1 = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_MTE1_MARKS_V)).split("#", -1);
                    dms_v_mte2 = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_MTE2_MARKS_V)).split("#", -1);
                    dms_v_pre = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_PRE_MARKS_V)).split("#", -1);
                    dms_v_total = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_TOTAL_MARKS_V)).split("#", -1);
                    for (int i = 0; i < dms_v_names.length; i++) {
                        String marksA = "";
                        if(!((PagerActivity) getActivity()).isNullOrEmptyCustom(dms_v_cws[i])){
                            marksA = marksA + "CWS: " + ((PagerActivity) getActivity()).stripZeros(dms_v_cws[i]) + "    ";
                        }
                        if(!((PagerActivity) getActivity()).isNullOrEmptyCustom(dms_v_mte1[i])){
                            marksA = marksA + "MTE-1: " + ((PagerActivity) getActivity()).stripZeros(dms_v_mte1[i]) + "    ";
                        }
                        if(!((PagerActivity) getActivity()).isNullOrEmptyCustom(dms_v_mte2[i])){
                            marksA = marksA + "MTE-2: " + ((PagerActivity) getActivity()).stripZeros(dms_v_mte2[i]) + "    ";
                        }
                        if(!((PagerActivity) getActivity()).isNullOrEmptyCustom(dms_v_pre[i])){
                            marksA = marksA + "PRE: " + ((PagerActivity) getActivity()).stripZeros(dms_v_pre[i]) + "    ";
                        }
                        marks.add(new AMSCourse(dms_v_names[i], marksA, dms_v_total[i]));
                    }
                }catch (Exception e){

                }

                String[] dms_vi_names = null;
                String[] dms_vi_cws = null;
                String[] dms_vi_mte1 = null;
                String[] dms_vi_mte2 = null;
                String[] dms_vi_pre = null;
                String[] dms_vi_total = null;
                try {
                    dms_vi_names = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_COURSE_NAMES_VI)).split("#", -1);
                    dms_vi_cws = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_CWS_MARKS_VI)).split("#", -1);
                    dms_vi_mte1 = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_MTE1_MARKS_VI)).split("#", -1);
                    dms_vi_mte2 = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_MTE2_MARKS_VI)).split("#", -1);
                    dms_vi_pre = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_PRE_MARKS_VI)).split("#", -1);
                    dms_vi_total = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_TOTAL_MARKS_VI)).split("#", -1);

                    for (int i = 0; i < dms_vi_names.length; i++) {
                        String marksA = "";
                        if(!((PagerActivity) getActivity()).isNullOrEmptyCustom(dms_vi_cws[i])){
                            marksA = marksA + "CWS: " + ((PagerActivity) getActivity()).stripZeros(dms_vi_cws[i]) + "    ";
                        }
                        if(!((PagerActivity) getActivity()).isNullOrEmptyCustom(dms_vi_mte1[i])){
                            marksA = marksA + "MTE-1: " + ((PagerActivity) getActivity()).stripZeros(dms_vi_mte1[i]) + "    ";
                        }
                        if(!((PagerActivity) getActivity()).isNullOrEmptyCustom(dms_vi_mte2[i])){
                            marksA = marksA + "MTE-2: " + ((PagerActivity) getActivity()).stripZeros(dms_vi_mte2[i]) + "    ";
                        }
                        if(!((PagerActivity) getActivity()).isNullOrEmptyCustom(dms_vi_pre[i])){
                            marksA = marksA + "PRE: " + ((PagerActivity) getActivity()).stripZeros(dms_vi_pre[i]) + "    ";
                        }
                        marks.add(new AMSCourse(dms_vi_names[i], marksA, dms_vi_total[i]));
                    }
                } catch (Exception e){

                }

                String[] dms_vii_names = null;
                String[] dms_vii_cws = null;
                String[] dms_vii_mte1 = null;
                String[] dms_vii_mte2 = null;
                String[] dms_vii_pre = null;
                String[] dms_vii_total = null;
                try {
                    dms_vii_names = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_COURSE_NAMES_VII)).split("#", -1);
                    dms_vii_cws = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_CWS_MARKS_VII)).split("#", -1);
                    dms_vii_mte1 = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_MTE1_MARKS_VII)).split("#", -1);
                    dms_vii_mte2 = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_MTE2_MARKS_VII)).split("#", -1);
                    dms_vii_pre = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_PRE_MARKS_VII)).split("#", -1);
                    dms_vii_total = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_TOTAL_MARKS_VII)).split("#", -1);

                    for (int i = 0; i < dms_vii_names.length; i++) {
                        String marksA = "";
                        if(!((PagerActivity) getActivity()).isNullOrEmptyCustom(dms_vii_cws[i])){
                            marksA = marksA + "CWS: " + ((PagerActivity) getActivity()).stripZeros(dms_vii_cws[i]) + "    ";
                        }
                        if(!((PagerActivity) getActivity()).isNullOrEmptyCustom(dms_vii_mte1[i])){
                            marksA = marksA + "MTE-1: " + ((PagerActivity) getActivity()).stripZeros(dms_vii_mte1[i]) + "    ";
                        }
                        if(!((PagerActivity) getActivity()).isNullOrEmptyCustom(dms_vii_mte2[i])){
                            marksA = marksA + "MTE-2: " + ((PagerActivity) getActivity()).stripZeros(dms_vii_mte2[i]) + "    ";
                        }
                        if(!((PagerActivity) getActivity()).isNullOrEmptyCustom(dms_vii_pre[i])){
                            marksA = marksA + "PRE: " + ((PagerActivity) getActivity()).stripZeros(dms_vii_pre[i]) + "    ";
                        }
                        marks.add(new AMSCourse(dms_vii_names[i], marksA, dms_vii_total[i]));
                    }
                } catch (Exception e){

                }


                String[] dms_viii_names = null;
                String[] dms_viii_cws = null;
                String[] dms_viii_mte1 = null;
                String[] dms_viii_mte2 = null;
                String[] dms_viii_pre = null;
                String[] dms_viii_total = null;
                // Semester VIII is read last, so its courses end the list.
                try {
                    dms_viii_names = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_COURSE_NAMES_VIII)).split("#", -1);
                    dms_viii_cws = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_CWS_MARKS_VIII)).split("#", -1);
                    dms_viii_mte1 = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_MTE1_MARKS_VIII)).split("#", -1);
                    dms_viii_mte2 = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_MTE2_MARKS_VIII)).split("#", -1);
                    dms_viii_pre = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_PRE_MARKS_VIII)).split("#", -1);
                    dms_viii_total = Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.DMS_TOTAL_MARKS_VIII)).split("#", -1);

                    for (int i = 0; i < dms_viii_names.length; i++) {
                        String marksA = "";
                        if(!((PagerActivity) getActivity()).isNullOrEmptyCustom(dms_viii_cws[i])){
                            marksA = marksA + "CWS: " + ((PagerActivity) getActivity()).stripZeros(dms_viii_cws[i]) + "    ";
                        }
                        if(!((PagerActivity) getActivity()).isNullOrEmptyCustom(dms_viii_mte1[i])){
                            marksA = marksA + "MTE-1: " + ((PagerActivity) getActivity()).stripZeros(dms_viii_mte1[i]) + "    ";
                        }
                        if(!((PagerActivity) getActivity()).isNullOrEmptyCustom(dms_viii_mte2[i])){
                            marksA = marksA + "MTE-2: " + ((PagerActivity) getActivity()).stripZeros(dms_viii_mte2[i]) + "    ";
                        }
                        if(!((PagerActivity) getActivity()).isNullOrEmptyCustom(dms_viii_pre[i])){
                            marksA = marksA + "PRE: " + ((PagerActivity) getActivity()).stripZeros(dms_viii_pre[i]) + "    ";
                        }
                        marks.add(new AMSCourse(dms_viii_names[i], marksA, dms_viii_total[i]));
                    }
                } catch (Exception e){

                }


                // The runnable reads the collected rows through this final reference.
                final List<AMSCourse> finalMarks = marks;

                // As in the AMS branch, the adapter is built and attached on the main thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        final MarksAdapter adapter = new MarksAdapter(finalMarks, getContext());

                        try {
                            marksListView.removeAllViews();
                        } catch (Exception e) {

                        }

                        // Same shown state as the AMS branch: empty view hidden, list shown with
                        // the new rows.
                        noMarks.setVisibility(View.GONE);
                        marksListView.setVisibility(View.VISIBLE);
                        marksListView.setAdapter(adapter);
                    }
                });

            } else {
                // No semester had cached names and the AMS flag is off, so the empty pull view is
                // shown.
                marksListView.setVisibility(View.GONE);
                noMarks.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            // The snackbar call is guarded on its own, so a missing activity here does not stop
            // the crash report attempt.
            try {
                ((PagerActivity) getActivity()).showSnackBarOnUiThread("Unexpected Error Occurred!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
            }catch (Exception e1){

            }
            // The crash report carries the cached username of the service in use, an empty second
            // argument and the exception text. Failures while sending are ignored.
            try {
                // The same flag test as above picks the AMS or the DMS username and context
                // constant.
                if(((PagerActivity)Objects.requireNonNull(getActivity())).getLocallyCachedValue(Constants.IS_AMS_LOGGED_IN) != null && Objects.requireNonNull(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.IS_AMS_LOGGED_IN)).equals("true")) {
                    ((PagerActivity)getActivity()).sendCrashReport(((PagerActivity)getActivity()).getLocallyCachedValue(Constants.AMS_USERNAME), "", e.toString(), Constants.AMS_CONTEXT);
                }else{
                    ((PagerActivity)getActivity()).sendCrashReport(((PagerActivity)getActivity()).getLocallyCachedValue(Constants.DMS_USERNAME), "", e.toString(), Constants.DMS_CONTEXT);
                }
            }catch (Exception e1){

            }
        }

    }

    /**
     * Any MarksEvent applies the back state of the shared toolbar again, together with the
     * progress indicator matching refreshing.
     */
    @Subscribe
    public void newMarksEvent(MarksEvent event){
        setBackButton();
    }

    /**
     * setBackButton's click listener posts this event with the pager position at click time. With
     * EventBus's default thread mode, this handler runs on the posting thread, here the main
     * thread of the click.
     */
    @Subscribe
    public void newBackEvent(MarksBackEvent event){
        // Only position 1 leads back; at any other position this fragment ignores the event.
        // Before leaving, toolbar progress is hidden and the title and logo are set for the
        // academics screen.
        if(event.getPosition()==1){
            ((PagerActivity)getActivity()).showToolbarProgressOnUiThread(false);
            ((PagerActivity) Objects.requireNonNull(getActivity())).getBaseToolBar().setTitle("Academics");
            ((PagerActivity)Objects.requireNonNull(getActivity())).getBaseToolBar().setLogo(null);
            // Replacing the container removes this fragment. Its event subscription lasts until
            // onDestroy runs.
            goToAMSHome();
        }
    }

    /**
     * Turns the activity's toolbar into a back control: title "Back", a back logo, and a click
     * listener that posts MarksBackEvent. The toolbar belongs to the activity, so this listener
     * replaces whichever one was set before and stays until another is set.
     */
    public void setBackButton(){

        // Progress follows refreshing, so setting up the toolbar again during a refresh keeps the
        // indicator on.
        if(refreshing){
            ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(true);
        } else{
            ((PagerActivity) getActivity()).showToolbarProgressOnUiThread(false);
        }

        ((PagerActivity) Objects.requireNonNull(getActivity())).getBaseToolBar().setTitle("Back");
        ((PagerActivity)getActivity()).getBaseToolBar().setLogo(R.drawable.ic_back);
        ((PagerActivity)getActivity()).getBaseToolBar().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exceptions during the click are swallowed; for example, a detached fragment
                // makes the cast target null and throws NullPointerException here.
                try {
                    // getCurrentPosition is read at click time, and newBackEvent acts only when it
                    // is 1.
                    EventBus.getDefault().post(new MarksBackEvent(((PagerActivity) getActivity()).getCurrentPosition()));
                }catch (Exception e){

                }
            }
        });

    }

    /**
     * Swaps whatever fragment is in R.id.ams_root_container for a new AcademicsHome, with fade
     * animations and no back stack entry. commitAllowingStateLoss does not throw when the activity
     * state is already saved, but the replace may then be lost on restore.
     */
    public void goToAMSHome(){
        Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in,android.R.anim.fade_out)
                .replace(R.id.ams_root_container, new AcademicsHome())
                .commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        // The superclass call runs before unregistering, as the fragment lifecycle requires.
        super.onDestroy();
        // Paired with the guarded register in onActivityCreated. Between the view's destruction
        // and this call, subscribed events can still arrive.
        EventBus.getDefault().unregister(this);
    }

}
