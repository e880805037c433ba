/*
 * Drives a touch numpad screen that edits one server port stored through PropertiesLoader. It
 * picks the main or the proxy entry by checking whether Main's last-page id equals
 * Constants.PATH_CONFIGURATION. initialize styles the view from MidiaFactory colors, loads the
 * chosen value and puts the private cursor at its end. The digit, dot, backspace and clear
 * handlers then edit the field at that cursor. confirmHandler saves the raw field text to an entry
 * picked by the same test, then sets the id to PATH_CONFIGURATION_PORTA_SERVIDOR and returns to
 * the configuration layout, as cancel also does.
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

public class ConfigurationPortaServidorController extends GenericController {

	private static final Logger logger = Logger.getLogger(ConfigurationPortaServidorController.class);

	@FXML
	private TextField portaServidor;

	@FXML
	private Label title;

	@FXML
	private GridPane body;

	// Numpad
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

	// Functions
	@FXML
	private Button backspace;
	@FXML
	private Button cancel;
	@FXML
	private Button clear;
	@FXML
	private Button confirm;

	public static final int ID = 2;

	/**
	 * Insertion index kept by the handlers instead of the field's caret; it starts at the loaded
	 * text's length, moves one step per key or backspace and never drops below zero.
	 */
	private int cursorNew;

	public ConfigurationPortaServidorController() {
		// Passes 0 to GenericController, the same as calling the int constructor with from = 0.
		super(0);
		this.cursorNew = 0;
	}

	public ConfigurationPortaServidorController(int from) {
		super(from);
		this.cursorNew = 0;
	}

	@FXML
	private void initialize() {
		this.body.setStyle(
				StyleCss.getCssBackgroundGradient(MidiaFactory.get().getSecundaryColor(), MidiaFactory.get().getCorBorda(), MidiaFactory.get().getCorSecundariaGradiente()));
		this.title.setStyle("-fx-text-fill: " + MidiaFactory.get().getCorTexto());
		setCoresButtons();
		try {
			PropertiesLoader props = PropertiesLoader.get();
			// 0 edits the main server, anything else the proxy
			if (Main.getMain().getIdUltimaPagina() == Constants.PATH_CONFIGURATION) {
				this.portaServidor.setText(props.getPortaServidor());
			} else {
				this.portaServidor.setText(props.getPortaServidorProxy());
			}
			// Putting the cursor after the loaded text makes the first key press append; for
			// example, loading "8080" (length 4) sends the next digit to index 4.
			this.cursorNew = this.portaServidor.getLength();
		} catch (IOException ex) {
			logger.error(ex.getClass(), ex);
			// On a read failure the id is set to PATH_CONFIGURATION_PORTA_SERVIDOR, which fails
			// the main-server test, before the fail screen appears.
			Main.getMain().setIdUltimaPagina(Constants.PATH_CONFIGURATION_PORTA_SERVIDOR);
			Main.getMain().showFailLayout(Erros.erroAbrirArquivo + ex.getMessage());
		}
	}

	@FXML
	private void numpadHandler(ActionEvent e) {
		// The button's label is the inserted text, so one handler serves every digit and ponto;
		// for example, with "80" and cursor 2, pressing "8" gives "808" and cursor 3.
		Button btn = (Button) e.getSource();
		this.portaServidor.insertText(this.cursorNew, btn.getText());
		++this.cursorNew;
	}

	@FXML
	private void backspaceHandler() {
		// Moving the caret to the tracked cursor makes deletePreviousChar remove the character
		// just before it; at cursor 0 nothing precedes it, and the guard keeps the cursor from
		// going negative.
		this.portaServidor.positionCaret(this.cursorNew);
		this.portaServidor.deletePreviousChar();
		if (this.cursorNew > 0) {
			--this.cursorNew;
		}
	}

	@FXML
	private void cancelHandler() {
		// Drops the edit without saving before the id is changed and the configuration layout is
		// shown.
		this.portaServidor.setText("");
		this.cursorNew = 0;
		Main.getMain().setIdUltimaPagina(Constants.PATH_CONFIGURATION_PORTA_SERVIDOR);
		Main.getMain().showLayoutGeneric(new ConfigurationController(), "/ConfigurationLayout.fxml");
	}

	@FXML
	private void clearHandler() {
		this.portaServidor.setText("");
		this.cursorNew = 0;
	}

	@FXML
	private void confirmHandler() {
		try {
			PropertiesLoader props = PropertiesLoader.get();

			// Uses the same test as initialize, so the text is stored in the entry it was read
			// from only while the id is unchanged.
			if (Main.getMain().getIdUltimaPagina() == Constants.PATH_CONFIGURATION) {
				// The field text is stored exactly as typed, with no numeric parsing, and may be
				// empty after a clear.
				props.setPortaServidor(this.portaServidor.getText());
			} else {
				props.setPortaServidorProxy(this.portaServidor.getText());
			}
		} catch (IOException ex) {
			logger.error(ex.getClass(), ex);
			Main.getMain().setIdUltimaPagina(Constants.PATH_CONFIGURATION_PORTA_SERVIDOR);
			Main.getMain().showFailLayout(Erros.erroAbrirArquivo + ex.getMessage());
			// Returning leaves the fail screen showing instead of moving on to the configuration
			// layout.
			return;
		}
		// Sets the id to 3, as the fail branch does, so a later open of this screen edits the proxy
		// port unless something resets the id to 0.
		Main.getMain().setIdUltimaPagina(Constants.PATH_CONFIGURATION_PORTA_SERVIDOR);
		Main.getMain().showLayoutGeneric(new ConfigurationController(), "/ConfigurationLayout.fxml");
	}

	/**
	 * Gives the digit, dot and backspace buttons one style from MidiaFactory's button colors;
	 * cancel, clear and confirm keep their layout styling.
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
		ponto.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
		backspace.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
	}

}
