/*
 * Lets the operator type the touch server address on an on-screen numpad and store it in the
 * shared properties. initialize colours the screen and loads the stored value, placing the
 * insertion index cursorNew at its end. The numpad and backspace handlers edit the TextField at
 * that index rather than at the visible caret. Confirm writes the field text to the properties and
 * returns to the configuration screen. Cancel and clear empty the field, and cancel also leaves
 * without saving. If the properties cannot be loaded, the fail layout is shown instead.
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
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

import org.apache.log4j.Logger;

public class ConfigurarServidorTouch extends GenericController {

    private static final Logger logger = Logger.getLogger(ConfigurarServidorTouch.class);

    @FXML
    private TextField servidorTouch;

    @FXML
    private Label title;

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
    private Button ponto;
    @FXML
    private Button backspace;
    @FXML
    private Button cancel;
    @FXML
    private Button clear;
    @FXML
    private Button confirm;

    @FXML
    private GridPane body;

    public static final int ID = 2;

    /**
     * Index where the next numpad character is inserted, from 0 up to the text length; every edit
     * handler keeps it in step with the field.
     */
    private int cursorNew;

    /**
     * cursorNew keeps its default of 0 here and is set from the loaded text in initialize.
     */
    public ConfigurarServidorTouch() {
        super(0);
    }

    public ConfigurarServidorTouch(int from) {
        super(from);
        this.cursorNew = 0;
    }

    @FXML
    private void initialize() {
        //Configuracao das cores iniciais
        body.setStyle(StyleCss.getCssBackgroundGradient(MidiaFactory.get().getSecundaryColor(), MidiaFactory.get().getCorBorda(), MidiaFactory.get().getCorSecundariaGradiente()));
        title.setStyle("-fx-text-fill: " + MidiaFactory.get().getCorTexto());
        setCoresButtons();
        //Fim das cores iniciais
        try {
            PropertiesLoader props = PropertiesLoader.get();
            servidorTouch.setText(props.getServidorTouch());
            cursorNew = servidorTouch.getText().length();
        } catch (IOException ex) {
            logger.error(ex.getClass(), ex);
            Main.getMain().setIdUltimaPagina(Constants.PATH_CONFIGURATION);
            Main.getMain().showFailLayout(Erros.erroAbrirArquivo + ex.getMessage());
        }
    }

    @FXML
    private void numpadHandler(ActionEvent e) {
        // The pressed button's own label is the inserted text, so one handler serves every digit
        // and the dot key. Example: with cursorNew 8, tapping "5" inserts at 8 and cursorNew
        // becomes 9.
        Button btn = (Button) e.getSource();
        servidorTouch.insertText(cursorNew, btn.getText());
        cursorNew++;
    }

    @FXML
    private void backspaceHandler() {
        servidorTouch.positionCaret(cursorNew); // Caso ocorra deslocamento do cursor do textfield por cliques no mesmo
        // Removes the character just before cursorNew, which is the one the last numpad key
        // inserted.
        servidorTouch.deletePreviousChar();
        if (cursorNew > 0) // Caso o usuario tente remover mais caracteres do que o encontrado na string
        {
            cursorNew--;
        }
    }

    @FXML
    private void cancelHandler() {
        // The field is emptied but nothing is written to the properties, so the stored address is
        // left as it was.
        servidorTouch.setText("");
        cursorNew = 0;
        Main.getMain().setIdUltimaPagina(Constants.PATH_CONFIGURATION_SERVIDOR_TOUCH);
        Main.getMain().showLayoutGeneric(new ConfigurationController(), "/ConfigurationLayout.fxml");
    }

    @FXML
    private void clearHandler() {
        // Only the field and index are reset; the properties keep the old value until confirm is
        // pressed.
        servidorTouch.setText("");
        cursorNew = 0;        
    }

    @FXML
    private void confirmHandler() {
        try {
            PropertiesLoader props = PropertiesLoader.get();
            // The whole field text is stored as entered, with no format check.
            props.setServidorTouch(servidorTouch.getText());
        } catch (IOException ex) {
            logger.error(ex.getClass(), ex);
            Main.getMain().showFailLayout(Erros.erroAbrirArquivo + ex.getMessage());
            // Returning here stops the configuration layout from replacing the fail screen that
            // was just shown.
            return;
        }
        Main.getMain().setIdUltimaPagina(Constants.PATH_CONFIGURATION_SERVIDOR_TOUCH);
        Main.getMain().showLayoutGeneric(new ConfigurationController(), "/ConfigurationLayout.fxml");
    }

    /**
     * Gives the digit, dot and backspace keys the shared button colours; cancel, clear and confirm
     * are not styled here.
     */
    private void setCoresButtons() {
        //Numpad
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
        ponto.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        backspace.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
    }

}
