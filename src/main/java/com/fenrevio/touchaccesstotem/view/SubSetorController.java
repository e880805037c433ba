package com.fenrevio.touchaccesstotem.view;

import com.fenrevio.basementorexceptions.exceptions.impl.decoder.ExceptionDecodeHexString64;
import com.fenrevio.basementorexceptions.exceptions.impl.hardware.ExceptionHardware;
import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;
import com.fenrevio.basementorexceptions.exceptions.impl.webservice.ExceptionWebService;
import com.fenrevio.touchaccesstotem.Main;
import com.fenrevio.touchaccesstotem.communication.impl.ServiceSendClient;
import com.fenrevio.touchaccesstotem.communication.impl.ServiceSubSetor;
import com.fenrevio.touchaccesstotem.constants.Constants;
import com.fenrevio.touchaccesstotem.constants.Erros;
import com.fenrevio.touchaccesstotem.constants.StyleCss;
import com.fenrevio.touchaccesstotem.midiafactory.MidiaFactory;
import com.fenrevio.touchaccesstotem.properties.PropertiesLoader;
import com.fenrevio.touchaccesstotem.util.PrinterUtil;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempProtocoloAtendimento;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempProtocoloAtendimentoRet;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempSubSetor;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

import org.apache.log4j.Logger;

/**
 * Controller for the subsector choice screen of the sector already stored on the protocol. It
 * pages through subsectors four at a time, and a click sends the completed service protocol.
 */
public class SubSetorController extends GenericController implements EventHandler<ActionEvent> {

    private static final Logger logger = Logger.getLogger(SubSetorController.class);

