/*
 * Stands in for an IPE whose type has no dedicated parser. It keeps the raw sector list for
 * display and export. Only the header, instance ID and seal are decoded: the header from the first
 * sector via the base class, the other two from a joined copy of the sectors.
 */
package com.ixmeto.rtd.enabler.types.itso.ipe;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.types.itso.IPEDirEntry;
import com.ixmeto.rtd.enabler.types.itso.IPEInstanceID;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UnsupportedIPE extends IPE
{
    private static final long serialVersionUID = 1L;

    private final List<byte[]> sectors;

    public UnsupportedIPE(IPEDirEntry dirEntry,
                          List<byte[]> dirSectors)
    {
        // The header is parsed from the first sector alone. An empty list fails at get(0).
        super(dirEntry, dirSectors.get(0), 0);

        // Stores the caller's list itself. getSectors hands out a shallow copy that shares the
        // same byte arrays.
        sectors = dirSectors;

        // Header length is in 4-byte units
        int length = super.getHeader().getLength();
        length <<= 2;

        // For example, a header length of 5 becomes 20 bytes here. The instance ID is read at
        // offset 0 of the joined data, and the seal follows it directly.
        byte[] ipeData = ByteUtils.concat(length, 16, dirSectors);
        this.instanceID = new IPEInstanceID(0, ipeData) ;
        this.seal = new byte[SEAL_LENGTH];
        System.arraycopy(ipeData, IPEInstanceID.PARSED_LENGTH, this.seal, 0, SEAL_LENGTH);
    }

    public String getData()
    {
        // Joins all sectors in full from offset 0, unlike the header-sized join in the
        // constructor.
        return ByteUtils.byteArrayToString(ByteUtils.concat(0, sectors));
    }

    public List<byte[]> getSectors()
    {
        return new ArrayList<byte[]>(sectors);
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("Unsupported Type ").append(getDirEntry().getTYP()).append(" IPE [dirEntry=");
        sb.append(getDirEntry());
        sb.append(", sectors=[");

        Iterator<byte[]> iter = sectors.iterator();

        while (iter.hasNext())
        {
            sb.append(ByteUtils.byteArrayToString(iter.next())).append(",");
        }

        // Drop the trailing separator
        sb.setLength(sb.length() - 1);
        return sb.append("]]").toString();
    }
}
