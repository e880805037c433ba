package com.fenrevio.touchaccesstotem.view;

import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;
import com.fenrevio.touchaccesstotem.Main;
import com.fenrevio.touchaccesstotem.communication.impl.ServiceSendClient;
import com.fenrevio.touchaccesstotem.communication.impl.ServiceSetores;
import com.fenrevio.touchaccesstotem.communication.impl.ServiceSubSetor;
import com.fenrevio.touchaccesstotem.constants.Constants;
import com.fenrevio.touchaccesstotem.constants.Erros;
import com.fenrevio.touchaccesstotem.constants.StyleCss;
import com.fenrevio.touchaccesstotem.midiafactory.MidiaFactory;
import com.fenrevio.touchaccesstotem.properties.PropertiesLoader;
import com.fenrevio.touchaccesstotem.util.PrinterUtil;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempProtocoloAtendimento;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempProtocoloAtendimentoRet;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempSetor;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempSubSetor;

import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

import org.apache.log4j.Logger;

/**
 * Controller for the sector choice screen. It lists sectors four per page, and a click either
 * sends the service protocol directly or opens the subsector screen.
 */
public class SetoresController extends GenericController implements EventHandler<ActionEvent> {

    private static final Logger logger = Logger.getLogger(SetoresController.class);

    @FXML
    private GridPane grid;
    @FXML
    private GridPane body;
    private List<TempSetor> setores;
    /**
     * interval_less and interval_more bound the current page as a half-open range [interval_less,
     * interval_more). They always stay CONST_AUMENTO apart.
     */
    private int interval_less; //recebe o ponto minimo onde a listagem de Setores se inicia (número de setores exibidos por vez).
    private int interval_more; //recebe o ponto máximo onde a listagem de Setores termina (número de setores exibidos por vez).
    /**
     * This is the page size. initialize starts interval_more at it, and verificaArray uses it to
     * tell whether a second page exists.
     */
    private final int CONST_AUMENTO = 4; //declara uma constante que deve receber o valor de incremento a cada vez que Avançar botão seja 
    //pressionado. 
    @FXML
    private Button back;
    @FXML
    private Button next;
    @FXML
    private Label title;

    @FXML
    private void next() {
        /*
  		 * Método: Avançar botão quando for pressionado (Próximo botão)
		 * Descrição: limpa o conteúdo de "grade" padrão (GridPane padrão) e
		 * atualiza os valores (menos e mais) de interval_less e interval_more aumentando de "CONST_AUMENTO"
		 * Esse método chama o método "adicionaOpcoes" uma vez
		 * aumentado os valores. Assim, o método adiciona os botões definidos os
		 * novos valores dos intervalos acima.
         */
        grid.getChildren().clear();
        // This shifts both bounds together, so the window keeps its width of four. Next is hidden
        // once interval_more reaches the list size, which keeps interval_less below
        // setores.size().
        interval_less = interval_less + CONST_AUMENTO;
        interval_more = interval_more + CONST_AUMENTO;
        adicionaOpcoes();
    }

    @FXML
    private void back() {

        grid.getChildren().clear();
        /*
  		 * Método: Voltar (Botão anterior)
		 * Descrição: limpa o conteúdo de "grade" padrão (GridPane padrão) e
		 * atualiza os valores (menos e mais) de interval_less e interval_more, mas agora realiza isso através de uma diminuição ao definir o seu
		 * novo valor de acordo com o valor da Constante definida anteriormente
		 * Esse método chama o método "adicionaOpcoes" uma vez
		 * diminuídos os valores, para voltar à página anterior.
         */
        interval_less = interval_less - CONST_AUMENTO;
        // This is only reached while back is visible, meaning interval_less > 0, so the bounds
        // never go negative. For example, 4..8 becomes 0..4.
        interval_more = interval_more - CONST_AUMENTO;
        adicionaOpcoes();
    }

    /**
     * The constructor. The constructor is called before the initialize()
     * method.
     */
    public SetoresController() {
        super(0);
    }

    public SetoresController(int x) {
        super(x);
    }

