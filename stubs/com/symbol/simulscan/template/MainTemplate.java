/*
 * Stand-in for the device's scanning engine (SimulScan SDK), which no registry serves.
 * A template names the regions of a form, in order, some of them in groups:
 * <template name="Postal">
 *     <region name="Tracking number" mode="Barcode"/>
 *     <group name="Recipient"><region name="Name" mode="OCR"/></group>
 * </template>
 */
package com.symbol.simulscan.template;

import android.util.Xml;

import com.symbol.simulscan.form.ProcessedGroup;
import com.symbol.simulscan.form.ProcessedRegion;
import com.symbol.simulscan.form.ProcessedTemplateElement;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class MainTemplate {
    private final List<ProcessedTemplateElement> elements = new ArrayList<>();

    /** The template's regions and groups, in order, with no data. */
    public List<ProcessedTemplateElement> getElements() { return elements; }

    public static MainTemplate fromXML(URI uri) throws XmlPullParserException, IOException {
        MainTemplate template = new MainTemplate();
        try (InputStream in = new FileInputStream(new File(uri))) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "template");
            String groupName = null;
            List<ProcessedRegion> group = null;
            int number = 0;
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("group") && group == null) {
                    groupName = parser.getAttributeValue(null, "name");
                    group = new ArrayList<>();
                } else if (event == XmlPullParser.START_TAG && parser.getName().equals("region")) {
                    ProcessedRegion region = new ProcessedRegion.Builder()
                            .setName(parser.getAttributeValue(null, "name"))
                            .setNumber(++number)
                            .setProcessingMode(parser.getAttributeValue(null, "mode"))
                            .build();
                    if (group != null) group.add(region); else template.elements.add(region);
                } else if (event == XmlPullParser.START_TAG) {
                    throw new XmlPullParserException("Unexpected <" + parser.getName() + ">", parser, null);
                } else if (event == XmlPullParser.END_TAG && parser.getName().equals("group")) {
                    template.elements.add(new ProcessedGroup(groupName, group));
                    group = null;
                }
            }
        }
        return template;
    }
}
