import java.util.HashSet;
import java.util.LinkedList;

import javax.swing.JOptionPane;

// Traveling Salesperson problem
public class TravelingSalesperson_BruteForce {

    // control types for statements
    private static final int STARTS_LOGIC_BLOCK = 0;
    private static final int SINGLE_STATEMENT = 1;
    // user actions exchanged with the simulation panel
    private static final int ACTION_RESTART = 0;
    private static final int ACTION_BLOCK_BACK = 1;
    private static final int ACTION_STEP_BACK = 2;
    private static final int ACTION_RUN = 3;
    private static final int ACTION_PAUSE = 4;
    private static final int ACTION_CONTINUE = 5;
    private static final int ACTION_FASTER = 6;
    private static final int ACTION_WAIT = 7;
    private static final int ACTION_NEW_DATA = 8;
    // reference to basic components
    private SimulationDrawingPanel panel;
    private CodeViz codeViz;
    private DataVisualization dataViz;
    private Controls controls;
    private DataGenerator dataGen;
    // animation control
    private int action = ACTION_WAIT;
    private int currentStatement;
    private int targetStatement;
    private int previousLogicStatement;
    private int targetLogicStatement;
    private int currentDelay = 500;
    private boolean displayVisualization = true;
    // algorithm specific data
    private double minimumCost;
    private LinkedList<Integer> minimumPath;
    private HashSet<Integer> availableNodes;
    private LinkedList<Integer> currentPath;
    private double currentCost;
    private int startNode;

    public static void main(String args[]) {
        new TravelingSalesperson_BruteForce();
    }

    // constructor
    public TravelingSalesperson_BruteForce() {
        // create visualization panel
        panel = new SimulationDrawingPanel(0, 0);
        // get references to internal components
        codeViz = panel.getCodePanel();
        codeViz.readCode("TravelingSalesperson_BruteForce.txt");
        dataViz = panel.getDataPanel();
        controls = panel.getControlsPanel();
        dataGen = panel.getDataGeneratorPanel();
        // let the data generator produce graphs
        dataGen.setDataType(DataGenerator.GRAPH);
        // initialize simulation control variables
        currentStatement = STARTS_LOGIC_BLOCK;
        previousLogicStatement = STARTS_LOGIC_BLOCK;
        targetStatement = -1;
        targetLogicStatement = -1;
        // create data and corresponding visualizations
        setUpData();
        // set controls initially to wait (for new run)
        panel.setAction(ACTION_WAIT);
    }

    // setUpData()
    //  create data
    //
    // creates new data and then transfers control to algorithm
    // recovers from reset of data
    private void setUpData() {
        // create some data
        Graph graph = (Graph) dataGen.getNewData();

        // iterate through data set
        for (;;) {
            // take multiple passes through data
            //
            // using recovery mechanism for single statement and
            // logical block control
            try {
                // clear and setup visualization
                dataViz.clearAll();
                // graph visualization
                VizGraph  visGraph = new VizGraph("graph", graph, dataViz);
                visGraph.setViewport(0, 0, 100, 50);
                dataViz.add(visGraph);
                // graph weights visualization
                VizArray2D vizWeights = new VizArray2D("weights", graph.weights, dataViz);
                vizWeights.setViewport(0, 50, 50, 50);
                dataViz.add(vizWeights);
                // put panel into waiting state
                panel.setAction(ACTION_WAIT);
                control(
                        STARTS_LOGIC_BLOCK, "L:1",
                        "0!Reset:;"
                        + "!1!Reset:;Show;");
                // new data asked for
                if (panel.getAction() == ACTION_NEW_DATA) {
                    // create new data
                    graph = (Graph) dataGen.getNewData();
                    continue;
                }
                // Returns only after the user finishes a run, after which the outer loop shows the
                // same graph again.
                myExecute(graph);
                
            } catch (Exception e) {
                System.out.println("In SetUpData, e = " + e);
            }
        }
    }

