/*
 * Tests the static helpers of PdfConversion one by one. They cover rewriting ecwimage sources in a
 * stylesheet, finding img src values in HTML and pointing them at a resource folder, and removing
 * query strings from paths. A last test checks that changeFormat reports a missing stylesheet and
 * writes nothing.
 */
package com.pelveno.conversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PdfConversionTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void changeSrcFileInXSLRewritesOnlyEcwimageSources() {
        String xsl = "<img src=\"http://host/ecwimage?id=1\"/><img src=\"logo.png\"/>";
        // Only the ecwimage src is replaced, by entity-escaped ftppath and filename placeholders
        // with a fixed 350 by 300 size; the logo.png tag stays as it was.
        assertEquals("<img src=\"/&#123;&#36;ftppath&#125;/&#123;&#36;filename&#125;\" width='350' height='300'/>"
                + "<img src=\"logo.png\"/>", PdfConversion.changeSrcFileInXSL(xsl, "res"));
    }

    @Test
    public void imagePathsAreFoundAndPointedAtTheResourceFolder() throws Exception {
        File logo = folder.newFile("logo.png");
        String html = "<img src=\"logo.png?v=2\"><img src='gone.png'>";
        Set<String> paths = PdfConversion.extractImagePaths(html);
        // Both double and single quotes are matched, and the query string stays part of the path
        // that is found.
        assertEquals(Set.of("logo.png?v=2", "gone.png"), paths);
        String resourcePath = folder.getRoot().getPath();
        // logo.png exists in the folder, so "logo.png?v=2" becomes that file's full path without
        // the query; gone.png has no file, so its src is emptied.
        assertEquals("<img src=\"" + logo.getPath() + "\"><img src=''>",
                PdfConversion.replaceImagePaths(html, paths, resourcePath));
    }

    @Test
    public void removeQueryParameterKeepsDrivePathsAndRootsOthers() {
        // A path with a drive letter keeps its form, while a relative path gets a leading slash;
        // both lose the "?x=1".
        assertEquals("C:/res/a.png", PdfConversion.removeQueryParameter("C:/res/a.png?x=1"));
        assertEquals("/res/a.png", PdfConversion.removeQueryParameter("res/a.png?x=1"));
    }

    @Test
    public void missingStylesheetPrintsErrorAndWritesNoPdf() throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(printed, true));
        try {
            PdfConversion.changeFormat("<a/>", folder.getRoot().getPath(), "none.xsl",
                    "d", "e", "p", "t", folder.getRoot().getPath(), folder.getRoot().getPath());
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("none.xsl"));
        // The temporary folder is also the output folder, so an empty listing shows that no PDF
        // was written.
        assertEquals(0, folder.getRoot().list().length);
    }
}
