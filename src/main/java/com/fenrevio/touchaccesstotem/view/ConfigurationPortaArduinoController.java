/*
 * Edits the RFID flag and the Arduino serial port kept by PropertiesLoader. initialize sets the
 * check box from isPossuiRFID. When the box is ticked, it fills the combo box with the serial
 * ports RXTX reports as not currently owned; otherwise it hides and disables the combo and its
 * title. Toggling the check box either reruns that scan or hides the controls again. confirmar and
 * actionBack both store the box state and the chosen port through saveConfiguracoes and then
 * return to the configuration layout; if saving throws, they stay on the fail screen.
 */
package com.fenrevio.touchaccesstotem.view;

import com.fenrevio.touchaccesstotem.Main;
import com.fenrevio.touchaccesstotem.constants.Constants;
import com.fenrevio.touchaccesstotem.constants.Erros;
import com.fenrevio.touchaccesstotem.constants.StyleCss;
import com.fenrevio.touchaccesstotem.midiafactory.MidiaFactory;
import com.fenrevio.touchaccesstotem.properties.PropertiesLoader;

import gnu.io.CommPortIdentifier;

import java.io.IOException;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

import org.apache.log4j.Logger;

public class ConfigurationPortaArduinoController extends GenericController {

	private static final Logger logger = Logger.getLogger(ConfigurationPortaArduinoController.class);

	@FXML
	private ComboBox portasDisponiveis;

	@FXML
	private GridPane body;

	@FXML
	private Button confirmar;

	@FXML
	private Button voltar;

	@FXML
	private Label title;

	@FXML
	private CheckBox possuiArduino;

	public static final int ID = 2;

	private int cursorNew;

	public ConfigurationPortaArduinoController() {
		super(0);
		this.cursorNew = 0;
	}

	public ConfigurationPortaArduinoController(int from) {
		super(from);
		this.cursorNew = 0;
	}

	@FXML
	private void initialize() {
		this.body.setStyle(
				StyleCss.getCssBackgroundGradient(MidiaFactory.get().getSecundaryColor(), MidiaFactory.get().getCorBorda(), MidiaFactory.get().getCorSecundariaGradiente()));
		confirmar.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
		voltar.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
		this.title.setStyle("-fx-text-fill: " + MidiaFactory.get().getCorTexto());
		try {
			PropertiesLoader props = PropertiesLoader.get();
			if(props.isPossuiRFID()){
				this.possuiArduino.setSelected(true);
				loadPortasConectadas(props);
			} else {
				// Hiding and disabling both the combo and its title keeps the port choice out of
				// reach while the flag is off.
				possuiArduino.setSelected(false);
				portasDisponiveis.setDisable(true);
				portasDisponiveis.setVisible(false);
				title.setDisable(true);
				title.setVisible(false);
			}
		} catch (IOException ex) {
			logger.error(ex.getClass(), ex);
			// On a read failure the id is set to PATH_CONFIGURATION_PORTA_ARDUINO before the fail
			// screen is shown.
			Main.getMain().setIdUltimaPagina(Constants.PATH_CONFIGURATION_PORTA_ARDUINO);
			Main.getMain().showFailLayout(Erros.erroAbrirArquivo + ex.getMessage());
		}
	}

	@FXML
	private void confirmar() {
		try {
			saveConfiguracoes();
		} catch (IOException ex) {
			logger.error(ex.getClass(), ex);
			Main.getMain().showFailLayout(Erros.erro + ex.getMessage());
			// Returning keeps the fail screen up rather than navigating away after a failed save.
			return;
		}
		Main.getMain().showLayoutGeneric(new ConfigurationController(), "/ConfigurationLayout.fxml");
	}

	@FXML
	private void eventCheckBoxPossuiArduino() {
		if (!possuiArduino.isSelected()) {
			title.setDisable(true);
			title.setVisible(false);
			portasDisponiveis.setDisable(true);
			portasDisponiveis.setVisible(false);
		} else {
			try {
				PropertiesLoader props = PropertiesLoader.get();
				// Each tick rescans the ports and replaces whatever the combo held before showing
				// it again.
				loadPortasConectadas(props);
				title.setDisable(false);
				title.setVisible(true);
				portasDisponiveis.setDisable(false);
				portasDisponiveis.setVisible(true);
			} catch (IOException ex) {
				// This branch logs through java.util.logging rather than the class's log4j logger.
				Main.getMain().showFailLayout(ex.getMessage());
				java.util.logging.Logger.getLogger(ConfigurationPortaArduinoController.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
	}

	@FXML
	private void actionBack() {
		try {
			// Leaving by this button saves the current box and port exactly as confirmar does.
			saveConfiguracoes();
		} catch (IOException ex) {
			logger.error(ex.getClass(), ex);
			Main.getMain().showFailLayout(Erros.erro + ex.getMessage());
			return;
		}
		Main.getMain().showLayoutGeneric(new ConfigurationController(), "/ConfigurationLayout.fxml");
	}

	/**
	 * The flag is written in both branches; the port is written only when the box is ticked and a
	 * port is selected, so unticking leaves the last stored port in place.
	 */
	private void saveConfiguracoes() throws IOException {
		PropertiesLoader props = PropertiesLoader.get();
		if (!possuiArduino.isSelected()) {
			props.setPossuiRFID(possuiArduino.isSelected());
		} else {
			props.setPossuiRFID(possuiArduino.isSelected());
			// With an empty list the value is null, and the stored port is left as it was.
			if (portasDisponiveis.getValue() != null) {
				props.setPortaArduino(String.valueOf(portasDisponiveis.getValue()));
			}
		}
	}
	
	/**
	 * Returns the list entry whose string form equals porta, or null when none matches, including
	 * when porta is null; for example, ["COM3","COM4"] with "COM4" gives "COM4", and with "COM9"
	 * gives null.
	 */
	private String getPortaArduino(List portas, String porta){
		for (Object object : portas) {
			if(String.valueOf(object).equals(porta)){
				return String.valueOf(object);
			}
		}
		return null;
	}
	
	private void loadPortasConectadas(PropertiesLoader props){
		// Clearing first stops repeated scans from piling up duplicate entries.
		portasDisponiveis.getItems().clear();
		String so = String.valueOf(System.getProperty("os.name"));
		if (so.equals(Constants.LINUX_STRING)) {
			// RXTX reads this property as the list of serial ports to enumerate, so on Linux the
			// scan below sees only that one device.
			System.setProperty("gnu.io.rxtx.SerialPorts", "/dev/ttyACM0");
		}
		Enumeration en = CommPortIdentifier.getPortIdentifiers();
		List portas = new LinkedList();
		while (en.hasMoreElements()) {
			CommPortIdentifier port = (CommPortIdentifier) en.nextElement();
			System.out.println("Verificando porta " + port.getName());
			// Ports already owned by another holder are left out, so only ports that can be opened
			// are offered.
			if (!port.isCurrentlyOwned()) {
				portas.add(port.getName());
				System.out.println("Adicionando porta " + port.getName());
			}
		}
		System.out.println("Portas mapeadas:" + portas.size());
		portasDisponiveis.getItems().addAll(portas);
		// Prefers the stored port when the scan found it and otherwise falls back to the first
		// port found; for example, stored "COM9" with scan ["COM3","COM4"] selects "COM3", and an
		// empty scan leaves no value.
		String portaSelecionada = getPortaArduino(portas, props.getPortaArduino());
		if(portaSelecionada != null){
			portasDisponiveis.setValue(portaSelecionada);
		} else if(!portas.isEmpty()){
			portasDisponiveis.setValue(portas.get(0));
		}
	}

}
