package com.itextpdf.html2pdf;

// Stand-in for iText html2pdf's HtmlConverter: parses the HTML with jsoup
// and hands the rendering on to openhtmltopdf-pdfbox.

import com.openhtmltopdf.pdfboxout.PdfRendererBuilder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jsoup.Jsoup;
import org.jsoup.helper.W3CDom;

public class HtmlConverter {
    /**
     * Ignores properties, unlike iText, which applies their settings.
     */
    public static void convertToPdf(InputStream html, OutputStream pdf, ConverterProperties properties) throws IOException {
        String baseUri = new File(".").toURI().toString();
        org.jsoup.nodes.Document document = Jsoup.parse(html, "UTF-8", baseUri);
        try (OutputStream out = pdf) {
            PdfRendererBuilder builder = new PdfRendererBuilder();
            builder.withW3cDocument(new W3CDom().fromJsoup(document), baseUri);
            builder.toStream(out);
            builder.run();
        }
    }
}
