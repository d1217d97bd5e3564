import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The window of a program: code on the left, data on the right, controls and data generator
 * below. It holds the user's action, which the buttons set on the Swing thread and the algorithm
 * waits for on the main thread.
 */
public class SimulationDrawingPanel extends JPanel {
    /**
     * Waiting value. Controls sends 0 to 6 and 8, never 7, so only setAction(7) from elsewhere
     * makes the algorithm wait again.
     */
    private static final int ACTION_WAIT = 7;

    private CodeViz codePanel;
    private DataVisualization dataPanel;
    private DataGenerator dataGeneratorPanel;
    private Controls controlsPanel;
    private int action = ACTION_WAIT;

    /**
     * x and y place the frame on screen. The frame is shown from here, and closing it exits the
     * JVM.
     */
    public SimulationDrawingPanel(int x, int y) {
        super(new BorderLayout());
        codePanel = new CodeViz();
        dataPanel = new DataVisualization();
        // The data generator is built before Controls, which takes it.
        dataGeneratorPanel = new DataGenerator(this, dataPanel);
        controlsPanel = new Controls(this, dataGeneratorPanel);
        JPanel views = new JPanel(new GridLayout(1, 2));
        views.add(codePanel);
        views.add(dataPanel);
        add(views, BorderLayout.CENTER);
        JPanel bottom = new JPanel(new GridLayout(2, 1));
        bottom.add(controlsPanel);
        bottom.add(dataGeneratorPanel);
        add(bottom, BorderLayout.SOUTH);
        JFrame frame = new JFrame("Algorithm visualization");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setContentPane(this);
        frame.setBounds(x, y, 1280, 800);
        frame.setVisible(true);
    }

    public CodeViz getCodePanel() {
        return codePanel;
    }

    public DataVisualization getDataPanel() {
        return dataPanel;
    }

    public Controls getControlsPanel() {
        return controlsPanel;
    }

    public DataGenerator getDataGeneratorPanel() {
        return dataGeneratorPanel;
    }

    // wakes an algorithm that waits for an action
    public synchronized void setAction(int action) {
        this.action = action;
        // notifyAll wakes every thread waiting on this panel, not just one.
        notifyAll();
    }

    public synchronized int getAction() {
        return action;
    }

    // returns once the action is other than waiting, at once if it already is
    public synchronized void waitForAction() {
        // The loop re-checks after each wakeup, so a spurious wakeup keeps waiting. On interrupt
        // it returns with the action possibly still 7, and the interrupt flag cleared.
        while (action == ACTION_WAIT) {
            try {
                wait();
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // The sleep ends early and the interrupt flag is set again, so the caller can still
            // see it.
            Thread.currentThread().interrupt();
        }
    }

    public int getDelay() {
        return controlsPanel.getDelay();
    }

    public void setStatementCount(int count) {
        controlsPanel.setStatementCount(count);
    }
}
