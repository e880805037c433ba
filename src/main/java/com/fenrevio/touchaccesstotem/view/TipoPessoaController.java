/*
 * Builds a screen that lists the person types fetched for the protocol's attendance type as
 * buttons, four per page, and records the one the user picks. initialize styles the controls, then
 * verificaArray loads the list and adicionaOpcoes draws the current window of it. interval_less
 * and interval_more bound that window; next and back shift both by CONST_AUMENTO and redraw.
 * Picking a button stores its identifier on the shared protocol and opens the sectors screen.
 * actionBack returns to the screen named by the last-page id.
 */
package com.fenrevio.touchaccesstotem.view;

import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;
import com.fenrevio.touchaccesstotem.Main;
import com.fenrevio.touchaccesstotem.communication.impl.ServiceTiposPessoa;
import com.fenrevio.touchaccesstotem.constants.Constants;
import com.fenrevio.touchaccesstotem.constants.Erros;
import com.fenrevio.touchaccesstotem.constants.StyleCss;
import com.fenrevio.touchaccesstotem.midiafactory.MidiaFactory;
import com.fenrevio.touchaccesstotem.properties.PropertiesLoader;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempIdentificacaoPessoa;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempProtocoloAtendimento;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempTipoPessoa;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

import org.apache.log4j.Logger;

public class TipoPessoaController extends GenericController implements EventHandler<ActionEvent> {

    private static final Logger logger = Logger.getLogger(TipoPessoaController.class);

    @FXML
    private GridPane grid;
    @FXML
    private GridPane body;
    /**
     * Saved through setIdUltimaPagina in handle before the sectors screen opens.
     */
    public static final int ID = 12;
    @FXML
    private Button back, next, voltar;
    @FXML
    private Label title;

    /**
     * Half-open window [interval_less, interval_more) of list indexes shown on the current page;
     * initialize sets it to 0 and CONST_AUMENTO.
     */
    private int interval_less, interval_more;
    private final int CONST_AUMENTO = 4;
    private List<TempTipoPessoa> tiposPessoa;

    @FXML
    private void next() {

        // Old buttons are removed first, because adicionaOpcoes only adds to the grid.
        grid.getChildren().clear();

        // Moves the window one page forward; next is visible only while items lie past
        // interval_more, so the new interval_less stays below the list size.
        interval_less = interval_less + CONST_AUMENTO;
        interval_more = interval_more + CONST_AUMENTO;
        adicionaOpcoes();
    }

    @FXML
    private void back() {
        grid.getChildren().clear();

        // Back is visible only when interval_less is not 0, so the window does not drop below
        // index 0.
        interval_less = interval_less - CONST_AUMENTO;
        interval_more = interval_more - CONST_AUMENTO;
        adicionaOpcoes();
    }

    @FXML
    public void actionBack() {
        
        try {
            // Any IOException raised in this block is logged and the fail layout is shown with its
            // message.
            PropertiesLoader.get();

            // Each branch clears the protocol field the earlier screen filled, then reopens that
            // screen; any other last-page id goes to the main option screen.
            switch (Main.getMain().getIdUltimaPagina()) {
                case Constants.PATH_OPTION_ACESS:
                    Main.getMain().getProtocolo().setTipoIdentificacao(null);
                    Main.getMain().showLayoutGeneric(new OptionAcessController(), "/OptionAcessLayout.fxml");
                    return;
                case Constants.PATH_RFID_LEITURA:
                    Main.getMain().getProtocolo().setCodigoCartao(null);
                    Main.getMain().showLayoutGeneric(new RFIDController(), "/RFIDLayout.fxml");
                    return;
                case Constants.PATH_IDENTIFICACAO:
                    Main.getMain().getProtocolo().setIdentificacao(null);
                    Main.getMain().showLayoutGeneric(new IdentificacaoController(), "/IdentificacaoLayout.fxml");
                    return;
                default:
                    this.showLayoutPrincipal();
                    break;
            }
        } catch (IOException ex) {
            logger.error(ex.getClass(), ex);
            Main.getMain().showFailLayout(ex.getMessage());
        }
    }

    /**
     * Passes 0 where the other constructor passes its from argument.
     */
    public TipoPessoaController() {
        super(0);
    }

    public TipoPessoaController(int from) {
        super(from);
    }

    @FXML
    private void initialize() {

        // The window starts on the first page, indexes 0 to 3.
        interval_less = 0;
        interval_more = CONST_AUMENTO;

        body.setStyle(StyleCss.getCssBackgroundGradient(MidiaFactory.get().getSecundaryColor(), MidiaFactory.get().getCorBorda(), MidiaFactory.get().getCorSecundariaGradiente()));
        title.setStyle("-fx-text-fill: " + MidiaFactory.get().getCorTexto());
        back.setStyle(StyleCss.css_menu_button);
        next.setStyle(StyleCss.css_menu_button);
        voltar.setStyle(StyleCss.css_menu_button);

        // Must follow the window setup above, because adicionaOpcoes reads those bounds.
        verificaArray();
    }

