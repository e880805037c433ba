/*
 * Edits the totem code on an on-screen numpad and saves it in the shared properties. initialize
 * colours the screen, loads the stored code and puts the insertion index cursorNew at its end.
 * Each key press then inserts at that index, and backspace removes the character before it.
 * Confirm stores the field text and returns to the configuration screen, while cancel returns
 * without storing. Each properties failure records this screen's path with setIdUltimaPagina
 * before showing the fail layout.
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

public class ConfigurationCodTotemController extends GenericController {
    private static final Logger logger = Logger.getLogger(ConfigurationCodTotemController.class);

    @FXML
    private GridPane body;
    /**
     * Package-private, unlike the other injected controls, so classes in this package can reach
     * it.
     */
    @FXML
    TextField codTotem;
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
    private Label title;

    /**
     * Index where the next key press inserts, kept between 0 and the text length by the edit
     * handlers.
     */
    private int cursorNew;

    /**
     * cursorNew keeps its default of 0 here until initialize sets it from the stored code.
     */
    public ConfigurationCodTotemController() {
        super(0);
    }

    public ConfigurationCodTotemController(int from) {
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
            codTotem.setText(props.getCodTotem());
            // getLength() gives the stored code's length, so typing appends. Example: code "123"
            // gives cursorNew 3.
            cursorNew = codTotem.getLength();
        } catch (IOException ex) {
            logger.error(ex.getClass(), ex);
            Main.getMain().setIdUltimaPagina(Constants.PATH_CONFIGURATION_COD_TOTEM);
            Main.getMain().showFailLayout(Erros.erroAbrirArquivo+ex.getMessage());
        }

    }

    @FXML
    private void numpadHandler(ActionEvent e) {
        Button btn = (Button) e.getSource();
        // The button label is inserted, so every digit key and the dot share this handler.
        // Example: with cursorNew 3 and "123", tapping "4" gives "1234" and cursorNew 4.
        codTotem.insertText(cursorNew, btn.getText());
        cursorNew++;
    }

    @FXML
    private void backspaceHandler() {
        codTotem.positionCaret(cursorNew); // Caso ocorra deslocamento do cursor do textfield por cliques no mesmo
        // Deletes the character just before cursorNew, which is the one the last key press added.
        codTotem.deletePreviousChar();
        if (cursorNew > 0) // Caso o usuario tente remover mais caracteres do que o encontrado na string
        {
            cursorNew--;
        }
    }

    @FXML
    private void cancelHandler() { // Apaga o conteudo em memória e retorna para a tela anterior
        // Nothing reaches the properties, so the stored code stays unchanged.
        codTotem.setText("");
        cursorNew = 0;
        Main.getMain().setIdUltimaPagina(Constants.PATH_CONFIGURATION_COD_TOTEM);
        Main.getMain().showLayoutGeneric(new ConfigurationController(),"/ConfigurationLayout.fxml");
    }

    @FXML
    private void clearHandler() { // Apaga o conteudo em memória
        codTotem.setText("");
        // Resetting the index makes the next key insert at position 0 of the empty field.
        cursorNew = 0;
    }

    @FXML
    private void confirmHandler() { // Grava o conteudo no arquivo properties e retorna para a tela de configuração
        try{
            PropertiesLoader props = PropertiesLoader.get();
            // Stored exactly as typed; only digit and dot keys exist, but the result is not
            // checked.
            props.setCodTotem(codTotem.getText());
        } catch (IOException ex) {
            logger.error(ex.getClass(), ex);
            Main.getMain().setIdUltimaPagina(Constants.PATH_CONFIGURATION_COD_TOTEM);
            Main.getMain().showFailLayout(Erros.erroAbrirArquivo+ex.getMessage());
            // Returning keeps the configuration layout from replacing the fail screen.
            return;
        }
        Main.getMain().setIdUltimaPagina(Constants.PATH_CONFIGURATION_COD_TOTEM);
        Main.getMain().showLayoutGeneric(new ConfigurationController(),"/ConfigurationLayout.fxml");
    }

    /**
     * Applies the shared button colours to the digit, dot and backspace keys; cancel, clear and
     * confirm are not styled here.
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
