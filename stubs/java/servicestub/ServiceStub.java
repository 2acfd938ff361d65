/*
 * Stand-in for the club's SOAP web service (LacrosseService.asmx), which cannot be had here: a
 * small SOAP 1.1 server on 127.0.0.1 that answers every operation the app sends, over the data in
 * ServiceData (seeded from seed.txt). Each reply is "<op>Response" holding "<op>Result" = code~text;
 * the downloads add one element per team or player after it.
 * Run: java -cp <app classes> servicestub.ServiceStub [port]   (port 8089 by default)
 */
package servicestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class ServiceStub {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    private final HttpServer server;
    private final ServiceData data;

    private ServiceStub(HttpServer server, ServiceData data) {
        this.server = server;
        this.data = data;
    }

    /**
     * Starts a stand-in with freshly seeded data on 127.0.0.1:port.
     */
    public static ServiceStub start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            final ServiceStub stub = new ServiceStub(server, ServiceData.seeded());
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    stub.handle(exchange);
                }
            });
            server.start();
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * A record the app uploaded (or the seed holds), by kind (teams, players, games, playersOnIce,
     * events) and GUID; null when there is none.
     */
    public Map<String, String> find(String kind, String guid) {
        synchronized (data) {
            return data.find(kind, guid);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("Service stand-in listening on http://127.0.0.1:" + port + "/LacrosseService.asmx");
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element envelope = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement();
            Element operation = firstElement(firstElement(envelope, ENV, "Body"), null, null);
            String namespace = operation.getNamespaceURI();
            String op = operation.getLocalName();

            String soapAction = exchange.getRequestHeaders().getFirst("SOAPAction");
            if (soapAction != null && !soapAction.replace("\"", "").equals(namespace + op)) {
                throw new IllegalArgumentException("SOAPAction " + soapAction + " does not match " + namespace + op);
            }

            Map<String, String> params = new LinkedHashMap<>();
            for (Node node = operation.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (node instanceof Element) {
                    Element param = (Element) node;
                    boolean nil = "true".equals(param.getAttributeNS(XSI, "nil"));
                    params.put(param.getLocalName(), nil ? null : param.getTextContent());
                }
            }

            ServiceData.Reply answer;
            synchronized (data) {
                answer = data.answer(op, params);
            }
            if (answer == null) {
                throw new IllegalArgumentException("Unknown operation " + op);
            }
            reply = response(namespace, op, answer);
        } catch (Exception e) {
            status = 500;
            reply = fault(e.toString());
        }

        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    // the first child element, with that namespace and name when they are given
    private static Element firstElement(Element parent, String namespace, String name) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && (name == null
                    || (name.equals(node.getLocalName()) && namespace.equals(node.getNamespaceURI())))) {
                return (Element) node;
            }
        }
        throw new IllegalArgumentException("No " + (name == null ? "operation" : name) + " element");
    }

    private static String response(String namespace, String op, ServiceData.Reply answer) {
        StringBuilder xml = new StringBuilder();
        xml.append("<").append(op).append("Response xmlns=\"").append(escape(namespace)).append("\">");
        xml.append("<").append(op).append("Result>").append(escape(answer.result)).append("</").append(op).append("Result>");
        for (Map<String, String> item : answer.items) {
            xml.append("<").append(answer.itemName).append(">");
            for (Map.Entry<String, String> field : item.entrySet()) {
                String value = field.getValue() == null ? "" : field.getValue();
                xml.append("<").append(field.getKey()).append(">").append(escape(value)).append("</").append(field.getKey()).append(">");
            }
            xml.append("</").append(answer.itemName).append(">");
        }
        xml.append("</").append(op).append("Response>");
        return envelope(xml.toString());
    }

    private static String fault(String text) {
        return envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(text)
                + "</faultstring></soap:Fault>");
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
