/*
 * Holds an account's server and login details as strings and carries them between Android
 * components as a Parcelable. Getters return fields as stored, while getExpiryDateFormatted and
 * getURLAndPort derive display text and a base address from them. Parceling writes thirteen string
 * fields in a fixed order, and the Parcel constructor reads them back in that same order.
 */
package com.brivetor.player.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class UserAccount implements Parcelable {
	private String auth;
	private String url;
	private String port;
	private String https_port;
	private String protocol;
	private String rtmp_port;
	private String exp_date;
	private String max_connections;
	private String username;
	private String password;
	private String status;
	private String active_cons;
	private String allowed_output_formats;
	/**
	 * This public flag is not written to the parcel, so an account rebuilt from a parcel has it
	 * set to false.
	 */
	public boolean iptveditor=false;


	/**
	 * Android looks up this static CREATOR to rebuild accounts, and arrays of them, from a parcel.
	 */
	public static final Parcelable.Creator<UserAccount> CREATOR = new Parcelable.Creator<UserAccount>() {
        public UserAccount createFromParcel(Parcel in) {
            return new UserAccount(in);
        }

        public UserAccount[] newArray(int size) {
            return new UserAccount[size];
        }
    };

    
	public UserAccount() {
	}
	
	/**
	 * Reads must match writeToParcel field for field. Adding, removing or reordering a field in
	 * only one of the two places shifts every later value.
	 */
	public UserAccount(Parcel in) {
		this.auth = in.readString();
		this.url = in.readString();
		this.port = in.readString();
		this.https_port = in.readString();
		this.protocol = in.readString();
		this.rtmp_port = in.readString();
		this.exp_date = in.readString();
		this.max_connections = in.readString();
		this.username = in.readString();
		this.password = in.readString();
		this.status = in.readString();
		this.active_cons = in.readString();
		this.allowed_output_formats = in.readString();
	}	
	
	public String getActive_cons() {
		return active_cons;
	}
	public String getAllowed_output_formats() {
		return allowed_output_formats;
	}
	public String getAuth() {
		return auth;
	}
	public String getExp_date() {
		return exp_date;
	}
	public String getExpiryDateFormatted(){
		GregorianCalendar date = new GregorianCalendar();
		// Both a real null and the text "null" count as having no expiry date.
		if (exp_date==null || this.exp_date.equals("null")){
			return "[N/A]";
		} else {
			// exp_date holds seconds since the epoch
			date.setTimeInMillis(Long.parseLong(exp_date)*1000);
			// Gives the day of the month, the full month name in the default locale and the year,
			// all read in the default time zone.
			return String.format("%s %s %s", date.get(Calendar.DAY_OF_MONTH), date.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()), date.get(Calendar.YEAR));
		}
	}
	public String getHttps_port() {
		return https_port;
	}
	public String getMax_connections() {
		return max_connections;
	}
	public String getPassword() {
		return password;
	}
	public String getPort() {
		return port;
	}
	public String getProtocol() {
		return protocol;
	}
	public String getRtmp_port() {
		return rtmp_port;
	}
	public String getStatus() {
		return status;
	}
	public String getURLAndPort() {
		// Only a protocol of "http", in any letter case, gives a plain http address; null, blank
		// or any other value falls through to https with https_port.
		if (protocol != null && protocol.trim().length() > 0 && protocol.equalsIgnoreCase("http")) {
			if (port != null && port.trim().length() > 0 & !port.equalsIgnoreCase("null"))
				return String.format("http://%s:%s", this.url, this.port);
			else
				return String.format("http://%s", this.url);
		} else {
			if (https_port != null && https_port.trim().length() > 0 & !https_port.equalsIgnoreCase("null"))
				return String.format("https://%s:%s", this.url, this.https_port);
			else
				return String.format("https://%s", this.url);
		}
	}
	public String getUrl() {
		return url;
	}
	public String getUsername() {
		return username;
	}
	public void setActive_cons(String active_cons) {
		this.active_cons = active_cons;
		
	}
	public void setAllowed_output_formats(String allowed_output_formats) {
		this.allowed_output_formats = allowed_output_formats;
		
	}
	public void setAuth(String auth) {
		this.auth = auth;
		
	}
	public void setExp_date(String exp_date) {
		this.exp_date = exp_date;
		
	}
	public void setHttps_port(String https_port) {
		this.https_port = https_port;
		
	}
	public void setMax_connections(String max_connections) {
		this.max_connections = max_connections;
		
	}
	public void setPassword(String password) {
		this.password = password;
		
	}
	public void setPort(String port) {
		this.port = port;
		
	}
	public void setProtocol(String protocol) {
		this.protocol = protocol;
		
	}
	public void setRtmp_port(String rtmp_port) {
		this.rtmp_port = rtmp_port;
		
	}
	public void setStatus(String status) {
		this.status = status;
		
	}
	public void setUrl(String url) {
		this.url = url;
		
	}
	public void setUsername(String username) {
		this.username = username;
		
	}
	
	@Override
	public int describeContents() {
		// 0 declares that the parcel holds no file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here is the order in which the Parcel constructor reads.
		dest.writeString(this.auth);
		dest.writeString(this.url);
		dest.writeString(this.port);
		dest.writeString(this.https_port);
		dest.writeString(this.protocol);
		dest.writeString(this.rtmp_port);
		dest.writeString(this.exp_date);
		dest.writeString(this.max_connections);
		dest.writeString(this.username);
		dest.writeString(this.password);
		dest.writeString(this.status);
		dest.writeString(this.active_cons);
		dest.writeString(this.allowed_output_formats);
	}

	


}
