/*
 * Drives the totem's settings screens against one local server that starts once for the class. The
 * settings password is set to 4321 in the properties before launch. Each test starts on the
 * configuration screen. It opens a keypad or sub-screen by its node id, waits for that screen's
 * title, then checks the saved property or a live request that uses the new value. All tests share
 * one PropertiesLoader and one server, so most settings a test changes are put back afterwards,
 * many in finally blocks.
 */
package com.fenrevio.touchaccesstotem.view;

import static com.fenrevio.touchaccesstotem.TotemHarness.click;
import static com.fenrevio.touchaccesstotem.TotemHarness.clickLater;
import static com.fenrevio.touchaccesstotem.TotemHarness.closeAlert;
import static com.fenrevio.touchaccesstotem.TotemHarness.fx;
import static com.fenrevio.touchaccesstotem.TotemHarness.node;
import static com.fenrevio.touchaccesstotem.TotemHarness.property;
import static com.fenrevio.touchaccesstotem.TotemHarness.text;
import static com.fenrevio.touchaccesstotem.TotemHarness.type;
import static com.fenrevio.touchaccesstotem.TotemHarness.waitFail;
import static com.fenrevio.touchaccesstotem.TotemHarness.waitFor;
import static com.fenrevio.touchaccesstotem.TotemHarness.waitTitle;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenrevio.basementorexceptions.exceptions.impl.webservice.ExceptionWebService;
import com.fenrevio.touchaccesstotem.Main;
import com.fenrevio.touchaccesstotem.TotemHarness;
import com.fenrevio.touchaccesstotem.communication.impl.ServiceMidia;
import com.fenrevio.touchaccesstotem.communication.impl.ServiceSetores;
import com.fenrevio.touchaccesstotem.properties.PropertiesLoader;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import javafx.event.Event;
import javafx.scene.Cursor;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.TotemServerStub;

/** Jobs 10 to 16: the password-protected settings. The shutdown button is never pressed. */
class SettingsTest {

    /**
     * Title of the configuration screen, used to wait for the return here after a keypad or
     * sub-screen closes.
     */
    private static final String CONFIG = "Configurações";
    /**
     * Its port is written into the properties so the totem's requests reach it, and tests type it
     * back in after changing the port.
     */
    private static TotemServerStub server;
    /**
     * Loaded only after the properties file is written; tests read and reset settings through it.
     */
    private static PropertiesLoader props;

    @BeforeAll
    static void start() throws Exception {
        // The server must be up first, because its port goes into the properties written next.
        server = TotemHarness.startServer();
        // Writes the server port and a settings password of 4321 before the loader is read and the
        // app is launched; the shortcut test types that password.
        TotemHarness.writeProperties(server.getPort(), "senha.configuracoes", "4321");
        props = PropertiesLoader.get();
        TotemHarness.launch();
        // Waiting for the options title makes sure the app is showing before the first @BeforeEach
        // replaces the screen.
        waitTitle("Escolha o tipo de atendimento");
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    @BeforeEach
    void configuration() {
        // Shows the configuration screen directly, without the password step, so each test starts
        // from the same screen whatever the last one left.
        fx(() -> Main.getMain().showLayoutGeneric(new ConfigurationController(), "/ConfigurationLayout.fxml"));
        waitTitle(CONFIG);
    }

    /**
     * Fires the check box instead of clicking it; fire() toggles the selection and runs its action
     * handler, so a second call turns the option back off.
     */
    private static void check(String id) {
        CheckBox box = (CheckBox) node(id);
        fx(box::fire);
    }

    @Test
    void shortcutAndFooterLogoOpenThePasswordScreen() {
        // A release of S with Control held, fired at the scene, is the keyboard way into the
        // password screen.
        fx(() -> Event.fireEvent(Main.getMain().getPrimaryStage().getScene(),
                new KeyEvent(KeyEvent.KEY_RELEASED, "", "", KeyCode.S, false, true, false, false)));
        waitTitle("Informe a senha de configuração");
        type("010203");
        // The alert is dismissed by closeAlert, which also gives its text; a wrong password also
        // empties the field, so the next attempt starts blank.
        clickLater("confirm");
        assertEquals("Senha incorreta!", closeAlert());
        assertEquals("", text("textField"));

        fx(() -> Main.getMain().showLayoutGeneric(new OptionController(), "/OptionLayout.fxml"));
        // A single primary-button click on the footer logo of the options screen is the second way
        // into the password screen.
        fx(() -> Event.fireEvent(Main.getMain().getPrimaryStage().getScene().getRoot().lookup("#imgFooter"),
                new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1, false, false, false, false,
                        true, false, false, true, false, false, null)));
        waitTitle("Informe a senha de configuração");
        type("4321");
        click("confirm");
        waitTitle(CONFIG);
        // After the right password, the configuration screen shows the MAC from the same static
        // helper and an IP text in list form.
        assertEquals("MAC: " + ConfigurationController.getMacAddress(), text("mac"));
        assertTrue(text("ip").startsWith("IP: ["), text("ip"));
    }

