/*
 * Fetches the totem's media settings with a GET to "getMidias/<codTotem>". When the reply names a
 * header image, the image is downloaded once to a fixed resources path under the working
 * directory. An existing file at that path is kept, so a changed image link is not fetched again
 * while the old file remains.
 */
package com.fenrevio.touchaccesstotem.communication.impl;

import com.fenrevio.basementorexceptions.exceptions.impl.decoder.ExceptionDecodeHexString64;
import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;
import com.fenrevio.basementorexceptions.exceptions.impl.webservice.ExceptionWebService;
import com.fenrevio.basementortools.tools.json.ToolJson;
import com.fenrevio.touchaccesstotem.communication.BaseWebService;
import com.fenrevio.touchaccesstotem.properties.PropertiesLoader;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempMidia;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;

import org.apache.log4j.Logger;

public class ServiceMidia extends BaseWebService {

    private static final Logger logger = Logger.getLogger(ServiceMidia.class);

    /**
     * Creates the parent directories first, then streams the link's content in chunks of up to
     * 1024 bytes. Only the count actually read is written each time, so a final read of 300 bytes
     * writes 300, not 1024. Both streams close through the try-with-resources.
     */
    public void saveFile(String path, String link) throws IOException {
        File file = new File(path);

        file.getParentFile().mkdirs();

        if (!file.exists()) {
            System.out.println("Fazendo download do arquivo " + path);

            URL urlObj = new URL(link);

            try (BufferedInputStream in = new BufferedInputStream(urlObj.openStream());
                    FileOutputStream out = new FileOutputStream(file)) {
                final byte data[] = new byte[1024];
                int count;
                while ((count = in.read(data, 0, 1024)) != -1) {
                    out.write(data, 0, count);
                }
                System.out.println("Download do arquivo " + path + " concluido");
            }
        } else {
            System.out.println("Imagem existente no diretório");
        }
    }

    @Override
    public String getServiceName() {

        // Runs inside getInfo's URL building. A properties failure becomes a RuntimeException,
        // which getInfo's catch blocks do not intercept, so it reaches the caller of getMidias.
        PropertiesLoader props = null;
        try {
            props = PropertiesLoader.get();
            return "getMidias/" + props.getCodTotem();
        } catch (IOException ex) {
            logger.error(ex.getClass(), ex);
            java.util.logging.Logger.getLogger(ServiceMidia.class.getName()).log(Level.SEVERE, null, ex);
            throw new RuntimeException(ex);
        }
    }

    public TempMidia getMidias() throws ExceptionIO, ExceptionDecodeHexString64, ExceptionWebService {
        String json = getInfo();

        TempMidia midia = ToolJson.readJson(json, TempMidia.class);
        // A download IOException is logged and wrapped in ExceptionIO. The media object is
        // returned only after the image step succeeds or is skipped.
        try {
            if (midia.getImgHeader() != null) {
                saveFile(System.getProperty("user.dir") + "/src/main/resources/media/logoempresa.png", midia.getImgHeader());
            }
            return midia;
        } catch (IOException ex) {
            logger.error(ex.getClass(), ex);
            throw new ExceptionIO(ex);
        }
    }

}
