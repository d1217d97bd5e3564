/*
 * Draws a named integer set on a Swing panel as its name followed by its members between braces,
 * in ascending order, within a range from 0 to a given maximum. update parses semicolon-separated
 * action:data commands that hide, show or move the view. render then lays out one cell per item
 * inside a percentage viewport of the parent, or inside one obtained from setViewportRelativeTo.
 * After drawing, render records the area it used in actualViewport.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.HashSet;

import javax.swing.JPanel;

public class VizSet extends VizData {
    public static final int INDEX_LABELS_ABOVE = 0;
    public static final int INDEX_LABELS_BELOW = 1;
    private String name;
    private HashSet<Integer> set;
    /**
     * These are the bounds of the values render scans for members. minValue starts at 0 and
     * maxValue comes from the constructor's max, so members outside this range are never drawn.
     */
    private int minValue, maxValue;

    public VizSet(String name, HashSet<Integer> set, int max, JPanel parent) {
        super(parent);
        this.name = name;
        this.set = set;
        this.parent = parent;
        this.minValue = 0;
        this.maxValue = max;
        initialize();
    }

    private void initialize() {

    }

    public String getName() {
        return name;
    }

    /**
     * Swaps in another set by reference, so later renders draw its contents.
     */
    public void setSet(HashSet<Integer> set) {
        this.set = set;
    }

    public void update(String message) {

        // Same grammar as the list view. For example, "Show;Viewport:0,50,100,25" makes the set
        // visible and then passes the four numbers to setViewport, and unknown actions are
        // ignored.
        String[] commands = message.split(";");
        for (int i = 0; i < commands.length; i++) {
            String[] oneCommand = commands[i].split(":");
            String action = "", data = "";
            if (oneCommand.length >= 1) {action = oneCommand[0];}
            if (oneCommand.length >= 2) {data = oneCommand[1];}
            // Extra colon parts are reported, yet the first two are still used.
            if (oneCommand.length > 2) {System.out.println("Error in command: " + commands[i]);}
            if (action.equalsIgnoreCase("Reset")) {
                initialize();
            } else if (action.equalsIgnoreCase("Hide")) {
                this.visible = false;
            } else if (action.equalsIgnoreCase("Show")) {
                this.visible = true;
            } else if (action.equalsIgnoreCase("Viewport")) {
                String[] values = data.split(",");
                // Missing or non-numeric values throw here, and the remaining commands are
                // skipped.
                this.setViewport(Integer.valueOf(values[0]), Integer.valueOf(values[1]), Integer.valueOf(values[2]), Integer.valueOf(values[3]));
            }
        }
    }

    public void render(Graphics2D g) {
        if (!visible) return; // don't draw if not visible

        int x, y, viewportX, viewportY, viewportWidth, viewportHeight, elementWidth, elementHeight;

        if (this.usePercentageViewport) {
            viewportX = (int) Math.round(parent.getWidth() * viewport[0] / 100.0);
            viewportY = (int) Math.round(parent.getHeight() * viewport[1] / 100.0);
            viewportWidth = (int) Math.round(parent.getWidth() * viewport[2] / 100.0);
            viewportHeight = (int) Math.round(parent.getHeight() * viewport[3] / 100.0);
            // The two spare cells hold the braces. A 300-pixel viewport and a three-member set
            // give 300 / 5 = 60, which is then capped to 50.
            elementWidth = Math.round(viewportWidth / (set.size() + 2));
            if (elementWidth> 50) elementWidth = 50;
            elementHeight = elementWidth;
        } else {
            setViewportRelativeTo();
            viewportX = actualViewport[0];
            viewportY = actualViewport[1];
            viewportWidth = actualViewport[2];
            viewportHeight = actualViewport[3];
            elementWidth = actualViewport[4];
            elementHeight = actualViewport[5];
        }

        setFonts(elementHeight);
        int elementMid = elementWidth / 2;

        x = viewportX + elementWidth;
        y = viewportY + elementHeight;
        g.setFont(bigFont);
        g.setColor(Color.BLACK);
        // The name sits half a cell left of the first cell, and the opening brace is centred in
        // that first cell.
        renderCenteredText(g, name, x - (elementMid), y + (elementMid));
        renderCenteredText(g, "{", x + (elementMid), y + (elementMid));
        x += elementWidth;

        // Scanning the range instead of iterating the HashSet gives ascending order. With members
        // {3, 7} and max 10, only 3 and 7 are drawn and x moves two cells, so the closing brace
        // lands right after 7.
        for (int i = minValue; i <= maxValue; i++) {
            g.setColor(Color.BLACK);
            if (set.contains(i)) {
                renderCenteredText(g, Integer.toString(i), x + (elementMid), y + (elementMid));
                x += elementWidth;
            }
        }
        renderCenteredText(g, "}", x + (elementMid), y + (elementMid));

        // reset viewport
        actualViewport[0] = viewportX;
        actualViewport[1] = viewportY;
        actualViewport[2] = viewportWidth;
        // The recorded height is three element heights, whatever viewportHeight was.
        actualViewport[3] = elementHeight * 3;
        actualViewport[4] = elementWidth;
        actualViewport[5] = elementHeight;
    }

}
