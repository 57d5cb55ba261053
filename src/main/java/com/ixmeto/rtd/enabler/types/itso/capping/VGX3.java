/*
 * Parses a type-3 VRDG extension from a raw byte array. After the common VGX header it reads a
 * last-validation timestamp, a LOC1 location, an 8-byte booking reference and a run of Reservation
 * records whose count the caller supplies. Parsing is positional: a running index advances by each
 * field's fixed width, or by each LOC1's own parsed length, so every field's start depends on all
 * earlier ones. The total bytes consumed are written back into the inherited size so VRDG can step
 * past the extension.
 */
package com.ixmeto.rtd.enabler.types.itso.capping;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.common.CalendarUtils;
import com.ixmeto.rtd.enabler.types.itso.ITSOCodeResolver;
import com.ixmeto.rtd.enabler.types.itso.LOC1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * VGX3 VRDG extension.
 * 
 */
public class VGX3 extends VGX implements Serializable {
	private static final long serialVersionUID = 1L;

	private LOC1 locLastValidation=null;
	private VGX3.Reservation reservations[]=null;
	private Calendar dtsLastValidation;
	private String bookingRef;

	protected VGX3(final int numReservations, final int offset, final byte[] data) throws IndexOutOfBoundsException {
		
		super(offset, data);
		// Fields start right after the bytes the VGX constructor counted in size, which is
		// overwritten at the end to cover the whole extension.
		int idx = (offset + this.size);
	
		this.dtsLastValidation = CalendarUtils.byteArrayToDTS(data, idx);
		idx = idx + 3;
		
		this.locLastValidation = new LOC1(idx, data);
		// LOC1 is variable length, so the index advances by the bytes it actually parsed rather
		// than by a constant.
		idx = idx + this.locLastValidation.getFullLOC1().length;
		
		// Eight bytes decoded with the platform default charset; trim strips surrounding spaces
		// and control characters, so an all-space field yields an empty string.
		this.bookingRef = new String(data, idx, 8).trim();
		idx = idx + 8;
		
		final List<VGX3.Reservation> reservationList = new ArrayList<>();
		VGX3.Reservation reservation;
		// numReservations must match the data: a count that is too large runs off the array with
		// IndexOutOfBoundsException, and zero leaves an empty array.
		for(int i=0; i<numReservations; i++) {
			reservation = new VGX3.Reservation(idx, data);
			reservationList.add(reservation);
			idx += reservation.length;
		}
		
		this.reservations = new VGX3.Reservation[reservationList.size()];
		this.reservations = reservationList.toArray(this.reservations);
		
		// For example, a 4-byte header, a 5-byte LOC1 and two 30-byte reservations give 4 + 3 + 5
		// + 8 + 60 = 80.
		this.size = idx - offset;
	}

	public String getBookingRef() {
		return this.bookingRef;
	}

	public Calendar getDtsLastValidation() {
		return this.dtsLastValidation;
	}

	public LOC1 getLocLastValidation() {
		return this.locLastValidation;
	}

	public VGX3.Reservation[] getReservations() {
		// Copies the array, so callers cannot replace elements, but the Reservation objects
		// themselves are shared.
		return this.reservations.clone();
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("VGX3 [");
		builder.append(super.toString());
		builder.append("dtsLastValidation=");
		builder.append(CalendarUtils.getRTDSFormattedDateWithTime(this.dtsLastValidation));
		builder.append(", locLastValidation=");
		builder.append(this.locLastValidation);
		builder.append(", bookingRef=");
		builder.append(this.bookingRef);
		builder.append(", reservations=");
		builder.append(Arrays.toString(this.reservations));
		builder.append("]");

		return builder.toString();
	}


	/**
	 * One reserved leg decoded from a fixed layout, apart from its two variable-length LOC1
	 * locations. All fields are set once in the constructor.
	 */
	public static class Reservation implements Serializable {
		private static final long serialVersionUID = 1L;

