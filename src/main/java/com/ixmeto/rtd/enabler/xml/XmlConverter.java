/*
 * Turns card information and a product list into XML with the Simple framework. generateCardXml
 * builds a fresh CardXml root, writes it through a Persister that uses an AnnotationStrategy, and
 * returns the text. saveXmlToFile writes that stored root to a file, so it depends on
 * generateCardXml having run first.
 */
package com.ixmeto.rtd.enabler.xml;

import com.ixmeto.rtd.enabler.types.card.CardInformation;
import com.ixmeto.rtd.enabler.types.itso.Product;

import java.io.File;
import java.io.StringWriter;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

public class XmlConverter {
    /**
     * Holds four method names as a public constant.
     */
    public static final String[] EXCLUTED_METHODS = new String[]{"getClass", "getSectors", "getDeclaringClass", "getClassCode"};
    private CardXml root;
    private CardInformation cardInformation;
    private List<Product> products;

    public XmlConverter(
            CardInformation cardInformation, List<Product> products) {
        this.cardInformation = cardInformation;
        this.products = products;
    }

    public String generateCardXml()
            throws Exception {
        // Replaces any earlier root. This means a later saveXmlToFile reflects whatever the card
        // and product data held at this call.
        this.root = new CardXml(this.cardInformation, this.products);
        Serializer serializer = new Persister(new AnnotationStrategy());
        StringWriter writer = new StringWriter();
        serializer.write(this.root, writer);
        return writer.toString();
    }

    // Writes the card data built by the last generateCardXml call.
    public File saveXmlToFile(File folder,
                              String fileName)
            throws Exception {
        // Uses the same strategy as generateCardXml, so the file matches the string output.
        Serializer serializer = new Persister(new AnnotationStrategy());

        File output = new File(folder, fileName);
        // Creates the folder and any missing parent folders so the write below can open the file.
        folder.mkdirs();

        serializer.write(this.root, output);
        return output;
    }
}
