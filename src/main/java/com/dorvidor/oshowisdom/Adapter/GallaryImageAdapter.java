/*
 * Pages a ViewPager through a list of image URLs, one ImageView page per entry. Each page is
 * created when the pager asks for it and removed when the pager drops it. The list is held by
 * reference, so getCount follows its current size.
 */
package com.dorvidor.oshowisdom.Adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvidor.oshowisdom.Model.ImageUrlModel;
import com.dorvidor.oshowisdom.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

/**
 * Pager over the gallery images: page i shows arrayImage's entry i, loaded by Glide.
 */
public class GallaryImageAdapter extends PagerAdapter {
    Activity context;
    ArrayList<ImageUrlModel> arrayImage;

    public GallaryImageAdapter(Activity context, ArrayList<ImageUrlModel> arrayImage) {
        this.context = context;
        this.arrayImage = arrayImage;
    }

    @Override
    public int getCount() {
        return arrayImage.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.gallary_image_page, container, false);
        ImageView iv_Image = (ImageView) view.findViewById(R.id.iv_GallaryImage);
        // DiskCacheStrategy.ALL keeps images on disk, so paging back to an image loads it from
        // disk instead of downloading it again.
        Glide.with(context).load(arrayImage.get(position).getImageUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iv_Image);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem returned for this position.
        container.removeView((View) object);
    }
}
