import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Scanner;

import javax.swing.JPanel;

/**
 * Code side of the window: a listing from the classpath, its lines numbered from 1, with the
 * lines of the current statement highlighted.
 */
public class CodeViz extends JPanel {
    /**
     * The highlight band sits behind the text, so the text stays readable on this colour.
     */
    private static final Color HIGHLIGHT_COLOR = new Color(0xff, 0xcc, 0x66);
    private ArrayList<String> lines = new ArrayList<String>();
    private volatile HashSet<Integer> highlightedLines = new HashSet<Integer>();

    public CodeViz() {
        setBackground(Color.WHITE);
    }

    public void readCode(String name) {
        ArrayList<String> code = new ArrayList<String>();
        // The class loader looks the name up from the classpath root, so it takes no leading
        // slash.
        Scanner scanner = new Scanner(getClass().getClassLoader().getResourceAsStream(name), "UTF-8");
        while (scanner.hasNextLine()) {
            code.add(scanner.nextLine());
        }
        scanner.close();
        // The new listing is read into its own list and swapped in whole, so a paint never sees it
        // half read.
        lines = code;
        repaint();
    }

    /**
     * "L:2,3" highlights lines 2 and 3; a number with no line, such as 0, highlights nothing.
     */
    public void update(String labels, boolean display) {
        HashSet<Integer> highlighted = new HashSet<Integer>();
        // substring(2) drops the "L:" prefix. A bare "L:" leaves "", which Integer.valueOf rejects
        // with a NumberFormatException.
        for (String number : labels.substring(2).split(",")) {
            highlighted.add(Integer.valueOf(number));
        }
        // The set is replaced rather than changed, so the volatile read in paintComponent always
        // sees one complete set.
        highlightedLines = highlighted;
        if (display) {
            repaint();
        }
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        // A local copy keeps one listing for the whole paint, even if readCode swaps it meanwhile.
        ArrayList<String> code = lines;
        // shrink the lines to fit the panel's height
        int lineHeight = Math.min(18, getHeight() / (code.size() + 1));
        g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, lineHeight * 5 / 6));
        int ascent = g.getFontMetrics().getAscent();
        for (int j = 0; j < code.size(); j++) {
            // The band starts at y and the baseline is at y + ascent, so the text sits inside its
            // band, half a line below the top.
            int y = j * lineHeight + lineHeight / 2;
            if (highlightedLines.contains(j + 1)) {
                g.setColor(HIGHLIGHT_COLOR);
                g.fillRect(0, y, getWidth(), lineHeight);
            }
            g.setColor(Color.BLACK);
            g.drawString(String.format("%3d  %s", j + 1, code.get(j)), 4, y + ascent);
        }
    }
}
