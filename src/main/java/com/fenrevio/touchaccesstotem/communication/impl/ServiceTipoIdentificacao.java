/*
 * Fetches the identification types from the web service and parses the JSON reply into a list of
 * TempTipoIdentificacao objects. getServiceName supplies a fixed endpoint name with no parameters,
 * and getTiposIdentificacao reads the reply through the inherited getInfo.
 */
package com.fenrevio.touchaccesstotem.communication.impl;

import com.fenrevio.basementorexceptions.exceptions.impl.decoder.ExceptionDecodeHexString64;
import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;
import com.fenrevio.basementorexceptions.exceptions.impl.webservice.ExceptionWebService;
import com.fenrevio.basementortools.tools.json.ToolJson;
import com.fenrevio.touchaccesstotem.communication.BaseWebService;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempTipoIdentificacao;

import java.util.List;

public class ServiceTipoIdentificacao extends BaseWebService {

    @Override
    public String getServiceName() {
        return "getTiposIdentificacao";
    }

    
    /**
     * Nothing is caught here, so request, decoding and IO failures reach the caller as the three
     * declared exceptions.
     */
    public List<TempTipoIdentificacao> getTiposIdentificacao() throws ExceptionDecodeHexString64, ExceptionWebService, ExceptionIO {
        String json = getInfo();
        List<TempTipoIdentificacao> tipos = ToolJson.readJsonList(json, TempTipoIdentificacao.class);

        return tipos;
    }

}
