/*
 * Callback that receives a pager page's position and its ImageView.
 */
package com.example.duola.listenter;

import android.widget.ImageView;

public interface ViewPagerImageListener {
    /**
     * 返回ViewPager的ImageView的点击事件
     */
    public void currentImageOnclick(int position, ImageView currentImgView);
}
