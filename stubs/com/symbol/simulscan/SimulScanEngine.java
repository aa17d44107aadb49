/*
 * Stand-in for the device's scanning engine (SimulScan SDK) and its template server, which no
 * registry serves and this machine doesn't have. It does the work from its input:
 * - the page in front of the camera is the text file named by the system property
 *   simulscan.page, one "region name=value" a line;
 * - the template server is the folder named by the system property simulscan.server, one
 *   folder of .xml templates per user. Nothing is sent over the network.
 * Events go straight to the callback, on the caller's thread.
 */
package com.symbol.simulscan;

import android.content.Context;

import com.symbol.simulscan.form.ProcessedForm;
import com.symbol.simulscan.form.ProcessedGroup;
import com.symbol.simulscan.form.ProcessedRegion;
import com.symbol.simulscan.form.ProcessedTemplateElement;
import com.symbol.simulscan.parameters.Parameter;
import com.symbol.simulscan.template.MainTemplate;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SimulScanEngine {
    public enum SimulScanEvent { OPEN, START, STOP, FORM_PROCESSED, PARAM_CHANGED, FETCH_TEMPLATE_COMPLETE, ERROR }

    public interface SimulScanCallback {
        void onSimulScanEvent(SimulScanEvent event, Object value);
    }

    private final SimulScanCallback callback;
    private final Map<String, Parameter> parameters = new LinkedHashMap<>();
    private MainTemplate template;
    private boolean started;

    private SimulScanEngine(Context context, SimulScanCallback callback) {
        this.callback = callback;
        add(new Parameter("template_dir", Parameter.Type.URI, context.getFilesDir().getPath()));
        add(new Parameter("template_builder_url", Parameter.Type.URI, ""));
        add(new Parameter("feedback_audio", Parameter.Type.BOOLEAN, "true"));
        add(new Parameter("feedback_haptic", Parameter.Type.BOOLEAN, "true"));
        add(new Parameter("debug", Parameter.Type.BOOLEAN, "false"));
    }

    private void add(Parameter parameter) {
        parameters.put(parameter.getId(), parameter);
    }

    public static SimulScanEngine open(Context context, SimulScanCallback callback) {
        SimulScanEngine engine = new SimulScanEngine(context, callback);
        callback.onSimulScanEvent(SimulScanEvent.OPEN, null);
        return engine;
    }

    public void close() {
        started = false;
    }

    public static String getVersion() {
        // This stub returns a fixed string, where the SDK reports the version of the engine
        // installed on the device.
        return "stand-in 1.0";
    }

    /** Returns false for a parameter the engine doesn't know. */
    public boolean setParameter(String id, String value) {
        Parameter parameter = parameters.get(id);
        if (parameter == null) return false;
        if (parameter.setValue(value)) {
            callback.onSimulScanEvent(SimulScanEvent.PARAM_CHANGED, parameter);
        }
        return true;
    }

    public Parameter getParameter(String id) {
        return parameters.get(id);
    }

    public void setTemplate(MainTemplate template) {
        this.template = template;
    }

    /** Scans the page with the template set and hands back the processed form. */
    public void start() {
        if (template == null) {
            throw new SimulScanException(1, "No template set");
        }
        started = true;
        callback.onSimulScanEvent(SimulScanEvent.START, null);
        Map<String, String> page;
        try {
            page = readPage();
        } catch (IOException e) {
            callback.onSimulScanEvent(SimulScanEvent.ERROR, new SimulScanException(3, "No page to scan: " + e.getMessage()));
            stop();
            return;
        }
        List<ProcessedTemplateElement> elements = new ArrayList<>();
        for (ProcessedTemplateElement element : template.getElements()) {
            if (element instanceof ProcessedGroup) {
                List<ProcessedRegion> regions = new ArrayList<>();
                for (ProcessedRegion region : ((ProcessedGroup) element).getGroupRegions()) {
                    regions.add(read(region, page));
                }
                elements.add(new ProcessedGroup(element.getName(), regions));
            } else {
                elements.add(read((ProcessedRegion) element, page));
            }
        }
        callback.onSimulScanEvent(SimulScanEvent.FORM_PROCESSED, new ProcessedForm(elements));
    }

    private static ProcessedRegion read(ProcessedRegion region, Map<String, String> page) {
        // This stub copies only the region's name, number and mode plus the page's text for that
        // name, so image, rotation, parameters and both confidences stay null or zero, whereas the
        // SDK fills them from the captured picture.
        return new ProcessedRegion.Builder()
                .setName(region.getName())
                .setNumber(region.getElementNumber())
                .setProcessingMode(region.getProcessingMode())
                .setData(page.get(region.getName()))
                .build();
    }

    private static Map<String, String> readPage() throws IOException {
        String path = System.getProperty("simulscan.page");
        if (path == null) throw new IOException("simulscan.page is not set");
        Map<String, String> page = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                int eq = line.indexOf('=');
                if (eq > 0) page.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
        return page;
    }

    public void stop() {
        if (started) {
            started = false;
            callback.onSimulScanEvent(SimulScanEvent.STOP, null);
        }
    }

    /** Copies the user's templates from the template server into template_dir. */
    public void fetchTemplate(String username, String password) {
        String server = System.getProperty("simulscan.server");
        // This stub ignores the password and never reads template_builder_url, while the SDK signs
        // in to the template server with these credentials.
        File[] files = server == null ? null : new File(server, username).listFiles((dir, name) -> name.endsWith(".xml"));
        if (files == null) {
            callback.onSimulScanEvent(SimulScanEvent.ERROR, new SimulScanException(4, "Unknown user " + username));
            return;
        }
        File templateDir = new File(getParameter("template_dir").getValue());
        try {
            for (File file : files) {
                Files.copy(file.toPath(), new File(templateDir, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            callback.onSimulScanEvent(SimulScanEvent.ERROR, new SimulScanException(5, "Fetch failed: " + e.getMessage()));
            return;
        }
        callback.onSimulScanEvent(SimulScanEvent.FETCH_TEMPLATE_COMPLETE, null);
    }
}
