/*
 * Shows contacts as rows with a photo, name, number and selection checkbox, and keeps each
 * ContactDetail's selected flag in step with its checkbox. setContactDetails swaps the adapter's
 * own list, preselects the contacts at odd positions and triggers a redraw. getView inflates a row
 * only when it has no recycled view, then setView binds the widgets to a ViewHolder.
 * setData loads the photo with Picasso, fills in the text and wires the checkbox to write back to
 * the ContactDetail at that position. Only references are copied into the list, so those
 * ContactDetail objects are shared with the caller.
 */
package com.welvoto.app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.welvoto.app.R;
import com.welvoto.app.model.ContactDetail;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ContactAdapter extends BaseAdapter implements Filterable {
    private ArrayList<ContactDetail> contactDetails = new ArrayList<>();
    private Context context;

    public ContactAdapter(ArrayList<ContactDetail> contactDetails, Context context) {
        setContactDetails(contactDetails);
        this.context = context;
    }

    public void setContactDetails(ArrayList<ContactDetail> contactDetails1) {
        this.contactDetails.clear();
        this.contactDetails.addAll(contactDetails1);
        // Preselect every contact at an odd position
        for (int i = 0; i < contactDetails.size(); i++) {
            ContactDetail detail = contactDetails.get(i);
            // Counting from index 0, rows 1, 3 and 5 become selected and rows 0, 2 and 4 are
            // cleared. This runs once, when the adapter is handed its list, so choices made in the
            // rows stand while the list inflates more rows.
            if(i % 2 !=0)
            {
                detail.setSelected(true);
            }
            else{
                detail.setSelected(false);
            }

            contactDetails.set(i,detail);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contactDetails.size();
    }

    @Override
    public Object getItem(int i) {
        return contactDetails.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new holder is made on every call but kept only when a view is inflated; for a recycled
        // view the tagged holder takes its place.
        ViewHolder holder = new ViewHolder();
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_duplicate_contact_layout, null);
            setView(view, holder);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        setData(holder, i);

        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                return null;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

            }
        };
    }

    private void setView(View view, ViewHolder holder) {
        holder.txt_cnt_name = (TextView) view.findViewById(R.id.txt_cnt_name);
        holder.txt_cnt_number = (TextView) view.findViewById(R.id.txt_cnt_number);
        holder.img_profile = (CircleImageView) view.findViewById(R.id.img_profile);

        holder.checkbox_selected = (CheckBox) view.findViewById(R.id.checkbox_selected);

    }

    private void setData(ViewHolder holder, int position) {
        Log.d("ProfilePhoto", String.valueOf(contactDetails.get(position).getProfilePhoto()));
        // The same default picture shows while the photo loads and also when the load fails.
        Picasso.with(context)
                .load(contactDetails.get(position).getProfilePhoto())
                .placeholder(R.drawable.default_profile)
                .error(R.drawable.default_profile)
                .into(holder.img_profile);
        holder.txt_cnt_number.setText(contactDetails.get(position).getContact());
        holder.txt_cnt_name.setText(contactDetails.get(position).getContactName());

        Log.d("selected",""+contactDetails.get(position).isSelected());
        // A recycled view still carries the listener of its previous position
        holder.checkbox_selected.setOnCheckedChangeListener(null);
        // The stored flag is set before the new listener is attached, so loading the value never
        // writes back through a listener.
        holder.checkbox_selected.setChecked(contactDetails.get(position).isSelected());
        // The listener captures the position of this binding. Because it is replaced on every
        // bind, a recycled row always writes to the contact it currently shows.
        holder.checkbox_selected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The ContactDetail is changed in place, and the set call stores the same object
                // back.
                ContactDetail detail = contactDetails.get(position);
                detail.setSelected(isChecked);
                contactDetails.set(position,detail);
            }
        });
    }

    class ViewHolder {
        public TextView txt_cnt_name;
        public TextView txt_cnt_number;
        public CheckBox checkbox_selected;
        public CircleImageView img_profile;
    }

}
