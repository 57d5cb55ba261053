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
     * Leaves data and parser null, so the block accessors need the other constructor.
     */
    public ObjectSerializer() {
    }

    /**
     * Returns either the given field with its value set or a new composite field of the same name;
     * callers must use the returned field.
     */
    private static XmlField toXmlNode(Object obj, XmlField xmlField) throws Exception {
        if (obj == null) {
            xmlField.setValue("");
        } else if (obj instanceof Calendar) {
            // Day/month/four-digit year, then 24-hour hours:minutes.
            xmlField.setValue(CalendarUtils.getFormattedDate((Calendar) obj, "%1$td/%1$tm/%1$tY %1$tR"));
        } else if (obj.getClass().isPrimitive()) {
            xmlField.setValue(obj.toString());
        } else if (obj instanceof String) {
            xmlField.setValue(obj.toString());
        } else if (obj.getClass().isEnum()) {
            xmlField.setValue(obj.toString());
        } else if (obj instanceof Collection) {
            List<?> list = new ArrayList<>((Collection<?>) obj);
            // Only the first element decides: an empty list or a null first element is written as
            // "[]".
            if (!list.isEmpty() && list.get(0) != null) {
                XmlField xmlCompositeField = new XmlCompositeField(xmlField.getName());
                for (int i = 0; i < list.size(); i++) {
                    // Children are named by index, e.g. "Items [0]", "Items [1]".
                    XmlField xmlValueField = new XmlValueField(xmlCompositeField.getName() + " [" + i + "]");
                    xmlCompositeField.addField(toXmlNode(list.get(i), xmlValueField));
                }
                return xmlCompositeField;
            }
            xmlField.setValue("[]");
        } else if (obj.getClass().isArray()) {
            if (obj.getClass() == byte[].class) {
                // Byte arrays become one string value rather than one child per byte.
                xmlField.setValue("" + ByteUtils.byteArrayToString((byte[]) obj));
            } else {
                // Array reads elements of object and primitive arrays alike, boxing primitives.
                int length = Array.getLength(obj);
                if (length > 0 && Array.get(obj, 0) != null) {
                    XmlField xmlCompositeField2 = new XmlCompositeField(xmlField.getName());
                    for (int i = 0; i < length; i++) {
                        XmlField xmlValueField2 = new XmlValueField(xmlCompositeField2.getName() + " [" + i + "]");
                        xmlCompositeField2.addField(toXmlNode(Array.get(obj, i), xmlValueField2));
                    }
                    return xmlCompositeField2;
                }
                xmlField.setValue("[]");
            }
        } else if (obj.getClass().getName().startsWith("com.ixmeto")) {
            // Own classes are expanded into their getter values
            XmlField xmlCompositeField = new XmlCompositeField(xmlField.getName());
            // Recurses through getters, so nested own classes expand to any depth.
            addGetterValues(obj.getClass().getMethods(), xmlCompositeField, obj);
            return xmlCompositeField;
        } else {
            xmlField.setValue(obj.toString());
        }
        return xmlField;
    }

    private static void addGetterValues(Method[] methodArr, XmlField xmlField, Object obj) throws Exception {
        for (Method method : methodArr) {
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
            // Drops the "get" prefix: "getAmount" becomes "Amount".
            XmlField xmlValueField = new XmlValueField(name.substring(3));
            // Stays "" if the getter throws, so the field is written with an empty value.
            Object invoke = "";
            try {
                invoke = method.invoke(obj);
            } catch (Exception e) {
                // A getter that fails is shown as an empty value
            }
            xmlField.addField(toXmlNode(invoke, xmlValueField));
        }
    }

    private static boolean isExcluded(String name) {
        for (String excluded : XmlConverter.EXCLUTED_METHODS) {
            if (name.equals(excluded)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends one field per public no-argument getter to the given list; a name already in the
     * list keeps its earlier field. Unlike addGetterValues, a throwing getter aborts the whole
     * call.
     */
    public static void addGetterFields(Object obj, List<XmlField> fields) throws Exception {
        for (Method method : obj.getClass().getMethods()) {
            if (method.getParameterTypes().length != 0) {
                continue;
            }
            if (!method.getName().startsWith("get") || isExcluded(method.getName())) {
                continue;
            }
            Object value = method.invoke(obj);
            XmlField field = new XmlValueField(method.getName().substring(3));
            String name = field.getName();
            // Fields already in the list are not added again
            boolean present = false;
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
        // Parses the whole value from offset 0 as nested blocks.
        List<Block> parse = this.blockParser.parse(this.data, 0);
        return parse;
    }

    @Override
    public byte asByte() {
        // Throws IllegalArgumentException unless the value is exactly one byte.
        assertLength(1);
        byte b = this.data[0];
        return b;
    }

    @Override
    public void assertLength(int expectedLength) {
        // Requires an exact length match; shorter and longer values are both rejected.
        if (this.data.length == expectedLength) {
            return;
        }
        throw new IllegalArgumentException("Expected tag to be length " + expectedLength + " but was " + this.data.length);
    }

    @Override
    public byte[] getData() {
        return this.data;
    }

    @Override
    public byte getTag() {
        return this.tag;
    }
}
