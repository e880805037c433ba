/*
 * Loads the attendance types from ServiceTipoAtendimento once, in initialize, and shows them as
 * buttons, four per page, in a grid. The next and back handlers move an index window over the list
 * and redraw. This controller is the action handler for every option button. A click reads the
 * clicked type's identifier from the button's userData and puts a new protocol in Main with that
 * type. It then opens the identification, RFID or person-type screen according to the type's
 * flags.
 */
package com.fenrevio.touchaccesstotem.view;

import com.fenrevio.touchaccesstotem.Main;
import com.fenrevio.touchaccesstotem.communication.impl.ServiceTipoAtendimento;
import com.fenrevio.touchaccesstotem.constants.Constants;
import com.fenrevio.touchaccesstotem.constants.Erros;
import com.fenrevio.touchaccesstotem.constants.StyleCss;
import com.fenrevio.touchaccesstotem.midiafactory.MidiaFactory;
import com.fenrevio.touchaccesstotem.properties.PropertiesLoader;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempProtocoloAtendimento;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempTipoAtendimento;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

import org.apache.log4j.Logger;

public class OptionController extends GenericController implements EventHandler<ActionEvent> {

    private static final Logger logger = Logger.getLogger(OptionController.class);

    @FXML
    private GridPane grid;
    @FXML
    private GridPane body;
    /**
     * Filled in initialize and read both by paging and by the click lookup, so it must hold data
     * before any button is drawn.
     */
    private List<TempTipoAtendimento> tiposAtendimento = new LinkedList<>();
    /**
     * Inclusive start index of the visible page; 0 means the first page, which hides the back
     * button.
     */
    private int interval_less;
    /**
     * Exclusive end index of the visible page, always kept CONST_AUMENTO above interval_less.
     */
    private int interval_more;
    /**
     * Page size: each next or back step shifts both window bounds by this many entries.
     */
    private final int CONST_AUMENTO = 4;
    @FXML
    private Button back;
    @FXML
    private Button next;
    @FXML
    private Label title;

    public OptionController() {
        super(0);
    }

    public OptionController(int identificacaoTela) {
        super(identificacaoTela);
    }

    @FXML
    private void next() {
        // grid.add appends, so the grid is cleared first or the previous page's buttons would stay
        // on screen.
        grid.getChildren().clear();
        interval_less += CONST_AUMENTO;
        interval_more += CONST_AUMENTO;
        adicionaOpcoes();
    }

    @FXML
    private void back() {
        grid.getChildren().clear();
        // Never goes below zero, because preencheOpcoes hides and disables back whenever
        // interval_less is 0.
        interval_less -= CONST_AUMENTO;
        interval_more -= CONST_AUMENTO;
        adicionaOpcoes();
    }

    /**
     * Drawing errors are logged and replace the screen with the fail layout, showing the exception
     * message.
     */
    private void adicionaOpcoes() {
        try {
            preencheOpcoes();
        } catch (Exception ex) {
            logger.error(ex.getClass(), ex);
            Main.getMain().showFailLayout(ex.getMessage());
        }
    }

    @FXML
    private void initialize() {
        body.setStyle(StyleCss.getCssBackgroundGradient(MidiaFactory.get().getSecundaryColor(),
                MidiaFactory.get().getCorBorda(), MidiaFactory.get().getCorSecundariaGradiente()));
        title.setStyle("-fx-text-fill: " + MidiaFactory.get().getCorTexto());
        // Resets to the first page, indices 0 to 3.
        interval_less = 0;
        interval_more = CONST_AUMENTO;
        ServiceTipoAtendimento serviceTiposAtendimento = new ServiceTipoAtendimento();
        // If getTiposAtendimento throws, the field keeps this empty list and the catch below shows
        // the fail screen.
        tiposAtendimento = new LinkedList<>();
        try {
            tiposAtendimento = serviceTiposAtendimento.getTiposAtendimento();
            adicionaOpcoes();
        } catch (Exception ex) {
            logger.error(ex.getClass(), ex);
            Main.getMain().showFailLayout(ex.getMessage());
        }

    }

