package com.itextpdf.html2pdf;

// Stand-in for iText html2pdf's ConverterProperties: HtmlConverter here takes no settings from it.
public class ConverterProperties {
}
