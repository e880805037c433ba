/*
 * Stand-in for the maker's attendance server (it cannot be had here): a small HTTP server on
 * loopback that answers the totem's services under /mentor/rest/ from the data file
 * stubs/server-data.json, and keeps the tickets and cards it is sent in memory. Every answer is a
 * DataPackage whose content is the hex form of the JSON result (the touch server's device
 * registration answers a RespostaWebService instead).
 *
 * Start: java -cp ... standin.TotemServerStub [port (8080)] [data file (stubs/server-data.json)]
 */
package standin;

import com.fenrevio.basementorexceptions.exceptions.impl.decoder.ExceptionDecodeHexString64;
import com.fenrevio.basementortools.tools.hexadecimal.ToolHexString;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;

public class TotemServerStub {

    private final Gson gson = new Gson();
    private final JsonObject data;
    private final JsonArray cartoes;
    private final List<JsonObject> senhas = new ArrayList<>();
    private int sequenciaCartao;
    private final HttpServer server;

    public TotemServerStub(int port, Path dataFile) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        cartoes = data.getAsJsonArray("cartoes");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dataFile = Path.of(args.length > 1 ? args[1] : "stubs/server-data.json");
        new TotemServerStub(port, dataFile);
        System.out.println("Servidor stand-in em http://127.0.0.1:" + port + "/mentor/rest/");
    }

    /** A reason the server refuses a request: answered as codStatus 0 with this text. */
    private static class Recusa extends Exception {

        Recusa(String motivo) {
            super(motivo);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            List<String> segs = new ArrayList<>(Arrays.asList(exchange.getRequestURI().getPath().split("/")));
            segs.removeIf(String::isEmpty);
            if (segs.size() < 3 || !segs.get(0).equals("mentor") || !segs.get(1).equals("rest")) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            String service = segs.get(2);
            String arg = segs.size() > 3 ? segs.get(segs.size() - 1) : "";
            if (service.equals("touch")) {
                answer = gson.toJson(registrarDispositivo(arg));
            } else {
                JsonObject body = null;
                if (exchange.getRequestMethod().equals("POST")) {
                    JsonObject pacote = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                    body = JsonParser.parseString(ToolHexString.decodeToStr(pacote.get("conteudoMensagem").getAsString())).getAsJsonObject();
                }
                JsonObject pacote = new JsonObject();
                try {
                    JsonElement result;
                    synchronized (this) {
                        result = answer(service, arg, body);
                    }
                    pacote.addProperty("codStatus", 1);
                    pacote.addProperty("conteudoMensagem", ToolHexString.encodeToHex(gson.toJson(result)));
                } catch (Recusa recusa) {
                    pacote.addProperty("codStatus", 0);
                    pacote.addProperty("descStatus", recusa.getMessage());
                }
                answer = gson.toJson(pacote);
            }
        } catch (RuntimeException | ExceptionDecodeHexString64 ex) {
            byte[] erro = String.valueOf(ex).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(400, erro.length);
            exchange.getResponseBody().write(erro);
            exchange.close();
            return;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement answer(String service, String arg, JsonObject body) throws Recusa {
        switch (service) {
            case "getMidias":
                return totem(arg).get("midia");
            case "getTiposAtendimento":
                return subset("tiposAtendimento", totem(arg).getAsJsonArray("tiposAtendimento"));
            case "getTiposIdentificacao":
                return data.get("tiposIdentificacao");
            case "getTiposPessoa":
                String[] partes = arg.split("&");
                totem(partes[0]);
                JsonObject tipoAtendimento = find("tiposAtendimento", "identificador", partes.length > 1 ? partes[1] : null);
                if (tipoAtendimento == null) {
                    throw new Recusa("Tipo de atendimento nao encontrado: " + (partes.length > 1 ? partes[1] : ""));
                }
                return subset("tiposPessoa", tipoAtendimento.getAsJsonArray("tiposPessoa"));
            case "getSetores":
                return subset("setores", totem(arg).getAsJsonArray("setores"));
            case "getSubsetores":
                JsonArray subSetores = new JsonArray();
                for (JsonElement sub : data.getAsJsonArray("subSetores")) {
                    if (sub.getAsJsonObject().get("idSetor").getAsString().equals(arg)) {
                        subSetores.add(sub);
                    }
                }
                return subSetores;
            case "getOpcoes":
                return totem(arg).get("opcoes");
            case "getIdentificacaoPessoa":
                return identificarPessoa(body);
            case "registrarAtendimento":
                return registrarAtendimento(body);
            case "getNovoCartao":
                return novoCartao(body);
            case "confirmarCartao":
                return confirmarCartao(body);
            case "cancelarAtendimento":
                return cancelarAtendimento(body);
            default:
                throw new Recusa("Servico desconhecido: " + service);
        }
    }

    private JsonObject totem(String codTotem) throws Recusa {
        JsonObject totem = find("totems", "codTotem", codTotem);
        if (totem == null) {
            throw new Recusa("Totem nao cadastrado: " + codTotem);
        }
        return totem;
    }

    private JsonObject find(String list, String field, String value) {
        for (JsonElement item : data.getAsJsonArray(list)) {
            JsonElement v = item.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonArray subset(String list, JsonArray ids) {
        JsonArray result = new JsonArray();
        for (JsonElement id : ids) {
            result.add(find(list, "identificador", id.getAsString()));
        }
        return result;
    }

    private static String semSeparadores(String text) {
        return text == null ? "" : text.replaceAll("[\\s./-]", "");
    }

    private static String texto(JsonObject obj, String field) {
        JsonElement v = obj == null ? null : obj.get(field);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    private JsonObject cartaoAtivo(String codigo) {
        for (JsonElement item : cartoes) {
            JsonObject cartao = item.getAsJsonObject();
            if (cartao.get("status").getAsInt() == 1 && (codigo.equals(texto(cartao, "codigoCartao"))
                    || codigo.equals(texto(cartao, "codigoCartaoGravacao")))) {
                return cartao;
            }
        }
        return null;
    }

    private JsonObject identificarPessoa(JsonObject req) {
        String identificacao = semSeparadores(texto(req, "identificacao"));
        String tipoId = texto(req, "tipoIdentificador");
        JsonObject tipo = tipoId == null ? null : find("tiposIdentificacao", "identificador", tipoId);
        boolean porCartao = tipo == null || tipo.get("tipo").getAsInt() == 1;
        boolean porDocumento = tipo == null || tipo.get("tipo").getAsInt() != 1;
        JsonObject cartao = porCartao && !identificacao.isEmpty() ? cartaoAtivo(identificacao) : null;
        for (JsonElement item : data.getAsJsonArray("pessoas")) {
            JsonObject pessoa = item.getAsJsonObject();
            boolean achou = cartao != null && Objects.equals(texto(cartao, "idPessoa"), texto(pessoa, "identificador"));
            for (JsonElement doc : pessoa.getAsJsonArray("documentos")) {
                JsonObject documento = doc.getAsJsonObject();
                achou |= porDocumento && !identificacao.isEmpty() && identificacao.equals(semSeparadores(texto(documento, "numero")))
                        && (tipo == null || tipoId.equals(texto(documento, "tipoIdentificacao")));
            }
            if (achou) {
                JsonObject result = pessoa.deepCopy();
                result.remove("documentos");
                return result;
            }
        }
        return new JsonObject();
    }

    private JsonObject registrarAtendimento(JsonObject req) throws Recusa {
        JsonObject totem = totem(texto(req, "codTotem"));
        String idSubSetor = texto(req, "idSubSetor");
        JsonObject subSetor = find("subSetores", "identificador", idSubSetor);
        if (subSetor == null) {
            throw new Recusa("Subsetor nao encontrado: " + idSubSetor);
        }
        int aguardando = 0;
        int numero = 1;
        for (JsonObject senha : senhas) {
            if (idSubSetor.equals(texto(senha, "idSubSetor"))) {
                numero++;
                if (!senha.has("cancelada")) {
                    aguardando++;
                }
            }
        }
        JsonObject setor = find("setores", "identificador", texto(subSetor, "idSetor"));
        String numeroSenha = String.format("%s-%03d", texto(subSetor, "prefixo"), numero);
        int tempoMedio = aguardando * subSetor.get("minutosAtendimento").getAsInt();
        JsonObject ret = new JsonObject();
        ret.addProperty("numeroProtocoloSenha", numeroSenha);
        ret.addProperty("setor", texto(setor, "descricao"));
        ret.addProperty("tempoMedioEspera", tempoMedio);
        ret.add("imprimirTexto", totem.get("imprimirTexto"));
        ret.addProperty("texto", texto(totem, "textoSenha").replace("{senha}", numeroSenha)
                .replace("{setor}", texto(setor, "descricao")).replace("{tempoMedioEspera}", String.valueOf(tempoMedio)));
        JsonObject senha = req.deepCopy();
        senha.addProperty("numeroProtocoloSenha", numeroSenha);
        senhas.add(senha);
        return ret;
    }

    private JsonElement novoCartao(JsonObject req) {
        String codigo = texto(req, "codigoCartao");
        if (codigo != null && cartaoAtivo(codigo) != null) {
            return JsonNull.INSTANCE;
        }
        JsonObject cartao = new JsonObject();
        cartao.addProperty("codigoCartao", codigo);
        cartao.addProperty("codigoCartaoGravacao", String.format("GR%08d", ++sequenciaCartao));
        cartao.add("idPessoa", req.get("idPessoa"));
        cartao.addProperty("status", 0);
        cartoes.add(cartao);
        return cartao;
    }

    private JsonObject confirmarCartao(JsonObject req) throws Recusa {
        String codigo = texto(req, "codigoCartao");
        JsonObject pendente = null;
        for (JsonElement item : cartoes) {
            JsonObject cartao = item.getAsJsonObject();
            if (codigo != null && codigo.equals(texto(cartao, "codigoCartao")) && cartao.get("status").getAsInt() == -1) {
                JsonObject inativo = req.deepCopy();
                inativo.addProperty("status", -1);
                return inativo;
            }
            if (cartao.get("status").getAsInt() == 0 && Objects.equals(texto(req, "codigoCartaoGravacao"), texto(cartao, "codigoCartaoGravacao"))) {
                pendente = cartao;
            }
        }
        if (pendente == null) {
            throw new Recusa("Cartao nao encontrado: " + texto(req, "codigoCartaoGravacao"));
        }
        pendente.addProperty("status", 1);
        return pendente;
    }

    private JsonObject cancelarAtendimento(JsonObject req) throws Recusa {
        String codigo = semSeparadores(texto(req, "identificacao"));
        JsonObject cartao = cartaoAtivo(codigo);
        for (int i = senhas.size() - 1; cartao != null && i >= 0; i--) {
            JsonObject senha = senhas.get(i);
            if (!senha.has("cancelada") && Objects.equals(texto(senha, "idPessoa"), texto(cartao, "idPessoa"))) {
                senha.addProperty("cancelada", true);
                return senha;
            }
        }
        throw new Recusa("Nenhum atendimento aberto para o cartao " + codigo);
    }

    private JsonObject registrarDispositivo(String macHex) throws ExceptionDecodeHexString64 {
        String mac = ToolHexString.decodeToStr(macHex);
        JsonObject resposta = new JsonObject();
        JsonObject dispositivo = find("dispositivos", "mac", mac);
        if (dispositivo == null) {
            resposta.addProperty("codStatus", 0);
            resposta.addProperty("mensagem", "Dispositivo nao cadastrado: " + mac);
        } else {
            JsonObject registro = new JsonObject();
            registro.add("ipServidor", dispositivo.get("ipServidor"));
            registro.add("porta", dispositivo.get("porta"));
            resposta.addProperty("codStatus", 1);
            resposta.addProperty("detalhes", ToolHexString.encodeToHex(gson.toJson(registro)));
        }
        return resposta;
    }
}
