/*
 * RecyclerView adapter that binds AppInfo entries to tiles and loads each icon asynchronously
 * through a Volley queue shared by every instance. Binding clears the icon and tags the ImageView
 * with the link it expects. The response handler compares against that tag, so it drops icons for
 * links the tile no longer shows.
 */
package com.dorlabex.deletedatarecovery.app.SplashExit.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.dorlabex.deletedatarecovery.app.SplashExit.model.AppInfo;
import com.mixedup.deletedfilerecover.R;

import java.util.ArrayList;

/**
 * The exit screen's app tiles: each shows the app's name and its icon fetched from icon_link, and
 * a tap opens application_link.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.TileHolder> {

    final Context context;
    final ArrayList<AppInfo> apps;
    /** One queue for every list, so reloading a list starts no new network threads. */
    private static RequestQueue queue;

    public AppListAdapter(Context context, ArrayList<AppInfo> apps) {
        this.context = context;
        this.apps = apps;
        // The queue is built once from the application context, so the static field keeps no
        // activity alive.
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
    }

    @Override
    public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TileHolder(LayoutInflater.from(context).inflate(R.layout.app_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final TileHolder holder, int position) {
        final AppInfo app = apps.get(position);
        holder.name.setText(app.getApplicationName());
        // A recycled tile may still wait for an earlier icon, so only the tile's current link is shown.
        holder.icon.setImageDrawable(null);
        holder.icon.setTag(app.getIconLink());
        // A maxWidth and maxHeight of 0 keep the bitmap at its full size. With no error listener,
        // a failed request leaves the tile blank from the clear above.
        queue.add(new ImageRequest(app.getIconLink(), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                // Compared with equals, so a tile rebound to an entry with the same link still
                // takes the late response.
                if (app.getIconLink().equals(holder.icon.getTag())) {
                    holder.icon.setImageBitmap(bitmap);
                }
            }
        }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, null));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A link no app can open is only logged, and the tap does nothing visible.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getApplicationLink())));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * Caches the two views found once per inflated tile.
     */
    static class TileHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        TileHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.image);
            name = (TextView) view.findViewById(R.id.name);
        }
    }
}
