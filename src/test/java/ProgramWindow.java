/*
 * Drives a visualized program from a test thread, the way a user works its window. The constructor
 * runs the program's main on a daemon thread and polls until a new visible JFrame whose content
 * pane is a SimulationDrawingPanel appears. Presses and combo-box changes run on the Swing event
 * thread through invokeAndWait. What the program shows (the statement count label, the highlighted
 * lines, the pending action) is polled by await until it matches or 30 seconds pass. Reads of the
 * data panel's visualizations take that panel's lock, the same one its add, update and paint take.
 * Static helpers check a tour against an exhaustive search for the cheapest one.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

/**
 * A program started as its main starts it, on a thread of its own, and worked through its window
 * as a user works it.
 */
class ProgramWindow {
    /**
     * Mirrors SimulationDrawingPanel's private waiting action: a program has stopped when
     * getAction returns this value again.
     */
    private static final int ACTION_WAIT = 7;
    final SimulationDrawingPanel panel;

    ProgramWindow(Class<?> program) {
        // Frames already present are excluded, so only a window this program creates can match;
        // the isVisible check below also skips frames that were disposed.
        List<Frame> before = Arrays.asList(Frame.getFrames());
        Thread main = new Thread(() -> {
            try {
                // main is static, so the receiver is null; the cast to Object passes the empty
                // array as the single String[] argument instead of spreading it as varargs.
                program.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
            } catch (ReflectiveOperationException e) {
                // Ends only this thread; the test then fails in await with a timeout.
                throw new IllegalStateException(e);
            }
        });
        // A daemon thread does not keep the JVM alive while the program blocks in waitForAction.
        main.setDaemon(true);
        main.start();
        await("the window", () -> newPanel(before) != null);
        // Searched again because the result inside the await lambda is not kept.
        panel = newPanel(before);
    }

    private static SimulationDrawingPanel newPanel(List<Frame> before) {
        for (Frame frame : Frame.getFrames()) {
            if (!before.contains(frame) && frame instanceof JFrame && frame.isVisible()
                    && ((JFrame) frame).getContentPane() instanceof SimulationDrawingPanel) {
                return (SimulationDrawingPanel) ((JFrame) frame).getContentPane();
            }
        }
        return null;
    }

