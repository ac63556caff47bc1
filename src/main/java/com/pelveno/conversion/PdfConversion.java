package com.pelveno.conversion;

import com.itextpdf.html2pdf.ConverterProperties;
import com.itextpdf.html2pdf.HtmlConverter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class PdfConversion {
    /**
     * Transforms XML content into a PDF file using the specified XSL stylesheet.
     * The method applies the XSL stylesheet to the XML content, modifies the image paths of the resulting HTML,
     * and converts the result into a PDF file saved in the given destination folder.
     *
     * @param xmlFile        The XML content to be transformed.
     * @param xslPath        The path to the folder containing the XSL stylesheet.
     * @param xslFileName    The name of the XSL stylesheet file to be used for transformation.
     * @param encDate        The encounter date, used for naming the output PDF file.
     * @param encounterID    The encounter ID, used for naming the output PDF file.
     * @param ptAcctNo       The patient account number, used for naming the output PDF file.
     * @param enctypedesc    The encounter type description, used for naming the output PDF file.
     * @param pdfPath        The directory path where the generated PDF file will be saved.
     * @param resourcePath   The base path for resolving image resources used in the HTML content.
     *
     * @description This method performs the following steps:
     * <ul>
     *     <li>Modifies the XML content by adding an XSL stylesheet reference.</li>
     *     <li>Reads the XSL stylesheet file and rewrites its image sources to the ftppath/filename variables.</li>
     *     <li>Applies the modified XSL stylesheet to the XML content, producing an HTML representation.</li>
     *     <li>Processes the resulting HTML content and updates its image paths.</li>
     *     <li>Converts the HTML content into a PDF and saves it in the specified destination folder.</li>
     * </ul>
     * Any error is caught and its message is printed to standard output.
     */
    public static void changeFormat(String xmlFile, String xslPath,String xslFileName,String encDate, String encounterID, String ptAcctNo, String enctypedesc, String pdfPath, String resourcePath ) {
        try {
            String xslDeclaration = "<?xml-stylesheet type=\"text/xsl\" href=\"" + xslFileName + "\"?>";
            StringBuilder xmlContent = new StringBuilder();
            BufferedReader reader = new BufferedReader(new StringReader(xmlFile));
            String line;
            int lineCount = 0;

            while ((line = reader.readLine()) != null) {
                // readLine drops line terminators, so CRLF input comes out with LF endings.
                xmlContent.append(line).append("\n");
                lineCount++;
                // Add the XSL declaration after the first line
                if (lineCount == 1) {
                    // Placed after the first line so that an XML declaration, when present, stays
                    // first; empty input gets no declaration at all.
                    xmlContent.append(xslDeclaration).append("\n");
                }
            }  
            reader.close();  

            //Reading the XSL file
            String fullPath = xslPath + "/" + xslFileName;
            byte[] xslFileContent = Files.readAllBytes(Paths.get(fullPath));
            String fileContent = new String(xslFileContent, "UTF-8");

            //Replacing the src values that reference ecwimage
            fileContent = changeSrcFileInXSL(fileContent,resourcePath);

            //Destination path and filename of the Pdf file
            pdfPath = pdfPath+"/"+encDate+"_"+encounterID+"_"+ptAcctNo+"_"+enctypedesc+".pdf";

            //Creating transformer
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            // Block loading of external DTDs and entities
            transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            StreamSource xslStreamSource = new StreamSource(new StringReader(fileContent));
            Transformer transformer = transformerFactory.newTransformer(xslStreamSource);

            //Creating the html content for the xml string
            StreamSource xmlStreamSource = new StreamSource(new StringReader(xmlContent.toString()));
            ByteArrayOutputStream htmlOutputStream = new ByteArrayOutputStream();
            StreamResult htmlStreamResult = new StreamResult(htmlOutputStream);
            // The stylesheet applied is the rewritten file content given to newTransformer, not
            // the one named in the inserted processing instruction.
            transformer.transform(xmlStreamSource, htmlStreamResult);


            //Replacing the domain path with the folder path
            String htmlContent = htmlOutputStream.toString();
            // Collecting into a set means each distinct path is rewritten once.
            Set<String> modifyUrls = extractImagePaths(htmlContent);
            htmlContent = replaceImagePaths(htmlContent, modifyUrls,resourcePath);

            //Creating the pdf from the html
            ConverterProperties converterProperties = new ConverterProperties();
            FileOutputStream pdfOutputStream = new FileOutputStream(pdfPath);
            // Both this getBytes and the toString above use the platform default charset.
            HtmlConverter.convertToPdf(new ByteArrayInputStream(htmlContent.getBytes()), pdfOutputStream, converterProperties);

            System.out.println("PDF conversion successful. Saved to: " + pdfPath);

        } catch (Exception e) {
            // Only the message is printed, which is "null" for exceptions without one; the caller
            // is never told the conversion failed.
            System.out.println(e.getMessage());
        }
    }

    /**
     * Returns every quoted src value anywhere in the text, from any tag; the two quotes need not
     * match, and duplicates collapse.
     */
    public static Set<String> extractImagePaths(String html) {
        Set<String> imagePaths = new HashSet<>();

        Pattern pattern = Pattern.compile("src=['\"](.*?)['\"]");
        Matcher matcher = pattern.matcher(html);

        while (matcher.find()) {
            imagePaths.add(matcher.group(1)); // Capture the image path
        }

        return imagePaths;
    }

    public static String replaceImagePaths(String html, Set<String> modifiedImagePaths,String resourcePath) {
        for (String originalPath : modifiedImagePaths) {
            // Blank src values are left untouched.
            if(originalPath.trim().length() != 0 ) {
                // For example, resourcePath "/res" and "img/a.png?v=2" give "/res/img/a.png",
                // which must exist on disk to be used.
                String modifiedPath = resourcePath+"/"+originalPath;
                modifiedPath = removeQueryParameter(modifiedPath);
                Path path = Paths.get(modifiedPath);
                
                if(Files.exists(path)) {
                    // String.replace swaps every occurrence of this text in the whole document,
                    // not only inside src attributes.
                    html = html.replace(originalPath, modifiedPath);
                }
                else {
                    // An image whose file is missing is dropped by blanking its path text.
                    html = html.replace(originalPath, "");
                }
            }

        }
        return html;
    }

    public static String changeSrcFileInXSL(String xslFile,String resourcePath) {

        // Only double-quoted src values containing ecwimage are rewritten; the dot does not cross
        // line breaks, so a match stays on one line.
        Pattern pattern = Pattern.compile("src=\"(.*?ecwimage.*?)\"");
        // The XML parser turns these character references back into braces and a dollar sign, so
        // XSLT reads an attribute value template over ftppath and filename. Writing them this way
        // also keeps a literal dollar out of the Matcher replacement, where it would mean a group
        // reference.
        String replacement = "src=\"/&#123;&#36;ftppath&#125;/&#123;&#36;filename&#125;\" width='350' height='300'";
        Matcher matcher = pattern.matcher(xslFile);
        return matcher.replaceAll(replacement);
    }

    public static String removeQueryParameter(String urlString) {
        // Drops everything from the first question mark to the end.
        String cleanedPath = urlString.replaceAll("\\?.*", "");
        // Drive-letter paths such as C:/res/a.png are returned as they are; anything else gets a
        // leading slash, so res/a.png becomes /res/a.png.
        if (cleanedPath.matches("^[A-Za-z]:.*")) {
            return cleanedPath;
        }
        if (!cleanedPath.startsWith("/")) {
            cleanedPath = "/" + cleanedPath;
        }
    
        return cleanedPath;
    }
}
