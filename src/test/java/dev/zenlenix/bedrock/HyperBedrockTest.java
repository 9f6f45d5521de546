/*
 * Checks the HyperBedrock plug-in end to end by feeding console lines to the Start harness and
 * comparing what gets printed. Each test begins with Floodgate running, a Bedrock player ".Steve"
 * with a full client profile, and a Java player "Alex". All of System.out goes into one buffer,
 * which helpers reset so that each assertion sees only its own lines. Form clicks and closes show
 * up as the "fired" lines that the engine's fire prints. The order matters: output is redirected
 * before start and restored only after stop, so the plug-in's enable and disable logs are
 * captured.
 */
package dev.zenlenix.bedrock;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zenlenix.api.ZenleNixAPI;
import dev.zenlenix.runtime.ExecutionContext;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import start.Start;

/** Drives the plug-in through the start: the server, the Bedrock client and the engine it plays. */
final class HyperBedrockTest {

    /**
     * Holds everything printed since the last reset; without a reset, output from setup and from
     * earlier lines would leak into the comparisons.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * The real console, kept so that stop can put it back; otherwise every later test class would
     * print into this buffer.
     */
    private final PrintStream console = System.out;

    @BeforeEach void start() throws Exception {
        // Redirected before Start.start so that the "Enabling" log lands in the buffer, which
        // startsAndStopsWithFloodgate reads without a reset.
        System.setOut(new PrintStream(out, true, UTF_8));
        Start.start(true);
        // The profile fields come back in readsPlayerProperties: the device Android, TOUCH_SCREEN
        // shown as "touch screen", the Bedrock name Steve, version, language and xuid.
        Start.line("join .Steve bedrock Steve Android TOUCH_SCREEN 1.21.50 en_US 2535400000000001");
        // Joins without a Bedrock profile, so this is the Java player: its platform is java and
        // its Bedrock-only properties are none.
        Start.line("join Alex");
    }

    @AfterEach void stop() {
        Start.stop();
        System.setOut(console);
    }

    /** Runs the console lines and gives what they printed. */
    private String run(String... lines) {
        // The reset drops the setup output, so the result holds only what these lines printed.
        out.reset();
        for (String line : lines) Start.line(line);
        return out.toString(UTF_8);
    }

    private List<String> fired(String... lines) {
        // Keeps only the event reports, dropping the "sees ... form" lines that show a form.
        return run(lines).lines().filter(line -> line.startsWith("fired")).toList();
    }

    @Test void startsAndStopsWithFloodgate() {
        assertTrue(out.toString(UTF_8).startsWith("[INFO] Enabling HyperBedrockPlugin\n[INFO] Scripts can now use"));
        assertEquals("none\n", run("platform of player"));
        Start.stop();
        // Once stopped, "platform" no longer parses as an expression, so the line fails as a plain
        // value would.
        assertEquals("Expected a value at 'platform'\n", run("platform of player"));
    }

    @Test void disablesItselfWithoutFloodgate() throws Exception {
        // Undoes the Floodgate-on start of @BeforeEach before starting again without Floodgate.
        Start.stop();
        out.reset();
        // Unregistering what was never registered would fail here or on the stop after the test.
        Start.start(false);
        // Without Floodgate the plug-in logs a severe message and disables itself during its own
        // enable.
        assertEquals("[INFO] Enabling HyperBedrockPlugin\n[SEVERE] HyperBedrock needs Floodgate, which is not "
            + "running. Install Floodgate (and Geyser) and restart.\n[INFO] Disabling HyperBedrockPlugin\n",
            out.toString(UTF_8));
        assertEquals("Expected a value at 'platform'\n", run("platform of player"));
    }

    /**
     * An unknown player ("Ghost") gives none rather than an error, as do the Bedrock-only
     * properties of Java player Alex.
     */
    @Test void readsPlayerProperties() {
        assertEquals("""
            bedrock
            java
            none
            Android
            touch screen
            2535400000000001
            Steve
            1.21.50
            en_US
            none
            none
            """, run("platform of \".Steve\"", "platform of \"Alex\"", "platform of \"Ghost\"",
                "device of \".Steve\"", "input of \".Steve\"", "xuid of \".Steve\"",
                "bedrock name of \".Steve\"", "bedrock version of \".Steve\"", "bedrock language of \".Steve\"",
                "device of \"Alex\"", "bedrock name of \"Alex\""));
    }

