import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TravelingSalesperson_BruteForceTest {
    private ProgramWindow window;

    @BeforeEach
    void start() {
        window = new ProgramWindow(TravelingSalesperson_BruteForce.class);
        window.awaitStop(1, 1);
    }

    @AfterEach
    void close() throws Exception {
        ProgramWindow.closeAll();
    }

    @Test
    void toEndShowsACheapestTourOfTheNewGraph() throws Exception {
        window.newData("5", "Sorted Ascending");
        window.awaitStop(2, 1);
        window.press("To end");
        window.closeCompletedDialog();
        window.awaitEnd();
        assertEquals(5, window.graph().vertices.length);
        // Tours of this program start at vertex 0.
        ProgramWindow.assertCheapestTour(window.shownTour(), 0, window.graph().weights);
    }

    @Test
    void pauseStepRunsOneStatement() throws Exception {
        window.step("Pause / Step", 2, 1);
        window.step("Pause / Step", 3, 2, 3);
        window.step("Pause / Step", 4, 5);
    }

    @Test
    void nextBlockStopsAtTheStartOfTheNextBlock() throws Exception {
        window.step("Next block", 2, 1);
        // From statement 2, Next block is expected to skip statements 3 to 6.
        window.step("Next block", 7, 10);
    }

    @Test
    void stepBackShowsTheStatementBefore() throws Exception {
        window.step("Next block", 2, 1);
        window.step("Pause / Step", 3, 2, 3);
        window.step("Pause / Step", 4, 5);
        // Stepping back restores both the count and the lines {2, 3} from two steps earlier.
        window.step("Step back", 3, 2, 3);
    }

    @Test
    void restartReturnsToTheStartWithTheSameGraph() throws Exception {
        Graph graph = window.graph();
        window.step("Next block", 2, 1);
        window.step("Next block", 7, 10);
        window.step("Restart", 1, 1);
        // assertSame requires the very same Graph object; an equal copy would fail.
        assertSame(graph, ProgramWindow.field(window.viz(0), "graph"));
    }

    @Test
    void runWithoutDelayCompletesAndLeavesNoWayBackUntilRestart() throws Exception {
        window.newData("5", "Random");
        window.awaitStop(2, 1);
        window.setDelay(0);
        window.press("Run");
        // Checked at once: press returns only after Controls has told the generator to disable.
        assertFalse(window.comboBox(0).isEnabled());
        window.closeCompletedDialog();
        window.awaitEnd();
        assertFalse(window.button("Step back").isEnabled());
        assertFalse(window.button("Block back").isEnabled());
        // These are the buttons Controls.setButtonsForRerun disables after a completed run.
        assertFalse(window.button("New data").isEnabled());
        window.step("Restart", 1, 1);
        assertTrue(window.button("Step back").isEnabled());
        assertTrue(window.comboBox(0).isEnabled());
    }

    @Test
    void blockBackReplaysWithoutTheDelay() throws Exception {
        window.setDelay(1000);
        window.step("Next block", 2, 1);
        window.step("Next block", 7, 10);
        window.step("Pause / Step", 8, 18);
        window.step("Pause / Step", 9, 22, 23, 24);
        long start = System.currentTimeMillis();
        // back to statement 8, where the block began: 7 statements replayed
        window.step("Block back", 8, 18);
        long elapsed = System.currentTimeMillis() - start;
        // Replaying 7 statements at the 1000 ms delay would take 7 seconds, so finishing under 3
        // seconds shows the replay skips the delay.
        assertTrue(elapsed < 3000, "Block back took " + elapsed + " ms");
    }

    @Test
    void oneVertexCompletesWithTheTourOfThatVertex() throws Exception {
        window.newData("1", "Random");
        window.awaitStop(2, 1);
        window.press("To end");
        window.closeCompletedDialog();
        // Polled rather than asserted once, because the tour may be drawn after the dialog is
        // closed; one vertex gives the one-entry tour {0}.
        ProgramWindow.await("the tour 0", () -> Arrays.equals(new int[] {0}, window.shownTour()));
    }
}
