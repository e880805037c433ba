/*
 * Registers a service request on the server's registrarAtendimento service. The protocol data is
 * sent as hex-encoded JSON through sendInfo, and the decoded reply is parsed into a
 * TempProtocoloAtendimentoRet.
 */
package com.fenrevio.touchaccesstotem.communication.impl;

import com.fenrevio.basementorexceptions.exceptions.impl.decoder.ExceptionDecodeHexString64;
import com.fenrevio.basementorexceptions.exceptions.impl.ioexception.ExceptionIO;
import com.fenrevio.basementorexceptions.exceptions.impl.webservice.ExceptionWebService;
import com.fenrevio.basementortools.tools.hexadecimal.ToolHexString;
import com.fenrevio.basementortools.tools.json.ToolJson;
import com.fenrevio.touchaccesstotem.communication.BaseWebService;
import com.fenrevio.touchvomodel.webservices.DataPackage;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempProtocoloAtendimento;
import com.fenrevio.touchvomodel.webservices.touchaccess.TempProtocoloAtendimentoRet;

public class ServiceSendClient extends BaseWebService {

    @Override
    public String getServiceName() {
        return "registrarAtendimento";
    }

    /**
     * Failures arrive as ExceptionWebService for transport problems or a server status of
     * Constants.ERRO, or as ExceptionDecodeHexString64 when the reply content cannot be decoded.
     * The returned object holds the server's answer, not the request.
     */
    public TempProtocoloAtendimentoRet sendClient(TempProtocoloAtendimento protocolo) throws ExceptionIO, ExceptionWebService, ExceptionDecodeHexString64 {
        DataPackage data = new DataPackage();
        data.setConteudoMensagem(ToolHexString.encodeToHex(ToolJson.toJson(protocolo)));

        String json = sendInfo(data);
        TempProtocoloAtendimentoRet tempProtocolo = ToolJson.readJson(json, TempProtocoloAtendimentoRet.class);
        return tempProtocolo;
    }

}
