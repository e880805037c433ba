/*
 * Checks identification by card on the running totem, with the RFID reader process on the serial
 * pair, from an options screen opened fresh for each card test. Tests run in order on one totem
 * and one server: the fourth stops the server and starts a new one on the same port, and the last
 * two go back from the configuration screen, which runs the start-up checks again against the
 * serial ports and properties of that moment.
 */
package com.fenrevio.touchaccesstotem.view;

import static com.fenrevio.touchaccesstotem.TotemHarness.click;
import static com.fenrevio.touchaccesstotem.TotemHarness.clickText;
import static com.fenrevio.touchaccesstotem.TotemHarness.fx;
import static com.fenrevio.touchaccesstotem.TotemHarness.node;
import static com.fenrevio.touchaccesstotem.TotemHarness.presentCard;
import static com.fenrevio.touchaccesstotem.TotemHarness.property;
import static com.fenrevio.touchaccesstotem.TotemHarness.waitFail;
import static com.fenrevio.touchaccesstotem.TotemHarness.waitFor;
import static com.fenrevio.touchaccesstotem.TotemHarness.waitTitle;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenrevio.touchaccesstotem.Main;
import com.fenrevio.touchaccesstotem.TotemHarness;
import com.fenrevio.touchaccesstotem.properties.PropertiesLoader;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.TotemServerStub;

/**
 * Job 9 (and job 1's RFID check, re-run by job 11's back): identification by a card presented on
 * the reader stand-in.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RfidTest {

    private static final String OPCOES = "Escolha o tipo de atendimento";
    private static TotemServerStub server;

    @BeforeAll
    static void start() throws Exception {
        server = TotemHarness.launchWithReader();
    }

    @AfterAll
    static void stop() throws Exception {
        TotemHarness.stopSerialPair();
        server.stop();
    }

    /**
     * Opens the options, picks the card client button by its text and waits 1.5 s so the reader
     * screen is reading before a card is presented.
     */
    private static void readerScreen() throws InterruptedException {
        fx(() -> Main.getMain().showLayoutGeneric(new OptionController(), "/OptionLayout.fxml"));
        waitTitle(OPCOES);
        clickText("Cliente com Cartao");
        waitTitle("Identificação por cartão");
        Thread.sleep(1500);
    }

    private static void backFromTheConfiguration() {
        fx(() -> Main.getMain().showLayoutGeneric(new ConfigurationController(), "/ConfigurationLayout.fxml"));
        waitTitle("Configurações");
        click("voltar");
    }

    @Test
    @Order(1)
    void startCheckFindsTheReaderAndOpensTheOptions() {
        // Passes once the start-up checks with the reader on have led to the options screen.
        waitTitle(OPCOES);
    }

    @Test
    @Order(2)
    void presentedCardLeadsToItsOwnersNextScreen() throws Exception {
        readerScreen();
        // RF0001001 is the active card of person 1, so the flow moves on to the sector choice.
        presentCard("RF0001001");
        waitTitle("Escolha o setor");
    }

    @Test
    @Order(3)
    void unknownCardEndsOnTheFailScreen() throws Exception {
        readerScreen();
        presentCard("RF9999999");
        assertTrue(waitFail().startsWith("Não foi encontrado nenhum cliente com o cartão"));
    }

    @Test
    @Order(4)
    void cardReadWhileTheServerIsDownShowsTheServerError() throws Exception {
        // The server is stopped after the reader screen opens, so only the lookup for the
        // presented card fails.
        readerScreen();
        int port = server.getPort();
        server.stop();
        try {
            presentCard("RF0001001");
            assertEquals("Connection refused", waitFail());
        } finally {
            // A new stub on the old port, since the totem's properties and the later tests still
            // point there.
            server = new TotemServerStub(port, TotemHarness.DATA);
        }
    }

    @Test
    @Order(5)
    void noCardIn20SecondsEndsOnNoCardFound() throws Exception {
        readerScreen();
        // No card is presented; the screen's own timeout of about 20 s must end it, so the wait
        // allows 30 s.
        waitFor("the 20 s timeout", () -> node("error") != null, 30000);
        assertEquals("Nenhum cartão encontrado frente ao leitor RFID para leitura", waitFail());
    }

    @Test
    @Order(6)
    void backKeepsThePortOfTheConnectedReader() throws Exception {
        // A second free serial port, and only these two listed, whatever ports this machine has.
        Process second = new ProcessBuilder("socat", "PTY,link=/dev/ttyACM1,raw,echo=0", "PTY,link=/tmp/ttyACM1-test,raw,echo=0").start();
        // Limits RXTX to the two listed ports, so the port list is the same on any machine;
        // cleared in finally.
        System.setProperty("gnu.io.rxtx.SerialPorts", "/dev/ttyACM0:/dev/ttyACM1");
        try {
            waitFor("the second serial port", () -> Files.exists(Path.of("/dev/ttyACM1")), 10000);
            backFromTheConfiguration();
            waitTitle(OPCOES);
            // After going back, the saved port is still /dev/ttyACM0, where the reader answers,
            // not the new /dev/ttyACM1.
            assertEquals("/dev/ttyACM0", property("porta.arduino"));
        } finally {
            System.clearProperty("gnu.io.rxtx.SerialPorts");
            second.destroy();
            second.waitFor();
        }
    }

    @Test
    @Order(7)
    void backWithThePrinterOnShowsTheFailureOfAReaderThatNoLongerAnswers() throws Exception {
        // Printer on with a serial number, so the printer check passes and the RFID check's
        // failure is what reaches the fail screen.
        PropertiesLoader.get().setPossuiImpressora(true);
        PropertiesLoader.get().setNrSerieImpressora("998877");
        // The reader process stops while socat keeps /dev/ttyACM0, so the port exists but nothing
        // answers on it.
        TotemHarness.stopReader();
        backFromTheConfiguration();
        // A reader that never answers leaves the check's error empty, as at the start.
        assertEquals("", waitFail());
    }
}
