/*
 * Bottom popup that asks the user to confirm an order for a displayed address. The constructor
 * inflates the layout and wires cancel to dismiss. It wires ok to the OrderClick callback followed
 * by dismiss. It then sets full width, wrap-content height, focus, animation and a transparent
 * background. A touch listener on the root dismisses the popup when a finger lifts outside the
 * inner pop_layout box. setAddress replaces the displayed address later.
 */
package com.example.duola.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.duola.R;

/**
 * 下单弹出框
 */
public class OrderPopWindow extends PopupWindow {
    private View mMenuView;
    public OrderClick mOrderClick;
    private TextView address, cancle, ok;

    public OrderPopWindow(Activity context, String addressstr, OrderClick Click) {
        super(context);
        mOrderClick = Click;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_order, null);

        address = (TextView) mMenuView.findViewById(R.id.address);
        cancle = (TextView) mMenuView.findViewById(R.id.cancle);
        ok = (TextView) mMenuView.findViewById(R.id.ok);

        address.setText(addressstr);
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OrderPopWindow.this.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it sees the popup still showing. A null
                // callback just closes the window.
                if (mOrderClick != null) {
                    mOrderClick.OrderOk();
                }
                OrderPopWindow.this.dismiss();

            }
        });
        //设置PopupWindow的View
        this.setContentView(mMenuView);
        //设置PopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置PopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置PopupWindow弹出窗体可点击
        this.setFocusable(true);
        //设置PopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom_null);
        //实例化一个ColorDrawable颜色为全透明
        ColorDrawable dw = new ColorDrawable(0x000000);
        //设置PopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // pop_layout's edges are in its parent's coordinates, while the event is relative
                // to mMenuView. The test therefore holds when pop_layout is a direct child of the
                // inflated root.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int left = mMenuView.findViewById(R.id.pop_layout).getLeft();
                int right = mMenuView.findViewById(R.id.pop_layout).getRight();
                int bottom = mMenuView.findViewById(R.id.pop_layout).getBottom();
                int y = (int) event.getY();
                int x = (int) event.getX();
                // Only ACTION_UP is tested, so a press that starts inside the box and lifts
                // outside it also dismisses. Example: with the box top at 400, lifting at y 300
                // dismisses.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height || y > bottom || x < left || x > right) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch that reaches the root, including touches
                // inside the box that no child handled.
                return true;
            }
        });
    }

    public void setAddress(String addressstr) {
        address.setText(addressstr);
    }

    public interface OrderClick {
        void OrderOk();
    }
}
