/*
 * A leaf XML node holding one name and one text value.
 */
package com.ixmeto.rtd.enabler.xml;

public final class XmlValueField
        implements XmlField {
    private String name;
    private String value;

    public XmlValueField() {
    }

    public XmlValueField(String name) {
        this.name = name;
    }

    /**
     * A leaf cannot have children, so this always throws and only XmlCompositeField takes
     * children.
     */
    @Override
    public final void addField(XmlField field) {
        throw new UnsupportedOperationException("XmlField does not support addField method");
    }

    @Override
    public final String getName() {
        return this.name;
    }

    public final String getValue() {
        return this.value;
    }

    @Override
    public final void setName(String name) {
        this.name = name;
    }

    @Override
    public final void setValue(String value) {
        this.value = value;
    }

    /**
     * Produces a debug string, not XML. For example, a name of id and a value of 7 give
     * <Name="id", value="7">, and an unset value shows as null.
     */
    @Override
    public final String toString() {
        return "<Name=\"" + this.name + "\"" + ", value=\"" + this.value + "\">";
    }
}
