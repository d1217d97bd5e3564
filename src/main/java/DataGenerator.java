/*
 * Builds test data for the simulation from a Swing panel holding two combo boxes, one for problem
 * size and one for kind of data. A caller first picks the data type with setDataType, then gets
 * data. getData builds data once and reuses it, while getNewData always rebuilds it from the
 * current selections. generateData reads both selections and hands them to the array or graph
 * builder. setDataSize and setDataMode move the selections from code, and enable and disable
 * switch the child controls on or off.
 */
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DataGenerator extends JPanel {

    private static final Color BACKGROUND_COLOR = new Color(0xdd, 0xdd, 0xdd);
    /**
     * Every entry must parse as an integer, because setDataSize and generateData convert the
     * selected text with Integer.valueOf.
     */
    private static String[] PROBLEM_SIZE_CHOICES = {"1", "2", "3", "4", "5",
        "10", "15", "20"};

    // kind of data
    public static final int RANDOM_DATA = 0;
    public static final int SORTED_ASCENDING_DATA = 1;
    public static final int SORTED_DESCENDING_DATA = 2;
    public static final int SYMMETRIC_DATA = 3;

    /**
     * The order must match the RANDOM_DATA to SYMMETRIC_DATA values, because generateData uses the
     * selected index of this list as the kind of data.
     */
    private String[] DATA_TYPE_CHOICES = {"Random", "Sorted Ascending",
        "Sorted Descending", "Symmetric"};

    // data type
    public static final int ARRAY_INT_1D = 0;
    public static final int ARRAY_DOUBLE_1D = 1;
    public static final int ARRAY_INT_2D = 2;
    public static final int ARRAY_DOUBLE_2D = 3;
    public static final int TREE = 4;
    public static final int GRAPH = 5;

    private JLabel problemSizeLabel;
    private JComboBox problemSize;

    private JLabel typeOfDataLabel;
    private JComboBox typeOfData;

    private Font myArial;

    // reference to associated visualization panels
    SimulationDrawingPanel mainPanel;
    DataVisualization dataVizPanel;

    /**
     * Picks the builder in generateData; only ARRAY_INT_1D and GRAPH produce anything, and other
     * codes leave data unchanged.
     */
    private int dataType;
    /**
     * Holds the last generated value; it stays null until getData or getNewData first runs.
     */
    private Object data;

    public DataGenerator(SimulationDrawingPanel panel,
            DataVisualization dataVizPanel) {
        this.mainPanel = panel;
        this.dataVizPanel = dataVizPanel;
        this.myArial = new Font("Arial", Font.BOLD, 12);
        setLayout(new FlowLayout());
        this.problemSizeLabel = new JLabel("Problem size:");
        this.problemSizeLabel.setFont(myArial);
        add(problemSizeLabel);
        this.problemSize = new JComboBox(PROBLEM_SIZE_CHOICES);
        // Index 5 makes "10" the default problem size.
        this.problemSize.setSelectedIndex(5);
        this.problemSize.setFont(myArial);
        add(problemSize);
        this.typeOfDataLabel = new JLabel("     Type of data:");
        this.typeOfDataLabel.setFont(myArial);
        add(typeOfDataLabel);
        this.typeOfData = new JComboBox(DATA_TYPE_CHOICES);
        this.typeOfData.setFont(myArial);
        add(typeOfData);
        this.dataType = ARRAY_INT_1D;
        this.data = null;
    }

    public void setDataType(int type) {
        this.dataType = type;
    }

    /**
     * Picks the entry whose value is nearest to size. For example, size 12 gives differences 11,
     * 10, 9, 8, 7, 2, 3, 8, so "10" is selected; size 7 gives "5". The index stays -1 only if the
     * list is empty, and then nothing changes.
     */
    public void setDataSize(int size) {
        // find closest selection for data size
        int minDifference = Integer.MAX_VALUE;
        int index = -1;
        for (int j = 0; j < problemSize.getItemCount(); j++) {
            String item = (String) problemSize.getItemAt(j);
            int itemSize = Integer.valueOf(item).intValue();
            int difference = Math.abs(itemSize - size);
            if (difference < minDifference) {
                index = j;
                minDifference = difference;
            }
        }
        // select matching index
        if (index >= 0) {
            problemSize.setSelectedIndex(index);
        }
        repaint();
    }

    public void setDataMode(int mode) {
        // mode must be 0 to 3, the indexes of typeOfData, or setSelectedIndex rejects it.
        this.typeOfData.setSelectedIndex(mode);
        repaint();
    }

    public Object getNewData() {
        data = generateData();
        return data;
    }

    public Object getData() {
        // Builds data lazily, so repeated calls return the same object until getNewData replaces
        // it.
        if (data == null) {
            data = generateData();
        }
        return data;
    }

    /**
     * Only the four child controls change; the panel's own enabled state is left as it is, since
     * super is not called.
     */
    public void enable() {
        problemSizeLabel.setEnabled(true);
        problemSize.setEnabled(true);
        typeOfDataLabel.setEnabled(true);
        typeOfData.setEnabled(true);
    }

    public void disable() {
        problemSizeLabel.setEnabled(false);
        problemSize.setEnabled(false);
        typeOfDataLabel.setEnabled(false);
        typeOfData.setEnabled(false);
    }

    // methods to paint this component
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        int panelWidth = getWidth();
        int panelHeight = getHeight();
        g.setColor(BACKGROUND_COLOR);
        // Paints over the whole panel with light gray after the default painting.
        g.fillRect(0, 0, panelWidth, panelHeight);
    }

    // private methods
    private Object generateData() {
        // get problem parameters
        String nString = (String) problemSize.getSelectedItem();
        int n = Integer.valueOf(nString).intValue();
        // get data characteristics
        int kindOfData = typeOfData.getSelectedIndex();
        // generate data as needed
        switch (dataType) {
            case ARRAY_INT_1D:
                this.data = createArrayInt1D(n, kindOfData);
                break;
            case GRAPH:
                this.data = createGraph(n, kindOfData);
                break;
            // For any other type code, data keeps its previous value, which may still be null.
            default:
                break;
        }
        return data;
    }

    /**
     * Random values lie in 0 to 99. In the other cases each element is target plus
     * (int)(Math.random()*4 - 2), an offset of -1 to 1, or -2 only when random returns exactly 0.
     * The target steps by 5, which is wider than that spread, so ascending and descending runs are
     * strictly monotone. For example, ascending starts near 2 and then 7 and 12; descending starts
     * near 100, and for n = 20 the last target is 5.
     */
    private Object createArrayInt1D(int n, int kindOfData) {
        int[] array = new int[n];
        int target, range;
        switch (kindOfData) {
            case RANDOM_DATA:
                for (int j = 0; j < n; j++) {
                    array[j] = (int) (Math.random() * 100.0);
                }
                break;
            case SORTED_ASCENDING_DATA:
                target = 2;
                range = 4;
                for (int j = 0; j < n; j++) {
                    array[j] = (int) (Math.random() * range - range / 2)
                            + target;
                    target += range + 1;
                }
                break;
            case SORTED_DESCENDING_DATA:
                target = 100;
                range = 4;
                for (int j = 0; j < n; j++) {
                    array[j] = (int) (Math.random() * range - range / 2)
                            + target;
                    target -= range + 1;
                }
                break;
            case SYMMETRIC_DATA:
                target = 2;
                range = 4;
                // Fills indexes 0 to n/2 as an ascending run. The loop below then copies the first
                // n/2 values onto the end in reverse order. For n = 5, array[4] = array[0] and
                // array[3] = array[1], leaving index 2 as the peak. For n = 4, index 2 is
                // overwritten by array[1].
                for (int j = 0; j <= (n / 2); j++) {
                    array[j] = (int) (Math.random() * range - range / 2)
                            + target;
                    target += range + 1;
                }
                // mirror the first half onto the second half
                for (int j = 0, k = (n - 1); j < n / 2; j++, k--) {
                    array[k] = array[j];
                }
                break;
        }
        return array;
    }

    // create complete graph
    private Object createGraph(int n, int kindOfData) {
        // The diagonal weights[v][v] is never assigned here. Vertex coordinates are fractions of
        // the drawing area.
        Graph g = new Graph(n);
        switch (kindOfData) {
            // completely random graph
            case RANDOM_DATA:
                // create edges with random weights
                for (int row = 0; row < n; row++) {
                    for (int col = 0; col < n; col++) {
                        if (row != col) {
                            // Each direction gets its own random value in 0 to 99, so
                            // weights[a][b] usually differs from weights[b][a].
                            g.weights[row][col] = (int) (100.0 * Math.random());
                        }
                    }
                }
                // place vertices at random
                for (int v = 0; v < n; v++) {
                    g.vertices[v].label = "V" + v;
                    // Keeps vertices within 0.05 to 0.95, away from the edges.
                    g.vertices[v].x = 0.05 + 0.9 * Math.random();
                    g.vertices[v].y = 0.05 + 0.9 * Math.random();
                }
                break;
            // graph constrained by symmetry
            case SORTED_ASCENDING_DATA:
            // fall through
            case SORTED_DESCENDING_DATA:
                // place vertices at random
                for (int v = 0; v < n; v++) {
                    g.vertices[v].label = "V" + v;
                    g.vertices[v].x = 0.05 + 0.9 * Math.random();
                    g.vertices[v].y = 0.05 + 0.9 * Math.random();
                }
                // create edges with weights proportional to Euclidean
                // distance
                for (int row = 0; row < n; row++) {
                    for (int col = 0; col < n; col++) {
                        if (row != col) {
                            double dx = g.vertices[row].x - g.vertices[col].x;
                            double dy = g.vertices[row].y - g.vertices[col].y;
                            // The matrix is symmetric because the distance is the same both ways.
                            // Truncation gives 0 to 127, since the largest distance in the box is
                            // 0.9*sqrt(2), about 1.27.
                            g.weights[row][col] = (int) (100 * Math.sqrt(dx * dx + dy * dy));
                        }
                    }
                }
                break;
            case SYMMETRIC_DATA:
                // create edges with random weights
                for (int row = 0; row < n; row++) {
                    for (int col = 0; col < n; col++) {
                        if (row != col) {
                            g.weights[row][col] = (int) (100.0 * Math.random());
                        }
                    }
                }
                // place vertices evenly on a circle
                double angleIncrement = 2.0 * Math.PI / n;
                double angle = 0.0;
                double radius = 0.4;
                for (int v = 0; v < n; v++) {
                    g.vertices[v].label = "V" + v;
                    g.vertices[v].x = 0.5 + Math.cos(angle) * radius;
                    g.vertices[v].y = 0.5 + Math.sin(angle) * radius;
                    angle += angleIncrement;
                }
                break;
        }
        return g;
    }
}
