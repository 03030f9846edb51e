/*
 * Shows backup file names as a list, with one text row for each string. The adapter keeps its own
 * list, which the constructor fills and setBackupFiles replaces before telling the list view to
 * redraw. getView inflates a row only when it is not given a recycled view. It stores the row's
 * text view in a ViewHolder kept as the view's tag, so setData only has to write the name at the
 * requested position.
 */
package com.welvoto.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.welvoto.app.R;

import java.util.ArrayList;

public class BackupAdapter extends BaseAdapter implements Filterable {
    /**
     * This is the adapter's own list, so later changes to the caller's list do not show until
     * setBackupFiles is called.
     */
    private ArrayList<String> backupFiles = new ArrayList<>();
    private Context context;

    public BackupAdapter(ArrayList<String> backupFiles, Context context) {
        this.backupFiles.addAll(backupFiles);
        this.context = context;
    }

    /**
     * Clearing and refilling keeps the same list object, and notifyDataSetChanged makes the list
     * view call getCount and getView again.
     */
    public void setBackupFiles(ArrayList<String> backupFiles1) {
        this.backupFiles.clear();
        this.backupFiles.addAll(backupFiles1);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return backupFiles.size();
    }

    @Override
    public Object getItem(int i) {
        return backupFiles.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change meaning whenever the list is replaced.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = new ViewHolder();
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_backup_layout, null);
            setView(view, holder);
            view.setTag(holder);
        } else {
            // A recycled view got its tag when this adapter inflated it, so the cast holds.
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
        holder.txt_file_name = (TextView) view.findViewById(R.id.txt_file_name);
    }

    private void setData(ViewHolder holder, int position) {
        holder.txt_file_name.setText(backupFiles.get(position));
    }

    class ViewHolder {
        public TextView txt_file_name;
    }

}
