/*
 * Decodes the variable-length header shared by the capping records: a 6-bit length, a 10-bit
 * reference and, for one encoding, a third byte that extends the reference number. size holds the
 * bytes consumed so subclasses continue from there.
 */
package com.ixmeto.rtd.enabler.types.itso.capping;

import java.io.Serializable;

public class VGX implements Serializable {
   private static final long serialVersionUID = 1L;
   private byte length = 0;
   private short ref = 0;
   private int refNum = 0;
   protected int size = 0;

   protected VGX( int offset, byte[] buffer ) throws IndexOutOfBoundsException {
      int bytesProcessed = 0;

      // The top six bits give a length of 0 to 63. The byte is not consumed yet because its low
      // two bits belong to the reference.
      this.length = (byte) ( ( buffer[ offset + bytesProcessed ] & 0xFC ) >>> 2 );

      this.ref = (short) ( ( buffer[ offset + bytesProcessed++ ] & 0x03 ) << 8
               | ( buffer[ offset + bytesProcessed++ ] & 0xFF ) );

      // bits 8-9 of the reference select how the reference number is encoded
      switch ( ( this.ref & 0x300 ) >>> 8 ) {
      case 0x00:
         this.refNum = this.ref;
         break;
      // For example, bytes 0x15 0x12 0x34 give length 5, ref 0x112 and here refNum 0x1234, with
      // size 3.
      case 0x01:
         this.refNum = ( buffer[ offset + bytesProcessed++ ] & 0xFF ) | ( ( this.ref & 0xFF ) << 8 );
         break;
      // For selector values 2 and 3, refNum stays 0 and only two bytes are counted.
      default:
         break;
      }
      this.size = bytesProcessed;
   }

   protected final int getSize( ) {
      return this.size;
   }

   public byte getVGXLength( ) {
      return this.length;
   }

   public short getVGXRef( ) {
      return this.ref;
   }

   public int getVGXRefNum( ) {
      return this.refNum;
   }

   @Override
   public String toString( ) {
      return "length=" + this.length + ", VGXRef=" + this.ref + ", VGXRefNum=" + this.refNum;
   }

}
