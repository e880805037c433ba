/*
 * Starts the totem application in this JVM from a totem.properties written in the working
 * directory, optionally with a socat serial pair and a separate RFID reader process on it, and
 * then drives its screens. Every read or action on JavaFX nodes goes through fx, which queues the
 * work on the JavaFX thread and blocks for its result, while waitFor polls from the test thread.
 * Screen lookups go through center, the center node of the primary stage's BorderPane root, so
 * they only see the screen shown at that moment. The socat and reader processes sit in static
 * fields shared by startReader, presentCard, stopReader and stopSerialPair, so the last three
 * expect startReader to have run first.
 */
package com.fenrevio.touchaccesstotem;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.TextInputControl;
import javafx.scene.layout.BorderPane;
import javafx.stage.Window;

import standin.TotemServerStub;

/**
 * Starts the totem the way a user does (MainTotem, totem.properties in the working directory) on
 * the stand-ins, and drives its screens on the JavaFX thread.
 */
public final class TotemHarness {

    /**
     * Project root comes from the basedir system property, falling back to two levels above the
     * working directory; DATA, the server data file, is resolved against it.
     */
    public static final Path BASEDIR = Path.of(System.getProperty("basedir", "../.."));
    public static final Path DATA = BASEDIR.resolve("stubs/server-data.json");
    /**
     * Set by startReader and used by presentCard and the stop methods; both stay null until
     * startReader runs.
     */
    private static Process socat;
    private static Process reader;

    private TotemHarness() {
    }

    /**
     * Passes port 0 with the server data file; callers read the port actually in use from getPort,
     * never from this argument.
     */
    public static TotemServerStub startServer() throws IOException {
        return new TotemServerStub(0, DATA);
    }

