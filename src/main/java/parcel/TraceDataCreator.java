package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.game.track.dataConstant.TraceDataBase;

/**
 * Makes TraceDataBase objects from a parcel (TraceDataBase.CREATOR). The constructor's number
 * names the kind it makes; 1, TraceDataBase, is the only one the app uses.
 */
public final class TraceDataCreator implements Parcelable.Creator<TraceDataBase> {

	public TraceDataCreator(int kind) {
	}

	@Override
	public TraceDataBase createFromParcel(Parcel parcel) {
		return new TraceDataBase(parcel);
	}

	@Override
	public TraceDataBase[] newArray(int size) {
		return new TraceDataBase[size];
	}
}