    /**
     * "player" means the context's own player: the Bedrock ".Steve" gives bedrock, while a context
     * whose player is the text "console" gives none.
     */
    @Test void playerIsTheHandlersOwn() {
        out.reset();
        ZenleNixAPI.run(new ExecutionContext(Bukkit.getPlayerExact(".Steve"), "menu.zx", 1), "platform of player");
        ZenleNixAPI.run(new ExecutionContext("console", "menu.zx", 2), "platform of player");
        assertEquals("bedrock\nnone\n", out.toString(UTF_8));
    }

    @Test void listsBedrockPlayers() {
        // Only Floodgate players are listed, so Alex is left out.
        assertEquals("[.Steve]\n", run("bedrock players"));
    }

    @Test void transfersBedrockPlayer() {
        // With no port given, 19132 is used.
        assertEquals("Steve is sent to play.example.net:19132\n",
            run("transfer \".Steve\" to bedrock server \"play.example.net\""));
    }

    /**
     * Traced in order: "player" from the console sends nothing, an explicit port is used, a port
     * written in the address is used, 70000 is capped at 65535, 0 is raised to 1, and Java player
     * Alex and a blank address print nothing.
     */
    @Test void transferPortAndWhenNothingIsSent() {
        assertEquals("""
            Steve is sent to play.example.net:19200
            Steve is sent to play.example.net:19133
            Steve is sent to play.example.net:65535
            Steve is sent to play.example.net:1
            """, run("transfer player to bedrock server \"x\"",
                "transfer \".Steve\" to bedrock server \"play.example.net\" port 19200",
                "transfer \".Steve\" to bedrock server \"play.example.net:19133\"",
                "transfer \".Steve\" to bedrock server \"play.example.net\" port 70000",
                "transfer \".Steve\" to bedrock server \"play.example.net\" port 0",
                "transfer \"Alex\" to bedrock server \"play.example.net\"",
                "transfer \".Steve\" to bedrock server \" \""));
    }

    /**
     * "&6" becomes a section-sign colour code in the title, http(s) images are URL and others
     * PATH, and "bedrock players" adds one button per name. Answer 1 is reported as index 2.0 with
     * the button "Home", while the form name keeps its spaces and the event key is "menu".
     */
    @Test void showsButtonFormAndFiresClick() {
        assertEquals("""
            Steve sees simple form
              title: §6Menu
              content: Pick one
              button: Shop [URL https://example.net/shop.png]
              button: Home [PATH textures/ui/home]
              button: .Steve
            fired form "menu" {button=Home, form= Menu , index=2.0} for .Steve
            """, run("show form \" Menu \" to \".Steve\" titled \"&6Menu\" with text \"Pick one\" with buttons "
                + "\"Shop\" with image \"https://example.net/shop.png\", \"Home\" with image \"textures/ui/home\", "
                + "bedrock players", "answer .Steve 1"));
    }

    /**
     * Clicks outside the one button still fire, with the button empty and index equal to the
     * position plus one (-1 gives 0.0, 3 gives 4.0).
     */
    @Test void buttonOutsideTheButtonsIsEmpty() {
        String show = "show form \"m\" to \".Steve\" titled \"M\" with buttons \"A\"";
        assertEquals(List.of("fired form \"m\" {button=, form=m, index=0.0} for .Steve",
                "fired form \"m\" {button=, form=m, index=4.0} for .Steve"),
            fired(show, "answer .Steve -1", show, "answer .Steve 3"));
    }

