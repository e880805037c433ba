/*
 * Fetches the person types for one service type (atendimento) and parses the JSON reply into
 * TempTipoPessoa objects. getTiposPessoa stores its argument in a field before calling the
 * inherited getInfo. getServiceName builds the endpoint path from that field and from the totem
 * code read through PropertiesLoader, so the two methods share state through idTipoAtendimento.
 */
package com.fenrevio.touchaccesstotem.communication.impl;

import com.fenrevio.basementorexceptions.exceptions.impl.decoder.ExceptionDecodeHexString64;
import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;
import com.fenrevio.basementorexceptions.exceptions.impl.webservice.ExceptionWebService;
import com.fenrevio.basementortools.tools.json.ToolJson;
import com.fenrevio.touchaccesstotem.communication.BaseWebService;
import com.fenrevio.touchaccesstotem.properties.PropertiesLoader;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempTipoPessoa;

import java.io.IOException;
import java.util.List;
import java.util.logging.Level;

import org.apache.log4j.Logger;

public class ServiceTiposPessoa extends BaseWebService {

    /**
     * Only getTiposPessoa sets this field, and the value stays on the instance afterwards; before
     * the first call it is null, which string concatenation writes as "null".
     */
    private Long idTipoAtendimento;
    private static final Logger logger = Logger.getLogger(ServiceTiposPessoa.class);
    
    @Override
    public String getServiceName() {
        // If loading the properties fails, the error is logged and props stays null, so the return
        // below then throws a NullPointerException.
        PropertiesLoader props = null;

        try {
            props = PropertiesLoader.get();
        } catch (IOException ex) {
            // The same failure is logged twice, once through log4j and once through
            // java.util.logging at SEVERE.
            logger.error(ex.getClass(), ex);
            
            java.util.logging.Logger.getLogger(ServiceTiposPessoa.class.getName()).log(Level.SEVERE, null, ex);
        }

        // For totem code 7 and idTipoAtendimento 3, this yields "getTiposPessoa/7&3".
        return "getTiposPessoa/" + props.getCodTotem()+"&"+idTipoAtendimento;
    }

    public List<TempTipoPessoa> getTiposPessoa(Long idTipoAtendimento) throws ExceptionDecodeHexString64, ExceptionWebService, ExceptionIO {
        // Stored first so that getServiceName, which reads this field, reflects this call's id
        // from here on.
        this.idTipoAtendimento=idTipoAtendimento;
        String json = getInfo();
        List<TempTipoPessoa> tipos = ToolJson.readJsonList(json, TempTipoPessoa.class);

        return tipos;
    }

}