    @FXML
    public void actionBack() {
        // Returns to the screen recorded as the last page and clears the protocol field that
        // screen filled in, so the next pass starts without a stale value. Any id not listed goes
        // to the option screen.
        switch (Main.getMain().getIdUltimaPagina()) {
            case Constants.PATH_RFID_LEITURA:
                Main.getMain().getProtocolo().setCodigoCartao(null);
                Main.getMain().showLayoutGeneric(new RFIDController(), "/RFIDLayout.fxml");
                break;
            case Constants.PATH_IDENTIFICACAO:
                Main.getMain().getProtocolo().setIdentificacao(null);
                Main.getMain().showLayoutGeneric(new IdentificacaoController(), "/IdentificacaoLayout.fxml");
                break;
            case TipoPessoaController.ID:
                Main.getMain().getProtocolo().setTipoPessoa(null);
                Main.getMain().showLayoutGeneric(new TipoPessoaController(), "/TipoPessoaLayout.fxml");
                break;
            default:
                Main.getMain().getProtocolo().setTipoAtendimento(null);
                Main.getMain().showLayoutGeneric(new OptionController(), "/OptionLayout.fxml");
                break;
        }
    }

    /**
     * Initializes the controller class. This method is automatically called
     * after the fxml file has been loaded.
     */
    @FXML
    private void initialize() {

        body.setStyle(StyleCss.getCssBackgroundGradient(MidiaFactory.get().getSecundaryColor(), MidiaFactory.get().getCorBorda(), MidiaFactory.get().getCorSecundariaGradiente()));
        title.setStyle("-fx-text-fill: " + MidiaFactory.get().getCorTexto());

        // The first page covers indexes 0 to 3. This must be set before verificaArray, which draws
        // the page straight away.
        interval_less = 0;
        interval_more = CONST_AUMENTO;

        verificaArray();

    }

    /**
     * Loads the sectors from the server and shows the first page. On a communication failure
     * setores stays null, and the null branch below then shows a second alert after the error
     * alert.
     */
    private void verificaArray() {
        ServiceSetores serviceSetores = new ServiceSetores();

        try {
            setores = serviceSetores.getSetores();
        } catch (ExceptionIO ex) {
            // ExceptionIO is caught before the generic Exception so the network message is shown
            // instead of the version-mismatch message.
            logger.error(ex.getClass(), ex);
            showAlert("", Erros.erro, Erros.erroServidor + ex.getMessage());
        } catch (Exception ex) {

            logger.error(ex.getClass(), ex);
            showAlert("", Erros.erro, Erros.erroJson + ex.getMessage());

        }

        if (setores == null) {
            showAlert(Erros.erro, "", Erros.erroBuscarOpcoes);

        } else if (setores.isEmpty()) {
            showAlert(Erros.erro, "", Erros.erroOpcoesVazias);
        } else {

            // With four sectors or fewer there is no second page. adicionaOpcoes also recomputes
            // this visibility.
            if (setores.size() <= CONST_AUMENTO) {
                next.setVisible(false);
            }
            back.setVisible(false);
            adicionaOpcoes();
        }

    }

