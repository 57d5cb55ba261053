/*
 * Serves two roles: a Block that holds a tag and raw bytes and hands nested parsing to its
 * BlockParser, and static helpers that turn objects into XmlField trees by calling their public
 * no-argument getters. toXmlNode dispatches on the runtime type of a value, and it recurses
 * through addGetterValues for com.ixmeto classes and through itself for collection and array
 * elements. addGetterFields is the public entry that adds one object's top-level getters to a
 * caller's list.
 */
package com.ixmeto.rtd.enabler;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.common.CalendarUtils;
import com.ixmeto.rtd.enabler.common.block.Block;
import com.ixmeto.rtd.enabler.common.block.BlockParser;
import com.ixmeto.rtd.enabler.xml.XmlCompositeField;
import com.ixmeto.rtd.enabler.xml.XmlConverter;
import com.ixmeto.rtd.enabler.xml.XmlField;
import com.ixmeto.rtd.enabler.xml.XmlValueField;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

public class ObjectSerializer implements Block {
    private byte[] data;
    private BlockParser blockParser;
    private byte tag;

    public ObjectSerializer(BlockParser blockParser, byte tag, byte[] data) {
        this.blockParser = blockParser;
        this.tag = tag;
        this.data = data;
    }

    /**
     * With this constructor data, tag and blockParser keep their defaults, so the Block methods
     * below need the three-argument form.
     */
    public ObjectSerializer() {
    }

    /**
     * Returns either the same field with its value set or a new composite field of the same name,
     * so callers must use the returned node rather than the one they passed in.
     */
    private static XmlField toXmlNode(Object value, XmlField xmlField) throws Exception {
        if (value == null) {
            xmlField.setValue("");
        } else if (value instanceof Calendar) {
            // The format string gives two-digit day and month, a four-digit year, then 24-hour
            // hours and minutes.
            xmlField.setValue(CalendarUtils.getFormattedDate((Calendar) value, "%1$td/%1$tm/%1$tY %1$tR"));
        } else if (value.getClass().isPrimitive()) {
            xmlField.setValue(value.toString());
        } else if (value instanceof String) {
            xmlField.setValue(value.toString());
        } else if (value.getClass().isEnum()) {
            xmlField.setValue(value.toString());
        } else if (value instanceof Collection) {
            // Copied into a list so elements can be indexed; only the first element is checked for
            // null, and an empty collection or a null first element is shown as "[]".
            List<?> list = new ArrayList<>((Collection<?>) value);
            if (!list.isEmpty() && list.get(0) != null) {
                XmlField xmlCompositeField = new XmlCompositeField(xmlField.getName());
                for (int i = 0; i < list.size(); i++) {
                    // Children are named after the parent with an index, so a field "Items"
                    // holding two elements gets "Items [0]" and "Items [1]".
                    XmlField xmlValueField = new XmlValueField(xmlCompositeField.getName() + " [" + i + "]");
                    xmlCompositeField.addField(toXmlNode(list.get(i), xmlValueField));
                }
                return xmlCompositeField;
            }
            xmlField.setValue("[]");
        } else if (value.getClass().isArray()) {
            if (value.getClass() == byte[].class) {
                // Byte arrays become one string value instead of one child per element.
                xmlField.setValue("" + ByteUtils.byteArrayToString((byte[]) value));
            } else {
                // Array reads elements of object and primitive arrays alike, boxing primitives.
                int length = Array.getLength(value);
                if (length > 0 && Array.get(value, 0) != null) {
                    XmlField xmlCompositeField = new XmlCompositeField(xmlField.getName());
                    for (int i = 0; i < length; i++) {
                        XmlField xmlValueField = new XmlValueField(xmlCompositeField.getName() + " [" + i + "]");
                        xmlCompositeField.addField(toXmlNode(Array.get(value, i), xmlValueField));
                    }
                    return xmlCompositeField;
                }
                xmlField.setValue("[]");
            }
        } else if (value.getClass().getName().startsWith("com.ixmeto")) {
            // Own classes are expanded into their getter values
            XmlField xmlCompositeField = new XmlCompositeField(xmlField.getName());
            // getMethods returns public methods, inherited ones included, and addGetterValues
            // picks from them by name.
            addGetterValues(value.getClass().getMethods(), xmlCompositeField, value);
            return xmlCompositeField;
        } else {
            // Any other type, boxed numbers included, falls back to its toString.
            xmlField.setValue(value.toString());
        }
        return xmlField;
    }

    /**
     * A method is used only if its name starts with "get", it is not in the excluded list, and it
     * takes no parameters.
     */
    private static void addGetterValues(Method[] methods, XmlField xmlField, Object source) throws Exception {
        for (Method method : methods) {
            String name = method.getName();
            if (!name.startsWith("get")) {
                continue;
            }
            if (isExcluded(name)) {
                continue;
            }
            if (method.getParameterTypes().length != 0) {
                continue;
            }
            // Dropping the first three characters strips "get", so getStatus becomes a field named
            // "Status".
            XmlField xmlValueField = new XmlValueField(name.substring(3));
            // The empty-string default is what remains when invoke throws, which toXmlNode then
            // writes as that value.
            Object value = "";
            try {
                value = method.invoke(source);
            } catch (Exception e) {
                // A getter that fails is shown as an empty value
            }
            xmlField.addField(toXmlNode(value, xmlValueField));
        }
    }

    /**
     * Exact, case-sensitive match against each name in XmlConverter.EXCLUTED_METHODS.
     */
    private static boolean isExcluded(String name) {
        for (String excluded : XmlConverter.EXCLUTED_METHODS) {
            if (name.equals(excluded)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike addGetterValues, an exception thrown by a getter here propagates to the caller
     * instead of being shown as an empty value.
     */
    public static void addGetterFields(Object source, List<XmlField> fields) throws Exception {
        for (Method method : source.getClass().getMethods()) {
            if (method.getParameterTypes().length != 0) {
                continue;
            }
            if (!method.getName().startsWith("get") || isExcluded(method.getName())) {
                continue;
            }
            // The getter runs before the duplicate check, so it is invoked even when its field is
            // then skipped.
            Object value = method.invoke(source);
            XmlField field = new XmlValueField(method.getName().substring(3));
            String name = field.getName();
            // Fields already in the list are not added again
            boolean present = false;
            // Linear scan of the caller's list by name; an entry already present wins, so calling
            // this for several objects keeps the first value seen for each name.
            for (XmlField existing : fields) {
                if (existing.getName().equals(name)) {
                    present = true;
                    break;
                }
            }
            if (!present) {
                fields.add(toXmlNode(value, field));
            }
        }
    }

    @Override
    public List<Block> asBlocks() {
        // Parsing starts at offset 0 of this block's own data, giving the blocks nested inside it.
        return this.blockParser.parse(this.data, 0);
    }

    @Override
    public byte asByte() {
        // A single-byte value requires the data to be exactly one byte long; otherwise
        // assertLength throws IllegalArgumentException.
        assertLength(1);
        return this.data[0];
    }

    @Override
    public void assertLength(int expectedLength) {
        // Checks for equality, not a minimum: two bytes fail an expected length of 1 just as zero
        // bytes do.
        if (this.data.length == expectedLength) {
            return;
        }
        throw new IllegalArgumentException("Expected tag to be length " + expectedLength + " but was " + this.data.length);
    }

    @Override
    public byte[] getData() {
        // Returns the stored array itself, the same reference the constructor received, so
        // changing it changes this block.
        return this.data;
    }

    @Override
    public byte getTag() {
        return this.tag;
    }
}
