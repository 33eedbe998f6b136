/*
 * Maps numeric order-status codes and garment-processing codes to Chinese display labels, using
 * one switch per kind of code. Each method also stores its result in a static field before
 * returning it, so that field holds the label from the most recent call. Unknown codes yield an
 * empty string, so the result is never null.
 */
package com.example.duola.utils;

public class OrderStateUtil {
    static String order_state;
    static String cloth_state;

    /**
     * 订单状态
     * 1 已下单、3 已下单、2 已接单、4 拒单 5 已取衣、7 洗涤中、8 物流送衣中、10 已送衣、9 已评价、6 订单已取消
     */
    public static String orderState(int state) {
        // Codes 1 and 3 return the same label. The cases are listed in numeric order, not in the
        // order of the Javadoc list. Example: 7 yields the washing label, while 0 or 11 fall to
        // default and yield an empty string.
        switch (state) {
            case 1:
                order_state = "已下单";
                break;
            case 2:
                order_state = "已接单";
                break;
            case 3:
                order_state = "已下单";
                break;
            case 4:
                order_state = "拒单";
                break;
            case 5:
                order_state = "已取衣";
                break;
            case 6:
                order_state = "订单已取消";
                break;
            case 7:
                order_state = "洗涤中";
                break;
            case 8:
                order_state = "物流送衣中";
                break;
            case 9:
                order_state = "已评价";
                break;
            case 10:
                order_state = "已送衣";
                break;
            default:
                order_state = "";
                break;
        }
        return order_state;
    }

    /**
     * 衣物状态
     * 1 已取衣、2 分配水洗码、3 入厂、4 洗涤、5 初检、6 熨烫、7 总检、8 分配格架、9 出厂
     */
    public static String clothState(int state) {
        // Codes 1 to 9 follow the garment's processing steps in order. Any other value, including
        // 0 and negatives, yields an empty string.
        switch (state) {
            case 1:
                cloth_state = "已取衣";
                break;
            case 2:
                cloth_state = "分配水洗码";
                break;
            case 3:
                cloth_state = "入厂";
                break;
            case 4:
                cloth_state = "洗涤";
                break;
            case 5:
                cloth_state = "初检";
                break;
            case 6:
                cloth_state = "熨烫";
                break;
            case 7:
                cloth_state = "总检";
                break;
            case 8:
                cloth_state = "分配格架";
                break;
            case 9:
                cloth_state = "出厂";
                break;
            default:
                cloth_state = "";
                break;
        }
        return cloth_state;
    }

}
