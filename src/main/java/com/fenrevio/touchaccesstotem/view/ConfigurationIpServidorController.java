/*
 * Drives a touch numpad screen that edits one server IP address stored through PropertiesLoader,
 * choosing the main or the proxy entry by comparing Main's last-page id with
 * Constants.PATH_CONFIGURATION. initialize styles the view from MidiaFactory colors, loads the
 * chosen value into the text field and puts the private cursor at its end. The digit, dot,
 * backspace and clear handlers then edit the text at that cursor. confirmHandler writes the text
 * back to an entry picked by the same test, and both confirm and cancel return to the
 * configuration layout. Nothing here remembers which entry was loaded, so the last-page id must
 * still hold the value seen at initialize when confirm runs.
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

public class ConfigurationIpServidorController extends GenericController {

	private static final Logger logger = Logger.getLogger(ConfigurationIpServidorController.class);

	@FXML
	private TextField ipServidor;

	@FXML
	private Label title;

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

	@FXML
	private GridPane body;

	public static final int ID = 2;

	/**
	 * Insertion index kept by the handlers instead of the field's own caret; it starts at the
	 * loaded text's length, moves one step per key or backspace and never drops below zero.
	 */
	private int cursorNew;

	public ConfigurationIpServidorController() {
		// Passes 0 to GenericController, the same as calling the int constructor with from = 0.
		super(0);
		this.cursorNew = 0;
	}

	public ConfigurationIpServidorController(int from) {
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
				this.ipServidor.setText(props.getIpServidor());

			} else {
				this.ipServidor.setText(props.getIpServidorProxy());
			}
			this.cursorNew = this.ipServidor.getLength();
		} catch (IOException ex) {
			logger.error(ex.getClass(), ex);
			// On a read failure the id is reset to PATH_CONFIGURATION before the fail screen
			// opens, so the next visit takes the main-server branch.
			Main.getMain().setIdUltimaPagina(Constants.PATH_CONFIGURATION);
			Main.getMain().showFailLayout(Erros.erroAbrirArquivo + ex.getMessage());
		}
	}

	@FXML
	private void numpadHandler(ActionEvent e) {
		// The pressed button's own label is the text inserted, so one handler serves num0 to num9
		// and ponto; for example, with "192" and cursor 3, pressing "." gives "192." and cursor 4.
		Button btn = (Button) e.getSource();
		this.ipServidor.insertText(this.cursorNew, btn.getText());
		++this.cursorNew;
	}

	@FXML
	private void backspaceHandler() {
		// Moving the caret to the tracked cursor first makes deletePreviousChar remove the
		// character just before it; at cursor 0 nothing precedes it, and the guard below keeps the
		// cursor from going negative.
		this.ipServidor.positionCaret(this.cursorNew);
		this.ipServidor.deletePreviousChar();
		if (this.cursorNew > 0) {
			--this.cursorNew;
		}
	}

	@FXML
	private void cancelHandler() {
		// Drops the edit without saving, then sets the id to PATH_CONFIGURATION_IP_SERVIDOR before
		// showing the configuration layout.
		this.ipServidor.setText("");
		this.cursorNew = 0;
		Main.getMain().setIdUltimaPagina(Constants.PATH_CONFIGURATION_IP_SERVIDOR);
		Main.getMain().showLayoutGeneric(new ConfigurationController(), "/ConfigurationLayout.fxml");
	}

	@FXML
	private void clearHandler() {
		this.ipServidor.setText("");
		this.cursorNew = 0;
	}

	@FXML
	private void confirmHandler() {
		try {
			PropertiesLoader props = PropertiesLoader.get();

			// Uses the same test as initialize, so the text returns to the entry it was read from
			// only if the id has not changed in between.
			if (Main.getMain().getIdUltimaPagina() == Constants.PATH_CONFIGURATION) {
				props.setIPServidor(this.ipServidor.getText());

			} else {
				props.setIpServidorProxy(this.ipServidor.getText());
			}
		} catch (IOException ex) {
			logger.error(ex.getClass(), ex);
			Main.getMain().showFailLayout(Erros.erroAbrirArquivo + ex.getMessage());
			// Returning leaves the fail screen showing instead of replacing it with the
			// configuration layout below.
			return;
		}
		// After a successful save the id becomes PATH_CONFIGURATION, so reopening this screen
		// edits the main server unless something changes the id first.
		Main.getMain().setIdUltimaPagina(Constants.PATH_CONFIGURATION);
		Main.getMain().showLayoutGeneric(new ConfigurationController(), "/ConfigurationLayout.fxml");
	}

	/**
	 * Gives the digit, dot and backspace buttons one style built from MidiaFactory's button
	 * colors; cancel, clear and confirm are not styled here.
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
