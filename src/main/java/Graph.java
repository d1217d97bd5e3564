/**
 * Complete graph on n vertices: weights[row][col] is the weight of the edge from row to col, zero
 * until set.
 */
public class Graph {
    public Vertex[] vertices;
    public int[][] weights;

    public Graph(int n) {
        vertices = new Vertex[n];
        for (int v = 0; v < n; v++) {
            vertices[v] = new Vertex();
        }
        // Both dimensions are n, so weights.length always equals the vertex count.
        weights = new int[n][n];
    }
}
