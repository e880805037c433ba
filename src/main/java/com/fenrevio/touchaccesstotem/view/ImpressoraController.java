/*
 * Runs the printer settings screen, where a check box says whether a printer is present and an
 * on-screen keypad edits its serial number. initialize loads both values from PropertiesLoader,
 * and when no printer is set it disables and hides the keypad, which the check box handler can
 * turn back on. The digit keys advance a caret counter, cursorNew, so backspace can remove the
 * last character. Confirm and voltar both write the field and the check box back through
 * saveProps, while cancel leaves without saving and picks its destination from the last page
 * recorded in Main.
 */
package com.fenrevio.touchaccesstotem.view;

import com.fenrevio.touchaccesstotem.Main;
import com.fenrevio.touchaccesstotem.constants.Constants;
import com.fenrevio.touchaccesstotem.constants.Erros;
import com.fenrevio.touchaccesstotem.constants.StyleCss;
import com.fenrevio.touchaccesstotem.midiafactory.MidiaFactory;
import com.fenrevio.touchaccesstotem.properties.PropertiesLoader;

import java.io.IOException;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

import org.apache.log4j.Logger;

public class ImpressoraController extends GenericController {

    private static final Logger logger = Logger.getLogger(ImpressoraController.class);

    @FXML // fx:id="textField"
    private TextField textField; // Value injected by FXMLLoader

    @FXML // fx:id="possuiImpressora"
    private CheckBox possuiImpressora; // Value injected by FXMLLoader

    @FXML // fx:id="title"
    private Label title; // Value injected by FXMLLoader
    /**
     * Caret position used by backspace. initialize, the digit keys, backspace and clear keep it
     * equal to the text length, since typing only appends at the end.
     */
    private int cursorNew;
    @FXML // fx:id="body"
    private GridPane body; // Value injected by FXMLLoader

    @FXML // fx:id="num0"
    private Button num0; // Value injected by FXMLLoader

    @FXML // fx:id="num1"
    private Button num1; // Value injected by FXMLLoader

    @FXML // fx:id="num2"
    private Button num2; // Value injected by FXMLLoader

    @FXML // fx:id="num3"
    private Button num3; // Value injected by FXMLLoader

    @FXML // fx:id="num4"
    private Button num4; // Value injected by FXMLLoader

    @FXML // fx:id="num5"
    private Button num5; // Value injected by FXMLLoader

    @FXML // fx:id="num6"
    private Button num6; // Value injected by FXMLLoader

    @FXML // fx:id="num7"
    private Button num7; // Value injected by FXMLLoader

    @FXML // fx:id="num8"
    private Button num8; // Value injected by FXMLLoader

    @FXML // fx:id="num9"
    private Button num9; // Value injected by FXMLLoader

    @FXML // fx:id="delete"
    private Button delete; // Value injected by FXMLLoader

    @FXML // fx:id="backspace"
    private Button backspace; // Value injected by FXMLLoader

    @FXML // fx:id="cancel"
    private Button cancel; // Value injected by FXMLLoader

    @FXML // fx:id="clear"
    private Button clear; // Value injected by FXMLLoader

    @FXML // fx:id="confirm"
    private Button confirm; // Value injected by FXMLLoader

    @FXML // fx:id="voltar"
    private Button voltar; // Value injected by FXMLLoader

    private char[] dataMask = new char[0];
    private String senha = "";
    private final String CARACTER_SENHA = "*";

    /**
     * Passes 0 to GenericController, the same as the int constructor called with 0.
     */
    public ImpressoraController() {
        super(0);
    }

    public ImpressoraController(int from) {
        super(from);
    }

    @FXML
    private void initialize() {
        // FXMLLoader calls this after injection; colors are applied first, then the saved settings
        // are loaded.
        body.setStyle(StyleCss.getCssBackgroundGradient(MidiaFactory.get().getSecundaryColor(), MidiaFactory.get().getCorBorda(), MidiaFactory.get().getCorSecundariaGradiente()));
        title.setStyle("-fx-text-fill: " + MidiaFactory.get().getCorTexto());
        setCoresButtons();
        try {
            PropertiesLoader props = PropertiesLoader.get();
            // The field is filled with the saved serial number, and cursorNew moves to its end.
            textField.setText(props.getNrSerieImpressora());
            cursorNew = textField.getLength();
            // With no printer configured, the keypad starts disabled and hidden. The check box and
            // voltar are not in those lists, so they stay usable.
            if (props.isPossuiImpressora()) {
                possuiImpressora.setSelected(true);
            } else {
                possuiImpressora.setSelected(false);
                disabledFields();
                invisibleFields();
            }
        } catch (IOException ex) {
            // A failure to load the properties replaces this screen with the fail screen.
            logger.error(ex.getClass(), ex);
            Main.getMain().showFailLayout(ex.getMessage());
        }
    }

    // Handler for Button[fx:id="numX"] onAction
    @FXML
    private void numpadHandler(ActionEvent e) {
        Button btn = (Button) e.getSource();
        // Digits are only appended, so incrementing cursorNew keeps it at the end. Example: a
        // saved serial of "1234" gives cursorNew 4, and pressing 5 makes "12345" with cursorNew 5.
        textField.setText(textField.getText() + btn.getText());
        cursorNew++;
    }

    // Handler for Button[fx:id="backspace"] onAction
    @FXML
    private void backspaceHandler() {
        // The caret is placed at cursorNew first, so the deletion happens at the end of the text
        // wherever the caret was left. Continuing the example, backspace at 5 removes '5' and
        // cursorNew becomes 4; at 0 nothing precedes the caret and the counter stays 0.
        textField.positionCaret(cursorNew);
        textField.deletePreviousChar();
        if (cursorNew > 0) {
            cursorNew--;
        }
    }

