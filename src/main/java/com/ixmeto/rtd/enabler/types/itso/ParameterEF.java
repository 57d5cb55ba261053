/*
 * Turns a parameter file's TLV blocks into typed settings for authentication, verify commands,
 * storage file ID, directory size, anti-tear handling and directory-file selection. The offset
 * constructor runs TlvParser from the given start and passes the resulting blocks to the list
 * constructor, which walks them once and keeps the raw bytes. Getters then expose these values,
 * and the directory-file accessors choose between file ID and path by whichever of those two tags
 * was seen last.
 */
package com.ixmeto.rtd.enabler.types.itso;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.common.block.Block;
import com.ixmeto.rtd.enabler.common.block.TlvParser;

import java.io.Serializable;
import java.util.List;

public class ParameterEF implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Tags matched by the constructor's switch; blocks with any other tag are skipped.
   */
  public static final byte STORAGE_EF_SHORT_FILE_ID                 = (byte) 0xC3;
  public static final byte DIRECTORY_SIZE                           = (byte) 0xC4;
  public static final byte ANTI_TEAR_MECHANISM                      = (byte) 0xC5;
  public static final byte ITSO_DF_FILE_ID                          = (byte) 0xC6;
  public static final byte ITSO_DF_PATH                             = (byte) 0xC7;
  public static final byte MUTUAL_AUTHENTICATION_ALGORITHM_SUPPORT  = (byte) 0xC1;
  public static final byte VERIFY_COMMAND_PARAMETER                 = (byte) 0xC2;

  public static final byte SOFTWARE_ANTI_TEAR_REQ = 0x01;

  public static final byte DES_8K_8C = 0x01;
  public static final byte TDES_16K_8C = 0x02;
  public static final byte SM_MAC_TDES_16K_8C = 0x03;

  /**
   * These initial values remain when the matching tag never appears, e.g. no C4 block leaves
   * dirSize at 0x60 (96).
   */
  private short authAlgType = 0x0000;
  private short authP1 = 0x0000;
  private short extAuthP2 = 0x0000;
  private short intAuthP2 = 0x0000;
  private short verifyP1 = 0x0000;
  private short verifyP2 = 0x0000;
  private short storageEFShortFID = 0x0001;
  private short dirSize = 0x0060;
  private short antiTearMech = 0x0000;
  /**
   * Zero means neither C6 nor C7 was seen, so both isSelectByFID and isSelectByPath return false.
   */
  private byte selectMethod = 0x00;
  private byte[] itsoDFFID = null;
  private byte[] itsoDFPath = null;
  /**
   * Holds the caller's array itself; only the getter returns a copy.
   */
  private byte[] fullParamEF;

  /**
   * Blocks are applied in list order, so a repeated tag overwrites the earlier value.
   */
  public ParameterEF(byte[] full, final List<Block> blocks) {

    for (Block block : blocks) {
      switch (block.getTag()) {
      case MUTUAL_AUTHENTICATION_ALGORITHM_SUPPORT:
        block.assertLength(4);
        // Widening a byte to short sign-extends, so a data byte of 0x81 is stored as -127, not 129;
        // this applies to every byte field read here.
        authAlgType = block.getData()[0];
        authP1 = block.getData()[1];
        extAuthP2 = block.getData()[2];
        intAuthP2 = block.getData()[3];
        break;
      case VERIFY_COMMAND_PARAMETER:
        block.assertLength(2);
        verifyP1 = block.getData()[0];
        verifyP2 = block.getData()[1];
        break;
      case STORAGE_EF_SHORT_FILE_ID:
        storageEFShortFID = block.asByte();
        break;
      case DIRECTORY_SIZE:
        dirSize = block.asByte();
        break;
      case ANTI_TEAR_MECHANISM:
        antiTearMech = block.asByte();
        break;
      case ITSO_DF_FILE_ID:
        // Recording the tag as the select method means a later C7 block switches selection to path
        // even though itsoDFFID stays set.
        selectMethod = block.getTag();
        itsoDFFID = block.getData();
        break;
      case ITSO_DF_PATH:
        selectMethod = block.getTag();
        itsoDFPath = block.getData();
        break;
      default:
        break;
      }
    }

    // Assigned after parsing so the raw bytes are kept whatever tags the list held.
    fullParamEF = full;
  }

  public ParameterEF(byte[] full, final int start) {
    this(full, new TlvParser().parse(full, start));
  }

  public short getAntiTearMech() {
    return antiTearMech;
  }

  public short getAuthAlgType() {
    return authAlgType;
  }

  public short getAuthP1() {
    return authP1;
  }

  public short getDirSize() {
    return dirSize;
  }

  public short getExtAuthP2() {
    return extAuthP2;
  }

  public byte[] getFullParamEF() {
    return fullParamEF.clone();
  }

  /**
   * When neither tag was seen, this falls through to the path branch.
   */
  public byte[] getITSODF() {
    return isSelectByFID() ? getITSODFFID() : getITSODFPath();
  }

  /**
   * Requires a C6 block to have been parsed; otherwise the field is null and clone throws
   * NullPointerException.
   */
  public byte[] getITSODFFID() {
    return itsoDFFID.clone();
  }

  public byte[] getITSODFPath() {
    return itsoDFPath.clone();
  }

  /**
   * Returns null when the array for the chosen method is absent. Each byte is written as two
   * lowercase hex digits, so a file ID of {0x3F, 0x00} gives "0x3f00". With no select method
   * recorded, the path branch is used.
   */
  public String getITSODFString() {

    final StringBuilder dfStringBuilder = new StringBuilder("0x");

    if (isSelectByFID()) {
      if (itsoDFFID == null) return null;
      for (final byte b : itsoDFFID) {
        dfStringBuilder.append(String.format("%02x", b));
      }
    } else {
      if (itsoDFPath == null) return null;
      for (final byte b : itsoDFPath) {
        dfStringBuilder.append(String.format("%02x", b));
      }
    }

    return dfStringBuilder.toString().trim();
  }

  public short getIntAuthP2() {
    return intAuthP2;
  }

  public short getSelectMethod() {
    return ByteUtils.b2s(selectMethod);
  }

  public short getStorageEFShortFID() {
    return storageEFShortFID;
  }

  public short getVerifyP1() {
    return verifyP1;
  }

  public short getVerifyP2() {
    return verifyP2;
  }

  public boolean isSelectByFID() {
    // Both operands are bytes, so the comparison is exact on the tag value 0xC6.
    return ITSO_DF_FILE_ID == selectMethod;
  }

  public boolean isSelectByPath() {
    return ITSO_DF_PATH == selectMethod;
  }

  @Override
  public String toString() {
    final StringBuilder builder = new StringBuilder();
    builder.append("ParameterEF [authAlg=");
    builder.append(authAlgType);
    builder.append(", authP1=");
    builder.append(authP1);
    builder.append(", extAuthP2=");
    builder.append(extAuthP2);
    builder.append(", intAuthP2=");
    builder.append(intAuthP2);
    builder.append(", verifyP1=");
    builder.append(verifyP1);
    builder.append(", verifyP2=");
    builder.append(verifyP2);
    builder.append(", storageEFShortFID=");
    builder.append(storageEFShortFID);
    builder.append(", dirSize=");
    builder.append(dirSize);
    builder.append(", antiTearMech=");
    builder.append(antiTearMech);
    builder.append(", selectMethod=");

    if (isSelectByFID()) {
      builder.append("by FID, ");
    } else if (isSelectByPath()) {
      builder.append("by Path, ");
    } else {
      builder.append("Unknown, ");
    }

    // Both arrays are printed whenever present, independent of which select method is active.
    if (itsoDFFID != null) {
      builder.append("itsoDFFID=0x");
      builder.append(ByteUtils.byteArrayToString(itsoDFFID));
      builder.append(", ");
    }

    if (itsoDFPath != null) {
      builder.append("itsoDFPath=0x");
      builder.append(ByteUtils.byteArrayToString(itsoDFPath));
      builder.append(", ");
    }

    if (fullParamEF != null) {
      builder.append("fullParamEF=0x");
      builder.append(ByteUtils.byteArrayToString(fullParamEF));
    }
    builder.append("]");
    return builder.toString();
  }

}