    private void myExecute(Graph graph) {
        boolean startOver;
        // Repeats the run after a step or single-statement request. Those replay the algorithm
        // from the start with display off until control reaches the stored target statement. Only
        // a restart sets startOver and leaves.
        for (startOver = false; startOver == false;) {
            // Every pass counts on from the waiting statement in setUpData, so a replay numbers its
            // statements as the pass it replays did.
            currentStatement = 1;
            // clear and setup visualization
            dataViz.clearAll();
            // graph visualization
            VizGraph visGraph = new VizGraph("graph", graph, dataViz);
            visGraph.setViewport(0, 0, 100, 50);
            dataViz.add(visGraph);
            // graph weights visualization
            VizArray2D vizWeights = new VizArray2D("weights", graph.weights, dataViz);
            vizWeights.setViewport(0, 50, 50, 50);
            dataViz.add(vizWeights);
            try {
                // clear relevant statements
                control(
                        STARTS_LOGIC_BLOCK, "L:1", // update given code line
                        "0!Reset:;");
                // run main algorithm
                travelingSalesperson_bruteForce(graph);
                JOptionPane.showMessageDialog(null, "Algorithm completed!");
                panel.setAction(ACTION_WAIT);
                currentDelay = panel.getDelay();
                controls.setButtonsForRerun();
                displayVisualization = true;
                // mark minimum path
                control(
                        STARTS_LOGIC_BLOCK, "L:1", // update given code line
                        String.format("0!Reset;Path:%s", pathString(graph, minimumPath)));
            } catch (Exception e) {
                // user command recovery mechanism
                //
                // get user command that caused exception
                int recoverAction;
                try {
                    // User commands arrive as exceptions whose message is a numeric code. Any
                    // other message is a real error.
                    recoverAction = Integer.valueOf(e.getMessage()).intValue();
                } catch (Exception e2) {
                    // assume this is a code exception not some user command
                    recoverAction = -1;
                }
                // take action depending upon user request to recover
                switch (recoverAction) {

                    case STARTS_LOGIC_BLOCK:
                        // execution finished by choice--abort
                        currentStatement = STARTS_LOGIC_BLOCK;
                        previousLogicStatement = STARTS_LOGIC_BLOCK;
                        panel.setAction(ACTION_WAIT);
                        startOver = true;
                        break;

                    case SINGLE_STATEMENT:
                        // rerun up to the end of the logic block
                        currentStatement = STARTS_LOGIC_BLOCK;
                        previousLogicStatement = STARTS_LOGIC_BLOCK;
                        panel.setAction(ACTION_RUN);
                        break;

                    case ACTION_STEP_BACK:
                        // rerun up to the single statement
                        currentStatement = STARTS_LOGIC_BLOCK;
                        previousLogicStatement = STARTS_LOGIC_BLOCK;
                        panel.setAction(ACTION_RUN);
                        break;

                    default:
                        // real exception occured
                        System.out.println("Exception = '" + e + "'\n");
                        e.printStackTrace();
                        panel.setAction(ACTION_WAIT);
                        break;
                }
            }
        }
    }

