/*
 * Decodes one raw transient ticket record into typed fields. The constructor walks the byte array
 * with a running offset: first the header, then a 12-bit bitmap, the transaction type and a
 * timestamp. Each optional group is read next only when its bitmap flag is set, in a fixed order.
 * After padding to a 4-byte boundary, it reads the IPE instance ID and an 8-byte seal. The
 * presence predicates read the same stored bitmap, so callers and toString can tell which fields
 * were decoded and which still hold their defaults.
 */
package com.ixmeto.rtd.enabler.types.itso;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.common.CalendarUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;

public class TransientTicketRecord implements Serializable {

  private static final long serialVersionUID = 1L;

  private LogDirEntry logDirEntry;
  private Header header;
  /**
   * Holds the 12 presence bits; only its low 12 bits are ever filled by the constructor.
   */
  private short ttBitMap2 = 0;
  private ITSOCodeResolver.EventTypeCode ttTransactionType;
  private Calendar dateTimeStamp;
  private Amount amountPaid;
  private boolean companionTravelling = false;
  private boolean returnTicket = false;
  private boolean noFareCharged = false;
  private LOCE destinationTT = null;
  private byte ipePointer = 0;
  private LOCE originLocation = null;
  private LOCE routeCode = null;
  /**
   * Kept as the value when the record carries no IIN group; otherwise replaced by the three bytes
   * read from the record.
   */
  private int iin = 0x633597;
  private byte ipeID1 = 0;
  private byte ipeID2 = 0;
  private byte ipeID3 = 0;
  private byte ipeID4 = 0;
  private byte cipeFlags = 0;
  private byte[] entryTTIPEIsamID = null;
  private int entryTTIPEIsamSeqNum = 0;
  /**
   * Default used when no entry group is present, so getEntryDTS never returns null.
   */
  private Calendar entryDTS = CalendarUtils.createITSOBaseDate();
  private int entryOID = 0;
  private short entryIINIndex = 0;
  private byte[] userDefined = null;
  // The IPE instance ID is followed by the 8-byte seal.
  private IPEInstanceID instanceID = null;
  private byte[] seal = null;

