/*
 * Stand-in for the Trafikverket open API server (https://api.trafikinfo.trafikverket.se), which
 * cannot be reached here. A small HTTPS server on this machine that answers the POSTs to
 * /v1.3/data.xml and /v2/data.xml: it reads the REQUEST (QUERY objecttype, FILTER with AND, OR,
 * EQ, NE, GT, GTE, LT, LTE and the $now / $dateadd(d.hh:mm:ss) time values, orderby, INCLUDE) and
 * answers <RESPONSE><RESULT>…</RESULT></RESPONSE> with the matching objects of the data file
 * <objecttype>.xml in its data folder. The LOGIN key is not checked. A time written as NOW, NOW+m
 * or NOW-m (minutes) in the data is answered relative to the current minute, so the same data
 * gives today's and yesterday's trains on any day. JDK only.
 */
package trafikverket;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.Clock;
import java.time.Duration;
import java.time.OffsetDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ApiStandIn {
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
    private static final Pattern RELATIVE = Pattern.compile("NOW([+-]\\d+)?");
    private static final Pattern DATEADD = Pattern.compile("\\$dateadd\\((-?)(\\d+)\\.(\\d\\d):(\\d\\d):(\\d\\d)\\)");

    private final Path data;
    private final Clock clock;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpsServer server;

    /** @param data folder holding TrainStation.xml and TrainAnnouncement.xml */
    public ApiStandIn(Path data, Clock clock) {
        this.data = data;
        this.clock = clock;
    }

    /** Listens on 127.0.0.1:443 with the certificate of the key store named by -Dapi.keystore. */
    public void start() throws Exception {
        char[] password = "stand-in".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("api.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/v1.3/data.xml", this::answer);
        server.createContext("/v2/data.xml", this::answer);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The request bodies received so far. */
    public List<String> requests() {
        return requests;
    }

    private void answer(HttpExchange exchange) throws java.io.IOException {
        byte[] body;
        int status = 200;
        try {
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(request);
            body = query(request).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 400;
            body = ("<RESPONSE><RESULT><ERROR><MESSAGE>" + e + "</MESSAGE></ERROR></RESULT></RESPONSE>")
                    .getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    String query(String request) throws Exception {
        ZonedDateTime now = ZonedDateTime.now(clock).truncatedTo(ChronoUnit.MINUTES);
        Element query = (Element) parse(request).getElementsByTagName("QUERY").item(0);
        String type = query.getAttribute("objecttype");
        Element filter = child(query, "FILTER");
        List<Element> filters = filter == null ? List.of() : children(filter);
        List<String> include = new ArrayList<>();
        for (Element element : children(query)) {
            if (element.getTagName().equals("INCLUDE")) {
                // Only the part before the first dot is kept, so an INCLUDE of Geometry.WGS84
                // keeps the whole Geometry element in this stub, while the Trafikverket API
                // returns just the named nested field.
                include.add(element.getTextContent().trim().split("\\.")[0]);
            }
        }
        Document out = parse("<RESPONSE><RESULT/></RESPONSE>");
        Element result = (Element) out.getDocumentElement().getFirstChild();
        List<Element> matches = new ArrayList<>();
        Path file = data.resolve(type + ".xml");
        if (Files.exists(file)) {
            for (Element object : children(parse(Files.readString(file)).getDocumentElement())) {
                resolveTimes(object, now);
                // Only the first element under FILTER is tested in this stub, so any further
                // conditions beside it are ignored; the Trafikverket API combines all elements
                // directly under FILTER as AND.
                if (filters.isEmpty() || matches(filters.get(0), object, now)) {
                    matches.add(object);
                }
            }
        }
        String orderBy = query.getAttribute("orderby");
        if (!orderBy.isEmpty()) {
            // The whole orderby value is taken as one field name, so a second field or a trailing
            // desc finds no child, every key is null and the stable sort keeps file order; the
            // Trafikverket API sorts by each listed field in its given direction.
            matches.sort(Comparator.comparing(object -> text(object, orderBy),
                    Comparator.nullsLast(Comparator.naturalOrder())));
        }
        for (Element object : matches) {
            for (Element field : children(object)) {
                if (!include.isEmpty() && !include.contains(field.getTagName())) {
                    object.removeChild(field);
                }
            }
            result.appendChild(out.importNode(object, true));
        }
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter writer = new StringWriter();
        transformer.transform(new DOMSource(out), new StreamResult(writer));
        return writer.toString();
    }

    private boolean matches(Element filter, Element object, ZonedDateTime now) {
        String operator = filter.getTagName();
        if (operator.equals("AND") || operator.equals("OR")) {
            for (Element part : children(filter)) {
                if (matches(part, object, now) != operator.equals("AND")) {
                    return !operator.equals("AND");
                }
            }
            return operator.equals("AND");
        }
        String actual = text(object, filter.getAttribute("name"));
        String value = filter.getAttribute("value");
        if (actual == null) {
            return operator.equals("NE");
        }
        int comparison;
        if (value.startsWith("$")) {
            comparison = OffsetDateTime.parse(actual).toInstant().compareTo(timeValue(value, now).toInstant());
        } else {
            comparison = actual.compareToIgnoreCase(value);
        }
        switch (operator) {
            case "EQ": return comparison == 0;
            case "NE": return comparison != 0;
            case "GT": return comparison > 0;
            case "GTE": return comparison >= 0;
            case "LT": return comparison < 0;
            case "LTE": return comparison <= 0;
            default: throw new IllegalArgumentException("unknown filter " + operator);
        }
    }

    private static ZonedDateTime timeValue(String value, ZonedDateTime now) {
        if (value.equals("$now")) {
            return now;
        }
        Matcher m = DATEADD.matcher(value);
        if (!m.matches()) {
            throw new IllegalArgumentException("unknown value " + value);
        }
        Duration duration = Duration.ofDays(Long.parseLong(m.group(2))).plusHours(Long.parseLong(m.group(3)))
                .plusMinutes(Long.parseLong(m.group(4))).plusSeconds(Long.parseLong(m.group(5)));
        return m.group(1).isEmpty() ? now.plus(duration) : now.minus(duration);
    }

    private static void resolveTimes(Element element, ZonedDateTime now) {
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                resolveTimes((Element) node, now);
            } else if (node.getNodeType() == Node.TEXT_NODE) {
                Matcher m = RELATIVE.matcher(node.getNodeValue().trim());
                if (m.matches()) {
                    long minutes = m.group(1) == null ? 0 : Long.parseLong(m.group(1));
                    node.setNodeValue(now.plusMinutes(minutes).format(ISO));
                }
            }
        }
    }

    private static String text(Element object, String name) {
        Element field = child(object, name);
        return field == null ? null : field.getTextContent().trim();
    }

    private static Element child(Element parent, String name) {
        for (Element element : children(parent)) {
            if (element.getTagName().equals(name)) {
                return element;
            }
        }
        return null;
    }

    private static List<Element> children(Element parent) {
        List<Element> list = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                list.add((Element) node);
            }
        }
        return list;
    }

    private static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }
}