    // control(type, statementLabels, visualizations)
    //   type -- type of control to apply (STARTS_LOGIC_BLOCK, etc.)
    //   statementLabels -- label of source code statement to visualize
    //   visualizations -- description of visualization to highlight
    //
    // Controls how visualizations are updated.  In particular, this
    // method gets input from the user requesting step, step in, return,
    // continue, reset, etc.  The type of visualization implied by the
    // type parameter and the action specified in the GUI occur as
    // requested and direct action to the visualization panel to display
    // the visualization.
    //
    // Running inserts a delay into the executing algorithm.
    //
    // Implementation depends upon communicating with the GUI through
    // exceptions.
    private void control(int type, String statementLabels, String visualizations) throws Exception {
        // get current status of main control
        action = panel.getAction();
        // new data asked for: the run goes on to its end without display
        if (action == ACTION_NEW_DATA) {
            return;
        }
        // update statement count
        panel.setStatementCount(++currentStatement);
        // if this statements starts a logical block, update logical target
        // block-oriented statement to see if program has reached
        // target or not
        if (type == STARTS_LOGIC_BLOCK) {
            previousLogicStatement = currentStatement;

            // if continuing and you encounter a block
            // revert to waiting--don't exit
            if (action == ACTION_CONTINUE) {
                action = ACTION_WAIT;
                panel.setAction(action);
            }
        }
        // determine if program has reached target statement number or
        // target logical block
        if (    (targetStatement >= 0 && currentStatement >= targetStatement)
             || (targetLogicStatement >= 0 && currentStatement >= targetLogicStatement)) {
            action = ACTION_WAIT;
            panel.setAction(action);
            targetStatement = -1;
            targetLogicStatement = -1;
            displayVisualization = true;
        }
        // update code and data visualization
        codeViz.update(statementLabels, displayVisualization);
        dataViz.update(visualizations, displayVisualization);
        // update action in case of reverting from continue to waiting
        if (action == ACTION_CONTINUE && type == STARTS_LOGIC_BLOCK) {
            action = ACTION_WAIT;
        }
        // while waiting, pause until user takes action
        while (action == ACTION_WAIT) {
            // pause main thread
            panel.waitForAction();
            // get user action now that execution paused
            action = panel.getAction();
        }
        // take action depending upon user request
        switch (action) {
            // abort current run
            case ACTION_RESTART:
                // display visualization
                displayVisualization = true;
                // Throwing unwinds the whole recursive search back to myExecute, which reads the
                // code from the message.
                throw new Exception(Integer.toString(STARTS_LOGIC_BLOCK));

            // block back
            case ACTION_BLOCK_BACK:
                // set to stop at previous logic block
                targetLogicStatement = previousLogicStatement;
                // do not display visualization
                displayVisualization = false;
                throw new Exception(Integer.toString(SINGLE_STATEMENT));

            // step back
            case ACTION_STEP_BACK:
                // set to stop before current statement
                targetStatement = currentStatement - 1;
                // do not display visualization
                displayVisualization = false;
                throw new Exception(Integer.toString(ACTION_STEP_BACK));

            // continue
            case ACTION_RUN:
                // set to make pause and continue after delay
                currentDelay = panel.getDelay();
                // delay to let user watch what happens during execution,
                // but not while replaying toward a target
                if (targetStatement < 0 && targetLogicStatement < 0) {
                    panel.sleep(currentDelay);
                }
                break;

            case ACTION_PAUSE:
                // pause
                //
                // set action back to waiting until return to running is requested
                panel.setAction(ACTION_WAIT);
                break;

            case ACTION_FASTER:
                // display concisely and quickly
                //
                // set action back to what it was and set delay to 0
                panel.setAction(ACTION_FASTER);
                currentDelay = 0;
                break;

            default:
                break;
        }
    }

    // travelingSalesperson_bruteForce(graph)
    //   main method implementing the brute-force traveling salesperson
    //   search
    void travelingSalesperson_bruteForce(Graph graph) throws Exception {
        control(
                SINGLE_STATEMENT, "L:2,3", // update given code line
                "");
        // initial solution
        minimumCost = Double.MAX_VALUE;
        minimumPath = new LinkedList<Integer>();
        // minimum path visualization
        VizList vizPath = new VizList("minPath", minimumPath, dataViz);
        vizPath.setViewport(50, 50, 50, 50);
        dataViz.add(vizPath);
        control(
                SINGLE_STATEMENT, "L:5", // update given code line
                "1!Reset;"
                + "!2!Show;");
        // nodes not yet visited
        availableNodes = new HashSet<Integer>();
        // Vertices are numbered 0 to length-1, and start node 0 is removed below, so at least one
        // vertex is required.
        for (int j = 0; j < graph.vertices.length; j++) {
            availableNodes.add(j);
        }
        control(
                SINGLE_STATEMENT, "L:6,7,8", // update given code line
                String.format("0!Reset;SubV:%s;", subGraph(graph)));
        // initial node
        startNode = 0;
        currentPath = new LinkedList<Integer>();
        currentPath.add(startNode);
        control(
                SINGLE_STATEMENT, "L:6,7,8", // update given code line
                String.format("0!Reset;SubV:%s;HV:%d",subGraph(graph), startNode));
        availableNodes.remove(startNode);
        control(
                STARTS_LOGIC_BLOCK, "L:10", // update given code line
                String.format("0!Reset;SubV:%s;HV:%d",subGraph(graph), startNode));
        tryAllPaths(graph,startNode);
        control(
                STARTS_LOGIC_BLOCK, "L:12", // update given code line
                String.format("0!Reset;Path:%s", pathString(graph,minimumPath)));
        // add initial node to end of path
        minimumPath.add(startNode);
        control(
                STARTS_LOGIC_BLOCK, "L:13", // update given code line
                String.format("0!Reset;Path:%s", pathString(graph,minimumPath)));
    }

