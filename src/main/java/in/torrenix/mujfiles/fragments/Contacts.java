/*
 * Lists faculty contacts rebuilt from six "#"-joined strings cached in PagerActivity, one contact
 * per index across all six. onActivityCreated shows the cache through setData and fetches from
 * SystemDAO when setData reports nothing usable; a pull fetches again. A successful fetch writes
 * the six columns back, and endRefresh redraws from the cache, so the list is built only from
 * cached values. The search box filters whichever adapter setData last installed, and the back
 * button and back events are handled as in the attendance page.
 */
package in.torrenix.mujfiles.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.yalantis.phoenix.PullToRefreshView;

import in.torrenix.mujfiles.R;
import in.torrenix.mujfiles.activity.PagerActivity;
import in.torrenix.mujfiles.adapter.ContactsAdapter;
import in.torrenix.mujfiles.dao.SystemDAO;
import in.torrenix.mujfiles.events.ContactsBackEvent;
import in.torrenix.mujfiles.events.ContactsEvent;
import in.torrenix.mujfiles.model.Contact;
import in.torrenix.mujfiles.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Faculty contacts: the cached list, fetched from the contacts site when nothing is cached or on a
 * pull, and filtered by name as the search box changes.
 */
public class Contacts extends Fragment {

    View rootView;
    ListView contactsListView;
    EditText contactsSearch;
    PullToRefreshView contactsPullToRefreshView;
    /**
     * Null until setData succeeds; the search watcher checks for that before filtering.
     */
    ContactsAdapter adapter;
    /**
     * Set by updateContacts and cleared by endRefresh; setBackButton shows toolbar progress from
     * it.
     */
    private boolean refreshing;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_contacts, container, false);
        contactsListView = rootView.findViewById(R.id.contactsListView);
        contactsSearch = rootView.findViewById(R.id.contactsSearch);
        contactsPullToRefreshView = rootView.findViewById(R.id.contacts_ptr);
        refreshing = false;
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBackButton();
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        contactsPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateContacts();
            }
        });
        contactsSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing before any contacts have loaded has nothing to filter.
                if (adapter != null) {
                    adapter.getFilter().filter(s.toString());
                }
            }
        });
        // Nothing cached, or a cache that fails to parse, triggers an immediate fetch.
        if (!setData()) {
            updateContacts();
        }
    }

    private PagerActivity pagerActivity() {
        return (PagerActivity) Objects.requireNonNull(getActivity());
    }

    /**
     * Shows the cached contacts; false when none are cached.
     */
    public boolean setData() {
        String names = pagerActivity().getLocallyCachedValue(Constants.CONTACTS_NAMES);
        // No cached names returns false without touching the list.
        if (pagerActivity().isNullOrEmpty(names)) {
            return false;
        }
        try {
            // The limit -1 keeps trailing empty fields: "a##" gives [a, , ] rather than [a], so a
            // contact whose last fields are empty still has an entry in each array.
            String[] nameList = names.split("#", -1);
            String[] designationList = Objects.requireNonNull(pagerActivity().getLocallyCachedValue(Constants.CONTACTS_DESIGNATION)).split("#", -1);
            String[] departmentList = Objects.requireNonNull(pagerActivity().getLocallyCachedValue(Constants.CONTACTS_DEPARTMENT)).split("#", -1);
            String[] emailList = Objects.requireNonNull(pagerActivity().getLocallyCachedValue(Constants.CONTACTS_EMAIL)).split("#", -1);
            String[] phoneList = Objects.requireNonNull(pagerActivity().getLocallyCachedValue(Constants.CONTACTS_PHONE)).split("#", -1);
            String[] imageList = Objects.requireNonNull(pagerActivity().getLocallyCachedValue(Constants.CONTACTS_IMAGE)).split("#", -1);
            ArrayList<Contact> contacts = new ArrayList<>();
            // All six arrays are indexed by the names' length; a shorter array throws and the
            // catch returns false.
            for (int i = 0; i < nameList.length; i++) {
                contacts.add(new Contact(nameList[i], designationList[i], departmentList[i], emailList[i], phoneList[i], imageList[i]));
            }
            adapter = new ContactsAdapter(contacts, getContext());
            contactsListView.setAdapter(adapter);
            // Clearing the search fires the TextWatcher, so the new adapter gets an empty filter
            // and shows every contact.
            contactsSearch.setText("");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void updateContacts() {
        // Set here rather than in the pull listener, so the automatic fetch from onActivityCreated
        // also shows progress.
        refreshing = true;
        pagerActivity().showToolbarProgressOnUiThread(true);
        Futures.addCallback(SystemDAO.getFacultyContacts(), new FutureCallback<ArrayList<Contact>>() {
            @Override
            public void onSuccess(@Nullable ArrayList<Contact> contacts) {
                // A null list means the fetch failed; the cache is left as it was.
                if (contacts == null) {
                    endRefresh("Error Updating Contacts!", Constants.SNACKBAR_ERROR);
                    return;
                }
                // Six maps keyed by position, so each column is joined in the same contact order.
                HashMap<Integer, String> names = new HashMap<>(), designations = new HashMap<>(), departments = new HashMap<>(),
                        emails = new HashMap<>(), phones = new HashMap<>(), images = new HashMap<>();
                for (int i = 0; i < contacts.size(); i++) {
                    names.put(i, contacts.get(i).name);
                    designations.put(i, contacts.get(i).designation);
                    departments.put(i, contacts.get(i).department);
                    emails.put(i, contacts.get(i).email);
                    phones.put(i, contacts.get(i).phone);
                    images.put(i, contacts.get(i).imageURL);
                }
                // All six columns are rewritten together to keep setData's parallel arrays
                // aligned.
                pagerActivity().setLocallyCachedValue(Constants.CONTACTS_NAMES, pagerActivity().getStringFromHashMap(names));
                pagerActivity().setLocallyCachedValue(Constants.CONTACTS_DESIGNATION, pagerActivity().getStringFromHashMap(designations));
                pagerActivity().setLocallyCachedValue(Constants.CONTACTS_DEPARTMENT, pagerActivity().getStringFromHashMap(departments));
                pagerActivity().setLocallyCachedValue(Constants.CONTACTS_EMAIL, pagerActivity().getStringFromHashMap(emails));
                pagerActivity().setLocallyCachedValue(Constants.CONTACTS_PHONE, pagerActivity().getStringFromHashMap(phones));
                pagerActivity().setLocallyCachedValue(Constants.CONTACTS_IMAGE, pagerActivity().getStringFromHashMap(images));
                endRefresh("Contacts Updated Successfully!", Constants.SNACKBAR_SUCCESS);
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
                // Reached when the contacts future fails.
                endRefresh("Server Unreachable, Try Again Later!", Constants.SNACKBAR_ERROR);
            }
        });
    }

    private void endRefresh(String message, int type) {
        refreshing = false;
        pagerActivity().showToolbarProgressOnUiThread(false);
        pagerActivity().showSnackBarOnUiThread(message, Snackbar.LENGTH_SHORT, getActivity(), type);
        // Only the pull view reset and the redraw are posted to the UI thread; toolbar and
        // snackbar go through the activity's OnUiThread helpers.
        pagerActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                contactsPullToRefreshView.setRefreshing(false);
                // The return value is ignored: with an empty or unreadable cache the list keeps
                // its previous adapter.
                setData();
            }
        });
    }

    @Subscribe
    public void newContactsEvent(ContactsEvent event) {
        setBackButton();
    }

    @Subscribe
    public void newBackEvent(ContactsBackEvent event) {
        // Only a back event from pager position 1 returns to AcademicsHome, after the toolbar
        // title and logo are reset.
        if (event.getPosition() == 1) {
            pagerActivity().showToolbarProgressOnUiThread(false);
            pagerActivity().getBaseToolBar().setTitle("Academics");
            pagerActivity().getBaseToolBar().setLogo(null);
            pagerActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    .replace(R.id.ams_root_container, new AcademicsHome())
                    .commitAllowingStateLoss();
        }
    }

    public void setBackButton() {
        // Restores toolbar progress if a fetch is still running when this page is shown again.
        pagerActivity().showToolbarProgressOnUiThread(refreshing);
        pagerActivity().getBaseToolBar().setTitle("Back");
        pagerActivity().getBaseToolBar().setLogo(R.drawable.ic_back);
        pagerActivity().getBaseToolBar().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any exception, such as from a missing activity, is swallowed.
                    EventBus.getDefault().post(new ContactsBackEvent(pagerActivity().getCurrentPosition()));
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onActivityCreated.
        EventBus.getDefault().unregister(this);
    }
}
