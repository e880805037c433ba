/*
 * Access-option menu that loads the identification types from the server and shows them as
 * buttons, four list positions per page, with next and back moving that window. Pressing an option
 * stores the chosen type in the shared protocol held by Main and opens the page for that type's
 * kind; an unknown kind goes to the failure page. Server errors are logged and shown as alerts,
 * and the list is left unset, so no buttons are drawn. The controller is the action handler of
 * every option button and reads the chosen type from the button's user data.
 */
package com.fenrevio.touchaccesstotem.view;

import com.fenrevio.basementorexceptions.exceptions.impl.decoder.ExceptionDecodeHexString64;
import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;
import com.fenrevio.basementorexceptions.exceptions.impl.webservice.ExceptionWebService;
import com.fenrevio.touchaccesstotem.Main;
import com.fenrevio.touchaccesstotem.communication.impl.ServiceTipoIdentificacao;
import com.fenrevio.touchaccesstotem.constants.Constants;
import com.fenrevio.touchaccesstotem.constants.Erros;
import com.fenrevio.touchaccesstotem.constants.StyleCss;
import com.fenrevio.touchaccesstotem.midiafactory.MidiaFactory;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempProtocoloAtendimento;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempTipoIdentificacao;

import java.util.List;
import java.util.Objects;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

import org.apache.log4j.Logger;

public class OptionAcessController extends GenericController implements EventHandler<ActionEvent> {

    private static final Logger logger = Logger.getLogger(OptionAcessController.class);
    /**
     * Filled once in initialize; it stays null if the server call throws.
     */
    private List<TempTipoIdentificacao> tiposIdentificacao;  
    @FXML    private Label     title;
    @FXML    private GridPane  grid;
    @FXML    private GridPane  body;
    /**
     * interval_less and interval_more bound the current page as the half-open index range
     * [interval_less, interval_more), and they always stay CONST_AUMENTO apart.
     */
    private int interval_less;
    private int interval_more;  
    private final int CONST_AUMENTO = 4;
    @FXML    private Button back, next, voltar;
    
    @FXML
    public void actionBack(){
        Main.getMain().setIdUltimaPagina(Constants.PATH_OPTION_ACESS);
        Main.getMain().showLayoutGeneric(new OptionController(), "/OptionLayout.fxml");
    }
    
    @FXML
    private void next(){
        // Old buttons are removed before the window moves, because preencheOpcoes only adds to the
        // grid. With 4 per page, the window goes from [0,4) to [4,8).
        grid.getChildren().clear();
        interval_less+=CONST_AUMENTO;
        interval_more+=CONST_AUMENTO;
        preencheOpcoes();
    }
    
    @FXML
    private void back(){
        grid.getChildren().clear();
        // This is the reverse of next: the window [4,8) returns to [0,4).
        interval_less-=CONST_AUMENTO;
        interval_more-=CONST_AUMENTO;        
        preencheOpcoes();
    }
    public OptionAcessController(){
        super(0);
    }
    public OptionAcessController(int from){
        super(from);
    }
    
    
    
    @FXML
    private void initialize() {
        body.setStyle(StyleCss.getCssBackgroundGradient(MidiaFactory.get().getSecundaryColor(), MidiaFactory.get().getCorBorda(), MidiaFactory.get().getCorSecundariaGradiente()));
        title.setStyle("-fx-text-fill: " + MidiaFactory.get().getCorTexto());
        interval_less = 0;
        interval_more = CONST_AUMENTO;
        ServiceTipoIdentificacao serviceTipoIdentificacao = new ServiceTipoIdentificacao();
        try {
            tiposIdentificacao = serviceTipoIdentificacao.getTiposIdentificacao();
            if (tiposIdentificacao.isEmpty()) {
                // An empty list is reported to the user but is not treated as an error, so
                // preencheOpcoes then draws nothing.
                showAlert(Erros.erro, "",Erros.erroOpcoesVazias);
            }
        } catch (ExceptionDecodeHexString64 ex) {
            logger.error(ex.getClass(), ex);
            // Decode and IO failures share the JSON error text, and web-service failures get the
            // server error text. Each message ends with the exception message.
            showAlert("", Erros.erro, Erros.erroJson + ex.getMessage());
        } catch (ExceptionWebService ex) {
            logger.error(ex.getClass(), ex);
            showAlert("", Erros.erro, Erros.erroServidor + ex.getMessage());
        } catch (ExceptionIO ex) {
            logger.error(ex.getClass(), ex);
            showAlert("", Erros.erro, Erros.erroJson + ex.getMessage());
        }
        preencheOpcoes();
    }


