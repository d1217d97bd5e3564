/**
 * A vertex of a Graph: its label and its place, x and y as fractions of the drawing area.
 */
public class Vertex {
    public String label;
    /**
     * A new vertex has a null label and sits at 0, 0 until these are set.
     */
    public double x;
    public double y;
}
