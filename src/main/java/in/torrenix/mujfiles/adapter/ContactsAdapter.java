/*
 * Lists faculty contacts with name, department, designation, an initial letter and a photo loaded
 * with Glide, and supports filtering by name. The adapter keeps the full list and a filtered list;
 * getCount, getItem and getView all read the filtered one, which starts as the same list passed
 * in. ContactsFilter builds matches from the full list, and publishResults swaps the filtered list
 * and notifies the view. The context must be a PagerActivity, since an empty result shows a
 * snackbar through it.
 */
package in.torrenix.mujfiles.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import de.hdodenhof.circleimageview.CircleImageView;

import in.torrenix.mujfiles.R;
import in.torrenix.mujfiles.activity.PagerActivity;
import in.torrenix.mujfiles.application.GlideApp;
import in.torrenix.mujfiles.model.Contact;
import in.torrenix.mujfiles.util.Constants;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ContactsAdapter extends ArrayAdapter<Contact> implements Filterable {

    private Context context;
    private List<Contact> contacts;

    /**
     * Starts as the same list object as contacts and is replaced, never edited, by filtering.
     */
    private List<Contact> filteredContacts;
    private ContactsFilter filter;

    public ContactsAdapter(List<Contact> data, Context context) {
        super(context, R.layout.contact_item, data);
        this.context = context;
        this.contacts = data;
        this.filteredContacts = data;
    }

    @Override
    public int getCount() {
        return filteredContacts.size();
    }

    @Override
    public Contact getItem(int position) {
        return filteredContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the current filtered list, so they change whenever the filter
        // changes.
        return position;
    }

    @Override public @NonNull
    View getView(int position, View convertView, @NonNull ViewGroup parent) {
        Contact dataModel = filteredContacts.get(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder(convertView = LayoutInflater.from(context).inflate(R.layout.contact_item, parent, false));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.name.setText(dataModel.name);
        viewHolder.department.setText(dataModel.department);
        viewHolder.designation.setText(dataModel.designation);
        viewHolder.initial.setText(initialLetter(dataModel.name));
        // The URL is kept in a text view and read back below as the Glide load source.
        viewHolder.imageUrl.setText(dataModel.imageURL); 
        
        try {
            // circleCrop gives a round photo; any exception from building the request is
            // swallowed, so one bad row does not stop the list from rendering.
            GlideApp.with(context)
                    .load(viewHolder.imageUrl.getText().toString())
                    .circleCrop()
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false from both callbacks leaves Glide's default handling
                            // in place: on success the image is set into the target, on failure
                            // any error drawable is used.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return handleResourceReady(resource, model, target, dataSource, isFirstResource);
                        }

                        public boolean handleResourceReady(Drawable resource, Object model,
                                                           Target<Drawable> target,
                                                           DataSource dataSource,
                                                           boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(viewHolder.background);

        } catch (Exception e) {
        }

        return convertView;
    }

    public class ViewHolder {

        TextView name;
        TextView designation;
        TextView department;
        TextView initial;
        TextView imageUrl;
        CircleImageView background;
        CircleImageView backgroundBase;
        GradientDrawable backgroundDrawable;
        GradientDrawable backgroundBaseDrawable;

        @SuppressLint("CutPasteId") 
        ViewHolder(View convertView) {
            this.name = convertView.findViewById(R.id.faculty_name);
            this.designation = convertView.findViewById(R.id.faculty_designation);
            this.department = convertView.findViewById(R.id.faculty_department);
            this.initial = convertView.findViewById(R.id.contact_text);
            this.imageUrl = convertView.findViewById(R.id.faculty_image);
            this.background = convertView.findViewById(R.id.contact_background);
            this.backgroundBase = convertView.findViewById(R.id.contact_background_base);
            this.backgroundDrawable = (GradientDrawable) convertView.findViewById(R.id.contact_background).getBackground();
            this.backgroundBaseDrawable = (GradientDrawable) convertView.findViewById(R.id.contact_background_base).getBackground();
        }

    }

    private String initialLetter(String name) {
        // Title prefixes are removed wherever they occur in the lowercased name, then the rest is
        // trimmed and uppercased and its first letter kept: "Prof. Zed" becomes " zed", then
        // "ZED", then "Z". A name with nothing left after stripping makes substring throw.
        return (name.toLowerCase().replaceAll("dr\\.", "").replaceAll("mr\\.", "").replaceAll("col\\.", "").replaceAll("ar\\.", "").replaceAll("dr\\.", "").replaceAll("prof\\.", "").replaceAll("ms\\.", "").trim().toUpperCase()).substring(0, 1);
    }

    @NonNull
    @Override
    public Filter getFilter() {
        // One filter is created lazily and reused for every later request.
        if (filter == null){
            filter  = new ContactsFilter();
        }

        return filter;
    }

    /**
     * Our Custom Filter Class.
     */
    private class ContactsFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // An empty or null query returns the full list itself, not a copy.
            if(TextUtils.isEmpty(constraint)) {
                // No filter implemented we return all the list
                results.values = ContactsAdapter.this.contacts;
                results.count = ContactsAdapter.this.contacts.size();
            }
            else {
                // We perform filtering operation
                List<Contact> nContactsList = new ArrayList<Contact>();

                for (Contact p : ContactsAdapter.this.contacts) {
                    // Matching is a case-insensitive substring search on trimmed text, e.g. the
                    // query "SHA " matches any name containing "sha".
                    if (p.name.toLowerCase().trim().contains(constraint.toString().toLowerCase().trim())) {
                        try {
                            nContactsList.add(p);
                        } catch (Exception e) {
                        }
                    }
                }

                results.values = nContactsList;
                results.count = nContactsList.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // No match, including an empty full list, shows an error snackbar and points the
            // adapter at a new empty list; notifyDataSetInvalidated tells the view the old data is
            // no longer valid.
            if (results.count == 0) {
                ((PagerActivity) context).showSnackBarOnUiThread("No results found!", Snackbar.LENGTH_SHORT, ((Activity) context), Constants.SNACKBAR_ERROR);
                // Replace rather than clear, so the full contact list is never emptied
                filteredContacts = new ArrayList<Contact>();
                notifyDataSetInvalidated();
            }
            else {
                try {
                    // results.values is either the full list or a new ArrayList; the LinkedList
                    // cast is tried first, and the ArrayList cast runs if it throws.
                    filteredContacts = (LinkedList<Contact>) results.values;   // Now we have only the matching contacts
                } catch (Exception e) {
                    filteredContacts = (ArrayList<Contact>) results.values;
                }

                notifyDataSetChanged();  // notify the adapter that we have change the list
            }
        }

    }
}