  /**
   * Fields must be read in exactly this order, because each optional group shifts the offset of
   * every later one; skipping a present group or reading an absent one misaligns everything after
   * it.
   */
  public TransientTicketRecord(LogDirEntry aLogDirEntry, byte[] rawData) {
    logDirEntry = aLogDirEntry;
    int offset = 0;
    header = new Header(rawData, offset);
    offset = offset + Header.HEADER_LEN;
    // Takes all 8 bits of the first byte and the top 4 bits of the next one; for example, bytes
    // 0xAB 0xC5 give 0xABC.
    ttBitMap2 = (short) ((rawData[offset] & 0xFF) << 4 | (rawData[offset + 1] & 0xF0) >>> 4);
    // Advances only one byte because the second byte is shared: its low nibble is the transaction
    // type.
    ++offset;
    int key = (rawData[offset] & 0x0F);
    ITSOCodeResolver.EventTypeCode[] eventTypeCodes = ITSOCodeResolver.EventTypeCode.values();
    // Rejects a nibble with no matching enum constant instead of letting the array lookup throw.
    if (key >= eventTypeCodes.length) {
      throw new IllegalArgumentException("Invalid transaction type: " + key);
    }
    ttTransactionType = eventTypeCodes[key];
    ++offset;
    dateTimeStamp = CalendarUtils.byteArrayToDTS(rawData, offset);
    offset = offset + 3;
    if (isAmountPaidPresent()) {
      byte methodOfPayment = (byte) ((rawData[offset] & 0xF0) >>> 4);
      byte currencyCode = (byte) (rawData[offset] & 0x0F);
      ++offset;
      // The high byte is left unmasked, so the amount is a signed 16-bit value; for example, 0xFF
      // 0x38 gives -200.
      int amount = rawData[offset];
      amount = (amount << 8) | (rawData[offset + 1] & 0xFF);
      offset = offset + 2;
      companionTravelling = ByteUtils.isBitSet(rawData[offset], 7);
      returnTicket = ByteUtils.isBitSet(rawData[offset], 6);
      noFareCharged = ByteUtils.isBitSet(rawData[offset], 4);
      // The sales tax is 12 bits: the low nibble of the flags byte followed by the whole next
      // byte.
      short salesTax = (short) ((rawData[offset] & 0x0F) << 8);
      salesTax = (short) (salesTax | (rawData[offset + 1] & 0xFF));
      // Two increments step over the flags/tax byte and the tax low byte.
      ++offset;
      ++offset;
      amountPaid =
          new Amount(methodOfPayment, salesTax, currencyCode, amount);
    }
    if (isDestinationPresent()) {
      // Each location group is a one-byte descriptor followed by a 6-byte body handed to LOCE.
      byte destinationDescriptorTT = rawData[offset];
      ++offset;
      destinationTT =
          new LOCE(offset, rawData, destinationDescriptorTT, 6);
      offset = offset + 6;
    }
    if (isIpeIdPresent()) {
      // Only the low 5 bits carry the pointer.
      ipePointer = (byte) (rawData[offset] & 0x1F);
      ++offset;
    }
    if (isOriginPresent()) {
      byte originLocDefType = rawData[offset];
      ++offset;
      originLocation = new LOCE(offset, rawData, originLocDefType, 6);
      offset = offset + 6;
    }
    if (isRouteCodePresent()) {
      byte routeCodeLocDefType = rawData[offset];
      ++offset;
      routeCode = new LOCE(offset, rawData, routeCodeLocDefType, 6);
      offset = offset + 6;
    }
    if (isIINPresent()) {
      // Builds a 24-bit big-endian value, byte by byte.
      iin = (rawData[offset] & 0xFF);
      ++offset;
      iin <<= 8;
      iin |= (rawData[offset] & 0xFF);
      ++offset;
      iin <<= 8;
      iin |= (rawData[offset] & 0xFF);
      ++offset;
    }
    if (isCIPEPresent()) {
      // The four IDs are 5-bit values packed across three bytes. The first two share byte 0 and
      // the top of byte 1, and ipeID2 combines 3 low bits with the next 2 high bits.
      ipeID1 = (byte) ((rawData[offset] & 0xF8) >>> 3);
      ipeID2 = (byte) (((rawData[offset] & 0x07) << 2) | ((rawData[offset + 1] & 0xC0) >>> 6));
      ++offset;
      // ipeID3 is bits 5..1 of this byte. ipeID4 is its last bit joined with the next byte's top
      // nibble, whose low nibble then holds cipeFlags.
      ipeID3 = (byte) ((rawData[offset] & 0x3E) >>> 1);
      ipeID4 = (byte) (((rawData[offset] & 0x01) << 4) | ((rawData[offset + 1] & 0xF0) >>> 4));
      ++offset;
      cipeFlags = (byte) (rawData[offset] & 0x0F);
      ++offset;
    }
    if (isEntryPresent()) {
      // The entry group is 10 bytes: a 4-byte ID, a 3-byte big-endian sequence number and a 3-byte
      // timestamp.
      entryTTIPEIsamID = Arrays.copyOfRange(rawData, offset, offset + 4);
      offset = offset + 4;
      entryTTIPEIsamSeqNum = (rawData[offset] & 0xFF);
      ++offset;
      entryTTIPEIsamSeqNum <<= 8;
      entryTTIPEIsamSeqNum |= (rawData[offset] & 0xFF);
      ++offset;
      entryTTIPEIsamSeqNum <<= 8;
      entryTTIPEIsamSeqNum |= (rawData[offset] & 0xFF);
      ++offset;
      entryDTS = CalendarUtils.byteArrayToDTS(rawData, offset);
      offset = offset + 3;
    }
    if (isEntryOIDPresent()) {
      // A 2-byte big-endian OID followed by a one-byte IIN index.
      entryOID = (rawData[offset] & 0xFF);
      ++offset;
      entryOID <<= 8;
      entryOID |= (rawData[offset] & 0xFF);
      ++offset;
      entryIINIndex = ByteUtils.b2s(rawData[offset]);
      ++offset;
    }
    if (isUserDefinedElementPresent()) {
      // The header length counts 32-bit words, so the user-defined block fills the rest of the
      // declared record. For example, length 10 and offset 31 leave 9 bytes.
      int userDefinedSize = (header.getLength() * 4) - offset;
      // Rejects a size that is negative or that would run past the supplied array, before copying.
      if (userDefinedSize < 0 || userDefinedSize > rawData.length - offset) {
        throw new IllegalArgumentException("Invalid user defined element size: " + userDefinedSize);
      }
      userDefined = Arrays.copyOfRange(rawData, offset, offset + userDefinedSize);
      offset = offset + userDefinedSize;
    } 
    // Takes care of alignment along the 32 bit word array.
    while ((offset % 4) != 0) {
      offset++;
    }
    instanceID = new IPEInstanceID(offset, rawData);
    offset = offset + IPEInstanceID.PARSED_LENGTH;
    // copyOfRange pads with zeros if the array ends early, so the seal is always 8 bytes and never
    // null.
    seal = Arrays.copyOfRange(rawData, offset, offset + 8);
  }

