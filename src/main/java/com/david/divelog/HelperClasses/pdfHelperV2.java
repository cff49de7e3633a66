/*
 * Builds the dive log as an A4 PDF with PDFBox's standard Helvetica fonts and saves it into the
 * chosen document tree. createPdf sets up the fonts, starts the first page and title, then hands
 * the dives to the overview table or the detailed per-dive fields. Those writers go through row,
 * field and line, which share the document, the current page's content stream and the y position,
 * and call newPage when the cursor nears the bottom margin. The file is created only once the
 * whole document is laid out.
 */
package com.david.divelog.HelperClasses;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import com.david.divelog.Models.Dive_Model;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.font.PDFont;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Writes the dive log as one PDF into the folder tree the user chose. Detailed gives every dive
 * with its logged fields; the overview gives one line a dive. It runs on the caller's worker
 * thread and touches no view.
 */
public class pdfHelperV2 {

    /**
     * Sizes are in PDF points: a 40-point margin on each side, a 14-point line step and 10-point
     * body text.
     */
    private static final float MARGIN = 40f, LINE = 14f, SIZE = 10f;
    // Read only after PDFBoxResourceLoader.init, which the standard fonts' metrics need.
    private PDFont FONT, BOLD;

    private PDDocument document;
    private PDPageContentStream content;
    /**
     * Baseline of the next line, counting down from the page top, since PDF's origin is the
     * bottom-left corner.
     */
    private float y;

    public pdfHelperV2() {

    }

