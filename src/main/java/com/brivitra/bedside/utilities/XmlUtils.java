/*
 * Runs an XSLT stylesheet, read from a FileInputStreamProvider, over an XML string and returns the
 * result serialized as HTML. transformXml passes no parameters to transformXmlWithParams, which
 * opens and closes the stylesheet stream around applyXslt. Whenever input is blank or a step
 * fails, the caller gets the original XML string back instead of an error.
 */
package com.brivitra.bedside.utilities;

import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.utilities.file.FileInputStreamProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Provides utility functions for xml
 */
public class XmlUtils {

    public static String transformXml(String xml, FileInputStreamProvider fileInputStreamProvider) {
        return transformXmlWithParams(xml, fileInputStreamProvider, null);
    }

    /**
     * Blank XML or a null provider returns the input unchanged. An IOException from opening the
     * stream also returns the input, while one thrown only on close keeps the transformed result
     * already assigned.
     */
    public static String transformXmlWithParams(String xml, FileInputStreamProvider fileInputStreamProvider, ArrayList<BasicNameValuePair> params) {
        String transformedXml = xml;
        if (!StringUtils.isBlank(xml) && fileInputStreamProvider != null) {
            try {
                InputStream is = fileInputStreamProvider.open();
                try {
                    transformedXml = XmlUtils.applyXslt(xml, is, params);
                } finally {
                    // Runs even if applyXslt throws an unchecked exception, so the stylesheet
                    // stream is always released.
                    is.close();
                }
            } catch (IOException e) {
                // No-op
            }
        }

        return transformedXml;
    }

    /**
     * Builds a new Transformer from the stylesheet on every call, then sets each name and value
     * pair as a stylesheet parameter. A later pair with the same name replaces an earlier one.
     */
    public static String applyXslt(String xmlString, InputStream fileStream, ArrayList<BasicNameValuePair> params) {
        Source xmlInput = new StreamSource(new StringReader(xmlString));
        Source xsltInput = new StreamSource(fileStream);
        StringWriter writer = new StringWriter();
        StreamResult output = new StreamResult(writer);
        TransformerFactory factory = TransformerFactory.newInstance();

        try {
            Transformer transformer = factory.newTransformer(xsltInput);
            // Forces HTML serialization, overriding any output method the stylesheet declares.
            transformer.setOutputProperty(OutputKeys.METHOD, "html");

            //Adding xml parameters to the transformation
            if (params != null) {
                for (BasicNameValuePair pair : params) {
                    transformer.setParameter(pair.getName(), pair.getValue());
                }
            }

            transformer.transform(xmlInput, output);
        }
        catch (TransformerConfigurationException e) {
            e.printStackTrace();
            return xmlString;
        }
        catch (TransformerException e) {
            e.printStackTrace();
            return xmlString;
        }


        return writer.toString();
    }
}
