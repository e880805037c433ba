/*
 * Shows the success screen after a protocol has been sent. initialize runs on FXML load and clears
 * the two info labels. setMessage then builds the screen: it sets the response text, shows the
 * chosen sector and average wait only when the remote options flag equals 1, styles the background
 * and loads two logos from the classpath. Last, a four-second background task ends by switching to
 * a screen picked from Main's last-page id.
 */
package com.fenrevio.touchaccesstotem.view;

import com.fenrevio.basementorexceptions.exceptions.impl.decoder.ExceptionDecodeHexString64;
import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;
import com.fenrevio.basementorexceptions.exceptions.impl.webservice.ExceptionWebService;
import com.fenrevio.touchaccesstotem.Main;
import com.fenrevio.touchaccesstotem.communication.impl.ServiceOpcoes;
import com.fenrevio.touchaccesstotem.constants.Constants;
import com.fenrevio.touchaccesstotem.constants.StyleCss;
import com.fenrevio.touchaccesstotem.midiafactory.MidiaFactory;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempOpcoes;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempProtocoloAtendimentoRet;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

public class SuccessController extends GenericController {

    private static final Logger logger = Logger.getLogger(SuccessController.class);

    @FXML
    private ImageView imgTouch;
    @FXML
    private ImageView imgEmpresa;
    @FXML
    private GridPane body;
    @FXML
    private Label response;
    @FXML
    private Label info1;
    @FXML
    private Label info2;
    /**
     * Held only so getMessage can return it; the label itself is written in setMessage.
     */
    private String message;
    /**
     * protocoloRet holds the TempProtocoloAtendimentoRet returned by the send. It must be set with
     * setProtocoloRet before setMessage, which reads it.
     */
    private Object protocoloRet;

    /**
     * The constructor. The constructor is called before the initialize()
     * method.
     */
    public SuccessController() {
        super(0);
    }

    public SuccessController(int x) {
        super(x);
    }

    public String getMessage() {
        return message;
    }

    /**
     * This is where the screen is really filled in. A null message leaves the label's current
     * text, but every later step still runs.
     */
    public void setMessage(String message) {
        this.message = message;
        if (message != null) {
            response.setText(message);
        }

        // With no protocoloRet set yet, the info lines are cleared and the options service is
        // never called.
        if (protocoloRet != null) {
            ServiceOpcoes service = new ServiceOpcoes();
            try {
                TempOpcoes op = service.getOpcoes();
                // Only a non-null flag whose short value is exactly 1 shows the lines. Null or any
                // other value, such as 0 or 2, clears them.
                if (op.getExibirTempoMedioEsperaTotem() != null) {
                    if (op.getExibirTempoMedioEsperaTotem().shortValue() == 1) {
                        // The cast assumes setProtocoloRet was given a
                        // TempProtocoloAtendimentoRet; any other type throws ClassCastException
                        // here.
                        TempProtocoloAtendimentoRet protRet = (TempProtocoloAtendimentoRet) protocoloRet;
                        info1.setText("Setor escolhido: " + protRet.getSetor());
                        info2.setText("Tempo médio de espera: " + protRet.getTempoMedioEspera() + " minutos");
                    } else {
                        disableFields();
                    }
                } else {
                    disableFields();
                }
            } catch (ExceptionDecodeHexString64 | ExceptionWebService | ExceptionIO e) {
                logger.error(e.getClass(), e);
            }
        } else {
            disableFields();
        }

        body.setStyle(StyleCss.getCssBackgroundGradient(MidiaFactory.get().getSecundaryColor(), MidiaFactory.get().getCorBorda(), MidiaFactory.get().getCorSecundariaGradiente()));

        // Both streams are closed by try-with-resources. If the first image loads and the second
        // throws IOException, imgTouch is already set and imgEmpresa is not.
        try (InputStream touch = getClass().getResourceAsStream("/media/touchlogo.png");
                InputStream empresa = getClass().getResourceAsStream("/media/logoempresa.png")) {
            BufferedImage bufferedImage = ImageIO.read(touch);
            Image image = SwingFXUtils.toFXImage(bufferedImage, null);
            imgTouch.setImage(image);
            bufferedImage = ImageIO.read(empresa);
            image = SwingFXUtils.toFXImage(bufferedImage, null);
            imgEmpresa.setImage(image);
        } catch (IOException ex) {
            logger.error(ex.getClass(), ex);
        }

        // Called last, so the four-second wait starts only after the screen has been filled.
        successfulReading();
    }

    /**
     * Clears both info labels. It is called from initialize and again from setMessage, so it must
     * be safe to repeat.
     */
    public void disableFields() {
        info1.setText(null);
        info2.setText(null);
        body.getChildren().remove(1, 1);
    }

    public Object getProtocoloRet() {
        return protocoloRet;
    }

    public void setProtocoloRet(Object protocoloRet) {
        this.protocoloRet = protocoloRet;
    }

    /**
     * Initializes the controller class. This method is automatically called
     * after the fxml file has been loaded.
     */
    @FXML
    private void initialize() {
        // Text colour is applied only when MidiaFactory.get() returns an instance; otherwise the
        // FXML defaults stay.
        if (MidiaFactory.get() != null) {
            info1.setStyle("-fx-text-fill: " + MidiaFactory.get().getCorTexto());
            info2.setStyle("-fx-text-fill: " + MidiaFactory.get().getCorTexto());
        }
        disableFields();
    }
    
    /**
     * Overridden with an empty body, so the Main passed in is ignored.
     */
    @Override
    public void setMainApp(Main mainApp) {
    }

    /**
     * The wait runs inside a Task on its own thread, so the JavaFX thread is not blocked while the
     * screen is visible.
     */
    private void successfulReading() {
        /*
 * Uma nova Tarefa aguarda 4 segundos com a tela de sucesso exibida.
         */
        Task<Void> sleeper = new Task<Void>() {
            @Override
            protected Void call() throws Exception {
                try {
                    Thread.sleep(4000);
                } catch (InterruptedException ex) {
                    logger.error(ex.getClass(), ex);
                }
                return null;
            }
        };
        /*
 * Ao fim da espera (OnSucceeded), volta para a tela adequada de acordo com
 * a última página registrada.
         */
        sleeper.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                // The switch is posted with runLater, so the layout change runs on the JavaFX
                // application thread after any events already queued.
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        switch (Main.getMain().getIdUltimaPagina()) {
                            case Constants.PATH_CONFIGURATION:
                                Main.getMain().showLayoutGeneric(
                                		new ConfigurationController(), "/ConfigurationLayout.fxml");
                                break;
                            // PATH_SETORES is the value both sector handlers set before sending.
                            // It leads to OptionAcessController, which uses the same
                            // OptionLayout.fxml as the default branch but a different controller.
                            case Constants.PATH_SETORES:
                                Main.getMain().showLayoutGeneric(new OptionAcessController(),
                                		"/OptionLayout.fxml");
                                break;
                            case Constants.PATH_GRAVA_CARTAO_RFID:
                                Main.getMain().showLayoutGeneric(new InformeCodigoCartaoController(), "/InformeCodigoCartaoLayout.fxml");
                                break;
                            default:
                                Main.getMain().showLayoutGeneric(new OptionController(),
                                		"/OptionLayout.fxml");
                                break;
                        }
                    }
                });
            }
        }
        );
        // The Task is started on a new plain thread; nothing else here keeps a reference to it.
        new Thread(sleeper).start();
    }
}