    /**
     * Depth-first enumeration of every ordering of the remaining vertices starting from
     * currentNode. With n vertices this takes (n-1)! complete tours, so 20 vertices are
     * effectively unsearchable. On return, availableNodes, currentPath and currentCost are
     * restored to their values on entry.
     */
    public void tryAllPaths(Graph graph,int currentNode) throws Exception {
        String nodesInPath = pathString(graph,currentPath);
        control(
            STARTS_LOGIC_BLOCK, "L:18", // update given code line
            String.format("0!Reset;SubV:%s;HV:%d;Path:%s",
                          subGraph(graph), currentNode,nodesInPath));
        // try all routes from currentNode
        for (int nextNode=0;nextNode<graph.vertices.length;nextNode++) {
            if (availableNodes.contains(nextNode)) {
                control(
                    SINGLE_STATEMENT, "L:22,23,24", // update given code line
                    String.format("0!Reset;SubV:%s;HV:%d;Path:%s",
                                  subGraph(graph), nextNode,nodesInPath));
                availableNodes.remove(nextNode);
                currentPath.add(nextNode);
                // currentCost is never reset here, so each run relies on every earlier recursion
                // having fully undone its additions.
                currentCost += graph.weights[currentNode][nextNode];
                // try next leg of journey or handle triviality
                if (availableNodes.size() > 0) {
                    nodesInPath = pathString(graph,currentPath);
                    control(
                        SINGLE_STATEMENT | STARTS_LOGIC_BLOCK, "L:28", // update given code line
                        String.format("0!Reset;SubV:%s;HV:%s;Path:%s", subGraph(graph), nodesInPath, nodesInPath));
                    tryAllPaths(graph,nextNode);
                } else {
                    nodesInPath = pathString(graph,currentPath);
                    control(
                        SINGLE_STATEMENT | STARTS_LOGIC_BLOCK, "L:31,32", // update given code line
                        String.format("0!Reset;SubV:%s;HV:%s;Path:%s", subGraph(graph), nodesInPath, nodesInPath));
                    // determine if solution improved?
                    double totalCost = currentCost + graph.weights[nextNode][startNode];
                    if (totalCost < minimumCost) {
                        minimumCost = totalCost;
                        minimumPath.clear();
                        // Copies the elements because currentPath keeps changing as the search
                        // backtracks.
                        for (int k=0;k<currentPath.size();k++) {
                            minimumPath.add(currentPath.get(k));
                        }
                    }
                }
                // return to lower level
                control(
                    SINGLE_STATEMENT, "L:18", // update given code line
                    String.format("0!Reset;SubV:%s;HV:%d;Path:%s", subGraph(graph), currentNode,nodesInPath) +
                    "!2!Reset:;");

                // Undo in reverse order of the additions above so the caller's state is restored
                // for the next candidate.
                availableNodes.add(nextNode);
                currentPath.removeLast();
                currentCost -= graph.weights[currentNode][nextNode];
                nodesInPath = pathString(graph,currentPath);
                control(
                    SINGLE_STATEMENT, "L:18", // update given code line
                    String.format("0!Reset;SubV:%s;HV:%d;Path:%s", subGraph(graph), currentNode,nodesInPath));
            }
        }
    }

    // subGraph(graph)
    //   comma-separated list of the nodes still available
    private String subGraph(Graph graph) {
        String subGraphNodes = "";
        // Lists nodes in ascending index order regardless of HashSet order. Returns an empty
        // string once every node is in the path.
        for (int v=0;v<graph.vertices.length;v++) {
            if (availableNodes.contains(v)) {
                if (subGraphNodes.length() > 0) {
                    subGraphNodes += ",";
                }
                subGraphNodes += v;
            }
        }
        System.out.println("subGraphNodes = " + subGraphNodes);
        return subGraphNodes;
    }

    // pathString(graph, path)
    //   comma-separated list of the nodes in path
    private String pathString(Graph graph,LinkedList<Integer> path) {
        String pathString = "";
        for (int v=0;v<path.size();v++) {
            if (pathString.length() > 0) {
                pathString += ",";
            }
            pathString += path.get(v);
        }
        System.out.println("pathString = " + pathString);
        return pathString;
    }
}