		private final String legServiceID;
		private final String coach;
		private final String seatNum;
		private final String accomAttribute;
		private final ITSOCodeResolver.SeatPositionCode seatDirection;
		private final ITSOCodeResolver.BerthPosition berthPosition;
		private final byte reservationType;
		private final boolean cabinShared;

		private final LOC1 legOrigin,legDestination;
		private final Calendar dtsLegDeparture;

		/**
		 * Bytes this record occupies. VGX3 reads it directly to find where the next reservation
		 * starts.
		 */
		final int length;

		protected Reservation(final int offset, final byte[] data) throws IndexOutOfBoundsException {
			this.dtsLegDeparture = CalendarUtils.byteArrayToDTS(data, offset);
			int idx = offset + 3;

			// Service ID, coach, seat and accommodation are kept untrimmed, unlike the booking
			// reference, so any padding stays in the strings.
			this.legServiceID = new String(data, idx, 6);
			idx = idx + 6;

			this.legOrigin = new LOC1(idx, data);
			idx = idx + this.legOrigin.getFullLOC1().length;

			this.legDestination =new LOC1(idx, data);
			idx = idx + this.legDestination.getFullLOC1().length;

			this.coach = new String(data, idx, 2);
			idx = idx + 2;

			this.seatNum = new String(data, idx, 3);
			idx = idx + 3;

			this.accomAttribute = new String(data, idx, 4);
			idx = idx + 4;

			// One byte packs three fields: bits 7-6 and 5-4 index the enums' values() by ordinal,
			// and bits 3-0 give the type. For example, 0x9B yields values()[2], values()[1] and
			// type 11.
			this.seatDirection = ITSOCodeResolver.SeatPositionCode.values()[(data[idx] & 0xC0) >>> 6];
			this.berthPosition = ITSOCodeResolver.BerthPosition.values()[(data[idx] & 0x30) >>> 4];
			this.reservationType = (byte)(data[idx] & 0x0F);
			idx++;

			// Only one bit of this byte is read, but the whole byte is counted in length.
			this.cabinShared = ByteUtils.isBitSet(data[idx], 7);
			idx++;

			// 20 fixed bytes plus both LOC1 lengths, for example 30 when each LOC1 takes five
			// bytes.
			this.length = idx - offset;
		}

		public String getAccomAttribute() {
			return this.accomAttribute;
		}

		public ITSOCodeResolver.BerthPosition getBerthPosition() {
			return this.berthPosition;
		}

		public String getCoach() {
			return this.coach;
		}

		public Calendar getDtsLegDeparture() {
			return this.dtsLegDeparture;
		}

		public LOC1 getLegDestination() {
			return this.legDestination;
		}

		public LOC1 getLegOrigin() {
			return this.legOrigin;
		}

		public String getLegServiceID() {
			return this.legServiceID;
		}

		public byte getReservationType() {
			return this.reservationType;
		}

		public ITSOCodeResolver.SeatPositionCode getSeatDirection() {
			return this.seatDirection;
		}

		public String getSeatNum() {
			return this.seatNum;
		}

		public boolean isCabinShared() {
			return this.cabinShared;
		}

		@Override
		public String toString() {
			final StringBuilder builder = new StringBuilder();
			builder.append("Reservation [dtsLegDeparture=");
			builder.append(CalendarUtils.getRTDSFormattedDateWithTime(this.dtsLegDeparture));
			builder.append(", legServiceID=");
			builder.append(this.legServiceID);
			builder.append(", legOrigin=");
			builder.append(this.legOrigin);
			builder.append(", legDestination=");
			builder.append(this.legDestination);
			builder.append(", coach=");
			builder.append(this.coach);
			builder.append(", seatNum=");
			builder.append(this.seatNum);
			builder.append(", accomAttribute=");
			builder.append(this.accomAttribute);
			builder.append(", seatDirection=");
			builder.append(this.seatDirection);
			builder.append(", berthPosition=");
			builder.append(this.berthPosition);
			builder.append(", reservationType=");
			builder.append(this.reservationType);
			builder.append(", cabinShared=");
			builder.append(this.cabinShared);
			builder.append("]");

			return builder.toString();
		}

	}
}
