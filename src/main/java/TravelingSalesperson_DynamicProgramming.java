import java.util.LinkedList;

import javax.swing.JOptionPane;

/**
 * Solving the Travelling Salesperson problem using dynamic programming.
 */
public class TravelingSalesperson_DynamicProgramming
{
  // To assist with stepping
  private static final int STARTS_LOGIC_BLOCK = 0;
  private static final int SINGLE_STATEMENT = 1;
  
  // Visualisation and user interaction
  private SimulationDrawingPanel  panel;   
  private CodeViz                 codeViz; 
  private DataVisualization       dataViz; 
  private Controls                controls;
  private DataGenerator           dataGen; 
  private int action                   = 7;
  private int currentStatement, targetStatement;
  private int previousLogicStatement, targetLogicStatement;
  private int currentDelay = 500;
  private boolean displayVisualization = true;
  
  // Class variables  
  private Graph        graph;
  private int          n;                  // Number of vertices in the graph, excluding the start node
  private int          k;                  // Size of an arbitrary subset of the graph
  private bitSet       subset;             // The arbitrary subset, stored as a bitSet
  private int          startNode;          // The node which starts any path  
  private int[][]      D, P;               // Simple 2D arrays for costs and paths 
  private double       minimumCost;        // Final minimum cost
  private LinkedList<Integer> minimumPath; // Final path with minimum cost
  
  /** Initialise everything and create datasets */
  public static void main( String[] args ) { new TravelingSalesperson_DynamicProgramming(); }
  public TravelingSalesperson_DynamicProgramming()
  {
    // Create visualization objects
    panel = new SimulationDrawingPanel( 0, 0 );
    codeViz = panel.getCodePanel();
    codeViz.readCode( "TravelingSalesperson_DynamicProgramming.txt" );
    dataViz = panel.getDataPanel();
    controls = panel.getControlsPanel();
    dataGen  = panel.getDataGeneratorPanel();
    currentStatement = 0;
    previousLogicStatement = 0;
    targetStatement = -1;
    targetLogicStatement = -1;
    
    // Set up controls and data
    setUpData( );
    
    // Set the action to step by step to allow user to understand each step
    panel.setAction( 7 );
  }
   
  /** Prepare some data for the show */
  private void setUpData()
  {
    // Set up the data generator (e.g. for graphs)
    dataGen.setDataType( DataGenerator.GRAPH );
    dataGen.setDataSize( 5 );
    dataGen.setDataMode( DataGenerator.SYMMETRIC_DATA );
    Graph graph = (Graph)dataGen.getNewData();
    
    // The loop never ends; each run or regeneration returns here to wait for the next command.
    while ( true )
    {
      try
      { 
        // Draw data
        dataViz.clearAll();
        VizGraph visGraph = new VizGraph( "graph", graph, dataViz );
        visGraph.setViewport( 0, 0, 100, 50 );
        dataViz.add( visGraph );        
        VizArray2D vizWeights = new VizArray2D( "weights", graph.weights, dataViz );
        vizWeights.setViewport( 0, 50, 50, 50 );
        dataViz.add( vizWeights );
        
        // Wait at the start
        panel.setAction( 7 );
        control( STARTS_LOGIC_BLOCK, "L:0", "0!Reset:;!1!Reset:;Show;" );
        
        // User clicked data generation 
        if (panel.getAction() == 8)
          graph = (Graph)dataGen.getNewData();
        else
          myExecute( graph );
      }
      catch ( Exception e ) { System.out.println( "In SetUpData, e = " + e ); }
    }
  }
  
