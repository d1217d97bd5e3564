/*
 * Draws a two-dimensional int array as a grid of cells on a Swing panel and changes what it shows
 * through text commands. update splits a message into "action:data" commands, which reset state,
 * toggle visibility, set the viewport, highlight cells, attach labels to column or row indices,
 * and choose which rows and columns are shown. render reads that shared state: it works out a
 * square cell size, draws row and column numbers, the array name, the cells and the labels, then
 * records its sizes in actualViewport. Every per-cell and per-index array is sized from the
 * current array, and the column count always comes from its first row, so setArray re-runs
 * initialize.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.LinkedList;

import javax.swing.JPanel;

/**
 * 2D array
 *
 */
@SuppressWarnings("unchecked")
public class VizArray2D extends VizData {
	private String name;
	/**
	 * The grid being drawn, indexed [row][column]; the other arrays follow its shape.
	 */
	private int[][] array;
	/**
	 * Same shape as array; a true entry fills that cell with SELECTED_COLOR.
	 */
	private boolean[][] highlightElements;
	/**
	 * One slot per column (above) or row (left); a slot stays null until a label lands on it.
	 */
	private LinkedList<PropertyValue>[] indexLabelsAbove, indexLabelsLeft;
	/**
	 * Rows and columns whose flag is false are skipped by render and leave only a small gap.
	 */
	private boolean[] displayRow, displayCol;
	
	/**
	 * Type codes for setIndexLabels and addIndexLabels: labels over a column, or beside a row.
	 */
	public static final int INDEX_LABELS_ABOVE = 0;
	public static final int INDEX_LABELS_LEFT = 1;
	
	public VizArray2D(String name, int[][] array, JPanel panel) {		
		super(panel);
		this.name = name;
		this.array = array;
		parent = panel;
		// Must come after the array is stored, since initialize sizes everything from it.
		initialize();
	}
	
	/**
	 * Clears highlights and all index labels and shows every row and column again, with every
	 * array sized by the current one.
	 */
	private void initialize() {
		displayRow = new boolean[array.length];
		displayCol = new boolean[array[0].length];
		highlightElements = new boolean[array.length][array[0].length];
		indexLabelsAbove = new LinkedList[array[0].length];
		indexLabelsLeft = new LinkedList[array.length];
		
		for (int j = 0; j < array.length; j++) {
			displayRow[j] = true;
		}
		for (int j = 0; j < array[0].length; j++) {
			displayCol[j] = true;
		}
	}
	
	public String getName() {
		return name;
	}
		
	public void setArray(int[][] array) {
		this.array = array;
		initialize();
	}
	
