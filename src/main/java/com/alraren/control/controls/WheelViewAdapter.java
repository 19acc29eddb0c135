package com.alraren.control.controls;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies item views to a wheel. getItem and getEmptyItem may get a previously used view in
 * convertView to reuse instead of building a new one. Observers are told when the contents change.
 */
public interface WheelViewAdapter {

    /**
     * Gets count of available items
     *
     * @return the items count
     */
    public int getItemsCount();

    /**
     * Gets view for specified wheel item
     *
     * @param index        the item index
     * @param convertView  the old view for reusage
     * @param parentWheel the wheel that contains view
     * @return the wheel item view
     */
    public View getItem(int index, View convertView, ViewGroup parentWheel);

    /**
     * Gets an empty item view.
     * @param convertView  the old view for reusage
     * @param parent the wheel that contains view
     * @return the empty item view
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Registers an observer that is notified when the adapter contents change.
     *
     * @param observer the object that gets notified when the view adapter contents change.
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregisters an observer that was previously registered with {@link #registerDataSetObserver(DataSetObserver)}.
     *
     * @param observer the object to unregister
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