    @Test
    void keypadScreensSaveTheValueUsedByTheNextRequest() throws Exception {
        click("ipServidor");
        waitTitle("Informe o IP do servidor");
        // The IP keypad opens filled with the saved value; clearing it and retyping the same
        // address keeps later requests pointed at the server.
        assertEquals("127.0.0.1", text("ipServidor"));
        click("clear");
        type("127.0.0.1");
        click("confirm");
        waitTitle(CONFIG);
        assertEquals("127.0.0.1", property("ip.servidor"));

        click("portaServidor");
        waitTitle("Informe a porta do servidor");
        click("clear");
        // Port 1 is saved, and the very next sector request fails with ExceptionWebService, so
        // requests pick up the saved port when they are made.
        type("1");
        click("confirm");
        waitTitle(CONFIG);
        assertEquals("1", property("porta.servidor"));
        assertThrows(ExceptionWebService.class, () -> new ServiceSetores().getSetores());
        click("portaServidor");
        waitTitle("Informe a porta do servidor");
        // The keypad reopens showing 1; one backspace empties it before the real port is typed
        // back, after which the server returns its six sectors.
        assertEquals("1", text("portaServidor"));
        click("backspace");
        type(String.valueOf(server.getPort()));
        click("confirm");
        waitTitle(CONFIG);
        assertEquals(6, new ServiceSetores().getSetores().size());

        click("codTotem");
        waitTitle("Informe o código do totem");
        type("9");
        // Cancel leaves cod.totem at A001 even though a digit was typed.
        click("cancel");
        waitTitle(CONFIG);
        assertEquals("A001", property("cod.totem"));
        click("codTotem");
        waitTitle("Informe o código do totem");
        click("clear");
        type("9");
        click("confirm");
        waitTitle(CONFIG);
        // The media request for code 9 fails with the server's message; the finally restores A001
        // even if the assertion fails, because the other tests register with that code.
        try {
            assertEquals("Totem nao cadastrado: 9", assertThrows(ExceptionWebService.class, () -> new ServiceMidia().getMidias()).getMessage());
        } finally {
            props.setCodTotem("A001");
        }

        click("configServTouch");
        waitTitle("Informe o endereço do servidor touch");
        assertEquals(props.getServidorTouch(), text("servidorTouch"));
        TextField servidorTouch = (TextField) node("servidorTouch");
        // The address is set on the field directly rather than typed on the keypad.
        fx(() -> servidorTouch.setText("http://127.0.0.1:9/mentor/"));
        click("confirm");
        waitTitle(CONFIG);
        assertEquals("http://127.0.0.1:9/mentor/", property("servidor.touch"));
        // Points the touch address back at the local server for the other tests.
        props.setServidorTouch("http://127.0.0.1:" + server.getPort() + "/mentor/");
    }

    @Test
    void proxyScreensSaveTheProxyNotTheServer() throws Exception {
        // Every proxy change sits in this try, whose finally turns the proxy flag off.
        try {
            click("proxy");
            waitTitle("Configurar proxy");
            // The IP field of the proxy screen stays disabled until isProxy is ticked.
            assertTrue(node("ipServidor").isDisabled());
            check("isProxy");
            assertFalse(node("ipServidor").isDisabled());
            click("ipServidor");
            waitTitle("Informe o IP do servidor");
            type("10.0.0.9");
            click("confirm");
            waitTitle(CONFIG);
            // The proxy screen reuses the ipServidor id and the server-IP keypad title, but the
            // value goes to ip.servidor.proxy and ip.servidor stays as it was; the port below
            // behaves the same way.
            assertEquals("10.0.0.9", property("ip.servidor.proxy"));
            assertEquals("127.0.0.1", property("ip.servidor"));

            click("proxy");
            waitTitle("Configurar proxy");
            click("portaServidor");
            waitTitle("Informe a porta do servidor");
            type("3128");
            click("confirm");
            waitTitle(CONFIG);
            assertEquals("3128", property("porta.servidor.proxy"));
            assertEquals(String.valueOf(server.getPort()), property("porta.servidor"));

            click("proxy");
            waitTitle("Configurar proxy");
            // Authentication is ticked before the user keypad is opened.
            check("isAutentication");
            click("userProxy");
            waitTitle("Informe o usuário da rede proxy");
            type("42");
            click("confirm");
            waitTitle(CONFIG);
            assertEquals("42", property("proxy.usuario"));

            click("proxy");
            waitTitle("Configurar proxy");
            click("senhaProxy");
            waitTitle("Informe a senha da rede proxy");
            type("789");
            // The password keypad shows one asterisk per digit.
            assertEquals("***", text("textField"));
            click("confirm");
            waitTitle(CONFIG);
            // proxy.senha holds an encoded form, not the typed digits.
            assertEquals("Nzg5", property("proxy.senha"));
            click("proxy");
            waitTitle("Configurar proxy");
            click("senhaProxy");
            waitTitle("Informe a senha da rede proxy");
            click("backspace");
            // Reopening starts from the saved three-digit password, so backspace then 1 turns 789
            // into 781 and the stored form changes with it.
            assertEquals("**", text("textField"));
            type("1");
            click("confirm");
            waitTitle(CONFIG);
            assertEquals("Nzgx", property("proxy.senha"));
            assertEquals("true", property("possui.proxy"));

            click("proxy");
            waitTitle("Configurar proxy");
            // Unticking isProxy and leaving with voltar sets possui.proxy to false and empties the
            // proxy IP and password.
            check("isProxy");
            click("voltar");
            waitTitle(CONFIG);
            assertEquals("false", property("possui.proxy"));
            assertEquals("", property("ip.servidor.proxy"));
            assertEquals("", property("proxy.senha"));
        } finally {
            props.setPossuiProxy(false);
        }
    }

