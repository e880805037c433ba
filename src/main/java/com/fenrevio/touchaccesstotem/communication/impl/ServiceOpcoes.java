/*
 * Loads the totem's option settings with a GET to "getOpcoes/<codTotem>", where the code comes
 * from PropertiesLoader on each call. The decoded reply is parsed into a TempOpcoes.
 */
package com.fenrevio.touchaccesstotem.communication.impl;

import com.fenrevio.basementorexceptions.exceptions.impl.decoder.ExceptionDecodeHexString64;
import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;
import com.fenrevio.basementorexceptions.exceptions.impl.webservice.ExceptionWebService;
import com.fenrevio.basementortools.tools.json.ToolJson;
import com.fenrevio.touchaccesstotem.communication.BaseWebService;
import com.fenrevio.touchaccesstotem.properties.PropertiesLoader;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempOpcoes;

import java.io.IOException;
import java.util.logging.Level;

import org.apache.log4j.Logger;

public class ServiceOpcoes extends BaseWebService {

    private static final Logger logger = Logger.getLogger(ServiceOpcoes.class);
    
    /**
     * Called from getPathURL during every getInfo, so it must return the full segment. For totem
     * code 4 it returns "getOpcoes/4".
     */
    @Override
    public String getServiceName() {

        PropertiesLoader props = null;
        try {
            props = PropertiesLoader.get();
        } catch (IOException ex) {
            logger.error(ex.getClass(), ex);
            java.util.logging.Logger.getLogger(ServiceOpcoes.class.getName()).log(Level.SEVERE, null, ex);
        }
        return "getOpcoes/" + props.getCodTotem();
    }

    public TempOpcoes getOpcoes() throws ExceptionDecodeHexString64, ExceptionWebService, ExceptionIO {
        String json = getInfo();
        TempOpcoes opcoes = new TempOpcoes();

        // If getInfo returns null, a freshly constructed TempOpcoes is returned instead of a
        // parsed one.
        if (json != null) {
            opcoes = ToolJson.readJson(json, TempOpcoes.class);
        }
        return opcoes;
    }
}
