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

/**
 * List adapter for restore entries. allItems is the full source, and displayedItems is the current
 * filter result that rows and selection work on.
 */
public class AppRestoreAdapter extends BaseAdapter {


    private List<AppRestoreInfo> displayedItems = new ArrayList<>();
    private Context context;
    private final LayoutInflater inflater;
    private RestoreFilter filter = new RestoreFilter();
    private List<AppRestoreInfo> allItems = new ArrayList<>();


    public AppRestoreAdapter(Context paramContext, List<AppRestoreInfo> items) {
        this.context = paramContext;
        // The caller's list is kept, not copied, so both fields share it until a filter result is
        // published.
        this.allItems = items;
        this.displayedItems = items;
        this.inflater = LayoutInflater.from(paramContext);

    }

    @SuppressLint("SimpleDateFormat")
    private String formatDate(long paramLong) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(paramLong));
    }


    public AppRestoreInfo getItemAt(int paramInt) {
        return this.displayedItems.get(paramInt);
    }

    /**
     * Scans the filtered rows only, so checked entries hidden by a filter are not returned.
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

    /**
     * The index is a position in the filtered list, not in allItems.
     */
    public void setItemChecked(int paramInt, boolean paramBoolean) {
        this.displayedItems.get(paramInt).setChecked(paramBoolean);
        notifyDataSetChanged();
    }

    public void uncheckAll() {
        int i = 0;
        while (i < getCount()) {
            this.displayedItems.get(i).setChecked(false);
            i++;
        }
    }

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

    public Object getItem(int paramInt) {
        return getItemAt(paramInt);
    }

    @Override

    public long getItemId(int paramInt) {
        // Position doubles as id, so ids shift when the filter changes.
        return paramInt;
    }

    @Override

    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        RestoreViewHolder holder;
        // A recycled row keeps its holder in the tag and still shows old values, so every field
        // below is rebound.
        if (paramView == null) {

            // Inflated without a parent, so layout attributes on the row's root are not resolved
            // against the list.
            paramView = this.inflater.inflate(R.layout.app_item_restore, null);
            holder = new RestoreViewHolder();
            holder.nameView =   paramView.findViewById(R.id.name);
            holder.sizeView =   paramView.findViewById(R.id.size);
            holder.icon =   paramView.findViewById(R.id.image);
            holder.versionView =   paramView.findViewById(R.id.version);
            holder.installedView =   paramView.findViewById(R.id.installed);
            holder.checkBox =   paramView.findViewById(R.id.checkbox);
            holder.checkBox.setVisibility(View.GONE);
            paramView.setTag(holder);
        } else {
            holder = (RestoreViewHolder) paramView.getTag();
        }
        holder.nameView.setText( this.displayedItems.get(paramInt).getVersion());
        holder.sizeView.setText(Formatter.formatFileSize(this.context, this.displayedItems.get(paramInt).getFileSize()));
        holder.icon.setImageDrawable(this.displayedItems.get(paramInt).getIcon());
        holder.versionView.setText(  "Version" + " : " + this.displayedItems.get(paramInt).getName()  );
        holder.installedView.setText(  "Installed" + " : " + formatDate(this.displayedItems.get(paramInt).getLastModified())  );
        holder.checkBox.setChecked(this.displayedItems.get(paramInt).isChecked());
        return paramView;
    }

    /**
     * performFiltering runs on a worker thread, publishResults on the UI thread.
     */
    private class RestoreFilter extends Filter {
        private RestoreFilter() {
        }

        protected FilterResults performFiltering(CharSequence paramCharSequence) {
            // Lower-cased once here and each version is lower-cased per comparison, so matching
            // ignores case. An empty query keeps every entry; a null version throws.
            paramCharSequence = paramCharSequence.toString().toLowerCase();
            FilterResults filterResults = new FilterResults();
            // Always filtered from allItems, so widening the query brings back rows a narrower one
            // removed.
            List<AppRestoreInfo> arrayList = AppRestoreAdapter.this.allItems;
            int items = arrayList.size();
            ArrayList<AppRestoreInfo> values = new ArrayList<>(items);
            for (int i = 0; i < items; i++) {
                // Matches on getVersion(), the same value the row shows in nameView.
                if (arrayList.get(i).getVersion().toLowerCase().contains(paramCharSequence)) {
                    values.add(arrayList.get(i));
                }
            }
            filterResults.values = values;
            filterResults.count = values.size();
            return filterResults;
        }

        protected void publishResults(CharSequence paramCharSequence, FilterResults paramFilterResults) {
            // Only the displayed list is swapped; allItems is untouched.
            AppRestoreAdapter.this.displayedItems = (List) paramFilterResults.values;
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
