/*
 * Command-line entry point that reads the XML file named by the first argument as UTF-8 text and
 * passes it, with the other eight arguments in order, to PdfConversion.changeFormat.
 */
package com.pelveno.conversion;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class App {
    public static void main( String[] args ) throws IOException {
        // Any arguments past the ninth are ignored.
        if (args.length < 9) {
            System.out.println("Usage: App xmlFile xslPath xslFileName encDate encounterID ptAcctNo enctypedesc pdfPath resourcePath");
            return;
        }
        //Reading the encounter's XML file
        String xmlFile = new String(Files.readAllBytes(Paths.get(args[0])), "UTF-8");
        PdfConversion.changeFormat(xmlFile, args[1], args[2], args[3], args[4], args[5], args[6], args[7], args[8]);
    }
}
