/*
 * Card recording screen for an RDM reader. It puts the serial reader into read mode, waits up to
 * 25 seconds for a card, shows the code it reads, and sends that code with the code printed on the
 * card to the server. Reading runs on background threads, and the controller is itself the
 * ChangeListener handed to the serial layer, so changed runs off the JavaFX thread and passes UI
 * work to Platform.runLater. The shared flag records that a card was read or the user left, which
 * stops the timeout from replacing the page. The server status then picks the success page, an
 * inactive-card notice or a generic recording error.
 */
package com.fenrevio.touchaccesstotem.view;

import com.fenrevio.touchaccesstotem.Main;
import com.fenrevio.touchaccesstotem.communication.impl.ServiceSuccessMessage;
import com.fenrevio.touchaccesstotem.constants.Constants;
import com.fenrevio.touchaccesstotem.constants.Erros;
import com.fenrevio.touchaccesstotem.constants.StyleCss;
import com.fenrevio.touchaccesstotem.midiafactory.MidiaFactory;
import com.fenrevio.touchaccesstotem.serial.api.SerialCommunication;
import com.fenrevio.touchaccesstotem.serial.api.TotemSimpleStringProperty;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempCartaoIdentificacao;

import java.util.logging.Level;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

import org.apache.log4j.Logger;

public class LerCartaoRDMController extends GenericController implements ChangeListener {

    private static final Logger logger = Logger.getLogger(LerCartaoRDMController.class);
    @FXML   private GridPane  groupButtons;
    @FXML   private GridPane  body;
    @FXML   private Label codLido, lblCodigoLido, info, procedimento, informeCodCartao;
    @FXML   private TextField codImpressoCartao;
    @FXML   private Button confirmar, reler, voltar;
    /**
     * Holds the last card sent to the server, replaced by the server's reply in confirmar. It is
     * null until confirmar builds one, and getCartao returns null before then.
     */
    private         TempCartaoIdentificacao  cartao;
    /**
     * Set when a card arrives or back is pressed; the 25-second timer shows the no-card failure
     * only while it is still false. Nothing in this class sets it back to false.
     */
    private         boolean flag = false;

    public LerCartaoRDMController() {
        super(0);
    }

    @FXML
    private void initialize() {
        body.setStyle(StyleCss.getCssBackgroundGradient(MidiaFactory.get().getSecundaryColor(), MidiaFactory.get().getCorBorda(), MidiaFactory.get().getCorSecundariaGradiente()));
        confirmar.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        reler.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        voltar.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        setCoresLabels();
        groupButtons.setVisible(false);  //deixando invisivel, so aparece quando um cartao for lido.
        // Reading starts as soon as the view loads, so the screen is already listening when it
        // appears.
        waitForRFIDCardBackground();
    }

    public void redireciona(){
        Main.getMain().setIdUltimaPagina(Constants.PATH_GRAVA_CARTAO_RFID);
        Main.getMain().showLayoutGeneric(new InformeCodigoCartaoController(), "/InformeCodigoCartaoLayout.fxml");     
    }
    
