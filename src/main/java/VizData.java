import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * Base of the visualizations that a DataVisualization draws. Each is drawn in its viewport, in
 * percent of the parent panel, or, given none, directly below the visualization added before it.
 */
public abstract class VizData {
    protected static final Color ELEMENT_COLOR = new Color(0xff, 0xff, 0xcc);
    protected static final Color SELECTED_COLOR = new Color(0xff, 0x99, 0x33);
    protected static final Color GROUP_COLOR = new Color(0x33, 0xaa, 0x33);
    protected static final Color WINDOW_COLOR = Color.WHITE;
    // path j of a message is drawn in colour j
    protected static final Color[] GRAPH_PATH_COLOR = {Color.BLUE, Color.RED};

    protected JPanel parent;
    protected boolean visible = true;
    // x, y, width, height in percent of the parent
    protected int[] viewport = new int[4];
    // x, y, width, height, element width, element height of what was last drawn
    protected int[] actualViewport = new int[6];
    /**
     * This is true only after setViewport. DataVisualization.add reads it to decide whether to
     * stack the visualization.
     */
    protected boolean usePercentageViewport = false;
    protected Font bigFont, smallFont, smallestFont;
    // the visualization drawn above this one, set by DataVisualization.add
    VizData relativeTo;
    /**
     * -1 matches no element height, so the first setFonts call always builds the fonts.
     */
    private int fontElementHeight = -1;

    public VizData(JPanel parent) {
        this.parent = parent;
    }

    public void setViewport(int x, int y, int width, int height) {
        viewport = new int[] {x, y, width, height};
        usePercentageViewport = true;
    }

    // place this visualization below relativeTo, at its size
    protected void setViewportRelativeTo() {
        // All six values are copied, element size included. This needs relativeTo drawn first,
        // which holds because DataVisualization draws in the order added.
        for (int j = 0; j < actualViewport.length; j++) {
            actualViewport[j] = relativeTo.actualViewport[j];
        }
        // Example: relativeTo at y 0 with height 200 puts this visualization at y 200.
        actualViewport[1] += relativeTo.actualViewport[3];
    }

    protected void setFonts(int elementHeight) {
        if (elementHeight != fontElementHeight) {
            fontElementHeight = elementHeight;
            // Example: an element height of 40 gives 20, 16 and 12 point fonts.
            bigFont = new Font("Arial", Font.BOLD, elementHeight / 2);
            smallFont = new Font("Arial", Font.PLAIN, elementHeight * 2 / 5);
            smallestFont = new Font("Arial", Font.PLAIN, elementHeight * 3 / 10);
        }
    }

    // draws text in g's current font, centred on x, y
    protected void renderCenteredText(Graphics g, String text, int x, int y) {
        FontMetrics metrics = g.getFontMetrics();
        // The offset (ascent - descent) / 2 centres the glyphs' ink on y, not their baseline.
        g.drawString(text, x - metrics.stringWidth(text) / 2,
                y + (metrics.getAscent() - metrics.getDescent()) / 2);
    }

    public abstract void update(String message);

    public abstract void render(Graphics2D g);
}