	@Override
	public void update(String message) {
		// For example "HE:1,2;Rows:0-2" gives two commands: action "HE" with data "1,2", then
		// "Rows" with "0-2".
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
				// Expects four comma-separated integers, passed in order to setViewport.
				setViewport(Integer.valueOf(values[0]), Integer.valueOf(values[1]), Integer.valueOf(values[2]), Integer.valueOf(values[3]));
			} else if (action.equalsIgnoreCase("HE")) {
				setHighlightElements(data);
			} else if (action.equalsIgnoreCase("ILA")) {
				setIndexLabels(data, INDEX_LABELS_ABOVE);
			} else if (action.equalsIgnoreCase("ILL")) {
				setIndexLabels(data, INDEX_LABELS_LEFT);	
			} else if (action.equalsIgnoreCase("Rows")) {
				setDisplayRows(data);
			} else if (action.equalsIgnoreCase("Cols")) {
				setDisplayColumns(data);
			}
		}
	}
	
	public void setDisplayRows(String message) {
		// if message is empty, do nothing
		// if message has no '-'s, set only those numbers to display.
		// if the value is out of range, ignore
		// if it has one '-', set that range to display
		// for any group of them, ignore any out of range
		if (message.length() > 0) {
			// Hiding every row first means the message lists exactly the rows that stay shown.
			for (int j = 0; j < array.length; j++) {
				displayRow[j] = false;
			}
			
			String[] indexes = message.split(",");
			for (int j = 0; j < indexes.length; j++) {
				if (indexes[j].contains("-")) {
					String[] rangeLimits = indexes[j].split("-");
					// A part such as "1-2-3" splits into three pieces and is skipped.
					if (rangeLimits.length == 2) {
						int start = Integer.valueOf(rangeLimits[0]);
						int end = Integer.valueOf(rangeLimits[1]);
						// For example on a 5-row array, "0-1,4" shows rows 0, 1 and 4, and "3-9"
						// shows only rows 3 and 4.
						for (int whichRow = start; whichRow <= end; whichRow++) {
							if (whichRow >= 0 && whichRow < array.length) {
								displayRow[whichRow] = true;
							}
						}
					}
				} else {
					int whichRow = Integer.valueOf(indexes[j]);
					if (whichRow >= 0 && whichRow < array.length) {
						displayRow[whichRow] = true;
					}
				}				
			}
		}
	}
	
	/**
	 * render adds two to this count when sizing cells in a percentage viewport.
	 */
	public int getNumberOfDisplayedRows() {
		int count = 0;
		for (int j = 0; j < array.length; j++) {
			if (displayRow[j]) {
				count++;
			}
		}
		return count;
	}
	
	public int getNumberOfDisplayedColumns() {
		int count = 0;
		for (int j = 0; j < array[0].length; j++) {
			if (displayCol[j]) {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Follows the same rules as setDisplayRows, with the column count taken from the first row.
	 */
	public void setDisplayColumns(String message) {
		if (message.length() > 0) {
			for (int j = 0; j < array[0].length; j++) {
				displayCol[j] = false;
			}
			
			String[] indexes = message.split(",");
			for (int j = 0; j < indexes.length; j++) {
				if (indexes[j].contains("-")) {
					String[] rangeLimits = indexes[j].split("-");
					if (rangeLimits.length == 2) {
						int start = Integer.valueOf(rangeLimits[0]);
						int end = Integer.valueOf(rangeLimits[1]);
						for (int whichCol = start; whichCol <= end; whichCol++) {
							if (whichCol >= 0 && whichCol < array[0].length) {
								displayCol[whichCol] = true;
							}
						}
					}
				} else {
					int whichCol = Integer.valueOf(indexes[j]);
					if (whichCol >= 0 && whichCol < array[0].length) {
						displayCol[whichCol] = true;
					}
				}				
			}
		}
	}

	/**
	 * An empty message clears all highlights and adds none.
	 */
	public void setHighlightElements(String message) {
		for (int r = 0; r < array.length; r++) {
			for (int c = 0; c < array[0].length; c++) {
				highlightElements[r][c] = false;			
			}
		}		
		// Clearing first makes the message replace, rather than add to, the earlier highlights.
		addHighlightElement(message);
	}
	
	public void addHighlightElement(String message) {
		// add a list of highlighted elements
		if (message.length() == 0) {
			return;
		}
		String[] indexes = message.split(",");
		
		// array contains 'pairs' of values like (r1,c1,r2,c2)
		// highlight those elements
		for (int j = 0; j < indexes.length; j+=2) {
			int row = Integer.valueOf(indexes[j]);
			int col = Integer.valueOf(indexes[j+1]);
			
			// if either index is not valid, skip this pair
			
			if ((row >= 0 && row < array.length)
				&& (col >= 0 && col < array[0].length)) {
				 highlightElements[row][col] = true;
			}
		}
	}
	
	public void setIndexLabels(String message, int type) {
		if (type == INDEX_LABELS_ABOVE) {
			// Only the labels of the given type are dropped; the other side keeps its labels.
			indexLabelsAbove = new LinkedList[array[0].length];
		} else if (type == INDEX_LABELS_LEFT) {
			indexLabelsLeft = new LinkedList[array.length];
		}
		addIndexLabels(message, type);
	}
	
	public void addIndexLabels(String message, int type) {
		// add a list of labels
		String[] commands = message.split(",");

		// array contains 'pairs' of values like (property1,value1,property2,value2)
		for (int j = 0; j < commands.length; j+=2) {
			// For example "i,2,j,5" with INDEX_LABELS_ABOVE puts label i on column 2 and j on
			// column 5.
			PropertyValue node = new PropertyValue(commands[j], Integer.valueOf(commands[j+1]).intValue());			
			if (type == INDEX_LABELS_ABOVE) {				
				addOneIndexLabel(indexLabelsAbove, node, array[0].length);
			} else if (type == INDEX_LABELS_LEFT) {
				addOneIndexLabel(indexLabelsLeft, node, array.length);
			}
		}
		
	}
	
	/**
	 * For example, with limit 4 an index of -2 becomes 0 and an index of 9 becomes 3.
	 * Slots are created lazily, and labels on the same index stack in order.
	 */
	private void addOneIndexLabel(LinkedList<PropertyValue>[] list, PropertyValue node, int limit) {
		int index = (Integer)node.value;
		
		// if the value is out of bounds, clamp it to the nearest edge
		if (index < 0) {
			index = 0;
		}
		if (index >= limit) {
			index = limit - 1;
		}
		// The clamped index is written back, because render positions each label by this value.
		node.value = index;
		
		if (list[index] == null) {
			list[index] = new LinkedList<PropertyValue>();
		}				
		list[index].add(node);
	}
	
	@Override
	public void render(Graphics2D g) {
		if (!visible) {
			return;
		}
		int x, y, elementWidth, elementHeight, viewportWidth, viewportHeight;

		int viewportX, viewportY;
		if (usePercentageViewport) {
			// For example a panel 800 wide with viewport[2] of 50 gives a 400-pixel viewport; with
			// 3 shown columns, 400 / (3 + 2) = 80, the two spare cells leaving room for the row
			// numbers and the trailing edge.
			viewportX = (int)Math.round(parent.getWidth()*viewport[0]/100.0);
			viewportY = (int)Math.round(parent.getHeight()*viewport[1]/100.0);
			viewportWidth = (int)Math.round(parent.getWidth()*viewport[2]/100.0);
			viewportHeight = (int)Math.round(parent.getHeight()*viewport[3]/100.0);			
			elementWidth = Math.round(viewportWidth / (this.getNumberOfDisplayedColumns()+2));
			elementHeight = Math.round(viewportHeight / (this.getNumberOfDisplayedRows()+2));
			// Taking the smaller size keeps the cells square, so a short, wide viewport still fits
			// every shown row.
			elementWidth = Math.min(elementWidth, elementHeight);
			elementHeight = elementWidth;
		} else {
			// Otherwise position and sizes are read from actualViewport once setViewportRelativeTo
			// has run.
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

		// draw the row index
		g.setFont(smallFont);
		// Row numbers go in the left column, starting one cell down so they line up with the first
		// grid row.
		x = viewportX + elementMid;
		y = viewportY + elementHeight + elementMid;
		g.setColor(Color.BLACK);
		for (int row = 0; row < array.length; row++) {
			if (displayRow[row]) {
				g.setFont(smallFont);
				renderCenteredText(g, Integer.toString(row), x, y);
				y += elementHeight;
			} else if ((row > 0 && displayRow[row-1] != displayRow[row])
					|| (row < array.length - 1 && displayRow[row + 1] != displayRow[row])) {
				// Only a hidden row next to a shown one adds a fifth of a cell; with rows 0 to 4
				// and only 0 and 4 shown, rows 1 and 3 each add a gap and row 2 adds none, keeping
				// this in step with the grid loop below.
				y = (int)(y + (elementWidth * 0.2));
			}
		}
		
		// draw the column index		
		x = viewportX + elementWidth + elementMid;
		// Column numbers are centred in the top row, one cell to the right of the row-number
		// column.
		y = viewportY + elementWidth - elementMid;
		g.setColor(Color.BLACK);
		for (int col = 0; col < array[0].length; col++) {
			if (displayCol[col]) {
				g.setFont(smallFont);
				renderCenteredText(g, Integer.toString(col), x, y);
				x += elementWidth;
			} else if ((col > 0 && displayCol[col-1] != displayCol[col])
					|| (col < array[0].length - 1 && displayCol[col + 1] != displayCol[col])) {
				x = (int)(x + (elementWidth * 0.2));
			}
		}
				
		int yText;

		// draw the array
		g.setFont(smallFont);
		g.setColor(Color.BLACK);
		// The grid starts one cell right and one cell down; the name is centred in the corner cell
		// above the row numbers.
		x = viewportX + elementWidth;
		y = viewportY + elementHeight;
		
		// draw the name of the array		
		renderCenteredText(g, name, x - elementMid, y - elementMid);
		g.setFont(bigFont);
		for (int row = 0; row < array.length; row++) {
			if (displayRow[row]) {
				// Each shown row restarts at the first column so hidden-column gaps do not build
				// up across rows.
				x = viewportX + elementWidth;
				for (int col = 0; col < array[0].length; col++) {
					if (displayCol[col]) {
						Color color = ELEMENT_COLOR;
						if (highlightElements[row][col]) {
							color = SELECTED_COLOR;
						}
						g.setColor(color);					
						g.fillRect(x, y, elementWidth, elementHeight);
		
						g.setColor(Color.BLACK);
						g.drawRect(x, y, elementWidth, elementHeight);
		
						renderCenteredText(g, Integer.toString(array[row][col]), x + elementMid, y + elementMid);
						x += elementWidth;
					} else if ((col > 0 && displayCol[col-1] != displayCol[col])
							|| (col < array[0].length - 1 && displayCol[col + 1] != displayCol[col])) {
						// The same gap rule as the column numbers, so the cells stay under their
						// numbers.
						x = (int)(x + (elementWidth * 0.2));
					}
				}
				y += elementHeight;			
			} else if ((row > 0 && displayRow[row-1] != displayRow[row])
					|| (row < array.length - 1 && displayRow[row + 1] != displayRow[row])) {
				y = (int)(y + (elementWidth * 0.2));
			}
		}
		
		// draw any labels on the column index
		g.setFont(smallFont);
		for (int j = 0; j < indexLabelsAbove.length; j++) {
			if (indexLabelsAbove[j] != null) {				
				// Labels above a column stack upward from the column-number row, one font height
				// apart.
				yText = viewportY + elementWidth - elementMid - g.getFontMetrics().getHeight();
				for (int k = 0; k < indexLabelsAbove[j].size(); k++) {
					PropertyValue p = indexLabelsAbove[j].get(k);
					String property = p.property;
					int value = (Integer)p.value;
					// For example index 2 with cells 40 wide gives viewportX + 3 * 40 + 20 =
					// viewportX + 140, the centre of column 2, since the grid starts one cell in.
					int xText = viewportX + (((value+1) * elementWidth) + elementMid);
					renderCenteredText(g, property, xText, yText);
					yText -= g.getFontMetrics().getHeight();
				}				
			}
		}
		
		// draw any labels on the row index
		y = viewportY + elementHeight;
		int xText = viewportX + elementMid;
		for (int j = 0; j < indexLabelsLeft.length; j++) {
			if (indexLabelsLeft[j] != null) {				
				for (int k = 0; k < indexLabelsLeft[j].size(); k++) {
					PropertyValue p = indexLabelsLeft[j].get(k);
					String property = p.property;
					int value = (Integer)p.value;
					// A row label is centred in the left column at the height of its row index.
					yText = y + (elementHeight*value) + elementMid;
					renderCenteredText(g, property, xText, yText);
					yText += g.getFontMetrics().getHeight();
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