    /**
     * An answer of true means the first button, reported as index 1.0.
     */
    @Test void showsQuestionFormAndFiresClick() {
        assertEquals("""
            Steve sees modal form
              title: Sure?
              content: Really?
              button1: Yes
              button2: No
            fired form "sure" {button=Yes, form=sure, index=1.0} for .Steve
            """, run("show question form \"sure\" to \".Steve\" titled \"Sure?\" with text \"Really?\" "
                + "with buttons \"Yes\", \"No\"", "answer .Steve true"));
        // An empty list among the buttons leaves one; the engine here has no list variable, so the
        // buttons are handed in as the syntax gives them.
        out.reset();
        // Called directly to reach a one-button list; it warns with the context's script and line
        // ("s:3") instead of throwing.
        new HyperBedrockPlugin().form(new ExecutionContext(null, "s", 3), ".Steve", "q", "question",
            "Q", "?", List.of("Yes"), null);
        assertEquals("[WARNING] s:3 a question form needs two buttons, not 1\n", out.toString(UTF_8));
    }

    @Test void questionFormParseErrors() {
        assertEquals("""
            A question form asks something: write 'with text "..."' before 'with buttons'
            A question form has exactly two buttons, such as "Yes", "No"
            The two buttons of a question form cannot have a picture
            """, run("show question form \"q\" to \".Steve\" titled \"Q\" with buttons \"Yes\", \"No\"",
                "show question form \"q\" to \".Steve\" titled \"Q\" with text \"?\" with buttons \"Yes\"",
                "show question form \"q\" to \".Steve\" titled \"Q\" with text \"?\" with buttons \"Yes\" "
                    + "with image \"a.png\", \"No\""));
    }

    /**
     * The dropdown answer 0 maps to its first option ".Steve", and the slider answer 5 comes back
     * as 5.0; the last line uses "with button", which input forms reject.
     */
    @Test void showsInputFormAndFiresAnswers() {
        assertEquals("""
            Steve sees custom form
              title: Survey
              input: Name [Steve]
              toggle: PvP [on]
              dropdown: Who [.Steve]
              slider: Volume 0.0..10.0 step 0.5
            fired form "survey" {answers=[Max, true, .Steve, 5.0], form=survey} for .Steve
            An input form is made of 'input "..."', 'toggle "..."', 'dropdown "..." of <list>', \
            'slider "..." from <n> to <n>' and 'label "..."', with commas between them
            """, run("show input form \"survey\" to \".Steve\" titled \"Survey\" with input \"Name\" hint \"Steve\", "
                + "toggle \"PvP\" on, dropdown \"Who\" of bedrock players, slider \"Volume\" from 0 to 10 step 0.5",
                "answer .Steve [\"Max\", true, 0, 5]",
                "show input form \"f\" to \".Steve\" titled \"F\" with button \"A\""));
    }

    /**
     * The label takes no answer, so three answers fill three fields. A dropdown over none shows
     * "[-]" and answers null. A maximum below the minimum is raised to 5.0 and step 0 becomes
     * 0.01. The option shows "§cRed" but is answered as written, "&cRed".
     */
    @Test void inputFormFieldsAndAnswers() {
        assertEquals("""
            Steve sees custom form
              title: F
              label: Hi
              dropdown: None [-]
              slider: Level 5.0..5.0 step 0.01
              dropdown: Team [§cRed]
            fired form "f" {answers=[null, 5.0, &cRed], form=f} for .Steve
            """, run("show input form \"f\" to \".Steve\" titled \"F\" with label \"Hi\", "
                + "dropdown \"None\" of xuid of \"Alex\", slider \"Level\" from 5 to 1 step 0, "
                + "dropdown \"Team\" of \"&cRed\"", "answer .Steve [0, 5, 0]"));
    }

    /**
     * Closing fires "form closed" for all three kinds of form, keyed by the lowercased name with
     * the name as written in the locals.
     */
    @Test void closingAnyFormFiresFormClosed() {
        assertEquals(List.of("fired form closed \"a\" {form=A} for .Steve",
                "fired form closed \"b\" {form=B} for .Steve", "fired form closed \"c\" {form=C} for .Steve"),
            fired("show form \"A\" to \".Steve\" titled \"A\" with buttons \"x\"", "close .Steve",
                "show question form \"B\" to \".Steve\" titled \"B\" with text \"?\" with buttons \"y\", \"n\"",
                "close .Steve", "show input form \"C\" to \".Steve\" titled \"C\" with label \"x\"", "close .Steve"));
    }
}
