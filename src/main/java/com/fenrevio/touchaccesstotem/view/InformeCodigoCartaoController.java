/*
 * Drives the screen where a card code is typed on an on-screen keypad and sent to the card
 * service. The card may be supplied through setCartaoIdentificacao, and otherwise confirmHandler
 * creates an empty one. cursorNew counts the typed characters so that backspace can place the
 * caret at the end before deleting. Confirm sends the code, then on the FX thread shows either the
 * failure layout, when the service returned no card, or the view shown by showGravaCartao.
 */
package com.fenrevio.touchaccesstotem.view;

import com.fenrevio.touchaccesstotem.Main;
import com.fenrevio.touchaccesstotem.communication.impl.ServiceCartaoIdentificacao;
import com.fenrevio.touchaccesstotem.constants.Constants;
import com.fenrevio.touchaccesstotem.constants.Erros;
import com.fenrevio.touchaccesstotem.constants.StyleCss;
import com.fenrevio.touchaccesstotem.midiafactory.MidiaFactory;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempCartaoIdentificacao;

import java.util.logging.Level;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

import org.apache.log4j.Logger;

public class InformeCodigoCartaoController extends GenericController {

    private static final Logger logger = Logger.getLogger(InformeCodigoCartaoController.class);

    @FXML
    private GridPane body;
    @FXML
    private Label title;
    @FXML
    private TextField textField;
    @FXML
    private Button num0;
    @FXML
    private Button num1;
    @FXML
    private Button num2;
    @FXML
    private Button num3;
    @FXML
    private Button num4;
    @FXML
    private Button num5;
    @FXML
    private Button num6;
    @FXML
    private Button num7;
    @FXML
    private Button num8;
    @FXML
    private Button num9;
    @FXML
    private Button backspace;

    /**
     * Null until set from outside or until confirmHandler creates one. After a confirm it holds
     * the service's response.
     */
    private TempCartaoIdentificacao cartaoIdentificacao = null;
    /**
     * Caret position used by backspace. It equals the number of keypad characters typed since the
     * last clear and never goes below 0.
     */
    private int cursorNew;

    public InformeCodigoCartaoController() {
        // Leaves cursorNew at its default of 0.
        super();
    }

    public InformeCodigoCartaoController(int from) {
        super(from);
        cursorNew = 0;
    }

    public TempCartaoIdentificacao getCartaoIdentificacao() {
        return cartaoIdentificacao;
    }

    public void setCartaoIdentificacao(TempCartaoIdentificacao cartaoIdentificacao) {
        this.cartaoIdentificacao = cartaoIdentificacao;
    }

    /**
     * Only applies colours. The field and the counter are not reset here.
     */
    public void initialize() {

        body.setStyle(StyleCss.getCssBackgroundGradient(MidiaFactory.get().getSecundaryColor(), MidiaFactory.get().getCorBorda(), MidiaFactory.get().getCorSecundariaGradiente()));
        title.setStyle("-fx-text-fill: " + MidiaFactory.get().getCorTexto());
        setCoresButtons();
    }

    /**
     * Handle method of numbers of RFID.
     *
     * @param e (ActionEvent)
     */
    @FXML
    private void numpadHandler(ActionEvent e) {
        Button btn = (Button) e.getSource();
        textField.setText(textField.getText() + btn.getText());
        // The counter follows each appended character, so it stays at the end of the text.
        cursorNew++;
    }

    /**
     * Method that will do the deletion of the characters when the backspace key is pressed.
     */
    @FXML
    private void backspaceHandler() {
        // The caret is moved to the end first, so deletePreviousChar removes the last typed
        // character. With "123" and cursorNew 3 the field becomes "12" and the counter 2. At 0
        // nothing is deleted.
        textField.positionCaret(cursorNew);
        textField.deletePreviousChar();
        if (cursorNew > 0) {
            cursorNew--;
        }
    }

    /**
     * Method that will be called when the cancel key is pressed.
     */
    @FXML
    private void cancelHandler() {
        textField.setText("");
        // If the last page was PATH_TIPO_PLACA, cancel returns to the plate-type screen. Otherwise
        // it records this screen as the last page and opens the configuration screen.
        if (Main.getMain().getIdUltimaPagina() == Constants.PATH_TIPO_PLACA) {
            Main.getMain().showLayoutGeneric(new InformeTipoPlacaController(), "/InformeTipoPlacaLayout.fxml");
        } else {
            Main.getMain().setIdUltimaPagina(Constants.PATH_INFORME_CODIGO_CARTAO);
            Main.getMain().showLayoutGeneric(new ConfigurationController(),"/ConfigurationLayout.fxml");
        }
    }

    /**
     * Method that will be called when the clear key is pressed.
     */
    @FXML
    private void clearHandler() {
        textField.setText("");
        // Resets the counter together with the field, so the caret position matches the empty
        // text.
        cursorNew = 0;
    }

    /**
     * Method that will be called when the confirm key is pressed.
     */
    @FXML
    private void confirmHandler() {
        ServiceCartaoIdentificacao serviceCartao = new ServiceCartaoIdentificacao();
        // A card handed in through the setter is kept, and only its code is replaced by the whole
        // field text.
        if (cartaoIdentificacao == null) {
            cartaoIdentificacao = new TempCartaoIdentificacao();
        }
        cartaoIdentificacao.setCodigoCartao(textField.getText());
        try {
            // The call runs on the calling thread, and its response replaces the field. A null
            // response is treated as failure in the Runnable below.
            cartaoIdentificacao = serviceCartao.sendMessage(cartaoIdentificacao);

            // The view change is deferred to a later FX pulse. The Runnable reads
            // cartaoIdentificacao when it runs, not when it is created.
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    if (cartaoIdentificacao == null) {
                        Main.getMain().showFailLayout(Erros.erroCartaoJaExiste);
                    }
                    else {
                        System.out.println("InformeCodigoCartaoController" + " -> " + "showGravaCartao");
                        Main.getMain().showGravaCartao(cartaoIdentificacao);
                    }
                }
            });

        } catch (Exception ex) {
            // On an exception no view change is queued, and the failure layout shows the exception
            // message instead.
            logger.error(ex.getClass(), ex);
            showFailMessage(ex.getMessage());

        }

    }

    /**
     * Records this screen as the last page, shows the message without any prefix and logs it at
     * SEVERE through java.util.logging.
     */
    public void showFailMessage(String message) {
        Main.getMain().setIdUltimaPagina(Constants.PATH_INFORME_CODIGO_CARTAO);
        Main.getMain().showFailLayout(message);
        java.util.logging.Logger.getLogger(InformeCodigoCartaoController.class.getName()).log(Level.SEVERE, message);
    }

    /**
     * Set styles of buttons.
     */
    private void setCoresButtons() {

        // Every keypad key gets the same style from the MidiaFactory colours.
        num0.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        num1.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        num2.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        num3.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        num4.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        num5.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        num6.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        num7.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        num8.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        num9.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        backspace.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));

    }

}