  public Amount getAmountPaid() {
    return amountPaid;
  }

  public byte getCIPEFlags() {
    return cipeFlags;
  }

  public Calendar getDateTimeStamp() {
    return dateTimeStamp;
  }

  public LOCE getDestinationTT() {
    return destinationTT;
  }

  public Calendar getEntryDTS() {
    return entryDTS;
  }

  public short getEntryIINIndex() {
    return entryIINIndex;
  }

  public int getEntryOID() {
    return entryOID;
  }

  /**
   * Returns a copy so callers cannot change the stored bytes; null when the entry group was
   * absent.
   */
  public byte[] getEntryTTIPEIsamID() {
    return (entryTTIPEIsamID == null ? null : entryTTIPEIsamID.clone());
  }

  public int getEntryTTIPEIsamSeqNum() {
    return entryTTIPEIsamSeqNum;
  }

  public Header getHeader() {
    return header;
  }

  public int getIIN() {
    return iin;
  }

  public byte getIPEID1() {
    return ipeID1;
  }

  public byte getIPEID2() {
    return ipeID2;
  }

  public byte getIPEID3() {
    return ipeID3;
  }

  public byte getIPEID4() {
    return ipeID4;
  }

  public IPEInstanceID getIPEInstanceID() {
    return instanceID;
  }

  public byte getIPEPointer() {
    return ipePointer;
  }

  public LogDirEntry getLogDirEntry() {
    return logDirEntry;
  }

  public LOCE getOriginLocation() {
    return originLocation;
  }

  public LOCE getRoutingCode() {
    return routeCode;
  }

  /**
   * Safe to clone without a null check, since the constructor always assigns the seal.
   */
  public byte[] getSeal() {
    return seal.clone();
  }

  public short getTTBitMap2() {
    return ttBitMap2;
  }

  public ITSOCodeResolver.EventTypeCode getTTTransactionType() {
    return ttTransactionType;
  }

  public byte[] getUserDefined() {
    if (userDefined != null)
      return userDefined.clone();
    return null;
  }

  /**
   * @return the companionTravelling
   */
  public boolean isCompanionTravelling() {
    return companionTravelling;
  }

  /**
   * Each presence predicate tests one bit of ttBitMap2; the constructor uses the same predicates
   * to decide what to parse.
   */
  public boolean isAmountPaidPresent() {
    return ByteUtils.isBitSet(ttBitMap2, 0);
  }

  public boolean isCIPEPresent() {
    return ByteUtils.isBitSet(ttBitMap2, 8);
  }

  /**
   * This and isInvalidTravelDetected read cipeFlags, so both are false unless the CIPE group was
   * present.
   */
  public boolean isCMInspected() {
    return ByteUtils.isBitSet(cipeFlags, 1);
  }

  public boolean isDestinationPresent() {
    return ByteUtils.isBitSet(ttBitMap2, 1);
  }

