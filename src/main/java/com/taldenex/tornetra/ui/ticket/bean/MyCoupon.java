/*
 * A user coupon that Android can pass between components as a Parcelable: writeToParcel flattens
 * its ten strings and the isLast flag, and CREATOR rebuilds an equal object through the private
 * Parcel constructor, reading fields in the same order.
 */
package com.taldenex.tornetra.ui.ticket.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One coupon of the user. An entry with isLast set is the "more" row of a list, not a coupon.
 */
public class MyCoupon implements Parcelable
{
	private String serial_id;
	private String serial_number;
	private String total_value;
	private String remain_value;
	private String start_time;
	private String end_time;
	private String add_time;
	private String short_name;
	private String type_name;
	private String is_disabled;
	/**
	 * False by default, so only rows explicitly marked keep the flag; it survives parceling as an
	 * int.
	 */
	private boolean isLast = false;

	public MyCoupon()
	{
	}

	public void setSerial_id(String serial_id)
	{
		this.serial_id = serial_id;
	}

	public String getSerial_number()
	{
		return serial_number;
	}

	public void setSerial_number(String serial_number)
	{
		this.serial_number = serial_number;
	}

	public void setTotal_value(String total_value)
	{
		this.total_value = total_value;
	}

	public String getRemain_value()
	{
		return remain_value;
	}

	public void setRemain_value(String remain_value)
	{
		this.remain_value = remain_value;
	}

	public void setStart_time(String start_time)
	{
		this.start_time = start_time;
	}

	public String getEnd_time()
	{
		return end_time;
	}

	public void setEnd_time(String end_time)
	{
		this.end_time = end_time;
	}

	public void setAdd_time(String add_time)
	{
		this.add_time = add_time;
	}

	public void setShort_name(String short_name)
	{
		this.short_name = short_name;
	}

	public String getType_name()
	{
		return type_name;
	}

	public void setType_name(String type_name)
	{
		this.type_name = type_name;
	}

	public String getIs_disabled()
	{
		return is_disabled;
	}

	public void setIs_disabled(String is_disabled)
	{
		this.is_disabled = is_disabled;
	}

	public boolean getIsLast()
	{
		return isLast;
	}

	public void setIsLast(boolean isLast)
	{
		this.isLast = isLast;
	}

	@Override
	public int describeContents()
	{
		// Zero: the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(serial_id);
		dest.writeString(serial_number);
		dest.writeString(total_value);
		dest.writeString(remain_value);
		dest.writeString(start_time);
		dest.writeString(end_time);
		dest.writeString(add_time);
		dest.writeString(short_name);
		dest.writeString(type_name);
		dest.writeString(is_disabled);
		// The flag goes out as an int, 1 for true and 0 for false, and the constructor reads back
		// only 1 as true.
		dest.writeInt(isLast ? 1 : 0);
	}

	/**
	 * Must read fields in exactly the order writeToParcel wrote them; adding, removing or
	 * reordering a field on one side without the other shifts every later value.
	 */
	private MyCoupon(Parcel in)
	{
		serial_id = in.readString();
		serial_number = in.readString();
		total_value = in.readString();
		remain_value = in.readString();
		start_time = in.readString();
		end_time = in.readString();
		add_time = in.readString();
		short_name = in.readString();
		type_name = in.readString();
		is_disabled = in.readString();
		isLast = in.readInt() == 1;
	}

	/**
	 * Android looks this static field up by name to unparcel MyCoupon objects; newArray supplies
	 * typed arrays for lists of them.
	 */
	public static final Parcelable.Creator<MyCoupon> CREATOR = new Parcelable.Creator<MyCoupon>()
	{
		@Override
		public MyCoupon createFromParcel(Parcel in)
		{
			return new MyCoupon(in);
		}

		@Override
		public MyCoupon[] newArray(int size)
		{
			return new MyCoupon[size];
		}
	};
}
