/*
 * Waits for an RFID card on the serial board and decides the next screen from the card value and
 * the protocol held by Main. initialize styles the screen, shows the waiting panel and starts a
 * background task. That task registers this controller as the listener of the serial reading, then
 * starts a 20 second timeout. Values arriving in changed are filtered and passed to
 * processaLeitura. processaLeitura either cancels an attendance or looks up the person and routes
 * onward. The shared flag stops the timeout's fail screen once a card was read, back was pressed
 * or the connection failed.
 */
package com.fenrevio.touchaccesstotem.view;

import com.fenrevio.basementorexceptions.exceptions.impl.decoder.ExceptionDecodeHexString64;
import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;
import com.fenrevio.basementorexceptions.exceptions.impl.webservice.ExceptionWebService;
import com.fenrevio.touchaccesstotem.Main;
import com.fenrevio.touchaccesstotem.communication.impl.ServiceCancelaAtendimento;
import com.fenrevio.touchaccesstotem.communication.impl.ServiceGetClient;
import com.fenrevio.touchaccesstotem.communication.impl.ServiceTipoAtendimento;
import com.fenrevio.touchaccesstotem.constants.Constants;
import com.fenrevio.touchaccesstotem.constants.Erros;
import com.fenrevio.touchaccesstotem.constants.StyleCss;
import com.fenrevio.touchaccesstotem.midiafactory.MidiaFactory;
import com.fenrevio.touchaccesstotem.serial.api.SerialCommunication;
import com.fenrevio.touchaccesstotem.serial.api.TotemSimpleStringProperty;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempIdentificacaoPessoa;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempPessoa;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempProtocoloAtendimento;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempTipoAtendimento;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

public class RFIDController extends GenericController implements ChangeListener {

    private static final Logger logger = Logger.getLogger(RFIDController.class);

    @FXML
    private ImageView imgRFID;
    @FXML
    private GridPane body;
    @FXML
    private Button voltar;
    @FXML
    private VBox esperaLeitura;
    @FXML
    private HBox processaLeitura;
    @FXML
    private VBox liberaAcesso;
    @FXML
    private ProgressIndicator espera;
    @FXML
    private Label labelEsperaLeitura;
    @FXML
    private Label title;
    @FXML
    private Label lblSenha;
    @FXML
    private Label senha;
    @FXML
    private Label liberandoAcesso;

    /**
     * Set to true by actionBack, by processaLeitura and by the connection error path; the timeout
     * shows its fail screen only while this is still false.
     */
    private boolean flag = false;

    public RFIDController() {
        super(0);
    }

    public RFIDController(int identificacaoTela) {
        super(identificacaoTela);
    }

    @FXML
    private void initialize() {
        body.setStyle(StyleCss.getCssBackgroundGradient(MidiaFactory.get().getSecundaryColor(),
                MidiaFactory.get().getCorBorda(), MidiaFactory.get().getCorSecundariaGradiente()));
        voltar.setStyle(StyleCss.getCssButton(MidiaFactory.get().getCorBotoes(),
                MidiaFactory.get().getCorBotoesGradiente(), MidiaFactory.get().getCorTextoBotoes()));
        setCoresLabels();
        try {
            // A missing or unreadable image shows the fail screen, but initialisation goes on and
            // card reading still starts.
            setImage();
        } catch (IOException ex) {
            logger.error(ex.getClass(), ex);
            Main.getMain().showFailLayout(Erros.erro + ex.getMessage());
        }
        // Only the waiting panel is visible at first; the processing and release panels are
        // enabled but hidden.
        espera.setVisible(true);
        esperaLeitura.setDisable(false);
        esperaLeitura.setVisible(true);
        processaLeitura.setDisable(false);
        processaLeitura.setVisible(false);
        liberaAcesso.setDisable(false);
        liberaAcesso.setVisible(false);
        waitForRFIDCardBackground();
    }
    
    private void setImage() throws IOException{
        // try-with-resources closes the classpath stream after ImageIO decodes it into the AWT
        // image that SwingFXUtils converts.
        try (InputStream in = getClass().getResourceAsStream("/media/rfid.png")) {
            BufferedImage bufferedImage = ImageIO.read(in);
            Image image = SwingFXUtils.toFXImage(bufferedImage, null);
            imgRFID.setImage(image);
        }
    }