    // Handler for Button[fx:id="cancel"] onAction
    @FXML
    private void cancelHandler() {
        textField.setText("");
        // Cancel does not save. When the last page is the plate-type screen it goes back there;
        // otherwise it records PATH_INFORME_CODIGO_CARTAO as the last page and opens
        // configuration.
        if (Main.getMain().getIdUltimaPagina() == Constants.PATH_TIPO_PLACA) {
            Main.getMain().showLayoutGeneric(new InformeTipoPlacaController(), "/InformeTipoPlacaLayout.fxml");
        } else {
            Main.getMain().setIdUltimaPagina(Constants.PATH_INFORME_CODIGO_CARTAO);
            Main.getMain().showLayoutGeneric(new ConfigurationController(), "/ConfigurationLayout.fxml");
        }

    }

    // Handler for Button[fx:id="clear"] onAction
    @FXML
    private void clearHandler() {
        textField.setText("");
        // Resets the caret counter together with the text so the next digit and backspace work
        // from position 0.
        cursorNew = 0;
    }

    // Handler for Button[fx:id="voltar"] onAction
    @FXML
    private void voltar() {
        // voltar saves the settings and returns to configuration; a failed save keeps the fail
        // screen.
        try {
            saveProps();
        } catch (IOException ex) {
            logger.error(ex.getClass(), ex);
            Main.getMain().showFailLayout(ex.getMessage());
            return;
        }
        Main.getMain().showLayoutGeneric(new ConfigurationController(), "/ConfigurationLayout.fxml");

    }

    // Handler for Button[fx:id="confirm"] onAction
    @FXML
    private void confirmHandler() {
        // The last page is set to configuration before saving, so it is already recorded when the
        // success or fail screen appears.
        Main.getMain().setIdUltimaPagina(Constants.PATH_CONFIGURATION);
        try {
            saveProps();
            Main.getMain().showSuccessLayout("Operação concluída com sucesso", null);
        } catch (IOException ex) {
            logger.error(ex.getClass(), ex);
            Main.getMain().showFailLayout(Erros.erroSalvarConfiguracao + ex.getMessage());
        }
    }

    // Handler for CheckBox[fx:id="possuiImpressora"] onAction
    @FXML
    private void eventCheckBoxPossuiImpressora() {
        // Unchecking disables and hides the keypad and the action buttons, and checking enables
        // and shows them again. saveProps reads the box state, so the choice is stored only on
        // confirm or voltar.
        if (!possuiImpressora.isSelected()) {
            disabledFields();
            invisibleFields();
        } else {
            enableFields();
            visibleFields();

        }
    }

    /**
     * Gives voltar, the ten digit keys and backspace the button colors from MidiaFactory.
     */
    private void setCoresButtons() {
        voltar.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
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

    /**
     * Disables the field, the ten digits, backspace, cancel, clear and confirm; the title, delete,
     * voltar and the check box are not touched.
     */
    private void disabledFields() {
        textField.setDisable(true);
        num0.setDisable(true);
        num1.setDisable(true);
        num2.setDisable(true);
        num3.setDisable(true);
        num4.setDisable(true);
        num5.setDisable(true);
        num6.setDisable(true);
        num7.setDisable(true);
        num8.setDisable(true);
        num9.setDisable(true);
        backspace.setDisable(true);
        cancel.setDisable(true);
        clear.setDisable(true);
        confirm.setDisable(true);
    }

    /**
     * Hides the title as well as every control that disabledFields disables.
     */
    private void invisibleFields() {
        title.setVisible(false);
        textField.setVisible(false);
        num0.setVisible(false);
        num1.setVisible(false);
        num2.setVisible(false);
        num3.setVisible(false);
        num4.setVisible(false);
        num5.setVisible(false);
        num6.setVisible(false);
        num7.setVisible(false);
        num8.setVisible(false);
        num9.setVisible(false);
        backspace.setVisible(false);
        cancel.setVisible(false);
        clear.setVisible(false);
        confirm.setVisible(false);
    }

    /**
     * Undoes disabledFields and also sets the title enabled.
     */
    private void enableFields() {
        title.setDisable(false);
        textField.setDisable(false);
        num0.setDisable(false);
        num1.setDisable(false);
        num2.setDisable(false);
        num3.setDisable(false);
        num4.setDisable(false);
        num5.setDisable(false);
        num6.setDisable(false);
        num7.setDisable(false);
        num8.setDisable(false);
        num9.setDisable(false);
        backspace.setDisable(false);
        cancel.setDisable(false);
        clear.setDisable(false);
        confirm.setDisable(false);
    }

    /**
     * Undoes invisibleFields, showing the title and the same controls again.
     */
    private void visibleFields() {
        title.setVisible(true);
        textField.setVisible(true);
        num0.setVisible(true);
        num1.setVisible(true);
        num2.setVisible(true);
        num3.setVisible(true);
        num4.setVisible(true);
        num5.setVisible(true);
        num6.setVisible(true);
        num7.setVisible(true);
        num8.setVisible(true);
        num9.setVisible(true);
        backspace.setVisible(true);
        cancel.setVisible(true);
        clear.setVisible(true);
        confirm.setVisible(true);
    }

    /**
     * Copies the current field text and check box state into the PropertiesLoader instance, so the
     * serial number is stored even when the box is unchecked. An IOException from
     * PropertiesLoader.get reaches the caller, which shows the fail screen.
     */
    private void saveProps() throws IOException {
        PropertiesLoader props = PropertiesLoader.get();
        props.setNrSerieImpressora(textField.getText());
        props.setPossuiImpressora(possuiImpressora.isSelected());
    }

}
