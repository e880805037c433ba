/*
 * Drives the card recording screens of the running totem, with the RFID reader process on the
 * serial pair, from a configuration screen opened fresh before each test. Tests run in a fixed
 * order on one server, which keeps what they do: the recordings of 3003 and 4004 stay on it, while
 * 1001 and 2002 rely on the server data for an active and an inactive card. record types a printed
 * code and waits until the screen shows the recording code, which confirmar then turns into an
 * active card, for the chosen client when one was picked.
 */
package com.fenrevio.touchaccesstotem.view;

import static com.fenrevio.touchaccesstotem.TotemHarness.click;
import static com.fenrevio.touchaccesstotem.TotemHarness.clickLater;
import static com.fenrevio.touchaccesstotem.TotemHarness.closeAlert;
import static com.fenrevio.touchaccesstotem.TotemHarness.fx;
import static com.fenrevio.touchaccesstotem.TotemHarness.node;
import static com.fenrevio.touchaccesstotem.TotemHarness.text;
import static com.fenrevio.touchaccesstotem.TotemHarness.type;
import static com.fenrevio.touchaccesstotem.TotemHarness.waitFail;
import static com.fenrevio.touchaccesstotem.TotemHarness.waitFor;
import static com.fenrevio.touchaccesstotem.TotemHarness.waitTitle;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenrevio.touchaccesstotem.Main;
import com.fenrevio.touchaccesstotem.TotemHarness;
import com.fenrevio.touchaccesstotem.communication.impl.ServiceGetClient;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempIdentificacaoPessoa;

import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.TotemServerStub;

