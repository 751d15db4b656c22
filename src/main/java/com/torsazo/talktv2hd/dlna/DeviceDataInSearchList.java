/*
 * Serializable holder for a name, address, icon URL and a selected flag.
 */
package com.torsazo.talktv2hd.dlna;

import java.io.Serializable;

public class DeviceDataInSearchList implements Serializable{
	public String name;
	public String address;
	public String iconUrl;
	public boolean isSelected;
}
