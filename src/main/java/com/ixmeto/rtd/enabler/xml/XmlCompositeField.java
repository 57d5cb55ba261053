/*
 * A named XML node that holds child fields, so nested structures can be built from XmlValueField
 * leaves and from further composites.
 */
package com.ixmeto.rtd.enabler.xml;

import java.util.ArrayList;
import java.util.List;

public final class XmlCompositeField
        implements XmlField {
    private List<XmlField> fields;
    private String name;

    public XmlCompositeField(String name) {
        this.fields = new ArrayList();

        this.name = name;
    }

    @Override
    public final void addField(XmlField field) {
        this.fields.add(field);
    }

    /**
     * Returns the list held inside this node, not a copy, so any change a caller makes alters this
     * node's children.
     */
    public final List<XmlField> getFields() {
        return this.fields;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final void setName(String name) {
        this.name = name;
    }

    /**
     * A composite holds no text of its own, so a caller must handle XmlField nodes differently
     * depending on their type.
     */
    @Override
    public final void setValue(String value) {
        throw new UnsupportedOperationException("XmlCompositeField does not support setValue");
    }
}