    @FXML
    public void actionBack() {
        // Set before navigating so a pending timeout does not replace the screen chosen here; the
        // serial link is closed so no further readings arrive.
        flag = true;
        SerialCommunication.get().disconnect();
        // Returns to the screen recorded as last and clears the protocol field that screen filled,
        // so that step starts again empty; any other value goes back to the option list.
        switch (Main.getMain().getIdUltimaPagina()) {
            case Constants.PATH_OPTION_ACESS:
                Main.getMain().getProtocolo().setTipoIdentificacao(null);
                Main.getMain().showLayoutGeneric(new OptionAcessController(), "/OptionAcessLayout.fxml");
                break;
            case Constants.PATH_IDENTIFICACAO:
                Main.getMain().getProtocolo().setIdentificacao(null);
                Main.getMain().showLayoutGeneric(new IdentificacaoController(), "/IdentificacaoLayout.fxml");
                break;
            default:
                Main.getMain().showLayoutGeneric(new OptionController(), "/OptionLayout.fxml");
                break;
        }
    }

    @Override
    public void changed(ObservableValue observable, Object oldValue, Object newValue) {
        if (SerialCommunication.get().isReady("#", newValue)) {
            labelEsperaLeitura.setText("Aproxime o cartao...");
        }

        if (SerialCommunication.get().isData(newValue)) {
            System.out.println("RFID: "+newValue);
            processaLeitura(SerialCommunication.get().filter(newValue));
        }
    }

