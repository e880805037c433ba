/*
 * Shows a numeric keypad that edits either the proxy user or the proxy password, depending on
 * Main's last-page id. In password mode the text field only ever holds one asterisk per character,
 * and the real characters build up in senha. The stored password is Base64-decoded when the screen
 * loads and Base64-encoded again on confirm. cursorNew is the insertion point shared by the
 * keypad, backspace and clear handlers. Confirm hands the value to PropertiesLoader and opens the
 * configuration screen, while cancel returns to the proxy configuration screen without saving.
 */
package com.fenrevio.touchaccesstotem.view;

import com.fenrevio.basementorexceptions.exceptions.impl.decoder.ExceptionDecodeHexString64;
import com.fenrevio.basementortools.tools.base64.ToolBase64;
import com.fenrevio.touchaccesstotem.Main;
import com.fenrevio.touchaccesstotem.constants.Constants;
import com.fenrevio.touchaccesstotem.constants.Erros;
import com.fenrevio.touchaccesstotem.constants.Messages;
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

public class DadosProxyController extends GenericController {

    private static final Logger logger = Logger.getLogger(DadosProxyController.class);

    @FXML
    private GridPane body;
    @FXML
    private Label title;
    @FXML
    TextField textField;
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

    /**
     * Plain-text password, used only in password mode; the text field holds masks, so confirm must
     * save this string and not the field text.
     */
    private String senha = "";
    private final String CARACTER_SENHA = "*";

    /**
     * Index where the next keypad character goes. Only these handlers move it, and each insert
     * lands at cursorNew and then advances it, so it stays at the end of the text. For example,
     * "ab" gives 2.
     */
    private int cursorNew;

    public DadosProxyController() {
        super(0);
    }

    public DadosProxyController(int from) {
        super(from);
        cursorNew = 0;
    }

    @FXML
    private void initialize() {
        body.setStyle(StyleCss.getCssBackgroundGradient(MidiaFactory.get().getSecundaryColor(), MidiaFactory.get().getCorBorda(), MidiaFactory.get().getCorSecundariaGradiente()));
        title.setStyle("-fx-text-fill: "+MidiaFactory.get().getCorTexto());
        
        setCoresButtons();

        PropertiesLoader props;
        try {

            props = PropertiesLoader.get();
            // Only PATH_PROXY_USER selects user mode here, and any other id loads the password.
            // The keypad, backspace and clear handlers test for PATH_PROXY_SENHA instead.
            if (Main.getMain().getIdUltimaPagina() == Constants.PATH_PROXY_USER) {
                textField.setText(props.getUserProxy());
                cursorNew = textField.getLength();
                title.setText(Messages.informe_usuario_proxy);

            } else {
                title.setText(Messages.informe_senha_proxy);

                String senha_crip = "";
                String senha_descrip;
                try {
                    // Each decoded character becomes one mask. A stored password that decodes to
                    // "1234" shows "****", sets cursorNew to 4 and puts "1234" in senha.
                    senha_descrip = ToolBase64.decodeBase64String(props.getSenhaProxy());
                    for (int i = 0; i < senha_descrip.length(); i++) {
                        senha_crip += CARACTER_SENHA;
                    }
                    textField.setText(senha_crip);
                    cursorNew = textField.getLength();
                    senha = senha_descrip;
                } catch (ExceptionDecodeHexString64 ex) {
                    logger.error(ex.getClass(), ex);
                    // On a decode failure the field and senha stay empty and the fail screen is
                    // shown.
                    Main.getMain().showFailLayout(Erros.erro_descriptografar_senha);
                }
            }
        } catch (IOException ex) {
            logger.error(ex.getClass(), ex);
            // Setting PATH_CONFIGURATION first makes the fail screen's OK button lead back to the
            // configuration screen.
            Main.getMain().setIdUltimaPagina(Constants.PATH_CONFIGURATION);
            Main.getMain().showFailLayout(Erros.erroAbrirArquivo + ex.getMessage());
        }
    }

    @FXML
    private void numpadHandler(ActionEvent e) {
        Button btn = (Button) e.getSource();

        // In password mode the real digit goes into senha and only an asterisk reaches the field,
        // so the two lengths stay equal.
        if (Main.getMain().getIdUltimaPagina() == Constants.PATH_PROXY_SENHA) {
            senha += btn.getText();
            textField.insertText(cursorNew, CARACTER_SENHA);
        } else {
            textField.insertText(cursorNew, btn.getText());
        }

        cursorNew++;
    }

    @FXML
    private void backspaceHandler() {
        // deletePreviousChar works relative to the caret, so the caret is moved to cursorNew
        // first. With "12" and cursorNew 2, the "2" is removed and cursorNew becomes 1.
        textField.positionCaret(cursorNew);

        if (Main.getMain().getIdUltimaPagina() == Constants.PATH_PROXY_SENHA
                && senha.length() > 0) {
            // The length check keeps an empty password from throwing. On an empty field nothing is
            // deleted and cursorNew stays at 0.
            senha = senha.substring(0, senha.length() - 1);
        }

        textField.deletePreviousChar();
        if (cursorNew > 0) {
            cursorNew--;
        }
    }

    @FXML
    private void cancelHandler() {
        textField.setText("");
        cursorNew = 0;

        // Leaves the stored proxy settings untouched and marks PATH_DADOS_PROXY as the page being
        // left.
        Main.getMain().setIdUltimaPagina(Constants.PATH_DADOS_PROXY);
        Main.getMain().showLayoutGeneric(new ConfigurarProxyController(), "/ConfigurarProxyLayout.fxml");
    }

    @FXML
    private void clearHandler() {
        textField.setText("");
        if (Main.getMain().getIdUltimaPagina() == Constants.PATH_PROXY_SENHA) {
            senha = "";
        }
        cursorNew = 0;
    }

    @FXML
    private void confirmHandler() {
        PropertiesLoader props;
        try {

            props = PropertiesLoader.get();

            // User mode stores the field text as typed. Password mode Base64-encodes senha, since
            // the field contains only asterisks.
            if (Main.getMain().getIdUltimaPagina() == Constants.PATH_PROXY_USER) {
                props.setUserProxy(textField.getText());
            } else {
                props.setSenhaProxy(ToolBase64.encodeBase64(senha));
            }

        } catch (IOException ex) {
            logger.error(ex.getClass(), ex);
            Main.getMain().showFailLayout(Erros.erroAbrirArquivo + ex.getMessage());
            // Returning here keeps the fail screen up instead of moving on to the configuration
            // screen.
            return;
        }

        Main.getMain().setIdUltimaPagina(Constants.PATH_CONFIGURATION);
        Main.getMain().showLayoutGeneric(new ConfigurationController(), "/ConfigurationLayout.fxml");
    }
    
    /**
     * Applies the theme's button colours to the digit keys, the point key and backspace. Cancel,
     * clear and confirm are not styled here.
     */
    private void setCoresButtons(){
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