  /** Runs the algorithm */
  private void myExecute( Graph graph )
  {
    boolean startOver = false;
    while ( !startOver )
    {
      // Every pass counts on from the waiting statement in setUpData, so a replay numbers its
      // statements as the pass it replays did.
      currentStatement = 1;
      dataViz.clearAll();
      VizGraph visGraph = new VizGraph( "graph", graph, dataViz );
      visGraph.setViewport( 0, 0, 100, 50 );
      dataViz.add( visGraph );
      VizArray2D vizWeights = new VizArray2D( "weights", graph.weights, dataViz );
      vizWeights.setViewport( 0, 50, 50, 50 );
      dataViz.add( vizWeights );
        
      try
      { 
        control( STARTS_LOGIC_BLOCK, "L:0", "0!Reset:;" );
        
        // Run the algorithm
        travelingSalesperson_DynamicProgramming( graph );
        
        // Algorithm has finished
        JOptionPane.showMessageDialog( null, "Algorithm completed!" );
        panel.setAction( 7 );
        currentDelay = panel.getDelay();
        controls.setButtonsForRerun();

        // Show the path in the data visualization
        displayVisualization = true;
        control( STARTS_LOGIC_BLOCK, "L:1", String.format( "0!Reset;Path:%s", pathString( minimumPath ) ) );
      }
      catch ( Exception e ) 
      {
        int recoverAction;
        // Restart, jump back and step over are passed up as exceptions whose message is the action
        // number. Any other exception has no numeric message and ends up in the default branch.
        try { recoverAction = Integer.valueOf( e.getMessage() ); }
        catch( Exception ex ) { recoverAction = -1; }
        switch( recoverAction )
        {
          case 0: // Restart
            // Only restart leaves the loop. Jump back and step over rerun the algorithm from the
            // start, with the display off until control reaches the target statement.
            currentStatement = 0;
            previousLogicStatement = 0;
            panel.setAction( 7 );
            startOver = true;
            break;
          case 1: // Jump back
            currentStatement = 0;
            previousLogicStatement = 0;
            panel.setAction( 3 );
            break;
          case 2: // Step over code
            currentStatement = 0;
            previousLogicStatement = 0;
            panel.setAction( 3 );
            break;
          default:
            System.out.println( "Exception = '" + e + "'\n" );
            e.printStackTrace();
            panel.setAction( 7 );
            break;
        }
      }
    }
  }
  
  /** Handle step by step code delay etc */
  private void control( int type, String toCodeViz, String toDataViz) throws Exception
  {  
    // Find out if we need to stop and what do
    action = panel.getAction();   
    // Finish the simulation without further controls
    if (action == 8) return;
    
    // Single step
    currentStatement++;
    panel.setStatementCount( currentStatement );    
    if (type == STARTS_LOGIC_BLOCK)
    {
      // This records where the current logic block starts so that a jump back knows which
      // statement to replay to.
      previousLogicStatement = currentStatement;
      // Was single step, so set to wait for command
      if (action == 5) 
      {
        action = 7;
        panel.setAction( action );
      }
    }
      
    // Recovered from a jump back or inStep, so now can stop with visualization
    if ((targetStatement >= 0 && currentStatement >= targetStatement) ||
        (targetLogicStatement >= 0 && currentStatement >= targetLogicStatement))
    {      
      action = 7;
      panel.setAction( action );
      targetStatement = -1;
      targetLogicStatement = -1;
      displayVisualization = true;
    }
      
    // Update the visualizations
    codeViz.update(  toCodeViz, displayVisualization );
    dataViz.update( toDataViz, displayVisualization );
    if (action == 5 && type == STARTS_LOGIC_BLOCK) action = 7; // Single step

    // Wait for step/run/jump command
    while (action == 7)
    {
      panel.waitForAction();
      action = panel.getAction();
    }
    switch( action )
    {
      case 3: // Run from current line
        currentDelay = panel.getDelay();
        // No pause is made while replaying toward a target, so a jump back catches up at once.
        if (targetStatement < 0 && targetLogicStatement < 0) panel.sleep( currentDelay ); // Wait for user selected delay
        break;
      case 6: // Run to end
        panel.setAction( 6 );
        currentDelay = 0;
        break;
      case 0: // Restart
        displayVisualization = true;
        throw new Exception( Integer.toString( 0 ) );
      case 4: // Run to line clicked
        panel.setAction( 7 );
        break;
      case 1: // Jump back
        targetLogicStatement = previousLogicStatement;
        displayVisualization = false;
        throw new Exception( Integer.toString( 1 ) );
      case 2: // inStep
        // Replaying to the statement before the current one with the display off makes the next
        // statement the new stopping point.
        targetStatement = currentStatement-1;
        displayVisualization = false;
        throw new Exception( Integer.toString( 2 ) );
      default:
        break;
    }
  }