    @Override
    public void handle(ActionEvent event) {
        Button b = (Button) event.getSource();
        // Each option button carries its TempTipoIdentificacao as user data, which is set in
        // preencheOpcoes.
        TempTipoIdentificacao tipoIdent = (TempTipoIdentificacao) b.getUserData();
        TempProtocoloAtendimento protocolo = Main.getMain().getProtocolo();
        // Both the type object and its identifier are copied onto the protocol, which is then
        // stored back on Main before the page changes.
        protocolo.setTipoIdentificacaoObj(tipoIdent);
        protocolo.setTipoIdentificacao(tipoIdent.getIdentificador());
        Main.getMain().setProtocolo(protocolo);
        Main.getMain().setIdUltimaPagina(Constants.PATH_OPTION_ACESS);
        // The normal and RFID kinds both use IdentificacaoController but load different FXML
        // layouts, and the digital kind goes to the processing page.
        switch(tipoIdent.getTipo()){
            case Constants.TIPO_NORMAL:
                Main.getMain().showLayoutGeneric(new IdentificacaoController(), "/IdentificacaoLayout.fxml");                
                break;
            case Constants.TIPO_RFID:
                Main.getMain().showLayoutGeneric(new IdentificacaoController(), "/RFIDLayout.fxml");  
                break; 
            case Constants.TIPO_DIGITAL:
                Main.getMain().showLayoutGeneric(new ProcessingController(), "/ProcessingLayout.fxml");
                break;
             default:
                 Main.getMain().showFailLayout(Erros.erroOpcao);
    
        }
    }

    private void preencheOpcoes() {
        // a lista fica nula quando a consulta ao servidor falha
        if (tiposIdentificacao != null && !tiposIdentificacao.isEmpty()) {
            int flag = 0;
            // The loop end is the smaller of interval_more and the list size, because the
            // expression reduces to the size when the list is shorter. With 6 types on page two,
            // interval_more is 8, so the end is 6 and indices 4 and 5 are drawn.
            if (tiposIdentificacao.size() < interval_more) {
                flag = interval_more - (interval_more - tiposIdentificacao.size());
            } else {
                flag = interval_more;
            }
            int location = 0;

            for (int i = interval_less; i < flag; i++) {
                // RFID types are skipped, so a page can show fewer than four buttons, and a page
                // whose four entries are all RFID shows none.
                if (tiposIdentificacao.get(i).getTipo() != Constants.TIPO_RFID) {
                    Button buttonCurrent = new Button(tiposIdentificacao.get(i).getDescricao());
                    buttonCurrent.setPrefSize(100, 20);
                    // The fixed menu style is a fallback that the themed style overwrites whenever
                    // MidiaFactory returns an instance.
                    buttonCurrent.setStyle(StyleCss.css_menu_button);
                    buttonCurrent.setOnAction(this);
                    buttonCurrent.setUserData(tiposIdentificacao.get(i));
                    if(MidiaFactory.get() != null) {
                        buttonCurrent.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
                    }
                    grid.add(buttonCurrent, 0, location);

                    // Buttons go into column 0 on every second row (0, 2, 4, 6), leaving a blank
                    // row between options.
                    location += 2;
                }            
            }
            
            // Next is hidden once the window reaches the end. With exactly 4 types, interval_more
            // is 4, which equals the size, so there is no second page.
            if (interval_more >= tiposIdentificacao.size()) {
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
    
    
    /**
     * Linear search by identifier, where Objects.equals also matches two null identifiers. When
     * several entries match, the last one wins, and with no match a new empty
     * TempTipoIdentificacao is returned instead of null.
     */
    private TempTipoIdentificacao pesquisaTipoIdentificacao(Long identificador){     
        TempTipoIdentificacao select = new TempTipoIdentificacao();            
        for(TempTipoIdentificacao opcao : tiposIdentificacao){
            if(Objects.equals(opcao.getIdentificador(), identificador)){
                select = opcao;
            }        
        }
        return select; 
    }
        
    private void showAlert(String title, String header, String content) {
        Alert alert = new Alert(Alert.AlertType.ERROR);
        alert.setTitle(title);
        alert.setHeaderText(header);
        alert.setContentText(content);
        alert.showAndWait();
    }
}