  public boolean isEntryOIDPresent() {
    return ByteUtils.isBitSet(ttBitMap2, 10);
  }

  public boolean isEntryPresent() {
    return ByteUtils.isBitSet(ttBitMap2, 9);
  }

  public boolean isIINPresent() {
    return ByteUtils.isBitSet(ttBitMap2, 7);
  }

  public boolean isInvalidTravelDetected() {
    return ByteUtils.isBitSet(cipeFlags, 0);
  }

  public boolean isIpeIdPresent() {
    return ByteUtils.isBitSet(ttBitMap2, 2);
  }

  /**
   * @return the noFareCharged
   */
  public boolean isNoFareCharged() {
    return noFareCharged;
  }

  public boolean isOriginPresent() {
    return ByteUtils.isBitSet(ttBitMap2, 3);
  }

  /**
   * @return the returnTicket
   */
  public boolean isReturnTicket() {
    return returnTicket;
  }

  public boolean isRouteCodePresent() {
    return ByteUtils.isBitSet(ttBitMap2, 5);
  }

  public boolean isUserDefinedElementPresent() {
    return ByteUtils.isBitSet(ttBitMap2, 11);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("TransientTicketRecord [");
    sb.append("header=").append(header).append(", ");
    // Prints the bitmap in binary without leading zeros, so its width varies.
    sb.append("ttBitMap2=").append(Integer.toBinaryString(ttBitMap2)).append(", ");
    sb.append("ttTransactionType=").append(ttTransactionType).append(", ");
    if (dateTimeStamp != null) {
      sb.append("dts=").append(CalendarUtils.getRTDSFormattedDateWithTime(dateTimeStamp)).append(", ");
    }
    if (isAmountPaidPresent()) {
      sb.append("amountPaid=").append(amountPaid).append(", ");
      sb.append("companionTravelled=").append(companionTravelling).append(", ");
      sb.append("returnTicket=").append(returnTicket).append(", ");
      sb.append("noFareCharged=").append(noFareCharged).append(", ");
      sb.append("amountPaidVAT=").append(", ");
    }
    if (isDestinationPresent()) {
      sb.append("destinationTT=").append(destinationTT).append(", ");
    }
    if (isIpeIdPresent()) {
      sb.append("ipePointer=").append(ipePointer).append(", ");
    }
    if (isOriginPresent()) {
      sb.append("originLocation=").append(originLocation).append(", ");
    }
    if (isRouteCodePresent()) {
      sb.append("routeCode=").append(routeCode).append(", ");
    }
    if (isIINPresent()) {
      sb.append("iin=").append(iin).append(", ");
    }
    if (isCIPEPresent()) {
      sb.append("ipeID1=").append(ipeID1).append(", ");
      sb.append("ipeID2=").append(ipeID2).append(", ");
      sb.append("ipeID3=").append(ipeID3).append(", ");
      sb.append("ipeID4=").append(ipeID4).append(", ");
      sb.append("InvalidTravelDetected=").append(isInvalidTravelDetected()).append(", ");
      sb.append("CMInspected=").append(isCMInspected()).append(", ");
    }
    if (isEntryPresent()) {
      sb.append("entryTTIPEIsamID=").append(ByteUtils.byteArrayToString(entryTTIPEIsamID)).append(", ");
      sb.append("entryTTIPEIsamSeqNum=").append(entryTTIPEIsamSeqNum).append(", ");
      sb.append("entryDTS=").append(CalendarUtils.getRTDSFormattedDateWithTime(entryDTS)).append(", ");
    }
    if (isEntryOIDPresent()) {
      sb.append("entryOID=").append(entryOID).append(", ");
      sb.append("entryIINIndex=").append(entryIINIndex).append(", ");
    }
    if (isUserDefinedElementPresent()) {
      sb.append("userDefined=").append(ByteUtils.byteArrayToString(userDefined));
    } else {
      sb.append("instanceID=").append(instanceID).append(", ");
      sb.append("seal=").append(ByteUtils.byteArrayToString(seal));
    }
    sb.append("]");
    return sb.toString();
  }

}