    @FXML
    private GridPane grid;
    @FXML
    private GridPane body;
    @FXML
    private Label title;
    @FXML
    private int interval_less; //recebe o ponto minimo onde a listagem de subsetores se inicia (número de subsetores exibidos por vez).
    private int interval_more; //recebe o ponto máximo onde a listagem de subsetores termina (número de subsetores exibidos por vez).
    private final int CONST_AUMENTO = 4; //declara uma constante que deve receber o valor de incremento a cada vez que Avançar botão seja 
    //pressionado. 
    @FXML
    private Button back;
    @FXML
    private Button next;
    private List<TempSubSetor> subSetores;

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
        // Both bounds move by the page size. Next is only enabled while interval_more <
        // subSetores.size(), so the new start index always exists.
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
        // Back is only enabled while interval_less > 0, so the bounds stay non-negative.
        interval_more = interval_more - CONST_AUMENTO;
        adicionaOpcoes();
    }

    @FXML
    public void actionBack() {
        // Clears the chosen subsector so returning to the sector screen starts that choice over.
        Main.getMain().getProtocolo().setIdSubSetor(null);
        Main.getMain().showLayoutGeneric(new SetoresController(), "/SetoresLayout.fxml");
    }

    /**
     * The constructor. The constructor is called before the initialize()
     * method.
     */
    public SubSetorController() {
        super(0);
    }

    public SubSetorController(int x) {
        super(x);
    }

    /**
     * Initializes the controller class. This method is automatically called
     * after the fxml file has been loaded.
     */
    @FXML
    private void initialize() {
        body.setStyle(StyleCss.getCssBackgroundGradient(MidiaFactory.get().getSecundaryColor(), MidiaFactory.get().getCorBorda(), MidiaFactory.get().getCorSecundariaGradiente()));

        title.setStyle("-fx-text-fill: " + MidiaFactory.get().getCorTexto());

        // The first page covers indexes 0 to 3. This must be set before verificaArray draws it.
        interval_less = 0;
        interval_more = CONST_AUMENTO;

        verificaArray();

    }

    /**
     * Trata o clique em um subsetor: completa o protocolo de atendimento,
     * envia ao servidor, imprime a senha e exibe o resultado.
     *
     * @param event
     */
    @Override
    public void handle(ActionEvent event) {

        try {
            Button b = (Button) event.getSource();
            PropertiesLoader props = PropertiesLoader.get();

            TempProtocoloAtendimento protocolo = Main.getMain().getProtocolo();
            // The totem code, subsector and page id are all set on the shared protocol before
            // sending, because sendClient reads Main's protocol, which is the same object.
            protocolo.setCodTotem(props.getCodTotem());

            protocolo.setIdSubSetor((Long) b.getUserData());

            ServiceSendClient sendClient = new ServiceSendClient();
            // Page id 5 makes the success screen return to the access option screen afterwards.
            Main.getMain().setIdUltimaPagina(Constants.PATH_SETORES);

            TempProtocoloAtendimentoRet tempProtRet = sendClient.sendClient(Main.getMain().getProtocolo());

            if (tempProtRet.getNumeroProtocoloSenha() != null) {
                Main.getMain().showSuccessLayout("Operação efetuada com sucesso!", tempProtRet);
            } else {
                Main.getMain().showFailLayout(
                        Erros.erroRegistrarAtendimento);
                return;
            }

            PrinterUtil.verifica_imprimir(tempProtRet);
        } catch (ExceptionIO | ExceptionWebService | ExceptionDecodeHexString64 e) {
            logger.error(e.getClass(), e);
            Main.getMain().showFailLayout(Erros.erro + e.getMessage());
        } catch (IOException ex) {
            logger.error(ex.getClass(), ex);
            Main.getMain().showFailLayout(Erros.erro + ex.getMessage());
        } catch (ExceptionHardware ex) {
            logger.error(ex.getClass(), ex);
            Main.getMain().showFailLayout(ex.getMessage());
        }
    }

    /**
     * Loads the subsectors of the sector saved on the protocol. On failure the list stays an empty
     * LinkedList, so after the fail screen is requested the empty-list alert is also shown.
     */
    private void verificaArray() {
        ServiceSubSetor service = new ServiceSubSetor();
        // Starting from an empty list instead of null keeps adicionaOpcoes from being reached with
        // null when the service throws.
        subSetores = new LinkedList<>();
        try {
            service.setIdSetor(Main.getMain().getProtocolo().getIdSetor());
            subSetores = service.getSubSetores();
        } catch (Exception ex) {
            logger.error(ex.getClass(), ex);
            Main.getMain().setIdUltimaPagina(Constants.PATH_SUB_SETOR);
            Main.getMain().showLayoutGeneric(new FailController(), "/FailLayout.fxml");
        }

        // A null list means the service returned null rather than failing.
        if (subSetores == null) {
            showAlert(Erros.erro, "", Erros.erroBuscarOpcoes);

        } else if (subSetores.isEmpty()) {
            showAlert(Erros.erro, "", Erros.erroOpcoesVazias);
        } else {
            adicionaOpcoes();
        }
    }

    /**
     * Adiciona na grade um botão para cada subsetor do intervalo atual
     * (interval_less até interval_more) e ajusta a visibilidade dos botões
     * de avançar e voltar.
     */
    private void adicionaOpcoes() {
        int flag = 0;

        // flag is min(interval_more, subSetores.size()), the exclusive loop end. For example, 5
        // items on page 4..8 give flag = 8 - 3 = 5, so only index 4 is drawn.
        if (subSetores.size() < interval_more) {
            flag = interval_more - (interval_more - subSetores.size());
        } else {
            flag = interval_more;
        }

        // Adiciona itens/ações
        int location = 0;
        for (int i = interval_less; i < flag; i++) {
            String text = subSetores.get(i).getDescricao();
            Button buttonCurrent = new Button(text);
            buttonCurrent.setPrefSize(100, 20);

            buttonCurrent.setStyle(StyleCss.css_menu_button);

            // All buttons share this controller as handler. handle reads the subsector id from
            // userData as a Long.
            buttonCurrent.setOnAction(this);
            buttonCurrent.setUserData(subSetores.get(i).getIdentificador());
            if (MidiaFactory.get() != null) {
                buttonCurrent.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
            }
            grid.add(buttonCurrent, 0, location);
            // Buttons occupy rows 0, 2, 4, 6 and leave the odd rows as spacing.
            location = location + 2;
        }

        // On the last page next is disabled as well as hidden, so interval_less never runs past
        // the list.
        if (interval_more >= subSetores.size()) {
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
        Alert alert = new Alert(Alert.AlertType.ERROR);
        alert.setTitle(title);
        alert.setHeaderText(header);
        alert.setContentText(content);
        alert.showAndWait();
    }

}
