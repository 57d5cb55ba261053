/*
 * Parses a capping record made of the common header, a 2-byte cap strategy code, four fixed 9-byte
 * cap blocks and a trailing LOC1 location, with every number read big-endian from one buffer at an
 * offset. Each nested block is decoded by its own constructor from an absolute position, and the
 * outer constructor advances its cursor by the width of each part. At the end it replaces size
 * with the whole record's length, so getSize reports that length.
 */
package com.ixmeto.rtd.enabler.types.itso.capping;

import com.ixmeto.rtd.enabler.types.itso.ITSOCodeResolver;
import com.ixmeto.rtd.enabler.types.itso.LOC1;

import java.io.Serializable;
import java.util.Arrays;

public class VGX1 extends VGX implements Serializable {
   private static final long serialVersionUID = 1L;

   /**
    * One 9-byte cap block: a nibble pair in the first byte, followed by four unsigned 16-bit
    * counters that each range from 0 to 65535.
    */
   public static class VGX1Cap implements Serializable {
      private static final long serialVersionUID = 1L;

      private byte accumulatorRule = 0;
      private ITSOCodeResolver.EventTypeCode lastFarePaidTxnType;
      private int uncappedAccumulator = 0;
      private int dayCapAccumulator = 0;
      private int multiDayCapAccumulator = 0;
      private int dayCount = 0;

      protected VGX1Cap( int offset, byte[] buf ) throws IndexOutOfBoundsException {
         int bytesProcessed = 0;

         this.accumulatorRule = (byte) ( ( buf[ offset + bytesProcessed ] & 0xF0 ) >>> 4 );
         // The low nibble indexes EventTypeCode by declaration order, and a nibble past the last
         // constant throws ArrayIndexOutOfBoundsException, which the declared exception covers.
         // The post-increment consumes the first byte only after both of its nibbles have been
         // read.
         this.lastFarePaidTxnType = ITSOCodeResolver.EventTypeCode.values()[ buf[ offset + bytesProcessed++ ] & 0x0F ];

         this.uncappedAccumulator = ( ( buf[ offset + bytesProcessed++ ] & 0xFF ) << 8 )
                  | ( buf[ offset + bytesProcessed++ ] & 0xFF );

         this.dayCapAccumulator = ( ( buf[ offset + bytesProcessed++ ] & 0xFF ) << 8 )
                  | ( buf[ offset + bytesProcessed++ ] & 0xFF );

         this.multiDayCapAccumulator = ( ( buf[ offset + bytesProcessed++ ] & 0xFF ) << 8 )
                  | ( buf[ offset + bytesProcessed++ ] & 0xFF );

         this.dayCount = ( ( buf[ offset + bytesProcessed++ ] & 0xFF ) << 8 )
                  | ( buf[ offset + bytesProcessed++ ] & 0xFF );

      }

      public byte getAccumulatorRule( ) {
         return this.accumulatorRule;
      }

      public int getDayCapAccumulator( ) {
         return this.dayCapAccumulator;
      }

      public int getDayCount( ) {
         return this.dayCount;
      }

      public ITSOCodeResolver.EventTypeCode getLastFarePaidTxnType( ) {
         return this.lastFarePaidTxnType;
      }

      public int getMultiDayCapAccumulator( ) {
         return this.multiDayCapAccumulator;
      }

      public int getUncappedAccumulator( ) {
         return this.uncappedAccumulator;
      }

      @Override
      public String toString( ) {
         return "VGX1Cap [accumulatorRule=" +
                  this.accumulatorRule + ", lastFarePaidTxnType=" +
                  this.lastFarePaidTxnType + ", uncappedAccumulator=" +
                  this.uncappedAccumulator + ", dayCapAccumulator=" +
                  this.dayCapAccumulator + ", multiDayCapAccumulator=" + this.multiDayCapAccumulator +
                  ", dayCount=" + this.dayCount + "]";
      }

   }

   private final VGX1Cap[] caps = new VGX1Cap[ 4 ]; // 36 bytes
   private final int capStrategyCode;// 2 bytes
   private final LOC1 location;

   protected VGX1( int offset, byte[] buf ) throws IndexOutOfBoundsException {
      super( offset, buf );
      // Resumes after the two or three header bytes that the superclass consumed.
      int bytesProcessed = this.size;

      this.capStrategyCode = ( buf[ offset + bytesProcessed++ ] & 0xFF ) << 8
               | ( buf[ offset + bytesProcessed++ ] & 0xFF );

      for ( int i = 0; i < 4; i++ ) {
         this.caps[ i ] = new VGX1Cap( offset + bytesProcessed, buf );
         // The cap constructor does not report its width, so this 9 must match the bytes it reads.
         bytesProcessed += 9;
      }

      this.location = new LOC1( offset + bytesProcessed, buf );
      // LOC1's width is taken from its own bytes; for example, a 3-byte header plus 2 plus 36 puts
      // the location at 41.
      bytesProcessed += this.location.getFullLOC1().length;

      this.size = bytesProcessed;
   }

   public int getCapStrategyCode( ) {
      return this.capStrategyCode;
   }

   /**
    * Returns a copy of the array, but the VGX1Cap objects inside it are shared with this record.
    */
   public VGX1Cap[] getCaps( ) {
      return this.caps.clone();
   }

   public LOC1 getLocation( ) {
      return this.location;
   }

   @Override
   public String toString( ) {
      return "VGX1 [" + super.toString() + ", capStrategyCode=" + this.capStrategyCode + ", caps=" +
               Arrays.toString( this.caps ) + ", location=" + this.location + "]";
   }

}
