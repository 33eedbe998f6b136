/*
 * Callback for a tap on an address list row, receiving the row's swipe container, delete button,
 * check image and position.
 */
package com.example.duola.listenter;

import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

public interface AddressListDeleteListener {
    public void addressItemClick(HorizontalScrollView swipe, Button ll_del,
                                 ImageView img_checked, final int position);
}