  /**
   * Solves the travelling salesperson problem using dynamic programming.
   * D and P are 2D arrays indexed by vertex and by the value of a bitSet subset.
   * In this implementation, nodes are numbered 0--(n-1) and the start node is 
   * the last vertex.  The start vertex uncouples the start and finish of the cycle,
   * allowing the distance of the hamiltonian cycle to be calculated with dynamic programming.
   * 
   * This implementation runs in O((n^2)*2^n).
   */
  public void travelingSalesperson_DynamicProgramming( Graph graphProblem ) throws Exception
  {
    // Store the graph and do basic setup
    graph = graphProblem;
    control( STARTS_LOGIC_BLOCK, "L:1,2,3,4,5", "0!Reset:;" );
    // D and P store the results of the algorithm:
    // one row per vertex and one column per subset of the vertices other than the start vertex
    int numberSubsets = (int)Math.pow( 2, graph.vertices.length-1 );
    D = new int[graph.vertices.length][numberSubsets];
    P = new int[graph.vertices.length][numberSubsets];
    // The last vertex is the start vertex i.e. the vertex which the salesperson starts from
    startNode = graph.vertices.length-1;    
    
    // Visualize the graph data
    dataViz.clearAll();
    VizGraph visGraph = new VizGraph( "graph", graph, dataViz );
    visGraph.setViewport( 0, 0, 100, 50 );
    dataViz.add( visGraph );
    VizArray2D vizD = new VizArray2D( "D", D, dataViz );
    vizD.setViewport( 0, 50, 50, 50 );
    dataViz.add( vizD );
    VizArray2D vizP = new VizArray2D( "P", P, dataViz );
    vizP.setViewport( 50, 50, 50, 50 );
    dataViz.add( vizP );
    
    control( STARTS_LOGIC_BLOCK, "L:7,8,9,10,11,12", String.format( 
      "0!Reset:;!1!Reset:;Cols:0-4,%d-%d!2!Reset:;Cols:1-5,%d-%d", 
      numberSubsets-4, numberSubsets-1, numberSubsets-4, numberSubsets-1 ) );
        
    // (1) for i := 1 to n
    for (int i=0; i<startNode; i++)
    {
      // (2) D[i,0] := W[i,n]
      D[i][0] = graph.weights[i][startNode];
      // (3) P[i,0] := n
      P[i][0] = startNode;
    }
    
    control( STARTS_LOGIC_BLOCK, "L:14", String.format( 
      "0!Reset:;!1!Reset:;Cols:0-4,%d-%d!2!Reset:;Cols:1-5,%d-%d", 
      numberSubsets-4, numberSubsets-1, numberSubsets-4, numberSubsets-1 ) );

    // (4) for k := 1 to n-1  
    n = graph.vertices.length-1; // size of the subgraph    
    // k is the number of vertices in the subset of vertices that does not contain the start node
    subset = new bitSet( n );
    control( STARTS_LOGIC_BLOCK, "L:15", "" );
    // Sizes run from 1 up to n-1 in order; every D entry for size k reads entries for size k-1,
    // which the earlier passes have written.
    for (int nodeInSubset=1; nodeInSubset<=n-1; nodeInSubset++)
    {
      // (5) for i := 1 to n
      // (6) for j := 1 to N(i,k), i not in V
      // Function combinations generates all subsets with nodeInSubset vertices
      // and calls calculateCostForSubsets() on each of them
      subset.setEmpty();    // so we produce subsets with a cardinality of nodeInSubset
      k = nodeInSubset;
      control( STARTS_LOGIC_BLOCK, "L:16", "" );
      combinations( -1, 0 );
      control( STARTS_LOGIC_BLOCK, "L:15", "" );
    }
    
    // (19) for i  =  1 to n-1
    control( STARTS_LOGIC_BLOCK, "L:19,20,21", String.format( "0!Reset:;!1!Reset:;!2!Reset:;" ) );
    // Set subset to be all 1s except for the startNode, preparatory to generating the final formulae
    bitSet allNodesExceptStartNode = new bitSet( n );
    allNodesExceptStartNode.universal();
    control( STARTS_LOGIC_BLOCK, "L:23,24,25", String.format( "0!Reset:;SubV:%s", allNodesExceptStartNode.toString() ) );
    // Set to all 1s except for the startNode; node j is removed from it inside the loop
    bitSet allNodesExceptStartNodeAndVj = new bitSet( n );
    allNodesExceptStartNodeAndVj.universal();
    control( STARTS_LOGIC_BLOCK, "L:27,28", String.format( "0!Reset:;SubV:%s", allNodesExceptStartNode.toString() ) );
    int minCost = Integer.MAX_VALUE;
    // minCost starts at Integer.MAX_VALUE, so the first j is always accepted and D and P for the
    // full set are always written.
    for (int j=0; j<startNode; j++)
    {      
      // (20) if (C[i,1] + D[1,V-{i}]) < g then
      control( SINGLE_STATEMENT, "L:30", String.format( 
                 "0!Reset:;SubV:%s;HV:%d;ILV:j,%d!1!Reset:;!2!Reset:;", 
                 allNodesExceptStartNode.toString(), j, j ) );
      // Remove node j from the subset and generate a representation suitable for the D & P matrices
      allNodesExceptStartNodeAndVj.remove( j );
      int subGraphIndex = allNodesExceptStartNodeAndVj.getValue();
      String path = pathString( createPath( allNodesExceptStartNodeAndVj, j ) );
      control( SINGLE_STATEMENT, "L:31,32,33", String.format( 
                 "0!Reset:;SubV:%s;HV:%d;ILV:j,%d;Path:%d,%d;Path:%s;ShowPathWeights;!1!Reset:;Cols:%d-%d;HE:%d,%d", 
                 allNodesExceptStartNodeAndVj.toString(), j, j, startNode, j, path, subGraphIndex-1, subGraphIndex+1, j, subGraphIndex ) );
      // The tour closes by leaving the start node for j and then covering every other vertex from
      // j, so the cost is the edge from startNode to j plus D at the column for the set with j
      // removed.
      int cost = graph.weights[startNode][j] + D[j][subGraphIndex];
      if (cost < minCost)
      {
        control( SINGLE_STATEMENT, "L:34", String.format(
                   "0!Reset:;SubV:%s;HV:%d;ILV:j,%d;Path:%d,%d;Path:%s;ShowPathWeights;!1!Reset:;Cols:%d-%d;HE:%d,%d", 
                   allNodesExceptStartNodeAndVj.toString(), j, j, startNode, j, path, subGraphIndex-1, subGraphIndex+1, startNode, subGraphIndex ) );
        minCost = cost;
        // Column of the set of all nodes except the start node
        subGraphIndex = allNodesExceptStartNode.getValue();
        // (21) D[startNode,V-{startNode}] := g
        D[startNode][subGraphIndex] = minCost;
        // (22) P[startNode,V-{startNode}] := j
        control( SINGLE_STATEMENT, "L:35", String.format( 
                   "0!Reset:;SubV:%s;HV:%d;ILV:j,%d;Path:%d,%d;Path:%s;ShowPathWeights;!1!Reset:;Cols:%d-%d;HE:%d,%d", 
                   allNodesExceptStartNodeAndVj.toString(), j, j, startNode, j, path, subGraphIndex-2, subGraphIndex+2, startNode, subGraphIndex ) );
        P[startNode][subGraphIndex] = j;
        control( SINGLE_STATEMENT, "L:36", String.format( 
                   "0!Reset:;SubV:%s;HV:%d;ILV:j,%d;Path:%d,%d;Path:%s;ShowPathWeights;!1!Reset:;Cols:%d-%d;HE:%d,%d" +
                   "!2!Reset:;Cols:%d-%d;HE:%d,%d", 
                   allNodesExceptStartNodeAndVj.toString(), j, j, startNode, j, path, subGraphIndex-2, subGraphIndex+2, startNode, subGraphIndex,
                   subGraphIndex-2, subGraphIndex+2, startNode, subGraphIndex ) );
      }
      // Putting j back restores the full set before the next j is removed.
      allNodesExceptStartNodeAndVj.add( j );
    }
    // (23) minimumCost := D[n,V-{n}]
    String path = pathString( createPath( allNodesExceptStartNode, startNode ));
    int index = allNodesExceptStartNode.getValue();
    control( STARTS_LOGIC_BLOCK, "L:41", String.format( 
                   "0!Reset:;SubV:%s;Path:%s;ShowPathWeights;!1!Reset:;Cols:%d-%d;HE:%d,%d" +
                   "!2!Reset:;Cols:%d-%d;HE:%d,%d",
                   allNodesExceptStartNode.toString(), path, index-4, index, startNode, index, index-4, index, startNode, index ) );
    // The full-set column of the start row holds the cost of the best complete cycle.
    minimumCost = D[startNode][allNodesExceptStartNode.getValue()]; 
    // (24) MinimumPathCost := g
    // (25) Reconstruction of the path
    minimumPath = createPath( allNodesExceptStartNode, startNode );
    control( STARTS_LOGIC_BLOCK, "L:45", String.format( 
                   "0!Reset:;SubV:%s;Path:%s;ShowPathWeights;!1!Reset:;Cols:%d-%d;HE:%d,%d" +
                   "!2!Reset:;",
                   allNodesExceptStartNode.toString(), path, index-2, index, startNode, index, index-2, index, startNode, index ) );
  }
  
  
  /**
   * Generates all possible combinations of the n vertices other than the start node
   * taken k at a time, stored in the bitSet subset, and calculates the costs for each.
   */
  public void combinations( int previous_element, int position ) throws Exception
  {
    // Once position reaches k the subset holds exactly k vertices, all between 0 and n-1 and in
    // increasing order, so each subset of that size is visited once.
    if (position >= k)
    {
      // A complete subset of size k has been built, so calculate its costs
      control( STARTS_LOGIC_BLOCK, "L:51", String.format( "0!Reset:;SubV:%s", subset.toString() ) );
      calculateCostForSubsets( graph, subset );
    }
    else
    {
      // The upper bound n-k+position leaves enough higher indices to fill the remaining positions.
      // For example, with n = 4 and k = 2, position 0 tries j up to 2, so that a second element
      // above it still exists.
      for (int j=previous_element+1; j<=n-k+position ; j++)
      {
        subset.add( j );
        combinations( j, position+1 );
        // Removing j after the recursive call returns subset to its earlier state, which lets the
        // loop reuse one shared bitSet for every combination.
        subset.remove( j );
      }
    } 
  }
  
  
  /**
   * Performs step 7 from the algorithm:
   *  for i := 1 to n, i not in V
   *    g := +infinity;
   *    for j := 1 to n, j in V
   *      if C[i,h] + D[h,V-{h}] < g then
   *      begin
   *        g := C[i,h] + D[h,V-{h}];
   *        D[i,V] := g
   *        P[i,V] := h
   *      end;
   *  end;
   */
  public void calculateCostForSubsets( Graph graph, bitSet subset ) throws Exception
  {
    // Set on each improvement and written to P right after; its value is not used across subsets.
    int vertexThatProducedMinimumCost = 0;
    
    // (7) for i := 1 to n
    control( SINGLE_STATEMENT, "L:58", String.format( "0!Reset:;SubV:%s", subset.toString() ) );
    // Only vertices outside the subset get a value for it. The start vertex is excluded because
    // its row is filled only for the full set.
    for (int fromNode=0; fromNode<startNode; fromNode++)
    {      
      control( SINGLE_STATEMENT, "L:60", String.format( "0!Reset:;SubV:%s;HV:%d;ILV:i,%d", subset.toString(), fromNode, fromNode) );
      // (8) if (i not in V) then
      if (!subset.inSet( fromNode ))
      {        
        control( SINGLE_STATEMENT, "L:62", String.format( "0!Reset:;SubV:%s;HV:%d;ILV:i,%d", subset.toString(), fromNode, fromNode) );
        // (9) g := BIGPOS;
        int minCost = Integer.MAX_VALUE;
        // Copy the subset as bit set A, as elements of A are going to be removed and this would affect the bit set
        // to which subset refers to if we work with it directly
        bitSet A = new bitSet( subset );
        // (10) for j := 1 to n
        // Search for the minimum of C[fromNode,j] + D[j,V-{j}]
        for( int j=0; j<A.size(); j++ )
        {
          control( SINGLE_STATEMENT, "L:64", String.format( "0!Reset:;SubV:%s;HV:%d;ILV:i,%d,j,%d", A.toString(), fromNode, fromNode, j) );
          // (11) if (j in V) then
          if (A.inSet( j ))
          {            
            String path = pathString( createPath( A, j ) );
            control( SINGLE_STATEMENT, "L:65,66", String.format( 
                   "0!Reset:;SubV:%s;HV:%d;ILV:i,%d,j,%d;Path:%d,%d;Path:%s;ShowPathWeights;", 
                   A.toString(), fromNode, fromNode, j, fromNode, j, path ) );
            
            // T := V-{j}
            A.remove( j );
            // A has had j removed at this point, so A.getValue() picks the column for V minus {j};
            // D there was filled on the pass for the previous subset size, because combinations
            // runs every size k before k+1.
            int cost = graph.weights[fromNode][j] + D[j][A.getValue()];
            if ( cost < minCost )
            {              
              // Show decision that the minimum has been reached and we are going to change the 
              // the value of minCost with the traversal path and update matrices D & P
              int activeColumn = subset.getValue();
              control( SINGLE_STATEMENT, "L:69", String.format( 
                "0!Reset:;SubV:%s;HV:%d;ILV:i,%d,j,%d;Path:%d,%d;Path:%s;ShowPathWeights;" +
                "!1!Reset:;Cols:%d-%d;HE:%d,%d", 
                A.toString(), fromNode, fromNode, j, fromNode, j, path, activeColumn-1, activeColumn+1, fromNode, activeColumn ) );
              
              // (12) g := C[fromNode,j] + D[j,V-{j}]
              minCost = cost;
              // (13) D[fromNode,V] := g
              D[fromNode][subset.getValue()] = minCost;
              // (14) P[fromNode,V] := j
              control( SINGLE_STATEMENT, "L:70", String.format( 
                "0!Reset:;SubV:%s;HV:%d;ILV:i,%d,j,%d;Path:%d,%d;Path:%s;ShowPathWeights;" +
                "!1!Reset:;Cols:%d-%d;HE:%d,%d" +
                "!2!Reset:;Cols:%d-%d;HE:%d,%d",
                A.toString(), fromNode, fromNode, j, fromNode, j, path, activeColumn-1, activeColumn+1, fromNode, activeColumn,
                activeColumn-1, activeColumn+1, fromNode, activeColumn ) );
              vertexThatProducedMinimumCost = j;
              P[fromNode][subset.getValue()] = vertexThatProducedMinimumCost;
            }
            // Put j back into A
            A.add( j );
          }
        }
      }
      control( SINGLE_STATEMENT, "L:58", String.format( "0!Reset:;SubV:%s", subset.toString() ) );
    }
  }
    
