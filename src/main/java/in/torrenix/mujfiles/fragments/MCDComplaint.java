/*
 * Runs the MCD complaint form: spinners for category, description, block type, block name, floor,
 * room and availability time, plus a date, a details text and an own-room checkbox. Picking an
 * item records its index in a position field through onOptionSelected and, for the cascading
 * spinners, starts a background chain: log in with the cached credentials, ask MCDDAO for the next
 * option list, then fill the dependent spinner on the UI thread. Each fetch keeps a values array
 * whose indexes line up with the spinner's labels, so a stored position maps back to the value
 * sent to the server. The submit button validates the positions and texts, and submitComplaint
 * then logs in again, posts a Complaint, re-caches the complaint lists and clears the form.
 * EventBus events and the shared toolbar carry the back navigation to MCDHome.
 */
package in.torrenix.mujfiles.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.JdkFutureAdapters;
import com.google.common.util.concurrent.ListenableFuture;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import in.torrenix.mujfiles.R;
import in.torrenix.mujfiles.activity.PagerActivity;
import in.torrenix.mujfiles.dao.MCDDAO;
import in.torrenix.mujfiles.events.MCDBackEvent;
import in.torrenix.mujfiles.events.MCDSubEvent;
import in.torrenix.mujfiles.model.Complaint;
import in.torrenix.mujfiles.model.MCDComplaintDetails;
import in.torrenix.mujfiles.model.MCDLogin;
import in.torrenix.mujfiles.model.MCDOption;
import in.torrenix.mujfiles.util.Constants;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Registers itself as the date picker's OnDateSetListener, so the dialog opened by datePicker
 * reports the chosen day back through onDateSet. State is split between bound views, parallel
 * label/value arrays and the position fields that the spinner listeners keep up to date.
 */
