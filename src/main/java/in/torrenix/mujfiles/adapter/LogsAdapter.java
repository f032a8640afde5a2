/*
 * Renders MCD complaint records into rows of R.layout.complaint_item. For complaints not marked
 * resolved, it wires a delete button to a chain of asynchronous calls. A click logs in again with
 * the username and password cached in the hosting PagerActivity, deletes the complaint with the
 * returned login cookies, and refetches the complaint list with the same cookies. It then writes
 * that list back into the activity's cache and posts an MCDComplaintDeleteEvent on the default
 * EventBus. Each step starts only after the previous future succeeds, and any failure ends the
 * chain by hiding the progress dialog and showing an error snackbar.
 */
package in.torrenix.mujfiles.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.JdkFutureAdapters;

import in.torrenix.mujfiles.R;
import in.torrenix.mujfiles.activity.PagerActivity;
import in.torrenix.mujfiles.dao.MCDDAO;
import in.torrenix.mujfiles.events.MCDComplaintDeleteEvent;
import in.torrenix.mujfiles.model.MCDComplaintDetails;
import in.torrenix.mujfiles.model.MCDComplaintDetailsObject;
import in.torrenix.mujfiles.model.MCDLogin;
import in.torrenix.mujfiles.util.Constants;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class LogsAdapter extends ArrayAdapter<MCDComplaintDetailsObject> {
    /**
     * Cast to PagerActivity for the cache, progress and snackbar helpers, and to Activity as the
     * snackbar's host.
     */
    private Context context;

    public LogsAdapter(List<MCDComplaintDetailsObject> objects, Context context) {
        super(context, R.layout.complaint_item, objects);
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        final MCDComplaintDetailsObject complaint = getItem(position);
        final ViewHolder viewHolder;
        // Only fresh rows are inflated; recycled rows reuse the ViewHolder stored in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.complaint_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.idView.setText(complaint.complaintID);
        viewHolder.issueView.setText(complaint.complaintIssue);
        viewHolder.locationView.setText(complaint.complaintLocation);
        viewHolder.timeView.setText(complaint.complaintTime);
        // Any status other than a case-insensitive "Resolved" gets the red strip and a visible
        // delete button, so "resolved" also counts as resolved.
        if (complaint.complaintStatus.equalsIgnoreCase("Resolved")) {
            viewHolder.statusLayout.setBackgroundColor(Color.parseColor("#8cc152"));
            // Hidden for resolved complaints. A listener left on a recycled row stays attached but
            // cannot be clicked while the button is gone.
            viewHolder.deleteButton.setVisibility(View.GONE);
        } else {
            viewHolder.statusLayout.setBackgroundColor(Color.parseColor("#da4453"));
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
            // A new listener is set on every bind and replaces whatever a recycled row held, so a
            // click always targets this row's position.
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The try covers only work done synchronously in onClick, such as the casts,
                    // the progress dialog and starting the login. Failures in the later callbacks
                    // are handled inside those callbacks.
                    try {
                        // Looked up again at click time, using the position captured when the row
                        // was bound. This is the complaint whose ID is deleted below.
                        final MCDComplaintDetailsObject complaint = getItem(position);
                        ((PagerActivity) (Objects.requireNonNull(context))).showProgressDialog("Deleting Complaint!");
                        // JdkFutureAdapters.listenInPoolThread wraps tryLogin's future and uses a
                        // pool thread to wait on it, so callbacks can be attached. The callbacks
                        // are not tied to the main thread, so inside them the UI is touched only
                        // through hideProgressOnUiThread and showSnackBarOnUiThread.
                        Futures.addCallback(JdkFutureAdapters.listenInPoolThread(MCDDAO.tryLogin(((PagerActivity) Objects.requireNonNull(context)).getLocallyCachedValue(Constants.MCD_USERNAME), ((PagerActivity) context).getLocallyCachedValue(Constants.MCD_PASSWORD))), new FutureCallback<MCDLogin>() {
                            @Override
                            public void onSuccess(@Nullable MCDLogin result) {
                                handleLogin(result);
                            }

                            // A null login result is treated as an unreachable server, and a
                            // result with isPasswordValid false as bad credentials. Only a valid
                            // login moves on to deletion.
                            public void handleLogin(@Nullable final MCDLogin mcdCredentials) {
                                if (mcdCredentials != null) {
                                    if (mcdCredentials.isPasswordValid) {
                                        // The cookies from this login authorise both the delete
                                        // and the later refetch. The complaint ID is trimmed
                                        // before it is sent.
                                        Futures.addCallback(JdkFutureAdapters.listenInPoolThread(MCDDAO.deleteComplaint(mcdCredentials.loginCookies, complaint.complaintID.trim())), new FutureCallback<Boolean>() {
                                            @Override
                                            public void onSuccess(@Nullable Boolean result) {
                                                handleDeletion(result);
                                            }

                                            // A true result starts the refetch and false reports
                                            // failure. A null result throws when unboxed in the if
                                            // test, and the catch below turns that into the same
                                            // failure snackbar.
                                            public void handleDeletion(@Nullable Boolean result) {
                                                try {
                                                    if (result) {
                                                        // The cached complaint lists are rebuilt from this
                                                        // fresh server copy instead of being edited locally.
                                                        Futures.addCallback(JdkFutureAdapters.listenInPoolThread(MCDDAO.fetchComplaintDetails(mcdCredentials.loginCookies)), new FutureCallback<MCDComplaintDetails>() {
                                                            @Override
                                                            public void onSuccess(@Nullable MCDComplaintDetails result) {
                                                                handleDetails(result);
                                                            }

                                                            // Receives the refetched complaint lists.
                                                            // getStringFromHashMap turns each map into a string,
                                                            // which is stored under its own cache key.
                                                            public void handleDetails(@Nullable MCDComplaintDetails complaintDetails) {
                                                                // The cache is rewritten and success reported
                                                                // whenever the refetch returns, even with no IDs
                                                                // left (an empty list removes the keys). Otherwise
                                                                // the failure snackbar is shown.
                                                                if (complaintDetails != null) {
                                                                    ((PagerActivity) context).setLocallyCachedValue(Constants.MCD_COMPLAINT_IDS, ((PagerActivity) context).getStringFromHashMap(complaintDetails.cID));
                                                                    ((PagerActivity) context).setLocallyCachedValue(Constants.MCD_COMPLAINT_TIME, ((PagerActivity) context).getStringFromHashMap(complaintDetails.cTime));
                                                                    ((PagerActivity) context).setLocallyCachedValue(Constants.MCD_COMPLAINT_LOCATION, ((PagerActivity) context).getStringFromHashMap(complaintDetails.cLocation));
                                                                    ((PagerActivity) context).setLocallyCachedValue(Constants.MCD_COMPLAINT_ISSUE, ((PagerActivity) context).getStringFromHashMap(complaintDetails.cIssue));
                                                                    ((PagerActivity) context).setLocallyCachedValue(Constants.MCD_COMPLAINT_STATUS, ((PagerActivity) context).getStringFromHashMap(complaintDetails.cStatus));
                                                                    ((PagerActivity) context).hideProgressOnUiThread();
                                                                    ((PagerActivity) context).showSnackBarOnUiThread("Complaint Deleted Successfully!", Snackbar.LENGTH_SHORT, (Activity) context, Constants.SNACKBAR_SUCCESS);
                                                                    // Posted after all five keys are rewritten, so a
                                                                    // subscriber that reads the cache on receipt sees
                                                                    // the updated lists.
                                                                    EventBus.getDefault().post(new MCDComplaintDeleteEvent());
                                                                    // Returning here stops the failure snackbar below
                                                                    // from also showing.
                                                                    return;
                                                                }
                                                                ((PagerActivity) context).hideProgressOnUiThread();
                                                                ((PagerActivity) context).showSnackBarOnUiThread("Complaint Deletion Failed!", Snackbar.LENGTH_SHORT, (Activity) context, Constants.SNACKBAR_ERROR);
                                                            }

                                                            @Override
                                                            public void onFailure(@NonNull Throwable t) {
                                                                ((PagerActivity) context).hideProgressOnUiThread();
                                                                ((PagerActivity) context).showSnackBarOnUiThread("Complaint Deletion Failed!", Snackbar.LENGTH_SHORT, (Activity) context, Constants.SNACKBAR_ERROR);
                                                            }
                                                        });
                                                        // The refetch callbacks report the outcome, so this
                                                        // path stops after scheduling them.
                                                        return;
                                                    }
                                                    ((PagerActivity) context).hideProgressOnUiThread();
                                                    ((PagerActivity) context).showSnackBarOnUiThread("Complaint Deletion Failed!", Snackbar.LENGTH_SHORT, (Activity) context, Constants.SNACKBAR_ERROR);
                                                } catch (Exception e) {
                                                    // Covers a null result and any exception thrown
                                                    // while starting the refetch. Errors inside the
                                                    // later refetch callbacks are not caught here.
                                                    e.printStackTrace();
                                                    ((PagerActivity) context).hideProgressOnUiThread();
                                                    ((PagerActivity) context).showSnackBarOnUiThread("Complaint Deletion Failed!", Snackbar.LENGTH_SHORT, (Activity) context, Constants.SNACKBAR_ERROR);
                                                }
                                            }

                                            // Reached when the delete future itself fails. It
                                            // shows its own error message and ends the chain.
                                            @Override
                                            public void onFailure(@NonNull Throwable t) {
                                                ((PagerActivity) context).hideProgressOnUiThread();
                                                ((PagerActivity) context).showSnackBarOnUiThread("Complaint Registration Failed!", Snackbar.LENGTH_SHORT, (Activity) context, Constants.SNACKBAR_ERROR);
                                            }
                                        });
                                        // The deletion callbacks now own the outcome, so the
                                        // credential error below must not run.
                                        return;
                                    }
                                    ((PagerActivity) context).hideProgressOnUiThread();
                                    ((PagerActivity) context).showSnackBarOnUiThread("Invalid Credentials, Login Again!", Snackbar.LENGTH_SHORT, (Activity) context, Constants.SNACKBAR_ERROR);
                                    return;
                                }
                                ((PagerActivity) context).hideProgressOnUiThread();
                                ((PagerActivity) context).showSnackBarOnUiThread("Server Unreachable, Try Again Later!", Snackbar.LENGTH_SHORT, (Activity) context, Constants.SNACKBAR_ERROR);
                            }

                            // A failed login future is reported the same way as a null login
                            // result.
                            @Override
                            public void onFailure(@NonNull Throwable t) {
                                ((PagerActivity) context).hideProgressOnUiThread();
                                ((PagerActivity) context).showSnackBarOnUiThread("Server Unreachable, Try Again Later!", Snackbar.LENGTH_SHORT, (Activity) context, Constants.SNACKBAR_ERROR);
                            }
                        });
                    } catch (Exception e) {
                        ((PagerActivity) context).hideProgressOnUiThread();
                        ((PagerActivity) context).showSnackBarOnUiThread("Error Occurred, Try Again Later!", Snackbar.LENGTH_SHORT, (Activity) context, Constants.SNACKBAR_ERROR);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Caches the row's four text views, status strip and delete button, looked up once at
     * inflation.
     */
    public class ViewHolder {
        TextView idView, issueView, locationView, timeView;
        LinearLayout statusLayout;
        AppCompatButton deleteButton;

        ViewHolder(View current) {
            idView = current.findViewById(R.id.complaintID);
            issueView = current.findViewById(R.id.complaintIssue);
            timeView = current.findViewById(R.id.complaintTime);
            locationView = current.findViewById(R.id.complaintLocation);
            statusLayout = current.findViewById(R.id.complaintStatus);
            deleteButton = current.findViewById(R.id.complaintDeleteButton);
        }
    }
}