    @FXML 
    public void actionBack(){
        // Setting flag before leaving keeps a pending timeout from showing the no-card failure
        // over the next page.
        flag = true;
        redireciona();
    }
    @FXML
    public void reler() {
        // The hide is queued on the JavaFX thread, and then a new read and a new 25-second timer
        // start.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                groupButtons.setVisible(false);
            }
        });
        waitForRFIDCardBackground();
    }

    @FXML
    public void confirmar() {
        if (!codImpressoCartao.getText().isEmpty()) {
            cartao = new TempCartaoIdentificacao();
            cartao.setCodigoCartao(codImpressoCartao.getText());
            // The code shown on screen passes through SerialCommunication.filter before it is
            // stored as the recording code, while the printed code is sent exactly as typed.
            cartao.setCodigoCartaoGravacao(SerialCommunication.get().filter(codLido.getText()));
            ServiceSuccessMessage service = new ServiceSuccessMessage();
            Main.getMain().setIdUltimaPagina(Constants.PATH_GRAVA_CARTAO_RFID);
            try {
                // This call blocks until the server answers, and its return value replaces cartao.
                // Any exception is logged and then passed to showFailMessage.
                cartao = service.sendMessage(cartao); //Enviando o cartao ao servidor        
                if (cartao.getStatus().shortValue() == Constants.RESP_WEB_SERVICE_OK) {
                    showSuccessLayout();
                } else {
                    // Any status other than OK is split into the inactive-card case and every
                    // other value, which gets the generic server recording error.
                    if (cartao.getStatus() == Constants.CARTAO_INATIVO) {
                        showFailLayout(Erros.avisoCartaoInativo);
                    } else {
                        showFailLayout(Erros.erroGravaCartaoServidor);
                    }
                }
            } catch(Exception ex){
                logger.error(ex.getClass(), ex);
                showFailMessage(ex.getMessage());
            }
        } else {
            // Without a printed code nothing is sent. After the alert closes, reading is restarted
            // so the user can scan again.
            showAlert(Erros.erro, "", "Informe o código impresso no cartão para continuar!");    
            waitForRFIDCardBackground();   
        }
    }
    
    public void showFailMessage(String message) {
        Main.getMain().setIdUltimaPagina(Constants.PATH_GRAVA_CARTAO_RFID);
        Main.getMain().showFailLayout(message);
        java.util.logging.Logger.getLogger(LerCartaoRDMController.class.getName()).log(Level.SEVERE, message);
    }

    public LerCartaoRDMController(int from) {
        super(from);
    }

    @Override
    public void changed(ObservableValue observable, Object oldValue, Object newValue) {
        // The board's answer to the read-mode code is not a card.
        if (!SerialCommunication.get().isData(newValue)) {
            return;
        }
        flag = true;
        System.out.println("RFID: " + newValue);
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                // This part runs on the JavaFX thread: it makes the button group appear and shows
                // the read code, which confirmar later reads.
                flag = true;
                Main.getMain().setIdUltimaPagina(Constants.PATH_GRAVA_CARTAO_RFID);
                groupButtons.setVisible(true);
                lblCodigoLido.setText(Constants.codLido);
                codLido.setText((String) newValue);
            }
        });

    }
    
    private void waitForRFIDCardBackground() {
        // The Task calls modoLeitura with a property wrapping this controller, so later values
        // from the reader reach changed, and then it starts the timeout. The 25 * 1000 = 25000 ms
        // wait runs on its own thread, so this task ends right away.
        Task<Void> waitForRFIDCard = new Task<Void>() {
            @Override
            protected Void call() throws Exception {
                System.out.println("Gravar Cartao RFID -> waitForRFIDCardBackground");
                SerialCommunication.get().modoLeitura(new TotemSimpleStringProperty(LerCartaoRDMController.this));
                timerBackground(1000 * 25);
                return null;
            }

        };
        new Thread(waitForRFIDCard).start();
    }
    
    
    private void sleep(long time) {
        try {
            // If the wait is interrupted, the error is logged and the failure page is shown, but
            // the method still returns normally. The sleeper task therefore still succeeds and its
            // timeout check still runs.
            Thread.sleep(time);
        } catch (InterruptedException ex) {
            logger.error(ex.getClass(), ex);
            Main.getMain().setIdUltimaPagina(Constants.PATH_GRAVA_CARTAO_RFID);
            Main.getMain().showFailLayout(Erros.erroSleep + ex.getMessage());
        }
    }

    private void timerBackground(long time) {
        Task<Void> sleeper = new Task<Void>() {
            @Override
            protected Void call() throws Exception {
                sleep(time);
                return null;
            }

        };
        // When the sleep ends, the check runs on the JavaFX thread. If no card was read and back
        // was not pressed, the page is replaced by the no-card failure.
        sleeper.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        if (!flag) {
                            Main.getMain().setIdUltimaPagina(Constants.PATH_GRAVA_CARTAO_RFID);
                            Main.getMain().showFailLayout(Erros.erroNenhumCartaoIdentificado);
                        }
                    }
                });
            }
        });

        new Thread(sleeper).start();
        
        

    }
    
    
    
    
    
    /**
     * Both layout helpers queue the page switch with runLater, so the outcomes of confirmar always
     * change pages on the JavaFX thread.
     */
    public void showSuccessLayout() {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                Main.getMain().showLayoutGeneric(new SuccessController(), "/SuccessLayout.fxml");
            }
        });
    }

    public void showFailLayout(String msg) {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                Main.getMain().showFailLayout(msg);
            }
        });
    }
    
    public TempCartaoIdentificacao getCartao(){
        return cartao;
    }

    private static void showAlert(String title, String header, String content) {
        Alert alert = new Alert(Alert.AlertType.ERROR);
        alert.setTitle(title);
        alert.setHeaderText(header);
        alert.setContentText(content);
        alert.showAndWait();
    }

    private void setCoresLabels() {
        info.setStyle("-fx-text-fill: " + MidiaFactory.get().getCorTexto());
        procedimento.setStyle("-fx-text-fill: " + MidiaFactory.get().getCorTexto());
        informeCodCartao.setStyle("-fx-text-fill: " + MidiaFactory.get().getCorTexto());
        lblCodigoLido.setStyle("-fx-text-fill: " + MidiaFactory.get().getCorTexto());
        codLido.setStyle("-fx-text-fill: " + MidiaFactory.get().getCorTexto());
    }
}
