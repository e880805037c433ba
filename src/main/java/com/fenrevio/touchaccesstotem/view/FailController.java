/*
 * Shows an error message and, on OK, picks the screen to return to from Main's last-page id. Every
 * branch first sets the last-page id to PATH_FAIL and then loads the chosen layout. The
 * background, OK button and title take their colours from MidiaFactory when the screen
 * initializes.
 */
package com.fenrevio.touchaccesstotem.view;

import com.fenrevio.touchaccesstotem.Main;
import com.fenrevio.touchaccesstotem.constants.Constants;
import com.fenrevio.touchaccesstotem.constants.StyleCss;
import com.fenrevio.touchaccesstotem.midiafactory.MidiaFactory;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.GridPane;

public class FailController extends GenericController implements EventHandler<ActionEvent> {

    @FXML
    private TextArea error;
    @FXML
    private Label title;

    /**
     * Holds the last message. setErros only stores it, while setErro also writes it into the text
     * area.
     */
    private String erros;
    @FXML
    private GridPane body;
    @FXML
    private Button ok;

    public String getErros() {
        return erros;
    }

    public void setErros(String erros) {
        this.erros = erros;
    }

    public FailController() {
        super(0);

    }

    public FailController(int from) {
        super(from);
    }

    /**
     * Needs the FXML fields injected, so it must be called after the layout has loaded, or error
     * is still null.
     */
    public void setErro(String erro) {
        this.erros = erro;
        error.setText(erros);
    }

    @FXML
    private void initialize() {
        body.setStyle(StyleCss.getCssBackgroundGradient(MidiaFactory.get().getSecundaryColor(), MidiaFactory.get().getCorBorda(), MidiaFactory.get().getCorSecundariaGradiente()));
        ok.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        title.setStyle("-fx-text-fill: "+MidiaFactory.get().getCorTextoBotoes());
        // The controller is its own OK handler, so clicking OK runs handle.
        ok.setOnAction(this);
    }

    @Override
    public void handle(ActionEvent event) {
        
        // PATH_GRAVA_CARTAO_RFID and PATH_INFORME_CODIGO_CARTAO both return to the card-code
        // screen. PATH_RFID_LEITURA and any unlisted id go to the option screen.
        switch(Main.getMain().getIdUltimaPagina()){
            case Constants.PATH_CONFIGURATION:
                // PATH_FAIL tells the next screen that it was reached from the fail screen.
                Main.getMain().setIdUltimaPagina(Constants.PATH_FAIL);
                Main.getMain().showLayoutGeneric(new ConfigurationController(), "/ConfigurationLayout.fxml");
            break;
            case Constants.PATH_RFID_LEITURA:
                Main.getMain().setIdUltimaPagina(Constants.PATH_FAIL);
                Main.getMain().showLayoutGeneric(new OptionController(), "/OptionLayout.fxml");
            break;
            
            case Constants.PATH_IDENTIFICACAO:
                Main.getMain().setIdUltimaPagina(Constants.PATH_FAIL);
                Main.getMain().showLayoutGeneric(new IdentificacaoController(), "/IdentificacaoLayout.fxml");
            break;

            case Constants.PATH_GRAVA_CARTAO_RFID:
                Main.getMain().setIdUltimaPagina(Constants.PATH_FAIL);
                Main.getMain().showLayoutGeneric(new InformeCodigoCartaoController(), "/InformeCodigoCartaoLayout.fxml");
            break;

            case Constants.PATH_INFORME_CODIGO_CARTAO:
                Main.getMain().setIdUltimaPagina(Constants.PATH_FAIL);
                Main.getMain().showLayoutGeneric(new InformeCodigoCartaoController(), "/InformeCodigoCartaoLayout.fxml");
            break;

            case Constants.PATH_CONFIGURATION_PORTA_ARDUINO:
                Main.getMain().setIdUltimaPagina(Constants.PATH_FAIL);
                Main.getMain().showLayoutGeneric(new ConfigurationPortaArduinoController(), "/ConfigurationPortaArduinoLayout.fxml");
            break;

            case Constants.PATH_IMPRESSORA:
                Main.getMain().setIdUltimaPagina(Constants.PATH_FAIL);
                Main.getMain().showLayoutGeneric(new ImpressoraController(), "/ImpressoraLayout.fxml");
            break;

            default:
                Main.getMain().setIdUltimaPagina(Constants.PATH_FAIL);
                Main.getMain().showLayoutGeneric(new OptionController(), "/OptionLayout.fxml");
            break;
        }

    }

}
