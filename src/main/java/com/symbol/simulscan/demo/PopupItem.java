/*
 * Holds one popup entry's id, title and visibility, and copies title and visibility changes onto a
 * bound view. A visibility chosen before binding is applied when setView is called; setVisibility
 * and setTitleText need the view bound first, and the title setter needs a TextView.
 */
package com.symbol.simulscan.demo;

import android.view.View;
import android.widget.TextView;

public class PopupItem {
    public interface OnPopupItemClickListener {
        public void onItemClick(int id);
    }
    private View view;
    private int itemId;
    private String titleText;
    private int visibility = View.VISIBLE;

    public PopupItem(int itemId, String titleText) {
        this.itemId = itemId;
        this.titleText = titleText;
    }

    /**
     * visibility takes a View constant such as View.GONE and is only stored until setView applies
     * it.
     */
    public PopupItem(int itemId, String titleText, int visibility) {
        this.itemId = itemId;
        this.titleText = titleText;
        this.visibility = visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
        getView().setVisibility(this.visibility);
    }
    public void setView(View v) {
        view = v;
        view.setVisibility(visibility);
    }
    public View getView() {
        return view;
    }
    public int getItemId() {
        return itemId;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String title) {
        titleText = title;
        ((TextView) getView()).setText(titleText);
    }
}
