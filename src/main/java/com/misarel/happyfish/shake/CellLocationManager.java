/*
 * Polls a server for a position derived from the current GSM cell. getLocation reads MCC, MNC, LAC
 * and CID from TelephonyManager and posts them as JSON through ShakeUtil to the ShakeLocationUrl
 * resource. It parses the reply into a Location tagged "cell" and hands it to updateLocation,
 * which caches it for getLastKnownLocation and the registered listener.
 */
package com.misarel.happyfish.shake;

import android.content.Context;
import android.location.Location;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.misarel.happyfish.R;

public class CellLocationManager extends ShakeLocationManager{
	protected static final String TAG  = "CellLocationManager";
	
	private class SCell{
		public int MCC;
		public int MNC;
		public int LAC;
		public int CID;
	}
	public CellLocationManager (Context context) {
		m_context = context;
	}
	/**
	 * Returns null for any cell location that is not a GsmCellLocation, including null. The first
	 * three characters of the operator string are the MCC and the rest the MNC; e.g. "46000" gives
	 * MCC 460 and MNC 0.
	 */
	private SCell getCellInfo() {
		TelephonyManager tm = (TelephonyManager)m_context.getSystemService(Context.TELEPHONY_SERVICE);
		CellLocation cellLocation = tm.getCellLocation();
		if (!(cellLocation instanceof GsmCellLocation))
			return null;
		GsmCellLocation gsmCellLocation = (GsmCellLocation)cellLocation;
		SCell cell = new SCell();
		String networkOperator = tm.getNetworkOperator();
		cell.MCC = Integer.parseInt(networkOperator.substring(0, 3));
		cell.MNC = Integer.parseInt(networkOperator.substring(3));
		cell.CID = gsmCellLocation.getCid();
		cell.LAC = gsmCellLocation.getLac();
		return cell;
	}
	
	@Override
	public void getLocation(){
		try{
			SCell cell = getCellInfo();
			if(cell == null){
				return;
			}
			String json = ShakeUtil.getJsonCell(cell.MCC, cell.MNC, cell.LAC, cell.CID);
			String result = ShakeUtil.httpPostDefault(m_context.getString(R.string.ShakeLocationUrl), json);
			Location location = ShakeUtil.getLocationFromJson(result);
			if(location != null)
				location.setProvider("cell");
			if(isLog){
				Log.i(TAG, Prefix + "request = " + json);
				Log.i(TAG, Prefix + "result = " + result);
				Log.i(TAG, Prefix + "location:" + location);
			}	
			updateLocation(location);	
		}catch(Exception e){
			// Any failure, such as a short operator string or a network error, is caught, so the
			// polling loop keeps running and the cached location is left unchanged.
			e.printStackTrace();
		}
	}
}
