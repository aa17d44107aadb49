/*
 * Turns a list of processed regions into list rows, giving position 0 its own layout and every
 * other position the layout passed in. getViewTypeCount and getItemViewType tell the list to
 * recycle header views and row views separately, so getView can reuse convertView without checking
 * which layout it holds. The context must be an Activity, because getView casts it to get a layout
 * inflater.
 */
package com.symbol.simulscan.demo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.symbol.simulscan.form.ProcessedRegion;

import java.util.List;

/**
 * The scan result list. Row 0 is the header: its name is the brand demo title, or null for the
 * default text, and its processing mode carries the colour of the header text. Every other row
 * shows a region's name and the data read from it.
 */
public class RegionArrayAdapter extends ArrayAdapter<ProcessedRegion> {
    private Context context;
    private int textViewResourceId;
    private Typeface robotoCondensed;
    private Typeface robotoBoldCondensed;

    public RegionArrayAdapter(Context context, int textViewResourceId, List<ProcessedRegion> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.textViewResourceId = textViewResourceId;
        // Both typefaces are loaded once here, so each getView call only assigns them and never
        // reads the font assets.
        robotoCondensed = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Condensed.ttf");
        robotoBoldCondensed = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-BoldCondensed.ttf");
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gets type 0 and every other position type 1; each value must stay below the 2
        // returned by getViewTypeCount.
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        ProcessedRegion region = getItem(position);
        if (position == 0) {
            View header = convertView != null ? convertView : inflater.inflate(R.layout.scan_header, parent, false);
            TextView title = (TextView) header.findViewById(R.id.summary_text_blue);
            title.setText(region.getName() != null ? region.getName() : context.getString(R.string.header_text));
            title.setTypeface(robotoBoldCondensed);
            // The colour is applied only when the mode string is non-empty, for example "#C62828".
            // Color.parseColor throws IllegalArgumentException on text it cannot read. With no
            // colour, a recycled header keeps whatever colour it was last given.
            if (region.getProcessingMode() != null && !region.getProcessingMode().isEmpty()) {
                title.setTextColor(Color.parseColor(region.getProcessingMode()));
            }
            return header;
        }
        // The layout given to the constructor must contain the regionName and regionData views, or
        // the findViewById casts below return null.
        View row = convertView != null ? convertView : inflater.inflate(textViewResourceId, parent, false);
        TextView name = (TextView) row.findViewById(R.id.regionName);
        TextView data = (TextView) row.findViewById(R.id.regionData);
        name.setText(region.getName());
        data.setText(region.getData());
        name.setTypeface(robotoBoldCondensed);
        data.setTypeface(robotoCondensed);
        return row;
    }
}
