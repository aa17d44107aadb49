/*
 * Builds a drop-down menu of text items inside a PopupWindow and tracks the selected item by
 * integer id. addItem inflates one TextView per item, appends it to a shared root layout and gives
 * it a touch listener. show anchors the window below a view and highlights the current selection.
 * Pressing an item moves the highlight, and releasing it records its id, dismisses the window and
 * reports the id through triggerSelected to the listener registered with setOnItemClickListener.
 */
package com.symbol.simulscan.demo;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings({ "deprecation" })
public class PopupMenu {
    private Context context;
    private LayoutInflater inflater;
    private LinearLayout rootView;

    public PopupWindow popupWindow;
    private Boolean isShowed = false;

    // An id of 0 means no selection; while it stays 0, the next added item becomes the selection.
    private int selectedItemID = 0;
    private int prevSelectedItemID = 0;

    private List<PopupItem> items = new ArrayList<PopupItem>();

    private Typeface robotoCondensed;

    private PopupItem.OnPopupItemClickListener onPopupItemClickListener;

    public PopupMenu(Context context) {
        this.context = context;
        this.robotoCondensed = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Condensed.ttf");

        this.popupWindow = new PopupWindow(context);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setTouchable(true);
        this.popupWindow.setBackgroundDrawable(context.getResources().getDrawable(android.R.color.black));

        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.rootView = (LinearLayout)inflater.inflate(R.layout.popup_view, null);
    }

    /**
     * Add a new item into popup menu
     * @param item PopupItem object
     */
    public void addItem(final PopupItem item) {
        // Only the first non-zero item id becomes the default, so adding items 5 then 7 leaves 5
        // selected.
        if(this.selectedItemID == 0) {
            this.selectedItemID = item.getItemId();
        }

        TextView tv = (TextView) this.inflater.inflate(R.layout.popup_item, null);
        tv.setText(item.getTitleText());
        tv.setTypeface(this.robotoCondensed);
        item.setView(tv);
        this.items.add(item);
        this.rootView.addView(tv);

        tv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;

                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // On press the old selection is kept as the previous one and the highlight
                        // moves to the touched view, before any choice is committed.
                        PopupMenu.this.prevSelectedItemID = PopupMenu.this.selectedItemID;
                        PopupItem selectedItem = PopupMenu.this.getItem(PopupMenu.this.selectedItemID);
                        if(selectedItem != null) {
                            selectedItem.getView().setSelected(Boolean.FALSE);
                        }
                        v.setSelected(Boolean.TRUE);
                        result = true;
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        // Clearing isShowed first means the hide call inside triggerSelected does
                        // not dismiss the window a second time.
                        PopupMenu.this.isShowed = false;
                        PopupMenu.this.popupWindow.dismiss();

                        // The choice is committed only on release, using the id captured when this
                        // listener was attached.
                        PopupMenu.this.selectedItemID = item.getItemId();
                        PopupMenu.this.triggerSelected();

                        result = true;
                        break;
                    }
                }

                return result;
            }
        });
    }

    /**
     * Show the popup menu and marks the component as "showed"
     * @param parentView: The view the popup is anchored to
     */
    public void show(View parentView) {
        // The highlight is restored here because a press without a release may have moved it
        // earlier.
        PopupItem selectedItem = this.getItem(this.selectedItemID);
        if(selectedItem != null) {
            selectedItem.getView().setSelected(Boolean.TRUE);
        }

        this.isShowed = true;
        parentView.setSelected(Boolean.TRUE);
        this.popupWindow.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
        this.popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // The same root layout is reused as content on every show, so items added later also
        // appear.
        this.popupWindow.setContentView(this.rootView);
        this.popupWindow.showAsDropDown(parentView);
    }

    /**
     * Hide the popup menu and if necessary marks the component as "hided"
     */
    public void hide() {
        // The flag keeps repeated calls from dismissing a window that is not showing.
        if(this.isShowed) {
            this.isShowed = false;
            this.popupWindow.dismiss();
        }
    }

    public Boolean getVisible() {
        return this.isShowed;
    }

    public void setSelected(int itemID) {
        // Both the current id and a non-zero itemID must belong to added items, because getItem
        // returns null for unknown ids and the result is used directly.
        if(this.selectedItemID != 0) {
            this.prevSelectedItemID = this.selectedItemID;
            this.getItem(this.prevSelectedItemID).getView().setSelected(Boolean.FALSE);
        }

        if(itemID == 0) {
            this.selectedItemID = 0;
        }
        else {
            this.selectedItemID = itemID;
            this.getItem(itemID).getView().setSelected(Boolean.TRUE);
        }
    }

    public void triggerSelected() {
        // A listener must be registered first; it receives the id before the window is hidden.
        this.onPopupItemClickListener.onItemClick(this.selectedItemID);
        this.hide();
    }

    public int getSelected() {
        return this.selectedItemID;
    }

    public int getPrevSelected() {
        return this.prevSelectedItemID;
    }

    // Linear search over items in insertion order; with duplicate ids the earliest added item
    // wins, and null is returned when none match.
    public PopupItem getItem(int id) {
        PopupItem result = null;
        Iterator<PopupItem> i = items.iterator();

        while(i.hasNext()) {
            PopupItem item = i.next();
            if(item.getItemId() == id) {
                result = item;
                break;
            }
        }

        return result;
    }

    public void setOnItemClickListener(PopupItem.OnPopupItemClickListener onPopupItemClickListener) {
        this.onPopupItemClickListener = onPopupItemClickListener;
    }
}
