/*
 * Sets up the footer: the info label gets the theme's button-text colour, and a logo is read from
 * the classpath into the image view. Clicking the logo opens the password-entry screen. setMainApp
 * and setInfo only change the label text, which needs the FXML fields to be injected first.
 */
package com.fenrevio.touchaccesstotem.view;

import com.fenrevio.touchaccesstotem.Main;
import com.fenrevio.touchaccesstotem.midiafactory.MidiaFactory;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javafx.embed.swing.SwingFXUtils;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/**
 * The controller for the footer layout.
 *
 */
public class FooterLayoutController {

    private static final Logger logger = Logger.getLogger(FooterLayoutController.class);

    @FXML
    private Label info;

    // Reference to the main application.
    private Main mainApp;

    @FXML
    private ImageView imgFooter;

    @FXML
    private void initialize() {
        info.setStyle("-fx-text-fill: " + MidiaFactory.get().getCorTextoBotoes());

        try {
            // If reading fails, the IOException is only logged and the footer shows no logo.
            BufferedImage bufferedImage = ImageIO.read(getClass().getResourceAsStream("/media/touchlogo.png"));

            Image image = SwingFXUtils.toFXImage(bufferedImage, null);
            imgFooter.setImage(image);
        } catch (IOException ex) {
            logger.error(ex.getClass(), ex);
        }

        // The click handler opens the password screen without changing Main's last-page id.
        imgFooter.addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                Main.getMain().showLayoutGeneric(new InformeSenhaController(), "/InformeSenhaLayout.fxml");
            }
        });

    }

    /**
     * Must be called after the FXML has loaded, because setInfo writes straight to the injected
     * label.
     */
    public void setMainApp(Main mainApp, String message) {
        this.mainApp = mainApp;

        setInfo(message);
    }

    public void setInfo(String message) {
        info.setText(message);
    }

}
