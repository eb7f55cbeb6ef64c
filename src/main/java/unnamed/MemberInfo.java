package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One member handed between the member pickers and the notice screens in an intent: key (mid),
 * name, avatar, a kind (type) and a state (status, 1 picked, 2 not picked).
 */
public class MemberInfo implements Parcelable {

	public String mid;
	public String name;
	public String profile;
	public int type;
	public int status;

	public MemberInfo() {
	}

	/**
	 * Fields are read in exactly the order writeToParcel writes them. A new field must go at the
	 * same place in both.
	 */
	protected MemberInfo(Parcel in) {
		mid = in.readString();
		name = in.readString();
		profile = in.readString();
		type = in.readInt();
		status = in.readInt();
	}

	public int getStatus() {
		return status;
	}

	@Override
	public int describeContents() {
		// The parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mid);
		dest.writeString(name);
		dest.writeString(profile);
		dest.writeInt(type);
		dest.writeInt(status);
	}

	public static final Creator<MemberInfo> CREATOR = new Creator<MemberInfo>() {
		@Override
		public MemberInfo createFromParcel(Parcel in) {
			return new MemberInfo(in);
		}

		@Override
		public MemberInfo[] newArray(int size) {
			return new MemberInfo[size];
		}
	};
}
