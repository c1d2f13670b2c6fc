/*
 * Takes any method or Content-Type; unloadable bytes give 400 with PDFBox's message, and empty
 * text gives 200 with no body.
 */
package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

/**
 * A replacement for the app's text-extraction server: POST /extract with a PDF's bytes answers
 * its text (PDFBox), or 400 when the bytes are no PDF.
 */
class PdfTextServer {

    static void start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/extract", PdfTextServer::extract);
        server.start();
    }

    private static void extract(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try (PDDocument document = Loader.loadPDF(exchange.getRequestBody().readAllBytes())) {
            answer = new PDFTextStripper().getText(document).trim();
        } catch (IOException ex) {
            status = 400;
            answer = String.valueOf(ex.getMessage());
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