    @Override
    public void handle(ActionEvent event) {

        // Only the option buttons built in adicionaOpcoes get this handler, so the source is one
        // of them and its user data is the identifier set there.
        Button b = (Button) event.getSource();

        TempProtocoloAtendimento protocolo = Main.getMain().getProtocolo();
        protocolo.setTipoPessoa((Long) b.getUserData());

        TempIdentificacaoPessoa tpIdent = new TempIdentificacaoPessoa();
        tpIdent.setIdentificacao(Main.getMain().getProtocolo().getIdentificacao());
        tpIdent.setTipoIdentificador(Main.getMain().getProtocolo().getTipoIdentificacao());

        // Records this screen's ID as the last page before the sectors layout is shown.
        Main.getMain().setIdUltimaPagina(TipoPessoaController.ID);
        Main.getMain().showLayoutGeneric(new SetoresController(), "/SetoresLayout.fxml");
    }

    private void verificaArray() {

        ServiceTiposPessoa serviceTiposPessoa = new ServiceTiposPessoa();
        // Starts empty so that, if the service call throws, the empty-list branch below also runs
        // and a second alert follows the error alert.
        tiposPessoa = new LinkedList<>();

        try {
            tiposPessoa = serviceTiposPessoa.getTiposPessoa(Main.getMain().getProtocolo().getTipoAtendimento());

        } catch (ExceptionIO ex) {
            logger.error(ex.getClass(), ex);
            showAlert("", Erros.erro, Erros.erroServidor + ex.getMessage());

        } catch (Exception ex) {
            logger.error(ex.getClass(), ex);
            showAlert("", Erros.erro, Erros.erroJson + ex.getMessage());
        }

        // A null result and an empty one get separate messages; only a non-empty list is drawn.
        if (tiposPessoa == null) {
            showAlert(Erros.erro, "", Erros.erroBuscarOpcoes);
        } else if (tiposPessoa.isEmpty()) {
            showAlert(Erros.erro, "", Erros.erroOpcoesVazias);
        } else {

            // With 4 items or fewer a single page holds everything, so next is hidden; back is
            // hidden on the first page.
            if (tiposPessoa.size() <= CONST_AUMENTO) {
                next.setVisible(false);
            }
            back.setVisible(false);

            adicionaOpcoes();
        }
    }

    private void adicionaOpcoes() {

        // Replaces the list with a new LinkedList holding the same elements in the same order; the
        // reads below use this copy.
        tiposPessoa = copiaTiposPessoa(tiposPessoa);

        int location = 0;
        int flag = 0;

        // flag is the exclusive end index, capped at the list size: with 10 items and window 8 to
        // 12, flag = 12 - (12 - 10) = 10, so only indexes 8 and 9 are drawn.
        if (tiposPessoa.size() < interval_more) {
            flag = interval_more - (interval_more - tiposPessoa.size());
        } else {
            flag = interval_more;
        }

        for (int i = interval_less; i < flag; i++) {

            final Button buttonCurrent = new Button(tiposPessoa.get(i).getDescricao());
            buttonCurrent.setPrefSize(100, 20);
            buttonCurrent.setStyle(StyleCss.css_menu_button);
            buttonCurrent.setOnAction(this);
            // The identifier travels on the button and is read back as a Long in handle.
            buttonCurrent.setUserData(tiposPessoa.get(i).getIdentificador());

            // The default menu style set above stays only when MidiaFactory.get() returns null.
            if (MidiaFactory.get() != null) {
                buttonCurrent.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
            }

            grid.add(buttonCurrent, 0, location);
            // Buttons go in column 0 on every other row, so a full page uses rows 0, 2, 4 and 6.
            location += 2;
        }

        // With 10 items, window 4 to 8 shows and enables next, while window 8 to 12 hides and
        // disables it.
        if (interval_more >= tiposPessoa.size()) {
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

    private void showAlert(String title, String header, String content) {
        // Modal error dialog; showAndWait blocks until the user closes it. Callers pass the error
        // text as title in one place and as header in others.
        Alert alert = new Alert(Alert.AlertType.ERROR);
        alert.setTitle(title);
        alert.setHeaderText(header);
        alert.setContentText(content);
        alert.showAndWait();
    }

    private void showLayoutPrincipal() {
        // The main option layout is opened later on the FX application thread rather than within
        // this call.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                Main.getMain().showLayoutGeneric(new OptionController(), "/OptionLayout.fxml");
            }
        });
    }

    /**
     * Linear search by identifier using Objects.equals, so a null id matches an item whose
     * identifier is null; returns the first match, or null if there is none.
     */
    private TempTipoPessoa getTipoPessoa(Long idTipoPessoa) {
        for (TempTipoPessoa tipoPessoa : tiposPessoa) {
            if (Objects.equals(tipoPessoa.getIdentificador(), idTipoPessoa)) {
                return tipoPessoa;
            }
        }
        return null;
    }

    // Retorna uma copia da lista recebida, com os mesmos itens
    private List<TempTipoPessoa> copiaTiposPessoa(List<TempTipoPessoa> tiposPessoa) {
        List<TempTipoPessoa> copia = new LinkedList<>();
        for (TempTipoPessoa tipoPessoa : tiposPessoa) {
            copia.add(tipoPessoa);
        }
        return copia;
    }
}
