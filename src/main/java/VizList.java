/*
 * Draws a named linked list of integers on a Swing panel as a title with a row of values beneath
 * it, and takes text commands that hide, show or move it. A caller sends commands through update,
 * and render then draws into the Graphics2D. The layout uses either a percentage viewport of the
 * parent panel or one worked out by setViewportRelativeTo. Afterwards render writes the area it
 * used back into actualViewport.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.LinkedList;

import javax.swing.JPanel;

public class VizList extends VizData {
    public static final int INDEX_LABELS_ABOVE = 0;
    public static final int INDEX_LABELS_BELOW = 1;
    private String name;
    private LinkedList<Integer> list;

    public VizList(String name, LinkedList<Integer> list, JPanel parent) {
        super(parent);
        this.name = name;
        this.list = list;
        this.parent = parent;
        initialize();
    }

    /**
     * Empty, so a Reset command leaves every field as it is.
     */
    private void initialize() {

    }

    public String getName() {
        return name;
    }

    /**
     * Replaces the drawn list by reference, so the next render reads the new list's size and
     * values.
     */
    public void setList(LinkedList<Integer> list) {
        this.list = list;
    }

    public void update(String message) {

        // A message such as "Hide;Viewport:10,5,50,20" splits into commands, each read as
        // action:data. An action that matches no case below is ignored, and an empty message
        // yields one empty action that does nothing.
        String[] commands = message.split(";");
        for (int i = 0; i < commands.length; i++) {
            String[] oneCommand = commands[i].split(":");
            String action = "", data = "";
            if (oneCommand.length >= 1) {action = oneCommand[0];}
            if (oneCommand.length >= 2) {data = oneCommand[1];}
            // A command with extra colons is reported, but it still runs with its first two parts.
            if (oneCommand.length > 2) {System.out.println("Error in command: " + commands[i]);}
            if (action.equalsIgnoreCase("Reset")) {
                initialize();
            } else if (action.equalsIgnoreCase("Hide")) {
                this.visible = false;
            } else if (action.equalsIgnoreCase("Show")) {
                this.visible = true;
            } else if (action.equalsIgnoreCase("Viewport")) {
                // Needs four comma-separated integers. Fewer values, or non-numeric text, throw
                // from the indexing or from Integer.valueOf, and the remaining commands do not
                // run.
                String[] values = data.split(",");
                this.setViewport(Integer.valueOf(values[0]), Integer.valueOf(values[1]), Integer.valueOf(values[2]), Integer.valueOf(values[3]));
            }
        }
    }

    public void render(Graphics2D g) {
        if (!visible) return;

        int x, y, viewportX, viewportY, viewportWidth, viewportHeight, elementWidth, elementHeight;

        if (usePercentageViewport) {
            viewportX = (int) Math.round(parent.getWidth() * viewport[0] / 100.0);
            viewportY = (int) Math.round(parent.getHeight() * viewport[1] / 100.0);
            viewportWidth = (int) Math.round(parent.getWidth() * viewport[2] / 100.0);
            viewportHeight = (int) Math.round(parent.getHeight() * viewport[3] / 100.0);
            // Leaves room for the list plus two spare cells, capped at 50 pixels. An 800-pixel
            // parent at 50% gives 400, so six items give 400 / 8 = 50, while ten items give 400 /
            // 12 = 33.
            elementWidth = Math.round(viewportWidth / (list.size() + 2));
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
        // The name is drawn one cell in from the viewport corner, before bigFont is set, so it
        // uses whatever font g already holds.
        renderCenteredText(g, name, x, y);

        g.setFont(bigFont);
        g.setColor(Color.BLACK);
        // Values go one row below the name, each centred in its own cell, starting at the same x
        // as the name.
        y += elementHeight;

        for (int i = 0; i < list.size(); i++) {
            g.setColor(Color.BLACK);
            renderCenteredText(g, Integer.toString(list.get(i)), x + (elementMid), y + (elementMid));
            x += elementWidth;
        }

        // reset viewport
        actualViewport[0] = viewportX;
        actualViewport[1] = viewportY;
        actualViewport[2] = viewportWidth;
        // The stored height is always three element heights, not viewportHeight.
        actualViewport[3] = elementHeight * 3;
        actualViewport[4] = elementWidth;
        actualViewport[5] = elementHeight;
    }

}
