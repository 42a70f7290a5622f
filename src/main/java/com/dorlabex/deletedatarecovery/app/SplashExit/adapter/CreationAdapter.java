/*
 * RecyclerView adapter over file paths that reuses the shared image cell, hides its checkbox, and
 * decodes each file again on every bind.
 */
package com.dorlabex.deletedatarecovery.app.SplashExit.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mixedup.deletedfilerecover.R;

import java.util.ArrayList;

/**
 * The images of "my creation", one tile each, decoded at a quarter of their size.
 */
public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.ImageHolder> {

    private final Context context;
    private final ArrayList<String> imagePaths;

    public CreationAdapter(Context context, ArrayList<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.image_item, parent, false);
        // The image_item layout also serves the selectable image grid. Here there is nothing to
        // select, so the checkbox is hidden once per inflated view.
        view.findViewById(R.id.checkbox).setVisibility(View.GONE);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 4 keeps every fourth pixel in each direction: a 4000x3000 photo decodes
        // to 1000x750, a sixteenth of the pixels.
        options.inSampleSize = 4;
        // decodeFile returns null for a missing or unreadable file, which leaves the tile empty.
        holder.image.setImageBitmap(BitmapFactory.decodeFile(imagePaths.get(position), options));
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ImageHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image);
        }
    }
}
