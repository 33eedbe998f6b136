package com.example.duola.view.slidview;

import android.view.View;
import android.view.ViewGroup;

/**
 * The Interface that is implemented by an activity to have a slding menu
 * 
 */
public interface SlidingActivityBase {
    /**
     * Gets the sliding menu.
     *
     * @return the sliding menu
     */
    public SlidingMenu getSlidingMenu();

    /**
     * Toggle the sliding menu. If it is open, it will be closed, and vice versa.
     */
    public void toggle();

    /**
     * Close the sliding menu so that only the above content is shown.
     */
    public void showContent();

    /**
     * Open the sliding menu so that the menu is shown.
     */
    public void showMenu();

    /**
     * Open the sliding menu so that the secondary menu is shown.
     */
    public void showSecondaryMenu();

    /**
     * Sets the behind content view.
     *
     * @param view the behind content view to set
     * @param layoutParams the layout params for the above view
     */
    public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

    /**
     * Sets the behind content view.
     *
     * @param view The desired content to display.
     */
    public void setBehindContentView(View view);

    /**
     * Sets the behind content view.
     *
     * @param layoutResID the resource ID of a layout
     */
    public void setBehindContentView(int layoutResID);

    /**
     * Enable sliding interaction as the top of the app as well.
     *
     * @param b true to enable interaction, false otherwise.
     */
    public void setSlidingActionBarEnabled(boolean b);
}
