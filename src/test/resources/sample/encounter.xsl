<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="html" encoding="UTF-8"/>
    <xsl:template match="/encounter">
        <html>
            <body>
                <img src="logo.png?v=2"/>
                <h1>Visit <xsl:value-of select="visit/date"/>: <xsl:value-of select="visit/reason"/></h1>
                <p>Patient: <xsl:value-of select="patient/name"/>, born <xsl:value-of select="patient/dob"/></p>
                <xsl:for-each select="images/image">
                    <xsl:variable name="ftppath" select="ftppath"/>
                    <xsl:variable name="filename" select="filename"/>
                    <img src="/mobiledoc/jsp/catalog/xml/ecwimage.jsp?id=1"/>
                </xsl:for-each>
            </body>
        </html>
    </xsl:template>
</xsl:stylesheet>