  /**
   * Returns the path starting at startNode and running through the vertices in subset,
   * following the vertices stored in P, as a LinkedList<Integer> of vertex numbers.
   * The column index in P is the value of the bitSet of the vertices still to be visited.
   */
  public LinkedList<Integer> createPath(  bitSet subset, int startNode )
  {
    // Store the path as Integers in a LinkedList
    LinkedList<Integer> path = new LinkedList<Integer>(); 
    // Copy the bit set as it will be adjusted as the path is traversed
    bitSet tempSet = new bitSet( subset ); 
    // Start at the beginning of the path
    int v = startNode;
    path.add( v );
    // Each pass drops the current vertex from tempSet and follows P to the next vertex chosen for
    // the set still to visit; the loop stops once tempSet is empty, so the path has one entry more
    // than the vertices it covers.
    while (!tempSet.isEmpty())
    {
      // remove this vertex from the set
      tempSet.remove( v );    
      // move to the next vertex stored for the remaining set
      v = P[v][tempSet.getValue()]; 
      path.add( v );
    }
	  
    return path;
  }
  
  /** Returns the vertex numbers in a path as a comma delimited String */
  private String pathString( LinkedList<Integer> path )
  {
    // Entries are joined with commas and no trailing separator; an empty path gives an empty
    // string.
    String pathString = "";
    for (int v=0; v<path.size(); v++)
    {
      if (pathString.length() > 0) pathString += ",";
      pathString += path.get( v );
    }
    return pathString;
  }
}
