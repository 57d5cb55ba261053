/*
 * Parses the larger capping record: the common header, a 2-byte cap strategy code, four 11-byte
 * cap blocks, then four pairs of a LOC1 location and a 3-byte date-time stamp, read alternately.
 * One cursor walks the buffer, handing absolute offsets to the nested parsers and advancing by
 * each part's width. At the end it replaces size with the full record length. The getters hand out
 * copies of the arrays.
 */
package com.ixmeto.rtd.enabler.types.itso.capping;

import com.ixmeto.rtd.enabler.common.CalendarUtils;
import com.ixmeto.rtd.enabler.types.itso.ITSOCodeResolver;
import com.ixmeto.rtd.enabler.types.itso.LOC1;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Calendar;

public class VGX2 extends VGX implements Serializable {
   private static final long serialVersionUID = 1L;

   /**
    * One 11-byte cap block. Unlike the VGX1 form, it also carries a 16-bit last fare, which moves
    * the event type into the third byte.
    */
   public static class VGX2Cap implements Serializable {
      private static final long serialVersionUID = 1L;
      private byte accumulatorRule = 0;
      private int lastFarePaid = 0;
      private ITSOCodeResolver.EventTypeCode lastFarePaidTxnType;
      private int uncappedAccumulator = 0;
      private int dayCapAccumulator = 0;
      private int multiDayCapAccumulator = 0;
      private int dayCount = 0;

      protected VGX2Cap( int offset, byte[] buf ) throws IndexOutOfBoundsException {
         int bytesProcessed = 0;

         // The first byte is read twice, so the cursor does not move here: its high nibble is the
         // rule and its low nibble starts the fare.
         this.accumulatorRule = (byte) ( ( buf[ offset + bytesProcessed ] & 0xF0 ) >>> 4 );

         // 16-bit fare spread over the low nibble, the next byte and the high nibble of the third byte
         this.lastFarePaid = ( ( buf[ offset + bytesProcessed++ ] & 0xF ) << 12 ) |
                  ( ( buf[ offset + bytesProcessed++ ] & 0xFF ) << 4 ) |
                  ( ( buf[ offset + bytesProcessed ] & 0xF0 ) >>> 4 );

         // The fare left the third byte unconsumed, so its low nibble is read here. For example,
         // bytes 0x31 0x23 0x45 give rule 3, fare 0x1234 (4660) and event type index 5. An
         // out-of-range index throws ArrayIndexOutOfBoundsException.
         this.lastFarePaidTxnType = ITSOCodeResolver.EventTypeCode.values()[ buf[ offset + bytesProcessed++ ] & 0x0F ];

         // Four big-endian unsigned 16-bit counters follow, bringing the block to 3 + 8 = 11
         // bytes.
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

      public int getLastFarePaid( ) {
         return this.lastFarePaid;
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
         // The fare is shown divided by 100 in the default locale's currency format, so 4660
         // appears as 46.60 with that locale's symbol.
         return "VGX2Cap [accumulatorRule=" + this.accumulatorRule
                  + ", lastFarePaid=" + NumberFormat.getCurrencyInstance().format( this.lastFarePaid / 100.0 )
                  + ", lastFarePaidTxnType=" + this.lastFarePaidTxnType + ", uncappedAccumulator="
                  + this.uncappedAccumulator + ", dayCapAccumulator=" + this.dayCapAccumulator
                  + ", multiDayCapAccumulator=" + this.multiDayCapAccumulator + ", dayCount=" + this.dayCount + "]";
      }

   }

   private final VGX2Cap[] caps = new VGX2Cap[ 4 ]; // 44
   private final int capStrategyCode;// 2
   private final LOC1[] locations = new LOC1[ 4 ];
   private final Calendar[] timeStamps = new Calendar[ 4 ]; // 3 each

   protected VGX2( int offset, byte[] buffer ) throws IndexOutOfBoundsException {
      super( offset, buffer );
      int bytesProcessed = this.size;

      this.capStrategyCode = ( buffer[ offset + bytesProcessed++ ] & 0xFF ) << 8
               | ( buffer[ offset + bytesProcessed++ ] & 0xFF );

      for ( int i = 0; i < 4; i++ ) {
         this.caps[ i ] = new VGX2Cap( offset + bytesProcessed, buffer );
         // Must equal the 11 bytes VGX2Cap reads, since it does not report its own width.
         bytesProcessed += 11;
      }
      for ( int i = 0; i < 4; i++ ) {
         this.locations[ i ] = new LOC1( offset + bytesProcessed, buffer );
         // Locations and stamps interleave, so each stamp's offset depends on the width of the
         // LOC1 before it.
         bytesProcessed += this.locations[ i ].getFullLOC1().length;
         this.timeStamps[ i ] = CalendarUtils.byteArrayToDTS( buffer, offset + bytesProcessed );
         bytesProcessed += 3;
      }
      // For example, a 2-byte header gives 2 + 2 + 44 = 48 bytes before the first location, plus
      // each LOC1 width and 3 bytes per stamp.
      this.size = bytesProcessed;

   }

   public int getCapStrategyCode( ) {
      return this.capStrategyCode;
   }

   public VGX2Cap[] getCaps( ) {
      return caps.clone();
   }

   public LOC1[] getLocations( ) {
      return this.locations.clone();
   }

   public Calendar[] getTimeStamps( ) {
      return this.timeStamps.clone();
   }

   @Override
   public String toString( ) {
      StringBuilder builder = new StringBuilder();
      builder.append( "VGX2 [" + super.toString() + ", capStrategyCode=" +
               this.capStrategyCode + ", caps=" + Arrays.toString( this.caps ) +
               ", locations=" + Arrays.toString( this.locations ) + ", timeStamps=[" );
      // Each of the first three stamps is followed by a separator and the fourth closes the list,
      // so these bounds assume exactly four entries.
      for ( int i = 0; i < 3; i++ ) {
         builder.append( CalendarUtils.getRTDSFormattedDateWithTime( this.timeStamps[ i ] ) );
         builder.append( ", " );
      }
      return builder.append( CalendarUtils.getRTDSFormattedDateWithTime( this.timeStamps[ 3 ] ) )
               .append( "]" ).toString();
   }
}
