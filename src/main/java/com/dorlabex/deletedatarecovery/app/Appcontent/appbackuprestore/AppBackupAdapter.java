/*
 * Backs a list of app backup entries. The constructor's list is both the full set and, at first,
 * the shown set. getView fills a reused row for each shown AppBackupInfo, and the inner filter
 * swaps the shown list for the name matches taken from the full set. Checked state lives on the
 * AppBackupInfo objects themselves, so the selection helpers work only on what is shown. A checked
 * item keeps its flag while a filter hides it, because filtered lists hold the same objects.
 */
package com.dorlabex.deletedatarecovery.app.Appcontent.appbackuprestore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mixedup.deletedfilerecover.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppBackupAdapter extends BaseAdapter {


    /**
     * The rows being shown. Position arguments everywhere index into this list, not into allItems.
     */
    private List<AppBackupInfo> displayedItems = new ArrayList<>();
    private Context context;
    private final LayoutInflater inflater;
    /**
     * Kept as a field but rebound on every getView call, so it only holds the last row that was
     * bound.
     */
    BackupViewHolder holder;
    private BackupFilter filter = new BackupFilter();

    /**
     * The unfiltered source that every filter pass scans. It is never replaced after construction.
     */
    private List<AppBackupInfo> allItems = new ArrayList<>();

    public AppBackupAdapter(Context context, List<AppBackupInfo> list) {
        this.context = context;
        this.allItems = list;
        // Both fields hold the same list object until the first filter result is published.
        this.displayedItems = list;
        this.inflater = LayoutInflater.from(context);

    }

    @SuppressLint("SimpleDateFormat")
    private String formatDate(long time) {
        // A new formatter per call in the device's default time zone, giving text such as
        // "2023-04-05 14:30" in 24-hour time.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    public AppBackupInfo getItemAt(int i) {
        return this.displayedItems.get(i);
    }

    /**
     * Scans only the shown items, so a checked item that the current filter hides is left out of
     * the result.
     */
    public List<AppBackupInfo> getSelectedItems() {
        List<AppBackupInfo> arrayList = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            if (this.displayedItems.get(i).isChecked()) {
                arrayList.add(this.displayedItems.get(i));
            }
        }
        return arrayList;
    }

    public void setItemChecked(int position, boolean checked) {
        this.displayedItems.get(position).setChecked(checked);
        notifyDataSetChanged();
    }

    /**
     * Clears the flag on shown items only. Items hidden by a filter keep their checked state.
     */
    public void uncheckAll() {
        for (int i = 0; i < getCount(); i++) {
            this.displayedItems.get(i).setChecked(false);
        }
    }

    public void checkAll() {
        for (int i = 0; i < getCount(); i++) {
            this.displayedItems.get(i).setChecked(true);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.displayedItems.size();
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions in the shown list, so the same app gets a different id after the
        // filter changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        AppBackupInfo appInfo = this.displayedItems.get(i);
        // A reused row fetches its existing holder from the tag below. A fresh row builds one and
        // stores it, so the findViewById lookups run only once per inflated row.
        this.holder = null;
        if (view == null) {
            view = this.inflater.inflate(R.layout.app_item_backup, viewGroup, false);
            this.holder = new BackupViewHolder();
            this.holder.nameView = view.findViewById(R.id.name);
            this.holder.versionView =  view.findViewById(R.id.version);
            this.holder.sizeView =  view.findViewById(R.id.size);
            this.holder.installedView =  view.findViewById(R.id.installed);
            this.holder.icon = view.findViewById(R.id.image);
            this.holder.checkBox =  view.findViewById(R.id.checkbox);
            // The checkbox is hidden when the row is created, but its checked state is still set
            // on every bind.
            this.holder.checkBox.setVisibility(View.GONE);
            view.setTag(this.holder);
        } else {
            this.holder = (BackupViewHolder) view.getTag();
        }
        this.holder.nameView.setText(appInfo.getName());
        this.holder.versionView.setText("Version" + " : " + appInfo.getVersion());
        // Formatter turns the raw byte count from AppBackupInfo into short text with a unit, for
        // example a few megabytes instead of a long byte number.
        this.holder.sizeView.setText("App Size" + " :  " + Formatter.formatFileSize(this.context, appInfo.getFileSize()));
        this.holder.icon.setImageDrawable(appInfo.getIcon());
        this.holder.installedView.setText("Installed" + " : " + formatDate(appInfo.getLastModified()));
        this.holder.checkBox.setChecked(appInfo.isChecked());
        return view;
    }

    static class BackupViewHolder {
        TextView installedView;
        TextView nameView;
        TextView sizeView;
        TextView versionView;
        ImageView icon;
        CheckBox checkBox;

        BackupViewHolder() {

        }
    }

    private class BackupFilter extends Filter {
        private BackupFilter() {
        }

        protected FilterResults performFiltering(CharSequence charSequence) {
            // Case-insensitive substring match on the app name. An empty query is contained in
            // every name, so it brings back the whole list. For example, "cam" matches "Camera".
            String toLowerCase = charSequence.toString().toLowerCase();
            FilterResults filterResults = new FilterResults();
            List<AppBackupInfo> list = AppBackupAdapter.this.allItems;
            int size = list.size();
            // Sized to the full list, which is the largest the result can be.
            List<AppBackupInfo> arrayList = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                if (list.get(i).getName().toLowerCase().contains(toLowerCase)) {
                    arrayList.add(list.get(i));
                }
            }
            filterResults.values = arrayList;
            filterResults.count = arrayList.size();
            return filterResults;
        }

        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Runs after filtering and replaces the shown list with a new list of the same item
            // objects. The next getView and getCount calls see only the matches.
            AppBackupAdapter.this.displayedItems = (List) filterResults.values;
            AppBackupAdapter.this.notifyDataSetChanged();
        }
    }


}