public class MCDComplaint extends Fragment implements DatePickerDialog.OnDateSetListener {
    View rootView;
    /**
     * These views are assigned by ButterKnife.bind in onCreateView and stay null until then, so
     * setData, the listeners and clearFields only work after that binding has run.
     */
    @BindView(R.id.category_spinner)
    Spinner categorySpinner;
    @BindView(R.id.block_type_spinner)
    Spinner blockTypeSpinner;
    @BindView(R.id.floor_spinner)
    Spinner floorSpinner;
    @BindView(R.id.room_spinner)
    Spinner roomSpinner;
    @BindView(R.id.desc_spinner)
    Spinner descriptionSpinner;
    @BindView(R.id.time_spinner)
    Spinner timeSpinner;
    @BindView(R.id.t_cat)
    TextView category;
    @BindView(R.id.t_desc)
    TextView description;
    @BindView(R.id.t_btype)
    TextView blockType;
    @BindView(R.id.t_bname)
    TextView blockName;
    @BindView(R.id.t_floor)
    TextView floor;
    @BindView(R.id.t_room)
    TextView room;
    @BindView(R.id.details)
    TextView details;
    @BindView(R.id.cdescription)
    TextView commonAreaDescription;
    @BindView(R.id.block_name_spinner)
    Spinner blockNameSpinner;
    @BindView(R.id.room_layout)
    LinearLayout roomLayout;
    @BindView(R.id.check_room)
    CheckBox checkRoom;
    @BindView(R.id.datetext)
    TextView date;
    @BindView(R.id.datebutton)
    AppCompatButton dateButton;
    /**
     * Text form of the chosen day, such as "05-Jan-" followed by the year. It is copied into the
     * date TextView, and submitComplaint reads the TextView rather than this field.
     */
    String selectedDate;
    /**
     * Server values for the category spinner, split from the cached value string; index i belongs
     * to the label shown at spinner position i, so categoryValues[categoryPosition] is the value
     * submitted.
     */
    String[] categoryValues;
    String[] floorValues;
    String[] roomValues;
    /**
     * Scratch strings shared by the four fetch methods: each fetch rebuilds them as '#'-joined
     * texts and values on a pool thread, and its UI Runnable splits them into labels and a values
     * array.
     */
    String optionTexts, optionValues;
    String[] descriptionValues;
    /**
     * Time labels and time values are split from two constants and read by the same index: the
     * label at spinner position i is shown, and timeValues[i] is what a complaint carries.
     */
    String[] timeLabels = Constants.MCD_TIME.split("#");
    String[] blockTypeLabels = Constants.MCD_BLOCK_TYPE.split("#");
    String[] timeValues = Constants.MCD_TIME_VALUES.split("#");
    String[] blockNameValues;
    /**
     * Each position mirrors the last index reported by its spinner's listener. Position 0 is the
     * value checkComplaintValues treats as "nothing chosen", and these fields are written only in
     * onOptionSelected.
     */
    int categoryPosition = 0;
    int blockTypePosition = 0;
    int blockNamePosition = 0;
    int floorPosition = 0;
    int roomPosition = 0;
    int descriptionPosition = 0;
    int timePosition = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching to the container, because the fragment framework adds the
        // returned view itself.
        rootView = inflater.inflate(R.layout.fragment_complaint, container, false);
        ButterKnife.bind(this, rootView);
        // The form is populated as soon as views are bound; onActivityCreated runs setData a
        // second time, replacing the adapters and listeners set here.
        setData();
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Takes over the shared toolbar as a back button; this needs the hosting PagerActivity,
        // which is attached by now.
        setBackButton();
        // EventBus refuses to register the same subscriber twice, so the check keeps a repeated
        // onActivityCreated on this instance from throwing. The matching unregister is in
        // onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        setData();
    }

    public void setData() {
        // The boolean from isNullOrEmpty is not used; only an exception steers the flow. If the
        // cached room lookup or its trim throws, for instance because no room value is cached, the
        // catch hides the own-room checkbox and shows the block type spinner instead.
        try {
            ((PagerActivity) Objects.requireNonNull(getActivity())).isNullOrEmpty(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.MCD_ROOM).trim());
        } catch (Exception e) {
            // No cached room: hide the own-room option and show the block type choice
            try {
                // Unchecking before hiding keeps checkRoom.isChecked() false, so
                // checkComplaintValues validates the block-type path for users with no cached
                // room.
                checkRoom.setChecked(false);
                checkRoom.setVisibility(View.GONE);
                blockTypeSpinner.setAdapter(null);
                blockTypeSpinner.setPrompt("Block Type");
                // The labels are copied into a new ArrayList because the list from Arrays.asList
                // has a fixed size and an ArrayAdapter backed by it would throw on add or remove.
                ArrayAdapter<String> blockTypeAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, new ArrayList<>(Arrays.asList(blockTypeLabels)));
                blockTypeAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
                blockTypeSpinner.setAdapter(blockTypeAdapter);
                blockType.setVisibility(View.VISIBLE);
                blockTypeSpinner.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                // Snackbar and crash report each sit in their own try, so a failure while showing
                // the message still lets the report go out, and neither failure escapes setData.
                try {
                    ((PagerActivity) getActivity()).showSnackBarOnUiThread("Unexpected Error Occurred!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                } catch (Exception exception) {
                    // Being ignored.
                }
                // The crash report carries the cached username and password together with the
                // exception text and the MCD context constant.
                try {
                    ((PagerActivity) getActivity()).sendCrashReport(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.MCD_USERNAME), ((PagerActivity) getActivity()).getLocallyCachedValue(Constants.MCD_PASSWORD), ex.toString(), Constants.MCD_CONTEXT);
                } catch (Exception exception) {
                    // Being ignored.
                }
                // Leaving here skips listener and adapter setup below, so after this path the
                // spinners stay without listeners and the category list stays empty.
                return;
            }
        }
        // A failure anywhere in this block, such as a missing cached category list, jumps to the
        // catch at the end, and the steps after the failing one are skipped.
        try {
            // One listener class serves every spinner; the constant passed in selects which
            // position field it writes and which dependent list it fetches.
            categorySpinner.setOnItemSelectedListener(new onOptionSelected(Constants.CHOICE_CATEGORY));
            blockTypeSpinner.setOnItemSelectedListener(new onOptionSelected(Constants.CHOICE_BLOCK_TYPE));
            blockNameSpinner.setOnItemSelectedListener(new onOptionSelected(Constants.CHOICE_BLOCK_NAME));
            floorSpinner.setOnItemSelectedListener(new onOptionSelected(Constants.CHOICE_FLOOR));
            roomSpinner.setOnItemSelectedListener(new onOptionSelected(Constants.CHOICE_ROOM));
            descriptionSpinner.setOnItemSelectedListener(new onOptionSelected(Constants.CHOICE_DESCRIPTION));
            timeSpinner.setOnItemSelectedListener(new onOptionSelected(Constants.CHOICE_TIME));
            categorySpinner.setPrompt("Category");
            timeSpinner.setAdapter(null);
            // The form opens with today's date, formatted by getStringDate in the same form as
            // onDateSet produces, so the field is never blank.
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            selectedDate = getStringDate(year, month, day);
            date.setText(selectedDate);
            // requireNonNull throws when the fragment has no Context, which sends control to the
            // catch instead of building an adapter without one.
            ArrayAdapter<String> timeAdapter = new ArrayAdapter<>(Objects.requireNonNull(getContext()), R.layout.spinner_item, new ArrayList<>(Arrays.asList(timeLabels)));
            timeAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
            timeSpinner.setAdapter(timeAdapter);
            dateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    datePicker();
                }
            });
            // Toggling the checkbox switches between reporting the user's own room and choosing a
            // location by block type.
            checkRoom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Checked means the own room is used: block type, block name, floor and room
                    // spinners lose their adapters and are hidden, along with the common area
                    // text, so none of that location state stays visible.
                    if (compoundButton.isChecked()) {
                        blockTypeSpinner.setVisibility(View.GONE);
                        blockTypeSpinner.setAdapter(null);
                        blockType.setVisibility(View.GONE);
                        blockNameSpinner.setVisibility(View.GONE);
                        blockNameSpinner.setAdapter(null);
                        blockName.setVisibility(View.GONE);
                        floorSpinner.setVisibility(View.GONE);
                        floorSpinner.setAdapter(null);
                        floor.setVisibility(View.GONE);
                        roomSpinner.setVisibility(View.GONE);
                        roomSpinner.setAdapter(null);
                        room.setVisibility(View.GONE);
                        commonAreaDescription.setVisibility(View.GONE);
                    } else {
                        // Unchecked rebuilds the block type list from scratch, the same way as the
                        // no-cached-room path above, so the location choice starts over.
                        blockTypeSpinner.setAdapter(null);
                        blockTypeSpinner.setPrompt("Block Type");
                        ArrayAdapter<String> blockTypeAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, new ArrayList<>(Arrays.asList(blockTypeLabels)));
                        blockTypeAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
                        blockTypeSpinner.setAdapter(blockTypeAdapter);
                        blockType.setVisibility(View.VISIBLE);
                        blockTypeSpinner.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Category labels and their values come from two separate cached strings, each split
            // on '#'. requireNonNull turns a missing cache entry into an exception handled by the
            // catch below.
            String categories = ((PagerActivity) Objects.requireNonNull(getActivity())).getLocallyCachedValue(Constants.MCD_COMPLAINT_OPTIONS);
            Objects.requireNonNull(categories);
            String[] categoryLabels = categories.split("#");
            String categoryValue = ((PagerActivity) getActivity()).getLocallyCachedValue(Constants.MCD_COMPLAINT_OPTIONS_VALUE);
            Objects.requireNonNull(categoryValue);
            // categoryValues must keep the same order and count as categoryLabels, because the
            // listener indexes it with the spinner position when fetching descriptions and
            // submitComplaint indexes it when building the complaint.
            categoryValues = categoryValue.split("#");
            ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(Objects.requireNonNull(getContext()), R.layout.spinner_item, new ArrayList<>(Arrays.asList(categoryLabels)));
            categoryAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
            categorySpinner.setAdapter(categoryAdapter);
        } catch (Exception ex) {
            try {
                ((PagerActivity) getActivity()).showSnackBarOnUiThread("Unexpected Error Occurred!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
            } catch (Exception exception) {
                // Being ignored.
            }
            try {
                ((PagerActivity) getActivity()).sendCrashReport(((PagerActivity) getActivity()).getLocallyCachedValue(Constants.MCD_USERNAME), ((PagerActivity) getActivity()).getLocallyCachedValue(Constants.MCD_PASSWORD), ex.toString(), Constants.MCD_CONTEXT);
            } catch (Exception exception) {
                // Being ignored.
            }
        }
    }

    /**
     * Another screen's sub-event makes this fragment claim the toolbar again, restoring the "Back"
     * title, icon and click handler.
     */
    @Subscribe
    public void newMCDSubEvent(MCDSubEvent event) {
        setBackButton();
    }

    @Subscribe
    public void newBackEvent(MCDBackEvent event) {
        // Only an event carrying position 2, the pager position read when the toolbar was clicked,
        // restores the toolbar title, removes the back icon and returns to MCDHome; other
        // positions are ignored here.
        if (event.getPosition() == 2) {
            ((PagerActivity) Objects.requireNonNull(getActivity())).getBaseToolBar().setTitle("My Campus Days");
            ((PagerActivity) getActivity()).getBaseToolBar().setLogo(null);
            goToMCDHome();
        }
    }

    /**
     * The toolbar is shared with the activity, so each call replaces its title, logo and click
     * listener with this fragment's back behaviour.
     */
    public void setBackButton() {
        ((PagerActivity) Objects.requireNonNull(getActivity())).getBaseToolBar().setTitle("Back");
        ((PagerActivity) getActivity()).getBaseToolBar().setLogo(R.drawable.ic_back);
        ((PagerActivity) getActivity()).getBaseToolBar().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The pager's current position is read at click time and sent with the event,
                    // which lets newBackEvent ignore clicks made while another page is showing.
                    // Exceptions such as a detached activity are swallowed.
                    EventBus.getDefault().post(new MCDBackEvent(((PagerActivity) getActivity()).getCurrentPosition()));
                } catch (Exception exception) {
                    // Being ignored.
                }
            }
        });
    }

    /**
     * Hides the keyboard and swaps this form out of the MCD container for a new MCDHome with fade
     * animations.
     */
    public void goToMCDHome() {
        ((PagerActivity) getActivity()).hideKeyboardFocus();
        FragmentManager manager = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
        // commitAllowingStateLoss lets the swap go through even after the activity has saved its
        // state, at the cost that the change can be lost if that saved state is later restored.
        manager.beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).replace(R.id.mcd_root_container, new MCDHome()).commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the register in onActivityCreated, so the bus stops
        // delivering back and sub events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs the submit button's checks in a fixed order and stops at the first failure, showing one
     * error snackbar; only a fully valid form reaches submitComplaint.
     */
    @OnClick(R.id.submit_complaint)
    public void checkComplaintValues() {
        // Own-room path: only category, description, details and time are needed, because the
        // location comes from the own-room setting and no location spinner is read.
        if (checkRoom.isChecked()) {
            if (categoryPosition == 0) {
                ((PagerActivity) Objects.requireNonNull(getActivity())).showSnackBarOnUiThread("Please Select A Category", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
            } else if (descriptionPosition == 0) {
                ((PagerActivity) Objects.requireNonNull(getActivity())).showSnackBarOnUiThread("Please Select A Description", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
            } else if (((PagerActivity) Objects.requireNonNull(getActivity())).isNullOrEmpty(details.getText().toString())) {
                ((PagerActivity) Objects.requireNonNull(getActivity())).showSnackBarOnUiThread("Please Input Valid Details", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
            } else if (timePosition == 0) {
                ((PagerActivity) Objects.requireNonNull(getActivity())).showSnackBarOnUiThread("Please Select Availability time", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
            } else {
                // MCD_OWN_ROOM tells submitComplaint to fill just the non-location fields and is
                // also passed on to MCDDAO.newComplaint.
                submitComplaint(Constants.MCD_OWN_ROOM);
            }
        } else {
            // Without the own room, the block type decides the checks: 0 means none chosen, 1
            // requires block name, floor and room, 2 requires the common area text. Any other
            // position shows nothing and submits nothing.
            if (blockTypePosition == 0) {
                ((PagerActivity) Objects.requireNonNull(getActivity())).showSnackBarOnUiThread("Please Select A Block Type", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
            } else if (blockTypePosition == 1) {
                // Location spinners are checked first, in the same order they cascade: block name,
                // then floor, then room, before the complaint fields.
                if (blockNamePosition == 0) {
                    ((PagerActivity) Objects.requireNonNull(getActivity())).showSnackBarOnUiThread("Please Select A Block Name", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                } else if (floorPosition == 0) {
                    ((PagerActivity) Objects.requireNonNull(getActivity())).showSnackBarOnUiThread("Please Select A Floor", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                } else if (roomPosition == 0) {
                    ((PagerActivity) Objects.requireNonNull(getActivity())).showSnackBarOnUiThread("Please Select A Room", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                } else if (categoryPosition == 0) {
                    ((PagerActivity) Objects.requireNonNull(getActivity())).showSnackBarOnUiThread("Please Select A Category", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                } else if (descriptionPosition == 0) {
                    ((PagerActivity) Objects.requireNonNull(getActivity())).showSnackBarOnUiThread("Please Select A Description", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                } else if (((PagerActivity) Objects.requireNonNull(getActivity())).isNullOrEmpty(details.getText().toString())) {
                    ((PagerActivity) Objects.requireNonNull(getActivity())).showSnackBarOnUiThread("Please Input Valid Details", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                } else if (timePosition == 0) {
                    ((PagerActivity) Objects.requireNonNull(getActivity())).showSnackBarOnUiThread("Please Select Availability time", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                } else {
                    submitComplaint(Constants.MCD_CUSTOM_ROOM);
                }
            } else if (blockTypePosition == 2) {
                if (categoryPosition == 0) {
                    ((PagerActivity) Objects.requireNonNull(getActivity())).showSnackBarOnUiThread("Please Select A Category", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                } else if (descriptionPosition == 0) {
                    ((PagerActivity) Objects.requireNonNull(getActivity())).showSnackBarOnUiThread("Please Select A Description", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                } else if (timePosition == 0) {
                    ((PagerActivity) Objects.requireNonNull(getActivity())).showSnackBarOnUiThread("Please Select Availability time", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                } else if (((PagerActivity) Objects.requireNonNull(getActivity())).isNullOrEmpty(commonAreaDescription.getText().toString())) {
                    ((PagerActivity) Objects.requireNonNull(getActivity())).showSnackBarOnUiThread("Please Input Valid Common Area Description", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                } else if (((PagerActivity) Objects.requireNonNull(getActivity())).isNullOrEmpty(details.getText().toString())) {
                    ((PagerActivity) Objects.requireNonNull(getActivity())).showSnackBarOnUiThread("Please Input Valid Details", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                } else {
                    submitComplaint(Constants.MCD_CUSTOM_ROOM);
                }
            }
        }
    }

    /**
     * type is the own-room or custom-room constant chosen by checkComplaintValues. A progress
     * dialog is shown first, and the branches below that report an outcome hide it again.
     */
    public void submitComplaint(int type) {
        ((PagerActivity) Objects.requireNonNull(getActivity())).showProgressDialog("Registering Complaint!");
        // A fresh login is made for each submission; listenInPoolThread wraps the JDK Future from
        // MCDDAO so Guava callbacks can be attached, blocking a pool thread until it completes.
        final ListenableFuture<MCDLogin> loginTask = JdkFutureAdapters.listenInPoolThread(MCDDAO.tryLogin(((PagerActivity) Objects.requireNonNull(getActivity())).getLocallyCachedValue(Constants.MCD_USERNAME), ((PagerActivity) getActivity()).getLocallyCachedValue(Constants.MCD_PASSWORD)));
        // Registered without an executor, these callbacks run on whichever background thread
        // completes the future, so view updates inside them go through runOnUiThread or the
        // activity's OnUiThread helpers.
        Futures.addCallback(loginTask, new FutureCallback<MCDLogin>() {
            @Override
            public void onSuccess(@Nullable MCDLogin login) {
                // A null login is reported as an unreachable server, while a login object whose
                // password check failed asks the user to log in again.
                if (login != null) {
                    if (login.isPasswordValid) {

                        Complaint complaint = new Complaint();
                        // Own-room complaints carry only details, category, description, time and
                        // date; the location fields are left unset.
                        if (type == Constants.MCD_OWN_ROOM) {
                            complaint.details = details.getText().toString().trim();
                            complaint.category = (categoryValues[categoryPosition]);
                            complaint.description = descriptionValues[descriptionPosition];
                            complaint.time = timeValues[timePosition];
                            complaint.date = date.getText().toString().trim();
                        } else if (blockTypePosition == 1) {
                            complaint.blockType = "H";
                            complaint.block = blockNameValues[blockNamePosition];
                            complaint.floor = floorValues[floorPosition];
                            complaint.room = roomValues[roomPosition];
                            complaint.details = details.getText().toString().trim();
                            complaint.category = (categoryValues[categoryPosition]);
                            complaint.description = descriptionValues[descriptionPosition];
                            complaint.time = timeValues[timePosition];
                            complaint.date = date.getText().toString().trim();
                        } else {
                            // Block type 2 is sent as "C" with the typed common area text as its
                            // block.
                            complaint.blockType = "C";
                            complaint.block = commonAreaDescription.getText().toString().trim();
                            // floorValues and roomValues may never have been filled on this path,
                            // so a null array or an out-of-range index is caught and floor and
                            // room simply stay unset.
                            try {
                                complaint.floor = (floorValues[floorPosition]);
                                complaint.room = (roomValues[roomPosition]);
                            } catch (Exception ex) {
                                // Being ignored.
                            }
                            complaint.details = details.getText().toString().trim();
                            complaint.category = (categoryValues[categoryPosition]);
                            complaint.description = descriptionValues[descriptionPosition];
                            complaint.time = timeValues[timePosition];
                            complaint.date = date.getText().toString().trim();
                        }

                        // The session cookies from this login authenticate the complaint post; the
                        // type constant tells MCDDAO which form to send.
                        final ListenableFuture<Boolean> result = JdkFutureAdapters.listenInPoolThread(MCDDAO.newComplaint(login.loginCookies, type, complaint));
                        Futures.addCallback(result, new FutureCallback<Boolean>() {
                            @Override
                            public void onSuccess(@Nullable Boolean success) {
                                try {
                                    // A null Boolean unboxes with a NullPointerException here,
                                    // which the surrounding catch turns into the same failure
                                    // message as false.
                                    if (success) {
                                        // After a successful post the complaint list is fetched
                                        // again with the same cookies, so the cached history
                                        // includes the new entry.
                                        ListenableFuture<MCDComplaintDetails> complaintInfoTask = JdkFutureAdapters.listenInPoolThread(MCDDAO.fetchComplaintDetails(login.loginCookies));
                                        Futures.addCallback(complaintInfoTask, new FutureCallback<MCDComplaintDetails>() {
                                            @Override
                                            public void onSuccess(@Nullable MCDComplaintDetails details) {
                                                // An empty ID list counts as failure even though the
                                                // post itself reported success. Otherwise the five
                                                // maps are flattened by getStringFromHashMap and
                                                // cached under their own keys.
                                                if (details != null && details.cID.size() != 0) {
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.MCD_COMPLAINT_IDS, ((PagerActivity) getActivity()).getStringFromHashMap(details.cID));
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.MCD_COMPLAINT_TIME, ((PagerActivity) getActivity()).getStringFromHashMap(details.cTime));
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.MCD_COMPLAINT_LOCATION, ((PagerActivity) getActivity()).getStringFromHashMap(details.cLocation));
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.MCD_COMPLAINT_ISSUE, ((PagerActivity) getActivity()).getStringFromHashMap(details.cIssue));
                                                    ((PagerActivity) getActivity()).setLocallyCachedValue(Constants.MCD_COMPLAINT_STATUS, ((PagerActivity) getActivity()).getStringFromHashMap(details.cStatus));
                                                    // clearFields touches views, so it is posted to the
                                                    // UI thread from this pool-thread callback.
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            clearFields();
                                                        }
                                                    });
                                                    ((PagerActivity) getActivity()).hideProgressOnUiThread();
                                                    ((PagerActivity) getActivity()).showSnackBarOnUiThread("Complaint Registration Successful!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_SUCCESS);
                                                } else {
                                                    ((PagerActivity) getActivity()).hideProgressOnUiThread();
                                                    ((PagerActivity) getActivity()).showSnackBarOnUiThread("Complaint Registration Failed!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                                                }
                                            }

                                            @Override
                                            public void onFailure(@NonNull Throwable t) {
                                                ((PagerActivity) getActivity()).hideProgressOnUiThread();
                                                ((PagerActivity) getActivity()).showSnackBarOnUiThread("Complaint Registration Failed!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                                            }
                                        });
                                    } else {
                                        ((PagerActivity) getActivity()).hideProgressOnUiThread();
                                        ((PagerActivity) getActivity()).showSnackBarOnUiThread("Complaint Registration Failed!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                                    }
                                } catch (Exception e) {
                                    // Any exception in the success branch, including one from the
                                    // nested callback setup, ends with the progress dialog hidden
                                    // and a failure snackbar.
                                    e.printStackTrace();
                                    ((PagerActivity) getActivity()).hideProgressOnUiThread();
                                    ((PagerActivity) getActivity()).showSnackBarOnUiThread("Complaint Registration Failed!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Throwable t) {
                                ((PagerActivity) getActivity()).hideProgressOnUiThread();
                                ((PagerActivity) getActivity()).showSnackBarOnUiThread("Complaint Registration Failed!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                            }
                        });
                    } else {
                        ((PagerActivity) getActivity()).hideProgressOnUiThread();
                        ((PagerActivity) getActivity()).showSnackBarOnUiThread("Invalid Credentials, Login Again!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                    }
                } else {
                    ((PagerActivity) getActivity()).hideProgressOnUiThread();
                    ((PagerActivity) getActivity()).showSnackBarOnUiThread("Server Unreachable, Try Again Later!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                }
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
                ((PagerActivity) getActivity()).hideProgressOnUiThread();
                ((PagerActivity) getActivity()).showSnackBarOnUiThread("Server Unreachable, Try Again Later!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
            }
        });
    }

    /**
     * Resetting the category, time and block type spinners to position 0 also fires their
     * listeners when the selection changes, which hides the description and location spinners and
     * sets the stored positions back to 0.
     */
    public void clearFields() {
        categorySpinner.setSelection(0);
        timeSpinner.setSelection(0);
        blockTypeSpinner.setSelection(0);
        details.setText("");
        commonAreaDescription.setText("");
    }

    /**
     * Builds a picker whose earliest day is today and whose latest day is computed below from the
     * current date.
     */
    public void datePicker() {
        Calendar calendar = Calendar.getInstance();
        Calendar max = Calendar.getInstance();
        // Worked example on the 15th of month M: adding three months gives the 15th of M+3;
        // subtracting 15 days gives the last day of M+2; adding getMaximum(DATE), which is 31 for
        // the Gregorian calendar, gives the 31st of M+3 when that month has 31 days, or the 1st of
        // M+4 when it has 30.
        max.add(Calendar.MONTH, 3);
        max.add(Calendar.DATE, -calendar.get(Calendar.DATE));
        max.add(Calendar.DATE, max.getMaximum(Calendar.DATE));

        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        datePickerDialog.setMaxDate(max);
        // The same Calendar instance that supplies the initial day is the minimum, so days before
        // today cannot be picked.
        datePickerDialog.setMinDate(calendar);
        datePickerDialog.setAccentColor(getResources().getColor(R.color.colorPrimary));
        datePickerDialog.autoDismiss(true);
        datePickerDialog.setCancelable(true);
        datePickerDialog.setHasOptionsMenu(false);
        datePickerDialog.vibrate(false);
        // The dialog is shown through the activity's getFragmentManager(), the framework manager,
        // not the support manager used by goToMCDHome.
        datePickerDialog.show(Objects.requireNonNull(getActivity()).getFragmentManager(), "DatePickerDialog");
    }

    /**
     * The picker passes a zero-based month, which indexes the English month names directly; the
     * first three letters give the short form, for example month 0 gives "Jan".
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int month, int day) {
        // Days below 10 get a leading zero so the day part is always two digits, for example day 5
        // gives "05".
        if (day < 10) {
            selectedDate = "0" + day + "-" + new DateFormatSymbols(Locale.ENGLISH).getMonths()[month].substring(0, 3) + "-" + year;
        } else {
            selectedDate = day + "-" + new DateFormatSymbols(Locale.ENGLISH).getMonths()[month].substring(0, 3) + "-" + year;
        }
        date.setText(selectedDate);
    }

    /**
     * Same formatting as onDateSet, returned instead of stored: year y, month 0 and day 5 give
     * "05-Jan-y", and day 12 gives "12-Jan-y".
     */
    public String getStringDate(int year, int month, int day) {
        if (day < 10) {
            return "0" + day + "-" + new DateFormatSymbols(Locale.ENGLISH).getMonths()[month].substring(0, 3) + "-" + year;
        } else {
            return day + "-" + new DateFormatSymbols(Locale.ENGLISH).getMonths()[month].substring(0, 3) + "-" + year;
        }

    }


    /**
     * category is the server value for the chosen category. Each call logs in again, then asks
     * MCDDAO for that category's descriptions and rebuilds the description spinner from them.
     */
    public void fetchDescription(final String category) {
        final ListenableFuture<MCDLogin> loginTask = JdkFutureAdapters.listenInPoolThread(MCDDAO.tryLogin(((PagerActivity) Objects.requireNonNull(getActivity())).getLocallyCachedValue(Constants.MCD_USERNAME), ((PagerActivity) getActivity()).getLocallyCachedValue(Constants.MCD_PASSWORD)));
        Futures.addCallback(loginTask, new FutureCallback<MCDLogin>() {
            @Override
            public void onSuccess(@Nullable MCDLogin login) {
                if (login != null) {
                    if (login.isPasswordValid) {
                        // The description request uses the cookies from the login that just
                        // succeeded, so it never runs when the login failed or returned null.
                        final ListenableFuture<LinkedHashMap<Integer, MCDOption>> descriptionTask = JdkFutureAdapters.listenInPoolThread(MCDDAO.fetchDescription(login.loginCookies, category));
                        Futures.addCallback(descriptionTask, new FutureCallback<LinkedHashMap<Integer, MCDOption>>() {
                            @Override
                            public void onSuccess(@Nullable LinkedHashMap<Integer, MCDOption> map) {
                                try {
                                    // The future has already completed when onSuccess runs, so
                                    // get() returns at once with the same map passed in as map;
                                    // its checked exceptions are handled by the outer catch.
                                    LinkedHashMap<Integer, MCDOption> descriptions = descriptionTask.get();
                                    try {
                                        if (descriptions != null && descriptions.size() != 0) {
                                            int i = 0;
                                            // Both strings are reset so the loop starts the lists
                                            // over. The first entry starts each string and later
                                            // entries are appended after '#'.
                                            optionTexts = null;
                                            optionValues = null;

                                            // Entries are joined in the map's insertion order.
                                            // Each text and value has '#' removed, so a later
                                            // split on '#' yields one item per entry, for example
                                            // texts "Select#Fan" and values "a#b".
                                            for (Map.Entry<Integer, MCDOption> entry : descriptions.entrySet()) {
                                                if (i == 0) {
                                                    optionTexts = entry.getValue().optionText.trim().replaceAll("#", "");
                                                    optionValues = entry.getValue().optionValue.trim().replaceAll("#", "");
                                                } else {
                                                    optionTexts = optionTexts + "#" + entry.getValue().optionText.trim().replaceAll("#", "");
                                                    optionValues = optionValues + "#" + entry.getValue().optionValue.trim().replaceAll("#", "");
                                                }
                                                i = i + 1;
                                            }
                                            // Splitting and adapter work happen on the UI thread.
                                            // The Runnable reads optionTexts and optionValues when
                                            // it runs, and it also hides the progress dialog shown
                                            // by the listener.
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // descriptionValues keeps the raw values, and only
                                                    // the labels below get the "--Select--" rewrite, so
                                                    // index i in both refers to the same entry.
                                                    descriptionValues = optionValues.split("#");
                                                    descriptionSpinner.setAdapter(null);
                                                    description.setVisibility(View.VISIBLE);
                                                    descriptionSpinner.setPrompt("Description");
                                                    // replaceAll treats "Select" as a pattern and
                                                    // rewrites every occurrence in the joined labels,
                                                    // for example "Select#Fan" becomes "--Select--#Fan".
                                                    String[] descriptionLabels = optionTexts.replaceAll("Select", "--Select--").split("#");
                                                    ArrayAdapter<String> descriptionAdapter = new ArrayAdapter<>(Objects.requireNonNull(getContext()), R.layout.spinner_item, new ArrayList<>(Arrays.asList(descriptionLabels)));
                                                    descriptionAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
                                                    descriptionSpinner.setAdapter(descriptionAdapter);
                                                    descriptionSpinner.setVisibility(View.VISIBLE);
                                                    ((PagerActivity) getActivity()).hideProgressOnUiThread();
                                                }
                                            });
                                        } else {
                                            ((PagerActivity) getActivity()).hideProgressOnUiThread();
                                            ((PagerActivity) Objects.requireNonNull(getActivity())).showSnackBarOnUiThread("Fetching Description Failed!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                                        }

                                    } catch (Exception e) {
                                        // Errors while joining or posting the update, such as a
                                        // null option text, end with the progress hidden and a
                                        // failure snackbar instead of escaping the callback.
                                        e.printStackTrace();
                                        ((PagerActivity) Objects.requireNonNull(getActivity())).hideProgressOnUiThread();
                                        ((PagerActivity) getActivity()).showSnackBarOnUiThread("Fetching Description Failed!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                                    }
                                } catch (InterruptedException | ExecutionException e) {
                                    e.printStackTrace();
                                    ((PagerActivity) getActivity()).hideProgressOnUiThread();
                                    ((PagerActivity) getActivity()).showSnackBarOnUiThread("Fetching Description Failed!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Throwable t) {
                                ((PagerActivity) getActivity()).hideProgressOnUiThread();
                                ((PagerActivity) getActivity()).showSnackBarOnUiThread("Fetching Description Failed!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                            }
                        });
                    } else {
                        ((PagerActivity) getActivity()).hideProgressOnUiThread();
                        ((PagerActivity) getActivity()).showSnackBarOnUiThread("Invalid Credentials, Login Again!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                    }
                } else {
                    ((PagerActivity) getActivity()).hideProgressOnUiThread();
                    ((PagerActivity) getActivity()).showSnackBarOnUiThread("Server Unreachable, Try Again Later!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                }
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
                ((PagerActivity) getActivity()).hideProgressOnUiThread();
                ((PagerActivity) getActivity()).showSnackBarOnUiThread("Server Unreachable, Try Again Later!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
            }
        });

    }

    /**
     * Loads the block name list after block type 1 is chosen, using the same login-then-fetch
     * chain and '#' joining as fetchDescription.
     */
    public void fetchBlockNames() {
        final ListenableFuture<MCDLogin> loginTask = JdkFutureAdapters.listenInPoolThread(MCDDAO.tryLogin(((PagerActivity) Objects.requireNonNull(getActivity())).getLocallyCachedValue(Constants.MCD_USERNAME), ((PagerActivity) getActivity()).getLocallyCachedValue(Constants.MCD_PASSWORD)));
        Futures.addCallback(loginTask, new FutureCallback<MCDLogin>() {
            @Override
            public void onSuccess(@Nullable MCDLogin login) {
                if (login != null) {
                    if (login.isPasswordValid) {
                        // Block names take no argument besides the cookies, unlike the floor and
                        // room requests, which depend on earlier choices.
                        final ListenableFuture<LinkedHashMap<Integer, MCDOption>> names = JdkFutureAdapters.listenInPoolThread(MCDDAO.fetchBlockName(login.loginCookies));
                        Futures.addCallback(names, new FutureCallback<LinkedHashMap<Integer, MCDOption>>() {
                            @Override
                            public void onSuccess(@Nullable LinkedHashMap<Integer, MCDOption> map) {
                                try {
                                    LinkedHashMap<Integer, MCDOption> options = names.get();
                                    try {
                                        if (options != null && options.size() != 0) {
                                            int i = 0;
                                            optionTexts = null;
                                            optionValues = null;

                                            for (Map.Entry<Integer, MCDOption> entry : options.entrySet()) {
                                                if (i == 0) {
                                                    optionTexts = entry.getValue().optionText.trim().replaceAll("#", "");
                                                    optionValues = entry.getValue().optionValue.trim().replaceAll("#", "");
                                                } else {
                                                    optionTexts = optionTexts + "#" + entry.getValue().optionText.trim().replaceAll("#", "");
                                                    optionValues = optionValues + "#" + entry.getValue().optionValue.trim().replaceAll("#", "");
                                                }
                                                i = i + 1;
                                            }
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // blockNameValues is read later by the block name
                                                    // listener and by fetchRooms, using the stored
                                                    // blockNamePosition, so it must stay parallel to
                                                    // these labels.
                                                    blockNameValues = optionValues.split("#");
                                                    blockNameSpinner.setAdapter(null);
                                                    blockNameSpinner.setPrompt("Block Names");
                                                    String[] blockNameLabels = optionTexts.replaceAll("Select", "--Select--").split("#");
                                                    ArrayAdapter<String> blockNameAdapter = new ArrayAdapter<>(Objects.requireNonNull(getContext()), R.layout.spinner_item, new ArrayList<>(Arrays.asList(blockNameLabels)));
                                                    blockNameAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
                                                    blockNameSpinner.setAdapter(blockNameAdapter);
                                                    blockNameSpinner.setVisibility(View.VISIBLE);
                                                    blockName.setVisibility(View.VISIBLE);
                                                    ((PagerActivity) getActivity()).hideProgressOnUiThread();
                                                }
                                            });
                                        } else {
                                            ((PagerActivity) getActivity()).hideProgressOnUiThread();
                                            ((PagerActivity) Objects.requireNonNull(getActivity())).showSnackBarOnUiThread("Fetching Block Names Failed!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ((PagerActivity) Objects.requireNonNull(getActivity())).hideProgressOnUiThread();
                                        ((PagerActivity) getActivity()).showSnackBarOnUiThread("Fetching Block Names Failed!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                                    }
                                } catch (InterruptedException | ExecutionException e) {
                                    e.printStackTrace();
                                    ((PagerActivity) getActivity()).hideProgressOnUiThread();
                                    ((PagerActivity) getActivity()).showSnackBarOnUiThread("Fetching Block Names Failed!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Throwable t) {
                                ((PagerActivity) getActivity()).hideProgressOnUiThread();
                                ((PagerActivity) getActivity()).showSnackBarOnUiThread("Fetching Block Names Failed!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                            }
                        });
                    } else {
                        ((PagerActivity) getActivity()).hideProgressOnUiThread();
                        ((PagerActivity) getActivity()).showSnackBarOnUiThread("Invalid Credentials, Login Again!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                    }
                } else {
                    ((PagerActivity) getActivity()).hideProgressOnUiThread();
                    ((PagerActivity) getActivity()).showSnackBarOnUiThread("Server Unreachable, Try Again Later!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                }
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
                ((PagerActivity) getActivity()).hideProgressOnUiThread();
                ((PagerActivity) getActivity()).showSnackBarOnUiThread("Server Unreachable, Try Again Later!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
            }
        });

    }


    /**
     * name is the server value of the chosen block. The result replaces the floor spinner and
     * floorValues, which the floor listener and submitComplaint later index.
     */
    public void fetchFloors(final String name) {
        final ListenableFuture<MCDLogin> loginTask = JdkFutureAdapters.listenInPoolThread(MCDDAO.tryLogin(((PagerActivity) Objects.requireNonNull(getActivity())).getLocallyCachedValue(Constants.MCD_USERNAME), ((PagerActivity) getActivity()).getLocallyCachedValue(Constants.MCD_PASSWORD)));
        Futures.addCallback(loginTask, new FutureCallback<MCDLogin>() {
            @Override
            public void onSuccess(@Nullable MCDLogin login) {
                if (login != null) {
                    if (login.isPasswordValid) {
                        // The floor request is scoped by the block value from blockNameValues, so
                        // the floor list always follows the current block choice.
                        final ListenableFuture<LinkedHashMap<Integer, MCDOption>> floors = JdkFutureAdapters.listenInPoolThread(MCDDAO.fetchFloor(login.loginCookies, name));
                        Futures.addCallback(floors, new FutureCallback<LinkedHashMap<Integer, MCDOption>>() {
                            @Override
                            public void onSuccess(@Nullable LinkedHashMap<Integer, MCDOption> map) {
                                try {
                                    LinkedHashMap<Integer, MCDOption> options = floors.get();
                                    try {
                                        if (options != null && options.size() != 0) {
                                            int i = 0;
                                            optionTexts = null;
                                            optionValues = null;

                                            for (Map.Entry<Integer, MCDOption> entry : options.entrySet()) {
                                                if (i == 0) {
                                                    optionTexts = entry.getValue().optionText.trim().replaceAll("#", "");
                                                    optionValues = entry.getValue().optionValue.trim().replaceAll("#", "");
                                                } else {
                                                    optionTexts = optionTexts + "#" + entry.getValue().optionText.trim().replaceAll("#", "");
                                                    optionValues = optionValues + "#" + entry.getValue().optionValue.trim().replaceAll("#", "");
                                                }
                                                i = i + 1;
                                            }
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Assigned on the UI thread before the adapter is
                                                    // set, so when the floor listener fires for the new
                                                    // list, floorValues already matches it.
                                                    floorValues = optionValues.split("#");
                                                    floorSpinner.setAdapter(null);
                                                    floor.setVisibility(View.VISIBLE);
                                                    floorSpinner.setPrompt("Floors");
                                                    String[] floorLabels = optionTexts.replaceAll("Select", "--Select--").split("#");
                                                    ArrayAdapter<String> floorAdapter = new ArrayAdapter<>(Objects.requireNonNull(getContext()), R.layout.spinner_item, new ArrayList<>(Arrays.asList(floorLabels)));
                                                    floorAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
                                                    floorSpinner.setAdapter(floorAdapter);
                                                    floorSpinner.setVisibility(View.VISIBLE);
                                                    ((PagerActivity) getActivity()).hideProgressOnUiThread();
                                                }
                                            });
                                        } else {
                                            ((PagerActivity) getActivity()).hideProgressOnUiThread();
                                            ((PagerActivity) Objects.requireNonNull(getActivity())).showSnackBarOnUiThread("Fetching Floors Failed!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ((PagerActivity) Objects.requireNonNull(getActivity())).hideProgressOnUiThread();
                                        ((PagerActivity) getActivity()).showSnackBarOnUiThread("Fetching Floors Failed!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                                    }
                                } catch (InterruptedException | ExecutionException e) {
                                    e.printStackTrace();
                                    ((PagerActivity) getActivity()).hideProgressOnUiThread();
                                    ((PagerActivity) getActivity()).showSnackBarOnUiThread("Fetching Floors Failed!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Throwable t) {
                                ((PagerActivity) getActivity()).hideProgressOnUiThread();
                                ((PagerActivity) getActivity()).showSnackBarOnUiThread("Fetching Floors Failed!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                            }
                        });
                    } else {
                        ((PagerActivity) getActivity()).hideProgressOnUiThread();
                        ((PagerActivity) getActivity()).showSnackBarOnUiThread("Invalid Credentials, Login Again!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                    }
                } else {
                    ((PagerActivity) getActivity()).hideProgressOnUiThread();
                    ((PagerActivity) getActivity()).showSnackBarOnUiThread("Server Unreachable, Try Again Later!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                }
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
                ((PagerActivity) getActivity()).hideProgressOnUiThread();
                ((PagerActivity) getActivity()).showSnackBarOnUiThread("Server Unreachable, Try Again Later!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
            }
        });

    }

    /**
     * blockName and name are the server values of the chosen block and floor. The result fills the
     * room spinner and roomValues, which submitComplaint indexes with roomPosition.
     */
    public void fetchRooms(final String blockName, final String name) {
        final ListenableFuture<MCDLogin> loginTask = JdkFutureAdapters.listenInPoolThread(MCDDAO.tryLogin(((PagerActivity) Objects.requireNonNull(getActivity())).getLocallyCachedValue(Constants.MCD_USERNAME), ((PagerActivity) getActivity()).getLocallyCachedValue(Constants.MCD_PASSWORD)));
        Futures.addCallback(loginTask, new FutureCallback<MCDLogin>() {
            @Override
            public void onSuccess(@Nullable MCDLogin login) {
                if (login != null) {
                    if (login.isPasswordValid) {
                        // Both the block and the floor value are passed, so the room list depends
                        // on the whole chain of earlier selections.
                        final ListenableFuture<LinkedHashMap<Integer, MCDOption>> rooms = JdkFutureAdapters.listenInPoolThread(MCDDAO.fetchRooms(login.loginCookies, blockName, name));
                        Futures.addCallback(rooms, new FutureCallback<LinkedHashMap<Integer, MCDOption>>() {
                            @Override
                            public void onSuccess(@Nullable LinkedHashMap<Integer, MCDOption> map) {
                                try {
                                    LinkedHashMap<Integer, MCDOption> options = rooms.get();
                                    try {
                                        if (options != null && options.size() != 0) {
                                            int i = 0;
                                            optionTexts = null;
                                            optionValues = null;

                                            for (Map.Entry<Integer, MCDOption> entry : options.entrySet()) {
                                                if (i == 0) {
                                                    optionTexts = entry.getValue().optionText.trim().replaceAll("#", "");
                                                    optionValues = entry.getValue().optionValue.trim().replaceAll("#", "");
                                                } else {
                                                    optionTexts = optionTexts + "#" + entry.getValue().optionText.trim().replaceAll("#", "");
                                                    optionValues = optionValues + "#" + entry.getValue().optionValue.trim().replaceAll("#", "");
                                                }
                                                i = i + 1;
                                            }
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // roomValues is the last link of the cascade and is
                                                    // read only when a custom-room complaint is built.
                                                    roomValues = optionValues.split("#");
                                                    roomSpinner.setAdapter(null);
                                                    room.setVisibility(View.VISIBLE);
                                                    roomSpinner.setPrompt("Rooms");
                                                    String[] roomLabels = optionTexts.replaceAll("Select", "--Select--").split("#");
                                                    ArrayAdapter<String> roomAdapter = new ArrayAdapter<>(Objects.requireNonNull(getContext()), R.layout.spinner_item, new ArrayList<>(Arrays.asList(roomLabels)));
                                                    roomAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
                                                    roomSpinner.setAdapter(roomAdapter);
                                                    roomSpinner.setVisibility(View.VISIBLE);
                                                    ((PagerActivity) getActivity()).hideProgressOnUiThread();
                                                }
                                            });
                                        } else {
                                            ((PagerActivity) getActivity()).hideProgressOnUiThread();
                                            ((PagerActivity) Objects.requireNonNull(getActivity())).showSnackBarOnUiThread("Fetching Floors Failed!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ((PagerActivity) Objects.requireNonNull(getActivity())).hideProgressOnUiThread();
                                        ((PagerActivity) getActivity()).showSnackBarOnUiThread("Fetching Floors Failed!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                                    }
                                } catch (InterruptedException | ExecutionException e) {
                                    e.printStackTrace();
                                    ((PagerActivity) getActivity()).hideProgressOnUiThread();
                                    ((PagerActivity) getActivity()).showSnackBarOnUiThread("Fetching Floors Failed!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Throwable t) {
                                ((PagerActivity) getActivity()).hideProgressOnUiThread();
                                ((PagerActivity) getActivity()).showSnackBarOnUiThread("Fetching Floors Failed!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                            }
                        });
                    } else {
                        ((PagerActivity) getActivity()).hideProgressOnUiThread();
                        ((PagerActivity) getActivity()).showSnackBarOnUiThread("Invalid Credentials, Login Again!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                    }
                } else {
                    ((PagerActivity) getActivity()).hideProgressOnUiThread();
                    ((PagerActivity) getActivity()).showSnackBarOnUiThread("Server Unreachable, Try Again Later!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
                }
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
                ((PagerActivity) getActivity()).hideProgressOnUiThread();
                ((PagerActivity) getActivity()).showSnackBarOnUiThread("Server Unreachable, Try Again Later!", Snackbar.LENGTH_SHORT, getActivity(), Constants.SNACKBAR_ERROR);
            }
        });

    }

    /**
     * One listener type serves all seven spinners; choice fixes which position field it writes and
     * which dependent list, if any, it loads.
     */
    public class onOptionSelected implements AdapterView.OnItemSelectedListener {
        int choice;

        onOptionSelected(int choice) {
            this.choice = choice;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // choice: 0 category, 1 block type, 2 block name, 3 floor, 4 room, 5 description, 6 time
            switch (choice) {
                case 0:
                    categoryPosition = position;
                    // Category back at position 0 hides and empties the description spinner. Any
                    // other position shows a progress dialog and loads descriptions for
                    // categoryValues at that position.
                    if (position == 0) {
                        description.setVisibility(View.GONE);
                        descriptionSpinner.setAdapter(null);
                        descriptionSpinner.setVisibility(View.GONE);
                    } else {
                        ((PagerActivity) Objects.requireNonNull(getActivity())).showProgressDialog("Fetching Description!");
                        fetchDescription(categoryValues[position]);
                    }
                    break;
                // Block type 0 hides everything below it, and 2 hides the block, floor and room
                // spinners but shows the common area text. Every other position, including 1,
                // loads block names.
                case 1:
                    blockTypePosition = position;
                    if (position == 0) {
                        blockName.setVisibility(View.GONE);
                        blockNameSpinner.setAdapter(null);
                        blockNameSpinner.setVisibility(View.GONE);

                        floor.setVisibility(View.GONE);
                        floorSpinner.setAdapter(null);
                        floorSpinner.setVisibility(View.GONE);

                        room.setVisibility(View.GONE);
                        roomSpinner.setAdapter(null);
                        roomSpinner.setVisibility(View.GONE);

                        commonAreaDescription.setVisibility(View.GONE);
                    } else if (position == 2) {
                        blockName.setVisibility(View.GONE);
                        blockNameSpinner.setAdapter(null);
                        blockNameSpinner.setVisibility(View.GONE);

                        floor.setVisibility(View.GONE);
                        floorSpinner.setAdapter(null);
                        floorSpinner.setVisibility(View.GONE);

                        room.setVisibility(View.GONE);
                        roomSpinner.setAdapter(null);
                        roomSpinner.setVisibility(View.GONE);

                        commonAreaDescription.setVisibility(View.VISIBLE);
                    } else {
                        ((PagerActivity) Objects.requireNonNull(getActivity())).showProgressDialog("Fetching Block Names!");
                        fetchBlockNames();
                    }
                    break;
                // Block name 0 hides the floor and room spinners and the common area text. A real
                // block loads its floors using the value at the same index in blockNameValues.
                case 2:
                    blockNamePosition = position;
                    if (position == 0) {
                        floor.setVisibility(View.GONE);
                        floorSpinner.setAdapter(null);
                        floorSpinner.setVisibility(View.GONE);
                        room.setVisibility(View.GONE);
                        roomSpinner.setAdapter(null);
                        roomSpinner.setVisibility(View.GONE);
                        commonAreaDescription.setVisibility(View.GONE);
                    } else {
                        ((PagerActivity) Objects.requireNonNull(getActivity())).showProgressDialog("Fetching Floors!");
                        fetchFloors(blockNameValues[position]);
                    }
                    break;
                // Floor 0 hides the room spinner. Otherwise rooms are requested with the stored
                // block position and this floor's value, so blockNamePosition must already match
                // the block spinner.
                case 3:
                    floorPosition = position;
                    if (position == 0) {
                        room.setVisibility(View.GONE);
                        roomSpinner.setAdapter(null);
                        roomSpinner.setVisibility(View.GONE);
                        commonAreaDescription.setVisibility(View.GONE);
                    } else {
                        ((PagerActivity) Objects.requireNonNull(getActivity())).showProgressDialog("Fetching Rooms!");
                        fetchRooms(blockNameValues[blockNamePosition], floorValues[position]);
                    }

                    break;
                // Room, description and time only record their position, since nothing further
                // depends on them until submit.
                case 4:
                    roomPosition = position;
                    break;
                case 5:
                    descriptionPosition = position;
                    break;
                case 6:
                    timePosition = position;
                    break;
            }
        }

        /**
         * When a spinner reports no selection, its stored position keeps its last value.
         */
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

}
