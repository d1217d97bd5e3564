import java.awt.FlowLayout;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

/**
 * Swing panel with the buttons that steer a run, the slider for the pause between statements and
 * the statement count. A button hands its action code to the SimulationDrawingPanel, where the
 * algorithm reads it.
 */
public class Controls extends JPanel {
    // user actions, as the programs read them
    private static final int ACTION_RESTART = 0;
    /**
     * Code 7 is skipped: it is the waiting value in SimulationDrawingPanel, and no button may send
     * it.
     */
    private static final int ACTION_BLOCK_BACK = 1;
    private static final int ACTION_STEP_BACK = 2;
    private static final int ACTION_RUN = 3;
    private static final int ACTION_PAUSE_STEP = 4;
    private static final int ACTION_NEXT_BLOCK = 5;
    private static final int ACTION_TO_END = 6;
    private static final int ACTION_NEW_DATA = 8;

    private SimulationDrawingPanel mainPanel;
    private DataGenerator dataGen;
    private ArrayList<JButton> buttons = new ArrayList<JButton>();
    private JButton blockBackButton;
    private JButton stepBackButton;
    private JButton newDataButton;
    private JSlider delaySlider;
    private JLabel statementCountLabel;
    private Font myArial = new Font("Arial", Font.BOLD, 12);

    public Controls(SimulationDrawingPanel panel, DataGenerator dataGen) {
        this.mainPanel = panel;
        this.dataGen = dataGen;
        setLayout(new FlowLayout());
        addButton("Restart", ACTION_RESTART);
        blockBackButton = addButton("Block back", ACTION_BLOCK_BACK);
        stepBackButton = addButton("Step back", ACTION_STEP_BACK);
        addButton("Run", ACTION_RUN);
        addButton("Pause / Step", ACTION_PAUSE_STEP);
        addButton("Next block", ACTION_NEXT_BLOCK);
        addButton("To end", ACTION_TO_END);
        newDataButton = addButton("New data", ACTION_NEW_DATA);
        JLabel delayLabel = new JLabel("   Delay (ms):");
        delayLabel.setFont(myArial);
        add(delayLabel);
        // pause between statements, 0 to 1000 ms
        delaySlider = new JSlider(0, 1000, 500);
        add(delaySlider);
        statementCountLabel = new JLabel("Statements: 0");
        statementCountLabel.setFont(myArial);
        add(statementCountLabel);
    }

    private JButton addButton(String label, int action) {
        JButton button = new JButton(label);
        button.setFont(myArial);
        // The listener runs on the Swing event thread, never on the algorithm's.
        button.addActionListener(e -> pressed(action));
        buttons.add(button);
        add(button);
        return button;
    }

    private void pressed(int action) {
        // Restart and Run to To end (codes 3 to 6) re-enable every button. Block back, Step back
        // and New data leave the buttons as they are.
        if (action == ACTION_RESTART || (action >= ACTION_RUN && action <= ACTION_TO_END)) {
            for (JButton button : buttons) {
                button.setEnabled(true);
            }
            // a run that starts or goes on keeps its data; a restart may choose new data
            if (action == ACTION_RESTART) {
                dataGen.enable();
            } else {
                dataGen.disable();
            }
        }
        // Every press reaches the algorithm, including those that change no button.
        mainPanel.setAction(action);
    }

    /**
     * After a completed run, going back or new data would replay or silently redo it.
     */
    public void setButtonsForRerun() {
        blockBackButton.setEnabled(false);
        stepBackButton.setEnabled(false);
        newDataButton.setEnabled(false);
    }

    public int getDelay() {
        // The algorithm thread reads this value in ms between statements.
        return delaySlider.getValue();
    }

    public void setStatementCount(int count) {
        statementCountLabel.setText("Statements: " + count);
    }
}