    @Override
    public void handle(ActionEvent event) {
        try {

            // Only the option buttons use this handler, and preencheOpcoes stores each type's Long
            // identifier in its userData.
            Button b = (Button) event.getSource();
            TempProtocoloAtendimento protocolo = new TempProtocoloAtendimento();
            PropertiesLoader props = PropertiesLoader.get();

            // Recorded so that a later screen's back action can route here;
            // RFIDController.actionBack falls back to this screen.
            Main.getMain().setIdUltimaPagina(Constants.PATH_OPTIONS);
            TempTipoAtendimento optionSelected = getOptionSelected((Long) b.getUserData());
            protocolo.setTipoAtendimento(optionSelected.getIdentificador());
            Main.getMain().setProtocolo(protocolo);
            // The identification flag is checked first, so a type with both flags set goes to the
            // identification choice and not straight to RFID.
            if (optionSelected.getNecessitaIdentificacao() == 1) {
                Main.getMain().showLayoutGeneric(new OptionAcessController(), "/OptionAcessLayout.fxml");
            } else if (optionSelected.getNecessitaRFID() == 1) {
                // The RFID route sets an identification type but no identification.
                // RFIDController.processaLeitura uses exactly that state to pick its
                // exclusive-RFID branch.
                protocolo.setTipoIdentificacao(optionSelected.getTipoIdentificacaoPadrao());
                if(props.isPossuiRFID()){
                    Main.getMain().showLayoutGeneric(new RFIDController(), "/RFIDLayout.fxml");
                }else{
                    Main.getMain().showFailLayout(Erros.erroArduinoNaoConfigurado);
                }
                
            } else {
                Main.getMain().showLayoutGeneric(new TipoPessoaController(), "/TipoPessoaLayout.fxml");
            }
        } catch (IOException ex) {
            logger.error(ex.getClass(), ex);
        }
    }

    private void preencheOpcoes() {
        // A null list draws nothing and shows no fail screen, while an empty list shows
        // erroOpcoesVazias.
        if (tiposAtendimento != null) {
            int flag = 0;
            if (tiposAtendimento.size() < interval_more) {
                // The expression reduces to the list size, so flag is the smaller of the size and
                // interval_more. Example: with 6 types on page two (4 to 8), flag is 6 and the
                // loop draws indices 4 and 5.
                flag = interval_more - (interval_more - tiposAtendimento.size());
            } else {
                flag = interval_more;
            }

            if (tiposAtendimento.isEmpty()) {
                Main.getMain().showFailLayout(Erros.erroOpcoesVazias);
            } else {
                int location = 0;
                for (int i = interval_less; i < flag; i++) {
                    Button buttonCurrent = new Button(tiposAtendimento.get(i).getDescricao());
                    buttonCurrent.setPrefSize(100, 20);
                    buttonCurrent.setStyle(StyleCss.css_menu_button);
                    buttonCurrent.setOnAction(this);
                    buttonCurrent.setUserData(tiposAtendimento.get(i).getIdentificador());
                    if (MidiaFactory.get() != null) {
                        buttonCurrent.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(),
                                MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
                    }
                    grid.add(buttonCurrent, 0, location);
                    // Buttons go on rows 0, 2, 4 and 6, leaving the odd rows empty.
                    location += 2;
                }
                // Example: with 10 types, page three has interval_more 12, which is at least 10,
                // so next is hidden and only indices 8 and 9 are drawn.
                if (interval_more >= tiposAtendimento.size()) {
                    next.setVisible(false);
                    next.setDisable(true);
                } else {
                    next.setVisible(true);
                    next.setDisable(false);
                }
                if (interval_less == 0) {
                    back.setVisible(false);
                    back.setDisable(true);
                } else {
                    back.setVisible(true);
                    back.setDisable(false);
                }
            }
        }
    }

    /**
     * Linear search on identifier; Objects.equals tolerates null identifiers, and null is returned
     * when nothing matches.
     */
    private TempTipoAtendimento getOptionSelected(Long idOpcao) {
        for (TempTipoAtendimento opcao : tiposAtendimento) {
            if (Objects.equals(opcao.getIdentificador(), idOpcao)) {
                return opcao;
            }
        }
        return null;
    }

}