    /**
     * Adiciona na grade um botão para cada setor do intervalo atual
     * (interval_less até interval_more) e ajusta a visibilidade dos botões
     * de avançar e voltar.
     */
    private void adicionaOpcoes() {
        // flag is the exclusive end of the loop, min(interval_more, setores.size()). For example,
        // with 6 sectors on page 4..8, flag = 8 - (8 - 6) = 6, so indexes 4 and 5 are drawn.
        int flag = 0;

        if (setores.size() < interval_more) {
            flag = interval_more - (interval_more - setores.size());
        } else {
            flag = interval_more;
        }

        // Adiciona itens/ações
        int location = 0;
        for (int i = interval_less; i < flag; i++) {
            String text = setores.get(i).getDescricao();
            Button buttonCurrent = new Button(text);
            buttonCurrent.setPrefSize(100, 20);
            buttonCurrent.setStyle(StyleCss.css_menu_button);
            // Every button shares this controller as its handler. The sector is identified by the
            // userData set on the next line, not by the button text.
            buttonCurrent.setOnAction(this);
            buttonCurrent.setUserData(setores.get(i).getIdentificador());
            // The themed style, when available, replaces the inline default above entirely,
            // because setStyle overwrites the earlier value.
            if (MidiaFactory.get() != null) {
                buttonCurrent.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(),
                        MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
            }
            grid.add(buttonCurrent, 0, location);
            // Buttons go on every other grid row (0, 2, 4, 6), so the rows in between act as
            // spacing.
            location = location + 2;
        }
        // Next is both hidden and disabled on the last page, so it cannot be triggered and push
        // interval_less past the list.
        if (interval_more >= setores.size()) {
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

    /**
     * Trata o clique em um setor: busca os subsetores do setor escolhido.
     * Se houver apenas um, envia o protocolo de atendimento diretamente;
     * caso contrário, abre a tela de subsetores.
     *
     * @param event
     */
    @Override
    public void handle(ActionEvent event) {

        // The userData is the sector identifier as a Long, set in adicionaOpcoes. The cast relies
        // on that.
        Button b = (Button) event.getSource();
        ServiceSubSetor service = new ServiceSubSetor();
        List<TempSubSetor> subSetores = new LinkedList<>();
        // Page id 5 is recorded so the success screen later returns to the access option screen.
        Main.getMain().setIdUltimaPagina(Constants.PATH_SETORES);
        TempProtocoloAtendimento protocolo = Main.getMain().getProtocolo();
        // The sector id is stored on the shared protocol before the subsector lookup, because
        // SubSetorController reads it from there.
        protocolo.setIdSetor((Long) b.getUserData());
        try {
            service.setIdSetor((Long) b.getUserData());
            subSetores = service.getSubSetores();

            PropertiesLoader props = PropertiesLoader.get();

            // A single subsector skips the subsector screen: the protocol is completed with that
            // one subsector and sent directly. Zero or several subsectors both open
            // SubSetorController.
            if (subSetores.size() == 1) {

                protocolo.setCodTotem(props.getCodTotem());
                protocolo.setIdSubSetor(subSetores.get(0).getIdentificador());
                ServiceSendClient sendClient = new ServiceSendClient();
                Main.getMain().setIdUltimaPagina(Constants.PATH_SETORES);
                try {
                    System.out.println("Enviando cliente...");
                    TempProtocoloAtendimentoRet tempProtRet = sendClient.sendClient(Main.getMain().getProtocolo());
                    System.out.println("Protocolo: " + tempProtRet.getNumeroProtocoloSenha());
                    if (tempProtRet.getNumeroProtocoloSenha() != null) {
                    	Main.getMain().showSuccessLayout("Operação efetuada com sucesso!", tempProtRet);
                    } else {
                    	Main.getMain().showFailLayout(
                                Erros.erroRegistrarAtendimento);
                    	return;
                    }
                    PrinterUtil.verifica_imprimir(tempProtRet);
                } catch (Exception e) {
                    java.util.logging.Logger.getLogger(SetoresController.class.getName()).log(
                    		Level.SEVERE, null, e);
                    Main.getMain().showFailLayout(e.getMessage());
                }
            } else {
                // The screen change is queued on the FX thread to run after the current event
                // handler returns.
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        Main.getMain().showLayoutGeneric(new SubSetorController(), "/SubSetorLayout.fxml");
                    }
                });

            }
        } catch (Exception ex) {
            logger.error(ex.getClass(), ex);
            // Page id 18 is set before the failure layout is shown, for screens that branch on the
            // last page.
            Main.getMain().setIdUltimaPagina(Constants.PATH_SUB_SETOR);
            Main.getMain().showFailLayout(ex.getMessage());
        }
    }

    /**
     * showAndWait blocks the caller until the user closes the alert.
     */
    private void showAlert(String title, String header, String content) {
        Alert alert = new Alert(Alert.AlertType.ERROR);
        alert.setTitle(title);
        alert.setHeaderText(header);
        alert.setContentText(content);
        alert.showAndWait();
    }
}