    /**
     * Dives are written in the order given, which the caller sorts oldest first. Unit labels
     * follow the metric flag. A failure is logged and leaves no half-written file behind.
     */
    public void createPdf(Context context, List<Dive_Model> dives, boolean metric, boolean isShortPDF, Uri pdfUri) {
        // Must come before the fonts are read and before any text is measured or drawn.
        PDFBoxResourceLoader.init(context.getApplicationContext());
        FONT = PDType1Font.HELVETICA;
        BOLD = PDType1Font.HELVETICA_BOLD;
        String fileName = isShortPDF ? "Dive log - Overview.pdf" : "Dive log - Detailed.pdf";
        DocumentFile file = null;
        // Cleared so that the first newPage does not close a stream left from an earlier call.
        content = null;
        try {
            document = new PDDocument();
            newPage();
            line(BOLD, 16f, 0, isShortPDF ? "Dive log - Overview" : "Dive log - Detailed");
            y -= LINE;
            String depth = metric ? "m" : "ft";
            if (isShortPDF) {
                writeOverview(dives, depth);
            } else {
                writeDetailed(context, dives, metric, depth);
            }
            // The last page's stream is closed before saving so its drawing is written into the
            // page.
            content.close();
            DocumentFile folder = DocumentFile.fromTreeUri(context, pdfUri);
            // createFile can return null, which the next line turns into a NullPointerException
            // caught below; file is still null then, so nothing is deleted.
            file = folder.createFile("application/pdf", fileName);
            try (OutputStream out = context.getContentResolver().openOutputStream(file.getUri())) {
                document.save(out);
            }
        } catch (IOException | RuntimeException e) {
            Log.e("pdfHelperV2", "PDF not written: " + e.getMessage());
            if (file != null) {
                // A file created before the save failed is removed.
                file.delete();
            }
        } finally {
            try {
                document.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void writeOverview(List<Dive_Model> dives, String depth) throws IOException {
        // Left edges of the six columns, in points from the margin; the last runs to 515, the
        // width between margins on A4 (about 595 minus 2 × 40).
        float[] columns = {0, 40, 145, 285, 420, 470};
        row(BOLD, columns, "#", "Date", "Site", "Location", "Depth", "Time");
        for (Dive_Model dive : dives) {
            row(FONT, columns, dive.getDiveNumber(), dive.getDateTime(), dive.getSiteName(), dive.getAddress(),
                    withUnit(dive.getMaxDepth(), depth), withUnit(dive.getBt(), "min"));
        }
    }

    private void writeDetailed(Context context, List<Dive_Model> dives, boolean metric, String depth) throws IOException {
        globalVariables global = new globalVariables();
        String weight = metric ? "kg" : "lb", pressure = metric ? "bar" : "psi";
        String temperature = metric ? "°C" : "°F", volume = metric ? "L" : "cf";
        for (Dive_Model dive : dives) {
            // A dive starts on a new page when less than 40 + 12 × 14 = 208 points remain, so its
            // heading is not stranded at the bottom; longer dives still break inside line.
            if (y < MARGIN + 12 * LINE) {
                newPage();
            }
            line(BOLD, 12f, 0, "Dive " + dive.getDiveNumber() + " - " + dive.getDateTime());
            field("Site", dive.getSiteName());
            field("Location", dive.getAddress());
            field("Max depth", withUnit(dive.getMaxDepth(), depth));
            field("Average depth", withUnit(dive.getAverageDepth(), depth));
            field("Thermocline depth", withUnit(dive.getThermoclineDepth(), depth));
            field("Bottom time", withUnit(dive.getBt(), "min"));
            field("Dive type", names(dive.getDiveType(), global.diveTypesIconsNames, global.getAll_names_type_array(context)));
            field("Visibility", withUnit(dive.getVisibility(), depth));
            field("Altitude", withUnit(dive.getAltitude(), depth));
            field("Air temperature", withUnit(dive.getAirTemp(), temperature));
            field("Water temperature", withUnit(dive.getWaterTemp(), temperature));
            field("Gas", dive.getGasType());
            field("Tank", join(dive.getTankType(), withUnit(dive.getTankVolume(), volume)));
            field("Pressure", join(withUnit(dive.getStartPressure(), pressure), withUnit(dive.getEndPressure(), pressure)));
            field("End pressure group", dive.getEndPG());
            field("Weight", withUnit(dive.getBeltWeight(), weight));
            field("Suit thickness", withUnit(dive.getSuitThickness(), "mm"));
            field("Stops", stops(dive.getDecoStops(), depth));
            field("Equipment", names(dive.getEquipNames(), global.equipmentIconsNames, global.getAll_names_equ_array(context)));
            field("Marine life", names(dive.getFishIcons(), global.marine_icon_names, global.getAll_names_array(context)));
            field("Buddies", dive.getBuddies());
            field("Dive shop", dive.getDiveShop());
            field("Boat", dive.getBoatName());
            field("Price", dive.getPrice());
            field("Rating", dive.getRating());
            field("Notes", dive.getNotes());
            y -= LINE;
        }
    }

    /** Comma-joined stored keys turned into their labels; an unknown key is kept as it is. */
    private String names(String keys, String[] keyArray, String[] labels) {
        if (keys == null) {
            return "";
        }
        List<String> out = new ArrayList<>();
        for (String key : keys.split(",")) {
            if (key.trim().isEmpty()) {
                continue;
            }
            // keyArray and labels are parallel: a key found at index 2 shows labels[2]. Keys are
            // trimmed, so a, b matches both a and b.
            int index = Arrays.asList(keyArray).indexOf(key.trim());
            out.add(index >= 0 ? labels[index] : key.trim());
        }
        return String.join(", ", out);
    }

    /** "depth-duration," stops as "5 m for 3 min". */
    private String stops(String stored, String depth) {
        if (stored == null) {
            return "";
        }
        List<String> out = new ArrayList<>();
        for (String stop : stored.split(",")) {
            String[] parts = stop.split("-");
            // Only depth-duration pairs count: 5-3 gives 5 m for 3 min in metric, while blank or
            // malformed entries are dropped.
            if (parts.length == 2) {
                out.add(parts[0] + " " + depth + " for " + parts[1] + " min");
            }
        }
        return String.join(", ", out);
    }

    private String withUnit(String value, String unit) {
        return value == null || value.trim().isEmpty() ? "" : value.trim() + " " + unit;
    }

    private String join(String first, String second) {
        // The slash appears only when both sides are non-empty: Steel and 12 L give Steel / 12 L,
        // and a null first gives just 12 L. second must not be null; withUnit never returns null.
        return (first == null ? "" : first) + (first != null && !first.isEmpty() && !second.isEmpty() ? " / " : "") + second;
    }

    private void field(String label, String value) throws IOException {
        if (value == null || value.trim().isEmpty()) {
            return;
        }
        // Runs of whitespace, newlines included, collapse to one space, since one text line in the
        // content stream cannot break.
        String text = label + ": " + value.trim().replaceAll("\\s+", " ");
        // Long values (notes) are wrapped to the page width.
        int width = 100;
        // Text is cut every 100 characters, mid-word if need be; a 230-character entry gives lines
        // of 100, 100 and 30, each indented 10 points.
        for (int start = 0; start < text.length(); start += width) {
            line(FONT, SIZE, 10, text.substring(start, Math.min(text.length(), start + width)));
        }
    }

    private void row(PDFont font, float[] columns, String... cells) throws IOException {
        if (y < MARGIN) {
            newPage();
        }
        for (int i = 0; i < cells.length; i++) {
            String cell = cells[i] == null ? "" : cells[i];
            // Room is the gap to the next column's edge less 4 points, with 515 bounding the last
            // column: Site has 285 − 145 − 4 = 136 points.
            float room = (i + 1 < columns.length ? columns[i + 1] : 515) - columns[i] - 4;
            // getStringWidth is in thousandths of the font size, so dividing by 1000 and
            // multiplying by SIZE gives points; the cell loses one character at a time until it
            // fits.
            while (!cell.isEmpty() && font.getStringWidth(safe(font, cell)) / 1000 * SIZE > room) {
                cell = cell.substring(0, cell.length() - 1);
            }
            text(font, SIZE, MARGIN + columns[i], y, cell);
        }
        y -= LINE;
    }

    private void line(PDFont font, float size, float indent, String text) throws IOException {
        if (y < MARGIN) {
            newPage();
        }
        text(font, size, MARGIN + indent, y, text);
        // The step is at least LINE and grows with large type: the 16-point title moves 20 points,
        // the 12-point dive heading 16, body text 14.
        y -= Math.max(LINE, size + 4);
    }

    private void text(PDFont font, float size, float x, float atY, String text) throws IOException {
        content.beginText();
        content.setFont(font, size);
        content.newLineAtOffset(x, atY);
        content.showText(safe(font, text));
        content.endText();
    }

    /** The standard fonts cover Western text; a character they cannot show becomes '?'. */
    private String safe(PDFont font, String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            String c = String.valueOf(text.charAt(i));
            try {
                // Each character is tried alone, so one character the font cannot encode becomes
                // '?' instead of failing the whole string.
                font.encode(c);
                sb.append(c);
            } catch (IOException | IllegalArgumentException e) {
                sb.append('?');
            }
        }
        return sb.toString();
    }

    private void newPage() throws IOException {
        // Only one page's stream is open at a time; the previous page's stream is closed before
        // the next one is made.
        if (content != null) {
            content.close();
        }
        PDPage page = new PDPage(PDRectangle.A4);
        document.addPage(page);
        content = new PDPageContentStream(document, page);
        // y starts 40 points below the top; A4 is about 842 points high, so the first line sits
        // near 802.
        y = PDRectangle.A4.getHeight() - MARGIN;
    }
}