    @Test
    void printerAndArduinoScreensSaveTheirValues() throws Exception {
        click("impressora");
        waitTitle("Número de série da impressora");
        // The serial number keypad stays hidden until possuiImpressora is ticked.
        assertFalse(node("num1").isVisible());
        check("possuiImpressora");
        assertTrue(node("num1").isVisible());
        click("clear");
        type("777");
        click("confirm");
        // Confirming here shows a success screen with a response node before going back, so the
        // test waits up to 5 seconds for it before it waits for the title.
        waitFor("the success screen", () -> node("response") != null, 5000);
        assertEquals("777", property("nr.serie.impressora"));
        assertEquals("true", property("possui.impressora"));
        props.setPossuiImpressora(false);
        waitTitle(CONFIG);

        // The reader started here is taken down by stopSerialPair in the finally.
        TotemHarness.startReader();
        try {
            click("portaArduino");
            waitTitle("Porta do arduino");
            assertFalse(node("portasDisponiveis").isVisible());
            check("possuiArduino");
            // Ticking possuiArduino shows the port list with /dev/ttyACM0 already chosen, and
            // confirmar saves it.
            assertEquals("/dev/ttyACM0", ((ComboBox<?>) node("portasDisponiveis")).getValue());
            click("confirmar");
            waitTitle(CONFIG);
            assertEquals("true", property("possui.rfid"));
            assertEquals("/dev/ttyACM0", property("porta.arduino"));
        } finally {
            props.setPossuiRFID(false);
            TotemHarness.stopSerialPair();
        }
    }

    @Test
    void cursorIsSavedAndBackRunsTheChecksAndReturnsToTheOptions() throws Exception {
        boolean before = props.getCursor();
        click("cursor");
        // Each click flips the saved value, and the scene cursor is DEFAULT exactly when that
        // value is true; starting from false, one click gives true and DEFAULT, and the second
        // click restores both.
        assertEquals(!before, fx(() -> Main.getMain().getPrimaryStage().getScene().getCursor() == Cursor.DEFAULT));
        assertEquals(String.valueOf(!before), property("cursor"));
        click("cursor");
        assertEquals(before, fx(() -> Main.getMain().getPrimaryStage().getScene().getCursor() == Cursor.DEFAULT));
        assertEquals(String.valueOf(before), property("cursor"));

        // voltar on the configuration screen leads back to the options screen.
        click("voltar");
        waitTitle("Escolha o tipo de atendimento");
    }

    @Test
    void autoConfigureSavesTheServerOfThisDeviceOrShowsTheReason() throws Exception {
        try {
            click("autoconfigure");
            waitFor("the success screen", () -> node("response") != null, 5000);
            assertEquals("127.0.0.1", property("ip.servidor"));
            assertEquals("8080", property("porta.servidor"));
        } finally {
            props.setPortaServidor(String.valueOf(server.getPort()));
        }
        waitTitle(CONFIG);

        // Copies the server data with an empty dispositivos list, so the lookup finds no device.
        JsonObject data = JsonParser.parseString(Files.readString(TotemHarness.DATA)).getAsJsonObject();
        data.remove("dispositivos");
        data.add("dispositivos", new com.google.gson.JsonArray());
        Path semDispositivos = Files.writeString(Path.of("sem-dispositivos.json"), data.toString());
        // A second server is built with port 0 and that copy; the port it reports is used for the
        // touch address.
        TotemServerStub touch = new TotemServerStub(0, semDispositivos);
        try {
            props.setServidorTouch("http://127.0.0.1:" + touch.getPort() + "/mentor/");
            click("autoconfigure");
            // The failure text ends with this device's MAC, as shown by the configuration screen.
            assertEquals("Dispositivo nao cadastrado: " + ConfigurationController.getMacAddress(), waitFail());
        } finally {
            // Stops the second server and points the touch address back at the first.
            touch.stop();
            props.setServidorTouch("http://127.0.0.1:" + server.getPort() + "/mentor/");
        }
    }
}
