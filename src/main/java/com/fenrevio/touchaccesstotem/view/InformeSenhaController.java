/*
 * Password screen that gates the configuration page. An on-screen keypad appends digits to a
 * masked field, backspace and clear edit it, and confirm compares the whole entry with the
 * configured password. A match opens the configuration layout, a mismatch empties the field and
 * shows an error alert, and cancel returns to the option menu. The theme colours from MidiaFactory
 * are applied once when the FXML is loaded. The keypad and backspace share the counter cursorNew,
 * so backspace can put the caret after the last typed digit before deleting.
 */
package com.fenrevio.touchaccesstotem.view;

import com.fenrevio.touchaccesstotem.Main;
import com.fenrevio.touchaccesstotem.constants.Constants;
import com.fenrevio.touchaccesstotem.constants.Erros;
import com.fenrevio.touchaccesstotem.constants.StyleCss;
import com.fenrevio.touchaccesstotem.midiafactory.MidiaFactory;
import com.fenrevio.touchaccesstotem.properties.PropertiesLoader;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.layout.GridPane;

public class InformeSenhaController extends GenericController {

    @FXML private PasswordField textField;
    @FXML private Label         title;
    @FXML private GridPane      body;
    @FXML private Button        num0, num1, num2, num3, num4, num5, num6, num7, num8, num9, backspace;
    /**
     * Count of digits typed since the last clear. Backspace uses it as the caret position, so it
     * has to match the text length for deletion to hit the last character. It is zero when the
     * controller is created.
     */
    private int cursorNew;

    public void initialize() {
        body.setStyle(StyleCss.getCssBackgroundGradient(MidiaFactory.get().getSecundaryColor(), MidiaFactory.get().getCorBorda(), MidiaFactory.get().getCorSecundariaGradiente()));
        title.setStyle("-fx-text-fill: " + MidiaFactory.get().getCorTexto());
        setCoresButtons();
    }

    @FXML
    private void numpadHandler(ActionEvent e) {
        // Every digit button shares this handler, so the digit comes from the label of the button
        // that fired it. For example, pressing the button labelled 7 when the field holds "12"
        // gives "127" and raises cursorNew from 2 to 3.
        Button btn = (Button) e.getSource();
        textField.setText(textField.getText() + btn.getText());
        cursorNew++;
    }

    @FXML
    private void backspaceHandler() {
        // Moving the caret first makes deletePreviousChar remove the character just before
        // position cursorNew, not the one before wherever focus left the caret. The floor at zero
        // keeps repeated presses on an empty field from driving the counter negative.
        textField.positionCaret(cursorNew);
        textField.deletePreviousChar();
        if (cursorNew > 0) {
            cursorNew--;
        }
    }

    @FXML
    private void cancelHandler() {
        textField.setText("");
        // The password page is recorded in Main as the last page before the option menu is shown.
        Main.getMain().setIdUltimaPagina(Constants.PATH_INFORME_SENHA);
        Main.getMain().showLayoutGeneric(new OptionController(), "/OptionLayout.fxml");
    }

    @FXML
    private void clearHandler() {
        textField.setText("");
        cursorNew = 0;
    }

    @FXML
    private void confirmHandler() {
        try {
            // This is an exact, case-sensitive comparison with the value read through
            // PropertiesLoader. An IOException from that read or from loading the layout sends the
            // user to the failure page with the exception message.
            if (textField.getText().equals(PropertiesLoader.get().getSenhaConfiguracoes())) {
                Main.getMain().showLayoutGeneric(new ConfigurationController(), "/ConfigurationLayout.fxml");
            } else {
                textField.setText("");
                // The field is emptied before the alert so the next attempt starts blank.
                // showAndWait in showAlert blocks until the user closes the dialog.
                showAlert(Erros.erro, "", Erros.erroSenhaIncorreta);
            }
        } catch (IOException ex) {
            Main.getMain().showFailLayout(ex.getMessage());
        }
    }

    public void showFailMessage(String message) {
        Main.getMain().setIdUltimaPagina(Constants.PATH_INFORME_CODIGO_CARTAO);
        Main.getMain().showFailLayout(message);
        Logger.getLogger(InformeSenhaController.class.getName()).log(Level.SEVERE, null, message);
    }

    private void showAlert(String title, String header, String content) {
        Alert alert = new Alert(Alert.AlertType.ERROR);
        alert.setTitle(title);
        alert.setHeaderText(header);
        alert.setContentText(content);
        alert.showAndWait();
    }

    /**
     * Applies the same button style, built from the MidiaFactory colours, to all ten digit buttons
     * and to backspace.
     */
    private void setCoresButtons() {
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
