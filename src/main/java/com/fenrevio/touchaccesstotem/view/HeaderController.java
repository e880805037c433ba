/*
 * Loads the header logo from the classpath into the image view when the FXML is initialized. The
 * stream is closed by try-with-resources, and a read failure propagates out of initialize to the
 * FXML loader.
 */
package com.fenrevio.touchaccesstotem.view;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javafx.embed.swing.SwingFXUtils;
import javafx.fxml.FXML;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

import javax.imageio.ImageIO;

public class HeaderController extends GenericController {

    @FXML
    private ImageView imgHeader;

    public HeaderController() {
        super();
    }

    public HeaderController(int from) {
        super(from);
    }

    @FXML
    private void initialize() throws IOException {
        try (InputStream in = getClass().getResourceAsStream("/media/logomarca_touch_access.png")) {
            BufferedImage bufferedImage = ImageIO.read(in);

            Image image = SwingFXUtils.toFXImage(bufferedImage, null);
            imgHeader.setImage(image);
        }
    }
}
