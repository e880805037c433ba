package com.fenrevio.touchaccesstotem.view;

import static com.fenrevio.touchaccesstotem.TotemHarness.buttonsWithText;
import static com.fenrevio.touchaccesstotem.TotemHarness.click;
import static com.fenrevio.touchaccesstotem.TotemHarness.clickText;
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

import com.fenrevio.basenativeequipments.thermalprinter.hsposthermalkioskprinter.HSPOSThermalKioskPrinter;
import com.fenrevio.touchaccesstotem.Main;
import com.fenrevio.touchaccesstotem.TotemHarness;
import com.fenrevio.touchaccesstotem.properties.PropertiesLoader;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javafx.scene.layout.BorderPane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.TotemServerStub;

/** Jobs 1 to 8: the visitor's screens, from the attendance type to the printed ticket. */
class VisitorFlowTest {

    private static final String OPCOES = "Escolha o tipo de atendimento";
    private static final Path TICKETS = Path.of(HSPOSThermalKioskPrinter.OUTPUT_FILE);
    private static TotemServerStub server;

    @BeforeAll
    static void start() throws Exception {
        server = TotemHarness.startServer();
        TotemHarness.writeProperties(server.getPort(), "possui.impressora", "true", "nr.serie.impressora", "123456");
        Files.deleteIfExists(TICKETS);
        TotemHarness.launch();
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    @BeforeEach
    void options() {
        fx(() -> Main.getMain().showLayoutGeneric(new OptionController(), "/OptionLayout.fxml"));
        waitTitle(OPCOES);
    }

    private static void identify(String document) {
        clickText("Abertura de Conta");
        waitTitle("Escolha como deseja se identificar");
        clickText("CPF");
        waitTitle("Informe sua identificação");
        type(document);
        click("confirm");
    }

    private static String printed() throws Exception {
        return Files.exists(TICKETS) ? new String(Files.readAllBytes(TICKETS), StandardCharsets.ISO_8859_1) : "";
    }

    @Test
    void startOpensTheOptionsThemedByTheServerMedia() {
        BorderPane root = fx(() -> (BorderPane) Main.getMain().getPrimaryStage().getScene().getRoot());
        assertTrue(fx(() -> root.getTop().getStyle()).contains("#5B2C6F"));
        assertEquals("Bem-vindo! Retire sua senha no totem.", fx(() -> ((javafx.scene.control.Label) root.getBottom().lookup("#info")).getText()));
    }

    @Test
    void optionsShowFourAPageWithNextAndBack() {
        assertEquals(1, buttonsWithText("Caixa"));
        assertFalse(node("back").isVisible());
        click("next");
        waitFor("the second page", () -> buttonsWithText("Investimentos") == 1, 5000);
        assertEquals(0, buttonsWithText("Caixa"));
        assertFalse(node("next").isVisible());
        click("back");
        waitFor("the first page", () -> buttonsWithText("Atendimento Geral") == 1, 5000);
    }

    @Test
    void typedDocumentLeadsToAPrintedTicket() throws Exception {
        identify("12345678909");
        waitTitle("Escolha o tipo de pessoa");
        clickText("Normal");
        waitTitle("Escolha o setor");
        clickText("Caixas");
        waitTitle("Escolha o subsetor");
        click("next");
        clickText("Caixa Rapido");
        waitFor("the success screen", () -> node("info1") != null, 10000);
        assertEquals("Setor escolhido: Caixas", text("info1"));
        assertEquals("Tempo médio de espera: 0 minutos", text("info2"));
        String ticket = printed();
        assertTrue(ticket.contains("\u001d!\u0033\u001ba\u0001Senha CR-001\n"), ticket);
        waitTitle(OPCOES);
    }

    @Test
    void identificationKeypadAppliesTheMaskOfTheType() {
        clickText("Abertura de Conta");
        waitTitle("Escolha como deseja se identificar");
        assertEquals(0, buttonsWithText("Cartao RFID"));
        clickText("CPF");
        waitTitle("Informe sua identificação");
        type("1234567");
        assertEquals("123.456.7  -  ", text("textField"));
        click("backspace");
        assertEquals("123.456.   -  ", text("textField"));
    }

    @Test
    void unknownDocumentFailsAndOkReturnsToTheIdentification() {
        identify("11111111111");
        assertTrue(waitFail().startsWith("Não foi encontrado nenhum cliente"));
        click("ok");
        waitTitle("Informe sua identificação");

        // Maria Silva's account number, typed as a CPF, is a document of another type.
        type("123456");
        click("confirm");
        assertTrue(waitFail().startsWith("Não foi encontrado nenhum cliente"));
        click("ok");
        waitTitle("Informe sua identificação");

        type("999");
        click("clear");
        type("12345678909");
        click("confirm");
        waitTitle("Escolha o tipo de pessoa");

        // Ana Costa has a person type but no fixed-access flag.
        click("voltar");
        waitTitle("Informe sua identificação");
        type("11144477735");
        click("confirm");
        waitTitle("Escolha o tipo de pessoa");
    }

    @Test
    void personTypeBackReturnsToThePageItCameFrom() {
        identify("98765432100");
        waitTitle("Escolha o tipo de pessoa");
        click("voltar");
        waitTitle("Informe sua identificação");

        fx(() -> {
            Main.getMain().setIdUltimaPagina(2);
            Main.getMain().showLayoutGeneric(new TipoPessoaController(), "/TipoPessoaLayout.fxml");
        });
        waitTitle("Escolha o tipo de pessoa");
        click("voltar");
        waitTitle("Escolha como deseja se identificar");

        options();
        clickText("Atendimento Geral");
        waitTitle("Escolha o tipo de pessoa");
        click("next");
        waitFor("the second page of person types", () -> buttonsWithText("Empresarial") == 1, 5000);
        click("voltar");
        waitTitle(OPCOES);
    }

    @Test
    void biometryEndsOnSuccessOrInvalidBiometry() {
        clickText("Abertura de Conta");
        waitTitle("Escolha como deseja se identificar");
        clickText("Biometria");
        waitTitle("Processando biometria...");
        waitFor("the biometry result", () -> node("response") != null || node("error") != null, 10000);
        if (node("error") != null) {
            assertEquals("Biometria Inválida. Tente Novamente", text("error"));
        } else {
            assertEquals("Operação concluída com sucesso!", text("response"));
            waitTitle(OPCOES);
        }
    }

    @Test
    void failedRegistrationShowsTheServerReason() throws Exception {
        clickText("Caixa");
        waitTitle("Escolha o tipo de pessoa");
        clickText("Preferencial");
        waitTitle("Escolha o setor");
        PropertiesLoader.get().setCodTotem("Z999");
        try {
            clickText("Gerencia");
            assertEquals("Totem nao cadastrado: Z999", waitFail());
        } finally {
            PropertiesLoader.get().setCodTotem("A001");
        }
    }

    @Test
    void singleSubSectorRegistersAtOnceAndNoTicketIsPrintedWithoutAPrinter() throws Exception {
        String before = printed();
        PropertiesLoader.get().setPossuiImpressora(false);
        try {
            clickText("Caixa");
            waitTitle("Escolha o tipo de pessoa");
            clickText("Normal");
            waitTitle("Escolha o setor");
            clickText("Investimentos");
            waitFor("the success screen", () -> node("info1") != null, 10000);
            assertEquals("Setor escolhido: Investimentos", text("info1"));
            assertEquals(before, printed());
            waitTitle(OPCOES);
        } finally {
            PropertiesLoader.get().setPossuiImpressora(true);
        }
    }
}
