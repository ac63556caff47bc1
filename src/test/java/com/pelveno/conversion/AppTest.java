/*
 * Runs App.main end to end from the command line. The first run passes nine arguments that point
 * at a sample encounter XML and its stylesheet, then checks the text and embedded objects of the
 * PDF it writes. The second run passes no arguments and checks the usage line printed to standard
 * output.
 */
package com.pelveno.conversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AppTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void mainConvertsTheSampleEncounterToPdf() throws Exception {
        String sample = "src/test/resources/sample";
        // The four values after the stylesheet name come back, joined by underscores, as the file
        // name of the PDF opened below in the temporary folder.
        App.main(new String[] {sample + "/encounter.xml", sample, "encounter.xsl", "2026-12-11", "1001", "A42",
                "OfficeVisit", folder.getRoot().getPath(), new File(sample).getAbsolutePath()});
        try (PDDocument pdf = Loader.loadPDF(new File(folder.getRoot(), "2026-12-11_1001_A42_OfficeVisit.pdf"))) {
            String text = new PDFTextStripper().getText(pdf);
            assertTrue(text, text.contains("Jane Doe") && text.contains("Annual check-up"));
            // Page one must list exactly two XObjects, so the images the sample refers to must be
            // embedded.
            assertEquals(2, pdf.getPage(0).getResources().getXObjectNames().spliterator().getExactSizeIfKnown());
        }
    }

    @Test
    public void mainWithoutArgumentsPrintsUsage() throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // With autoflush on, the captured bytes can be read as soon as main returns, and the
        // finally block restores the real standard output even if main throws.
        System.setOut(new PrintStream(printed, true));
        try {
            App.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().startsWith("Usage: App xmlFile"));
        // Only one line may be printed, so the whole usage text must fit on one line.
        assertEquals(1, printed.toString().split("\n").length);
    }
}