/** Jobs 17 and 18: recording a card on the reader stand-in and giving a client a card. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CardTest {

    /**
     * Title of the printed-code screen; after a successful confirmation the totem comes back to
     * it, which the tests wait for.
     */
    private static final String CODIGO = "Informe o código impresso no cartão";
    private static TotemServerStub server;

    @BeforeAll
    static void start() throws Exception {
        // The totem starts with RFID on and reaches the options screen only after its start-up
        // checks, so this wait also shows the reader was found.
        server = TotemHarness.launchWithReader();
        waitTitle("Escolha o tipo de atendimento");
    }

    @AfterAll
    static void stop() throws Exception {
        TotemHarness.stopSerialPair();
        server.stop();
    }

    @BeforeEach
    void configuration() {
        // showLayoutGeneric runs on the FX thread, so each test starts from Configurações wherever
        // the previous one ended.
        fx(() -> Main.getMain().showLayoutGeneric(new ConfigurationController(), "/ConfigurationLayout.fxml"));
        waitTitle("Configurações");
    }

    /**
     * The Mifare path: gravaCartao, then the Mifare card type, then the printed-code screen.
     */
    private static void cardCodeScreen() {
        click("gravaCartao");
        waitTitle("Escolha o tipo do cartão");
        click("cardMifare");
        waitTitle(CODIGO);
    }

    /** Types the printed code, waits until the reader stand-in recorded the code to record. */
    private static String record(String printedCode) {
        type(printedCode);
        click("confirm");
        // The node is checked first because text on a missing id throws; only the label text
        // Código gravado: marks the recording as done.
        waitFor("the recorded card", () -> node("lblCodigoGravacao") != null && "Código gravado:".equals(text("lblCodigoGravacao")), 15000);
        // For typed codes the recording code starts with GR, as the first test checks.
        return text("codGravacao");
    }

    /**
     * Looks the card code up with identification type 2, the type under which ServicesTest finds
     * active card codes; null means no active card has it.
     */
    private static Long owner(String cardCode) throws Exception {
        TempIdentificacaoPessoa id = new TempIdentificacaoPessoa();
        id.setIdentificacao(cardCode);
        id.setTipoIdentificador(2L);
        return new ServiceGetClient().getCliente(id).getIdentificador();
    }

    @Test
    @Order(1)
    void typedCodeIsRecordedAndConfirmed() throws Exception {
        cardCodeScreen();
        String recorded = record("3003");
        assertTrue(recorded.startsWith("GR"), recorded);
        // Success shows the response label and then the printed-code screen again.
        click("confirmar");
        waitFor("the success screen", () -> node("response") != null, 10000);
        assertEquals("Operação concluída com sucesso!", text("response"));
        waitTitle(CODIGO);
    }

    @Test
    @Order(2)
    void clientGetsACardThatThenIdentifiesThem() throws Exception {
        click("midias");
        waitTitle("Informe o cliente que receberá o cartão");
        // The combo starts with no selection; picking index 0 on the FX thread makes the keypad
        // input that type, shown as 123.456.789-09 for 12345678909.
        ComboBox<?> tipos = (ComboBox<?>) node("comboTipoIdentificacao");
        fx(() -> tipos.getSelectionModel().select(0));
        type("12345678909");
        assertEquals("123.456.789-09", text("identificacao"));
        // buscar runs synchronously inside the FX call, so the client label can be read right
        // after.
        click("buscar");
        assertEquals("Maria Silva", text("lblCliente"));
        click("prosseguir");
        waitTitle(CODIGO);
        String recorded = record("4004");
        click("confirmar");
        waitFor("the success screen", () -> node("response") != null, 10000);
        // The card recorded for the chosen client now identifies person 1.
        assertEquals(1L, owner(recorded));
        waitTitle(CODIGO);
    }

    @Test
    @Order(3)
    void unknownClientIsNotFound() {
        click("midias");
        waitTitle("Informe o cliente que receberá o cartão");
        // clickLater, because with no type selected the handler opens an alert that closeAlert
        // then reads and closes.
        clickLater("buscar");
        assertEquals("Selecione um tipo de identificação", closeAlert());
        ComboBox<?> tipos = (ComboBox<?>) node("comboTipoIdentificacao");
        fx(() -> tipos.getSelectionModel().select(0));
        type("11111111111");
        click("buscar");
        assertEquals("Cliente nao encontrado", text("lblCliente"));
        // prosseguir stays hidden when no client is found, so no card can be recorded for nobody.
        assertFalse(node("prosseguir").isVisible());
    }

    @Test
    @Order(4)
    void codeOfAnActiveCardIsRefused() {
        cardCodeScreen();
        type("1001");
        click("confirm");
        // The active card's code is refused at confirm, before any recording, and the fail screen
        // shows the server's reason.
        assertEquals("Ja existe um cartao com este numero", waitFail());
    }

    @Test
    @Order(5)
    void inactiveCardIsNotActivated() {
        cardCodeScreen();
        record("2002");
        click("confirmar");
        // 2002 records, but confirming an inactive card ends on the fail screen; only the start of
        // the server's message is checked.
        assertTrue(waitFail().startsWith("Este cartao esta inativo"));
    }

    @Test
    @Order(6)
    void rdmScreenOpensWhenItsButtonIsEnabled() throws Exception {
        click("gravaCartao");
        waitTitle("Escolha o tipo do cartão");
        // The RDM button is disabled on this screen, so the test enables it on the FX thread to
        // reach the RDM screen.
        assertTrue(node("cardRdm").isDisabled());
        Button rdm = (Button) node("cardRdm");
        fx(() -> rdm.setDisable(false));
        click("cardRdm");
        waitFor("the RDM screen", () -> node("codImpressoCartao") != null, 5000);

        // The pause lets the screen start reading before a card is presented; its buttons stay
        // hidden until a card is read.
        Thread.sleep(1500);
        assertFalse(node("groupButtons").isVisible());
        TotemHarness.presentCard("RF0002002");
        waitFor("the read card", () -> node("groupButtons").isVisible(), 5000);
        clickLater("confirmar");
        // Confirming with an empty printed code opens an alert instead of sending, so clickLater
        // keeps the test thread free to close it.
        assertEquals("Informe o código impresso no cartão para continuar!", closeAlert());
        TextField impresso = (TextField) node("codImpressoCartao");
        fx(() -> impresso.setText("2002"));
        click("confirmar");
        assertTrue(waitFail().startsWith("Este cartao esta inativo"));
    }
}
