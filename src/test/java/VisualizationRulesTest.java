import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class VisualizationRulesTest {

    @Test
    void dataVisualizationSendsEachIndexItsCommandsWhateverTheDisplay() {
        DataVisualization data = new DataVisualization();
        VizList first = new VizList("first", new LinkedList<Integer>(), data);
        VizList second = new VizList("second", new LinkedList<Integer>(), data);
        data.add(first);
        data.add(second);
        data.update("1!Hide;", false);
        assertTrue(first.visible);
        assertFalse(second.visible);
        data.update("0!Hide;!1!Show;", true);
        assertFalse(first.visible);
        assertTrue(second.visible);
        data.update("", true);
        assertFalse(first.visible);
        assertTrue(second.visible);
    }

    @Test
    void codeVizHighlightsTheListingLinesCountedFromOne() {
        CodeViz code = new CodeViz();
        code.readCode("TravelingSalesperson_BruteForce.txt");
        code.update("L:2,3", false);
        assertEquals(Set.of(2, 3), ProgramWindow.field(code, "highlightedLines"));
        List<String> lines = ProgramWindow.field(code, "lines");
        assertTrue(lines.get(2 - 1).contains("minimumCost"));
    }

    @Test
    void everyLabelTheProgramsHighlightHoldsAStatementAndNoBlankLine() throws Exception {
        for (String program : List.of("TravelingSalesperson_BruteForce",
                "TravelingSalesperson_DynamicProgramming")) {
            CodeViz code = new CodeViz();
            code.readCode(program + ".txt");
            List<String> lines = ProgramWindow.field(code, "lines");
            Matcher labels = Pattern.compile("\"L:([0-9,]+)\"")
                    .matcher(Files.readString(Path.of("src/main/java", program + ".java")));
            while (labels.find()) {
                boolean statement = labels.group(1).equals("0");
                for (String number : labels.group(1).split(",")) {
                    int line = Integer.parseInt(number);
                    if (line > 0) {
                        String text = lines.get(line - 1).trim();
                        assertFalse(text.isEmpty(), program + " line " + line);
                        statement |= !text.startsWith("//");
                    }
                }
                assertTrue(statement, program + " L:" + labels.group(1));
            }
        }
    }
}
