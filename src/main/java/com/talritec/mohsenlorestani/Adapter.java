/*
 * Builds one stretched ImageView per background resource in MainActivity.lbg, adding it to the
 * pager's container when the pager asks for a page and removing it when the page is destroyed. The
 * view itself is the page key, so isViewFromObject compares by identity.
 */
package com.talritec.mohsenlorestani;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * Pages through MainActivity's lbg, one page each, so that the selected position is the index of
 * the background that is saved and shown.
 */
public class Adapter extends PagerAdapter {

    private Context context;

    public Adapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return MainActivity.lbg.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // position runs from 0 to lbg.length - 1 because getCount returns lbg.length, so this
        // index stays inside the array.
        imageView.setImageResource(MainActivity.lbg[position]);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
