/*
 * Shows a grid of images from a list of URL models, loading each cell's picture with Glide.
 * Tapping a cell finishes the current activity and opens ShowImageActivity, passing that image's
 * URL under the EXTRA_URL key. The adapter keeps the list it was given rather than a copy, so the
 * caller's list drives getItemCount and every bind.
 */
package com.dorvidor.oshowisdom.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvidor.oshowisdom.Activity.ShowImageActivity;
import com.dorvidor.oshowisdom.Model.ImageUrlModel;
import com.dorvidor.oshowisdom.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class GridViewAdapter extends RecyclerView.Adapter<GridViewAdapter.ImageHolder> {
    Activity context;
    ArrayList<ImageUrlModel> arrayImage;
    /**
     * Overwritten by each onCreateViewHolder call, so it holds only the most recently inflated
     * cell.
     */
    View view;
    /**
     * ShowImageActivity must read the URL with this same key.
     */
    public final static String EXTRA_URL = "url";
    public GridViewAdapter(Activity context, ArrayList<ImageUrlModel> arrayImage) {
        this.context = context;
        this.arrayImage = arrayImage;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        view = LayoutInflater.from(context).inflate(R.layout.grid_image_layout, viewGroup, false);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, final int position) {
        Log.e("GridViewAdapter", "ImageUrl = " + arrayImage.get(position).getImageUrl());
        // thumbnail(0.1f) first shows a tenth-size version while the full image loads, and
        // DiskCacheStrategy.ALL caches both the source and the resized data on disk.
        Glide.with(context).load(arrayImage.get(position).getImageUrl())
                .thumbnail(0.1f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.iv_Image);

        // The listener captures the position from bind time. finish() only schedules this activity
        // to close, so startActivity after it still opens the image screen, and Back will not
        // return to this grid.
        holder.iv_Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.finish();
                Log.e("GridViewAdapter","selected ImageUrl = " + arrayImage.get(position).getImageUrl());
                Intent intent = new Intent(context, ShowImageActivity.class);
                intent.putExtra(EXTRA_URL, arrayImage.get(position).getImageUrl());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayImage.size();
    }

    /**
     * Looks up the ImageView once for each inflated cell so binds can reuse it.
     */
    public class ImageHolder extends RecyclerView.ViewHolder {
        private ImageView iv_Image;

        public ImageHolder(View itemView) {
            super(itemView);
            iv_Image = (ImageView) itemView.findViewById(R.id.iv_Image);
        }
    }
}