    /** Writes totem.properties for a stand-in server on this machine, plus the given pairs. */
    public static void writeProperties(int serverPort, String... pairs) throws IOException {
        Properties props = new Properties();
        props.setProperty("ip.servidor", "127.0.0.1");
        props.setProperty("porta.servidor", String.valueOf(serverPort));
        props.setProperty("cod.totem", "A001");
        props.setProperty("servidor.touch", "http://127.0.0.1:" + serverPort + "/mentor/");
        props.setProperty("porta.arduino", "/dev/ttyACM0");
        // Pairs are key, value, key, value and are applied after the base settings, so they can
        // override them; e.g. (1, "possui.impressora", "true") adds one key, and an odd count
        // throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < pairs.length; i += 2) {
            props.setProperty(pairs[i], pairs[i + 1]);
        }
        // Relative path, so the file lands in the working directory where the totem reads it,
        // replacing any earlier one.
        try (Writer out = Files.newBufferedWriter(Path.of("totem.properties"))) {
            props.store(out, null);
        }
    }

    /** Starts the totem as its users do and waits until JavaFX runs it. */
    public static void startTotem() {
        // main is called on the test thread; the wait then polls Main.getMain until the JavaFX
        // application instance exists, for up to 60 s.
        MainTotem.main(new String[0]);
        waitFor("the totem application", () -> Main.getMain() != null, 60000);
    }

    public static void launch() {
        startTotem();
        // The stage check runs on the test thread, but isShowing and center are read through fx;
        // the window counts as open only once a screen sits in the center.
        waitFor("the main window", () -> Main.getMain().getPrimaryStage() != null
                && fx(() -> Main.getMain().getPrimaryStage().isShowing() && center() != null), 30000);
    }

    /** Starts the server and reader stand-ins, then the totem with its RFID reader on. */
    public static TotemServerStub launchWithReader() throws Exception {
        // Server first so its port can go into the properties, and the reader before launch so the
        // start-up RFID check finds a device on /dev/ttyACM0.
        TotemServerStub server = startServer();
        startReader();
        writeProperties(server.getPort(), "possui.rfid", "true");
        launch();
        return server;
    }

    /** The serial pair /dev/ttyACM0 and the RFID reader stand-in on its far end. */
    public static void startReader() throws Exception {
        // socat links two pseudo-terminals: the totem opens /dev/ttyACM0 and the reader process
        // talks on /tmp/ttyRFID-test; inheritIO sends socat's output to the test log.
        socat = new ProcessBuilder("socat", "PTY,link=/dev/ttyACM0,raw,echo=0", "PTY,link=/tmp/ttyRFID-test,raw,echo=0")
                .inheritIO().start();
        // The reader can only open its end once socat has created the link.
        waitFor("the serial pair", () -> Files.exists(Path.of("/tmp/ttyRFID-test")), 10000);
        // The reader runs in its own JVM on the test classpath; its stdin stays a pipe, which is
        // how presentCard feeds it card codes.
        reader = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), "standin.RfidReaderStub", "/tmp/ttyRFID-test")
                .redirectOutput(ProcessBuilder.Redirect.INHERIT).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // Nothing signals that the reader process is ready, so callers rely on this fixed 1.5 s
        // pause.
        Thread.sleep(1500);
    }

    /** A card held in front of the reader stand-in. */
    public static void presentCard(String code) throws IOException {
        // Each code is one line on the reader's stdin; flush pushes it through the buffered pipe
        // at once.
        OutputStream in = reader.getOutputStream();
        in.write((code + "\n").getBytes(StandardCharsets.UTF_8));
        in.flush();
    }

    public static void stopReader() throws InterruptedException {
        // destroy then waitFor, so the process is gone before the caller goes on; the field still
        // holds the ended process afterwards.
        reader.destroy();
        reader.waitFor();
    }

    public static void stopSerialPair() throws InterruptedException {
        // reader is null only when startReader never ran; socat gets no such check, so this still
        // needs a prior startReader.
        if (reader != null) {
            stopReader();
        }
        socat.destroy();
        socat.waitFor();
    }

    /**
     * Runs the task through a FutureTask on the JavaFX thread and blocks for up to 20 s; a
     * timeout, an interruption or an exception thrown by the task all come back wrapped in
     * IllegalStateException. Called from the JavaFX thread itself it would wait on work queued
     * behind the caller until the timeout.
     */
    public static <T> T fx(Callable<T> task) {
        FutureTask<T> future = new FutureTask<>(task);
        Platform.runLater(future);
        try {
            return future.get(20, TimeUnit.SECONDS);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Adapts the Runnable to a Callable returning null so both forms share the same wait and error
     * handling.
     */
    public static void fx(Runnable task) {
        fx(() -> {
            task.run();
            return null;
        });
    }

    /**
     * Polls every 100 ms on the caller's thread; the condition is checked before the deadline, so
     * one already true returns at once, and the test fails only after a false check past the
     * deadline.
     */
    public static void waitFor(String what, BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }

    /**
     * Must run on the JavaFX thread; the cast assumes the scene root is a BorderPane.
     */
    public static Node center() {
        return ((BorderPane) Main.getMain().getPrimaryStage().getScene().getRoot()).getCenter();
    }

    /**
     * Returns null while no screen is set or no node has that id, so it can serve directly as a
     * waitFor condition.
     */
    public static Node node(String id) {
        return fx(() -> center() == null ? null : center().lookup("#" + id));
    }

    /**
     * Anything that is not a Label is cast to TextInputControl, so the id must name one of these
     * two kinds; a missing node ends in a NullPointerException wrapped by fx.
     */
    public static String text(String id) {
        return fx(() -> {
            Node node = center().lookup("#" + id);
            return node instanceof Label ? ((Label) node).getText() : ((TextInputControl) node).getText();
        });
    }

    /** Waits for the screen whose title label reads the given text. */
    public static void waitTitle(String title) {
        // The type test comes before the cast, so a screen without a title label keeps the wait
        // going instead of throwing.
        waitFor("the screen " + title, () -> fx(() -> center() != null && center().lookup("#title") instanceof Label
                && title.equals(((Label) center().lookup("#title")).getText())), 15000);
    }

    /** Waits for the fail screen and returns its message. */
    public static String waitFail() {
        // The fail screen is recognised by any node with id error in the center; its text is then
        // read in a second FX call.
        waitFor("the fail screen", () -> fx(() -> center() != null && center().lookup("#error") != null), 30000);
        return text("error");
    }

    public static void click(String id) {
        // fire runs the handler synchronously inside the FX call, so click returns after the
        // handler; a handler that blocks on a dialog would keep fx waiting until its 20 s limit.
        fx(() -> ((ButtonBase) center().lookup("#" + id)).fire());
    }

    /** Fires the button by id without waiting, for handlers that open a dialog. */
    public static void clickLater(String id) {
        // Queued without waiting, so the test thread stays free to find and close the dialog the
        // handler opens.
        Platform.runLater(() -> ((ButtonBase) center().lookup("#" + id)).fire());
    }

    public static void clickText(String text) {
        // Takes the first node with style class button whose text matches, in lookupAll order;
        // every such node is cast to Button, and no match throws AssertionError inside fx, which
        // reaches the caller wrapped in IllegalStateException.
        fx(() -> center().lookupAll(".button").stream().filter(b -> text.equals(((Button) b).getText()))
                .findFirst().map(b -> {
                    ((Button) b).fire();
                    return b;
                }).orElseThrow(() -> new AssertionError("no button " + text)));
    }

    public static long buttonsWithText(String text) {
        // Counts only visible matches, unlike clickText, which can also fire a hidden button.
        return fx(() -> center().lookupAll(".button").stream().filter(b -> b.isVisible() && text.equals(((Button) b).getText())).count());
    }

    /** Presses the keypad keys for each character. */
    public static void type(String keys) {
        // Keypad ids are num plus the character, with a dot mapped to ponto; e.g. "1.2" clicks
        // num1, ponto, num2.
        for (char key : keys.toCharArray()) {
            click(key == '.' ? "ponto" : "num" + key);
        }
    }

    /** Waits for an alert, presses its OK and returns its text. */
    public static String closeAlert() {
        // Waits until some open window shows a DialogPane, then reads its text and presses OK
        // within one FX call, so the dialog read is the one closed.
        waitFor("an alert", () -> fx(() -> alert() != null), 15000);
        return fx(() -> {
            DialogPane pane = alert();
            String text = pane.getContentText();
            ((Button) pane.lookupButton(ButtonType.OK)).fire();
            return text;
        });
    }

    private static DialogPane alert() {
        // Takes the first window whose scene root is a DialogPane, in Window.getWindows order.
        return Window.getWindows().stream().filter(w -> w.getScene() != null && w.getScene().getRoot() instanceof DialogPane)
                .map(w -> (DialogPane) w.getScene().getRoot()).findFirst().orElse(null);
    }

    /**
     * Reads totem.properties from disk anew, so values the running totem saved show up here; a
     * missing key gives null.
     */
    public static String property(String key) throws IOException {
        Properties props = new Properties();
        try (var in = Files.newInputStream(Path.of("totem.properties"))) {
            props.load(in);
        }
        return props.getProperty(key);
    }
}
