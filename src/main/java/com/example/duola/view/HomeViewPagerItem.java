/*
 * Custom FrameLayout that hosts one inflated image for a page of the home pager. setupViews
 * inflates the item layout and keeps its ImageView. setData then loads an activity picture into
 * that view and reports the position and view to the listener given at construction.
 */
package com.example.duola.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.example.duola.R;
import com.example.duola.bean.ActivityBean;
import com.example.duola.listenter.ViewPagerImageListener;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.image.ImageDisplay;

import java.util.List;

/**
 * 首页viewpager自定义Item
 */
public class HomeViewPagerItem extends FrameLayout {

    private ImageView image_item;
    private Context context;
    ViewPagerImageListener imageOnClickListener;

    public HomeViewPagerItem(Context context, ViewPagerImageListener imageOnClickListener){
        super(context);
        this.context = context;
        this.imageOnClickListener = imageOnClickListener;
        setupViews();
    }

    public HomeViewPagerItem(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        setupViews();
    }

    private void setupViews() {
        // The layout is inflated with a null parent and then added, so FrameLayout's default
        // match-parent params apply instead of the root's XML layout params.
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.huodong_viewpager_item_layout, null);
        image_item = (ImageView) view.findViewById(R.id.viewpager_image);
        addView(view);
    }

    public void setData(List<ActivityBean> imageinfo, int position) {
        // position must be a valid index into imageinfo. The placeholder drawable shows until the
        // picture loads.
        ImageDisplay.display(image_item, imageinfo.get(position).picUrl, ProjectApplication.CACHE_DIR, R.drawable.activity_nomal_img);
        // The listener is called on every setData, not in response to a tap.
        imageOnClickListener.currentImageOnclick(position, image_item);
    }

}
