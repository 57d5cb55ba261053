/*
 * Wraps the card's shell header for XML output by collecting its getter values into a list of
 * fields.
 */
package com.ixmeto.rtd.enabler.xml;

import com.ixmeto.rtd.enabler.ObjectSerializer;
import com.ixmeto.rtd.enabler.types.itso.ITSOShell;

import java.util.ArrayList;
import java.util.List;

public class ShellXml {
    public static final String TAG = "com.ixmeto.rtd.enabler.xml.d";
    private List<XmlField> fields;

    public ShellXml(ITSOShell shell)
            throws Exception {
        this.fields = new ArrayList();
        ObjectSerializer.addGetterFields(shell, this.fields);
    }
}
