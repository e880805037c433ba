/*
 * Writes a code to an RFID card through the serial port and lets the user confirm the result with
 * a service. setCartao stores the card and, on the FX thread, starts a background task that puts
 * the port in write mode with the card's code and starts a 20 s timer. Serial values reach changed
 * through the TotemSimpleStringProperty built around this controller. Card data sets flag,
 * switches the port back to read mode and reveals the confirm, rewrite and back buttons. flag is
 * shared by the serial callback, the timer and the button handlers, and it decides whether the
 * timeout shows a "no card" error.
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
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

import org.apache.log4j.Logger;

public class GravarCartaoRFIDController extends GenericController implements ChangeListener {

    private static final Logger logger = Logger.getLogger(GravarCartaoRFIDController.class);

    @FXML
    private GridPane groupButtons;

    @FXML
    private GridPane body;

    @FXML
    private Button regravar;

    @FXML
    private Button confirmar;

    @FXML
    private Button voltar;

    @FXML
    private Label codGravacao;

    @FXML
    private Label lblCodigoGravacao;
    
    @FXML
    private Label info;
    
    @FXML
    private Label procedimento;

    /**
     * Card being written. setCartao must set it before waiting starts, because the write task
     * reads its code, and confirmar replaces it with the service's reply.
     */
    private TempCartaoIdentificacao cartao;

    /**
     * Becomes true once card data arrives or the user goes back; the 20 s timer reports "no card"
     * only while it is still false.
     */
    private boolean flag = false;

    public GravarCartaoRFIDController() {
        super(0);
    }

    public GravarCartaoRFIDController(int from) {
        super(from);
    }

    @FXML
    private void initialize() {
        body.setStyle(StyleCss.getCssBackgroundGradient(MidiaFactory.get().getSecundaryColor(), MidiaFactory.get().getCorBorda(), MidiaFactory.get().getCorSecundariaGradiente()));
        confirmar.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        regravar.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        voltar.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(), MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        setCoresLabels();
        // The buttons stay hidden until a card has been written.
        groupButtons.setVisible(false);
    }

    /**
     * Used by the back button and by the 5 s timer after success. It marks this page as the last
     * one so later screens know where the user came from.
     */
    public void redireciona() {
        Main.getMain().setIdUltimaPagina(Constants.PATH_GRAVA_CARTAO_RFID);
        Main.getMain().showLayoutGeneric(new InformeCodigoCartaoController(), "/InformeCodigoCartaoLayout.fxml");
    }

    @FXML
    public void actionBack() {
        // Setting flag before leaving stops a pending 20 s timer from showing the "no card" error
        // over the next screen.
        flag = true;
        redireciona();
    }

    //REGRAVAR
    @FXML
    public void regravar() {

        Platform.runLater(new Runnable() {
            //método run usado para atualizar a UI
            public void run() {
                //atualização da ui aqui
                groupButtons.setVisible(false);
            }
        });

        // flag is cleared so that the 20 s timeout can report a missing card again.
        flag = false;
        // Puts the port back in write mode with the same card code and starts a fresh 20 s timer.
        waitForRFIDCardBackground();
    }

    // BOTAO CONFIRMAR
    @FXML
    public void confirmar() {

        ServiceSuccessMessage service = new ServiceSuccessMessage();
        // Set before calling the service, so the fail screen's OK button returns to the card-code
        // screen.
        Main.getMain().setIdUltimaPagina(Constants.PATH_GRAVA_CARTAO_RFID);
        try {
            cartao = service.sendMessage(cartao);

            // There are three outcomes: an OK status shows success, an inactive status shows the
            // inactive-card warning, and anything else shows the server-write error. An exception,
            // including one from a missing status, ends in showFailMessage.
            if (cartao.getStatus().shortValue() == Constants.RESP_WEB_SERVICE_OK) {
                showSuccessLayout();
            } else if (cartao.getStatus() == Constants.CARTAO_INATIVO) {
                showFailLayout(Erros.avisoCartaoInativo);
            } else {
                showFailLayout(Erros.erroGravaCartaoServidor);
            }
        } catch (Exception ex) {
            logger.error(ex.getClass(), ex);
            showFailMessage(ex.getMessage());
        }
    }

    /**
     * Sets the last-page id, shows the fail screen and also logs the message at SEVERE through
     * java.util.logging, in addition to log4j.
     */
    public void showFailMessage(String message) {
        Main.getMain().setIdUltimaPagina(Constants.PATH_GRAVA_CARTAO_RFID);
        Main.getMain().showFailLayout(message);
        java.util.logging.Logger.getLogger(GravarCartaoRFIDController.class.getName()).log(Level.SEVERE, message);
    }

    @Override
    public void changed(ObservableValue observable, Object oldValue, Object newValue) {
        // Only card data stops the timeout message, not the board's answer to the mode code.
        if(SerialCommunication.get().isData(newValue)){
            flag = true;
            System.out.println("RFID: " + newValue);
            // Passes on only the filtered card value, and processaGravacao moves the UI updates
            // onto the FX thread.
            processaGravacao(SerialCommunication.get().filter(newValue));
        }
    }

    ///FUNCOES RFID
    private void waitForRFIDCardBackground() {

        // timerBackground starts its own thread and returns at once, so this task ends right after
        // the port is put in write mode.
        Task<Void> waitForRFIDCard = new Task<Void>() {
            @Override
            protected Void call() throws Exception {
                System.out.println("Gravar Cartao RFID -> waitForRFIDCardBackground");
                //Configura a porta de comunicacao RFID em modo de gravacao
                SerialCommunication.get().modoGravacao(new TotemSimpleStringProperty(GravarCartaoRFIDController.this), cartao.getCodigoCartaoGravacao());
                //Aguarda 20s e avisa o usuario se nenhum cartao foi lido
                timerBackground(20000);
                return null;
            }
        };

        // starts Task to wait for RFID; a port that cannot be opened ends on the fail screen
        waitForRFIDCard.setOnFailed(event -> showFailMessage(waitForRFIDCard.getException().getMessage()));
        // Runs on a new thread so the FX thread is not blocked while the port is configured.
        new Thread(waitForRFIDCard).start();

    }

    /**
     * An interruption is not rethrown, so the sleeping task still succeeds and its success handler
     * runs early.
     */
    private void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            logger.error(ex.getClass(), ex);
            Main.getMain().setIdUltimaPagina(Constants.PATH_GRAVA_CARTAO_RFID);
            Main.getMain().showFailLayout(Erros.erroSleep + ex.getMessage());
        }
    }

    /**
     * Sleeps on its own thread, then checks flag on the FX thread. If a card is read at 8 s, flag
     * is already true at 20 s and nothing is shown. If no card is read, the "no card" fail screen
     * appears.
     */
    private void timerBackground(long time) {
        Task<Void> sleeper = new Task<Void>() {
            @Override
            protected Void call() throws Exception {
                sleep(time);
                return null;
            }
        };

        sleeper.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                Platform.runLater(new Runnable() {
                    //método run usado para atualizar a UI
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
     * Unlike timerBackground, this ignores flag and always calls redireciona when the time is up.
     */
    private void timerSucess(long time) {
        Task<Void> sleeper = new Task<Void>() {
            @Override
            protected Void call() throws Exception {
                sleep(time);
                return null;
            }
        };

        sleeper.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                Platform.runLater(new Runnable() {
                    //método run usado para atualizar a UI
                    public void run() {
                        redireciona();
                    }
                });
            }
        });
        new Thread(sleeper).start();

    }

    public void showSuccessLayout() {
        Platform.runLater(new Runnable() {
            //método run usado para atualizar a UI
            public void run() {
                // The 5 s timer starts before the success screen loads, so that screen stays up
                // about 5 s before the card-code screen returns.
                timerSucess(5000);
                Main.getMain().showLayoutGeneric(new SuccessController(), "/SuccessLayout.fxml");
            }
        });

    }

    /**
     * Does not set the last-page id, so callers such as confirmar set it beforehand.
     */
    public void showFailLayout(final String msg) {
        Platform.runLater(new Runnable() {
            //método run usado para atualizar a UI
            public void run() {

                Main.getMain().showFailLayout(msg);

            }

        });
    }

    public void processaGravacao(final String newValue) {
        // Takes the port out of write mode and reopens it in read mode bound to this controller. A
        // failure there is only logged and the UI is still updated.
        SerialCommunication.get().disconnect();
        
        try {
            SerialCommunication.get().modoLeitura(new TotemSimpleStringProperty(this));
        } catch (Exception ex) {
            logger.error(ex.getClass(), ex);
        }

        
        Platform.runLater(new Runnable() {
            //método run usado para atualizar a UI
            public void run() {
                //atualização da ui aqui
                flag = true;
                Main.getMain().setIdUltimaPagina(Constants.PATH_GRAVA_CARTAO_RFID);
                groupButtons.setVisible(true);
                // Shows the value read back from the card in place of the expected code set by
                // setCartao.
                lblCodigoGravacao.setText(Constants.codGravado);
                codGravacao.setText(newValue);
            }
        });

    }

    public TempCartaoIdentificacao getCartao() {
        return cartao;
    }

    /**
     * Must be called after the FXML has loaded, because it starts the write and writes to the code
     * label.
     */
    public void setCartao(final TempCartaoIdentificacao cartao) {
        this.cartao = cartao;

        Platform.runLater(new Runnable() {
            //método run usado para atualizar a UI
            public void run() {
                //Inicia a gravacao e o tempo de espera do RFID
                waitForRFIDCardBackground();

                // Shows the code to be written until processaGravacao replaces it with the value
                // read back.
                codGravacao.setText(cartao.getCodigoCartaoGravacao());
            }
        });
    }

    /**
     * Colours the four labels with the theme's text colour.
     */
    private void setCoresLabels() {
        lblCodigoGravacao.setStyle("-fx-text-fill: " + MidiaFactory.get().getCorTexto());
        info.setStyle("-fx-text-fill: " + MidiaFactory.get().getCorTexto());
        procedimento.setStyle("-fx-text-fill: " + MidiaFactory.get().getCorTexto());
        codGravacao.setStyle("-fx-text-fill: " + MidiaFactory.get().getCorTexto());
    }
}
