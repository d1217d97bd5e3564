/*
 * Tests the visualization classes directly, without a window, and checks the labels in the program
 * sources. render draws one visualization onto a white image the size of its parent panel. The
 * tests then read single pixels or compare two images with changed. The checks cover: how
 * DataVisualization routes message parts, CodeViz numbering from 1, that every line label in the
 * two sources points at a nonblank listing line that includes a statement, graph edges drawn only
 * for nonzero weights, graph commands with empty or out-of-range values, and where 2D array labels
 * are placed.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class VisualizationRulesTest {

    @Test
    void dataVisualizationSendsEachIndexItsCommandsWhateverTheDisplay() {
        DataVisualization data = new DataVisualization();
        VizList first = new VizList("first", new LinkedList<Integer>(), data);
        VizList second = new VizList("second", new LinkedList<Integer>(), data);
        data.add(first);
        data.add(second);
        // With display false the commands still apply, so only the second visualization is hidden.
        data.update("1!Hide;", false);
        assertTrue(first.visible);
        assertFalse(second.visible);
        data.update("0!Hide;!1!Show;", true);
        assertFalse(first.visible);
        assertTrue(second.visible);
        // An empty message splits into one empty part, so the loop runs zero times and nothing
        // changes.
        data.update("", true);
        assertFalse(first.visible);
        assertTrue(second.visible);
    }

    @Test
    void codeVizHighlightsTheListingLinesCountedFromOne() {
        CodeViz code = new CodeViz();
        code.readCode("TravelingSalesperson_BruteForce.txt");
        code.update("L:2,3", false);
        assertEquals(Set.of(2, 3), ProgramWindow.field(code, "highlightedLines"));
        List<String> lines = ProgramWindow.field(code, "lines");
        assertTrue(lines.get(2 - 1).contains("minimumCost"));
    }

    @Test
    void everyLabelTheProgramsHighlightHoldsAStatementAndNoBlankLine() throws Exception {
        for (String program : List.of("TravelingSalesperson_BruteForce",
                "TravelingSalesperson_DynamicProgramming")) {
            CodeViz code = new CodeViz();
            code.readCode(program + ".txt");
            List<String> lines = ProgramWindow.field(code, "lines");
            // Captures the digits and commas of each "L:..." string literal in the source, read
            // from a path relative to the working directory.
            Matcher labels = Pattern.compile("\"L:([0-9,]+)\"")
                    .matcher(Files.readString(Path.of("src/main/java", program + ".java")));
            while (labels.find()) {
                // A label of just "0" highlights nothing and passes on its own.
                boolean statement = labels.group(1).equals("0");
                for (String number : labels.group(1).split(",")) {
                    int line = Integer.parseInt(number);
                    if (line > 0) {
                        String text = lines.get(line - 1).trim();
                        assertFalse(text.isEmpty(), program + " line " + line);
                        statement |= !text.startsWith("//");
                    }
                }
                assertTrue(statement, program + " L:" + labels.group(1));
            }
        }
    }

    @Test
    void graphDrawsALineOnlyBetweenVerticesJoinedByAnEdge() {
        Graph graph = triangle();
        graph.weights[0][1] = 5;
        BufferedImage image = render(new VizGraph("graph", graph, panel(400, 400)));
        // Vertex fractions are expected to scale to the 400-pixel panel. (200, 40) is then the
        // midpoint of edge V0 to V1, which has a weight, while (280, 200) and (120, 200) are the
        // midpoints of V1 to V2 and V2 to V0, which have weight zero.
        assertEquals(Color.BLACK.getRGB(), image.getRGB(200, 40));
        assertEquals(Color.WHITE.getRGB(), image.getRGB(280, 200));
        assertEquals(Color.WHITE.getRGB(), image.getRGB(120, 200));
    }

    @Test
    void graphCommandsWithEmptyOrOutOfRangeDataKeepItDrawing() {
        VizGraph viz = new VizGraph("graph", triangle(), panel(400, 400));
        viz.update("HV:1;HV:");
        // Expected outcome: no vertex ends up highlighted after an out-of-range and an empty
        // command.
        assertArrayEquals(new boolean[3], ProgramWindow.field(viz, "highlightedVertices"));
        viz.update("ILV:i,9;Path:0,7,1;Path:1,2;Path:2,0");
        List<int[]> paths = ProgramWindow.field(viz, "paths");
        // Expected outcome: the first path keeps only 0 and 1, dropping 7, which is out of range.
        assertArrayEquals(new int[] {0, 1}, paths.get(0));
        render(viz);
        Graph larger = new Graph(5);
        for (int v = 0; v < 5; v++) {
            larger.vertices[v].label = "V" + v;
        }
        viz.setGraph(larger);
        render(viz);
        // Vertex 4 exists only in the larger graph; each render must finish without an exception.
        viz.update("Reset;HV:4");
        render(viz);
    }

    @Test
    void arrayLabelsStandBesideTheirRowAndAboveTheirColumnIndex() {
        // cells of 100 pixels from y 500: the column indices, then rows 0, 1 and 2
        VizArray2D viz = new VizArray2D("a", new int[3][3], panel(500, 1000));
        // The viewport is the lower half of the panel: it starts at 50% of 1000, pixel 500, and is
        // 500 pixels high.
        viz.setViewport(0, 50, 100, 50);
        BufferedImage plain = render(viz);
        viz.update("ILL:L,1");
        Rectangle left = changed(plain, render(viz), new Rectangle(0, 0, 500, 1000));
        // Row 1 covers y 700 to 800, below the index cells (500 to 600) and row 0 (600 to 700).
        assertTrue(left.y >= 700 && left.y + left.height <= 800, left.toString());
        viz.update("Reset;ILA:A,1");
        Rectangle above = changed(plain, render(viz), new Rectangle(0, 0, 500, 1000));
        // With null as before, this gives the bounds of the non-white pixels in the index cell of
        // column 2, x 200 to 300.
        Rectangle index = changed(null, plain, new Rectangle(200, 500, 100, 100));
        assertTrue(above.y + above.height <= index.y, above + " above " + index);
    }

    private static Graph triangle() {
        Graph graph = new Graph(3);
        double[][] places = {{0.1, 0.1}, {0.9, 0.1}, {0.5, 0.9}};
        for (int v = 0; v < 3; v++) {
            graph.vertices[v].label = "V" + v;
            graph.vertices[v].x = places[v][0];
            graph.vertices[v].y = places[v][1];
        }
        return graph;
    }

    private static DataVisualization panel(int width, int height) {
        DataVisualization panel = new DataVisualization();
        panel.setSize(width, height);
        return panel;
    }

    private static BufferedImage render(VizData viz) {
        // A viewport the test set itself, as at 908, is kept.
        if (!viz.usePercentageViewport) {
            viz.setViewport(0, 0, 100, 100);
        }
        // The panel was given a size with setSize and is never shown, so its width and height set
        // the image size.
        BufferedImage image = new BufferedImage(viz.parent.getWidth(), viz.parent.getHeight(),
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        viz.render(g);
        return image;
    }

    // the bounds of the pixels within area that differ between the two images, before null for white
    private static Rectangle changed(BufferedImage before, BufferedImage after, Rectangle area) {
        Rectangle bounds = null;
        for (int x = area.x; x < area.x + area.width; x++) {
            for (int y = area.y; y < area.y + area.height; y++) {
                int was = before == null ? Color.WHITE.getRGB() : before.getRGB(x, y);
                if (was != after.getRGB(x, y)) {
                    Rectangle pixel = new Rectangle(x, y, 1, 1);
                    bounds = bounds == null ? pixel : bounds.union(pixel);
                }
            }
        }
        return bounds;
    }
}
