/*
 * Backs a list of restorable app entries and works like the backup adapter. One constructor list
 * is both the full set and, at first, the shown set. getView fills reused rows from the shown
 * AppRestoreInfo items, and the inner filter replaces the shown list with matches from the full
 * set. Selection is stored as the checked flag on each AppRestoreInfo, so the selection helpers
 * only touch currently shown items, and hidden items keep their flags across filter changes.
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

public class AppRestoreAdapter extends BaseAdapter {


    /**
     * The rows currently shown. Every position-based method indexes this list, and the filter
     * swaps it out.
     */
    private List<AppRestoreInfo> displayedItems = new ArrayList<>();
    private Context context;
    private final LayoutInflater inflater;
    private RestoreFilter filter = new RestoreFilter();
    /**
     * The unfiltered source that the filter scans on each pass.
     */
    private List<AppRestoreInfo> allItems = new ArrayList<>();


    public AppRestoreAdapter(Context context, List<AppRestoreInfo> items) {
        this.context = context;
        this.allItems = items;
        // Both fields refer to one list object until a filter result is published.
        this.displayedItems = items;
        this.inflater = LayoutInflater.from(context);

    }

    @SuppressLint("SimpleDateFormat")
    private String formatDate(long time) {
        // Formats a millisecond timestamp such as lastModified in the default time zone, in the
        // form "yyyy-MM-dd HH:mm".
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }


    public AppRestoreInfo getItemAt(int position) {
        return this.displayedItems.get(position);
    }

    /**
     * Collects checked items from the shown list only, so items hidden by the current filter are
     * not returned even if they are checked.
     */
    public List<AppRestoreInfo> getSelectedItems() {
        ArrayList<AppRestoreInfo> items = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            if (this.displayedItems.get(i).isChecked()) {
                items.add(this.displayedItems.get(i));
            }
        }
        return items;
    }

    public void setItemChecked(int position, boolean checked) {
        this.displayedItems.get(position).setChecked(checked);
        notifyDataSetChanged();
    }

    /**
     * Only resets flags on items that are currently shown.
     */
    public void uncheckAll() {
        int i = 0;
        while (i < getCount()) {
            this.displayedItems.get(i).setChecked(false);
            i++;
        }
    }

    /**
     * Sets every shown item's flag and then refreshes the list, so the row checkboxes take on the
     * new state.
     */
    public void checkAll() {
        int i = 0;
        while (i < getCount()) {
            this.displayedItems.get(i).setChecked(true);
            i++;
        }
        notifyDataSetChanged();
    }

    @Override

    public int getCount() {
        return this.displayedItems.size();
    }

    @Override

    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override

    public long getItemId(int position) {
        // Position in the shown list, so ids are not stable across filter changes.
        return position;
    }

    @Override

    public View getView(int position, View convertView, ViewGroup parent) {
        RestoreViewHolder holder;
        // Only a freshly inflated row runs the findViewById lookups. Reused rows get their holder
        // back from the view tag.
        if (convertView == null) {

            convertView = this.inflater.inflate(R.layout.app_item_restore, null);
            holder = new RestoreViewHolder();
            holder.nameView =   convertView.findViewById(R.id.name);
            holder.sizeView =   convertView.findViewById(R.id.size);
            holder.icon =   convertView.findViewById(R.id.image);
            holder.versionView =   convertView.findViewById(R.id.version);
            holder.installedView =   convertView.findViewById(R.id.installed);
            holder.checkBox =   convertView.findViewById(R.id.checkbox);
            // The checkbox is hidden from the start, though its checked state is still bound
            // below.
            holder.checkBox.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (RestoreViewHolder) convertView.getTag();
        }
        holder.nameView.setText( this.displayedItems.get(position).getVersion());
        // Turns the byte count, which AppRestoreInfo captured when setFile was called, into short
        // text with a unit.
        holder.sizeView.setText(Formatter.formatFileSize(this.context, this.displayedItems.get(position).getFileSize()));
        holder.icon.setImageDrawable(this.displayedItems.get(position).getIcon());
        holder.versionView.setText(  "Version" + " : " + this.displayedItems.get(position).getName()  );
        holder.installedView.setText(  "Installed" + " : " + formatDate(this.displayedItems.get(position).getLastModified())  );
        holder.checkBox.setChecked(this.displayedItems.get(position).isChecked());
        return convertView;
    }

    private class RestoreFilter extends Filter {
        private RestoreFilter() {
        }

        protected FilterResults performFiltering(CharSequence query) {
            // Lowercases the query once so that the comparison below ignores case.
            query = query.toString().toLowerCase();
            FilterResults filterResults = new FilterResults();
            List<AppRestoreInfo> arrayList = AppRestoreAdapter.this.allItems;
            int items = arrayList.size();
            ArrayList<AppRestoreInfo> values = new ArrayList<>(items);
            for (int i = 0; i < items; i++) {
                // Matches the query as a substring of each item's version string. An empty query
                // matches all items. For example, "2.1" matches "12.1.0".
                if (arrayList.get(i).getVersion().toLowerCase().contains(query)) {
                    values.add(arrayList.get(i));
                }
            }
            filterResults.values = values;
            filterResults.count = values.size();
            return filterResults;
        }

        protected void publishResults(CharSequence query, FilterResults results) {
            // Runs after filtering and replaces the shown list with the matches, which are the
            // same objects held in allItems, then redraws.
            AppRestoreAdapter.this.displayedItems = (List) results.values;
            AppRestoreAdapter.this.notifyDataSetChanged();
        }
    }

    static class RestoreViewHolder {
        TextView sizeView;
        TextView nameView;
        TextView installedView;
        TextView versionView;
        ImageView icon;
        CheckBox checkBox;

        RestoreViewHolder() {
        }
    }
}
