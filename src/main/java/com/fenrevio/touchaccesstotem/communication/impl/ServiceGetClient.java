/*
 * Looks up a person on the server's getIdentificacaoPessoa service. The identification data is
 * serialized to JSON, hex-encoded into a DataPackage and POSTed with sendInfo, and the decoded
 * reply is read as a TempPessoa.
 */
package com.fenrevio.touchaccesstotem.communication.impl;

import com.fenrevio.basementorexceptions.exceptions.impl.decoder.ExceptionDecodeHexString64;
import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;
import com.fenrevio.basementorexceptions.exceptions.impl.webservice.ExceptionWebService;
import com.fenrevio.basementortools.tools.hexadecimal.ToolHexString;
import com.fenrevio.basementortools.tools.json.ToolJson;
import com.fenrevio.touchaccesstotem.communication.BaseWebService;
import com.fenrevio.touchvomodel.webservices.DataPackage;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempIdentificacaoPessoa;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempPessoa;

public class ServiceGetClient extends BaseWebService {

    @Override
    public String getServiceName() {
        return "getIdentificacaoPessoa";
    }

    /**
     * A server status of Constants.ERRO or an unparsable package stops the call with
     * ExceptionWebService. Otherwise the result is whatever ToolJson.readJson builds from the
     * reply text.
     */
    public TempPessoa getCliente(TempIdentificacaoPessoa identificacao) throws ExceptionIO, ExceptionWebService, ExceptionDecodeHexString64 {
        DataPackage data = new DataPackage();
        data.setConteudoMensagem(ToolHexString.encodeToHex(ToolJson.toJson(identificacao)));
        String json = sendInfo(data);
        TempPessoa pessoa = ToolJson.readJson(json, TempPessoa.class);
        return pessoa;
    }

}
