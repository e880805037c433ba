/*
 * Lists the service types available at this totem with a GET to "getTiposAtendimento/<codTotem>".
 * The decoded reply is parsed as a JSON list of TempTipoAtendimento.
 */
package com.fenrevio.touchaccesstotem.communication.impl;

import com.fenrevio.basementorexceptions.exceptions.impl.decoder.ExceptionDecodeHexString64;
import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;
import com.fenrevio.basementorexceptions.exceptions.impl.webservice.ExceptionWebService;
import com.fenrevio.basementortools.tools.json.ToolJson;
import com.fenrevio.touchaccesstotem.communication.BaseWebService;
import com.fenrevio.touchaccesstotem.properties.PropertiesLoader;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempTipoAtendimento;

import java.io.IOException;
import java.util.List;
import java.util.logging.Level;

import org.apache.log4j.Logger;

public class ServiceTipoAtendimento extends BaseWebService {

    private static final Logger logger = Logger.getLogger(ServiceTipoAtendimento.class);

    /**
     * Evaluated on every getInfo call while the request path is built, so the totem code comes
     * from the properties on each request. For code 2 the path is
     * "/mentor/rest/getTiposAtendimento/2".
     */
    @Override
    public String getServiceName() {
        PropertiesLoader props = null;
        try {
            props = PropertiesLoader.get();
        } catch (IOException ex) {
            logger.error(ex.getClass(), ex);
            java.util.logging.Logger.getLogger(ServiceTipoAtendimento.class.getName()).log(Level.SEVERE, null, ex);
        }
        return "getTiposAtendimento/" + props.getCodTotem();
    }

    public List<TempTipoAtendimento> getTiposAtendimento() throws ExceptionDecodeHexString64, ExceptionWebService, ExceptionIO {
        String json = getInfo();
        // No fallback is built here, so the result is exactly what ToolJson.readJsonList returns
        // for the reply.
        List<TempTipoAtendimento> tipos = ToolJson.readJsonList(json, TempTipoAtendimento.class);
        return tipos;
    }

}