    static void closeAll() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
        });
    }

    void press(String label) throws Exception {
        // doClick runs the action listeners before it returns, so Controls has already set the
        // panel's action when invokeAndWait returns.
        SwingUtilities.invokeAndWait(button(label)::doClick);
    }

    // presses the button, then waits for the program to stop at that statement, on those lines
    void step(String label, int count, Integer... lines) throws Exception {
        press(label);
        awaitStop(count, lines);
    }

    void awaitStop(int count, Integer... lines) {
        Set<Integer> expected = new HashSet<Integer>(Arrays.asList(lines));
        // All three must hold at once: the count and lines can already match while the action is
        // still set and not yet taken up. For example, awaitStop(3, 2, 3) waits for count 3, the
        // set {2, 3} and the waiting action.
        await("statement " + count + " on lines " + expected, () -> count() == count
                && highlighted().equals(expected) && panel.getAction() == ACTION_WAIT);
    }

    // waits for the program to show its result and wait on line 1
    void awaitEnd() {
        // The count is not checked because it depends on the data.
        await("the end on line 1", () -> highlighted().equals(Set.of(1)) && panel.getAction() == ACTION_WAIT);
    }

    void newData(String size, String kind) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Index 0 and 1 follow the order in which all finds the combo boxes; setSelectedItem
            // leaves the selection unchanged when no item equals the string.
            comboBox(0).setSelectedItem(size);
            comboBox(1).setSelectedItem(kind);
        });
        press("New data");
    }

    void setDelay(int ms) throws Exception {
        // The first slider found in the controls is the delay slider.
        SwingUtilities.invokeAndWait(() -> all(panel.getControlsPanel(), JSlider.class).get(0).setValue(ms));
    }

    void closeCompletedDialog() throws Exception {
        await("Algorithm completed!", () -> completedDialog() != null);
        // Looked up again because the first lookup happened inside the await lambda.
        SwingUtilities.invokeAndWait(completedDialog()::dispose);
    }

    private static JDialog completedDialog() {
        for (Window window : Window.getWindows()) {
            // Only showing dialogs count, so a dialog that was already disposed is not returned
            // again.
            if (window instanceof JDialog && window.isShowing()) {
                for (JOptionPane pane : all((JDialog) window, JOptionPane.class)) {
                    if ("Algorithm completed!".equals(pane.getMessage())) {
                        return (JDialog) window;
                    }
                }
            }
        }
        return null;
    }

    JButton button(String label) {
        for (JButton button : all(panel.getControlsPanel(), JButton.class)) {
            if (button.getText().equals(label)) {
                return button;
            }
        }
        throw new AssertionError("no button " + label);
    }

    JComboBox<?> comboBox(int index) {
        return all(panel.getDataGeneratorPanel(), JComboBox.class).get(index);
    }

    int count() {
        String text = all(panel.getControlsPanel(), JLabel.class).stream()
                .map(JLabel::getText).filter(t -> t.startsWith("Statements: ")).findFirst().get();
        // For example, "Statements: 7" gives 7; get() throws if no such label exists.
        return Integer.parseInt(text.substring("Statements: ".length()));
    }

    Set<Integer> highlighted() {
        // CodeViz.update replaces the volatile set whole instead of changing it, so the reference
        // read here is always a finished set.
        return field(panel.getCodePanel(), "highlightedLines");
    }

    Graph graph() {
        return (Graph) panel.getDataGeneratorPanel().getData();
    }

    VizData viz(int index) {
        // Same lock as DataVisualization's synchronized methods, so the list is not read while it
        // is being changed.
        synchronized (panel.getDataPanel()) {
            List<VizData> vizzes = field(panel.getDataPanel(), "vizzes");
            return vizzes.get(index);
        }
    }

    // the last path drawn on the graph, or null
    int[] shownTour() {
        synchronized (panel.getDataPanel()) {
            // viz(0) takes the same lock again, which Java's reentrant monitors allow; the last
            // entry is the path added most recently.
            List<int[]> paths = field(viz(0), "paths");
            return paths.isEmpty() ? null : paths.get(paths.size() - 1);
        }
    }

    /**
     * Checks that the tour starts and ends at start, visits every vertex once and costs no more
     * than any other tour; returns its cost.
     */
    static int assertCheapestTour(int[] tour, int start, int[][] weights) {
        int n = weights.length;
        assertEquals(start, tour[0]);
        // A tour holds n + 1 entries because it returns to the start.
        assertEquals(start, tour[n]);
        // Sorting the first n entries must give 0 to n - 1, so each vertex appears once. For
        // example, {0, 2, 1, 0} gives {0, 2, 1}, which sorts to {0, 1, 2}.
        int[] visited = Arrays.copyOf(tour, n);
        Arrays.sort(visited);
        int[] every = new int[n];
        Arrays.setAll(every, v -> v);
        assertArrayEquals(every, visited);
        int cost = 0;
        for (int k = 0; k < n; k++) {
            // Adds n edges, including the one back to the start: for {0, 2, 1, 0} that is
            // weights[0][2] + weights[2][1] + weights[1][0].
            cost += weights[tour[k]][tour[k + 1]];
        }
        boolean[] used = new boolean[n];
        // The start is fixed, so n - 1 other vertices are left to order.
        used[start] = true;
        assertEquals(cheapest(weights, start, start, used, n - 1), cost);
        return cost;
    }

    /**
     * Tries every order of the unused vertices, (n - 1)! tours in all, so it only suits small
     * graphs. When no vertex is left, the result is the edge back to start.
     */
    private static int cheapest(int[][] weights, int from, int start, boolean[] used, int left) {
        if (left == 0) {
            return weights[from][start];
        }
        int best = Integer.MAX_VALUE;
        for (int v = 0; v < weights.length; v++) {
            if (!used[v]) {
                used[v] = true;
                best = Math.min(best, weights[from][v] + cheapest(weights, v, start, used, left - 1));
                // Clearing the mark again lets the next branch see the same set of used vertices.
                used[v] = false;
            }
        }
        return best;
    }

    static void await(String what, BooleanSupplier condition) {
        // Polls every 20 ms on the test thread for at most 30 seconds.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Searches depth first in component order and does not look inside a container that matches.
     * Callers that pick by index depend on this order.
     */
    static <T extends Component> List<T> all(Container container, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            } else if (component instanceof Container) {
                found.addAll(all((Container) component, type));
            }
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object object, String name) {
        try {
            // getDeclaredField finds only fields declared by the object's own runtime class, not
            // inherited ones.
            Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
