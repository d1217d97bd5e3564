import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TravelingSalesperson_DynamicProgrammingTest {

    @AfterEach
    void close() throws Exception {
        ProgramWindow.closeAll();
    }

    @Test
    void toEndShowsACheapestTourAndItsCostInD() throws Exception {
        ProgramWindow window = new ProgramWindow(TravelingSalesperson_DynamicProgramming.class);
        window.awaitStop(1, 0);
        window.press("To end");
        window.closeCompletedDialog();
        window.awaitEnd();
        int[][] weights = window.graph().weights;
        // the program opens on 5 vertices; the start is the last, 4
        int cost = ProgramWindow.assertCheapestTour(window.shownTour(), 4, weights);
        // This is the second visualization added.
        int[][] d = ProgramWindow.field(window.viz(1), "array");
        // column 15 is the set of all vertices but the start: 0, 1, 2 and 3
        assertEquals(cost, d[4][15]);
    }
}