    private void waitForRFIDCardBackground() {
        // Sets the prompt on the calling thread before the background task starts.
        startThreadConnect();
        final Task<Void> waitForRFIDCard = new Task<Void>() {
            @Override
            protected Void call() throws Exception {
                try {
                    // Wrapping this controller in TotemSimpleStringProperty is what routes serial
                    // values into changed.
                    SerialCommunication.get().modoLeitura(new TotemSimpleStringProperty(RFIDController.this));
                } catch (Exception ex) {
                    logger.error(ex.getClass(), ex);
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            // Marks the screen as handled so the timeout started below does not
                            // replace this connection error screen.
                            flag = true;
                            Main.getMain().showFailLayout(
                                    "Houve um erro ao conectar-se com a placa. Verifique os cabos de conexão e a transmissão de dados.\n" + ex.getMessage());
                        }
                    });
                }
                // The countdown starts only after modoLeitura returns or throws, so 20000 ms (20
                // s) are counted from that point, not from initialize.
                timerBackground(20000);
                return null;
            }

           
        };
        new Thread(waitForRFIDCard).start();
    }

    /**
     * Sleeps for the given time on a separate thread; on success, a runLater step shows
     * erroNenhumCartaoIdentificado unless flag has been set.
     */
    private void timerBackground(final long time) {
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
                    @Override
                    public void run() {
                        if (!flag) {
                            Main.getMain().showFailLayout(Erros.erroNenhumCartaoIdentificado);
                        }
                    }
                });
            }
        });
        new Thread(sleeper).start();
    }

    private void sleep(long millis) {
        try {
            // An interruption records PATH_GRAVA_CARTAO_RFID as the last page and shows a fail
            // screen; the method then returns normally, so the timeout check in timerBackground
            // still runs.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            logger.error(e.getClass(), e);
            Main.getMain().setIdUltimaPagina(Constants.PATH_GRAVA_CARTAO_RFID);
            Main.getMain().showFailLayout(Erros.erroSleep + e.getMessage());
        }
    }

    private void processaLeitura(String newValue) {
        // Set first so the pending timeout stays silent; the serial link is closed so a second
        // card value cannot start another lookup.
        flag = true;
        System.out.println("Processando leitura...");
        ServiceGetClient serviceClient = new ServiceGetClient();
        SerialCommunication.get().disconnect();
        TempProtocoloAtendimento atendimento;

        // Coming from configuration, the card value alone identifies the attendance to cancel:
        // true shows success, while false or an exception shows erroCancelarAtendimento.
        if (Main.getMain().getIdUltimaPagina() == Constants.PATH_CONFIGURATION) {
            TempIdentificacaoPessoa id = new TempIdentificacaoPessoa();
            id.setIdentificacao(newValue);
            ServiceCancelaAtendimento cancelaAtendimento = new ServiceCancelaAtendimento();
            try {
                boolean result = cancelaAtendimento.cancelaAtendimento(id);
                if (result) {
                    Main.getMain().showLayoutGeneric(new SuccessController(), "/SuccessLayout.fxml");
                } else {
                    Main.getMain().showFailLayout(Erros.erroCancelarAtendimento);
                }

            } catch (Exception ex) {
                logger.error(ex.getClass(), ex);
                Main.getMain().showFailLayout(Erros.erroCancelarAtendimento + ex.getMessage());
            }
        } else {
            TempPessoa pessoa = null;
            try {

                // The protocol object owned by Main is changed in place, so later screens see the
                // card code and person data set here.
                atendimento = Main.getMain().getProtocolo();
                Main.getMain().setIdUltimaPagina(Constants.PATH_RFID_LEITURA);
                TempIdentificacaoPessoa id = new TempIdentificacaoPessoa();
                // The card value is tried under the identification type already chosen in the
                // protocol.
                id.setTipoIdentificador(Main.getMain().getProtocolo().getTipoIdentificacao());
                id.setIdentificacao(newValue);

                atendimento.setCodigoCartao(newValue);
                // When an earlier screen already supplied identification and attendance type, the
                // lookup uses that stored identification. It overwrites the card value in id, and
                // the card is kept only as codigoCartao.
                if (atendimento.getIdentificacao() != null && atendimento.getTipoAtendimento() != null) {
                    id.setTipoIdentificador(Main.getMain().getProtocolo().getTipoIdentificacao());
                    id.setIdentificacao(Main.getMain().getProtocolo().getIdentificacao());
                    pessoa = serviceClient.getCliente(id);
                    if (pessoa == null) {
                        vaiParaTelaFalhaPessoaNaoEncontrada();
                    } else if (pessoa.getTipoPessoaContAcessoFixo() != null && pessoa.getTipoPessoaContAcessoFixo() == 1) {
                        vaiParaTelaSetores();
                    } else {
                        vaiParaTelaTipoAtendimento();
                    }

                } else if (atendimento.getTipoIdentificacao() != null && atendimento.getIdentificacao() == null) {
                    TempTipoAtendimento tpAtend = getTipoAtendimento(Main.getMain().getProtocolo().getTipoAtendimento());
                    // Null: the lookup failed (its fail screen follows) or the type is not listed.
                    if (tpAtend == null) {
                        return;
                    }
                    // Only a type marked EXCLUSIVE_RFID makes the card itself the person's
                    // identification; other types skip the lookup and go to the person-type
                    // screen.
                    if (tpAtend.getTipoIdentificacaoExclusive() != null
                            && tpAtend.getTipoIdentificacaoExclusive() == Constants.EXCLUSIVE_RFID) {
                        id.setIdentificacao(newValue);
                        pessoa = serviceClient.getCliente(id);
                        if (pessoa != null && pessoa.getIdentificador() != null) {
                            atendimento.setIdPessoa(pessoa.getIdentificador());
                            // If both the person type and the attendance type are null, no screen
                            // is shown from this branch.
                            if (pessoa.getIdTipoPessoa() != null || atendimento.getTipoAtendimento() != null) {
                                System.out.println("Indo tela setores...");
                                if (pessoa.getTipoPessoaContAcessoFixo() != null
                                        && pessoa.getTipoPessoaContAcessoFixo() == 1) {
                                    // The person's id and type are copied into the protocol before
                                    // the sector screen opens.
                                    atendimento.setIdPessoa(pessoa.getIdentificador());
                                    atendimento.setTipoPessoa(pessoa.getIdTipoPessoa());
                                    Main.getMain().setProtocolo(atendimento);
                                    vaiParaTelaSetores();
                                } else {
                                    Main.getMain().setProtocolo(atendimento);
                                    vaiParaTelaTipoAtendimento();
                                }

                            }
                        } else {
                            Main.getMain().setIdUltimaPagina(Constants.PATH_RFID_LEITURA);
                            vaiParaTelaFalhaPessoaNaoEncontrada();

                        }
                    } else {
                        vaiParaTelaTipoAtendimento();
                    }

                } else {
                    // Covers the remaining cases, such as no identification type in the protocol;
                    // the card code is kept and the person-type screen follows.
                    System.out.println("Indo para tela tipo atendimento...");
                    Main.getMain().setIdUltimaPagina(Constants.PATH_RFID_LEITURA);
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            Main.getMain().showLayoutGeneric(new TipoPessoaController(), "/TipoPessoaLayout.fxml");
                        }
                    });

                }

            } catch (Exception ex) {
                // Any exception from the lookups, including those that getTipoAtendimento does not
                // catch, goes to the communication error screen.
                logger.error(ex.getClass(), ex);
                vaiTelaErroComunicacao(ex);
            }

        }
    }

    /**
     * The navigation helpers below each wrap the screen change in runLater, so they can be called
     * from a thread other than the FX thread.
     */
    private void vaiParaTelaTipoAtendimento() {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                Main.getMain().setIdUltimaPagina(Constants.PATH_RFID_LEITURA);
                Main.getMain().showLayoutGeneric(new TipoPessoaController(), "/TipoPessoaLayout.fxml");
            }
        });
    }

    private void vaiParaTelaFalhaPessoaNaoEncontrada() {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                Main.getMain().showFailLayout(Erros.erroClienteNaoEncontradoRfid);
            }
        });
    }

    private void vaiTelaErroComunicacao(Exception ex) {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                Main.getMain().setIdUltimaPagina(Constants.PATH_RFID_LEITURA);
                Main.getMain().showFailLayout(ex.getMessage());

                // Besides the log4j entries written by the callers, the exception is also logged
                // through java.util.logging at SEVERE.
                java.util.logging.Logger.getLogger(RFIDController.class.getName()).log(Level.SEVERE, null, ex);
            }
        });
    }

    private void vaiParaTelaSetores() {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                Main.getMain().showLayoutGeneric(new SetoresController(), "/SetoresLayout.fxml");
            }
        });
    }

    private void startThreadConnect() {
        // Sets the prompt shown while the panel waits for a card.
        labelEsperaLeitura.setText("Aproxime o cartao...");
    }

    private void setCoresLabels() {
        // Each label gets the theme text colour from MidiaFactory.
        title.setStyle("-fx-text-fill: " + MidiaFactory.get().getCorTexto());
        lblSenha.setStyle("-fx-text-fill: " + MidiaFactory.get().getCorTexto());
        senha.setStyle("-fx-text-fill: " + MidiaFactory.get().getCorTexto());
        labelEsperaLeitura.setStyle("-fx-text-fill: " + MidiaFactory.get().getCorTexto());
        liberandoAcesso.setStyle("-fx-text-fill: " + MidiaFactory.get().getCorTexto());
    }

    /**
     * Fetches the full type list from the service on every call and returns the entry whose
     * identifier matches. The three listed exceptions open the error screen and return null; other
     * exceptions pass to the caller's catch.
     */
    private TempTipoAtendimento getTipoAtendimento(Long tipoAtendimento) {
        ServiceTipoAtendimento service = new ServiceTipoAtendimento();
        try {
            List<TempTipoAtendimento> tpAtend = service.getTiposAtendimento();
            for (TempTipoAtendimento tempTipoAtendimento : tpAtend) {
                if (Objects.equals(tempTipoAtendimento.getIdentificador(), tipoAtendimento)) {
                    return tempTipoAtendimento;
                }
            }
        } catch (ExceptionDecodeHexString64 ex) {
            logger.error(ex.getClass(), ex);
            vaiTelaErroComunicacao(ex);
        } catch (ExceptionWebService ex) {
            logger.error(ex.getClass(), ex);
            vaiTelaErroComunicacao(ex);
        } catch (ExceptionIO ex) {
            logger.error(ex.getClass(), ex);
            vaiTelaErroComunicacao(ex);
        }
        return null;
    }

}
