import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * Data side of the window: draws its visualizations in the order added and hands each one its
 * part of an update message. The algorithm changes them on the main thread while Swing paints, so
 * both go through this panel's lock.
 */
public class DataVisualization extends JPanel {
    private ArrayList<VizData> vizzes = new ArrayList<VizData>();

    public DataVisualization() {
        setBackground(Color.WHITE);
    }

    public synchronized void add(VizData viz) {
        // A visualization with its own viewport keeps it. The first without one fills the panel,
        // and later ones stack below the one added just before.
        if (!viz.usePercentageViewport) {
            if (vizzes.isEmpty()) {
                viz.setViewport(0, 0, 100, 100);
            } else {
                viz.relativeTo = vizzes.get(vizzes.size() - 1);
            }
        }
        vizzes.add(viz);
    }

    public synchronized void clearAll() {
        vizzes.clear();
    }

    /**
     * The message is index!commands pairs joined by '!', such as "0!Reset:;!1!Reset:;Show;", which
     * sends "Reset:;" to the first visualization added and "Reset:;Show;" to the second. The
     * commands apply whatever display says, so a replay leaves the state a visible run would.
     */
    public synchronized void update(String message, boolean display) {
        String[] parts = message.split("!");
        // The condition j + 1 < length drops an index with no commands. An empty message splits to
        // one empty part and updates nothing.
        for (int j = 0; j + 1 < parts.length; j += 2) {
            // An index beyond those added throws IndexOutOfBoundsException.
            vizzes.get(Integer.valueOf(parts[j])).update(parts[j + 1]);
        }
        if (display) {
            repaint();
        }
    }

    public synchronized void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        for (VizData viz : vizzes) {
            viz.render(g2);
        }
    }
}
