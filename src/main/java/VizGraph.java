/*
 * Draws a Graph as weighted edges between vertex circles whose positions are fractions of a
 * viewport on a Swing panel, driven by text commands. update parses "action:data" commands
 * separated by ';' that pick a subgraph, highlight vertices, add paths, turn on path weights and
 * attach labels to vertices. render draws in layers: all edges, then thick coloured paths with
 * arrowheads, then vertex circles over them, then labels around the vertices, and finally stores
 * its sizes in actualViewport. Vertex-indexed state is sized from the graph in initialize, which
 * setGraph and the Reset command both run, and which also clears the path list.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

import javax.swing.JPanel;

@SuppressWarnings("unchecked")
public class VizGraph extends VizData {
	private String name;
	private Graph graph;
	/**
	 * Becomes true only once a valid vertex is added to the subgraph; render then switches edges
	 * and vertices to subgraph colours.
	 */
	private boolean subGraphExists;
	private boolean[] subGraphVertices;
	private boolean[] highlightedVertices;
	private boolean[][] highlightEdges;
	/**
	 * Each path is a sequence of vertex indices; render draws one segment per consecutive pair.
	 */
	private ArrayList<int[]> paths;
	private boolean showWeightsOnPath;
	/**
	 * One list per vertex, filled in initialize, so slots are never null.
	 */
	private LinkedList<PropertyValue>[] indexLabelsVertices;

	public static final int INDEX_LABELS_EDGES = 0;
	public static final int INDEX_LABELS_VERTICES = 1;
	
	
	public VizGraph(String name, Graph g, JPanel panel) {		
		super(panel);
		this.name = name;
		graph = g;
		parent = panel;
		initialize();
	}
	
	/**
	 * Makes the per-vertex lists and flags anew, sized by the graph's vertex count.
	 */
	private void initialize() {
		subGraphExists = false;
		subGraphVertices = new boolean[graph.vertices.length];
		highlightedVertices = new boolean[graph.vertices.length];
		highlightEdges = new boolean[graph.weights.length][graph.weights.length];
		paths = new ArrayList<int[]>();
		showWeightsOnPath = false;
		indexLabelsVertices = new LinkedList[graph.vertices.length];
		for (int j = 0; j < graph.vertices.length; j++) {
			indexLabelsVertices[j] = new LinkedList<PropertyValue>();
		}
	}
		
	public String getName() {
		return name;
	}
		
	public void setGraph(Graph g) {
		graph = g;
		initialize();
	}
	
	@Override
	public void update(String message) {
		// For example "SubV:0,1,2;Path:0,2,1;ShowPathWeights" selects a subgraph, adds one path
		// and turns on its weights.
		String[] commands = message.split(";");
		for (int j = 0; j < commands.length; j++) {
			String[] oneCommand = commands[j].split(":");
			
			String action = "";
			String data = "";
			if (oneCommand.length >= 1) {
				action = oneCommand[0];
			}
			if (oneCommand.length >= 2) {
				data = oneCommand[1];
			}
			// A command with extra colons is reported but still run with its first two parts.
			if (oneCommand.length > 2) {
				System.out.println("Error in command: " + commands[j]);

			}
			
			if (action.equalsIgnoreCase("Reset")) {
				initialize();
			} else if (action.equalsIgnoreCase("Hide")) {
				visible = false;					
			} else if (action.equalsIgnoreCase("Show")) {
				visible = true;					
			} else if (action.equalsIgnoreCase("Viewport")) {
				String[] values = data.split(",");
				setViewport(Integer.valueOf(values[0]), Integer.valueOf(values[1]), Integer.valueOf(values[2]), Integer.valueOf(values[3]));
			} else if (action.equalsIgnoreCase("SubV")) {
				setSubGraphVertices(data);
			} else if (action.equalsIgnoreCase("HV")) {
				setHighlightedVertices(data);
			} else if (action.equalsIgnoreCase("Path")) {								
				// Paths accumulate; only Reset or setGraph empties the list.
				addPath(data);
			} else if (action.equalsIgnoreCase("ShowPathWeights")) {				
				// Stays on until initialize runs again.
				showWeightsOnPath = true;
			} else if (action.equalsIgnoreCase("HE")) {				
				// edge highlighting is accepted but ignored
			} else if (action.equalsIgnoreCase("ILV")) {				
				setIndexLabels(data, INDEX_LABELS_VERTICES);
			}
		}
	}

	private void setSubGraphVertices(String message) {
		// Clearing first makes the message replace the earlier subgraph; an empty message leaves
		// no subgraph.
		Arrays.fill(subGraphVertices, false);
		subGraphExists = false;
		addSubGraphVertices(message);
	}

	private void addSubGraphVertices(String message) {
		// comma separated list of vertex indexies, like "1,7,2,9"
		if (message.length() > 0) {
			String[] indexes = message.split(",");		
			for (int j = 0; j < indexes.length; j++) {
				int index = Integer.valueOf(indexes[j]);
				if (index >= 0 && index < graph.vertices.length) {
					subGraphVertices[index] = true;	
					subGraphExists = true;
				}				
			}
		}
	}
	
	/**
	 * Indices outside the vertex range are left out, as in the other vertex lists.
	 */
	private int[] toArray(String message)  {
		// a list of vertex indexes, like 1,7,2,9
		String[] indexes = message.split(",");		
		int[] array = new int[indexes.length];
		int count = 0;
		for (int j = 0; j < indexes.length; j++) {
			int index = Integer.valueOf(indexes[j]);
			if (index >= 0 && index < graph.vertices.length) {
				// Dropped indices close up, so with 5 vertices "1,7,2" becomes [1, 2] and the path
				// is drawn straight from 1 to 2.
				array[count++] = index;
			}
		}
		return Arrays.copyOf(array, count);
	}

	/**
	 * Each path adds to the list. Render colours path j with GRAPH_PATH_COLOR[j], starting over
	 * once there are more paths than that array holds.
	 */
	private void addPath(String message) {
		// comma separated list of vertex indexes, like "1,7,2,9"; an empty list adds no path
		if (message.length() > 0) {
			int[] path = toArray(message);
			paths.add(path);
		}
	}
	
	private void setHighlightedVertices(String message)  {
		Arrays.fill(highlightedVertices, false);
		addHighlightedVertices(message);		
	}
	
	/**
	 * An empty message adds nothing, so "HV:" clears the highlighted vertices.
	 */
	private void addHighlightedVertices(String message)  {
		// comma separated list of vertex indexes, like "1,7,2,9"
		if (message.length() == 0) {
			return;
		}
		String[] indexes = message.split(",");		
		for (int j = 0; j < indexes.length; j++) {
			int index = Integer.valueOf(indexes[j]);
			if (index >= 0 && index < graph.vertices.length) {
				highlightedVertices[index] = true;	
			}				
		}				
	}
	
	private void setIndexLabels(String message, int type) {
		// set a list of labels
		if (type == INDEX_LABELS_VERTICES) {
			for (int j = 0; j < graph.vertices.length; j++) {
				// Lists are cleared in place since initialize already made one for every vertex.
				indexLabelsVertices[j].clear();
			}
		}
		addIndexLabels(message, type);
	}
		
	private void addIndexLabels(String message, int type) {
		// add a list of labels
		String[] commands = message.split(",");
		
		// array contains 'pairs' of values like (property1,value1,property2,value2)
		for (int j = 0; j < commands.length; j+=2) {
			// For example "d,3" adds label d to vertex 3.
			PropertyValue node = new PropertyValue(commands[j], Integer.valueOf(commands[j+1]).intValue());			
			if (type == INDEX_LABELS_VERTICES) {
				addOneIndexLabel(indexLabelsVertices, node);
			}			
		}		
	}
	
	/**
	 * Out-of-range indices are clamped to the first or last vertex, and the label keeps the
	 * clamped index, by which render places it.
	 */
	private void addOneIndexLabel(LinkedList<PropertyValue>[] list, PropertyValue node) {
		int index = (Integer)node.value;	
		
		// if the value is out of bounds, clamp it to the nearest edge
		if (index < 0) {
			index = 0;
		}
		if (index >= graph.vertices.length) {
			index = graph.vertices.length - 1;
		}
		node.value = index;
		// No null check is needed because initialize fills every slot.
		list[index].add(node);
	}

	@Override
	public void render(Graphics2D g) {
		if (!visible) {
			return;
		}
		int x, y, x1, y1, x2, y2, v1, v2, elementWidth, elementHeight, viewportWidth, viewportHeight;

		int viewportX, viewportY;
		
		if (usePercentageViewport) {
			viewportX = (int)Math.round(parent.getWidth()*viewport[0]/100.0);
			viewportY = (int)Math.round(parent.getHeight()*viewport[1]/100.0);
			viewportWidth = (int)Math.round(parent.getWidth()*viewport[2]/100.0);
			viewportHeight = (int)Math.round(parent.getHeight()*viewport[3]/100.0);
						
			// Vertex diameter is 5% of the viewport width, capped at 50: 800 wide gives 40, 1200
			// gives 60, which becomes 50.
			elementWidth = ((int)Math.round(viewportWidth * 0.05));
			if (elementWidth > 50) {
				elementWidth = 50;
			}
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
		// adjust fonts, if needed
		this.setFonts(elementHeight);
		
		int elementMid = elementWidth / 2;

		x = viewportX + (elementWidth);
		y = viewportY + (elementHeight);
		// draw the name
		renderCenteredText(g, name, x - elementMid, y + elementMid);
	
		// A zero weight is no edge: a pair is joined when either direction has a weight.
		for (v1=0; v1< graph.weights.length; v1++) {
			for (v2=0; v2 < graph.weights.length; v2++) {
				if (graph.weights[v1][v2] == 0) {
					continue;
				}
				Color color = Color.BLACK;
				// With a subgraph, edges whose ends are both in it get GROUP_COLOR and the rest
				// fade to light gray; otherwise all are black.
				if (subGraphExists) {
					if (subGraphVertices[v1] && subGraphVertices[v2]) {
						color = GROUP_COLOR;					
					} else {
						color = Color.LIGHT_GRAY;
					}
				}
				g.setColor(color);
				// Vertex coordinates are fractions of the viewport: x of 0.5 with a width of 400
				// lands at viewportX + 200.
				x1 = viewportX + (int)Math.round(graph.vertices[v1].x * viewportWidth);
				y1 = viewportY + (int)Math.round(graph.vertices[v1].y * viewportHeight);
				x2 = viewportX + (int)Math.round(graph.vertices[v2].x * viewportWidth);
				y2 = viewportY + (int)Math.round(graph.vertices[v2].y * viewportHeight);

				g.drawLine(x1, y1, x2, y2);
			}
		}
	
		g.setFont(bigFont);
		// Paths use a 4-pixel stroke; it is set back to 1 afterwards so vertex outlines stay thin.
		g.setStroke(new BasicStroke(4.0f));
		// draw the paths
		for (int j = 0; j < paths.size(); j++) {
			int[] path = paths.get(j);
			for (int k = 0; k < path.length - 1; k++) {
				v1 = path[k];
				v2 = path[k+1];				
				x1 = viewportX + (int)Math.round(graph.vertices[v1].x * viewportWidth);
				y1 = viewportY + (int)Math.round(graph.vertices[v1].y * viewportHeight);
				x2 = viewportX + (int)Math.round(graph.vertices[v2].x * viewportWidth);
				y2 = viewportY + (int)Math.round(graph.vertices[v2].y * viewportHeight);
				
				g.setColor(GRAPH_PATH_COLOR[j % GRAPH_PATH_COLOR.length]);
				g.drawLine(x1, y1, x2, y2);
				
				// draw weight of path, if needed
				if (showWeightsOnPath) {
					int xMid = (x1 + x2)/2;
					int yMid = (y1 + y2)/2;
					g.setColor(Color.BLACK);
					// The weight is read from weights[v1][v2], the direction the path travels, and
					// centred on the segment.
					renderCenteredText(g, Integer.toString(graph.weights[v1][v2]), xMid, yMid);
				}
				
				// draw direction of path (arrow)
				double dx = x2 - x1;
				double dy = y2 - y1;
				double length = Math.sqrt(dx*dx + dy*dy);
				// Segments shorter than a pixel get no arrow, which also keeps the division by
				// length away from zero.
				if (length >= 1) {
					double dxN = dx / length;
					double dyN = dy / length;					
					// The tip sits half a vertex width back from v2's centre, at the circle's
					// edge; the barbs start a full width back, 5 pixels to either side. For a
					// left-to-right segment with elementMid 20, the tip is at x2 - 20 and the
					// barbs at x2 - 40, y2 ± 5.
					double xEnd = x2 - (dxN * (elementMid));
					double yEnd = y2 - (dyN * (elementMid));
					double xEnd2 = x2 - ((2 * dxN * (elementMid)));
					double yEnd2 = y2 - ((2 * dyN * (elementMid)));
					
					double dxP = -dyN * 5;
					double dyP = dxN * 5;
										
					int xEndi = (int)Math.round(xEnd);
					int yEndi = (int)Math.round(yEnd);
					
					int ax1, ay1, ax2, ay2;
					
					ax1 = (int)Math.round(xEnd2 + dxP);
					ay1 = (int)Math.round(yEnd2 + dyP);
					g.drawLine(xEndi, yEndi, ax1, ay1);

					ax2 = (int)Math.round(xEnd2 - dxP);
					ay2 = (int)Math.round(yEnd2 - dyP);
					g.drawLine(xEndi, yEndi, ax2, ay2);
				}
			}		
		}
		g.setStroke(new BasicStroke(1.0f));
		
		g.setFont(smallestFont);
		// draw the name
		g.setColor(Color.BLACK);
		// x and y still hold the values set before the edges, so the name is redrawn at the same
		// spot, over the paths.
		renderCenteredText(g, name, x - elementMid, y + elementMid);

		for (int v = 0; v < graph.vertices.length; v++) {
			// Highlighting wins over subgraph colours; vertices outside a subgraph are filled with
			// WINDOW_COLOR.
			Color color = ELEMENT_COLOR;
			if (subGraphExists) {					
				if (subGraphVertices[v]) {
					color = GROUP_COLOR;					
				} else {
					color = WINDOW_COLOR;
				}
			}
			if (highlightedVertices[v]) {
				color = SELECTED_COLOR;
			}
			
			g.setColor(color);
			x = viewportX + (int)Math.round(graph.vertices[v].x * viewportWidth);
			y = viewportY + (int)Math.round(graph.vertices[v].y * viewportHeight);
			g.fillOval(x - elementMid, y - elementMid, elementWidth, elementHeight);
			color = Color.BLACK;
			// Vertices outside the subgraph also get a faded outline.
			if (subGraphExists && !subGraphVertices[v]) {
				color = Color.LIGHT_GRAY;
			}
			g.setColor(color);
			g.drawOval(x - elementMid, y - elementMid, elementWidth, elementHeight);
			g.setFont(smallFont);
			renderCenteredText(g, graph.vertices[v].label, x, y);
		}		
				
		// draw any labels on the vertices
		g.setFont(bigFont);
		g.setColor(Color.BLACK);
		for (int j = 0; j < indexLabelsVertices.length; j++) {		
			if (indexLabelsVertices[j] != null) {				
				// Labels go one vertex width out at angles starting at π/4 and stepping by π/2;
				// with y growing downward this is lower right, lower left, upper left, upper
				// right, and a fifth label lands on the first spot.
				double angle = Math.PI / 4.0;
				double angleIncrement = Math.PI / 2.0;
				for (int k = 0; k < indexLabelsVertices[j].size(); k++) {
					PropertyValue p = indexLabelsVertices[j].get(k);
					String property = p.property;
					int value = (Integer)p.value;
					// The label's stored index equals j, since addOneIndexLabel files each label
					// under its clamped index.
					x = viewportX + (int)Math.round(graph.vertices[value].x * viewportWidth);
					y = viewportY + (int)Math.round(graph.vertices[value].y * viewportHeight);
					x = (int)(x + (Math.cos(angle)*elementWidth));
					y = (int)(y + (Math.sin(angle)*elementHeight));
					renderCenteredText(g, property, x, y);
					angle += angleIncrement;
				}				
			}
		}
		
		// store the locations and sizes of the various elements we drew
		actualViewport[0] = viewportX;
		actualViewport[1] = viewportY;
		actualViewport[2] = viewportWidth;
		// The stored height is three element heights, not the viewport height.
		actualViewport[3] = elementHeight * 3;
		actualViewport[4] = elementWidth;
		actualViewport[5] = elementHeight;	
	}

}
