/*
 * Applies the theme colours, waits 2000 ms on a background thread, then shows either the success
 * or the biometry fail screen. A random draw picks between them, so the result does not depend on
 * any reading. The wait starts from initialize as soon as the layout loads.
 */
package com.fenrevio.touchaccesstotem.view;

import com.fenrevio.touchaccesstotem.Main;
import com.fenrevio.touchaccesstotem.constants.Erros;
import com.fenrevio.touchaccesstotem.constants.StyleCss;
import com.fenrevio.touchaccesstotem.midiafactory.MidiaFactory;

import java.util.Random;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

import org.apache.log4j.Logger;

public class ProcessingController extends GenericController {

    private static final Logger logger = Logger.getLogger(ProcessingController.class);
    @FXML
    private GridPane body;
    @FXML
    private Label title;

    public ProcessingController() {
        super(0);
    }

    public ProcessingController(int identificacaoTela) {
        super(identificacaoTela);
    }

    @FXML
    private void initialize() {
        body.setStyle(StyleCss.getCssBackgroundGradient(MidiaFactory.get().getSecundaryColor(),
                MidiaFactory.get().getCorBorda(), MidiaFactory.get().getCorSecundariaGradiente()));
        title.setStyle("-fx-text-fill: " + MidiaFactory.get().getCorTexto());
        processingBiometryReading();
    }

    private void processingBiometryReading() {
        // The Task runs on its own thread so the FX thread is not blocked during the wait; an
        // interruption is only logged, and the task still completes successfully.
        Task<Void> sleeper = new Task<Void>() {
            @Override
            protected Void call() throws Exception {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException ex) {
                    logger.error(ex.getClass(), ex);
                }
                return null;
            }
        };
        // Only a successful task triggers the screen change; the handler then queues it with
        // runLater.
        sleeper.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent event) {
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        Random random = new Random();
                        // nextInt(101) gives 0 to 100. Values 0 to 69, which is 70 of the 101,
                        // show success, about 69 percent; 70 to 100 show erroBiometria.
                        int nextInt = random.nextInt(101);
                        if (nextInt < 70) {
                            Main.getMain().showSuccessLayout("Operação efetuada com sucesso!", null);
                        } else {
                            Main.getMain().showFailLayout(Erros.erroBiometria);
                        }
                    }
                });
            }
        });
        new Thread(sleeper).start();

    }

}
