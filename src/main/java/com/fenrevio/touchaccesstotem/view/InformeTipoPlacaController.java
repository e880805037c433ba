/*
 * Board-type selection screen reached from the configuration page. It themes its buttons, title
 * and background from MidiaFactory, then routes to the card-code entry page for Mifare or to the
 * RDM card reading page. The RDM button is disabled at load, so only the Mifare and back buttons
 * respond unless something enables it later.
 */
package com.fenrevio.touchaccesstotem.view;

import com.fenrevio.touchaccesstotem.Main;
import com.fenrevio.touchaccesstotem.constants.Constants;
import com.fenrevio.touchaccesstotem.constants.StyleCss;
import com.fenrevio.touchaccesstotem.midiafactory.MidiaFactory;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

public class InformeTipoPlacaController extends GenericController {

    @FXML private Button cardRdm, cardMifare, voltar;
    @FXML private Label  title;
    @FXML private GridPane body;

    @FXML
    public void initialize() {
        body.setStyle(StyleCss.getCssBackgroundGradient(MidiaFactory.get().getSecundaryColor(), MidiaFactory.get().getCorBorda(), MidiaFactory.get().getCorSecundariaGradiente()));
        cardRdm.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        cardMifare.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        voltar.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        title.setStyle("-fx-text-fill: " + MidiaFactory.get().getCorTexto());
        // The button is disabled after styling, so it keeps the themed colours but ignores
        // presses.
        cardRdm.setDisable(true);
    }

    @FXML
    public void actionBack() {
        // Unlike the two forward actions, going back does not record a last page id.
        Main.getMain().showLayoutGeneric(new ConfigurationController(), "/ConfigurationLayout.fxml");
    }

    @FXML
    public void actionTypeMifare() {
        // PATH_TIPO_PLACA is stored in Main as the previous page before the next screen is shown.
        Main.getMain().setIdUltimaPagina(Constants.PATH_TIPO_PLACA);
        Main.getMain().showLayoutGeneric(new InformeCodigoCartaoController(), "/InformeCodigoCartaoLayout.fxml");
    }

    @FXML
    public void actionTypeRDM() {
        Main.getMain().setIdUltimaPagina(Constants.PATH_TIPO_PLACA);
        Main.getMain().showLayoutGeneric(new LerCartaoRDMController(), "/LerCartaoRDMLayout.fxml");
    }
}
